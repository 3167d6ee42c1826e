/*
 * Checks the two ways a visual report setup's styles are copied: through the byte array from
 * getDataAsByteArray read into a fresh setup, and through clone. Both tests change styles through
 * the arrays the getters return and rely on these being the setup's own objects.
 */
package com.talriro.space.qr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;
import com.talriro.jfc.utility.styles.hatchings.AbstractHatching;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

/**
 * The styles of a visual report setup are stored as a byte array and copied with clone; both must
 * keep every field the report draws with.
 */
public class ReportStylesStoreTest
{
	@Test
	public void stylesSurviveTheStoredByteArray()
	{
		DataVisualReportSetup setup = new DataVisualReportSetup();
		// as set by the font panels of the report setup dialog
		setup.setFonts(new Font(Font.DIALOG, Font.PLAIN, 11), new Font(Font.DIALOG, Font.BOLD, 12));
		// These arrays are changed in place, and the stored byte array must pick up those changes.
		BarStyle[] bars = setup.getBarStyles();
		bars[0].setHatchingType(AbstractHatching.Type.CROSS);
		bars[0].setGradient(true);
		// The border thickness checks that the nested border style is stored too.
		bars[0].getBorderStyle().setThickness(RenderedSymbol.Thickness.THICK);
		PointStyle[] points = setup.getPointStyles();
		points[1].setSymbol(PointStyle.Symbol.TRIANGLE2);
		points[1].setSize(PointStyle.Size.EXTRALARGE);
		points[1].setDecorationText("T");
		// The decoration text and its orientation are stored alongside the symbol and the size.
		points[1].setDecorationTextDescriptor(new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));
		LineStyle[] limits = setup.getLimitLineStyles();
		limits[2].setStyle(LineStyle.Style.EMPTY);
		limits[2].setColor(Color.pink);

		DataVisualReportSetup read = new DataVisualReportSetup();
		// The data is read into a separate setup, so every value below comes through the byte
		// array and not from shared objects.
		read.setDataAsByteArray(setup.getDataAsByteArray());

		BarStyle bar = read.getBarStyles()[0];
		// Besides BarStyle equality, the hatching and the border thickness are compared one by
		// one.
		assertEquals(bars[0], bar);
		assertEquals(AbstractHatching.Type.CROSS, bar.getHatchingType());
		assertEquals(RenderedSymbol.Thickness.THICK, bar.getBorderStyle().getThickness());
		PointStyle point = read.getPointStyles()[1];
		assertEquals(PointStyle.Symbol.TRIANGLE2, point.getSymbol());
		assertEquals(PointStyle.Size.EXTRALARGE, point.getSize());
		assertEquals("T", point.getDecorationText());
		assertEquals(PointStyle.Orientation.SOUTH, point.getDecorationTextDescriptor().getOrientation());
		LineStyle limit = read.getLimitLineStyles()[2];
		assertEquals(LineStyle.Style.EMPTY, limit.getStyle());
		assertEquals(Color.pink, limit.getColor());
	}

	@Test
	public void cloneDoesNotShareTheStyles()
	{
		DataVisualReportSetup setup = new DataVisualReportSetup();
		DataVisualReportSetup copy = setup.clone();
		BarStyle copied = copy.getBarStyles()[0];
		// The copy's bar has its own border style object, so changing it leaves the original's
		// colour alone.
		assertNotSame(setup.getBarStyles()[0].getBorderStyle(), copied.getBorderStyle());
		copied.getBorderStyle().setColor(Color.orange);
		copy.getPointStyles()[0].setSymbol(PointStyle.Symbol.NONE);

		// Neither the border colour nor the point symbol changed on the copy reaches the original.
		assertTrue(!Color.orange.equals(setup.getBarStyles()[0].getBorderStyle().getColor()));
		assertTrue(setup.getPointStyles()[0].getSymbol() != PointStyle.Symbol.NONE);
	}
}
