/*
 * Package-private contract for objects that add content to an inetsoft StyleSheet, given a squeeze
 * factor.
 */
package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

interface IStyleSheetElement
{
  public void add(StyleSheet styleSheet, final double squeezeFactor);
}
