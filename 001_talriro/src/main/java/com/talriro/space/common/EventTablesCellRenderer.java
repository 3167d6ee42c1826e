package com.talriro.space.common;

import com.talriro.jfc.utility.CamTableWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.SystemColor;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 *  Uses component renderers for the checkbox and icon cells, otherwise simple text is sufficient 
 */
class EventTablesCellRenderer implements TableCellRenderer {
	/** holds the Text to display */
	String text;
	/** holds the Background-Color of TextRendererPanel */
	Color back;
	/** holds the Foreground-Color of TextRendererPanel */
	Color fore;
	
	/**
	 * Set from the table's focus, not the cell's, so every selected cell of a focused table gets
	 * the yellow frame.
	 */
	boolean focused;
	
	boolean selected;
	
	/** 
	 * Renderer to display Text  
	 */
	class TextRendererPanel extends JPanel {
		private static final long serialVersionUID = 0L;
		/** 
		 * Paints background, focus rectangle and text
		 */
		@Override
		public void paint(Graphics g) {
			// The fields are shared by all cells and read only at paint time, so each call to
			// getTableCellRendererComponent must set them before the panel is painted.
			g.setColor(back);
			g.fillRect(0,0,getSize().width,getSize().height);
			if (focused && selected) {
				g.setColor(Color.yellow);
				// Width and height minus 1 keep the right and bottom edges of the frame inside the
				// panel.
				g.drawRect(0,0,getSize().width-1,getSize().height-1);
			}
			if (text != null) {
				g.setColor(fore);
				// The text starts 2 pixels in, with its baseline 5 pixels above the font height;
				// for a 16-pixel font the baseline is at y = 11.
				g.drawString(text,2,g.getFontMetrics().getHeight()-5);
			}
		}
	}
	/**
	 * Renderer to display Checkboxes on TableRows and
	 * Overlay-rectangles on Component Renderers
	 */
	class ComponentRendererPanel extends JPanel {
		private static final long serialVersionUID = 0L;
		/**
		 * ctor to: use GridLayout with 1 row and 1 column 
		 */
		ComponentRendererPanel() {
			super(new GridLayout(1,1));
		}
		/**
		 * paint the Overlay rectangle on top of JComponent (used for JCheckBox or JLabel)
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g); // paint of content Component
			// additionally: Overlay-Rectangle 
			if (focused && selected) {
				g.setColor(Color.yellow);
			} else {
				g.setColor(back);
			}
			// Without the yellow frame, the outer pixel ring is painted in the cell background, so
			// framed and unframed cells show the same inner area.
			g.drawRect(0,0,getSize().width-1,getSize().height-1);
		}
	}

	TextRendererPanel jpTextRend;
	JCheckBox jcRenderer;
	ComponentRendererPanel jpCheckboxRend;
	JLabel jlRenderer;
	ComponentRendererPanel jpIconRend;

	/**
	 * default constructor
	 */
	EventTablesCellRenderer() {
		
		jpTextRend = new TextRendererPanel();
		
		jpTextRend.setOpaque(true);
		
		jcRenderer = new JCheckBox();
		jcRenderer.setHorizontalAlignment(JCheckBox.CENTER);
		jpCheckboxRend = new ComponentRendererPanel();
		jpCheckboxRend.add(jcRenderer);
		jlRenderer = new JLabel();
		jlRenderer.setHorizontalAlignment(JLabel.CENTER);
		jlRenderer.setOpaque(true);
		jpIconRend = new ComponentRendererPanel();
		jpIconRend.add(jlRenderer);
	}

	/**
	 * defines which Renderer to choose 
	 */
	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col) {
		// The hasFocus argument is ignored; see the focused field.
		focused = table.hasFocus();
		selected = isSelected;
		
		Color enabledForeColor = SystemColor.windowText;
		Color enabledBackColor = SystemColor.window;
		
		Color disabledForeColor = Color.black;
		Color disabledBackColor = Color.lightGray;
		
		Color selectedForeColor = SystemColor.textHighlightText; 
		Color selectedBackColor = SystemColor.textHighlight; 
		
		// Only the enabled colors follow the wrapper; selected and disabled colors stay fixed.
		if (table instanceof CamTableWrapper) {
			CamTableWrapper<?> cam = (CamTableWrapper<?>)table;
			enabledForeColor = cam.getGlobalForeground();
			enabledBackColor = cam.getGlobalBackground();
		}
		
		if (value instanceof CATableEntry) { // CA-TABLE---------------------------------------------------------------------
			text = value.toString();
			if (selected) {
				fore = selectedForeColor;
				back = selectedBackColor;
			} else {
				fore = ((CATableEntry)value).isPossible() ? enabledForeColor : disabledForeColor;
				back = ((CATableEntry)value).isPossible() ? enabledBackColor : disabledBackColor;
			}

			return jpTextRend;
		} else if (value instanceof ParameterTableEntry) {
			ParameterTableEntry pTE = (ParameterTableEntry)value;
			
			if (pTE.isAssignable()) {
				// Rows that are not assignable stay gray even when selected.
				fore = selected ? selectedForeColor : enabledForeColor;
				back = selected ? selectedBackColor : enabledBackColor;
			} else {
				fore = disabledForeColor;
				back = disabledBackColor;
			}
			
			//**************** COLUMN 0 - PARAMETER NAME **********************
			if (col == 0) { // parameter name cell
				text = pTE.getParamName(); 
				return jpTextRend;
			//**************** COLUMN 1 - VIOLATION TEXT **********************
			} else if (col == 1) { // violation cell
				text = pTE.getViolText();
				return jpTextRend;
			//**************** COLUMN 2 - COMMENT **********************
			} else if (col == 2) { // comment cell
				// Column 2 shows whether a violation comment is requested; the checkbox only
				// mirrors that state.
				jcRenderer.setBackground(back);
				// state according to ParameterTableEntry
				IViolationDataProvider provider = pTE.getProvider(); 
				ViolationEventContext violEvCtx = provider.getViolationEventContext(); 
				jcRenderer.setSelected(violEvCtx.isViolCommentRequested());
				return jpCheckboxRend;
			//**************** COLUMN 3 - OOL NUMBER ****************************	
			} else if (col == 3) { // column 3 -  OOL-CA Reference NUMBER CELL
				// Column 3 replaces the selection colors, so an assignable row keeps its orange
				// background when selected.
				fore = pTE.isAssignable() ? enabledForeColor : disabledForeColor;
				back = pTE.isAssignable() ? Color.orange : disabledBackColor;
				// A CA number of 0 shows as an empty cell.
				text = pTE.getCANumber() == 0 ? "" : pTE.getCANumber()+"";
					return jpTextRend;
			}
			
		} else if (value instanceof AlarmAndTSGTableEntry) { // EVENT TABLE ENTRY
			AlarmAndTSGTableEntry evTE = (AlarmAndTSGTableEntry)value;
			
			if (selected) {
				fore = selectedForeColor;
				back = selectedBackColor;
			} else {
				fore = (evTE).isPossible() ? enabledForeColor : disabledForeColor;
				back = (evTE).isPossible() ? enabledBackColor : disabledBackColor;
			}
			
			if (col == 0) { // event color
				// The event icon changes with the selection state.
				jlRenderer.setIcon(evTE.getSpaceEvent().getIcon(selected,false,false,false));
				jlRenderer.setBackground(back);
				return jpIconRend;
			} else {
				text = evTE.toString();
				return jpTextRend;
			}
		}
		return null; 
	}
}
