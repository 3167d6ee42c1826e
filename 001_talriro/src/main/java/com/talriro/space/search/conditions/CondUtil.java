package com.talriro.space.search.conditions;

import java.util.StringTokenizer;

/**
* This class defines several helper functions.
*/
public class CondUtil {      

  /**
   * Composes two part conditions to a common condition using the "separator"
   * @param preCond the first part condition, may be empty
   * @param postCond the second part condition, may be empty
   * @param sep the separator placed between both parts if both are not empty
   * @return the composed condition e.g. 'preCond' AND 'postCond' OR empty
   *         Example: returns "VIOLATION AND NAME LIKE S" for preCond = "VIOLATION",
   *         separator = "AND" and postCond = "NAME LIKE S"
   */
  public static String getComposedCond(String preCond, String postCond, String sep) {
    String res = "";  
    // All three arguments must be non-null, because length() is called on each. If both parts are
    // empty, the result is "".
    if(preCond.length() > 0 && postCond.length() > 0) {
      // With an empty separator the parts are joined by a single space. For example, "A", "B" and
      // "" give "A B", while "A", "B" and "AND" give "A AND B".
      if(sep.length() > 0)
        res = preCond+" "+sep+" "+postCond;
      else 
        res = preCond+" "+postCond;
    }
    else if(preCond.length() == 0 && postCond.length() > 0) {
      res = postCond;
    }
    else if(preCond.length() > 0 && postCond.length() == 0) {
      res = preCond;
    } 
    return res;
  }  
  
  /**
   * @param elems the list of elements to concatenate
   * @return string of concatenated items enclosed in <>
   */
  public static String getConcatenatedString( 
    String[] elems 
  ){
    StringBuilder sb = new StringBuilder();
    // A null array gives "", not an exception. Each item is wrapped on its own with no space after
    // the comma: {"a","b"} gives "<a>,<b>". A null item is appended as the text "null".
    for(int i=0;elems != null && i<elems.length;i++) {
      sb.append("<").append(elems[i]).append(">");
      if(i<elems.length-1) 
        sb.append(",");
    }  
    return sb.toString();
  } // getConcatenatedString()  
  
  /**
   * Returns the ages as string with <age1>d<age2>h<age3>m
   * @param ages ages array of 3 elements 
   * @return age interval as string: <age1>d<age2>h<age3>m
   */
  public static String formatAge( short[] ages) { 
    // The array needs at least three elements, or an ArrayIndexOutOfBoundsException is thrown. For
    // example, {1, 2, 30} gives "<1>d<2>h<30>m".
    return "<"+ ages[0] +">d<"+ ages[1] +">h<"+ ages[2] +">m";
  }
  
  /**
   * Formats a comma separated list of string items between angle brackets
   * @param inputs the items to list
   * @return the list enclosed in <>
   */
  public static String formatCommaSeparatedList(String[] inputs) {
    return formatCommaSeparatedList(inputs, true);
  }
  
  /**
   * Formats a comma separated list of string items, optionally between angle brackets
   * @param inputs the items to list
   * @param withSeparator option to enclose the whole list with < and >
   * @return the comma separated list
   */
  public static String formatCommaSeparatedList(String[] inputs, boolean withSeparator) {
    // Null and empty input are treated alike. For example, {"a","b"} gives "<a, b>", or "a, b"
    // without brackets. This differs from getConcatenatedString, which brackets each item.
    if(inputs == null || inputs.length == 0) return withSeparator ? "<>" : ""; 
    StringBuilder sb = new StringBuilder();
    if(withSeparator) sb.append('<');
    for(int i = 0; i < inputs.length; i++) {
      sb.append(inputs[i]);
      if(i<inputs.length-1)
        sb.append(", ");
    }  
    if(withSeparator) sb.append('>');
    return sb.toString(); 
  }
  
  /**
   * Formats a comma separated list of string items into a string array
   * @param input string with comma separated list of items
   * @return the string tokens stored in a string array
   */
  public static String[] getTokens(String input) {
    // StringTokenizer skips empty tokens and each token is trimmed, so "a,,b" and " a , b " both
    // give {"a","b"}. A token of only blanks becomes "".
    StringTokenizer st = new StringTokenizer(input, ",");
    String[] strings = new String[st.countTokens()];
    int i = 0; 
    while (st.hasMoreTokens()) {
      String p = (String) st.nextElement();
      if(p != null) {
        strings[i++] = p.trim(); 
      }
    }
    return strings; 
  }  


} // class CondUtil
