package com.talriro.chart.spc.configurablechart;

/**
 * Enum type modelling the three label types according to the three corresponding labels.
 * If a new use case requires another configurable label, just add a new entry in this enum.
 *
 */
public enum LabelTemplateType {
	/**
	 * TemplateEditorDialog switches over these constants in two places. A new entry needs a case
	 * in both, or the dialog throws IllegalStateException.
	 */
	CHART_WINDOW_TITLE("Chart window titles"),
	VERTICAL_CHART_LABEL("Vertical chart labels"),
	MONITOR_BUTTON_LABEL("Monitor button labels");
	
	private String titleText;
	
	/**
	 * Constructor of LabelTemplateType
	 * @param title Text for display in gui
	 */
	private LabelTemplateType(String title) {
		this.titleText = title;
	}
	
	/**
	 * Getter of title text for representation in gui
	 * @return The title text for representation in gui
	 */
	public String getTitleText() {
		return titleText;
	}
}
