/*
 * Runs a text calculator on the TextBased console: respond takes each input line and either
 * answers the help, vars or target commands or evaluates the line as arithmetic. tokenise first
 * turns an expression into a linked chain of tokens, with variable names already replaced by their
 * stored values. The recursive-descent methods evalExp, evalTerm and evalFact then consume that
 * shared TokenList from the front. Each result goes into varTable as ans, and also under a name
 * given after '>'. The target command sets status, target, work and solution, and the next
 * evaluated expression is checked against them by checkUsage and the target value.
 */
package rich.textbased;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Random;

public class Calc extends TextBased {
    /**
     * Marks the end of the expression and the start of a name to store into; tokenise stops
     * reading after it, so it must come last.
     */
    public static final char STORE_CHAR = '>';

    private static final int
        // status: = 0 ( plain calculation ); = 1 ( target challenge pending )
        NORMAL = 0
        , TARGET = 1
    ;


    public static void main( String[] args ) {
        new Calc().main();
    }

    /**
     * Maps lower-case names to Numb values; start seeds ans.
     */
    private Hashtable varTable;
    /**
     * Set by the target command and read by later inputs: the solution string from Target, the
     * number to make and its allowed numbers.
     */
    volatile String solution;
    volatile int target;
    volatile int[] work;
    /**
     * Returns to NORMAL only after an answer to a challenge has been fully evaluated.
     */
    volatile int status = NORMAL;

    /**
     * Seeding ans with 0 lets the first expression use it.
     */
    public void start() {
        varTable = new Hashtable();
        varTable.put( "ans", new Numb(0) );
    }

    protected String getInitText() {
        return "Calc - Enter any arithmetic expression. Enter 'help' for details and restrictions.";
    }

    protected String getTitle() {
        return "Calc";
    }

