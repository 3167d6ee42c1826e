package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.qr.data.DataProcessComparison;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * A panel for the different report layout editors.
 */
class LayoutEditPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 0L;

	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();
	
	LayoutComparisonEditPanel layoutComparisonEditPanel = new LayoutComparisonEditPanel();
	LayoutDevelopmentEditPanel layoutDevelopmentEditPanel = new LayoutDevelopmentEditPanel();
	LayoutPercDevelopmentEditPanel layoutPercDevelopmentEditPanel = new LayoutPercDevelopmentEditPanel();
	LayoutDevComparisonEditPanel layoutDevComparisonEditPanel = new LayoutDevComparisonEditPanel();
	/**
	 * The JButton that causes the "Visual Report Setup..." Dialog to be opened.
	 */
	private JButton btnVisualSetup = (JButton) Localizer.localizeButton(ReportDefinitionHeaderEditPanel.class,
			"bt.visual_report_setup_", new LocalizedMenuText("Visual Report Setup...", '\0', "", "", 5));
	/**
	 * The visual report setup object used by all report layout editor panels.
	 */
	private transient DataVisualReportSetup visualReportSetup;
	/**
	 * The ChangeListener to be notified when the "OK" button of the
	 * DataVisualReportSetupEditorPanel is pressed by the user.
	 */
	private ChangeListener changeListener;
	/**
	 * The parent frame to be used when creating the setup dialog.
	 */
	private JFrame parent;

	/**
	 * Constructor using the given frame as parent of the setup dialog.
	 */
	LayoutEditPanel(JFrame theParent) {
		super();
		parent = theParent;
		jbInit();
	}

	/**
	 * Constructor using the navigator as parent of the setup dialog and
	 * notifying the given listener when the setup dialog is confirmed.
	 */
	LayoutEditPanel(ChangeListener listener) {
		super();
		// With this constructor the Navigator is the dialog parent. The JFrame constructor leaves
		// changeListener null, so confirming the setup dialog then notifies nobody.
		parent = Navigator.getNavigator();
		changeListener = listener;
		jbInit();
	}

	/**
	 * Initialize the Panel
	 */
	void jbInit() {
		// The tab order is relied on by calledFromReportViewFrame, which maps report type n to tab
		// n - 1: 1 comparison, 2 development, 3 percentage development, 4 development comparison.
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.comparison", "Comparison"), layoutComparisonEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.development", "Development"), layoutDevelopmentEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.prec_development", "Percentage Development"),
				layoutPercDevelopmentEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.devel_comparison", "Development Comparison"),
				layoutDevComparisonEditPanel);
		mainEditorTabbedPane.setToolTipText("");

		// Clicking the visual setup button reaches jButtonEdit_actionPerformed through
		// actionPerformed below.
		btnVisualSetup.addActionListener(this);
		setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);
		JPanel pnlVisualSetup = new JPanel();
		pnlVisualSetup.setLayout(new FlowLayout());
		pnlVisualSetup.add(btnVisualSetup);
		add(pnlVisualSetup, BorderLayout.SOUTH);
	}

	/**
	 * @return the layoutComparisonEditPanel
	 */
	LayoutComparisonEditPanel getLayoutComparisonEditPanel() {
		return layoutComparisonEditPanel;
	}

	/**
	 * @return the layoutDevelopmentEditPanel
	 */
	LayoutDevelopmentEditPanel getLayoutDevelopmentEditPanel() {
		return layoutDevelopmentEditPanel;
	}

	/**
	 * @return the layoutPercDevelopmentEditPanel
	 */
	LayoutPercDevelopmentEditPanel getLayoutPercDevelopmentEditPanel() {
		return layoutPercDevelopmentEditPanel;
	}

	/**
	 * @return the layoutDevComparisonEditPanel
	 */
	LayoutDevComparisonEditPanel getLayoutDevComparisonEditPanel() {
		return layoutDevComparisonEditPanel;
	}

	/**
	 * 
	 * @return null in case of success, a String describing the problem if an
	 *         entry is to be changed
	 */
	String getInputValidatedMsg() {
		String text;
		// Only the development comparison panel is validated, and its message, or null, is the
		// result.
		text = getLayoutDevComparisonEditPanel().getInputValidatedMsg();
		if (text != null) {
			return text;
		}
		return null;
	}

	/**
	 * <code>actionPerformed</code> processes the action on a component.
	 */
	void jButtonEdit_actionPerformed() {
		DataVisualReportSetupEditorPanel setupPanel = new DataVisualReportSetupEditorPanel(parent);
		// Only the comparison and development panels save their layout before the setup dialog
		// opens.
		layoutComparisonEditPanel.saveLayout();
		layoutDevelopmentEditPanel.saveLayout();
		setupPanel.pack();
		// Passes whatever setVisualReportSetup last stored, which is null if it was never called.
		setupPanel.setData(visualReportSetup);
		SomeUtilities.centerDialog(setupPanel);
		setupPanel.setVisible(true);
		// The listener is called with a null event, and only when a listener was given and OK was
		// pressed.
		if ((changeListener != null) && setupPanel.isOkPressed()) {
			changeListener.stateChanged(null);
		}
		setupPanel.dispose();
	}

	void beginEdit(DataReportDefinition repDef) {
		DataProcessComparison dataProcComp = repDef.getProcessComparison();
		// The report's visual setup is attached to the comparison object before the comparison
		// panel receives it.
		dataProcComp.setDataVisualReportSetup(repDef.getVisualReportSetup());
		layoutComparisonEditPanel.setLayoutObject(dataProcComp);
		layoutDevelopmentEditPanel.setLayoutObject(repDef.getProcessDevelopment());
		layoutPercDevelopmentEditPanel.setLayoutObject(repDef.getPercDevelopment());
		layoutDevComparisonEditPanel.setLayoutObject(repDef.getProcessDevComparison());

	}

	/**
	 * Each tab's current layout object replaces the matching part of the definition. The
	 * percentage development panel throws if beginEdit never gave it a layout.
	 */
	void applyEdit(DataReportDefinition reportDefinition) {
		reportDefinition.setProcessComparison(layoutComparisonEditPanel.getLayoutObject());
		reportDefinition.setProcessDevelopment(layoutDevelopmentEditPanel.getLayoutObject());
		reportDefinition.setPercDevelopment(layoutPercDevelopmentEditPanel.getLayoutObject());
		reportDefinition.setProcessDevComparison(layoutDevComparisonEditPanel.getLayoutObject());
	}

	void setProcessIndexes(List<DataProcessIndex> selIndexes) {
		layoutComparisonEditPanel.setProcessIndexes(selIndexes);
		layoutDevelopmentEditPanel.setProcessIndexes(selIndexes);
		layoutPercDevelopmentEditPanel.setProcessIndexes(selIndexes);
		layoutDevComparisonEditPanel.setProcessIndexes(selIndexes);
	}

	/**
	 * Called by the report view frame to signal, that the report is to be
	 * displayed without any possibility to edit the definition data.
	 * 
	 * @param reportType
	 *            the type of report to be displayed
	 * @param cycleType
	 *            the cycle type of the report as determined by the initialize-
	 *            method
	 */
	void calledFromReportViewFrame(int reportType, String cycleType,
			DataReportDefinition repDef) {
		// reportType is 1-based, and values outside 1..4 return before any tab is touched.
		if ((reportType < 1)
				|| (reportType > 4)) {
			return;
		}
		// disable all subpanels except for the one related to the
		// selected index
		for (int i = 0; i < 4; i++) {
			// Enables only the tab of the given report type. For example, reportType 3 leaves just
			// tab 2 enabled.
			mainEditorTabbedPane.setEnabledAt(i, reportType == i + 1);
		}
		// Set the objects internal state depending on the type of report.
		switch (reportType) {
		case 1:
			layoutComparisonEditPanel.loadChoices(repDef.getVisualReportSetup());
			layoutComparisonEditPanel.displayLayout();
			layoutComparisonEditPanel.disablePIAddRemoveButtons();
			break;
		case 2:
			layoutDevelopmentEditPanel.loadChoices(repDef.getVisualReportSetup());
			layoutDevelopmentEditPanel.displayLayout();
			layoutDevelopmentEditPanel.cyclesChanged(repDef.getReportCycles());
			layoutDevelopmentEditPanel.calledFromReportViewFrame(cycleType);
			break;
		case 3:
			layoutPercDevelopmentEditPanel.calledFromReportViewFrame();
			break;
		case 4:
			layoutDevComparisonEditPanel.calledFromReportViewFrame();
			break;
		default:
			break;
		}
		// Converts the 1-based type to the 0-based tab index, and the range check above keeps it
		// within 0..3.
		mainEditorTabbedPane.setSelectedIndex(reportType - 1);
	}

	/**
	 * Dispose of all resources.
	 */
	void dispose() {
		// After this every field is null, so any further call on this panel throws a
		// NullPointerException.
		changeListener = null;
		layoutComparisonEditPanel.dispose();
		layoutDevelopmentEditPanel.dispose();
		layoutDevComparisonEditPanel.dispose();
		removeAll();
		mainEditorTabbedPane.removeAll();
		mainEditorTabbedPane.setUI(null);
		mainEditorTabbedPane = null;

		layoutComparisonEditPanel = null;
		layoutDevelopmentEditPanel = null;
		layoutPercDevelopmentEditPanel = null;
		layoutDevComparisonEditPanel = null;
		btnVisualSetup = null;
		parent = null;
		visualReportSetup = null;
	}

	/**
	 * Setter for property visualReportSetup.
	 * 
	 * @param newValue
	 *            New value of property visualReportSetup.
	 */
	void setVisualReportSetup(DataVisualReportSetup newValue) {
		visualReportSetup = newValue;
	}

	/**
	 * Getter for property visualReportSetup.
	 * 
	 * @return Value of property visualReportSetup.
	 */
	DataVisualReportSetup getVisualReportSetup() {
		return visualReportSetup;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		jButtonEdit_actionPerformed();
	}
}
