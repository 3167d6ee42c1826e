/*
 * Builds an input row of a top-aligned label and a scrolling CamTextArea. The constructor places
 * both into the TriplePanel columns. Setting the text, editing, the length range and the
 * IValidatable checks all forward to that one area.
 */
package com.talriro.input;

import com.talriro.utility.LocalizedMenuText;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * An input row of a label and a text area of limited length.
 */
public class TextAreaPanel extends TriplePanel implements IValidatable
{
	private static final long serialVersionUID = 0L;

	private final JLabel label;
	private final CamTextArea area = new CamTextArea();

	/**
	 * @param aLabel the text of the label
	 * @param pm the widths and gaps of the row
	 * @param height the height of the text area
	 * @param maxLength the longest text
	 */
	public TextAreaPanel(String aLabel, PanelMetrics pm, int height, int maxLength)
	{
		super(pm);
		label = new JLabel(aLabel);
		// Keeps the label level with the first line of text when the area is taller than one line.
		label.setVerticalAlignment(JLabel.TOP);
		label.setLabelFor(area);
		// The shortest length starts at 0; setRange can raise it later.
		area.setRange(0, maxLength);
		JScrollPane sp = new JScrollPane(area);
		// The fixed size goes on the scroll pane, not the area, so longer text scrolls. The width
		// matches the field column, and sized() keeps this height unless the metrics fix a row
		// height.
		sp.setPreferredSize(new Dimension(pm.getFieldWidth(), height));
		// With null as the third component, TriplePanel adds neither a third column nor its gap.
		setComponents(label, sp, null);
	}

	/**
	 * @param s the text, null for none
	 */
	public void setText(String s)
	{
		area.setText(s);
		// Moves the caret back to the start, so a long text is shown from its first line.
		area.setCaretPosition(0);
	}

	/**
	 * @return the text
	 */
	public String getText()
	{
		return area.getText();
	}

	/**
	 * @param b true if the text can be changed
	 */
	public void setEditable(boolean b)
	{
		area.setEditable(b);
	}

	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		label.setEnabled(b);
		area.setEnabled(b);
	}

	/**
	 * @param lmt the text whose mnemonic the label shows
	 */
	public void setDisplayedMnemonic(LocalizedMenuText lmt)
	{
		label.setDisplayedMnemonic(lmt.getMnemonic());
	}

	/**
	 * @return the preferred size of the label
	 */
	public Dimension getLabelPreferredSize()
	{
		return label.getPreferredSize();
	}

	/**
	 * @param min the shortest valid length
	 * @param max the longest length
	 */
	public void setRange(int min, int max)
	{
		area.setRange(min, max);
	}

	/** {@inheritDoc} */
	public void check() throws InvalidValueException
	{
		area.check();
	}

	/** {@inheritDoc} */
	public boolean isEmptyIsValidState()
	{
		return area.isEmptyIsValidState();
	}

	/** {@inheritDoc} */
	public void setEmptyIsValidState(boolean b)
	{
		area.setEmptyIsValidState(b);
	}
}