    protected void respond( String expr ) {
        String curstyle;
        // output styles
        final String textStyle = "text";

        // catch-all error handling ----------------------------------------------
        try {
        // -----------------------------------------------------------------------

        expr = expr.trim();
        String s;
        if ( expr.equalsIgnoreCase( "help" ) ) {
            curstyle = "reply";
            println( "help:", curstyle );
            s = textStyle;
            curstyle = "regular";

            print( "Implemented operators are ", s );
            println( "+,-,*,/,(,).", curstyle );

            println( "Multiplication needs to be explicit e.g.", s);
            print( "(5+3)*(3+2)", curstyle );
            print( " is ok, but ", s );
            print( "(5+3)(3+2)", curstyle );
            println( " is not.", s );

            println( "Fractions can be entered using the '|' symbol. e.g." , s );
            println( "3|1|2 = 3.5 and 1|2 = 0.5" , curstyle );

            println( "Use a variable by entering its name. Create a variable by ending a valid expression with '>' then a valid name (letters only).", s );
            println( "The variable 'ans' always holds the result of the last calculation or zero in the first expression.", s );
            println( "Type 'vars' to see a list of all current variables.", s );
            println( "Type 'target' to recieve a Count-Down style number challenge.", s );
            return;
        }
        if ( expr.equalsIgnoreCase( "vars" ) ) {
            curstyle = "reply";
            println( "vars:" , curstyle );
            // The loop has no end test; nextElement throws NoSuchElementException when the keys
            // run out, and the empty catch ends the listing.
            Enumeration keys = varTable.keys();
            try {
                //format: varName = varValue
                do {
                    Object o = keys.nextElement();
                    println( o + " = "+ varTable.get(o), curstyle  );
                } while( true );
            } catch( NoSuchElementException e ){
            }
            return;
        }

        if ( expr.equalsIgnoreCase( "target" ) ) {
            //target for numbers game
            do {
            // work[0] comes from nextInt(4), giving 0 to 3, so 25 * (n + 1) is 25, 50, 75 or 100;
            // the other five are 0 to 9, and target is 0 to 999. The loop repeats until
            // Target.target yields a solution, with an ArithmeticException counting as none.
            Random r = new Random();
            target = r.nextInt( 1000 );
            work = new int[] {4, 10, 10, 10, 10, 10};
            for (int i=0; i<work.length; ++i)
                work[i] = r.nextInt(work[i]);
            work[0] = 25 * (work[0] + 1);
            try {
                solution = Target.target(target, work);
            }
            catch ( ArithmeticException e ) {
                solution = null;
            }
            } while ( solution == null );

            print( "Make "+target+" using", "reply" );

            for (int i=0; i<work.length-1; ++i)
                print( " "+work[i]+",", "reply" );
            println( " "+work[work.length-1], "reply" );
            status = TARGET;
            return;
        }

        // Drops all whitespace, so "1 + 2 > x" becomes "1+2>x" and the tokeniser never meets a
        // space; "a b" becomes the one name "ab".
        char[] exprCh = expr.toCharArray();
        char[] noWhite = new char[exprCh.length];
        int ptr = 0;
        for ( int i = 0; i < exprCh.length; ++i )
            if ( ! Character.isWhitespace( exprCh[i] ) )
                noWhite[ptr++] = exprCh[i];
        expr = new String( noWhite, 0, ptr );

        println( expr );

        // version: firest tokenise whole expression
        // then parse...
        TokenList list = tokenise( expr );

        // Numbers are checked before evaluation; on overuse, status stays TARGET, so the same
        // challenge stays open for another try.
        if ( status == TARGET && (s = checkUsage( list.first )) != null ) {
            println( "You used the number "+s+" too many times.", "err" );
            println( "A possible solution was:", "text" );
            println( solution+"="+target, "reply" );
            return;
        }
        // must enclose parsing code in catching exception for prentty messages
        try {
        // evalExp stops at the first token it cannot use, and anything left over must be a single
        // StoreTok.
        Numb n = evalExp( list );

        // variable stuff
        if ( list.first != null ) {
            // must be store token
            if ( list.first instanceof StoreTok ) {
                // This local String shadows the int field target; the goal check below reads the
                // field again. "3*4>x" stores 12 under x and prints "x = 12".
                String target = ((StoreTok)list.first).target;
                varTable.put( target, n );// mapping to number object
                print( target+" ", "reply" );
            }
            else throw new ParseExn( "Complete expression found in subset of input" );
        }

        println( "= "+n.toString(), "reply" );

        // Any evaluated expression answers a pending challenge, right or wrong, with equality
        // decided by Numb.equals.
        if ( status == TARGET ) {
            if ( n.equals( new Numb( target ) ) )
                println( "Well Done.", "text" );
            else {
                println( "Not Quite.", "text" );
                println( "A possible solution was:", "text" );
                println( solution+"="+target, "reply" );
            }
            status = NORMAL;
        }

        // ans changes only after a successful evaluation, so a failed input keeps the previous
        // value.
        varTable.put( "ans", n );
        } // end of try clause 4 error handling.
        catch ( ParseExn ex ) {
            println( ex, "err" );
        }


        // first error handling catch --------------------------------------------
        } catch ( Exception e ) {
            // Catches everything except ParseExn, including the IllegalArgumentException that
            // tokenise throws for unknown characters or names.
            println( e, "err" );
        } // end first error hadling catch ------------------------------

    }// end respond

    /**
     * A leading '-' negates only the first term: "-2*3+1" gives -(2*3)+1 = -5. neg is then reused
     * to record whether each later term is subtracted or added. The loop stops at any token other
     * than '+' or '-', such as ')', a StoreTok or the end.
     */
    private static Numb evalExp( TokenList list ) throws ParseExn {
        /*
        Classic syntax
        exp : ['-'] term {('+' | '-') term}
        term : fact {('*' | '/') fact}
        fact : NUMB | '-' fact | brak
        brak : '(' exp ')'
        */

        boolean neg = false;
        if ( list.first instanceof OpTok && ((OpTok)list.first).val == '-' ) {
            list.step( "term" );
            neg = true;
        }
        Numb acc = evalTerm( list );
        if ( neg )
            acc = acc.negate();

        while ( true )  {
            if ( list.first instanceof OpTok ) {
                if ( ((OpTok)list.first).val == '-' )
                    neg = true;
                else if ( ((OpTok)list.first).val == '+' )
                    neg = false;
                else
                    break;
            }
            else
                break;

            list.step( "term" );
            if ( neg )
                acc = acc.minus( evalTerm( list ) );
            else
                acc = acc.plus( evalTerm( list ) );
        }

        return acc;
    }

