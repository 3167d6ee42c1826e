/*
 * Shows one row per unfiltered matching key combination: its text, a sample line drawn in that
 * combination's line decoration, and a checkbox that switches its visibility. init builds the rows
 * and checkboxes from the MAContainer and fixes the panel size, and paint draws the header and
 * rows and places the checkboxes. The panel listens to the GroupChartSetup: cursor changes bold
 * every row whose combination suffix matches a cursor's data row name, and change events rebuild
 * the whole panel. A double click runs the action given through setAction, and dispose removes the
 * panel from the setup's listeners.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.base.IDataRow;
import com.talriro.chart.cursor.CursorChangedEvent;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.cursor.ICursorChangedListener;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.filter.MAContainer;
import com.talriro.chart.spc.filter.MatchingKeyCombination;
import com.talriro.chart.spc.filter.MatchingLine;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class MatchingEditPanel 
extends JPanel
implements MouseListener, ChangeListener, ICursorChangedListener {
	//
	private static final long serialVersionUID = 0L;
	private static Logger log4j = Logger.getLogger(MatchingEditPanel.class);

    /**
     * Upper bound on the share of the container height this panel asks for in
     * getPreferredVertWeight.
     */
    private static final double MATCHING_MAX_VERT_WEIGHT = 0.3;
    
	/**
	 * The fixed width used for the minimum, preferred and maximum size alike.
	 */
	private static final int TOTAL_WIDHT = 170;
	/**
	 * Downward offset added to each checkbox's y position relative to its row top.
	 */
	private static final int Y_ADJUST = 1;
    private static final int CHECKBOX_WIDTH = 17;
    private static final int CHECKBOX_HEIGHT = 16;
    private static final int X_START = 10;
    
    private static final Font fontItemline = UIManager.getFont("TextField.font"); // font for item lines
    private static final Font fontHeadline = fontItemline.deriveFont(Font.BOLD); // font for headers
    private static final SystemColor colorHeadline = SystemColor.activeCaption; // color for headers
	private static final SystemColor colorHeadlineText = SystemColor.activeCaptionText; // color for header text
	//
	private MAContainer holder;
	/**
	 * Parallel to cbs: both are appended together in init, so row i is drawn with cbs[i].
	 */
	private List<MatchingLine> matchingLines;
	private AbstractAction action;
	/**
	 * Sized to every key combination, but only unfiltered ones are stored, so the trailing slots
	 * stay null when some are filtered.
	 */
	private JCheckBox[] cbs;
	//
	private transient GroupChartSetup gcs; 
	//
	public MatchingEditPanel(MAContainer mfh, GroupChartSetup groupChartSetup) {
		setName("MatchingEditPanel");
		//
		log4j.debug(fontItemline);
		//
		this.holder = mfh;
		this.gcs = groupChartSetup;
		this.addMouseListener(this);
		//
        this.gcs.addListeners(this);
        //
        this.init();
	}

    /**
     * Measures the item font on an offscreen image, so init can size the panel before it has a
     * Graphics of its own.
     */
    private static FontMetrics getFontMetrics() {
    	BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setFont(fontItemline);
		return g.getFontMetrics();
	}
	
	@Override
    public void cursorChanged(CursorChangedEvent event) {
		// Clears every selection first, so a combination stays selected only if a current cursor
		// still matches it.
		List<CursorPosition> cursorPositions = event.getCursorPositions();
		for (MatchingLine ml : this.matchingLines) {
			MatchingKeyCombination mkc = ml.getMkc();
			mkc.setSelected(false);
		}
		for (final CursorPosition cp : cursorPositions) {
			if (!cp.isValid()) {
				continue;
			}
			// For each valid cursor only the first row whose suffix matches the data row name is
			// selected, because of the break.
			for (MatchingLine ml : this.matchingLines) {
				MatchingKeyCombination mkc = ml.getMkc();
				IDataRow dr = cp.getDr();
				final String drName = dr.getName();
				if (drName != null) {
					if (mkc.matchesSuffix(drName)) {
						mkc.setSelected(true);
						repaint();
						break;
					}
				}
			}
		}
		
    }

	private void init() {
		// Absolute layout: checkbox positions are set by hand in paintCombination, not by a layout
		// manager.
		setLayout(null);
        this.removeAll();
        this.matchingLines = new ArrayList<MatchingLine>();
        //
        int height = 0;
        //
        SortedSet<MatchingKeyCombination> allMatchingCombinations = this.holder.getKeyCombinations();
        log4j.debug("matching combinations number = " + allMatchingCombinations.size());
        Iterator<MatchingKeyCombination> it = allMatchingCombinations.iterator();
        this.cbs = new JCheckBox[this.holder.getKeyCombinationsCount()];
        int i = 0;
        JCheckBox cb = null;
        MatchingKeyCombination mkc = null;
        //
		FontMetrics fm = getFontMetrics();
		final int fmHeight = fm.getHeight();
        //
        while (it.hasNext()) {
        	mkc = it.next();
        	if (!mkc.isFiltered()) {
        		this.matchingLines.add(new MatchingLine(mkc, this.gcs));
        		//
                cb = new JCheckBox() {
                	private static final long serialVersionUID = 0L;

                	@Override
                	public boolean isFocusable() {
                		return false;
                	}
                };
                // The checkbox starts from the combination's current visibility and writes changes
                // back through MatchingListener.
                cb.setSelected(mkc.isVisible());
                cb.setSize(CHECKBOX_WIDTH, CHECKBOX_HEIGHT);
                cb.setName("matching_combination_" + mkc.toString());
                cb.addActionListener(new MatchingListener(mkc));
                //
                this.cbs[i++] = cb;
                this.add(cb);
                // Each row needs the larger of the text height and the checkbox height, e.g. font
                // height 15 and checkbox height 16 give 16.
                int kcHeight = getKcHeight(cb, fmHeight);
                height += kcHeight;
        	}
		}
        // 30 pixels are added for the header; four rows of 16 give a height of 94.
        height += 30;
        log4j.debug("matching edit panel height after adding 30 pixels= " + height);
        Dimension dim = new Dimension(TOTAL_WIDHT, height);
        this.setMinimumSize(dim);
        this.setPreferredSize(dim);
        this.setMaximumSize(dim);
        this.repaint();
	}
	private static int getKcHeight(JCheckBox cb, final int fmHeight) {
        int kcHeight = Math.max(fmHeight, cb.getHeight());
        log4j.debug("kcHeight = " + kcHeight);
		return kcHeight;
	}

    public double getPreferredVertWeight(double containerHeight) {
        // A zero height would divide by zero, so it yields a weight of 0.
        if (containerHeight == 0) {
            return 0.0;
        }
		Dimension prefSize = getPreferredSize();
		final double weightY = prefSize.getHeight()/containerHeight;
        // e.g. height 94 in a container of 500 gives 0.188; in a container of 200 it gives 0.47,
        // which is capped to 0.3.
        return (weightY > MATCHING_MAX_VERT_WEIGHT ? MATCHING_MAX_VERT_WEIGHT : weightY);
    }
	
	/**
	 * Widest combination text in the given font; rows start their sample line after this width so
	 * that all lines line up.
	 */
	private int getMaxCombination(FontMetrics fm) {
		String comb = null;
	    MatchingKeyCombination kc = null;
	    int maxStringWidth = 0;
        for (int i = 0; i < this.matchingLines.size(); i++) {
            kc = this.matchingLines.get(i).getMkc();
            if (kc != null) {
                comb = kc.toString();
                int stringW = fm.stringWidth(comb);
                if (stringW > maxStringWidth) {
                	maxStringWidth = stringW;
                }
            }
	    }
		return maxStringWidth;
	}
    @Override
    public void paint(Graphics g) {
    	// 
        paintComponent(g); 
        paintBorder(g);
        paintChildren(g);
		//
		// header 
		int yStart = paintTitle(g);
		//
		if (this.matchingLines.size() == 0) {
			// Without rows there is no cbs[0] to measure, so painting stops after the header.
			return;
		}
		//
		// matching line
		g.setFont(fontItemline);
		FontMetrics fm = g.getFontMetrics();
		final int fmHeight = fm.getHeight();
		int maxStringWidth = getMaxCombination(fm);
		int kcHeight = getKcHeight(this.cbs[0], fmHeight); // all checkboxes have the same size, so the first one is enough
		//
		yStart += kcHeight;
		MatchingLine ml = null;
        for (int i = 0; i < this.matchingLines.size(); i++) {
        	ml = this.matchingLines.get(i);
            paintCombination(
            		g, 
                    yStart,
                    fm.getHeight(),
                    kcHeight,
                    maxStringWidth,
                    ml,
                    this.cbs[i]
                    					);
            yStart += kcHeight;
	    }
    }

    /**
     * Draws a filled, outlined bar from y=5 with the bold header font and returns the header's
     * bottom; with font height 16 the bar spans y 5 to 20, the title baseline is 18 and 21 is
     * returned.
     */
    private int paintTitle(Graphics g) {
		g.setFont(fontHeadline);
		g.setColor(colorHeadline);
		FontMetrics fm = g.getFontMetrics();
		final int h = fm.getHeight();
		int currH = h+5; // 5 = gap
		Dimension s = getSize();
		g.fillRect(3, 5, s.width-7, h-1);
		g.setColor(SystemColor.windowText);
		g.drawRect(3, 5, s.width-7, h-1);
		String title = Localizer.localize(this, "label.matching_combinations", "Matching Combinations");
		//
		g.setColor(colorHeadlineText);
		g.drawString(title, X_START, currH - 3); // y is relative to BASELINE of the fount
		return currH;
	}

    /**
     * yStart is this row's text baseline, so yStart - kcHeight is the row top; e.g. yStart 37,
     * kcHeight 16, text height 15 put the sample line at y 37 and the checkbox top at 22.
     */
    private void paintCombination(Graphics g, int yStart, int combHeight, int kcHeight, int maxStringWidth, MatchingLine ml, JCheckBox checkBox) {
        MatchingKeyCombination kc = ml.getMkc();
        if (kc == null) {
            return;
        }
        LineDecorator ld = ml.getLineDeco();
        if (
        		(ld == null) 
        		|| 
        		(ld.getLineDecoration().getStyle() == LineStyle.Style.EMPTY)
        	) {
        	// Rows without a decoration or with an EMPTY style get no text, no line and no
        	// checkbox placement.
        	return;
        }
        //
        String comb = kc.toString();
        Font usualFont = g.getFont();
        // Combinations selected by the cursor are shown in bold, the others in plain.
        if (kc.isSelected()) {
            Font usualFontBold = usualFont.deriveFont(Font.BOLD);
            g.setFont(usualFontBold);
        }
        else {
        	g.setFont(usualFont.deriveFont(Font.PLAIN));
        }
        ////////
        g.setColor(SystemColor.windowText);
        //
        g.drawString(comb, X_START, yStart); // y is relative to BASELINE of the fount
        ////////
        int cbXLoc = getWidth() - 30; // 30 = gap
        // With width 170 the checkbox sits at x 140 and the line ends at x 130, starting 20 pixels
        // after the widest text.
        int lineXStart = maxStringWidth + 20; // 20 = gap
        int lineXEnd = cbXLoc - 10; // 10 = gap
        // 
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            //
            g2.setColor(ld.getLineDecoration().getColor());
            g2.setStroke(ld.getLineDecoration().getStroke());
            g2.drawLine(lineXStart, yStart - kcHeight + combHeight + 1, lineXEnd, yStart - kcHeight + combHeight + 1);
            //
        }
        // The checkbox is moved during painting, so its position follows the current panel width.
        checkBox.setLocation(cbXLoc, yStart - kcHeight + Y_ADJUST);
        //
    }
    
	// the action is fired on a double click on the panel
	public void setAction(AbstractAction anAction) {
		this.action = anAction;
	}

	//////////////////////
	@Override
    public void stateChanged(ChangeEvent e) {
		// Any change from the setup rebuilds the rows and checkboxes from the container.
		init();
    }

	@Override
    public void mouseClicked(MouseEvent m) {
		if (m.isConsumed()) {
			return;
		}
		// Only clicks with a count of two or more run the action; the event is then consumed, so
		// handlers that check isConsumed skip it.
		if (this.action != null && m.getClickCount() >= 2) {
			this.action.actionPerformed(new ActionEvent(this, 0, "double click"));
			m.consume();
		}
    }
	
	@Override
    public void mousePressed(MouseEvent m) {
    }
	
	@Override
    public void mouseExited(MouseEvent m) {
    }
	
	@Override
    public void mouseEntered(MouseEvent m) {
    }
	
	@Override
    public void mouseReleased(MouseEvent m) {
    }

	//////////////////////
	private class MatchingListener implements ActionListener {
		private MatchingKeyCombination kc;
		MatchingListener(MatchingKeyCombination theKC) {
			this.kc = theKC;
		}
		@Override
        public void actionPerformed(ActionEvent ae) {
			JCheckBox cb = (JCheckBox)ae.getSource();
			// Writes the checkbox state into the combination, then tells the container that this
			// combination changed.
			this.kc.setVisible(cb.isSelected());
			MatchingEditPanel.this.holder.changeMatchingCombination(this.kc);
		}
	}
    //////////////////////

	public void dispose() {
		this.removeAll();
		// Removes the registration made in the constructor, so the setup no longer calls this
		// panel.
		this.gcs.removeListeners(this);
		this.cbs = null;
	}
}
