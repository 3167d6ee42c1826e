/*
 * Edits a LimitTable of control limits, alarm limits, fixed-limit flags, offsets and variance
 * components for a family of SPC charts, together with an external spec pair, in a Swing panel
 * with three tabs under a strip of master, variable sample size and inherit controls. Every
 * editable component reports to one shared ActionListener that calls synchronizeActions. That
 * method identifies the source component, writes the change into limitTable (mostly through index
 * lookups in three hashtables), recalculates where needed and calls updateGui. updateGui then
 * rewrites every field value and editability flag from the table. setParentLimits and
 * setInheritLimits have to come before setLimits, which reads both, and getLimits, getExternalSpec
 * and getInputValidatedMsg read the result back.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.errcod.ErrorCode;
import com.talriro.input.CamCheckBox;
import com.talriro.input.CamDouble;
import com.talriro.input.CamDoubleInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableCounter;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.ShapedDoubleCellRenderer;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ExternalSpec;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Keeps two views of the limits. limitTable is the table being shown and edited.
 * originalLimitTable holds the panel's own table while the inherit box swaps in parentLimitTable.
 * The read-only, query, attributive and np flags are plain fields that updateGui and
 * setAllFieldsEnabled consult, so a change to them shows only on the next call of either.
 */
public class ControlLimitsEditPanel2 extends JPanel {
	

	
private static Logger log4j  = Logger.getLogger(ControlLimitsEditPanel2.class);

private static final long serialVersionUID = 0L;

	/**
	 * Shared checkbox captions: "Disabled" marks a limit as switched off, "Fixed" marks a fixed
	 * limit, and "Inherit" is used by both inherit boxes. They are static, so they are localized
	 * once when the class loads.
	 */
	private static final LocalizedMenuText LMT_DISABLED = Localizer.localizeMenu(ControlLimitsEditPanel2.class, 
	                                                                             "cb.disabled", "Disabled", (char)0, "", "", 7);
	private static final LocalizedMenuText LMT_FIXED    = Localizer.localizeMenu(ControlLimitsEditPanel2.class, 
                                                                                 "cb.fixed", "Fixed", (char)0, "", "", 7);
	private static final LocalizedMenuText LMT_INHERIT  = Localizer.localizeMenu(ControlLimitsEditPanel2.class, 
                                                                                 "cb.inherit", "Inherit", (char)0, "", "", 7);
													
	/**
	 * Fixed sizes of the Disabled and Fixed boxes in every row. The constructor builds the width
	 * of the external spec spacer from these values, so changing them also moves that block.
	 */
	private static final Dimension DIM_CB_LIM_ENABLE = new Dimension(85, 21);
	private static final Dimension DIM_CB_ENG_ENABLE = new Dimension(60, 21);
	
	/**
	 * Set only by the constructor. In query mode FxsPanel leaves out the variable sample size box
	 * and button, and setNormalizationMode only records the mode.
	 */
	private boolean forQuery = false;

	/**
	 * The table that every field reads from and writes to. setLimits replaces it with a clone.
	 * Ticking the inherit box points it at parentLimitTable itself, so while inheriting, edits and
	 * recalculations reach the parent object.
	 */
	private LimitTable limitTable       		= new LimitTable();
	private LimitTable parentLimitTable		    = null;
	/**
	 * The panel's own table, set aside while inherit is on so that clearing the box can restore
	 * it. Right after setLimits it is the same object as limitTable.
	 */
	private LimitTable originalLimitTable        = new LimitTable();
	/**
	 * Mirrors the inherit state as last set by the inherit branch of synchronizeActions or by
	 * setInheritLimits. setLimits, updateGui, areAllLimitsZero and setNormalizationMode branch on
	 * it.
	 */
	private boolean    isInheritLimits			= false;
	/**
	 * The panel's own external spec. The inherit spec branch of synchronizeActions saves it before
	 * it shows parentExtSpec, and shows it again when the box is cleared.
	 */
	private ExternalSpec extSpec				= new ExternalSpec();
	private ExternalSpec parentExtSpec;

	// External spec panel
	CamCheckBox cbInheritExtSpecs;
	/**
	 * External spec inputs with their Disabled boxes. A ticked Disabled box means the limit is
	 * off, so getExternalSpec and the inherit branch pass the negated box state as the enabled
	 * flag.
	 */
	CamDoubleInputField nfUslExt;
	CamDoubleInputField nfLslExt;
	CamCheckBox cbUslExtDis;
	CamCheckBox cbLslExtDis;
	/**
	 * Container of the external spec block. hideExtSpec hides it, and getInputValidatedMsg skips
	 * the external spec checks while it is hidden.
	 */
	private JPanel pnlExtSpec          			= new JPanel();
	
	/**
	 * True when the current limit table has more than one entry. setLimits recomputes it, and so
	 * do the inherit and variable sample size branches of synchronizeActions. updateGui and the
	 * FXS button depend on it.
	 */
	private boolean fxsEntriesAvailable			= false;
	/**
	 * Set by setFxsCanBeEnabled. updateGui treats variable limits as active only when this flag,
	 * fxsEntriesAvailable and the table's own use-fxs flag are all true.
	 */
	private boolean fxsStatSetupAllowsFxs       = false;
	
	 /**
	  * Background for fields that show normal sample size values while variable limits are active.
	  * The variable limits dialog also uses it for the row of the normal sample size.
	  */
	 static final Color normalSampleSizeColor     = java.awt.SystemColor.info;
	
	 /**
	  * Background of ordinary limit cells in the variable limits dialog.
	  */
	 static final java.awt.Color backgroundColor  = java.awt.SystemColor.window;

	/**
	 * One block per chart and limit kind. The Values blocks carry upper, center and lower control
	 * limits, and the Alarm blocks carry only upper and lower. createComponentHashMaps maps their
	 * fields and boxes to table indices.
	 */
	private LimitPanelWorker pnlMeanValues    = null;
	private LimitPanelWorker pnlRawValues     = null;
	private LimitPanelWorker pnlSigmaValues   = null;
	private LimitPanelWorker pnlRangeValues   = null;
	private LimitPanelWorker pnlMeanAlarm     = null;
	private LimitPanelWorker pnlRawAlarm      = null;
	private LimitPanelWorker pnlSigmaAlarm    = null;
	private LimitPanelWorker pnlRangeAlarm    = null;
	private LimitPanelWorker pnlEwmaMvValues  = null;
	private LimitPanelWorker pnlEwmaSValues   = null;
	private LimitPanelWorker pnlEwmaRValues   = null;
	private LimitPanelWorker pnlMaValues      = null;
	private LimitPanelWorker pnlMsValues      = null;

	/**
	 * Bordered chart containers. setSetup titles them with chart labels.
	 */
	private JPanel pnlMean = new JPanel();
	private JPanel pnlRaw  = new JPanel();
	private JPanel pnlSigma = new JPanel();
	private JPanel pnlRange = new JPanel();
	private JPanel pnlEwmaM = new JPanel();
	private JPanel pnlMa    = new JPanel();
	
	/**
	 * The strip above the tabs: master Disabled box, variable sample size box, variable limits
	 * button and inherit box.
	 */
	private FxsPanel pnlFxs = null;
	private VarianceComponentsPanel pnlVarComp = null;

	/**
	 * Offset inputs under the mean, EWMA mean and MA limit blocks. Each field has its own setter
	 * branch in synchronizeActions, and updateGui fills and locks them.
	 */
	private OffsetsPanel pnlMvOffset = null;
	private OffsetsPanel pnlEwmaMvOffset = null;
	private OffsetsPanel pnlMaMvOffset = null;

	/**
	 * Independent and dependent limits form one button group. Both map to enable index 5, and
	 * synchronizeActions stores true there only when the independent button fired.
	 */
	private JRadioButton rbStaticLimits  = (JRadioButton)Localizer.localizeButton(this, "rb.independent_limits", new LocalizedMenuText("Independent limits", (char)0, "", "", 6));
	
	private JRadioButton rbDynamicLimits = (JRadioButton)Localizer.localizeButton(this, "rb.dependent_limits", new LocalizedMenuText("Dependent limits", (char)0, "", "", 6));

