package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

import java.awt.Font;

/**
 * Implementation of IStyleSheetElement which prints text
 */
final class TextElement implements IStyleSheetElement {

    private String text;
    private int fontStyle;
    private int fontSize;
    private int horizAlig;

    /**
     * Creates a new instance of TextElement
     */
    TextElement(String aText, int aFontStyle, int aFontSize, int anHorizAlig) {
        text   = aText;
        fontStyle = aFontStyle;
        fontSize = aFontSize;
        horizAlig = anHorizAlig;
    }

    /**
     * Creates a text in the <code>StyleSheet</code>
     * @param aStyleSheet the StyleSheet where the text is added to
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // Same save, override and restore order as HeaderElement, but the text is added with
        // addText instead of addHeaderText.
        int oldAlignment = aStyleSheet.getCurrentAlignment();
        Font oldFont = aStyleSheet.getCurrentFont();
        aStyleSheet.setCurrentAlignment(horizAlig);
        // Only style and size change; the family stays that of the font current before the call.
        aStyleSheet.setCurrentFont(new Font(oldFont.getName(), fontStyle , fontSize));
        aStyleSheet.addText(text);
        aStyleSheet.setCurrentAlignment(oldAlignment);
        aStyleSheet.setCurrentFont(oldFont);
    }
}
