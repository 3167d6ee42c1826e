/*
 * Reuses the inherited ListCondition behaviour, changing only the automation name prefix to
 * "formula_text.".
 */
package com.talriro.space.search.conditions;

public class FormulaTextCondition extends ListCondition {

	private static final long serialVersionUID = -7852432616726229037L;

	public FormulaTextCondition(String name) {
		super(name);
	}

	@Override
	public String getAutomationNamePrefix() {
		return "formula_text.";
	}
}
