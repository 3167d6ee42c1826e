package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

import java.awt.Font;

/**
 * Implementation of IStyleSheetElement which prints text boxes, i.e. the information printed
 * on text boxes
 */
final class TextBoxElement implements IStyleSheetElement {

    private String text;
    private int fontStyle;
    private int fontSize;
    private int horizAlig;

    /**
     * Creates a new instance of TextBoxElement
     */
    TextBoxElement(String aText, int aFontStyle, int aFontSize, int anHorizAlig) {
        text   = aText;
        fontStyle = aFontStyle;
        fontSize = aFontSize;
        horizAlig = anHorizAlig;
    }

    /**
     * Creates a textbox in the <code>StyleSheet</code>
     * @param aStyleSheet the StyleSheet where the textbox is added to
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // The saved alignment and font are restored after the box is added, so following elements
        // keep the previous style.
        int oldAlignment = aStyleSheet.getCurrentAlignment();
        Font oldFont = aStyleSheet.getCurrentFont();
        aStyleSheet.setCurrentAlignment(horizAlig);
        // The family is kept from the current font; only style and size change.
        aStyleSheet.setCurrentFont(new Font(oldFont.getName(), fontStyle , fontSize));
        // horizAlig is applied twice: as the current alignment and as the last argument here. The
        // other numeric arguments are always zero.
        aStyleSheet.addTextBox(text, 0, 0.0, 0.0, horizAlig);
        aStyleSheet.setCurrentAlignment(oldAlignment);
        aStyleSheet.setCurrentFont(oldFont);
    }
}
