package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

import java.awt.Font;

/**
 * Implementation of IStyleSheetElement which prints header, i.e. the information printed
 * on header
 */
final class HeaderElement implements IStyleSheetElement {

    private String text;
    private int fontStyle;
    private int fontSize;
    private int horizAlig;

    /**
     * Creates a new instance of HeaderElement
     */
    HeaderElement(String aText, int aFontStyle, int aFontSize, int anHorizAlig) {
        text   = aText;
        fontStyle = aFontStyle;
        fontSize = aFontSize;
        horizAlig = anHorizAlig;
    }

    /**
     * Creates a header in the <code>StyleSheet</code>
     * @param aStyleSheet the StyleSheet where the header is added to
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // Alignment and font are captured before being overridden and restored after the header
        // text is added, so later elements are not affected.
        int oldAlignment = aStyleSheet.getCurrentAlignment();
        Font oldFont = aStyleSheet.getCurrentFont();
        aStyleSheet.setCurrentAlignment(horizAlig);
        // The font name comes from the current font; only the constructor's style and size apply.
        aStyleSheet.setCurrentFont(new Font(oldFont.getName(), fontStyle, fontSize));
        // Both settings are made before this call so the header text is added under them.
        aStyleSheet.addHeaderText(text);
        aStyleSheet.setCurrentAlignment(oldAlignment);
        aStyleSheet.setCurrentFont(oldFont);
    }
}