    /**
     * Folds each operator into acc as soon as its factor is read, so "8/2*2" is (8/2)*2 = 8.
     */
    private static Numb evalTerm( TokenList list ) throws ParseExn {
        Numb acc = evalFact( list );
        while ( true ) {
            if ( list.first instanceof OpTok ) {
                OpTok ff = (OpTok)list.first;
                if ( ff.val == '*' ) {
                    list.step("factor");
                    acc = acc.times( evalFact( list ) );
                    continue;
                }
                else if ( ff.val == '/' ) {
                    list.step("factor");
                    acc = acc.divide( evalFact( list ) );
                    continue;
                }
            }
            break;
        }
        return acc;
    }

    /**
     * A '-' here binds to the next factor only, so "2*-3" reads -3. A '(' must be matched by ')'
     * after the inner expression, while a ')' where a factor is due is a mismatch. Running out of
     * tokens gives "Number expected".
     */
    private static Numb evalFact( TokenList list ) throws ParseExn {
        // input must be folowd by opertor or end
        Numb out;
        if ( list.first instanceof NumbTok ) {
            out = ((NumbTok)list.first).val;
            list.step("error");
        }
        else if ( list.first instanceof OpTok && ((OpTok)list.first).val == '-' ) {
            list.step("factor");
            out = evalFact( list ).negate();
        }
        else if ( list.first instanceof BrakTok ) {
            if ( ! ((BrakTok)list.first).left ) throw new ParseExn( "Bracket mismatch" );
            list.step( "error" );

            out = evalExp( list );
            if ( list.first instanceof BrakTok && ! ((BrakTok)list.first).left )
                list.step("more");
            else throw new ParseExn( "Bracket mismatch" );
        }
        else
            throw new ParseExn( "Number expected" );
        return out;
    }


    /**
     * Tokenises the given string (arithmetic expression).
     * Returns a list of Tokens in order, or throws an IllegalArgumentException.
     */
    private TokenList tokenise( String expr ) throws IllegalArgumentException {
        // Makes names case-insensitive: "ANS" reads ans, and stored names are kept in lower case.
        expr = expr.toLowerCase(); //case insensitive
        char[] exp = expr.toCharArray();
        int ptr = 0, len;
        // A dummy head lets every token attach through cur.next; the list returned starts at
        // first.next, which is null for empty input, and evalFact then reports "Number expected".
        Token cur = new OpTok('\0');
        Token first = cur;
        while ( ptr < exp.length ) {
            char c = exp[ptr];
            // operators
            if ( c=='+' || c=='-' || c=='*' || c=='/' ) {
                cur.next = new OpTok( c );
                ++ptr;
            }

            // numbers
            else if ( isNumbChar(c) ) {
                // Takes the whole run of number characters as one token, so "3|1|2+1" gives
                // "3|1|2" and then '+'.
                len=1;
                while ( ptr + len < exp.length && isNumbChar( exp[ptr+len] ) )
                    ++len;
                cur.next = new NumbTok( new Numb( new String( exp, ptr, len ) ) );
                ptr += len;
            }
            // varible names
            else if ( Character.isLetter( c ) ) {
                // isNumbChar is tested first, so a run starting with 'e' goes to the number branch
                // instead; inside a name, 'e' is read as a letter. The name's current value goes
                // into a NumbTok, so the parser sees only numbers.
                len = 1;
                while ( ptr + len < exp.length && Character.isLetter( exp[ptr+len] ) )
                    ++len;
                String varName = new String( exp, ptr, len );
                Numb varVal = (Numb)varTable.get( varName );
                if ( varVal == null )
                    throw new IllegalArgumentException( "Unrecognised variable: "+varName );
                cur.next = new NumbTok( varVal );
                ptr += len;
            }
            // braces
            else if ( c=='(' || c==')' ) {
                cur.next = new BrakTok( c=='(' );
                ++ptr;
            }
            // store
            else if ( c == STORE_CHAR ) {
                // Everything after '>' must be a non-empty run of letters, so "2+3>x1" is
                // rejected.
                ++ptr;
                String varName = new String( exp, ptr, exp.length-ptr );
                if ( varName.length() == 0 ) throw new IllegalArgumentException( "Specify a variable to store into." );
                for ( int i=0; i<varName.length(); ++i )
                    if ( ! Character.isLetter( varName.charAt(i) ) )
                        throw new IllegalArgumentException( "Invalid variable name: "+varName );
                cur.next = new StoreTok( varName );
                break; // must be end - STORE_CHAR
            }
            else
                throw new IllegalArgumentException( "Unrecognised character: "+c );
            cur = cur.next;
        }

        return new TokenList( first.next );
    }

