package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

import java.awt.Font;

/**
 * Implementation of IStyleSheetElement which prints footer, i.e. the information printed
 * on footer
 */
final class FooterElement implements IStyleSheetElement {

    private String leftText;
    private String rightText;
    private int fontStyle;
    private int fontSize;

    /**
     * Creates a new instance of FooterElement
     */
    FooterElement(String aLeftText, String aRightText, int aFontStyle, int aFontSize) {
        leftText   = aLeftText;
        rightText  = aRightText;
        fontStyle = aFontStyle;
        fontSize = aFontSize;
    }

    /**
     * Creates a footer in the <code>StyleSheet</code>
     * @param aStyleSheet the StyleSheet where the footer is added to
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // The current alignment and font are saved here and put back at the end, so elements added
        // later keep the style sheet's previous settings.
        int oldAlignment = aStyleSheet.getCurrentAlignment();
        Font oldFont = aStyleSheet.getCurrentFont();

        // Only style and size change; the font family stays that of the font in effect before this
        // call.
        aStyleSheet.setCurrentFont(new Font(oldFont.getName(), fontStyle, fontSize));

        // left-aligned text
        aStyleSheet.setCurrentAlignment(1);
        aStyleSheet.addFooterText(leftText);

        // right-aligned text
        aStyleSheet.setCurrentAlignment(4);
        // Each footer text takes the alignment set just before it.
        aStyleSheet.addFooterText(rightText);

        aStyleSheet.setCurrentAlignment(oldAlignment);
        aStyleSheet.setCurrentFont(oldFont);
    }
}
