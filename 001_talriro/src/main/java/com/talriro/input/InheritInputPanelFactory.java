/*
 * Produces InheritInputPanel and TextAreaPanel rows that all use the same PanelMetrics. The
 * checkbox flag and the current validator are read at each create call, so setCheckbox and
 * createValidator affect only rows made afterwards. A row is added to the validator only when the
 * caller asks and a validator exists, with its label passed to add alongside it. disposeValidator
 * only stops future registrations.
 */
package com.talriro.input;

import com.talriro.utility.Localizer;

/**
 * Creates input rows that share one set of panel metrics, and optionally registers them with a
 * common validator.
 */
public class InheritInputPanelFactory
{
	private final PanelMetrics metrics;
	private boolean checkbox = true;
	/**
	 * Null until createValidator is called; a second call replaces it, and rows registered before
	 * stay with the earlier validator.
	 */
	private CamInputFieldValidator validator;

	/**
	 * @param pm the widths and gaps of the rows created
	 */
	public InheritInputPanelFactory(PanelMetrics pm)
	{
		metrics = pm;
	}

	/**
	 * @param b true if the rows created from now on show an inherit check box
	 */
	public void setCheckbox(boolean b)
	{
		checkbox = b;
	}

	/**
	 * Creates the validator that the rows created from now on with <code>validate</code> true are
	 * registered with.
	 * @return the validator
	 */
	public CamInputFieldValidator createValidator()
	{
		validator = new CamInputFieldValidator();
		return validator;
	}

	/** Drops the validator; rows created later are not registered. */
	public void disposeValidator()
	{
		validator = null;
	}

	/**
	 * @param type the type of the input, see {@link InheritInputPanel}
	 * @param label the text of the label
	 * @return a new row
	 */
	public InheritInputPanel create(int type, String label)
	{
		// Rows made this way are never registered, even when a validator exists.
		return create(type, label, false);
	}

	/**
	 * @param type the type of the input, see {@link InheritInputPanel}
	 * @param label the text of the label
	 * @param validate true to register the row with the validator, if one was created
	 * @return a new row
	 */
	public InheritInputPanel create(int type, String label, boolean validate)
	{
		// The inherit box text comes from this factory's own localization key, not from
		// InheritInputPanel's.
		InheritInputPanel p = new InheritInputPanel(label, Localizer.localize(InheritInputPanelFactory.class, "cb.inherit", "Inherit"), metrics, type,
			checkbox);
		if (validate && validator != null)
			validator.add(p, label);
		return p;
	}

	/**
	 * @param type the type of the input, see {@link InheritInputPanel}
	 * @param label the text of the label
	 * @param max the largest value, or the longest text
	 * @param validate true to register the row with the validator, if one was created
	 * @return a new row
	 */
	public InheritInputPanel create(int type, String label, int max, boolean validate)
	{
		// The minimum is 0, so for a STRING row an empty text is valid.
		return create(type, label, 0, max, validate);
	}

	/**
	 * @param type the type of the input, see {@link InheritInputPanel}
	 * @param label the text of the label
	 * @param min the smallest value, or the shortest text
	 * @param max the largest value, or the longest text
	 * @param validate true to register the row with the validator, if one was created
	 * @return a new row
	 */
	public InheritInputPanel create(int type, String label, double min, double max, boolean validate)
	{
		InheritInputPanel p = create(type, label, validate);
		// The range is applied after registration, to a row the validator already holds.
		p.applyRange(min, max);
		return p;
	}

	/**
	 * @param label the text of the label
	 * @param height the height of the text area
	 * @param maxLength the longest text
	 * @return a new text area row
	 */
	public TextAreaPanel createTextAreaPanel(String label, int height, int maxLength)
	{
		// Rows made this way are not registered with the validator.
		return createTextAreaPanel(label, height, maxLength, false);
	}

	/**
	 * @param label the text of the label
	 * @param height the height of the text area
	 * @param maxLength the longest text
	 * @param validate true to register the row with the validator, if one was created
	 * @return a new text area row
	 */
	public TextAreaPanel createTextAreaPanel(String label, int height, int maxLength, boolean validate)
	{
		TextAreaPanel p = new TextAreaPanel(label, metrics, height, maxLength);
		if (validate && validator != null)
			validator.add(p, label);
		return p;
	}
}