    /**
     * 'e' and '|' count as number characters so that exponents and fractions stay inside one
     * token.
     */
    private static boolean isNumbChar( char c ) {
        return ( Character.isDigit(c) || c=='.' || c=='e' || c=='|' );
    }


    /**
     * Return null if ok or the number used too many times
     */
    private String checkUsage( Token token ) {
        // Each work number may match only one NumbTok, and each token takes the first equal,
        // unused entry. With work {50,3,3,...}, "3*3" passes but "3*3*3" returns "3". Variable
        // values count too, since they became NumbToks, and a number absent from work is returned
        // as well.
        boolean[] used = new boolean[work.length];
        Arrays.fill( used, false );
        Numb[] iis = new Numb[work.length];
        for ( int i=0; i<work.length; ++i )
            iis[i] = new Numb( work[i] );
        while ( true ) {
            if ( token == null )
                return null;
            // else it is not null ------------
            if ( token instanceof NumbTok ) {
                Numb n = ((NumbTok)token).val;
                boolean ok = false;
                for ( int i=0; i<iis.length && !ok; ++i )
                    if ( n.equals( iis[i] ) && ! used[i] ) {
                        used[i] = true;
                        ok = true;
                    }
                if ( ! ok )
                    return n.toString();
            }
            token = token.next;
        }
    }


    /**
     * Holds the parse position in the token chain shared by the eval methods; step drops the front
     * token and throws ParseExn naming what was expected if none is left.
     */
    private static class TokenList {
        public Token first;
        public TokenList( Token first ) {
            this.first = first;
        }

        public void step( String expected ) throws ParseExn {
            if ( first == null )
                throw new ParseExn( "Parse error: "+expected+" expected" );
            first = first.next;
        }

        public String toString() {
            return first==null ? null : first.toString();
        }

    }

    /**
     * Tokens form a singly linked chain through next, built in input order by tokenise.
     */
    private static abstract class Token {
        public Token next;
    }

    private static class NumbTok extends Token {
        public Numb val;
        public NumbTok( Numb val ) {
            this.val = val;
        }

        /**
         * Prints this token and, through next, the rest of the chain.
         */
        public String toString() {
            return "numb("+val+") -> "+next;
        }
    }
    private static class OpTok extends Token {
        public char val;
        public OpTok( char val ) {
            this.val = val;
        }

        public String toString() {
            return "op("+val+") -> "+next;
        }
    }
    private static class BrakTok extends Token {
        /**
         * left is true for '(' and false for ')'.
         */
        public boolean left;
        public BrakTok( boolean left ) {
            this.left = left;
        }

        public String toString() {
            return "brak["+(left?"(":")")+"] -> "+next;
        }
    }
    private static class StoreTok extends Token {
        public String target;
        public StoreTok( String target ) {
            this.target = target;
        }

        public String toString() {
            return "store(-> "+target+") -> "+next;
        }
    }

    /**
     * A checked error for grammar faults; respond prints it in the err style.
     */
    private static class ParseExn extends Exception {
        public ParseExn( String message ) {
            super(message);
        }
    }

}// end of class Calc