	/**
	 * The single listener attached to every editable component of this panel and its nested
	 * panels. dispose detaches it from the blocks and radio buttons and then drops the reference.
	 */
	transient ActionListener limitsActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			synchronizeActions(event);
		}
	};
	
	/**
	 * Guard that makes synchronizeActions ignore events arriving while another event is being
	 * handled, including events raised by its own updates. It is static, so all instances of this
	 * panel share it.
	 */
	private static boolean isSynchronisingAction = false;

	/**
	 * Layout spacing in pixels: the gap between the radio buttons, the height of their strip, and
	 * the width of number fields.
	 */
	private  static final int DISTANCE = 15;
	private static final int HEIGHT_FIXED_LIMITS = 30;
	private static final int INPUT_FIELD_WIDTH = 90;
	
	 /**
	  * Minimum and preferred size of every number input. Its width also enters the spacer width of
	  * the external spec block.
	  */
	 static Dimension dimNumberField = new Dimension( INPUT_FIELD_WIDTH, 21 );

	private static final int LEFT_RIGHT_COLUMN_DISTANCE = 10;
	
	/**
	 * Lookups from a component to the index it passes to the limit table. valueComponents feeds
	 * valueChanged, engComponents feeds engLimitChanged, and limComponents feeds setLimitEnableAt.
	 * The three index spaces are separate, so one number can name different limits in different
	 * tables.
	 */
	private Hashtable<CamDoubleInputField, Short> valueComponents = new Hashtable<CamDoubleInputField, Short>();
	private Hashtable<CamCheckBox, Short> engComponents = new Hashtable<CamCheckBox, Short>();
	private Hashtable<JToggleButton, Short> limComponents = new Hashtable<JToggleButton, Short>();

	 static final Dimension dimCheckBox           = new Dimension( 30, 21 );
	 static final Dimension distDblEditors        = new Dimension( 0, 5 );
	
	/**
	 * Only NORMALIZED_TO_CL changes behaviour here. In that mode updateGui locks the mean, sigma,
	 * range and raw control limit blocks and the mean offsets.
	 */
	private NormalizationMode normalizationMode = NormalizationMode.NOT_NORMALIZED;
	
	/**
	 * When true, setAllFieldsEnabled keeps the raw, sigma, range and EWMA S and R blocks locked,
	 * and updateGui leaves their Fixed boxes as they are.
	 */
	private boolean attributive = false;
	/**
	 * Marks an np chart. For such charts, while variable limits are active, the mean center is
	 * shown and entered multiplied by the normal sample size.
	 */
	private boolean npChart = false;
	
	/**
	 * Set by setSetup and null before it. getInputValidatedMsg passes it on as it is, and
	 * areAllLimitsZero calls it to name a chart.
	 */
	private SpcChartSetup setup = null;

	private javax.swing.JTabbedPane tabbedPanes = new javax.swing.JTabbedPane();
	
	/**
	 * Set by setReadOnly and never cleared here. When true, setAllFieldsEnabled forces false and
	 * updateGui locks everything at its end.
	 */
	private boolean readOnly = false;

	/**
	 * Lets number fields stretch horizontally while keeping their height.
	 */
	static final Dimension INPUT_FIELD_MAX_SIZE = new Dimension(Short.MAX_VALUE, 21);

	/**
	 * Label column ids. resizeLabels widens all labels that share an id to the same width, so
	 * their input fields line up.
	 */
	private static final String COL_LOCATION1 = "Location1";
	private static final String COL_LOCATION2 = "Location2";
	private static final String COL_VARIATION1 = "Variation1";
	private static final String COL_VARIATION2 = "Variation2";
	private static final String COL_EWMA1 = "Ewma1";
	private static final String COL_EWMA2 = "Ewma2";
	
	/**
	 * Static registry of label columns, filled while the nested panels are built. Each constructor
	 * clears it first, so it holds only the labels of the panel built most recently.
	 */
	private static Hashtable<String, List<JLabel>> labelColumns = new Hashtable<String, List<JLabel>>();
	
	/**
	 * Package-private shortcut for a panel that is not used for queries.
	 */
	ControlLimitsEditPanel2() {
		this(false);
	}

	public ControlLimitsEditPanel2(boolean isForQuery) {
		forQuery = isForQuery;
		// Clears labels left from any earlier instance, so that resizeLabels below sizes only this
		// panel's labels.
		labelColumns.clear();
		
		JPanel pnlLocation  = new JPanel();
		JPanel pnlVariation = new JPanel();

		JPanel pnlMoving       = new JPanel();
		JPanel pnlMovingRight  = new JPanel();
		JPanel pnlMovingLeft   = new JPanel();
			
		// The offset, variance and FXS panels are built first. FxsPanel and
		// VarianceComponentsPanel read getLimits() in their constructors, which at this point
		// returns the empty LimitTable created with the field.
		pnlMvOffset = new OffsetsPanel(COL_LOCATION1);
		pnlEwmaMvOffset = new OffsetsPanel(COL_EWMA1);
		pnlMaMvOffset = new OffsetsPanel(COL_EWMA2);
		pnlVarComp  = new VarianceComponentsPanel();	
		pnlFxs      = new FxsPanel();

		BorderLayout mainPanelLayout = new BorderLayout();
		setLayout(mainPanelLayout);

		// Each block gets the shared listener and a label column id. First-column blocks of a tab
		// share the ids ending in 1, and second-column blocks share those ending in 2, so labels
		// line up per column.
		pnlMeanValues    = new LimitPanelWorker(false, limitsActionListener, COL_LOCATION1);
		pnlRawValues     = new LimitPanelWorker(false, limitsActionListener, COL_LOCATION1);
		pnlSigmaValues   = new LimitPanelWorker(false, limitsActionListener, COL_VARIATION1);
		pnlRangeValues   = new LimitPanelWorker(false, limitsActionListener, COL_VARIATION1);
		pnlMeanAlarm     = new LimitPanelWorker(true,  limitsActionListener, COL_LOCATION2);
		pnlRawAlarm      = new LimitPanelWorker(true,  limitsActionListener, COL_LOCATION2);
		pnlSigmaAlarm    = new LimitPanelWorker(true,  limitsActionListener, COL_VARIATION2);
		pnlRangeAlarm    = new LimitPanelWorker(true,  limitsActionListener, COL_VARIATION2);
		pnlEwmaMvValues  = new LimitPanelWorker(false, limitsActionListener, COL_EWMA1);
		pnlMaValues      = new LimitPanelWorker(false, limitsActionListener, COL_EWMA2);
		pnlEwmaSValues   = new LimitPanelWorker(false, limitsActionListener, COL_EWMA1);
		pnlEwmaRValues   = new LimitPanelWorker(false, limitsActionListener, COL_EWMA1);
		pnlMsValues      = new LimitPanelWorker(false, limitsActionListener, COL_EWMA2);

		// Must run after every block exists, because it uses their fields and boxes as keys.
		createComponentHashMaps();
		
		pnlMeanValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlMeanAlarm.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlRawValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlRawAlarm.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlSigmaValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlSigmaAlarm.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlRangeValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlRangeAlarm.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlEwmaMvValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlEwmaSValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlEwmaRValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlMaValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlMsValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		pnlMvOffset.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlEwmaMvOffset.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlMaMvOffset.setAlignmentX(Component.LEFT_ALIGNMENT);

		Dimension distanceX = new Dimension(10, 0);
		Dimension distanceY = new Dimension(0, 8);
		
		// Location charts tab

		pnlLocation.setLayout(new BoxLayout(pnlLocation, BoxLayout.Y_AXIS));
		
		// Location tab: mean limits above their offsets on the left, mean alarms on the right,
		// then the raw pair, then the external spec block.
		JPanel pnlMean1 = new JPanel();
		pnlMean1.setLayout(new BoxLayout(pnlMean1, BoxLayout.Y_AXIS));
		pnlMean1.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlMean1.add(pnlMeanValues);
		pnlMean1.add(Box.createRigidArea(distanceY));
		pnlMean1.add(pnlMvOffset);
		
		JPanel pnlMean2 = new JPanel();
		pnlMean2.setLayout(new BoxLayout(pnlMean2, BoxLayout.Y_AXIS));
		pnlMean2.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlMean2.add(pnlMeanAlarm);
		pnlMean2.add(Box.createRigidArea(distanceY));
		
		pnlMean.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlMean.setLayout(new BoxLayout(pnlMean, BoxLayout.X_AXIS));
		pnlMean.add(pnlMean1);
		pnlMean.add(Box.createRigidArea(distanceX));
		pnlMean.add(pnlMean2);
		
		pnlLocation.add(pnlMean);

		JPanel pnlRaw1 = new JPanel();
		pnlRaw1.setLayout(new BoxLayout(pnlRaw1, BoxLayout.Y_AXIS));
		pnlRaw1.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlRaw1.add(pnlRawValues);
		
		JPanel pnlRaw2 = new JPanel();
		pnlRaw2.setLayout(new BoxLayout(pnlRaw2, BoxLayout.Y_AXIS));
		pnlRaw2.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlRaw2.add(pnlRawAlarm);
		
		pnlRaw.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlRaw.setLayout(new BoxLayout(pnlRaw, BoxLayout.X_AXIS));
		pnlRaw.add(pnlRaw1);
		pnlRaw.add(Box.createRigidArea(distanceX));
		pnlRaw.add(pnlRaw2);
		
		pnlLocation.add(pnlRaw);

		// External spec
		pnlExtSpec.setLayout(new BoxLayout(pnlExtSpec, BoxLayout.X_AXIS));
		pnlExtSpec.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlExtSpec.setAlignmentY(Component.TOP_ALIGNMENT);
		
		JPanel pnlExtSpec3 = new JPanel(); 
		pnlExtSpec3.setLayout(new BoxLayout(pnlExtSpec3, BoxLayout.Y_AXIS));
		
		// The inherit spec box goes through synchronizeActions, which switches the shown values
		// between extSpec and parentExtSpec.
		cbInheritExtSpecs = new CamCheckBox(LMT_INHERIT.getLabel());
		cbInheritExtSpecs.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlExtSpec3.add(cbInheritExtSpecs);
		cbInheritExtSpecs.addActionListener(limitsActionListener);
		
		LocalizedMenuText lmtUSLext = Localizer.localizeMenu(ControlLimitsEditPanel2.class, "ext.spec.usl", "USL(ext)", (char)0, "", "", 7);
		nfUslExt = new CamDoubleInputField();
		cbUslExtDis = new CamCheckBox(LMT_DISABLED.getLabel());
		JLabel lblUslExt = new JLabel(lmtUSLext.getLabel());
		// External spec rows reuse createLimitPanel without a Fixed box, so each row has a label,
		// a value field and a Disabled box. The listener is attached inside that method.
		JPanel pnlUslExt = createLimitPanel(lblUslExt, nfUslExt, cbUslExtDis, null, limitsActionListener);
		addLabelToColumn(lblUslExt, COL_LOCATION1);
		pnlUslExt.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlExtSpec3.add(pnlUslExt);
		
		LocalizedMenuText lmtLSLext = Localizer.localizeMenu(ControlLimitsEditPanel2.class, "ext.spec.lsl", "LSL(ext)", (char)0, "", "", 7);
		nfLslExt = new CamDoubleInputField();
		cbLslExtDis = new CamCheckBox(LMT_DISABLED.getLabel());
		JLabel lblLslExt = new JLabel(lmtLSLext.getLabel());
		JPanel pnlLslExt = createLimitPanel(lblLslExt, nfLslExt, cbLslExtDis, null, limitsActionListener);
		addLabelToColumn(lblLslExt, COL_LOCATION1);
		pnlLslExt.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlExtSpec3.add(Box.createRigidArea(distDblEditors));
		pnlExtSpec3.add(pnlLslExt);
		pnlExtSpec3.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		LocalizedMenuText lmtExtSpec = Localizer.localizeMenu(ControlLimitsEditPanel2.class, "ext.spec", "External Spec",
                (char)0, "", "", 7);
		pnlExtSpec3.setBorder(new TitledBorder(lmtExtSpec.getLabel()));
		pnlExtSpec.add(pnlExtSpec3);
		JPanel pnl1 = new JPanel();
		pnl1.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Runs after every label has been registered, because the spacer width below reads the
		// already widened preferred width of the first label in the second location column.
		resizeLabels();
		// The spacer equals two Fixed widths, one Disabled width, one label, one number field and
		// 25 pixels. With a widened label 43 pixels wide, the result is 60*2 + 85 + 43 + 90 + 25 =
		// 363 pixels, which keeps the external spec block in the first column.
		int w = (int) (
				  DIM_CB_ENG_ENABLE.getWidth() * 2 
				+ DIM_CB_LIM_ENABLE.getWidth() 
				+ labelColumns.get(COL_LOCATION2).get(0).getPreferredSize().getWidth()
				+ dimNumberField.getWidth()
				+ 25);
		pnlExtSpec.add(Box.createHorizontalGlue());		
		pnlExtSpec.add(Box.createRigidArea(new Dimension(w, 0)));
		
		
		pnlLocation.add(pnlExtSpec);
		
		// End Location charts tab
		
		// Variation charts tab
		pnlVariation.setLayout(new BoxLayout(pnlVariation, BoxLayout.Y_AXIS));
		
		// Variation tab: sigma limits beside sigma alarms, then range limits beside range alarms.
		JPanel pnlSigma1 = new JPanel();
		pnlSigma1.setLayout(new BoxLayout(pnlSigma1, BoxLayout.Y_AXIS));
		pnlSigma1.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlSigma1.add(pnlSigmaValues);
		
		JPanel pnlSigma2 = new JPanel();
		pnlSigma2.setLayout(new BoxLayout(pnlSigma2, BoxLayout.Y_AXIS));
		pnlSigma2.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlSigma2.add(pnlSigmaAlarm);
		
		pnlSigma.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlSigma.setLayout(new BoxLayout(pnlSigma, BoxLayout.X_AXIS));
		pnlSigma.add(pnlSigma1);
		pnlSigma.add(Box.createRigidArea(distanceX));
		pnlSigma.add(pnlSigma2);
		
		pnlVariation.add(pnlSigma);


		JPanel pnlRange1 = new JPanel();
		pnlRange1.setLayout(new BoxLayout(pnlRange1, BoxLayout.Y_AXIS));
		pnlRange1.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlRange1.add(pnlRangeValues);
		
		JPanel pnlRange2 = new JPanel();
		pnlRange2.setLayout(new BoxLayout(pnlRange2, BoxLayout.Y_AXIS));
		pnlRange2.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlRange2.add(pnlRangeAlarm);
		
		pnlRange.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlRange.setLayout(new BoxLayout(pnlRange, BoxLayout.X_AXIS));
		pnlRange.add(pnlRange1);
		pnlRange.add(Box.createRigidArea(distanceX));
		pnlRange.add(pnlRange2);

		pnlVariation.add(pnlRange);
		
		// End Variation charts tab
		
		// Moving charts tab
		
		pnlMovingRight.setLayout(new BoxLayout(pnlMovingRight, BoxLayout.Y_AXIS));
		
		// Moving tab, right column: MA limits above their offsets, then the MS limits, then the
		// variance components block.
		pnlMa.setLayout(new BoxLayout(pnlMa, BoxLayout.Y_AXIS));
		pnlMa.add(pnlMaValues);
		pnlMa.add(Box.createRigidArea(distanceY));
		pnlMa.add(pnlMaMvOffset);
		pnlMovingRight.add(pnlMa);
		
		pnlMovingRight.add(Box.createRigidArea(distanceY));
		pnlMovingRight.add(pnlMsValues);
		pnlMovingRight.add(Box.createRigidArea(distanceY));
		pnlMovingRight.add(pnlVarComp);

		pnlMovingLeft.setLayout(new BoxLayout(pnlMovingLeft, BoxLayout.Y_AXIS));
		
		// Left column: EWMA mean limits above their offsets, then the EWMA S and EWMA R limits.
		pnlEwmaM.setLayout(new BoxLayout(pnlEwmaM, BoxLayout.Y_AXIS));
		pnlEwmaM.add(pnlEwmaMvValues);
		pnlEwmaM.add(Box.createRigidArea(distanceY));
		pnlEwmaM.add(pnlEwmaMvOffset);
		pnlMovingLeft.add(pnlEwmaM);
		
		pnlMovingLeft.add(Box.createRigidArea(distanceY));
		pnlMovingLeft.add(pnlEwmaSValues);
		
		pnlMovingLeft.add(Box.createRigidArea(distanceY));
		pnlMovingLeft.add(pnlEwmaRValues);
		
		
		JPanel pnlMovingLimits = new JPanel();
		pnlMovingLimits.setLayout(new BoxLayout(pnlMovingLimits, BoxLayout.X_AXIS));
		pnlMovingLimits.add(pnlMovingLeft);
		pnlMovingLimits.add(Box.createRigidArea(new Dimension(LEFT_RIGHT_COLUMN_DISTANCE, 0)));
		pnlMovingLimits.add(pnlMovingRight);
		pnlMovingLimits.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		
		JPanel pnlMovingTop = new JPanel();
		pnlMovingTop.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Gives the strip with the two radio buttons a preferred height of HEIGHT_FIXED_LIMITS.
		pnlMovingTop.setPreferredSize(new Dimension(150, HEIGHT_FIXED_LIMITS));
		pnlMovingTop.setLayout(new BoxLayout(pnlMovingTop, BoxLayout.X_AXIS));
		JPanel pnFixedLimits = new JPanel();
		pnFixedLimits.setLayout(new BoxLayout(pnFixedLimits, BoxLayout.X_AXIS));
		pnFixedLimits.add(rbStaticLimits);
		pnFixedLimits.add(Box.createRigidArea(new Dimension(DISTANCE, 0)));
		pnFixedLimits.add(rbDynamicLimits);
		
		// Both buttons report to synchronizeActions, which maps either one to enable index 5.
		rbDynamicLimits.addActionListener(limitsActionListener);
		rbStaticLimits.addActionListener(limitsActionListener);
		
		ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(rbStaticLimits);
		rbGroup.add(rbDynamicLimits);
		// Dependent limits is only the starting choice. updateGui later selects the button that
		// matches enable index 5 of the table.
		rbDynamicLimits.setSelected(true);
		pnlMovingTop.add(pnFixedLimits);
		pnlMovingTop.add(Box.createRigidArea(new Dimension(150, HEIGHT_FIXED_LIMITS)));
		
		pnlMoving.setLayout(new BoxLayout(pnlMoving, BoxLayout.Y_AXIS));
		pnlMoving.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		pnlMoving.add(pnlMovingTop);
		pnlMoving.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlMoving.add(pnlMovingLimits);
				
		// End Moving charts tab
		
		pnlFxs.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlLocation.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlVariation.setAlignmentX(Component.LEFT_ALIGNMENT);

		pnlMovingRight.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlMovingRight.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlMovingLeft.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlMovingLeft.setAlignmentY(Component.TOP_ALIGNMENT);
		pnlVarComp.setAlignmentX(Component.LEFT_ALIGNMENT);

		tabbedPanes.addTab(Localizer.localize(this, "label.location_charts", "Location Charts"), pnlLocation);
		tabbedPanes.addTab(Localizer.localize(this, "label.variation_charts", "Variation Charts"), pnlVariation);
		tabbedPanes.addTab(Localizer.localize(this, "label.moving_charts", "Moving Charts"), pnlMoving);

		// The FXS strip sits above the tabs, so its master and inherit boxes act on all three
		// tabs.
		add(pnlFxs, BorderLayout.NORTH);
		add(tabbedPanes, BorderLayout.CENTER);
		
		setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
	}
	
	/**
	 * Builds the lookups that synchronizeActions uses. For control limit blocks a value field and
	 * its Fixed box share one index from 0 to 26. Alarm blocks use different numbers in each
	 * table: 33 to 40 for values, 27 to 34 for Fixed boxes and 29 to 36 for Disabled boxes.
	 * updateGui reads enable[] and engLimit[] with the same numbers, so any change here must be
	 * made there as well.
	 */
	private void createComponentHashMaps() {
		valueComponents.put(pnlMeanValues.nfLowerLimit, (short) 0);
		valueComponents.put(pnlMeanAlarm.nfLowerLimit, (short) 33);
		valueComponents.put(pnlMeanValues.nfCenterLimit, (short) 1);
		valueComponents.put(pnlMeanAlarm.nfUpperLimit, (short) 34);
		valueComponents.put(pnlMeanValues.nfUpperLimit, (short) 2);
		valueComponents.put(pnlRawValues.nfLowerLimit, (short) 3);
		valueComponents.put(pnlRawAlarm.nfLowerLimit, (short) 35);
		valueComponents.put(pnlRawValues.nfCenterLimit, (short) 4);
		valueComponents.put(pnlRawAlarm.nfUpperLimit, (short) 36);
		valueComponents.put(pnlRawValues.nfUpperLimit, (short) 5);
		valueComponents.put(pnlSigmaValues.nfLowerLimit, (short) 6);
		valueComponents.put(pnlSigmaAlarm.nfLowerLimit, (short) 37);
		valueComponents.put(pnlSigmaValues.nfCenterLimit, (short) 7);
		valueComponents.put(pnlSigmaAlarm.nfUpperLimit, (short) 38);
		valueComponents.put(pnlSigmaValues.nfUpperLimit, (short) 8);
		valueComponents.put(pnlRangeValues.nfLowerLimit, (short) 9);
		valueComponents.put(pnlRangeAlarm.nfLowerLimit, (short) 39);
		valueComponents.put(pnlRangeValues.nfCenterLimit, (short) 10);
		valueComponents.put(pnlRangeAlarm.nfUpperLimit, (short) 40);
		valueComponents.put(pnlRangeValues.nfUpperLimit, (short) 11);
		valueComponents.put(pnlEwmaMvValues.nfLowerLimit, (short) 12);
		valueComponents.put(pnlEwmaMvValues.nfCenterLimit, (short) 13);
		valueComponents.put(pnlEwmaMvValues.nfUpperLimit, (short) 14);
		valueComponents.put(pnlMaValues.nfLowerLimit, (short) 15);
		valueComponents.put(pnlMaValues.nfCenterLimit, (short) 16);
		valueComponents.put(pnlMaValues.nfUpperLimit, (short) 17);
		valueComponents.put(pnlEwmaSValues.nfLowerLimit, (short) 18);
		valueComponents.put(pnlEwmaSValues.nfCenterLimit, (short) 19);
		valueComponents.put(pnlEwmaSValues.nfUpperLimit, (short) 20);
		valueComponents.put(pnlEwmaRValues.nfLowerLimit, (short) 21);
		valueComponents.put(pnlEwmaRValues.nfCenterLimit, (short) 22);
		valueComponents.put(pnlEwmaRValues.nfUpperLimit, (short) 23);
		valueComponents.put(pnlMsValues.nfLowerLimit, (short) 24);
		valueComponents.put(pnlMsValues.nfCenterLimit, (short) 25);
		valueComponents.put(pnlMsValues.nfUpperLimit, (short) 26);

		engComponents.put(pnlMeanValues.cbLowerEngLimitEnable, (short) 0);
		engComponents.put(pnlMeanAlarm.cbLowerEngLimitEnable, (short) 27);
		engComponents.put(pnlMeanValues.cbCenterEngLimitEnable, (short) 1);
		engComponents.put(pnlMeanAlarm.cbUpperEngLimitEnable, (short) 28);
		engComponents.put(pnlMeanValues.cbUpperEngLimitEnable, (short) 2);
		engComponents.put(pnlRawValues.cbLowerEngLimitEnable, (short) 3);
		engComponents.put(pnlRawAlarm.cbLowerEngLimitEnable, (short) 29);
		engComponents.put(pnlRawValues.cbCenterEngLimitEnable, (short) 4);
		engComponents.put(pnlRawAlarm.cbUpperEngLimitEnable, (short) 30);
		engComponents.put(pnlRawValues.cbUpperEngLimitEnable, (short) 5);
		engComponents.put(pnlSigmaValues.cbLowerEngLimitEnable, (short) 6);
		engComponents.put(pnlSigmaAlarm.cbLowerEngLimitEnable, (short) 31);
		engComponents.put(pnlSigmaValues.cbCenterEngLimitEnable, (short) 7);
		engComponents.put(pnlSigmaAlarm.cbUpperEngLimitEnable, (short) 32);
		engComponents.put(pnlSigmaValues.cbUpperEngLimitEnable, (short) 8);
		engComponents.put(pnlRangeValues.cbLowerEngLimitEnable, (short) 9);
		engComponents.put(pnlRangeAlarm.cbLowerEngLimitEnable, (short) 33);
		engComponents.put(pnlRangeValues.cbCenterEngLimitEnable, (short) 10);
		engComponents.put(pnlRangeAlarm.cbUpperEngLimitEnable, (short) 34);
		engComponents.put(pnlRangeValues.cbUpperEngLimitEnable, (short) 11);
		engComponents.put(pnlEwmaMvValues.cbLowerEngLimitEnable, (short) 12);
		engComponents.put(pnlEwmaMvValues.cbCenterEngLimitEnable, (short) 13);
		engComponents.put(pnlEwmaMvValues.cbUpperEngLimitEnable, (short) 14);
		engComponents.put(pnlMaValues.cbLowerEngLimitEnable, (short) 15);
		engComponents.put(pnlMaValues.cbCenterEngLimitEnable, (short) 16);
		engComponents.put(pnlMaValues.cbUpperEngLimitEnable, (short) 17);
		engComponents.put(pnlEwmaSValues.cbLowerEngLimitEnable, (short) 18);
		engComponents.put(pnlEwmaSValues.cbCenterEngLimitEnable, (short) 19);
		engComponents.put(pnlEwmaSValues.cbUpperEngLimitEnable, (short) 20);
		engComponents.put(pnlEwmaRValues.cbLowerEngLimitEnable, (short) 21);
		engComponents.put(pnlEwmaRValues.cbCenterEngLimitEnable, (short) 22);
		engComponents.put(pnlEwmaRValues.cbUpperEngLimitEnable, (short) 23);
		engComponents.put(pnlMsValues.cbLowerEngLimitEnable, (short) 24);
		engComponents.put(pnlMsValues.cbCenterEngLimitEnable, (short) 25);
		engComponents.put(pnlMsValues.cbUpperEngLimitEnable, (short) 26);

		// The master box maps to enable index 9, which updateGui reads as masterFlag. Both radio
		// buttons share index 5.
		limComponents.put(pnlFxs.cbLimitMasterFlag, (short) 9);
		limComponents.put(rbStaticLimits, (short) 5);
		limComponents.put(rbDynamicLimits, (short) 5);
		limComponents.put(pnlMeanValues.cbLowerLimitEnable, (short) 0);
		limComponents.put(pnlMeanAlarm.cbLowerLimitEnable, (short) 29);
		limComponents.put(pnlMeanValues.cbCenterLimitEnable, (short) 6);
		limComponents.put(pnlMeanAlarm.cbUpperLimitEnable, (short) 30);
		limComponents.put(pnlMeanValues.cbUpperLimitEnable, (short) 1);
		limComponents.put(pnlRawValues.cbLowerLimitEnable, (short) 19);
		limComponents.put(pnlRawAlarm.cbLowerLimitEnable, (short) 31);
		limComponents.put(pnlRawValues.cbCenterLimitEnable, (short) 20);
		limComponents.put(pnlRawAlarm.cbUpperLimitEnable, (short) 32);
		limComponents.put(pnlRawValues.cbUpperLimitEnable, (short) 21);
		limComponents.put(pnlSigmaValues.cbLowerLimitEnable, (short) 2);
		limComponents.put(pnlSigmaAlarm.cbLowerLimitEnable, (short) 33);
		limComponents.put(pnlSigmaValues.cbCenterLimitEnable, (short) 7);
		limComponents.put(pnlSigmaAlarm.cbUpperLimitEnable, (short) 34);
		limComponents.put(pnlSigmaValues.cbUpperLimitEnable, (short) 4);
		limComponents.put(pnlRangeValues.cbLowerLimitEnable, (short) 28);
		limComponents.put(pnlRangeAlarm.cbLowerLimitEnable, (short) 35);
		limComponents.put(pnlRangeValues.cbCenterLimitEnable, (short) 8);
		limComponents.put(pnlRangeAlarm.cbUpperLimitEnable, (short) 36);
		limComponents.put(pnlRangeValues.cbUpperLimitEnable, (short) 3);
		limComponents.put(pnlEwmaMvValues.cbLowerLimitEnable, (short) 12);
		limComponents.put(pnlEwmaMvValues.cbCenterLimitEnable, (short) 11);
		limComponents.put(pnlEwmaMvValues.cbUpperLimitEnable, (short) 10);
		limComponents.put(pnlMaValues.cbLowerLimitEnable, (short) 15);
		limComponents.put(pnlMaValues.cbCenterLimitEnable, (short) 14);
		limComponents.put(pnlMaValues.cbUpperLimitEnable, (short) 13);
		limComponents.put(pnlEwmaSValues.cbLowerLimitEnable, (short) 22);
		limComponents.put(pnlEwmaSValues.cbCenterLimitEnable, (short) 23);
		limComponents.put(pnlEwmaSValues.cbUpperLimitEnable, (short) 24);
		limComponents.put(pnlEwmaRValues.cbLowerLimitEnable, (short) 25);
		limComponents.put(pnlEwmaRValues.cbCenterLimitEnable, (short) 26);
		limComponents.put(pnlEwmaRValues.cbUpperLimitEnable, (short) 27);
		limComponents.put(pnlMsValues.cbLowerLimitEnable, (short) 18);
		limComponents.put(pnlMsValues.cbCenterLimitEnable, (short) 17);
		limComponents.put(pnlMsValues.cbUpperLimitEnable, (short) 16);
	}
	
	/**
	 * Passes the number of decimal digits to every holder of number fields. FxsPanel stores it for
	 * the cell renderer of its dialog.
	 */
	public void setPrecision(int precision) {
		pnlVarComp.setPrecision(precision);
		pnlMeanValues.setPrecision(precision);
		pnlMeanAlarm.setPrecision(precision);
		pnlRawValues.setPrecision(precision);
		pnlRawAlarm.setPrecision(precision);
		pnlSigmaValues.setPrecision(precision);
		pnlSigmaAlarm.setPrecision(precision);
		pnlRangeValues.setPrecision(precision); 
		pnlRangeAlarm.setPrecision(precision);
		pnlEwmaMvValues.setPrecision(precision);
		pnlEwmaSValues.setPrecision(precision);
		pnlEwmaRValues.setPrecision(precision);
		pnlMaValues.setPrecision(precision);
		pnlMsValues.setPrecision(precision);
		pnlMvOffset.setPrecision(precision);
		pnlEwmaMvOffset.setPrecision(precision);
		pnlMaMvOffset.setPrecision(precision);
		pnlFxs.setPrecision(precision);
	}
	
	/**
	 * Builds one horizontal row: label, number field, Disabled box, and a Fixed box when
	 * cbEngEnable is not null. The listener is attached here to the field and to each box, so
	 * callers do not add it again.
	 */
	static JPanel createLimitPanel(JLabel label, CamDoubleInputField numberInputField, CamCheckBox cbLimitEnable,
			CamCheckBox cbEngEnable, ActionListener al) {

		JPanel limitPanel = new JPanel();

		numberInputField.setMinimumSize(dimNumberField);
		numberInputField.setMaximumSize(INPUT_FIELD_MAX_SIZE);
		numberInputField.setPreferredSize(dimNumberField);
		numberInputField.addActionListener(al);

		limitPanel.setLayout(new BoxLayout(limitPanel, BoxLayout.X_AXIS));
		limitPanel.add(label);
		limitPanel.add(numberInputField);

		cbLimitEnable.setMinimumSize(DIM_CB_LIM_ENABLE);
		cbLimitEnable.setMaximumSize(DIM_CB_LIM_ENABLE);
		cbLimitEnable.setPreferredSize(DIM_CB_LIM_ENABLE);
		limitPanel.add(cbLimitEnable);

		if (cbEngEnable != null) {
			cbEngEnable.setMinimumSize(DIM_CB_ENG_ENABLE);
			cbEngEnable.setMaximumSize(DIM_CB_ENG_ENABLE);
			cbEngEnable.setPreferredSize(DIM_CB_ENG_ENABLE);
			cbEngEnable.addActionListener(al);

			limitPanel.add(cbEngEnable);
		}

		limitPanel.setAlignmentX(LEFT_ALIGNMENT);
		cbLimitEnable.addActionListener(al);
		limitPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));

		return limitPanel;
	}
	
	/**
	 * Vertical block for one chart: three rows (upper, center, lower) for control limits, or two
	 * rows around an empty gap for alarms. Its fields and boxes are package-visible so that the
	 * enclosing panel can key its lookups on them and toggle single Fixed boxes.
	 */
	private static class LimitPanelWorker extends JPanel {

		private static final long serialVersionUID = 0L;

		private JLabel lblUpper;
		private JLabel lblCenter = new JLabel(Localizer.localize(this, "label.center", "Center"));
		private JLabel lblLower;

		CamDoubleInputField nfUpperLimit = new CamDoubleInputField();

		CamDoubleInputField nfCenterLimit = new CamDoubleInputField();

		CamDoubleInputField nfLowerLimit = new CamDoubleInputField();

		CamCheckBox cbUpperLimitEnable = new CamCheckBox(LMT_DISABLED.getLabel());
		CamCheckBox cbCenterLimitEnable = new CamCheckBox(LMT_DISABLED.getLabel());
		CamCheckBox cbLowerLimitEnable = new CamCheckBox(LMT_DISABLED.getLabel());

		CamCheckBox cbUpperEngLimitEnable = new CamCheckBox(LMT_FIXED.getLabel());
		CamCheckBox cbCenterEngLimitEnable = new CamCheckBox(LMT_FIXED.getLabel());
		CamCheckBox cbLowerEngLimitEnable = new CamCheckBox(LMT_FIXED.getLabel());

		private boolean isAlarm;

		/**
		 * Creates a new {@code LimitPanelWorker} holding the input fields of one
		 * chart's control or alarm limits.
		 * 
		 * @param alarm
		 *            If {@code true} the panel shows alarm limits (upper and
		 *            lower only), otherwise control limits.
		 * @param al
		 *            The parent's {@code ActionListener}
		 * @param colId
		 *            The column id (as string)
		 */
		LimitPanelWorker(boolean alarm, ActionListener al, String colId) {
			// Labels only exist after initForCL or initForAlarm has run, so they are registered
			// afterwards. The center label is registered only for control limits, because an alarm
			// block never places it in a row.
			isAlarm = alarm;

			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setAlignmentY(Component.TOP_ALIGNMENT);

			JPanel pnlInputFields;
			if (alarm) {
				pnlInputFields = initForAlarm(al);
			} else {
				pnlInputFields = initForCL(al);
			}

			add(pnlInputFields);
			addLabelToColumn(lblLower, colId);
			addLabelToColumn(lblUpper, colId);
			if (!isAlarm) {
				addLabelToColumn(lblCenter, colId);
			}
		}

		/**
		 * Initializes this panel for control limits.
		 * 
		 * @param al
		 *            The parent's {@code ActionListener} (used for all user
		 *            input fields and checkboxes)
		 * @return The input field panel
		 */
		private JPanel initForCL(ActionListener al) {
			// Rows are stacked upper, center, lower, each followed by the same gap, which keeps
			// control and alarm blocks the same height.
			this.lblUpper = new JLabel(Localizer.localize(this, "label.ucl", "UCL"));
			this.lblLower = new JLabel(Localizer.localize(this, "label.lcl", "LCL"));
			JPanel pnlInputFields = new JPanel();
			JPanel pnlUpperLimit = createLimitPanel(lblUpper, nfUpperLimit, cbUpperLimitEnable, cbUpperEngLimitEnable, al);
			JPanel pnlCenterLimit = createLimitPanel(lblCenter, nfCenterLimit, cbCenterLimitEnable,
					cbCenterEngLimitEnable,	al);
			JPanel pnlLowerLimit = createLimitPanel(lblLower, nfLowerLimit, cbLowerLimitEnable, cbLowerEngLimitEnable,	al);
			pnlInputFields.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlInputFields.setLayout(new BoxLayout(pnlInputFields, BoxLayout.Y_AXIS));
			pnlInputFields.add(pnlUpperLimit);
			pnlInputFields.add(Box.createRigidArea(distDblEditors));
			pnlInputFields.add(pnlCenterLimit);
			pnlInputFields.add(Box.createRigidArea(distDblEditors));
			pnlInputFields.add(pnlLowerLimit);
			pnlInputFields.add(Box.createRigidArea(distDblEditors));

			return pnlInputFields;
		}

		/**
		 * Initializes this panel for alarm limits.
		 * 
		 * @param al
		 *            The parent's {@code ActionListener} (used for all user
		 *            input fields and checkboxes)
		 * @return The input field panel
		 */
		private JPanel initForAlarm(
				ActionListener al) {
			this.lblUpper = new JLabel(Localizer.localize(this, "label.ual", "UAL"));
			this.lblLower = new JLabel(Localizer.localize(this, "label.lal", "LAL"));
			JPanel pnlInputFields = new JPanel();
			JPanel pnlUpperLimit = createLimitPanel(lblUpper, nfUpperLimit, cbUpperLimitEnable, cbUpperEngLimitEnable, al);
			
			JPanel pnlLowerLimit = createLimitPanel(lblLower, nfLowerLimit, cbLowerLimitEnable, cbLowerEngLimitEnable,	al);
			pnlInputFields.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlInputFields.setLayout(new BoxLayout(pnlInputFields, BoxLayout.Y_AXIS));
			pnlInputFields.add(pnlUpperLimit);
			pnlInputFields.add(Box.createRigidArea(distDblEditors));
			// Placeholder where the center row is in the control limit panel
			Dimension dim = pnlUpperLimit.getPreferredSize();
			// A gap as tall as the upper row keeps the lower alarm row level with the lower
			// control limit row in the neighbouring column.
			pnlInputFields.add(Box.createRigidArea(new Dimension(0, dim.height)));
			pnlInputFields.add(Box.createRigidArea(distDblEditors));
			pnlInputFields.add(pnlLowerLimit);
			pnlInputFields.add(Box.createRigidArea(distDblEditors));

			return pnlInputFields;
		}

		void setPrecision(int digits) {
			nfUpperLimit.setPrecision(digits);
			nfCenterLimit.setPrecision(digits);
			nfLowerLimit.setPrecision(digits);
		}

		void setLowerLimit(double value) {
			nfLowerLimit.setValue(value);
		}

		/**
		 * isSelected means the limit is disabled: the Disabled box is ticked and the field is
		 * locked. Otherwise the field is editable only when enableDoubleEditor is true. For
		 * example, an enabled limit with editing allowed gives !false && true, so the field is
		 * editable.
		 */
		void setLowerLimitSelected(boolean isSelected, boolean enableDoubleEditor) {
			cbLowerLimitEnable.setSelected(isSelected);
			nfLowerLimit.setEditable(!isSelected && enableDoubleEditor);
		}

		void setLowerEngLimitSelected(boolean isSelected) {
			cbLowerEngLimitEnable.setSelected(isSelected);
		}

		double getCenterLimit() {

			return nfCenterLimit.doubleValue();
		}

		void setCenterLimit(double value) {
			nfCenterLimit.setValue(value);
		}

		/**
		 * Same rule as the lower limit: a ticked Disabled box locks the field, and an enabled
		 * limit is editable only when masterFlag is true.
		 */
		void setCenterLimitSelected(boolean isSelected, boolean masterFlag) {
			cbCenterLimitEnable.setSelected(isSelected);
			nfCenterLimit.setEditable(!isSelected && masterFlag);
		}

		void setCenterEngLimitSelected(boolean isSelected) {
			cbCenterEngLimitEnable.setSelected(isSelected);
		}

		void setUpperLimit(double value) {
			nfUpperLimit.setValue(value);
		}

		void setUpperLimitSelected(boolean isSelected, boolean masterFlag) {
			cbUpperLimitEnable.setSelected(isSelected);
			nfUpperLimit.setEditable(!isSelected && masterFlag);
		}

		void setUpperEngLimitSelected(boolean isSelected) {
			cbUpperEngLimitEnable.setSelected(isSelected);
		}

		void setUpperColor(java.awt.Color newColor) {
			nfUpperLimit.setBackground(newColor);
		}

		void setCenterColor(java.awt.Color newColor) {
			nfCenterLimit.setBackground(newColor);
		}

		void setLowerColor(java.awt.Color newColor) {
			nfLowerLimit.setBackground(newColor);
		}

		/**
		 * Fields switch with setEditable, so they stay readable when locked, while boxes switch
		 * with setEnabled. updateGui may then change single fields again.
		 */
		void setAllFieldsEnabled(boolean enable) {
			nfUpperLimit.setEditable(enable);
			cbUpperLimitEnable.setEnabled(enable);
			cbUpperEngLimitEnable.setEnabled(enable);
            nfCenterLimit.setEditable(enable);
            cbCenterLimitEnable.setEnabled(enable);
            cbCenterEngLimitEnable.setEnabled(enable);
			nfLowerLimit.setEditable(enable);
			cbLowerLimitEnable.setEnabled(enable);
			cbLowerEngLimitEnable.setEnabled(enable);
		}

		/**
		 * Re-enables only the boxes. Field editability stays with the setXxxSelected calls.
		 */
		void setAllCheckboxesEnabled(boolean enable) {
			cbUpperLimitEnable.setEnabled(enable);
			cbUpperEngLimitEnable.setEnabled(enable);
			cbCenterLimitEnable.setEnabled(enable);
            cbCenterEngLimitEnable.setEnabled(enable);
            cbLowerLimitEnable.setEnabled(enable);
			cbLowerEngLimitEnable.setEnabled(enable);
		}

		/**
		 * Checks the lower and upper fields, and the center field only for control limits, since
		 * an alarm block never shows it. Returns null when every checked field is valid.
		 */
		String getInputValidatedMsg() {
			if (!nfLowerLimit.isValueValid() || (!isAlarm && !nfCenterLimit.isValueValid()) || !nfUpperLimit.isValueValid()) {
				return Localizer.localize(this, "label.invalid_control_limit", "Control limit value is invalid");
			}

			return null;
		}

		/**
		 * True only for a control limit block whose three limits are all enabled and whose fields
		 * all hold exactly 0.0. Alarm blocks always return false. For example, enabled values 0.0,
		 * 0.0 and 0.0 give true, while one ticked Disabled box or one value of 0.5 gives false.
		 */
		boolean allLimitsZero() {
			if (isAlarm) {
				return false;
			}
			return (!cbLowerLimitEnable.isSelected() && nfLowerLimit.doubleValue() == 0.0
					&& !cbCenterLimitEnable.isSelected() && nfCenterLimit.doubleValue() == 0.0
					&& !cbUpperLimitEnable.isSelected() && nfUpperLimit.doubleValue() == 0.0);
		}
		
		/**
		 * Detaches the given listener from the three fields, clears all listeners from the six
		 * boxes through SomeUtilities, and empties the block.
		 */
		void dispose(ActionListener al) {
			removeAll();
			setLayout(null);
			nfUpperLimit.removeActionListener(al);
			SomeUtilities.removeListeners(cbUpperLimitEnable);
			SomeUtilities.removeListeners(cbUpperEngLimitEnable);
			nfLowerLimit.removeActionListener(al);
			SomeUtilities.removeListeners(cbLowerLimitEnable);
			SomeUtilities.removeListeners(cbLowerEngLimitEnable);
			nfCenterLimit.removeActionListener(al);
			SomeUtilities.removeListeners(cbCenterLimitEnable);
			SomeUtilities.removeListeners(cbCenterEngLimitEnable);
		}
	}

	/**
	 * Inner panel that reads the enclosing panel's limit table, listener and flags directly.
	 * Besides its boxes it opens the modal variable limits dialog, which edits limits per sample
	 * size in a table.
	 */
	private class FxsPanel extends JPanel {

		private static final long serialVersionUID = 0L;

		/**
		 * Positions in the colNames array of btnFxsLimits_actionPerformed. updateFxs maps the
		 * dialog's visible columns back to these slots.
		 */
		private static final int IDX_MV_LCL = 0;
		private static final int IDX_MV_UCL = 1;
		private static final int IDX_R_LCL  = 2;
		private static final int IDX_R_CENTER   = 3;
		private static final int IDX_R_UCL  = 4;
		private static final int IDX_S_LCL  = 5;
		private static final int IDX_S_CENTER   = 6;
		private static final int IDX_S_UCL  = 7;
		private static final int IDX_MV_LAL         = 8;
		private static final int IDX_MV_UAL         = 9;
		private static final int IDX_R_LAL          = 10;
		private static final int IDX_R_UAL          = 11;
		private static final int IDX_S_LAL          = 12;
		private static final int IDX_S_UAL          = 13;
		
		// Limit enable index for each column of the variable limits table
		private final short limitEnableArr[] = 
		{
        	0,
        	1,
        	28,
        	8,
        	3,
        	2,
        	7,
        	4,
        	29,
        	30,
        	35,
        	36,
        	33,
        	34,
		};
		
        private LocalizedMenuText lmtDisable			= Localizer.localizeMenu(this, "cb.disable_limts", 
                                                                                 "Disable limits", (char)0, "", "", 7);
        private LocalizedMenuText lmtVariable			= Localizer.localizeMenu(this, "cb.variable_sample_size", 
                                                                                 "Variable sample size", (char)0, "", "", 7);
        /**
         * The master box maps to enable index 9 and shows the inverted master flag. cbUseFxs and
         * cbInheritLimits have their own branches in synchronizeActions.
         */
        CamCheckBox cbLimitMasterFlag = new CamCheckBox(lmtDisable.getLabel());
        CamCheckBox cbUseFxs = new CamCheckBox(lmtVariable.getLabel());
        CamCheckBox cbInheritLimits = new  CamCheckBox();
        private JButton btnFxsLimits = (JButton)Localizer.localizeButton(this, "bt.variable_limits_", 
                                                                 new LocalizedMenuText("Variable Limits...", 'V', "", "", 5));
        
        /**
         * Set by the OK listener and read after the modal dialog returns. It is reset to false
         * before each opening.
         */
        boolean okPressed;
        
        /**
         * Digits for the dialog's cell renderer. It stays 6 until setPrecision is called.
         */
        int precision = 6;
        
        FxsPanel() {
			super();

			cbLimitMasterFlag.setMinimumSize(dimCheckBox);
			cbLimitMasterFlag.addActionListener(limitsActionListener);
			cbLimitMasterFlag.setName( "cbLimitMasterFlag" );

			cbUseFxs.setMinimumSize(dimCheckBox);
			// The initial states come from the table that exists at construction time. updateGui,
			// setLimits and setFxsCanBeEnabled set them later.
			cbUseFxs.setSelected(getLimits().isUseFxs());
			cbUseFxs.setName( "cbUseFxs" );
			cbUseFxs.addActionListener(limitsActionListener);

			cbInheritLimits.setMinimumSize(new Dimension(62, 21));
			cbInheritLimits.setText(LMT_INHERIT.getLabel());
			cbInheritLimits.addActionListener(limitsActionListener);
			cbInheritLimits.setName("cbInheritLimits");

			btnFxsLimits.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                btnFxsLimits_actionPerformed();
	            }
	        });

	        // The variable limits button starts enabled only when the table uses variable limits
	        // and has more than one entry.
	        if (getLimits().isUseFxs() && isFxsEntriesAvailable())
	        {
	        	btnFxsLimits.setEnabled(true);
	        }
	        else
	        {
	        	btnFxsLimits.setEnabled(false);
	        }
	        
	        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
	        setAlignmentX(LEFT_ALIGNMENT);
			add(cbLimitMasterFlag);
			// In query mode only the master and inherit boxes are added.
			if (!isForQuery()) {
				add(cbUseFxs);
				add(Box.createRigidArea(new Dimension(DISTANCE, 0)));
				add(btnFxsLimits);
			}
			
			add(Box.createHorizontalGlue());
			add(cbInheritLimits);
        }
        
        void setPrecision(int digits) {
        	precision = digits;
        }
        
        boolean isInheritCheckBoxEqual(JComponent comp) {
        	return cbInheritLimits == comp;
        }
        
        void setMasterFlagSelected(boolean selected) {
        	cbLimitMasterFlag.setSelected(selected);
        }

        /**
         * Builds one row for each sample size from the minimum to the maximum, with one column for
         * each limit whose enable flag is set. It shows the rows in a modal dialog and, after OK
         * while not inheriting, writes them back through updateFxs. Example: minimum 2 and maximum
         * 5 give 4 rows, and if only the mean LCL and UCL are enabled there are 2 limit columns
         * after the sample size column.
         */
        void btnFxsLimits_actionPerformed() {

        	CamVector<FxsCamTableEntry> v = new CamVector<FxsCamTableEntry>(); 
        	
        	LimitTable limTbl = getLimits();
        	boolean[] limitEnable = limTbl.getLimitEnable();

    		String[] colNames = { Localizer.localize(this, "label.mean_value_lcl", "Mean(LCL)"),
    				Localizer.localize(this, "label.mean_value_ucl", "Mean(UCL)"),
    				Localizer.localize(this, "label.range_lcl", "Range(LCL)"),
    				Localizer.localize(this, "label.range_center", "Range(Center)"),
    				Localizer.localize(this, "label.range_ucl", "Range(UCL)"), Localizer.localize(this, "label.sigma_lcl", "Sigma(LCL)"),
    				Localizer.localize(this, "label.sigma_center", "Sigma(Center)"),
    				Localizer.localize(this, "label.sigma_ucl", "Sigma(UCL)"), 
    				Localizer.localize(this, "label.mean_value_lal", "Mean(LAL)"),
    				Localizer.localize(this, "label.mean_value_ual", "Mean(UAL)"), 
    				Localizer.localize(this, "label.range_lal", "Range(LAL)"),
    				Localizer.localize(this, "label.range_ual", "Range(UAL)"), 
    				Localizer.localize(this, "label.sigma_lal", "Sigma(LAL)"),
    				Localizer.localize(this, "label.sigma_ual", "Sigma(UAL)"), };

    		// Slot 0 names the sample size column, and enabled limit names fill slots 1 to
    		// colCount in order.
    		String[] colNamesFiltered = new String[colNames.length + 1];
    		colNamesFiltered[0] = "n";
    		
        	int rowCount = limTbl.getMaxSampleSize() - limTbl.getMinSampleSize() + 1;
        	
        	FxsCamTableEntry entry = null;

    		// Columns to be shown (only enabled limits)
    		int[] columns = new int[colNames.length];

    		int colCount = 0;
    		
        	// columns[j] holds the colNames index of the j-th shown column, and limitEnableArr
        	// turns that index into an enable flag index. For instance, Range(LCL) at colNames
        	// index 2 is shown only when flag 28 is set.
        	for (int i=0; i<colNames.length; i++) {
        		if (limitEnable[limitEnableArr[i]]) {
        			columns[colCount] = i;
        			colCount++;
        			colNamesFiltered[colCount] = colNames[i];
        		}
        	}

    		ColumnSettings columnSettingsHeader = new ColumnSettings("header", SystemColor.windowText); //$NON-NLS-1$

    		// Set background color of column header.
    		columnSettingsHeader.setBackground(SystemColor.control);
    		
    		ColumnSettings columnSettings = new ColumnSettings("limit", SystemColor.windowText); //$NON-NLS-1$

    		// Set background color of column cells.
    		columnSettings.setBackground(backgroundColor);
    		
    		ColumnSettings columnSettingsHighlight = new ColumnSettings("highlight", SystemColor.windowText); //$NON-NLS-1$

    		// Set background color of column cells.
    		columnSettingsHighlight.setBackground(normalSampleSizeColor);

    		TableSettings ts = new TableSettings(null, null, JTable.AUTO_RESIZE_LAST_COLUMN, null, null, null);
    		ts.setRowHeight(null);

    		ts.addColumnSettings(columnSettings);

    		TableCounter counter = new TableCounter(limTbl.getMinSampleSize(), false, false, true);

    		CamDouble meanValueCenter = new CamDouble(getMeanCenterLimit());

    		// fxsLimits[idx][i] is taken as the value of colNames column idx for sample size
    		// minimum + i. Each cell gets a new CamDouble, so dialog edits stay in the rows until
    		// updateFxs copies them.
    		double[][] fxsLimits = limTbl.getFxsLimits();
    		
    		for (int i=0; i<rowCount; i++) {
        		
        		entry = new FxsCamTableEntry();
        		
           		CamDouble rowLimits[] = new CamDouble[colCount];
        		
        		for (int j=0; j<colCount; j++) {
        			int idx = columns[j]; 
        			if (idx >= 0) { 
        				rowLimits[j] = new CamDouble(fxsLimits[idx][i]);
        			}
        			else {
    					rowLimits[j] = meanValueCenter;
        			}	
        		}
        		
        		// The column count includes the sample size column, which getColumnValue serves
        		// from the shared counter.
        		entry.colCount = colCount +1;
        		entry.limits = rowLimits;
        		entry.columnNames = colNamesFiltered;
        		entry.columnSettingsHeader = columnSettingsHeader;
        		// Highlights the row of the normal sample size. With minimum 2 and normal size 5,
        		// row i = 3 gets the highlight settings.
        		if (i + limTbl.getMinSampleSize() == limTbl.getNormalSampleSize()) {
        			entry.columnSettings = columnSettingsHighlight;
        		}
        		else {
            		entry.columnSettings = columnSettings;
        		}
        		entry.ts = ts;
        		entry.counter = counter;
        		
        		v.addElement(entry);
        	}

    		// Create table model
    		CamTableModel<FxsCamTableEntry> model = new CamTableModel<FxsCamTableEntry>(v);
			model.setPrototype( entry );
    		model.setGlobalEditingEnable(true);
    		
    		
    		// Create dialog and add table to dialog
    		JDialog parentDialog = (JDialog) SwingUtilities.getAncestorOfClass( JDialog.class, this );
    		final JDialog dialog = new JDialog(parentDialog, Localizer.localize(this, "label.variable_limits", "Variable Limits"), true);
    		dialog.setName( "fxsDialog" );
    		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    		// Create TableViewPanel
    		CamTableViewPanel<FxsCamTableEntry> fxsPanel = new CamTableViewPanel(model, null, 0);
    		fxsPanel.setName("VariableLimits"); //$NON-NLS-1$
    		
    		// Width grows with the shown limit columns: three columns give 3*80 + 40 = 280 pixels.
    		int w = colCount * FxsCamTableEntry.COL_WIDTH + 40;
    		fxsPanel.setPreferredSize(new java.awt.Dimension(w, 350));
    		fxsPanel.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    		// While inheriting, the table is view-only, OK is disabled, and a Close button takes
    		// the place of Cancel as the default button.
    		fxsPanel.setGlobalEditingEnable(!cbInheritLimits.isSelected());
    		fxsPanel.getTableView().setDefaultRenderer(CamDouble.class, new ShapedDoubleCellRenderer(precision));
    		    		
    		// Get tablecolumnmodel and set column settings
    		TableColumnModel cm = fxsPanel.getTableView().getColumnModel();
    		cm.getColumn(0).setPreferredWidth(35);
    		cm.getColumn(0).setResizable(false);
    		cm.getColumn(0).setMaxWidth(40);

			

			JButtonPanel pnlDown = new JButtonPanel();
			pnlDown.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
			JButton btnOk = CommonLocalizedComponents.getOkBt();
			pnlDown.addButton(btnOk);
			btnOk.setEnabled(!cbInheritLimits.isSelected());
			JButton btnCancel;
			if (cbInheritLimits.isSelected()) {
				btnCancel = CommonLocalizedComponents.getCloseBt();
				pnlDown.addButton(btnCancel);
				dialog.getRootPane().setDefaultButton(btnCancel);
			}
			else {
				btnCancel = CommonLocalizedComponents.getCancelBt();
				pnlDown.addButton(btnCancel);
				dialog.getRootPane().setDefaultButton(btnOk);
			}
    		
    		JPanel pnl = new JPanel();
    		pnl.setLayout(new BorderLayout());
    		pnl.add(fxsPanel, BorderLayout.CENTER);
    		pnl.add(pnlDown, BorderLayout.SOUTH);
    		
    		// Reset before showing, so that an OK from an earlier opening does not carry over.
    		okPressed = false;
			
    		dialog.getContentPane().add( pnl );
    		dialog.pack();
    		SomeUtilities.centerDialog(dialog);
    		
			// OK only hides the dialog and records the choice. The write-back happens after
			// setVisible(true) returns.
			btnOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
		            dialog.setVisible(false);
		            okPressed = true;
				}
			});    		
			
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
				}
			});
			
			SomeUtilities.setEscape(dialog, fxsPanel);
			btnCancel.grabFocus();
			
			// Blocks here until a button listener hides the dialog or the window is closed.
			dialog.setVisible(true);
			
			// Values are written back only after OK and only while inherit is off. After Cancel
			// the edited CamDouble cells are dropped with the rows.
			if (okPressed && !cbInheritLimits.isSelected()) {
				updateFxs(v, columns, colCount);
			}
			
			// A new dialog is built on every click, so this one's components and listeners are
			// torn down here.
			fxsPanel.dispose();
			
			pnlDown.dispose();
			SomeUtilities.removeAllJDialogListeners(dialog);
			dialog.getContentPane().removeAll();
			dialog.getRootPane().removeAll();
			SomeUtilities.removeListeners(btnOk);
			SomeUtilities.removeListeners(btnCancel);
			btnCancel.resetKeyboardActions();
			pnl.removeAll();
        }

		/**
		 * Maps each shown column back to its limit slot. Then, for every sample size row, it
		 * copies the edited values into the mean, range and sigma limit and alarm objects of the
		 * table, and finally refreshes the GUI. A slot is written only when its enable flag is set
		 * and its column was shown; hidden slots hold -1.
		 */
		void updateFxs(CamVector<FxsCamTableEntry> v, int[] columns, int colCount) {
			LimitTable limTbl = getLimits();

			// Larger than the 14 slots it uses, and every entry starts at -1.
			int[] idxMap = new int[37];
			Arrays.fill(idxMap, -1);
			
			for (int j=0; j<colCount; j++) {
				// Example: if only colNames columns 0 and 4 are shown, idxMap[IDX_MV_LCL] becomes
				// 0 and idxMap[IDX_R_UCL] becomes 1, and every other slot stays -1.
				switch (columns[j]) {
				case 0:
					idxMap[IDX_MV_LCL] = j;
					break;
				case 1:
					idxMap[IDX_MV_UCL] = j;
					break;
				case 8:
					idxMap[IDX_MV_LAL] = j;
					break;
				case 9:
					idxMap[IDX_MV_UAL] = j;
					break;
				case 2:
					idxMap[IDX_R_LCL] = j;
					break;
				case 3:
					idxMap[IDX_R_CENTER] = j;
					break;
				case 4:
					idxMap[IDX_R_UCL] = j;
					break;
				case 10:
					idxMap[IDX_R_LAL] = j;
					break;
				case 11:
					idxMap[IDX_R_UAL] = j;
					break;
				case 5:
					idxMap[IDX_S_LCL] = j;
					break;
				case 6:
					idxMap[IDX_S_CENTER] = j;
					break;
				case 7:
					idxMap[IDX_S_UCL] = j;
					break;
				case 12:
					idxMap[IDX_S_LAL] = j;
					break;
				case 13:
					idxMap[IDX_S_UAL] = j;
					break;

				default:
					break;
				}
			}			
			
			int minSampleSize = limTbl.getMinSampleSize();
        	int rowCount = limTbl.getMaxSampleSize() - limTbl.getMinSampleSize() + 1;
        	
        	boolean[] limitEnable = limTbl.getLimitEnable();
        	
    		FxsCamTableEntry entry = null;
    		Limit l;
    		
			for (int i=0; i<rowCount; i++) {
				entry = v.elementAt(i);

				// The enable flags checked below are the same ones limitEnableArr assigns to each
				// slot, so a value goes back only for a column that was on screen.
				l = limTbl.getMvLimit(i + minSampleSize);
				if (limitEnable[1] && idxMap[IDX_MV_UCL] >= 0) {
					l.setHigh(new Double(entry.limits[idxMap[IDX_MV_UCL]].doubleValue()));
				}
				if (limitEnable[0] && idxMap[IDX_MV_LCL] >= 0) {
					l.setLow(new Double(entry.limits[idxMap[IDX_MV_LCL]].doubleValue()));
				}

				l = limTbl.getRangeLimit(i + minSampleSize);
				if (limitEnable[3] && idxMap[IDX_R_UCL] >= 0) {
					l.setHigh(new Double(entry.limits[idxMap[IDX_R_UCL]].doubleValue()));
				}
				if (limitEnable[8] && idxMap[IDX_R_CENTER] >= 0) {
					l.setNominal(new Double(entry.limits[idxMap[IDX_R_CENTER]].doubleValue()));
				}
				if (limitEnable[28] && idxMap[IDX_R_LCL] >= 0) {
					l.setLow(new Double(entry.limits[idxMap[IDX_R_LCL]].doubleValue()));
				}

				l = limTbl.getSigmaLimit(i + minSampleSize);
				if (limitEnable[4] && idxMap[IDX_S_UCL] >= 0) {
					l.setHigh(new Double(entry.limits[idxMap[IDX_S_UCL]].doubleValue()));
				}
				if (limitEnable[7] && idxMap[IDX_S_CENTER] >= 0) {
					l.setNominal(new Double(entry.limits[idxMap[IDX_S_CENTER]].doubleValue()));
				}
				if (limitEnable[2] && idxMap[IDX_S_LCL] >= 0) {
					l.setLow(new Double(entry.limits[idxMap[IDX_S_LCL]].doubleValue()));
				}

				l = limTbl.getMvAlarm(i + minSampleSize);
				if (limitEnable[30] && idxMap[IDX_MV_UAL] >= 0) {
					l.setHigh(new Double(entry.limits[idxMap[IDX_MV_UAL]].doubleValue()));
				}
				if (limitEnable[29] && idxMap[IDX_MV_LAL] >= 0) {
					l.setLow(new Double(entry.limits[idxMap[IDX_MV_LAL]].doubleValue()));
				}
				
				l = limTbl.getRangeAlarm(i + minSampleSize);
				if (limitEnable[36] && idxMap[IDX_R_UAL] >= 0) {
					l.setHigh(new Double(entry.limits[idxMap[IDX_R_UAL]].doubleValue()));
				}
				if (limitEnable[35] && idxMap[IDX_R_LAL] >= 0) {
					l.setLow(new Double(entry.limits[idxMap[IDX_R_LAL]].doubleValue()));
				}

				l = limTbl.getSigmaAlarm(i + minSampleSize);
				if (limitEnable[34] && idxMap[IDX_S_UAL] >= 0) {
					l.setHigh(new Double(entry.limits[idxMap[IDX_S_UAL]].doubleValue()));
				}
				if (limitEnable[33] && idxMap[IDX_S_LAL] >= 0) {
					l.setLow(new Double(entry.limits[idxMap[IDX_S_LAL]].doubleValue()));
				}

			}

			// Refreshes all fields, since the normal sample size values shown on the tabs may have
			// changed.
			updateGui();
		}

		boolean isInheritSelected() {
        	return cbInheritLimits.isSelected();
        }
        
        void setFxsSelected(boolean selected) {
        	cbUseFxs.setSelected(selected);
        }
        
        void setFxsEnabled(boolean enabled) {
        	cbUseFxs.setEnabled(enabled);
        }
        
        void setInheritSelected(boolean selected) {
        	cbInheritLimits.setSelected(selected);
        }

        void setInheritVisible(boolean visible) {
        	cbInheritLimits.setVisible(visible);
        }

        /**
         * For an editing panel with a parent table, the variable sample size box stays disabled
         * whatever enable says. setFxsCanBeEnabled applies the same rule.
         */
        void setAllFieldsEnabled(boolean enable) {
        	cbLimitMasterFlag.setEnabled(enable);
        	if (!isForQuery() && hasParentLimitTable()) {
				cbUseFxs.setEnabled(false);
        	}
        	else {
	        	cbUseFxs.setEnabled(enable);
        	}
        }
        
        void setFxsButtonEnabled(boolean enable) {
        	btnFxsLimits.setEnabled(enable);
        }

        void dispose() {
        	cbLimitMasterFlag.removeActionListener(limitsActionListener);
        	cbUseFxs.removeActionListener(limitsActionListener);
        	cbInheritLimits.removeActionListener(limitsActionListener);
        	SomeUtilities.removeListeners(btnFxsLimits);
        	removeAll();
        	setLayout(null);
        }
	}
	
	/**
	 * One row of the variable limits table. Column 0 is the sample size counter, and column c for
	 * c >= 1 is limits[c-1]. All rows share the column names, settings and counter built once per
	 * dialog.
	 */
	private static  class FxsCamTableEntry extends DefaultCamTableEntry
	{
		// Default column width.
		static final int COL_WIDTH       = 80;
		TableCounter counter;
		String[] columnNames;
		int colCount;
		CamDouble[] limits;
		ColumnSettings columnSettingsHeader;
		ColumnSettings columnSettings;
		TableSettings ts;
		

		@Override
		public int getColumnCount() {
			return colCount;
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public Object getColumnValue(int col) {
			if (col == 0) {
				return counter;				
			}
			return limits[col-1];
		}
		
		/**
		 * Null values and the counter column are ignored. Other values go into the row's own
		 * CamDouble, which updateFxs reads later.
		 */
		@Override
		public void setColumnValue(Object value, int col) {
			if (value == null) {
				return;
			}
			if (col < 1) {
				return;
			}
			limits[col-1].setValue((Double)value);
		}

		/**
		 * Only the counter column is read-only.
		 */
		public boolean isColumnValueEditable(int col) {
			return (col > 0);
		}

		@Override
		public ColumnSettings getColumnSettingsFor(int col) {
			if (col == 0) {
				return this.columnSettingsHeader;
			}
			return this.columnSettings;
		}

		public TableSettings getTableSettings() {
			return ts;
		}
		
		public int getDefaultColumnWidth(int c) {
			return COL_WIDTH;
		}
	}
	
	/**
	 * Block of sigma inputs. Sigma 1 is the total sigma, or the within-sample sigma while variable
	 * limits are on, and in that mode the Sigma 2 row for the between-sample sigma is also shown.
	 * synchronizeActions and updateGui apply the same switch on the table's use-fxs flag.
	 */
	private class VarianceComponentsPanel extends JPanel {
		private static final long serialVersionUID = 0L;

		String strSigmaOfMean = Localizer.localize(this, "label.sigma_of_mean", "Sigma of mean");
        String strSigmaWSamples = Localizer.localize(this, "label.sigma_within_samples", "Sigma within samples");

		private JLabel lblSigma1    = new JLabel(strSigmaOfMean);
		private JLabel lblSigma2    = new JLabel(Localizer.localize(this, "label.sigma_between_samples", "Sigma between samples"));
		private JLabel lblSigmaOfS  = new JLabel(Localizer.localize(this, "label.sigma_of_s", "Sigma of S"));
		private JLabel lblSigmaOfR  = new JLabel(Localizer.localize(this, "label.sigma_of_r", "Sigma of R"));

		CamDoubleInputField nfSigma1;
		CamDoubleInputField nfSigma2;
		CamDoubleInputField nfSigmaOfS;
		CamDoubleInputField nfSigmaOfR;


        private JPanel pnlSigma2 = new JPanel();
        
        VarianceComponentsPanel() {
			super();

			Border borderVarComp =
				BorderFactory.createCompoundBorder(
						new TitledBorder(Localizer.localize(this, "label.variance_components", "Variance Components")),
						BorderFactory.createEmptyBorder(0, 10, 0, 20));

			// All four labels get the widest text width plus 15 pixels, so that the four fields
			// line up.
			Dimension dim = getMaxLabelDim();
			lblSigma1.setPreferredSize(dim);
			lblSigma2.setPreferredSize(dim);
			lblSigmaOfR.setPreferredSize(dim);
			lblSigmaOfS.setPreferredSize(dim);
			
			lblSigma1.setMaximumSize(dim);
			lblSigma2.setMaximumSize(dim);
			lblSigmaOfR.setMaximumSize(dim);
			lblSigmaOfS.setMaximumSize(dim);
			
			
			JPanel pnlSigma1 = new JPanel();
			nfSigma1 = new CamDoubleInputField(0.0, Double.MAX_VALUE);
			nfSigma1.setMinimumSize(dimNumberField);
			nfSigma1.setMaximumSize(INPUT_FIELD_MAX_SIZE);
			nfSigma1.setPreferredSize(dimNumberField);
			nfSigma1.setName( "nfSigma1" );
			nfSigma1.addActionListener(limitsActionListener);
			pnlSigma1.setLayout(new BoxLayout(pnlSigma1, BoxLayout.X_AXIS));

			pnlSigma1.add(lblSigma1);
			pnlSigma1.add(nfSigma1);

			nfSigma2 = new CamDoubleInputField(0.0, Double.MAX_VALUE);
			nfSigma2.setMinimumSize(dimNumberField);
			nfSigma2.setMaximumSize(INPUT_FIELD_MAX_SIZE);
			nfSigma2.setPreferredSize(dimNumberField);
			nfSigma2.setName( "nfSigma2" );
			nfSigma2.addActionListener(limitsActionListener);
			pnlSigma2.setLayout(new BoxLayout(pnlSigma2, BoxLayout.X_AXIS));

			// A gap of field height keeps this row's height when its label and field are hidden.
			pnlSigma2.add(Box.createRigidArea(new Dimension(0, dimNumberField.height)));
			pnlSigma2.add(lblSigma2);
			pnlSigma2.add(nfSigma2);

			// Initial visibility follows the table that exists at construction. updateGui sets it
			// again on every refresh.
			setSigma2Visible(getLimits().isUseFxs());
			
			JPanel pnlSigmaOfS = new JPanel();
			nfSigmaOfS = new CamDoubleInputField(0.0, Double.MAX_VALUE);
			nfSigmaOfS.setMinimumSize(dimNumberField);
			nfSigmaOfS.setMaximumSize(INPUT_FIELD_MAX_SIZE);
			nfSigmaOfS.setPreferredSize(dimNumberField);
			nfSigmaOfS.setName( "nfSigmaOfS" );
			nfSigmaOfS.addActionListener(limitsActionListener);
			pnlSigmaOfS.setLayout(new BoxLayout(pnlSigmaOfS, BoxLayout.X_AXIS));

			pnlSigmaOfS.add(lblSigmaOfS);
			pnlSigmaOfS.add(nfSigmaOfS);

			JPanel pnlSigmaOfR = new JPanel();
			nfSigmaOfR = new CamDoubleInputField(0.0, Double.MAX_VALUE);
			nfSigmaOfR.setMinimumSize(dimNumberField);
			nfSigmaOfR.setMaximumSize(INPUT_FIELD_MAX_SIZE);
			nfSigmaOfR.setPreferredSize(dimNumberField);
			nfSigmaOfR.setName( "nfSigmaOfR" );
			nfSigmaOfR.addActionListener(limitsActionListener);
			pnlSigmaOfR.setLayout(new BoxLayout(pnlSigmaOfR, BoxLayout.X_AXIS));

			pnlSigmaOfR.add(lblSigmaOfR);
			pnlSigmaOfR.add(nfSigmaOfR);
			
			pnlSigma1.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlSigma2.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlSigmaOfS.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlSigmaOfR.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			add(pnlSigma1);
			add(Box.createRigidArea(distDblEditors));
			add(pnlSigma2);
			add(Box.createRigidArea(distDblEditors));
			add(pnlSigmaOfS);
			add(Box.createRigidArea(distDblEditors));
			add(pnlSigmaOfR);
			add(Box.createRigidArea(distDblEditors));

			setBorder(borderVarComp);
        }

		/**
		 * Measures the four current label texts with the first label's font and returns the
		 * largest width plus 15 pixels, with a height of 21. For widths 90, 120, 70 and 70 it
		 * returns 135 by 21.
		 */
		private Dimension getMaxLabelDim() {
			FontMetrics fm = lblSigma1.getFontMetrics(lblSigma1.getFont());
			int[] sizes = { fm.stringWidth(lblSigma1.getText()), fm.stringWidth(lblSigma2.getText()), 
					fm.stringWidth(lblSigmaOfR.getText()),  fm.stringWidth(lblSigmaOfS.getText()) };
			int labelWidth = determineMaxLabelWidth(sizes) + 15 ;
			return new Dimension(labelWidth, 21);
		}

		/**
		 * Sets precision of all input fields.
		 * 
		 * @param precision
		 *            Precision
		 */
		void setPrecision(int precision) {
			nfSigma1.setPrecision(precision);
			nfSigma2.setPrecision(precision);
			nfSigmaOfR.setPrecision(precision);
			nfSigmaOfS.setPrecision(precision);
		}

		/**
		 * Toggles visibility of the <em>Sigma 2</em> input field.
		 * 
		 * @param visible
		 *            If {@code true} <em>Sigma 2</em> is shown, otherwise
		 *            not
		 */
		void setSigma2Visible(boolean visible) {
			lblSigma2.setVisible(visible);
			nfSigma2.setVisible(visible);
			// Sigma 1's caption changes with the same flag, because its value means something
			// different while variable limits are on.
			lblSigma1.setText(visible ? strSigmaWSamples : strSigmaOfMean);
		}

		void setAllFieldsEnabled(boolean enable) {
			nfSigma1.setEditable(enable);
			nfSigma2.setEditable(enable);
			nfSigmaOfS.setEditable(enable);
			nfSigmaOfR.setEditable(enable);
		}

		void setSigma1(double sigma) {
			nfSigma1.setValue(sigma);
		}

		void setSigma2(double sigma) {
			nfSigma2.setValue(sigma);
		}

		void setSigmaOfS(double sigma) {
			nfSigmaOfS.setValue(sigma);
		}

		void setSigmaOfR(double sigma) {
			nfSigmaOfR.setValue(sigma);
		}
		
		/**
		 * Sigma 2 is checked only while it is visible, so a hidden value never blocks.
		 */
		String getInputValidatedMsg() {
			if (!nfSigma1.isValueValid() || !nfSigmaOfR.isValueValid() || !nfSigmaOfS.isValueValid()
					|| (nfSigma2.isVisible() && !nfSigma2.isValueValid())) {
				return Localizer.localize(this, "label.invalid_variance_comp_value", "Variance component value is invalid");
			}

			return null;
		}

	}

	/**
	 * Returns the largest entry by sorting the array in place, so the caller's array is reordered.
	 * An empty array throws ArrayIndexOutOfBoundsException.
	 */
	protected int determineMaxLabelWidth(int[] sizes) {
		Arrays.sort(sizes);
		return sizes[sizes.length - 1];
	}
	
	/**
	 * Common action handler of all input components: transfers the changed
	 * value into the limit table and refreshes the GUI.
	 * 
	 * @param event
	 *            The action event
	 */
	void synchronizeActions(ActionEvent event) {
		try {
			// Ignores events that arrive while another event is being handled.
			if (isSynchronisingAction) {
				return;
			}
			isSynchronisingAction = true;
			// Every component wired to the listener is a JComponent, so the cast holds for all of
			// them.
			JComponent comp = (JComponent) event.getSource();
			try {
				// Inherit limits. Ticking the box keeps the own table in originalLimitTable, shows
				// the parent table (or the current table if no parent is set) and locks all
				// fields. Clearing it restores the own table and unlocks the fields, or re-applies
				// the normalization rules when the mode is normalized to control limits.
				if (pnlFxs.isInheritCheckBoxEqual(comp)) {
					isInheritLimits = pnlFxs.isInheritSelected();
					if (isInheritLimits) {
						originalLimitTable = limitTable;
						if (parentLimitTable != null) {
							limitTable = parentLimitTable;
						}
						setAllFieldsEnabled(false);
					} else {
						limitTable = originalLimitTable;
						if (normalizationMode == NormalizationMode.NORMALIZED_TO_CL) {
							setNormalizationMode(normalizationMode);
						} else {
							setAllFieldsEnabled(true);
						}
					}
					fxsEntriesAvailable = limitTable.getLimitTableSize() > 1;
				} else if (pnlFxs.cbUseFxs.equals(comp)) {
					// Variable sample size. Clearing the box asks before the per-sample-size
					// limits are dropped.
					boolean fxsCheckboxSelected = pnlFxs.cbUseFxs.isSelected();
					if (!fxsCheckboxSelected) {
						// Ask whether the variable limits may be deleted
						int option = JOptionPane.showConfirmDialog(this, 
                                Localizer.localize(this, "msg.variable_limits_will_be_deleted", "Variable Limits will be deleted. Proceed?"),
                                CommonLocalizedTexts.getWarnLabel() ,JOptionPane.YES_NO_OPTION);
						// On No, or a closed dialog, the box is checked again and the table keeps
						// its current flag, so nothing is deleted.
						if (option != JOptionPane.YES_OPTION) {
							pnlFxs.cbUseFxs.setSelected(true);
							fxsCheckboxSelected = limitTable.isUseFxs();
						} else if (option == JOptionPane.YES_OPTION && isNpChart()) {
							if (limitTable.isUseFxs() && limitTable.getLimitTableSize() > 1) {
								limitTable.setUseFxs(false);
								limitTable.valueChanged((short) 1, limitTable.getMvCenter() * limitTable.getNormalSampleSize());
							}
						}
					}
					// The table flag is written and the limits recalculated on every path through
					// this branch.
					limitTable.setUseFxs(fxsCheckboxSelected);
					limitTable.calculateAsymptoticLimits();
					fxsEntriesAvailable = limitTable.getLimitTableSize() > 1;
				} else if (pnlVarComp.nfSigma1.equals(comp)) {
					double d = pnlVarComp.nfSigma1.doubleValue();
					if (limitTable.isUseFxs()) {
						limitTable.setMvSigmaE(d);
					} else {
						limitTable.setMvSigmaTot(d);
					}
                    // calculate control limits based on new sigma
                	limitTable.calculateAsymptoticLimits();
				} else if (pnlVarComp.nfSigma2.equals(comp)) {
					limitTable.setMvSigmaL(pnlVarComp.nfSigma2.doubleValue());
                    // calculate control limits based on new sigma
                	limitTable.calculateAsymptoticLimits();
				} else if (pnlVarComp.nfSigmaOfS.equals(comp)) {
					limitTable.setSigmaOfS(pnlVarComp.nfSigmaOfS.doubleValue());
                    // calculate control limits based on new sigma
                	limitTable.calculateAsymptoticLimits();
				} else if (pnlVarComp.nfSigmaOfR.equals(comp)) {
					limitTable.setSigmaOfR(pnlVarComp.nfSigmaOfR.doubleValue());
                    // calculate control limits based on new sigma
                	limitTable.calculateAsymptoticLimits();
				} else if (pnlMvOffset.nfLclOffset.equals(comp)) {
					limitTable.setMvLclOffset(pnlMvOffset.nfLclOffset.doubleValue());
				} else if (pnlMvOffset.nfUclOffset.equals(comp)) {
					limitTable.setMvUclOffset(pnlMvOffset.nfUclOffset.doubleValue());
				} else if (pnlEwmaMvOffset.nfLclOffset.equals(comp)) {
					limitTable.setEwmaLclOffset(pnlEwmaMvOffset.nfLclOffset.doubleValue());
				} else if (pnlEwmaMvOffset.nfUclOffset.equals(comp)) {
					limitTable.setEwmaUclOffset(pnlEwmaMvOffset.nfUclOffset.doubleValue());
				} else if (pnlMaMvOffset.nfLclOffset.equals(comp)) {
					limitTable.setMaMvLclOffset(pnlMaMvOffset.nfLclOffset.doubleValue());
				} else if (pnlMaMvOffset.nfUclOffset.equals(comp)) {
					limitTable.setMaMvUclOffset(pnlMaMvOffset.nfUclOffset.doubleValue());
				} else if (cbInheritExtSpecs.equals(comp)) {
					// Keep the own values before showing the inherited ones
					if (cbInheritExtSpecs.isSelected() && nfLslExt.isValueValid() && nfUslExt.isValueValid()) {
						// The own values are saved only when both fields hold valid values;
						// otherwise extSpec keeps its earlier content.
						extSpec = new ExternalSpec(nfLslExt.getValue().doubleValue(), nfUslExt.getValue().doubleValue(), !cbLslExtDis.isSelected(),
								!cbUslExtDis.isSelected());
					}
					
					// parentExtSpec is the source while inheriting. setExternalSpec hides this box
					// when no parent spec was given.
					ExternalSpec src = cbInheritExtSpecs.isSelected() ? parentExtSpec : extSpec;
					
					cbUslExtDis.setSelected(!src.isUslEnabled());
					cbLslExtDis.setSelected(!src.isLslEnabled());
					nfUslExt.setValue(src.getUsl());
					nfLslExt.setValue(src.getLsl());
				} else {
					// All other components are looked up in the three index tables. A component in
					// none of them, such as an external spec field or its Disabled box, changes
					// nothing in the table but still triggers updateGui.
					Short sh = valueComponents.get(comp);
					if (sh != null) {
						CamDoubleInputField cdif = (CamDoubleInputField) comp;
						// For an np chart with active variable limits, the mean center field
						// (value index 1) shows the center times the normal sample size, so the
						// entry is divided back. Example: typing 2.0 with normal size 50 stores
						// 0.04.
						if (isNpChart() && limitTable.isUseFxs() && fxsStatSetupAllowsFxs && fxsEntriesAvailable && sh.shortValue() == 1) {
							limitTable.valueChanged(sh.shortValue(), cdif.doubleValue() / limitTable.getNormalSampleSize());
						} else {
							limitTable.valueChanged(sh.shortValue(), cdif.doubleValue());
						}
					}
					sh = engComponents.get(comp);
					if (sh != null) {
						CamCheckBox ccb = (CamCheckBox) comp;
						limitTable.engLimitChanged(sh.shortValue(), ccb.isSelected());
					}
					sh = limComponents.get(comp);
					if (sh != null) { 
						// Index 5 belongs to the radio buttons, and its value is whether the
						// independent button fired. Every other entry is a Disabled box, so the
						// stored enable flag is the negation of the box. Switching to dependent
						// limits recalculates the asymptotic limits.
						boolean fixLim = sh.shortValue() == 5;
						boolean b = true;
						if (fixLim) {
							b = (comp == rbStaticLimits);
						}
						else {
							b = !((CamCheckBox)comp).isSelected();
						}
						
						limitTable.setLimitEnableAt(sh.shortValue(), b);
						if (fixLim && !b) {
							limitTable.calculateAsymptoticLimits();
						}
					}
				}
			} catch (NrException ex) {
                // Calculation errors are reported to the user, and updateGui still runs afterwards
                // so the fields match what the table now holds.
                ErrorCode.displayError(CommonLocalizedTexts.getCalculationError(), ex.getMessage(), Navigator.getNavigator());
			}
			updateGui();
		} finally {
			isSynchronisingAction = false;
		}
	}

	/**
	 * Refreshes the GUI.
	 */
	public void updateGui() {
		Limit limit;
		int valueIndex = 0;
		boolean[] enable = limitTable.getLimitEnable();
		boolean[] engLimit = limitTable.getEngLimit();

		// If FXS is on Fxs panels are updated
		boolean fxs = limitTable.isUseFxs() && fxsStatSetupAllowsFxs && fxsEntriesAvailable;

		// 1. Mean chart
		// Set fields to fxs-values or to values for the normal sample size
		// ((re-)calculate before)
		// Disable fields depending of set flags for the selected chart and its
		// enable limits
		//
		// This value will be the index for retrieving the values from the
		// Limit-table, if not fxs is active
		// the values for the the normal sample size are set, means value
		// 'normal sample size
		pnlVarComp.setSigma2Visible(limitTable.isUseFxs());
		if (limitTable.isUseFxs()) {
			pnlVarComp.setSigma1(limitTable.getMvSigmaE());
			pnlVarComp.setSigma2(limitTable.getMvSigmaL());
		}
		else {
			pnlVarComp.setSigma1(limitTable.getMvSigmaTot());
		}
		pnlVarComp.setSigmaOfS(limitTable.getSigmaOfS());
		pnlVarComp.setSigmaOfR(limitTable.getSigmaOfR());

		// While variable limits are active, the mean, sigma and range values come from the normal
		// sample size entry; otherwise entry 0 is read. Example: normal size 5 reads
		// getMvLimit(5).
		if (fxs) {
			valueIndex = limitTable.getNormalSampleSize();
		}
		limit = limitTable.getMvLimit(valueIndex);
		pnlMeanValues.setUpperLimit(limit.getHigh());
		// np charts show the center scaled by the normal sample size in this mode, the counterpart
		// of the division in synchronizeActions.
		if (isNpChart() && fxs) {
			pnlMeanValues.setCenterLimit(limitTable.getMvCenter() * limitTable.getNormalSampleSize());
		} else {
			pnlMeanValues.setCenterLimit(limit.getNominal());
		}
		pnlMeanValues.setLowerLimit(limit.getLow());
		limit = limitTable.getMvAlarm(valueIndex);
		pnlMeanAlarm.setUpperLimit(limit.getHigh());
		pnlMeanAlarm.setLowerLimit(limit.getLow());

		// Raw values are always in normal sample size mode
		limit = limitTable.getRawLimit();
		pnlRawValues.setUpperLimit(limit.getHigh());
		pnlRawValues.setCenterLimit(limit.getNominal());
		pnlRawValues.setLowerLimit(limit.getLow());

		limit = limitTable.getRawAlarm();
		pnlRawAlarm.setUpperLimit(limit.getHigh());
		pnlRawAlarm.setLowerLimit(limit.getLow());

		limit = limitTable.getSigmaLimit(valueIndex);
		pnlSigmaValues.setUpperLimit(limit.getHigh());
		pnlSigmaValues.setCenterLimit(limit.getNominal());
		pnlSigmaValues.setLowerLimit(limit.getLow());

		limit = limitTable.getSigmaAlarm(valueIndex);
		pnlSigmaAlarm.setUpperLimit(limit.getHigh());
		pnlSigmaAlarm.setLowerLimit(limit.getLow());

		limit = limitTable.getRangeLimit(valueIndex);
		pnlRangeValues.setUpperLimit(limit.getHigh());
		pnlRangeValues.setCenterLimit(limit.getNominal());
		pnlRangeValues.setLowerLimit(limit.getLow());

		limit = limitTable.getRangeAlarm(valueIndex);
		pnlRangeAlarm.setUpperLimit(limit.getHigh());
		pnlRangeAlarm.setLowerLimit(limit.getLow());

		// EWMA, MA and MS limits have a single entry, read without a sample size.
		limit = limitTable.getEwmaMvLimit();
		pnlEwmaMvValues.setUpperLimit(limit.getHigh());
		pnlEwmaMvValues.setCenterLimit(limit.getNominal());
		pnlEwmaMvValues.setLowerLimit(limit.getLow());

		limit = limitTable.getMaMvLimit();
		pnlMaValues.setUpperLimit(limit.getHigh());
		pnlMaValues.setCenterLimit(limit.getNominal());
		pnlMaValues.setLowerLimit(limit.getLow());

		limit = limitTable.getEwmaSLimit();
		pnlEwmaSValues.setUpperLimit(limit.getHigh());
		pnlEwmaSValues.setCenterLimit(limit.getNominal());
		pnlEwmaSValues.setLowerLimit(limit.getLow());

		limit = limitTable.getEwmaRLimit();
		pnlEwmaRValues.setUpperLimit(limit.getHigh());
		pnlEwmaRValues.setCenterLimit(limit.getNominal());
		pnlEwmaRValues.setLowerLimit(limit.getLow());

		limit = limitTable.getMsMvLimit();
		pnlMsValues.setUpperLimit(limit.getHigh());
		pnlMsValues.setCenterLimit(limit.getNominal());
		pnlMsValues.setLowerLimit(limit.getLow());

		// Enable index 9 is the master flag, and it gates editability of every limit field below.
		boolean masterFlag = enable[9];

		// The "Disable limits" checkbox shows the inverted master flag
		pnlFxs.setMasterFlagSelected(!masterFlag);

		// If 'inherit' en/disable all fields
		if (pnlFxs.isInheritSelected()) {
			// While inheriting, all fields are locked by treating the master flag as off.
			masterFlag = false;
		}

		boolean fixedLimits = enable[5];
		boolean useFxs = limitTable.isUseFxs();
		// b1 gates the mean, sigma and range fields. They are editable only with the master flag
		// on and either no variable limits or a table of at most one entry, since otherwise their
		// values are edited per sample size in the dialog.
		boolean b1 = masterFlag && (!useFxs || (limitTable.getLimitTableSize() <= 1));
		
		// Selecting one button of the group deselects the other, so the selected button always
		// matches enable index 5.
		if (enable[5]) {
			rbStaticLimits.setSelected(true);
		}
		else {
			rbDynamicLimits.setSelected(true);
		}
		

		 // Each call passes the negated enable flag as the Disabled box state. The mean center
		 // uses the plain master flag, because the dialog has no column for it.
		 pnlMeanValues.setLowerLimitSelected(!enable[0], b1);
		 pnlMeanAlarm.setLowerLimitSelected(!enable[29], b1);
		 pnlMeanValues.setCenterLimitSelected(!enable[6], masterFlag);
		 pnlMeanAlarm.setUpperLimitSelected(!enable[30], b1);
		 pnlMeanValues.setUpperLimitSelected(!enable[1], b1);

		 // Raw limits have one value each, so only the master flag gates them.
		 pnlRawValues.setLowerLimitSelected(!enable[19], masterFlag);
		 pnlRawAlarm.setLowerLimitSelected(!enable[31], masterFlag);
		 pnlRawValues.setCenterLimitSelected(!enable[20], masterFlag);
		 pnlRawAlarm.setUpperLimitSelected(!enable[32], masterFlag);
		 pnlRawValues.setUpperLimitSelected(!enable[21], masterFlag);

		 pnlSigmaValues.setLowerLimitSelected(!enable[2], b1);
		 pnlSigmaAlarm.setLowerLimitSelected(!enable[33], b1);
		 pnlSigmaValues.setCenterLimitSelected(!enable[7], b1);
		 pnlSigmaAlarm.setUpperLimitSelected(!enable[34], b1);
		 pnlSigmaValues.setUpperLimitSelected(!enable[4], b1);

		 pnlRangeValues.setLowerLimitSelected(!enable[28], b1);
		 pnlRangeAlarm.setLowerLimitSelected(!enable[35], b1);
		 pnlRangeValues.setCenterLimitSelected(!enable[8], b1);
		 pnlRangeAlarm.setUpperLimitSelected(!enable[36], b1);
		 pnlRangeValues.setUpperLimitSelected(!enable[3], b1);

		// Enable = masterFlag active && for fx independent limits

		boolean  b2 = (!useFxs || fixedLimits);
		 // The EWMA mean lower and upper fields are editable with the master flag when variable
		 // limits are off or limits are independent, or when the matching Fixed box is set.
		 pnlEwmaMvValues.setLowerLimitSelected(!enable[12], masterFlag && (b2 || engLimit[12]));
		 pnlEwmaMvValues.setCenterLimitSelected(!enable[11], masterFlag);
		 pnlEwmaMvValues.setUpperLimitSelected(!enable[10], masterFlag && (b2 || engLimit[14]));

		// MA lower and upper fields follow the same rule, with a configured moving median as one
		// more condition that allows editing.
		boolean  b3 = (!useFxs || fixedLimits || limitTable.isMovingMedianConfigured());
		 pnlMaValues.setLowerLimitSelected(!enable[15], masterFlag && (b3 || engLimit[15]));
		 pnlMaValues.setCenterLimitSelected(!enable[14], masterFlag);
		 pnlMaValues.setUpperLimitSelected(!enable[13], masterFlag && (b3 || engLimit[17]));

		 pnlEwmaSValues.setLowerLimitSelected(!enable[22], masterFlag);
		 pnlEwmaSValues.setCenterLimitSelected(!enable[23], masterFlag);
		 pnlEwmaSValues.setUpperLimitSelected(!enable[24], masterFlag);

		 pnlEwmaRValues.setLowerLimitSelected(!enable[25], masterFlag);
		 pnlEwmaRValues.setCenterLimitSelected(!enable[26], masterFlag);
		 pnlEwmaRValues.setUpperLimitSelected(!enable[27], masterFlag);

		 pnlMsValues.setLowerLimitSelected(!enable[18], masterFlag);
		 pnlMsValues.setCenterLimitSelected(!enable[17], masterFlag);
		 pnlMsValues.setUpperLimitSelected(!enable[16], masterFlag);

		// Set engineering limit checkboxes
		 pnlMeanValues.setLowerEngLimitSelected(engLimit[0]);
		 pnlMeanAlarm.setLowerEngLimitSelected(engLimit[27]);
		 pnlMeanValues.setCenterEngLimitSelected(engLimit[1]);
		 pnlMeanAlarm.setUpperEngLimitSelected(engLimit[28]);
		 pnlMeanValues.setUpperEngLimitSelected(engLimit[2]);
		 pnlRawValues.setLowerEngLimitSelected(engLimit[3]);
		 pnlRawAlarm.setLowerEngLimitSelected(engLimit[29]);
		 pnlRawValues.setCenterEngLimitSelected(engLimit[4]);
		 pnlRawAlarm.setUpperEngLimitSelected(engLimit[30]);
		 pnlRawValues.setUpperEngLimitSelected(engLimit[5]);
		 pnlSigmaValues.setLowerEngLimitSelected(engLimit[6]);
		 pnlSigmaAlarm.setLowerEngLimitSelected(engLimit[31]);
		 pnlSigmaValues.setCenterEngLimitSelected(engLimit[7]);
		 pnlSigmaAlarm.setUpperEngLimitSelected(engLimit[32]);
		 pnlSigmaValues.setUpperEngLimitSelected(engLimit[8]);
		 pnlRangeValues.setLowerEngLimitSelected(engLimit[9]);
		 pnlRangeAlarm.setLowerEngLimitSelected(engLimit[33]);
		 pnlRangeValues.setCenterEngLimitSelected(engLimit[10]);
		 pnlRangeAlarm.setUpperEngLimitSelected(engLimit[34]);
		 pnlRangeValues.setUpperEngLimitSelected(engLimit[11]);
		 pnlEwmaMvValues.setLowerEngLimitSelected(engLimit[12]);
		 pnlEwmaMvValues.setCenterEngLimitSelected(engLimit[13]);
		 pnlEwmaMvValues.setUpperEngLimitSelected(engLimit[14]);
		 pnlEwmaSValues.setLowerEngLimitSelected(engLimit[18]);
		 pnlEwmaSValues.setCenterEngLimitSelected(engLimit[19]);
		 pnlEwmaSValues.setUpperEngLimitSelected(engLimit[20]);
		 pnlEwmaRValues.setLowerEngLimitSelected(engLimit[21]);
		 pnlEwmaRValues.setCenterEngLimitSelected(engLimit[22]);
		 pnlEwmaRValues.setUpperEngLimitSelected(engLimit[23]);
		 pnlMaValues.setLowerEngLimitSelected(engLimit[15]);
		 pnlMaValues.setCenterEngLimitSelected(engLimit[16]);
		 pnlMaValues.setUpperEngLimitSelected(engLimit[17]);
		 pnlMsValues.setLowerEngLimitSelected(engLimit[24]);
		 pnlMsValues.setCenterEngLimitSelected(engLimit[25]);
		 pnlMsValues.setUpperEngLimitSelected(engLimit[26]);

		// Normalization to control limits locks the four control limit blocks below and the mean
		// offsets further on.
		boolean norm2cl = normalizationMode == NormalizationMode.NORMALIZED_TO_CL;

		// Boxes are re-enabled only for an editable own table. While inheriting or read-only, the
		// earlier setAllFieldsEnabled(false) calls stay in force.
		if (!(isInheritLimits || readOnly)) {

			if (!norm2cl) {
				pnlMeanValues.setAllCheckboxesEnabled(true);
				pnlSigmaValues.setAllCheckboxesEnabled(true);
				pnlRangeValues.setAllCheckboxesEnabled(true);
				pnlRawValues.setAllCheckboxesEnabled(true);
			}

			// At FXS engineering limit are not usable except MA
			pnlMeanValues.cbLowerEngLimitEnable.setEnabled(!useFxs);
			pnlMeanValues.cbUpperEngLimitEnable.setEnabled(!useFxs);
			pnlMeanAlarm.cbLowerEngLimitEnable.setEnabled(!useFxs);
			pnlMeanAlarm.cbUpperEngLimitEnable.setEnabled(!useFxs);

			// For attributive data the raw, sigma and range Fixed boxes keep the state that
			// setAllFieldsEnabled gave them.
			if (!attributive) {
				pnlRawValues.cbLowerEngLimitEnable.setEnabled(!useFxs);
				pnlRawValues.cbCenterEngLimitEnable.setEnabled(!useFxs);
				pnlRawValues.cbUpperEngLimitEnable.setEnabled(!useFxs);
				pnlSigmaValues.cbLowerEngLimitEnable.setEnabled(!useFxs);
				pnlSigmaValues.cbCenterEngLimitEnable.setEnabled(!useFxs);
				pnlSigmaValues.cbUpperEngLimitEnable.setEnabled(!useFxs);
				pnlRangeValues.cbLowerEngLimitEnable.setEnabled(!useFxs);
				pnlRangeValues.cbCenterEngLimitEnable.setEnabled(!useFxs);
				pnlRangeValues.cbUpperEngLimitEnable.setEnabled(!useFxs);
				pnlRawAlarm.cbLowerEngLimitEnable.setEnabled(!useFxs);
				pnlRawAlarm.cbUpperEngLimitEnable.setEnabled(!useFxs);
				pnlSigmaAlarm.cbLowerEngLimitEnable.setEnabled(!useFxs);
				pnlSigmaAlarm.cbUpperEngLimitEnable.setEnabled(!useFxs);
				pnlRangeAlarm.cbLowerEngLimitEnable.setEnabled(!useFxs);
				pnlRangeAlarm.cbUpperEngLimitEnable.setEnabled(!useFxs);
			}

			// Runs after the editability above, so in this mode the four control limit blocks end
			// fully locked.
			if (norm2cl) {
				pnlMeanValues.setAllFieldsEnabled(false);
				pnlSigmaValues.setAllFieldsEnabled(false);
				pnlRangeValues.setAllFieldsEnabled(false);
				pnlRawValues.setAllFieldsEnabled(false);
			}
		}

		// Offsets
		pnlMvOffset.nfLclOffset.setValue(limitTable.getMvLclOffset());
		pnlMvOffset.nfUclOffset.setValue(limitTable.getMvUclOffset());
		pnlEwmaMvOffset.nfLclOffset.setValue(limitTable.getEwmaLclOffset());
		pnlEwmaMvOffset.nfUclOffset.setValue(limitTable.getEwmaUclOffset());
		pnlMaMvOffset.nfLclOffset.setValue(limitTable.getMaMvLclOffset());
		pnlMaMvOffset.nfUclOffset.setValue(limitTable.getMaMvUclOffset());

		if (!readOnly) {
			// Mean offsets lock when normalized to control limits, when the master flag is off, or
			// when the matching Fixed box is set. EWMA and MA offsets check only the last two
			// conditions.
			pnlMvOffset.nfLclOffset.setEditable(!norm2cl && masterFlag && !engLimit[0]);
			pnlMvOffset.nfUclOffset.setEditable(!norm2cl && masterFlag && !engLimit[2]);
			pnlEwmaMvOffset.nfLclOffset.setEditable(masterFlag && !engLimit[12]);
			pnlEwmaMvOffset.nfUclOffset.setEditable(masterFlag && !engLimit[14]);
			pnlMaMvOffset.nfLclOffset.setEditable(masterFlag && !engLimit[15]);
			pnlMaMvOffset.nfUclOffset.setEditable(masterFlag && !engLimit[17]);
		}

		// Variance components
		pnlVarComp.setVisible(!fixedLimits);

		// Variance components are hidden for independent limits and locked while inheriting or
		// read-only.
		pnlVarComp.setAllFieldsEnabled(!readOnly && !pnlFxs.isInheritSelected());

		// Set background of all relevant fields (fxs only)
		if (fxs) {
			// Marks the fields that now show normal sample size values.
			java.awt.Color col = normalSampleSizeColor;

			pnlMeanValues.setUpperColor(col);
			pnlMeanValues.setLowerColor(col);
			pnlSigmaValues.setUpperColor(col);
			pnlSigmaValues.setCenterColor(col);
			pnlSigmaValues.setLowerColor(col);
			pnlRangeValues.setUpperColor(col);
			pnlRangeValues.setCenterColor(col);
			pnlRangeValues.setLowerColor(col);
			pnlMeanAlarm.setUpperColor(col);
			pnlMeanAlarm.setLowerColor(col);
			pnlSigmaAlarm.setUpperColor(col);
			pnlSigmaAlarm.setLowerColor(col);
			pnlRangeAlarm.setUpperColor(col);
			pnlRangeAlarm.setLowerColor(col);
		}

		// Enable FXS button
		if (fxs) {
			pnlFxs.setFxsButtonEnabled(true);
			pnlFxs.validate();
		} else {
			pnlFxs.setFxsButtonEnabled(false);
			pnlFxs.validate();
		}

		pnlFxs.setInheritSelected(pnlFxs.isInheritSelected());

		// conditional update of external spec fields

		boolean inhExtSpec = cbInheritExtSpecs.isSelected();
		// External spec controls are locked while read-only or inheriting the spec, and each field
		// is also locked while its own Disabled box is ticked.
		cbUslExtDis.setEnabled(!readOnly && !inhExtSpec);
		cbLslExtDis.setEnabled(!readOnly && !inhExtSpec);
		nfUslExt.setEditable(!readOnly && !inhExtSpec && !cbUslExtDis.isSelected());
		nfLslExt.setEditable(!readOnly && !inhExtSpec && !cbLslExtDis.isSelected());

		// Comes last, so in read-only mode the limit blocks end locked whatever the checks above
		// decided.
		if (readOnly) {
			setAllFieldsEnabled(false);
		}
		validate();
	}

	/**
	 * Sets a flag that determines whether FXS can be enabled at all
	 * @param enabled
	 */
	void setFxsCanBeEnabled(boolean enabled) 
	{
		// The button state is computed from the table before the flag may be cleared below. If the
		// stat setup forbids variable limits, the table's flag is switched off, and the box shows
		// ticked only when both allow it. For an editing panel with a parent table the box stays
		// disabled.
		fxsStatSetupAllowsFxs = enabled;
		boolean fxs = limitTable.isUseFxs() && fxsStatSetupAllowsFxs && limitTable.getLimitTableSize() > 1;
		
		if (!enabled) {
			limitTable.setUseFxs(false);
		}
		
		pnlFxs.setFxsSelected(fxsStatSetupAllowsFxs && limitTable.isUseFxs());
		
		boolean fxsCb = enabled;
		if (!forQuery && parentLimitTable != null) {
			fxsCb = false;
		}

        pnlFxs.setFxsEnabled(fxsCb);
        pnlFxs.setFxsButtonEnabled(fxs);
	}
	
	void spaceStatSetupChanged( DataSpaceStatSetup sss ) 
	{
		// Variable limits are allowed only when the setup's sample size range holds more than one
		// value: minimum 3 and maximum 3 forbid them, while 3 and 5 allow them. The design info
		// goes to the own, parent and current tables, and each is recalculated. A calculation
		// error is only logged, and the refresh still happens.
		if (sss != null)
		{
			setFxsCanBeEnabled( sss.getMaxSampleSize() > sss.getMinSampleSize() );
			originalLimitTable.setChartDesignInfoGUI(sss);
			if (parentLimitTable != null) {
				parentLimitTable.setChartDesignInfoGUI(sss);
			}
			limitTable.setChartDesignInfoGUI(sss);
			try
			{
				originalLimitTable.calculateAsymptoticLimits();
				if (parentLimitTable != null) {
					parentLimitTable.calculateAsymptoticLimits();
				}
				limitTable.calculateAsymptoticLimits();
			}
			catch ( NrException e )
			{
				log4j.warn("", e);
			}
			updateGui();
		}
	}

	/**
	 * Updates the border title of the MS chart panel.
	 * 
	 * @param sss
	 *            The current space stat setup
	 * @param chartSetup
	 *            The chart setup
	 */
	void updateChartLabels(DataSpaceStatSetup sss, SpcChartSetup chartSetup) {
		// Only the MS block's title depends on the stat setup; setSetup gives it its first title.
		String msChartLabel = chartSetup.getMSChartLabel(sss);
		pnlMsValues.setBorder(new TitledBorder(msChartLabel));
		validate();
	}

	/**
	 * Only stores the flag. setLimits reads it, so call this before setLimits.
	 */
	public void setInheritLimits(boolean isInherited) {
		isInheritLimits = isInherited;
	}
	
	/**
	 * Reads the inherit box rather than isInheritLimits.
	 */
	public boolean getInheritLimits() {
		return pnlFxs.isInheritSelected();
	}
	
	public void setInheritVisible(boolean vis) {
		pnlFxs.setInheritVisible(vis);
		this.validate();
	}

	/**
	 * With inherit set and a parent table present, the panel edits a clone of the parent;
	 * otherwise it edits a clone of the given table. Either way limitTable and originalLimitTable
	 * start as the same object. updateGui is not called here.
	 */
	public void setLimits(LimitTable limits) {
		if (isInheritLimits && parentLimitTable != null) {
			originalLimitTable = parentLimitTable.clone();
			limitTable = originalLimitTable;
		}
		else {
			limitTable = limits.clone();
			originalLimitTable = limitTable;
		}
		
		pnlFxs.setInheritSelected(isInheritLimits);
		setAllFieldsEnabled(!isInheritLimits);
		pnlFxs.setFxsSelected(fxsStatSetupAllowsFxs && limitTable.isUseFxs());
		fxsEntriesAvailable = limitTable.getLimitTableSize() > 1;
	}
	
	/**
	 * Stores the reference as it is. The inherit branch of synchronizeActions then shows and edits
	 * this very object.
	 */
	public void setParentLimits(LimitTable parentLimits) {
		parentLimitTable = parentLimits;
	}

	/**
	 * Returns the live table, which is the parent table while inherit is on.
	 */
	public LimitTable getLimits() {
		return limitTable;
	}

	/**
	 * Without a parent spec, the inherit box is cleared and hidden. When inheriting, the shown
	 * values come from a clone of the parent. Each Disabled box then shows the negated enabled
	 * flag of extSpec.
	 */
	public void setExternalSpec(ExternalSpec externalSpec, ExternalSpec externalSpecParent, boolean inherit) {
		cbInheritExtSpecs.setSelected(inherit);
		if (externalSpecParent == null) {
			cbInheritExtSpecs.setSelected(false);
			cbInheritExtSpecs.setVisible(false);
		}
		this.extSpec = inherit && externalSpecParent != null ? externalSpecParent.clone() : externalSpec;
		this.parentExtSpec = externalSpecParent;
		cbUslExtDis.setSelected(!extSpec.isUslEnabled());
		cbLslExtDis.setSelected(!extSpec.isLslEnabled());
		nfUslExt.setValue(extSpec.getUsl());
		nfLslExt.setValue(extSpec.getLsl());
	}

	/**
	 * Rebuilds extSpec from the fields on each call, so it reflects whatever is typed, and it
	 * replaces the stored own spec even while the inherit box is ticked.
	 */
	public ExternalSpec getExternalSpec() {
		extSpec = new ExternalSpec(nfLslExt.getValue().doubleValue(), 
				nfUslExt.getValue().doubleValue(), !cbLslExtDis.isSelected(), !cbUslExtDis.isSelected());
		return extSpec;
	}
	
	public boolean getInheritExternalSpec() {
		return cbInheritExtSpecs.isSelected();
	}
	
	public void hideExtSpec() {
		pnlExtSpec.setVisible(false);
	}
	
	/**
	 * Checks whether the input values are valid.
	 * 
	 * @return {@code null} if no invalid values are found, otherwise an
	 *         explanatory error text is returned
	 */
	public String getInputValidatedMsg() {
		// Checks in a fixed order and returns the first message: variance components, offsets,
		// each limit block, the external spec, and then the table's own validation.
		String errText = null;

		errText = pnlVarComp.getInputValidatedMsg();
		if (errText != null) {
			return errText;
		}

		OffsetsPanel[] offPnlArr = { pnlMvOffset, pnlEwmaMvOffset, pnlMaMvOffset };
		for (int i = 0; i < offPnlArr.length; i++) {
			errText = offPnlArr[i].getInputValidatedMsg();
			if (errText != null) {
				return errText;
			}
		}

		LimitPanelWorker[] pnlArr = { pnlMeanValues, pnlRawValues, pnlSigmaValues, pnlRangeValues, pnlMeanAlarm,
				pnlRawAlarm, pnlSigmaAlarm, pnlRangeAlarm, pnlEwmaMvValues, pnlEwmaSValues, pnlEwmaRValues, pnlMaValues,
				pnlMsValues };
		for (int i = 0; i < pnlArr.length; i++) {
			errText = pnlArr[i].getInputValidatedMsg();
			if (errText != null) {
				return errText;
			}
		}
		if (pnlExtSpec.isVisible()) {
			if (!nfLslExt.isValueValid() || !nfUslExt.isValueValid()) {
				return Localizer.localize(this,"label.invalid_ext_spec", "External Spec value is invalid");
			}
			else {
				// The order check applies only when both spec limits are enabled. For example, LSL
				// 5 with USL 3 fails, but passes if either limit is disabled.
				if (!cbLslExtDis.isSelected() && !cbUslExtDis.isSelected() 
						&& nfLslExt.getValue() > nfUslExt.getValue()) {
					return Localizer.localize(this, "label.ext_lsl_greater_ext_usl", "LSL(ext) > USL(ext)");
				}
			}
		}
		// setup goes in as it is, so it is null until setSetup has been called.
		errText = limitTable.getValidatedMsg(setup, isNpChart());
		if (errText != null) {
			return errText;
		}
		return null;
	}

	/**
	 * This method should be called if the control limits master flag is enabled
	 * after it was disabled before. It checks whether all limits in all charts are
	 * zero (empty). In this case it is not reasonable to enable the master flag,
	 * because the flag would have no effect (i.e. no control limits will be
	 * available).<br>
	 * <b>Remark:</b> This check is only performed if the original limit table has
	 * the master flag disabled and the current one has it enabled.
	 * 
	 * @param origLimits
	 *            The original limits that were active before the master flag has
	 *            been enabled
	 * @return The name of the chart which control limits are zero (if all limits
	 *         of this chart are zero) or <code>null</code> if all chart limits are
	 *         valid.
	 */
	String areAllLimitsZero(LimitTable origLimits) {
		// Only the mean, raw, sigma and range control limit blocks are checked, in that order, and
		// the first all-zero block names the chart.
		if (!origLimits.isLimitEnableAt(LimitTable.LIMIT_ALL) &&
		    limitTable.isLimitEnableAt(LimitTable.LIMIT_ALL) && !isInheritLimits) 				{
			if (pnlMeanValues.allLimitsZero()) {
				return setup.getChartLabel(ChartType.MEAN);
			} else if (pnlRawValues.allLimitsZero()) {
				return setup.getChartLabel(ChartType.RAW);
			} else if (pnlSigmaValues.allLimitsZero()) {
				return setup.getChartLabel(ChartType.SIGMA);
			} else if (pnlRangeValues.allLimitsZero()) {
				return setup.getChartLabel(ChartType.RANGE);
			}
		}

		return null;
	}
	
	/**
	 * readOnly overrides the argument. For attributive charts the raw, sigma, range and EWMA S and
	 * R blocks stay locked even when enabling, while the offsets always follow the argument.
	 * External spec controls are not touched here.
	 */
	public void setAllFieldsEnabled(boolean enabled) {
		if (readOnly) {
			enabled = false;
		}
		pnlMeanValues.setAllFieldsEnabled(enabled);
		pnlMeanAlarm.setAllFieldsEnabled(enabled);
		pnlEwmaMvValues.setAllFieldsEnabled(enabled);
		pnlMaValues.setAllFieldsEnabled(enabled);
		pnlMsValues.setAllFieldsEnabled(enabled);
		pnlFxs.setAllFieldsEnabled(enabled);
		pnlVarComp.setAllFieldsEnabled(enabled);
		rbDynamicLimits.setEnabled(enabled);
		rbStaticLimits.setEnabled(enabled);

		boolean b = attributive ? false : enabled; 
		
		pnlRawValues.setAllFieldsEnabled(b);
		pnlSigmaValues.setAllFieldsEnabled(b);
		pnlRangeValues.setAllFieldsEnabled(b);
		pnlRawAlarm.setAllFieldsEnabled(b);
		pnlSigmaAlarm.setAllFieldsEnabled(b);
		pnlRangeAlarm.setAllFieldsEnabled(b);
		pnlEwmaSValues.setAllFieldsEnabled(b);
		pnlEwmaRValues.setAllFieldsEnabled(b);
		pnlMvOffset.setAllFieldsEnabled(enabled);
		pnlMaMvOffset.setAllFieldsEnabled(enabled);
		pnlEwmaMvOffset.setAllFieldsEnabled(enabled);
	}

	/**
	 * Switches the panel to read-only mode and disables all input components,
	 * including the inherit checkboxes.
	 */
	public void setReadOnly() {
		readOnly = true;
		setAllFieldsEnabled(false);
		// The inherit boxes are outside setAllFieldsEnabled, so they are disabled separately.
		pnlFxs.cbInheritLimits.setEnabled(false);
		cbInheritExtSpecs.setEnabled(false);
		updateGui();
	}
	
	/**
	 * Titles the bordered chart containers and keeps the setup for validation and for
	 * areAllLimitsZero.
	 */
	public void setSetup(SpcChartSetup aSetup) {
		setup = aSetup;
		pnlMean.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.MEAN)));
		pnlSigma.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.SIGMA)));
		pnlRange.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.RANGE)));
		pnlRaw.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.RAW)));
		pnlEwmaM.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.EWMA_MEAN)));
		pnlEwmaSValues.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.EWMA_S)));
		pnlEwmaRValues.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.EWMA_R)));
		pnlMa.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.MA)));
		pnlMsValues.setBorder(new TitledBorder(aSetup.getChartLabel(ChartType.MS)));
	}
	/**
	 * Sets the normalization mode. When switching to normalization to the
	 * control limits, FXS is deselected and the limit table is adjusted.
	 * @param mode
	 */
	void setNormalizationMode(NormalizationMode mode) {
		// The table is adjusted only on a change into NORMALIZED_TO_CL, not on repeated calls with
		// the same mode. In that mode the variable sample size box is disabled. Inheriting and
		// query panels only record the mode.
		NormalizationMode oldValue = normalizationMode;
		normalizationMode = mode;
		if (!isInheritLimits && !forQuery) {
			boolean b = normalizationMode == NormalizationMode.NORMALIZED_TO_CL;
			if (oldValue != normalizationMode && b) {
				pnlFxs.setFxsSelected(false);
				limitTable.adjustForNorm2Cl();
			}
			pnlFxs.setFxsEnabled(!b && fxsStatSetupAllowsFxs);
			updateGui();
		}
	}
	
	/**
	 * Takes effect on the next call of setAllFieldsEnabled or updateGui.
	 */
	public void setAttributive(boolean attr) {
		attributive = attr;
	}

	boolean isForQuery() {
		return forQuery;
	}

	boolean isFxsEntriesAvailable() {
		return fxsEntriesAvailable;
	}
	
	/**
	 * Reads the field rather than the table, so it returns what is currently shown or typed.
	 */
	double getMeanCenterLimit() {

		return pnlMeanValues.getCenterLimit();
	}
	
	boolean hasParentLimitTable() {
		return parentLimitTable != null;
	}
	/**
	 * Panel for the LCL and UCL offset inputs of a chart.
	 */
	private class OffsetsPanel extends JPanel {
		private static final long serialVersionUID = 0L;
		
		JLabel lblLclOffset = new JLabel(Localizer.localize(this, "label.lcl_offset", "LCL offset -"));
		JLabel lblUclOffset = new JLabel(Localizer.localize(this, "label.ucl_offset", "UCL offset +"));
		CamDoubleInputField nfLclOffset = new CamDoubleInputField(0.0, Double.MAX_VALUE);
		CamDoubleInputField nfUclOffset = new CamDoubleInputField(0.0, Double.MAX_VALUE);

		/**
		 * @param colId
		 *            The label column id
		 */
		OffsetsPanel(String colId) {
			super();
			JPanel pnlLcl = new JPanel();
			pnlLcl.setLayout(new BoxLayout(pnlLcl, BoxLayout.X_AXIS));
			pnlLcl.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlLcl.add(lblLclOffset);
			nfLclOffset.setMinimumSize(dimNumberField);
			nfLclOffset.setMaximumSize(INPUT_FIELD_MAX_SIZE);
			nfLclOffset.setPreferredSize(dimNumberField);
			nfLclOffset.setHorizontalAlignment(JTextField.LEFT);
			pnlLcl.add(nfLclOffset);
			// The same 145 by 21 spacer pads each row after its field.
			Dimension d = new Dimension(145, 21);
			pnlLcl.add(Box.createRigidArea(d));

			JPanel pnlUcl = new JPanel();
			pnlUcl.setLayout(new BoxLayout(pnlUcl, BoxLayout.X_AXIS));
			pnlUcl.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlUcl.add(lblUclOffset);
			nfUclOffset.setMinimumSize(dimNumberField);
			nfUclOffset.setMaximumSize(INPUT_FIELD_MAX_SIZE);
			nfUclOffset.setPreferredSize(dimNumberField);
			nfUclOffset.setHorizontalAlignment(JTextField.LEFT);
			pnlUcl.add(nfUclOffset);
			pnlUcl.add(Box.createRigidArea(d));

			nfLclOffset.addActionListener(limitsActionListener);
			nfUclOffset.addActionListener(limitsActionListener);

			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(pnlUcl);
			add(Box.createRigidArea(distDblEditors));
			add(pnlLcl);
			setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 5));
			
			addLabelToColumn(lblLclOffset, colId);
			addLabelToColumn(lblUclOffset, colId);

		}

		/**
		 * Sets the precision of the input fields.
		 * 
		 * @param precision
		 *            The number of fraction digits
		 */
		void setPrecision(int precision) {
			nfLclOffset.setPrecision(precision);
			nfUclOffset.setPrecision(precision);
		}

		/**
		 * Checks whether all input fields of this panel contain valid data.
		 * 
		 * @return <code>null</code> if all fields contain valid data, otherwise an
		 *         error message is returned.
		 */
		String getInputValidatedMsg() {
			if (!nfLclOffset.isValueValid() || !nfUclOffset.isValueValid()) {
				return Localizer.localize(this, "label.invalid_limit_offset", "Control limit offset value is invalid");
			}

			return null;
		}

		/**
		 * Enables or disables all input fields of this panel (lower and upper
		 * control limit offsets).
		 * 
		 * @param enabled
		 *            If {@code true}, the fields are enabled, otherwise disabled.
		 */
		void setAllFieldsEnabled(boolean enabled) {
			// Uses setEditable, so locked fields stay readable.
			nfLclOffset.setEditable(enabled);
			nfUclOffset.setEditable(enabled);
		}
		
		/**
		 * Detaches the enclosing panel's listener from both fields and empties the panel.
		 */
		void dispose() {
			removeAll();
			setLayout(null);
			nfLclOffset.removeActionListener(limitsActionListener);
			nfUclOffset.removeActionListener(limitsActionListener);
		}
	}
	/**
	 * @return the npChart
	 */
	boolean isNpChart() {
		return npChart;
	}

	/**
	 * @param isNpChart the npChart to set
	 */
	public void setNpChart(boolean isNpChart) {
		// Changes how the mean center is converted in synchronizeActions and shown in updateGui.
		this.npChart = isNpChart;
	}

	/**
	 * Registers a label in a column so that all labels of the column get the
	 * same width.
	 */
	static void addLabelToColumn(JLabel lbl, String colId) {
		// Creates a column's list the first time its id is used. A label added twice is kept
		// twice.
		List<JLabel> lblList = labelColumns.get(colId);
		if (lblList == null) {
			lblList = new Vector<JLabel>();
			labelColumns.put(colId, lblList);
		}
		
		lblList.add(lbl);
	}

	/**
	 * Gives every label of a column the widest and tallest preferred size in that column, plus 3
	 * pixels of width. Labels of 40x16 and 52x18 both become 55x18. Each further call adds 3
	 * pixels more, because the new preferred size becomes the next base.
	 */
	static void resizeLabels() {
		Hashtable<String, List<JLabel>> lc = labelColumns;
		java.util.Set<Map.Entry<String, List<JLabel>>> set = lc.entrySet();
		for (Map.Entry<String, List<JLabel>> e1 : set) {
			Dimension maxDim = new Dimension(0,0);
			for (JLabel lbl : e1.getValue()) {
				Dimension d = lbl.getPreferredSize();
				if (d.width > maxDim.width) {
					maxDim.width = d.width;
				}
				if (d.height > maxDim.height) {
					maxDim.height = d.height;
				}
			}
			maxDim.width += 3;
			for (JLabel lbl : e1.getValue()) {
				lbl.setMinimumSize(maxDim);
				lbl.setPreferredSize(maxDim);
			}
		}
	}
	
	/**
	 * Detaches the shared listener from the nested panels and radio buttons and nulls the
	 * references. After this, actions and updates would reach nulled fields, so the panel cannot
	 * be used again.
	 */
	public void dispose() {
		if (pnlMvOffset != null) {
			pnlMvOffset.dispose();
			pnlMvOffset = null;
		}
		if (pnlEwmaMvOffset != null) {
			pnlEwmaMvOffset.dispose();
			pnlEwmaMvOffset = null;
		}
		if (pnlMaMvOffset != null) {
			pnlMaMvOffset.dispose();
			pnlMaMvOffset = null;
		}
		if (pnlMeanValues != null) {
			pnlMeanValues.dispose(limitsActionListener);
			pnlMeanValues = null;
		}
		if (pnlRawValues != null) {
			pnlRawValues.dispose(limitsActionListener);
			pnlRawValues = null;
		}
		if (pnlSigmaValues != null) {
			pnlSigmaValues.dispose(limitsActionListener);
			pnlSigmaValues = null;
		}
		if (pnlRangeValues != null) {
			pnlRangeValues.dispose(limitsActionListener);
			pnlRangeValues = null;
		}
		if (pnlMeanAlarm != null) {
			pnlMeanAlarm.dispose(limitsActionListener);
			pnlMeanAlarm  = null;
		}
		if (pnlRawAlarm != null) {
			pnlRawAlarm.dispose(limitsActionListener);
			pnlRawAlarm = null;
		}
		if (pnlSigmaAlarm != null) {
			pnlSigmaAlarm.dispose(limitsActionListener);
			pnlSigmaAlarm = null;
		}
		if (pnlRangeAlarm != null) {
			pnlRangeAlarm.dispose(limitsActionListener);
			pnlRangeAlarm = null;
		}
		if (pnlEwmaMvValues != null) {
			pnlEwmaMvValues.dispose(limitsActionListener);
			pnlEwmaMvValues = null;
		}
		if (pnlEwmaSValues != null) {
			pnlEwmaSValues.dispose(limitsActionListener);
			pnlEwmaSValues = null;
		}
		if (pnlEwmaRValues != null) {
			pnlEwmaRValues.dispose(limitsActionListener);
			pnlEwmaRValues = null;
		}
		if (pnlMaValues != null) {
			pnlMaValues.dispose(limitsActionListener);
			pnlMaValues = null;
		}
		if (pnlMsValues != null) {
			pnlMsValues.dispose(limitsActionListener);
			pnlMsValues = null;
		}
		if (pnlMa != null) {
			pnlMa.setLayout(null);
			pnlMa.removeAll();
			pnlMa = null;
		}
		if (pnlEwmaM != null) {
			pnlEwmaM.setLayout(null);
			pnlEwmaM.removeAll();
			pnlEwmaM = null;
		}
		if (pnlMean != null) {
			pnlMean.setLayout(null);
			pnlMean.removeAll();
			pnlMean = null;
		}
		if (pnlFxs != null) {
			pnlFxs.dispose();
			pnlFxs = null;
		}
		pnlVarComp = null;
		if (tabbedPanes != null) {
			tabbedPanes.removeAll();
			tabbedPanes = null;
		}
		rbDynamicLimits.removeActionListener(limitsActionListener);
		rbStaticLimits.removeActionListener(limitsActionListener);
		limitsActionListener = null;
		valueComponents = null;
		engComponents = null;
		limComponents = null;
		setup = null;
	}
}
