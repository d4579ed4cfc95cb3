/*
 * Holds a number in one of three forms: a plain int, a fraction in lowest terms, or a double. The
 * type tag says which form is in use, and only that form's fields are meaningful. Values come from
 * text such as "7", "2|3", "1|2|3" or "1.5e2", or from the int, int-pair and double constructors.
 * Arithmetic uses the wider form of its two operands (int, then fraction, then double) and falls
 * back to a double when an int result would leave int range. toString writes fractions back in the
 * same '|' notation the parser reads.
 */
package rich.textbased;

public class Numb	// an immutable class
   {
     /**
      * The tags are ordered by width, so the arithmetic methods can pick the wider operand form
      * with a plain greater-than comparison.
      */
     private static final int INT=0, FRAC=1, DOUBLE=2;
     public static final char FRAC_CHAR = '|';
     private int intVal;
     private double doubleVal;
     /**
      * Used only when type is FRAC. The constructors keep these reduced, and a denominator of 1 is
      * stored as INT instead.
      */
     private int topVal, botVal;
     private int type;
	 
	 public Numb(String s)
		throws NumberFormatException
      { s = s.toLowerCase();
	    // The string is lower-cased first, so an 'E' exponent also counts here; any '.' or 'e'
	    // sends the whole string to Double.parseDouble.
	    if (s.indexOf('.')==-1 && s.indexOf('e')==-1)
	     { if (s.indexOf(FRAC_CHAR)==-1)
                { intVal = Integer.parseInt(s);
                  type=INT;
                 }
              else
			   { int one = s.indexOf(FRAC_CHAR);
			     int two = s.indexOf(FRAC_CHAR,one+1);
                 // Searches for a third '|' after the last one found; "1|2|3|4" is rejected here.
                 if ( s.indexOf(FRAC_CHAR, (two==-1) ? one+1 : two+1) !=-1)
				   throw new NumberFormatException("Too many '"+FRAC_CHAR+"'");
				 String[] ints = new String[(two==-1) ? 2 : 3];
				 try { ints[0] = s.substring(0, one);
					   ints[1] = s.substring(one+1, (two==-1) ? s.length() : two);
                       if (two!=-1)
                         ints[2] = s.substring(two+1, s.length());
	                 } catch (IndexOutOfBoundsException e)
					{ throw new NumberFormatException("Missing number in '"+FRAC_CHAR+"'");}
                 // An empty part, as in "|3", reaches parseInt as "" and throws
                 // NumberFormatException.
                 if (two==-1)							// "n|d"
					{ topVal = Integer.parseInt(ints[0]);	// separate top and bottom int
	                  botVal = Integer.parseInt(ints[1]);
	                  if (botVal==0) throw new NumberFormatException("Zero denominator in '"+FRAC_CHAR+"'");
	                  int hcf = HCF(topVal, botVal);
	                  topVal /= hcf;
	                  botVal /= hcf;
	                 }
		         else						// "m|n|d"
				   { botVal = Integer.parseInt(ints[2]);
	                 if (botVal==0) throw new NumberFormatException("Zero denominator in '"+FRAC_CHAR+"'");
                     // Mixed number m|n|d becomes (n + d*m)/d; "1|2|3" gives 2 + 3*1 = 5 over 3.
                     topVal = Integer.parseInt(ints[1]) + (botVal * Integer.parseInt(ints[0]));
	                 int hcf = HCF(topVal, botVal);
	                 topVal /= hcf;
	                 botVal /= hcf;
	               }
				   type=FRAC;
				   // A fraction that reduces to a whole number is stored as INT; "6|3" reduces to
				   // 2|1 and becomes INT 2.
				   if (botVal == 1)
				    { intVal = topVal;
					  type = INT;
					 }
			   }
		 }
	    else
		 { doubleVal = Double.parseDouble(s);
		   type = DOUBLE;
		 }
	  }



	 public Numb(int i)
	  { type = INT;
	    intVal = i;
	  }



	 public Numb(int n, int d)
	  { if (d==0) throw new ArithmeticException("/ by zero");	// as for ints
	    // For example, 4,6 has HCF 2 and becomes 2|3.
	    int hcf = HCF(n, d);	// reduce to lowest terms
	    n /= hcf;
	    d /= hcf;
        if (d!=1)
          { type=FRAC;          // bottom isn't 1
            topVal=n;
            botVal=d;
           }
        else
		  { type=INT;
		    intVal=n;

		  }
	  }



	 public Numb(double d)
	  { type = DOUBLE;
	    doubleVal = d;
	  }


/* -----------------------------------  sums ---------------------------------------- */
     public Numb plus(Numb n)
      { int highestType = (n.type>type) ? n.type : type;
	    switch (highestType)
		 { case INT:
		     double val = (double) getIntVal() + n.getIntVal();
               if (val>Integer.MAX_VALUE || val<Integer.MIN_VALUE)
                 return new Numb(val);
               else
                 return new Numb(getIntVal() + n.getIntVal());

		   // An INT operand is widened to n|1 by getFracVal. The cross products are first formed
		   // in double, where they cannot wrap, and only if both stay in int range is the int
		   // version computed; e.g. 1|2 + 1|3 gives 5 over 6.
		   case FRAC:
		     int[] th = getFracVal();
	         int[] en = n.getFracVal();
			 double t0 = th[0];
			 double t1 = th[1];
			 double e0 = en[0];
			 double e1 = en[1];
			 double v0 = t0*e1+e0*t1;
			 double v1 = t1*e1;
			 if ( v0>Integer.MAX_VALUE || v0<Integer.MIN_VALUE
			      || v1>Integer.MAX_VALUE || v1<Integer.MIN_VALUE)
			   return new Numb(getDoubleVal() + n.getDoubleVal());
			 else
			  { int top = (th[0]*en[1])+(en[0]*th[1]);
			    int bot = th[1]*en[1];
			    return new Numb(top,bot);
			  }

		   case DOUBLE:
		     return new Numb(getDoubleVal() + n.getDoubleVal());
		  }

        return null;
	  }



     public Numb minus(Numb n)
      { int highestType = (n.type>type) ? n.type : type;
	    switch (highestType)
		 { case INT:
		     double val = (double) getIntVal() - n.getIntVal();
               if (val>Integer.MAX_VALUE || val<Integer.MIN_VALUE)
                 return new Numb(val);
               else
                 return new Numb(getIntVal() - n.getIntVal());

		   case FRAC:
		     int[] th = getFracVal();
	         int[] en = n.getFracVal();
			 double t0 = th[0];
			 double t1 = th[1];
			 double e0 = en[0];
			 double e1 = en[1];
			 double v0 = t0*e1-e0*t1;
			 double v1 = t1*e1;
			 if ( v0>Integer.MAX_VALUE || v0<Integer.MIN_VALUE
			      || v1>Integer.MAX_VALUE || v1<Integer.MIN_VALUE)
			   return new Numb(getDoubleVal() - n.getDoubleVal());
			 else
			  { int top = (th[0]*en[1])-(en[0]*th[1]);
			    int bot = th[1]*en[1];
			    return new Numb(top,bot);
			  }

		   case DOUBLE:
		     return new Numb(getDoubleVal() - n.getDoubleVal());
		  }

		return null;
	   }



     public Numb times(Numb n)
      { int highestType = (n.type>type) ? n.type : type;
	    switch (highestType)
		 { case INT:
		    double val = (double) getIntVal() * n.getIntVal();
             if (val>Integer.MAX_VALUE || val<Integer.MIN_VALUE)
               return new Numb(val);
             else
               return new Numb(getIntVal() * n.getIntVal());

		   case FRAC:
		     int[] th = getFracVal();
	         int[] en = n.getFracVal();
			 double t0 = th[0];
			 double t1 = th[1];
			 double e0 = en[0];
			 double e1 = en[1];
			 double v0 = t0*e0;
			 double v1 = t1*e1;
			 if ( v0>Integer.MAX_VALUE || v0<Integer.MIN_VALUE
			      || v1>Integer.MAX_VALUE || v1<Integer.MIN_VALUE)
			   return new Numb(getDoubleVal() * n.getDoubleVal());
			 else
			  { int top = (th[0]*en[0]);
			    int bot =  th[1]*en[1];
			    return new Numb(top,bot);
			  }

		   case DOUBLE:
		     return new Numb(getDoubleVal() * n.getDoubleVal());
		  }

		return null;
	   }



     public Numb divide(Numb n)
      {int highestType = (n.type>type) ? n.type : type;
	    switch (highestType)
		 { case INT:
		     int thisI = getIntVal();
			 int nI = n.getIntVal();
			 // An exact quotient stays INT, unless it is past int range; otherwise the result is
			 // DOUBLE, not a fraction, e.g. 7/2 gives 3.5. A zero divisor throws ArithmeticException
			 // from the %.
			 if (thisI%nI==0 && thisI /(double) nI <= Integer.MAX_VALUE)
		   	   return new Numb(thisI / nI);
		     else
			   return new Numb(thisI /(double) nI);

		   // Dividing multiplies by the reciprocal: 1|2 ÷ 3|4 gives top 1*4 = 4 and bottom 2*3 =
		   // 6, which the constructor reduces to 2|3.
		   case FRAC:
		     int[] th = getFracVal();
	         int[] en = n.getFracVal();
			 double t0 = th[0];
			 double t1 = th[1];
			 double e0 = en[0];
			 double e1 = en[1];
			 double v0 = t0*e1;
			 double v1 = t1*e0;
			 if ( v0>Integer.MAX_VALUE || v0<Integer.MIN_VALUE
			      || v1>Integer.MAX_VALUE || v1<Integer.MIN_VALUE)
			   return new Numb(getDoubleVal() / n.getDoubleVal());
			 else
			  { int top = (th[0]*en[1]);
			    int bot =  th[1]*en[0];
			    return new Numb(top,bot);
			  }

		   case DOUBLE:
		     return new Numb(getDoubleVal() / n.getDoubleVal());
		  }

	   return null;

	 }



/* ------------------------------ extra bits ---------------------------------- */

	 public Numb negate()
  	  { switch (type)
	 	 { case INT:
	 	   	if (intVal==Integer.MIN_VALUE)
	 	      return new Numb(-((double) intVal));
	 	   	else
	 	      return new Numb(-intVal);
	 	   // Negating Integer.MIN_VALUE as an int would wrap back to itself, so that case returns
	 	   // a double instead.
	 	   case DOUBLE:
	 	     return new Numb(-doubleVal);
	 	   case FRAC:
	 	   	if (topVal==Integer.MIN_VALUE)
	 	      return new Numb(-getDoubleVal());
	 	    else
	 	      return new Numb(-topVal, botVal);
	 	  }
	 	 return null;
	 }


	 private int getIntVal()
	  { return intVal;}



	 /**
	  * Widens an INT to {n, 1} so the fraction formulas handle mixed INT and FRAC operands.
	  */
	 private int[] getFracVal()
	  { if (type==INT)
 		  return (new int[] {intVal, 1});
 		else
 		 return (new int[] {topVal, botVal});
     }



	 private double getDoubleVal()
	  { if (type==INT)
 		   return (double) intVal;
 		else if (type==FRAC)
 		   return ((double) topVal/ (double) botVal);
 		else
 		  return doubleVal;
     }



    /**
     * Euclid's algorithm: for a=4, b=6 the pairs go (6,4), (4,2), (2,0), giving 2.
     */
    private int HCF(int a, int b)
	 { int c;	// highest common factor
       while (b!=0)
        { c = a % b;
          a = b;
          b = c;
         }
      return a;
     }


	// --------------- output stuff  ------------------------------

    public String toString()
      { switch (type)
          { case INT:
              return Integer.toString(intVal);
            // A fraction of 7|3 gives whole 2 and remainder 1, printed as "2|1|3"; 1|3 has whole 0
            // and prints as "1|3". Both forms parse back through the string constructor.
            case FRAC:
			  int whole = topVal / botVal;
			  int top = topVal % botVal;
			  String fracSt = FRAC_CHAR+"";
			  return (whole==0)
			    ? topVal+fracSt+botVal
                : whole+fracSt+top+fracSt+botVal;
            case DOUBLE:
              return Double.toString(doubleVal);
           }
        return "Numb: type unknown";
       }


    /**
     * Truncates the numeric value, so 1|2 and 1|3 both hash to 0.
     */
    public int hashCode()	// equal values have equal codes
      { return (int) getDoubleVal();}


    public boolean equals(Object o)
	  { if (!(o instanceof Numb))
			return false;
	    Numb n = (Numb) o;
	    // Differing forms are never equal, so INT 2 and DOUBLE 2.0 compare unequal.
	    if (n.type != type)
		  return false;
		switch (type)
		 { case INT:
		     if (n.intVal == intVal)
			   return true;
			 else
		       return false;
		   case FRAC:
		     if (n.topVal == topVal && n.botVal == botVal)
			   return true;
			 else
		       return false;
		   case DOUBLE:
		     if (n.doubleVal == doubleVal)
			   return true;
			 else
		       return false;
		 }
		return false;
      }
   }
