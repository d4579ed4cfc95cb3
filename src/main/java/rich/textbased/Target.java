package rich.textbased;

import java.util.Arrays;
import java.util.Vector;

public class Target extends TextBased
  {
	public static void main(String[] args)
     { new Target().main();}



    private static final int WAIT_TARGET=0;
    private static final int WAIT_WORK=1;
    
    
    

    public static final boolean MUST_USE_ALL_NUMBERS	// true if every number must be used
                    = false;


    /**
     * The two states alternate: a target, then the working numbers, then back.
     */
    volatile int status=WAIT_TARGET;
    volatile int targetVal;

    protected String getInitText()
	 { return "Target - Enter a target int.";
	 }

	protected String getTitle()
	 { return "Target"; }



	protected void respond(String input)
	 { if (status==WAIT_TARGET)
		{ try { targetVal = Integer.parseInt(input.trim()); }	// get target
	      catch(Exception e) { println(e,"err"); println("Enter a target int.","text"); return; }
	      println(input.trim(), "reply");
	      println("Please enter a series of integers to work with, separated by spaces.","text");
          status=WAIT_WORK;
         }
       else if (status==WAIT_WORK)
        { char[] chs = input.trim().toCharArray();		// get working array
          Vector vec = new Vector();

	      int len = 0;
	      try { for (int x=0; x<chs.length; x++)
		        { if (Character.isDigit(chs[x]))
		           { len=1;
					 while (x+len<chs.length && Character.isDigit(chs[x+len]))
					  len++;
		    		 // Each run of digits is read as one number. Any other non-space character,
		    		 // including '-', is rejected, and so is a run beyond int range; either way
		    		 // the dialogue returns to asking for a target.
		    		 vec.add(new Integer( Integer.parseInt(new String(chs,x,len))));
					 x+=len-1;
			       }
                  else if (!Character.isWhitespace(chs[x]))
		    		  throw new NumberFormatException("Invalid char found: "+chs[x]);
			    }
			 }
	 	 catch(NumberFormatException e)
		  { println(e,"err");
		    status=WAIT_TARGET;
		    println("Enter a target int.","text");
			return;
		  }

		println(input.trim(), "reply");

		int[] work = new int[vec.size()];
	    for (int i=0; i<vec.size(); i++)
        	work[i] = ((Integer) vec.elementAt(i)).intValue();

        String ss = null;
        try { ss = target(targetVal, work); }
        catch(ArithmeticException e)
          { println("You can't enter zero numbers.","err"); }
          
        if (ss!=null)
          { println("Success:","text");
            println(ss+"="+targetVal,"reply");
           }
        else
          println("No solution found.","text");
          
        status = WAIT_TARGET;
        println("Enter a target int.","text");
	    return;           	
       }
	  
	}



static public String target(int target, int[] work)
 { boolean[] used = new boolean[work.length];
   Arrays.fill(used, false);
   // Success is signalled by DoneExn carrying the expression; a normal return means there is no
   // solution.
   try { targ(target, work, used, "", false);	// "" as string trace is empty at beginning
         return null;
        }
   catch(DoneExn e)
	{ return e.getMessage();}
 }



static private void targ(int target, int[] work, boolean[] used, String trace, boolean mustUseAllNumbers)
  throws DoneExn

/* target is the value still to be reached. work is an array
 * of integers, each to be used at most once. used marks which
 * numbers from work have already been taken. trace is a String trace
 * of the calculation so far in reverse (used for later printing).
 * if exception thrown means answer exists.
 */

   { boolean canUseThisResult = true;
	 // When all numbers are required, a match only counts if it is the last unused number.
	 if (mustUseAllNumbers)		// must use all numbers
	  { int unusedCount = 0;
	    for (int i=0; i<work.length; i++)
		 if (!used[i]) unusedCount++;

	    if (unusedCount == 1)
	   	  canUseThisResult = true;
	    else
  	   	  canUseThisResult = false;
 	   }

	 for (int i=0; i<work.length; i++)
      if (!used[i] && work[i]==target && canUseThisResult)
        { used[i]=true;
          throw new DoneExn(Integer.toString(work[i]) + trace);	// ok as single int
         }

     int left = 0;
     for (int i=0; i<work.length; i++)   // loop through numbers
	  if (!used[i])
        { used[i]=true;		// use number
          left++;

    	  // The search works backwards: each number is taken off the target and its operation is
    	  // prepended to the trace. E.g. target 10 with [3,7]: 10-3 = 7 matches, giving "7+3".
    	  targ(target - work[i], work, used,			// try new targets
		       "+" + work[i] + trace,
				mustUseAllNumbers);

          targ(target + work[i], work, used,
		       "-" + work[i] + trace,
				mustUseAllNumbers);

          // Only exact divisions are tried. A zero in work throws ArithmeticException here, which
          // respond reports.
          if (target%work[i]==0)
            targ(target / work[i], work, used,
		         "*" + work[i] + trace,
				 mustUseAllNumbers);
          // Unmarked so sibling branches can use this number again.
          used[i]=false;	// free number again
         }


	/* introduce multiplication soln */

	if (left<4)	// only split when at least four numbers are left
 	  return;

	// A throw inside the first factor's search skips the unmarking, so usedCopy still marks the
	// numbers that factor took. This stops the second factor reusing them, while used itself is
	// left untouched.
	boolean[] usedCopy = new boolean[used.length];
	int sqrt = (int) Math.floor(Math.sqrt(target));
	for (int i=2; i<=sqrt; i++)
	 { System.arraycopy(used, 0, usedCopy, 0, used.length);

       if (target%i==0)		// test for many ways to split a target in 2
        { try { targ(i, work, usedCopy, "", false);}	// no numbers after multiplication
          catch (DoneExn e1)
		   { try { targ(target/i, work, usedCopy, "", mustUseAllNumbers);}
             catch (DoneExn e2)
              { throw new DoneExn("("+e1.getMessage()+")*("+e2.getMessage()+")"+trace);
               }
	 	   }
          }
      }

  }



 private static String braketise(String in)
	// non recursive; puts brackets round everything before a top-level '*'
	// that follows a '+' or '-'
  { char[] raw = in.toCharArray();
    String out = "";
    boolean mult = true;
    int braks = 0;
    for (int i=0; i<raw.length; i++)
     { if (raw[i]=='(')
        { braks++;
          out = out+raw[i];
         }
       else if (raw[i]==')')
	    { braks--;
          out = out+raw[i];
          }
       else if (braks>0)
         out = out+raw[i];
       else
        { if (raw[i]=='+' || raw[i]=='-') mult=false;

          // A top-level '*' after a '+' or '-' brackets everything before it, so left-to-right
          // order is kept, e.g. "3+4*5" becomes "(3+4)*5".
          if (raw[i]=='*')
	       { if (!mult)			// missed one
	           out = "(" + out + ")";
               mult = true;
              }

          out = out+raw[i];
         }
      }

    return out;
 }

 private static void printArray(int[] array)
  { System.out.print("[");
    for (int i=0; i<array.length; i++)
         { System.out.print(""+array[i]);
           if (i<array.length-1)  System.out.print(", ");
          }
     System.out.println("]");
  }



 private static void printArray(boolean[] array)
  { System.out.print("[");
    for (int i=0; i<array.length; i++)
         { System.out.print(""+(array[i] ? "T" : "F"));
           if (i<array.length-1)  System.out.print(", ");
          }
     System.out.println("]");
   }



  private static class DoneExn extends Exception
   { public DoneExn(String message)
     // message is stored bracketised
	  { super(braketise(message)); }

    }	 
}
