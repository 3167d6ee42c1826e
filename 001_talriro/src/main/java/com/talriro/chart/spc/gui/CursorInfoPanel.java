/*
 * Shows the sample values at the current chart cursor positions as a scrollable list of headline
 * bars, group bars, separators and value lines. A cursor event or a setup change triggers
 * evaluate(), which asks SampleContext for StringShort items per valid cursor position and notes
 * each distinct data source. paint() turns the items into a cached offscreen image and, while
 * drawing, records the y position of each data source's headline. Mouse double-clicks and popup
 * triggers use those y positions to find the data source under the pointer, so positions are only
 * meaningful after a paint has followed the latest evaluate().
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.cursor.CursorChangedEvent;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.cursor.ICursorChangedListener;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.sample.SampleContext;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.StringShort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the <code>SampleItems</code> of the current Cursor positions, or <code>dataPoints</code>.
 * 
 * @see com.talriro.chart.spc.sample.SampleContext
 */
public class CursorInfoPanel extends JPanel
	implements ICursorChangedListener, MouseListener, ChangeListener
{

	/**
	 * Pairs a data source with the y of its headline bar; equality and hash code use only the data
	 * source, so dsPositions.contains() finds an entry for a source whatever its yPos.
	 */
	private class DSPosition
	{
		private int yPos;
		private IDataSource ds;

		public DSPosition(IDataSource aDs, int aYPos)
		{
			ds = aDs;
			yPos = aYPos;
		}

		public int hashCode()
		{
			return ds.hashCode();
		}

		public boolean equals(Object obj)
		{
			if (!(obj instanceof CursorInfoPanel.DSPosition))
			return false;

			CursorInfoPanel.DSPosition otherDsPos = (CursorInfoPanel.DSPosition) obj;
			return ds.equals(otherDsPos.ds);
		}
	}

	private static final long				serialVersionUID			= 0L;

	/**
	 * Returned by getDsIndex when no recorded data source lies at or above the mouse y.
	 */
	private static final int				NO_DATASOURCE_DISPLAYED		= -1;

	/**
	 * Key under which the <code>JMenuItem</code>s of the popupMenu store the
	 * data source they refer to as client-property.
	 * @see javax.swing.JComponent#putClientProperty(java.lang.Object, java.lang.Object)
	 */
	public static final String				DS_KEY						= "ds";

	/**
	 * Fonts and colours are read from the look and feel once, when the class loads; headlines use
	 * the bold form of the text field font.
	 */
	private static final Font				fontItemline				= UIManager
																				.getFont("TextField.font");
	private static final Font				fontHeadline				= fontItemline
																				.deriveFont(Font.BOLD);

	private static final SystemColor		colorHeadline				= SystemColor.activeCaption;

	private static final SystemColor		colorHeadlineText			= SystemColor.activeCaptionText;

	private static final SystemColor		colorGroupline				= SystemColor.inactiveCaption;

	private static final SystemColor		colorGrouplineText			= SystemColor.inactiveCaptionText;

	/**
	 * Left indent of value lines; lines continued after " = " are indented by this amount again.
	 */
	private static final int				ITEM_OFFSET					= 10;

	/**
	 * Rebuilt from scratch by each evaluate(); getPrintItems returns this same array.
	 */
	private StringShort[]					items						= new StringShort[0];

	private JPopupMenu						popup						= null;
	private AbstractAction					action						= null;
	private JScrollPane						scrollPane;

	private SpcChartSetup[]					setups;
	/**
	 * Replaced by the event's list in cursorChanged, while stateChanged clears whatever list is
	 * held in place.
	 */
	private List<CursorPosition>			cursorPositions				= new CamVector();
	/**
	 * One entry per distinct data source, in cursor order; yPos stays 0 until a paint finds the
	 * matching headline.
	 */
	private List<CursorInfoPanel.DSPosition>					dsPositions					= new ArrayList<CursorInfoPanel.DSPosition>();

	/**
	 * Starts at 100x100 and is replaced each time paint rebuilds the image.
	 */
	private Dimension						prefSize					= new Dimension(100, 100);
	private BufferedImage					offscreenImage				= null;

	private SampleContext					sampleContext				= null;

	/**
	 * Registers with every setup so setup changes reset the cursors; the first evaluate() runs
	 * with no cursor positions and so leaves items empty.
	 */
	public CursorInfoPanel(SpcChartSetup[] newSetups)
	{
		setName("CursorInfoPanel");
		setDoubleBuffered(false);
		addMouseListener(this);

		setups = newSetups;
		for (int i = 0; i < setups.length; i++)
		{
			setups[i].addChangeListener(this);
		}

		sampleContext = new SampleContext(setups);

		evaluate();
	}

	public void setPopupMenu(JPopupMenu thePopup)
	{
		popup = thePopup;
	}

	public void setAction(AbstractAction anAction)
	{
		action = anAction;
	}

	public void setScrollPane(JScrollPane aScrollPane)
	{
		if (aScrollPane == null)
		throw new IllegalArgumentException("Expected a Scroll Pane not null. Found null!");

		scrollPane = aScrollPane;
		// Scrolling moves 30 pixels per unit step in both directions.
		scrollPane.getVerticalScrollBar().setUnitIncrement(30);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(30);
	}

	public StringShort[] getPrintItems()
	{
		return items;
	}

	public Dimension getPreferredSize()
	{
		return prefSize;
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return prefSize;
	}

	/**
	 * Invalidates the image and collects the sample items of all valid cursor
	 * positions.
	 */
	public void evaluate()
	{
		// Dropping the image makes the next paint redraw the new items instead of showing the
		// cached picture.
		offscreenImage = null;
		items = new StringShort[0];
		dsPositions.clear();

		if (cursorPositions.size() > 0)
		{
			CursorPosition cp = null;
			List<StringShort> v = null;
			dsPositions.clear();

			/* evaluate the data source */
			for (int k = 0; k < cursorPositions.size(); k++)
			{
				/* get the cursor position */
				cp = cursorPositions.get(k);
				if (!cp.isValid())
				continue;

				// The 0 is a placeholder; the real yPos is written during paint.
				CursorInfoPanel.DSPosition aDsPosition = new DSPosition(cp.getCv()
					.getDataSource(), 0);
				if (!dsPositions.contains(aDsPosition))
				dsPositions.add(aDsPosition);

				// The flag is true only for the list's first entry.
				v = sampleContext.evaluateDatasource(cp, (k == 0), false);

				/* Add v StringShorts to items. */
				StringShort[] before = items;
				// The array grows by copying, e.g. 3 existing items plus 4 new ones give a
				// 7-element array with the new ones at indices 3 to 6.
				items = new StringShort[before.length + v.size()];
				System.arraycopy(before, 0, items, 0, before.length);
				for (int i = 0; i < v.size(); i++)
				items[before.length + i] = v.get(i);
			}
		}
	}

	/**
	 * createImage can return null while the component is not displayable; the 1x1 fallback then
	 * fails the size test, so the next paint tries again.
	 */
	private BufferedImage createOffscreenImage()
	{
		Dimension s = getSize();
		offscreenImage = (BufferedImage) createImage(s.width, s.height);
		if (offscreenImage == null)
		offscreenImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

		return offscreenImage;
	}

	/**
	 * True when there is no image or when the panel's size differs from the cached image's size.
	 */
	private boolean shouldOffscreenBeCreated(Dimension bounds)
	{
		return (offscreenImage == null)
			|| ((bounds.width != offscreenImage.getWidth()) || (bounds.height != offscreenImage
				.getHeight()));
	}

	/**
	 * Draws the items only when the image must be recreated; otherwise just copies the cached
	 * image onto the screen.
	 */
	public void paint(Graphics go)
	{
		/* return a valid image? */
		if (shouldOffscreenBeCreated(getSize()))
		{
			Dimension s = getSize();
			offscreenImage = createOffscreenImage();

			/* Graphics for the offscreen image */
			Graphics2D g2 = (Graphics2D) offscreenImage.getGraphics();
			g2.setFont(fontItemline);
			FontMetrics fm = g2.getFontMetrics();
			int h = fm.getHeight();
			// currH is the bottom of the current line; text is drawn at currH - 3 and currH then
			// advances by the line height plus 1.
			int currH = h + 5;
			int width = s.width;
			// Lower bound for the widest line, so the preferred width is never below 150 + 2 *
			// ITEM_OFFSET = 170.
			int maxWidth = 150;

			StringBuffer sb = null;
			String nextToken = null;
			StringTokenizer tok = null;
			int posOfEqualsSign = 0;
			int strWidth = 0;
			int z = 0;

			/* no datapoints ? */
			if (items.length == 0)
			{
				String information = Localizer.localize(this,
					"label.no_data_point_selected", "No data point selected");
				g2.setFont(fontHeadline);
				fm = g2.getFontMetrics();
				int wi = fm.stringWidth(information);
				g2.setColor(Color.red);
				// Centres the message horizontally and places its baseline at mid-height.
				g2.drawString(information, (getWidth() - wi) / 2, getHeight() / 2);
			}

			/* item kinds: 100 = headline, 200 = group line, 300 = separator bar */
			for (int i = 0; i < items.length; i++)
			{
				/* values for item lines. */
				int start = CursorInfoPanel.ITEM_OFFSET - 4;
				// Kinds 100 and 200 get a filled bar in bold; every other kind uses the plain font
				// and text colour.
				if (items[i].getShortValue() != 200
					&& items[i].getShortValue() != 100)
				{
					/* standard data line */
					g2.setColor(SystemColor.windowText);
					g2.setFont(CursorInfoPanel.fontItemline);
					fm = g2.getFontMetrics();
					h = fm.getHeight();
				} else
				{

					/* font for color bars */
					g2.setFont(CursorInfoPanel.fontHeadline);
					fm = g2.getFontMetrics();
					h = fm.getHeight();

					/* title lines */
					g2.setColor((items[i].getShortValue() == 100) ? CursorInfoPanel.colorHeadline
						: CursorInfoPanel.colorGroupline);

					/* Set the Y-Value of the DataSourcePosition */
					if (items[i].getShortValue() == 100)
					{
						// A headline belongs to the data source whose toString() equals its text;
						// its bar top becomes that source's yPos for mouse lookup.
						for (CursorInfoPanel.DSPosition aDsPos : dsPositions)
						{
							if (aDsPos == null)
							continue;
							if (items[i].getStringValue() == null)
							break;
							if (aDsPos.ds.toString().equals(items[i].getStringValue()))
							{
								aDsPos.yPos = currH - h;
								break;
							}
						}
					}

					// The bar spans from x = 3 to 4 pixels short of the right edge, one pixel
					// shorter than the line height.
					g2.fillRect(3, currH - h, width - 7, h - 1);
					g2.setColor(Color.black);
					g2.drawRect(3, currH - h, width - 7, h - 1);

					/* Write String. */
					strWidth = fm.stringWidth(items[i].getStringValue());
					start = ((width - strWidth) / 2) + ITEM_OFFSET - 4;
					g2.setColor((items[i].getShortValue() == 100) ? CursorInfoPanel.colorHeadlineText
						: CursorInfoPanel.colorGrouplineText);
				}

				// A separator is a two-pixel etched line and moves the next line down only 3
				// pixels.
				if (items[i].getShortValue() == 300)
				{
					g2.setColor(SystemColor.controlShadow);
					g2.drawLine(3, currH - h + 3, width - 3, currH - h + 3);
					g2.setColor(SystemColor.controlLtHighlight);
					g2.drawLine(3, currH - h + 4, width - 3, currH - h + 4);
					g2.setColor(SystemColor.windowText);
					currH += 3;
				}
				/* show data sample item */
				else
				{
					start = CursorInfoPanel.ITEM_OFFSET;

					/* split two-line samples */
					if (items[i].getStringValue().indexOf('\n') != -1)
					{
						// indexOf returns -1 when " = " is missing, giving 2, so the test below of
						// at least 3 means found; for "Mean = 4.2\n..." the value gives 7 and the
						// break goes after "Mean = ".
						posOfEqualsSign = items[i].getStringValue().indexOf(" = ") + 3;
						sb = new StringBuffer();

						/* break the line after " = " */
						if (posOfEqualsSign >= 3)
						{
							sb.append(items[i].getStringValue().substring(0, posOfEqualsSign));
							sb.append('\n'); /*
							 * and now the second part------------
							 */
							sb.append(items[i].getStringValue().substring(posOfEqualsSign));
						} else
						sb.append(items[i].getStringValue());

						// StringTokenizer skips empty tokens, so adjacent newlines produce no
						// blank lines.
						tok = new StringTokenizer(sb.toString(), "\n");
						z = 0;
						while (tok.hasMoreTokens())
						{
							nextToken = tok.nextToken();
							strWidth = fm.stringWidth(nextToken);
							maxWidth = (maxWidth > strWidth) ? maxWidth : strWidth;

							// The first line starts at ITEM_OFFSET; later lines are indented
							// another ITEM_OFFSET only when the text was split at " = ".
							g2.drawString(nextToken, start
								+ ((z == 0) ? 0 : CursorInfoPanel.ITEM_OFFSET), currH - 3);

							/* increment the Z-value: indent the following lines */
							if (posOfEqualsSign >= 3)
							z++;

							/* increment line height. */
							currH += h + 1;
						}

					}
					/* samples in one line */
					else
					{
						/* draw value String. */
						strWidth = fm.stringWidth(items[i].getStringValue());
						maxWidth = (maxWidth > strWidth) ? maxWidth : strWidth;
						g2.drawString(items[i].getStringValue(), start, currH - 3);

						/* increment line height. */
						currH += h + 1;
					}
				}
			}

			/* set the preferred size of this panel */
			prefSize = new Dimension(maxWidth + 2 * CursorInfoPanel.ITEM_OFFSET,
				currH);

			revalidate();
		}

		/* fill the graphics with the offscreen image */
		go.drawImage(offscreenImage, 0, 0, null);
	}

	/**
	 * From interface <code>ICursorChangedListener</code>.
	 */
	public void cursorChanged(CursorChangedEvent e)
	{
		/* set the cursor positions */
		cursorPositions = e.getCursorPositions();

		/* evaluate the data source */
		evaluate();

		/* if there is a Scroll Pane, revalidate it */
		if (scrollPane != null)
		scrollPane.revalidate();

		/* and on the whole, repaint the stuff */
		repaint();
	}

	/**
	 * From interface <code>ChangeListener</code>
	 */
	public void stateChanged(ChangeEvent e)
	{
		/* clear */
		cursorPositions.clear();
		// A setup change drops all cursor positions and the sample context's state, so evaluate()
		// yields no items and the panel shows the no-data message.
		sampleContext.reset();

		/* evaluate the data source */
		evaluate();

		/* if there is a Scroll Pane, revalidate it */
		if (scrollPane != null)
		scrollPane.revalidate();

		/* and on the whole, repaint the stuff */
		repaint();
	}

	/**
	 * @param x, the x-position of the mouse in this panel.
	 * @param y, the y-position of the mouse in this panel.
	 */
	private void showPopup(int x, int y)
	{
		/* Point for simple screen position calculation. ------------------ */
		Point screenPoint = new Point(x, y);
		// Maps the click height to the data source whose headline is at or above it; nothing is
		// shown above the first headline.
		int dsIdx = getDsIndex(y);

		if (dsIdx == CursorInfoPanel.NO_DATASOURCE_DISPLAYED)
		return;

		/* set the String at the popup menuitems */
		MenuElement[] mes = popup.getSubElements();
		// The popup's first two sub-elements must be JMenuItems, or these casts throw
		// ClassCastException.
		JMenuItem mi1 = (JMenuItem) mes[0];
		JMenuItem mi2 = (JMenuItem) mes[1];
		LocalizedMenuText lmt1 = Localizer.localizeMenu(this,
			"mn.visual_setup_for", "Visual Setup for", '\0', "", "", 1);
		LocalizedMenuText lmt2 = Localizer.localizeMenu(this,
			"mn.cursor_sample_info_for",
			"Sample Information for", 'S', "", "", 1);
		mi1.setText(lmt1.getLabel() + " " + dsPositions.get(dsIdx).ds.toString());
		mi1.setName(dsPositions.get(dsIdx).ds.toString());
		// The menu actions read the chosen data source back from this client property.
		mi1.putClientProperty(CursorInfoPanel.DS_KEY, dsPositions.get(dsIdx).ds);
		mi2.setText(lmt2.getLabel() + " " + dsPositions.get(dsIdx).ds.toString());
		mi2.setName(dsPositions.get(dsIdx).ds.toString());
		mi2.putClientProperty(CursorInfoPanel.DS_KEY, dsPositions.get(dsIdx).ds);

		/* show the popup */
		int popupWidth = popup.getWidth();
		int popupHeight = popup.getHeight();
		int popupX = x;
		int popupY = y;

		/* screen information. */
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int screenX = 0;
		int screenY = 0;
		// Screen coordinates are needed to compare the click point with the screen size.
		SwingUtilities.convertPointToScreen(screenPoint, this);
		screenX = screenPoint.x;
		screenY = screenPoint.y;

		/* check for enough space on screen, width and */
		if (dim.width - screenX < popupWidth)
		{
			// Not enough room to the right, so the popup opens to the left of the pointer.
			popupX -= popupWidth;
		}

		/* check for enough space on screen, height and */
		int diff = 0;
		if ((diff = (dim.height - screenY)) < popupHeight)
		{
			// Shifts the popup up by its overflow plus 30 pixels, e.g. screen height 1000, screenY
			// 900 and popup height 200 give diff 100 and popupY = y - 130.
			popupY = popupY - popupHeight + diff - 30;
		}

		/* show and run. Finally! */
		popup.show(CursorInfoPanel.this, popupX, popupY);
	}

	/**
	 * Scans from the last entry down and returns the first whose yPos is at or above the mouse y,
	 * e.g. yPos 0 and 120 give index 0 for y = 80 and index 1 for y = 150; an empty list gives
	 * NO_DATASOURCE_DISPLAYED.
	 */
	private int getDsIndex(int iMouseY)
	{
		for (int i = dsPositions.size() - 1; i > -1; i--)
		{
			if (dsPositions.get(i) == null)
			continue;
			if (dsPositions.get(i).yPos <= iMouseY)
			return i;
		}
		return CursorInfoPanel.NO_DATASOURCE_DISPLAYED;
	}

	/**
	 * Unregisters from the setups and nulls the lists, so evaluate(), cursorChanged() and
	 * getDsIndex() would throw a NullPointerException after this call.
	 */
	public void dispose()
	{
		removeMouseListener(this);
		if (sampleContext != null)
		sampleContext = null;
		if (setups != null)
		{
			for (int i = 0; i < setups.length; i++)
			{
				setups[i].removeChangeListener(this);
			}
			setups = null;
		}
		cursorPositions = null;
		dsPositions = null;
		offscreenImage = null;
	}

	public void mouseClicked(MouseEvent m)
	{
		// Clicks above the first headline are ignored before the click count is examined.
		int dsIdx = getDsIndex(m.getY());
		if (dsIdx == CursorInfoPanel.NO_DATASOURCE_DISPLAYED)
		return;
		IDataSource ds = dsPositions.get(dsIdx).ds;

		if (!m.isConsumed() && action != null)
		{

			/* filter double-clicks */
			if (m.getClickCount() >= 2)
			{
				// The data source under the pointer is passed as the event source, so the action
				// knows which source was double-clicked.
				action.actionPerformed(new ActionEvent(ds, 0, "double click"));
				m.consume();
			}
		}
	}

	/**
	 * The popup trigger is checked only on release; mousePressed does nothing.
	 */
	public void mouseReleased(MouseEvent m)
	{
		/* PopupMenu requested? */
		if (m.isPopupTrigger() && (popup != null))
		{
			/* show the PopupMenu */
			showPopup(m.getX(), m.getY());
		}
	}

	/* -------------------------------------------------------------------- */
	/* Unchanged Adapter methods */

	public void mouseExited(MouseEvent m)
	{}

	public void mouseEntered(MouseEvent m)
	{}

	public void mousePressed(MouseEvent m)
	{}
}
