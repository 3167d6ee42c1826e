/*
 * Edits one font that stands for several values. setFont compares the values, loads the first into
 * the family box, size box, bold and italic boxes, and selects keep when they differ. One listener
 * on those four controls clears keep on any user change. The loading flag stops that listener
 * while setFont fills the controls itself. getFont1 rebuilds a font through buildFont, which
 * FontEditPanelReduced shares along with SIZES. As in ColorEditPanel, readOnly and mixed are
 * stored so setFont and setReadOnly agree on when keep is enabled.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits one font that stands for several values: a label, the family, the size, bold, italic and
 * a "keep" box. When the values differ, "keep" is selected, and the caller leaves each value as
 * it is; any change clears "keep", so the font is given to all.
 */
public class FontEditPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	/** The font sizes offered. */
	static final Integer[] SIZES = {6, 7, 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36};

	private final JLabel label = new JLabel();
	/**
	 * Lists the font families installed on the local machine. The box is not editable, so only
	 * these families can be chosen.
	 */
	private final JComboBox<String> cbFamily = new JComboBox<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private final JComboBox<Integer> cbSize = new JComboBox<Integer>(SIZES);
	private final JCheckBox ckBold = new JCheckBox(Localizer.localize(FontEditPanel.class, "label.bold", "bold"));
	private final JCheckBox ckItalic = new JCheckBox(Localizer.localize(FontEditPanel.class, "label.italic", "italic"));
	private final JCheckBox keep = new JCheckBox(Localizer.localize(FontEditPanel.class, "label.keep", "keep"));
	private boolean readOnly;
	private boolean mixed;
	private boolean loading;

	/**
	 * Creates the panel.
	 */
	public FontEditPanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		label.setLabelFor(cbFamily);
		// Editable, so a size outside SIZES can be typed; buildFont parses the typed text.
		cbSize.setEditable(true);
		keep.setEnabled(false);
		ActionListener changed = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// setSelectedItem on a combo box fires action events too, so changes made while
				// setFont is loading are ignored here.
				if (!loading)
					keep.setSelected(false);
			}
		};
		cbFamily.addActionListener(changed);
		cbSize.addActionListener(changed);
		ckBold.addActionListener(changed);
		ckItalic.addActionListener(changed);
		add(label);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(cbFamily);
		// Gaps come only after the label and the family box; the other controls sit side by side.
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(cbSize);
		add(ckBold);
		add(ckItalic);
		add(keep);
	}

	/**
	 * @param text the text of the label
	 */
	public void setLabelText(String text)
	{
		label.setText(text);
	}

	/**
	 * @param c the mnemonic of the label, which focuses the family box
	 */
	public void setMnemonic(char c)
	{
		label.setDisplayedMnemonic(c);
	}

	/**
	 * @return the preferred width of the label
	 */
	public int getPreferredLabelWidth()
	{
		return label.getPreferredSize().width;
	}

	/**
	 * @param w the width of the label, to line up several panels
	 */
	public void setPreferredLabelWidth(int w)
	{
		Dimension d = new Dimension(w, label.getPreferredSize().height);
		label.setPreferredSize(d);
		label.setMinimumSize(d);
		label.setMaximumSize(d);
	}

	/**
	 * Shows the values: the first font, and "keep" selected if they differ.
	 *
	 * @param fonts the values, at least one
	 */
	public void setFont(Font[] fonts)
	{
		boolean same = true;
		for (int i = 1; i < fonts.length; i++)
		{
			// Same comparison as for colors: two nulls count as equal, and an empty array fails at
			// fonts[0].
			if (fonts[i] == null ? fonts[0] != null : !fonts[i].equals(fonts[0]))
				same = false;
		}
		mixed = !same;
		// Set before the controls are filled and cleared in finally, so an exception cannot leave
		// the listener switched off.
		loading = true;
		try
		{
			Font f = fonts[0];
			// A null first font leaves the controls showing their previous values; keep is still
			// updated below.
			if (f != null)
			{
				// Because the box is not editable, a family missing from the list leaves the
				// previous selection.
				cbFamily.setSelectedItem(f.getFamily());
				cbSize.setSelectedItem(Integer.valueOf(f.getSize()));
				ckBold.setSelected(f.isBold());
				ckItalic.setSelected(f.isItalic());
			}
		}
		finally
		{
			loading = false;
		}
		// Set after loading ends, so no control event can clear it again.
		keep.setSelected(mixed);
		keep.setEnabled(mixed && !readOnly);
	}

	/**
	 * @return the font chosen
	 */
	public Font getFont1()
	{
		return buildFont(cbFamily, cbSize, ckBold.isSelected(), ckItalic.isSelected());
	}

	/**
	 * @return true if each value is to be kept as it is
	 */
	public boolean isKeepSelected()
	{
		return keep.isSelected();
	}

	/**
	 * @param isReadOnly true to disable editing
	 */
	public void setReadOnly(boolean isReadOnly)
	{
		readOnly = isReadOnly;
		cbFamily.setEnabled(!isReadOnly);
		cbSize.setEnabled(!isReadOnly);
		ckBold.setEnabled(!isReadOnly);
		ckItalic.setEnabled(!isReadOnly);
		keep.setEnabled(mixed && !isReadOnly);
	}

	/**
	 * @param family the family box
	 * @param size the size box; a typed size that is no number gives 12
	 * @param bold true for bold
	 * @param italic true for italic
	 * @return the font
	 */
	static Font buildFont(JComboBox<String> family, JComboBox<Integer> size, boolean bold, boolean italic)
	{
		// An Integer picked from the list is used as it is. Typed text is trimmed and parsed, so "
		// 14 " gives 14 and "abc" gives 12. No selection also gives 12.
		int pts = 12;
		Object s = size.getSelectedItem();
		if (s instanceof Integer)
			pts = (Integer) s;
		else if (s != null)
		{
			try
			{
				pts = Integer.parseInt(s.toString().trim());
			}
			catch (NumberFormatException e)
			{
				pts = 12;
			}
		}
		// Bold and italic together give Font.BOLD | Font.ITALIC; neither gives plain.
		int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
		Object f = family.getSelectedItem();
		// With no family selected, the logical Dialog font is used.
		return new Font(f != null ? f.toString() : Font.DIALOG, style, pts);
	}
}
