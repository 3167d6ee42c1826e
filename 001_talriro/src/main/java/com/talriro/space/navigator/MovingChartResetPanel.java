package com.talriro.space.navigator;

import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A GUI component to select it reset the moving charts during
 * data import.
 *
 */
public class MovingChartResetPanel extends JPanel {
	private static final long serialVersionUID = 0L;

	private DateInputPanel pnDateInput = null;

	/**
	 * Constructor
	 */
	public MovingChartResetPanel() {
		initGui();
	}

	/**
	 * Initialize GUI.
	 */
	private void initGui() {
		JLabel lblResetDate = new JLabel(Localizer.localize(this, "label.reset_moving_chart_at",
				"Reset moving charts at"));
		lblResetDate.setAlignmentX(Component.LEFT_ALIGNMENT);

		/*
		 * Setup the date input panel.
		 */
		PanelMetrics localPm = new PanelMetrics(0, 130, 50, 5, 0);
		// The panel metrics only set up the date input's own layout; the surrounding layout comes
		// from the FlowLayout below.
		pnDateInput = new DateInputPanel(null, localPm, 4, (char) 0);
		pnDateInput.setAlignmentX(Component.LEFT_ALIGNMENT);

		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		add(lblResetDate);
		add(pnDateInput);

		/*
		 * Add a fancy titled border.
		 */
		setBorder(new TitledBorder(Localizer.localize(this, "label.moving_charts", "Moving Charts")));
	}

	/**
	 * Set the reset date value.
	 * @param resetDate The reset date value.
	 */
	public void setResetDate(Date resetDate) {
		// The value is written through the input field, while getResetDate reads it back through
		// the date panel.
		pnDateInput.getField().setValue(resetDate);
	}

	/**
	 * Get the reset date.
	 * @return The reset date as date object.
	 */
	public Date getResetDate() {
		return pnDateInput.getDate();
	}

	/**
	 * Disable or enable all fields.
	 * @param enable true if field should be enabled
	 */
	public void setAllFieldsEnabled(boolean enable) {
		// Both enabled and editable are switched so the field is fully locked or unlocked as one.
		pnDateInput.getField().setEnabled(enable);
		pnDateInput.setEditable(enable);
	}
}
