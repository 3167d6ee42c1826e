package com.talriro.space;

import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * This special decimal format drops the scientific notation for values whose absolute value lies
 * in [0.1, 1) and removes empty exponents from the formatted result.
 *
 */
public class CamDecimalFormat extends DecimalFormat {

	private static final long serialVersionUID = 0L;

   /**
    * Constant used to denote the scientific format notation.
    */
   public static final String EXP = "E0";

   /**
    * Current pattern used to perform format. Set by the constructors and by applyPattern(String pattern).
    */
   private String pattern;


   /**
    * Constructs a decimal format given no pattern.
    */
   public CamDecimalFormat() {
      super();
      this.pattern = toPattern();
   }

   /**
    * Constructs a decimal format given a specified pattern.
    * @param aPattern the current pattern.
    */
   public CamDecimalFormat(String aPattern) {
      super(aPattern);
      this.pattern = aPattern;
   }

   /**
    * Applies the given pattern and keeps it as the pattern used to perform format.
    * @param aPattern the new pattern.
    */
   public void applyPattern(String aPattern) {
      super.applyPattern(aPattern);
      this.pattern = aPattern;
   }



   /**
    * Formats a double to produce a string.
    * @param number    The double to format
    * @param result    Where the text is to be appended
    * @param position  Keeps track of the state of primarily alignment fields.
    * @return          the formated string buffer.
    */
   public StringBuffer format(double number, StringBuffer result, FieldPosition position) {
      String originalPattern = this.pattern;
      if (((Math.abs(number) >= 0.1) && (Math.abs(number) < 1))) {
         /* case0) */
         String specialPattern = removeExpFromPattern(originalPattern);
         super.applyPattern(specialPattern);
     } else {
         /* case 1) */
         /* set original pattern */
         super.applyPattern(originalPattern);
     }


      /* Perform formatting */
      StringBuffer buffer = super.format(number, result, position);
      return eliminateEmptyExponent(buffer);
   }

   /**
    * Drops the exponent when only '0' or '-' follow the first 'E'. Example: "1.5E0" gives "1.5"
    * and "2E-0" gives "2", while "3E10" stays. An 'E' at index 0 is left alone.
    */
   private static StringBuffer eliminateEmptyExponent(StringBuffer buffer) {
      String localBuffer = buffer.toString();
      int idx = localBuffer.indexOf('E');
      if (idx > 0) {
         boolean ok = true;
         for (int i = idx+1; i < localBuffer.length(); i++) {
            if ((localBuffer.charAt(i) != '0') && (localBuffer.charAt(i) != '-')) {
               ok = false;
               break;
            }
         }
         if (ok) {
            localBuffer = localBuffer.substring(0, idx);
         }
      }
      // The buffer is rewritten in place so the caller's StringBuffer holds the result.
      buffer.delete(0, buffer.length());
      buffer.append(localBuffer);
      return buffer;
   }

   /**
    * @param aPattern a pattern given on applyPattern(String pattern).
    * @return the pattern modified to kill the potential scientific notation in the pattern.
    */
   private static String removeExpFromPattern(String aPattern) {
      /* the pattern could be composed of ;. In that case we have to remove all the arguments
       * between pattern wich are before eventual ; and after:
       * exemple of pattern:
       * #0.00;#0.0E0
       */
      String pozPattern = "";
      String negPattern = "";
      // Only the first ';' splits the positive and negative subpatterns. Example: "#0.00;#0.0E0"
      // gives "#0.00;#0.0".
      int idxSemicolon = aPattern.indexOf(';');
      if (idxSemicolon > -1) {
         pozPattern = aPattern.substring(0, idxSemicolon);
         if (idxSemicolon < aPattern.length()) {
            negPattern = aPattern.substring(idxSemicolon + 1, aPattern.length());
         }
      } else {
         pozPattern = aPattern;
      }
      String pozPatternRes = removeExpFromSubPattern(pozPattern);
      String negPatternRes = removeExpFromSubPattern(negPattern);
      return (idxSemicolon > -1)?pozPatternRes + ";" + negPatternRes : pozPatternRes;
   }




   /**
    * @param subPattern a pattern or eventually a subpattern of a given pattern as argument of applyPattern(String pattern).
    * @return the pattern modified to kill the potential scientific notation in the subpattern.
    */
   private static String removeExpFromSubPattern(String subPattern) {
      // Removes "E0" plus any further exponent zeros and keeps the text after them. Example:
      // "0.0E000 m" gives "0.0 m" and "0.00E0" gives "0.00". An empty subpattern is returned
      // unchanged.
      int idxExp = subPattern.indexOf(EXP);
      if (idxExp == -1) {
         return subPattern;
      }
      String patternRes = null;
      if (idxExp > -1) {
         patternRes = subPattern.substring(0, idxExp);
         if (idxExp <= (subPattern.length() - EXP.length() - 1)) {
            int counterZero = 0;
            String partAfterExp = subPattern.substring(idxExp + EXP.length(), subPattern.length());
            for (int i = 0; i < partAfterExp.length(); i++) {
               if (partAfterExp.charAt(i) == '0') {
                  counterZero++;
               } else {
                  break;
               }
            }
            String utilPartAfterExp = (counterZero == 0)?partAfterExp:partAfterExp.substring(counterZero, partAfterExp.length());
            patternRes = patternRes + utilPartAfterExp;

         }
      }
      return patternRes;
   }

   /**
    * Compares the specified object with current object (this)
    * for equality.
    * @param obj the specified object
    * @return true if the specified object is the equal to this object
    */
   public boolean equals(Object obj) {
      return super.equals(obj);
   }

   /**
    * Returns a hash code value for the object.
    * @return  a hash code value for this object.
    */
   public int hashCode() {
      return super.hashCode();
   }

}
