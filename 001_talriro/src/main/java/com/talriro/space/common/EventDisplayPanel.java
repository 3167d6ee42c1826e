/*
 * Builds and drives a Swing panel where the user assigns a corrective action (CA) to each chart
 * violation coming from an array of violation providers, and browses the alarms and TSGs attached
 * to those violations. At construction, every provider whose sample has a nonzero top violation id
 * becomes one violation row, and its CAs, alarms and TSGs are merged, without duplicates, into
 * shared tables; a violation with a single CA is assigned at once, and TSGs may be displayed
 * straight away. Selection listeners link the tables: selecting a violation marks which CAs and
 * events are possible for it, and selecting a CA or event fills the properties area. The assign
 * actions write the chosen CA into each provider's ViolationEventContext and then move to the next
 * unassigned violation, enabling Done once none is left; Reset resets moving charts through the
 * application server. dispose has to be the last call, because it detaches the listeners and nulls
 * the components.
 */
package com.talriro.space.common;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.CamTableWrapper;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.chart.ui.ResetMovingChartDialog;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.SpaceAlarm;
import com.talriro.space.data.SpaceCAAttribute;
import com.talriro.space.data.SpaceCorrAction;
import com.talriro.space.data.SpaceEvent;
import com.talriro.space.data.SpaceTSG;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * This panel is used by the {@link EventDisplayDialog} to display
 * the corrective actions available, the violations displayed on
 * a chart and other available events - alarms and TSGs.
 */
public final class EventDisplayPanel extends JPanel {

    private static final long serialVersionUID = 0L;

    /**
     * Shared log4j logger; the debug dumps of the CA and event lists are built only inside
     * isDebugEnabled checks, so the string building costs nothing when debug is off.
     */
    private static Logger logger = Logger.getLogger(EventDisplayPanel.class);

    /** parent dialog */
    private EventDisplayDialog parentDialog;

    /** space display panel */
    private SpaceDisplayPanel sdp;

    /** the action listener */
    private Action lSymAction;

    /**
     * Keys that link each button's WHEN_IN_FOCUSED_WINDOW input-map entry to the shared action in
     * that button's action map; a key only has to be unique within its own button's maps.
     */
    private static final String DONE_MAP_KEY = "btDone";
    private static final String CHOOSE_MULTIPLE_MAP_KEY = "btChooseMultiple";
    private static final String CHOOSE_SELECTED_MAP_KEY = "btChooseSelected";
    private static final String PREV_VIOL_MAP_KEY = "btPrevViol";
    private static final String NEXT_VIOL_MAP_KEY = "btNextViol";
    private static final String VIEW_TSG_MAP_KEY = "btViewTSG";
    private static final String RESET_MAP_KEY = "btReset";

    //buttons
    /** OK button */
    private JButton btDone;
    /** assign the selected CA to all violations */
    private JButton btChooseCAMultiple;
    /**  assign the selected CA to the selected violation */
    private JButton btChooseCASelected;
    /**  selects previous violation */
    private JButton btPrevViol;
    /**  selects next violation */
    private JButton btNextViol;
    /**  view TSG button */
    private JButton btViewTSG;
    /** reset moving charts button */
    private JButton btReset;
    /** Cancel panel button */
    private JButton btCancel;

    //gui components
    /** the description panel */
    private JPanel pnDescription;
    /** the text panel */
    private JPanel pnText;

    /** the description label */
    private JLabel lDescription;
    /** the text label */
    private JLabel lText;
    /** the author label */
    private JLabel lAuthor;
    /** the department label */
    private JLabel lDepartment;
    /** the cost section label */
    private JLabel lCostSection;
    /** the created label */
    private JLabel lCreated;
    /** the updated label */
    private JLabel lUpdated;
    /** the author label */
    private JLabel lAuthorContents;
    /** the department label */
    private JLabel lDepartmentContents;
    /** the cost section label */
    private JLabel lCostSectionContents;
    /** the created label */
    private JLabel lCreatedContents;
    /** the updated label */
    private JLabel lUpdatedContents;

    //tables
    /** ca select tables */
    private CamTableViewPanel<CATableEntry> pnCAs;
    /** parameter select tables */
    private CamTableViewPanel<ParameterTableEntry> pnParams;
    /** attribute select tables */
    private CamTableViewPanel<AttrTableEntry> pnAttr;
    /** alarm select tables */
    private CamTableViewPanel<AlarmAndTSGTableEntry> pnAlarms;

    /** the cas model */
    private CamTableModel<CATableEntry> caModel;
    /** the parameter model */
    private CamTableModel<ParameterTableEntry> paramModel;
    /** the event model */
    private CamTableModel<AlarmAndTSGTableEntry> evModel;
    /** the attribute model */
    private CamTableModel<AttrTableEntry> attrModel;

    //text areas
    /** the description */
    private JTextArea taDescription;
    /** the text */
    private JTextArea taText;

    //panels
    /** corrective panel */
    private JPanel pnCorrective = new JPanel();
    /** properties panel */
    private JPanel pnProperties = new JPanel();

    /** small font to display in table elements */
    private Font font10 = UIManager.getFont("Label.font").deriveFont(10f);

    /** the cell renderer */
    private EventTablesCellRenderer ecr = new EventTablesCellRenderer();
    
    /** the event provider */
    private IViolationDataProvider[] eventProviders;

    // variable to contain common chart property
    private BasicChartProperties basicChartProps;
    	

    /**
     * Creates a new {@link EventDisplayPanel}.
     * @param aDialog a parent dialog.
     * @param aSdp    a {@link SpaceDisplayPanel}.
     * @param dsArray an array of {@link IViolationDataProvider}s.
     */
    public EventDisplayPanel(EventDisplayDialog aDialog,
        SpaceDisplayPanel aSdp, IViolationDataProvider[] dsArray) {
        // These references have to be stored before jbInit2 runs, because jbInit2 iterates
        // eventProviders and hands parentDialog to TsgWriter when TSGs are displayed immediately.
        parentDialog = aDialog;
        sdp = aSdp;
        eventProviders = dsArray;
        SomeUtilities.setEscape(parentDialog, this);
        
        // To get common chart properties
        basicChartProps =  SpaceDisplayFrame.getChartProperties();

        // jbInit has to run first: jbInit2 copies btCancel's background onto the text areas, puts
        // scroll panes into pnDescription and pnText, and may relabel btDone, and jbInit creates
        // all of these.
        jbInit();
        jbInit2();

        // One action serves all eight buttons and their function-key bindings, and actionHappened
        // tells them apart by event source; a new button therefore needs both a listener here and
        // a branch there.
        lSymAction = new AbstractAction() {
            private static final long serialVersionUID = 0L;
            public void actionPerformed(ActionEvent event) {
                actionHappened(event);
            }
        };
        btDone.addActionListener(lSymAction);
        btCancel.addActionListener(lSymAction);
        btChooseCAMultiple.addActionListener(lSymAction);
        btChooseCASelected.addActionListener(lSymAction);
        btPrevViol.addActionListener(lSymAction);
        btNextViol.addActionListener(lSymAction);
        btViewTSG.addActionListener(lSymAction);
        btReset.addActionListener(lSymAction);

        // WHEN_IN_FOCUSED_WINDOW lets F4 fire wherever focus is inside the dialog's window. When
        // Swing fires a key binding it uses the component owning the map as the event source, so
        // the key reaches the same branch of actionHappened as a click on the button. The same
        // pattern binds F5 to F10 below.
        InputMap im = btDone.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0, false), DONE_MAP_KEY);
        ActionMap am = btDone.getActionMap();
        am.put(DONE_MAP_KEY, lSymAction);

        im = btChooseCAMultiple.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false),
            CHOOSE_MULTIPLE_MAP_KEY);
        am = btChooseCAMultiple.getActionMap();
        am.put(CHOOSE_MULTIPLE_MAP_KEY, lSymAction);

        im = btChooseCASelected.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false),
            CHOOSE_SELECTED_MAP_KEY);
        am = btChooseCASelected.getActionMap();
        am.put(CHOOSE_SELECTED_MAP_KEY, lSymAction);

        im = btPrevViol.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, false), PREV_VIOL_MAP_KEY);
        am = btPrevViol.getActionMap();
        am.put(PREV_VIOL_MAP_KEY, lSymAction);

        im = btNextViol.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false), NEXT_VIOL_MAP_KEY);
        am = btNextViol.getActionMap();
        am.put(NEXT_VIOL_MAP_KEY, lSymAction);

        im = btViewTSG.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0, false), VIEW_TSG_MAP_KEY);
        am = btViewTSG.getActionMap();
        am.put(VIEW_TSG_MAP_KEY, lSymAction);

        // F10 reaches btReset_actionPerformed like a click does, so it also does nothing when no
        // SpaceDisplayPanel was given.
        im = btReset.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0, false), RESET_MAP_KEY);
        am = btReset.getActionMap();
        am.put(RESET_MAP_KEY, lSymAction);

        // kl is already non-null here, because instance field initializers run before the
        // constructor body. It adds Escape, Shift+Up/Down and a custom Tab cycle to the two text
        // areas and the four tables.
        taDescription.addKeyListener(kl);
        taText.addKeyListener(kl);
        pnCAs.getTableView().addKeyListener(kl);
        pnParams.getTableView().addKeyListener(kl);
        pnAttr.getTableView().addKeyListener(kl);
        pnAlarms.getTableView().addKeyListener(kl);

        // A double click on a CA row acts like F5 (All), so the CA goes to every matching
        // unassigned violation and not only the selected one. A single click only selects the row
        // and fills the properties area through selListener.
        pnCAs.getTableView().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    btChooseCAMultiple_actionPerformed();
                }
            }
        });
        // The attributes table gets no selection listener, so selecting an attribute changes
        // nothing else. The three registered selection models share one listener that dispatches
        // by source.
        pnCAs.getTableView().getSelectionModel()
            .addListSelectionListener(selListener);
        pnParams.getTableView().getSelectionModel()
            .addListSelectionListener(selListener);
        pnAlarms.getTableView().getSelectionModel()
            .addListSelectionListener(selListener);

        //adds listener on Focus Gained event because clicking on a table on
        //a not displayed selection has to produce an action ie. displaying
        //an event properties
        pnCAs.addFocusListenerToTable(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                spaceEvent_selected(pnCAs.getTableView());
            }
        });
        pnAlarms.addFocusListenerToTable(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                spaceEvent_selected(pnAlarms.getTableView());
            }
        });

        // Done starts disabled, and only selectNextParameterForAssign enables it, once no
        // assignable violation is left with CA number 0. The call with -1 selects the first such
        // violation, and through selListener that runs paramViol_selected, which marks the
        // possible CAs and events. A false result means nothing is left to assign, for example
        // because every violation had exactly one CA and was auto-assigned. In that case the
        // assign and navigation buttons start disabled, although a later CA selection can
        // re-enable the two assign buttons through spaceEvent_selected.
        btDone.setEnabled(false);
        if (!selectNextParameterForAssign(-1)) {
            btChooseCAMultiple.setEnabled(false);
            btChooseCASelected.setEnabled(false);
            btPrevViol.setEnabled(false);
            btNextViol.setEnabled(false);
        }
    }

    /**
     * Return true if some of the Corrective Actions are not yet assigned to all the
     * Violations in the Chart.
     * @return true if the <code>OK</code> button is not yet enabled.
     */
    boolean hasCAsToAssign() {
        // The enabled state of Done is the only record of completion. It becomes true in
        // selectNextParameterForAssign, and after construction nothing sets it back to false.
        return !btDone.isEnabled();
    }

    /** <code>jbInit()</code> initializes the UI of this dialog */
    private void jbInit() {

        // One zero-inset object serves as the margin of every button, so the labels can use the
        // whole 80-pixel width.
        Insets zeroInsets = new Insets(0, 0, 0, 0);
        TitledBorder chooseCABorder = new TitledBorder(null,
            Localizer.localize(this, "label.assign_ca_to_violations",
                "Assign CA to Violations"), TitledBorder.LEADING,
            TitledBorder.TOP, font10);
        TitledBorder selViolBorder = new TitledBorder(null,
            Localizer.localize(this, "label.select_violations",
                "Select Violation"), TitledBorder.LEADING, TitledBorder.TOP,
            font10);

        // With a null layout every child is placed by absolute setBounds inside a fixed 760 by 575
        // area, so moving or resizing one component means adjusting its neighbours' hard-coded
        // coordinates by hand.
        setLayout(null);
        setSize(760, 575);

        // Button widths are fixed at 80 pixels, while each height is taken from that button's
        // preferred size.
        btDone = CommonLocalizedComponents.getDoneBtF4();
        btDone.setBounds(5, 500, 80, (int)btDone.getPreferredSize().getHeight());
        btDone.setMargin(zeroInsets);
        add(btDone);

        // chooseCA and chooseViol are small null-layout groups, and the bounds of the buttons
        // inside them are relative to the group. x 10 and x 100 put two 80-wide buttons side by
        // side inside the 190-wide titled border.
        JPanel chooseCA = new JPanel(null);
        chooseCA.setBounds(90, 480, 190, 55);
        chooseCA.setBorder(chooseCABorder);
        add(chooseCA);

        // The default label shows the function key bound in the constructor, and 'A' is the
        // mnemonic; Localizer may replace both with localized text under the key bt.all.
        btChooseCAMultiple =
            (JButton) Localizer.localizeButton(this, "bt.all", new LocalizedMenuText(
                "[F5] All", 'A', "", "", null, 5));
        btChooseCAMultiple.setBounds(10, 20, 80, (int)btChooseCAMultiple.getPreferredSize()
        		.getHeight());
        btChooseCAMultiple.setMargin(zeroInsets);
        chooseCA.add(btChooseCAMultiple);

        btChooseCASelected =
            (JButton) Localizer.localizeButton(this, "bt.selected", new LocalizedMenuText(
                "[F6] Selected", 'S', "", "", null, 5));
        btChooseCASelected
                .setBounds(100, 20, 80, (int)btChooseCASelected.getPreferredSize()
                		.getHeight());
        btChooseCASelected.setMargin(zeroInsets);
        chooseCA.add(btChooseCASelected);

        JPanel chooseViol = new JPanel(null);
        chooseViol.setBounds(285, 480, 190, 55);
        chooseViol.setBorder(selViolBorder);
        add(chooseViol);

        btPrevViol =
            (JButton) Localizer.localizeButton(this, "bt.previous",
                new LocalizedMenuText("[F7] Previous", 'P', "", "", null, 5));
        btPrevViol.setBounds(10, 20, 80, (int)btPrevViol.getPreferredSize()
        		.getHeight());
        btPrevViol.setMargin(zeroInsets);
        chooseViol.add(btPrevViol);

        btNextViol =
            (JButton) Localizer.localizeButton(this, "bt.next", new LocalizedMenuText(
                "[F8] Next", 'N', "", "", null, 5));
        btNextViol.setBounds(100, 20, 80, (int)btNextViol.getPreferredSize()
        		.getHeight());
        btNextViol.setMargin(zeroInsets);
        chooseViol.add(btNextViol);

        // View TSG starts disabled. Only spaceEvent_selected changes it: selecting a TSG row in
        // the alarms table enables it, and selecting an alarm row disables it again.
        btViewTSG =
            (JButton) Localizer.localizeButton(this, "bt.viewtsg",
                new LocalizedMenuText("[F9] View TSG", 'V', "", "", null, 5));
        btViewTSG.setBounds(480, 500, 80, (int)btViewTSG.getPreferredSize()
        		.getHeight());
        btViewTSG.setMargin(zeroInsets);
        btViewTSG.setEnabled(false);
        add(btViewTSG);

        btReset =
            (JButton) Localizer.localizeButton(this, "bt.reset",
                new LocalizedMenuText("[F10] Reset", 'R', "Reset Moving Charts",
                    "", null, 5));
        btReset.setBounds(570, 500, 80, (int)btReset.getPreferredSize()
        		.getHeight());
        btReset.setMargin(zeroInsets);
        add(btReset);

        // Cancel also supplies the colour: jbInit2 paints both read-only text areas with
        // btCancel's background, so Cancel has to exist before jbInit2 runs.
        btCancel = CommonLocalizedComponents.getCancelBtEsc();
        btCancel.setBounds(660, 500, 80, (int)btCancel.getPreferredSize()
        		.getHeight());
        btCancel.setMargin(zeroInsets);
        add(btCancel);

        // The properties box at x 270, y 160 sits on the right, below the violations table, which
        // spans y 5 to 155. Its children are placed absolutely between y 20 and about 305 within
        // its 320-pixel height.
        pnProperties.setLayout(null);
        pnProperties.setBounds(270, 160, 460, 320);
        pnProperties.setBorder(new TitledBorder(Localizer.localize(this,
            "label.properties", "Properties")));
        add(pnProperties);

        lDescription =
            new JLabel(Localizer.localize(this, "label.ca_alarm_tsg_desc",
                "CA, Alarm or TSG Description"));
        lDescription.setBounds(10, 20, 440, 20);
        lDescription.setFont(font10);
        pnProperties.add(lDescription);

        // pnDescription and pnText are 1 by 1 grids, so the single scroll pane that jbInit2 adds
        // fills the whole 440 by 70 area.
        pnDescription = new JPanel();
        pnDescription.setLayout(new GridLayout(1, 1, 0, 0));
        pnDescription.setBounds(10, 40, 440, 70);
        pnDescription.setFont(font10);
        pnProperties.add(pnDescription);

        lText =
            new JLabel(Localizer.localize(this, "label.ca_alarm_text",
                "CA or Alarm Text"));
        lText.setBounds(10, 110, 440, 20);
        lText.setFont(font10);
        pnProperties.add(lText);

        pnText = new JPanel();
        pnText.setLayout(new GridLayout(1, 1, 0, 0));
        pnText.setBounds(10, 130, 440, 70);
        pnText.setFont(font10);
        pnProperties.add(pnText);

        // Each property row pairs a fixed caption with a contents label in a gap-free,
        // left-aligned FlowLayout, so the value follows the caption text directly. Only the
        // contents labels change later, in updateCommonFields and spaceEvent_selected.
        lAuthor =
            new JLabel(Localizer.localize(this, "label.author_", "Author: "));
        lAuthor.setFont(font10);
        lAuthorContents = new JLabel();
        lAuthorContents.setFont(font10);
        JPanel pnAuthor = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnAuthor.setBounds(10, 205, 440, 20);
        pnAuthor.add(lAuthor);
        pnAuthor.add(lAuthorContents);
        pnProperties.add(pnAuthor);

        lDepartment =
            new JLabel(Localizer.localize(this, "label.deptmnt_",
                "Department: "));
        lDepartment.setFont(font10);
        lDepartmentContents = new JLabel();
        lDepartmentContents.setFont(font10);
        JPanel pnDepartament =
            new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnDepartament.setBounds(10, 225, 440, 20);
        pnDepartament.add(lDepartment);
        pnDepartament.add(lDepartmentContents);
        pnProperties.add(pnDepartament);

        lCostSection = new JLabel(Localizer.localize(this, "label.cs",
            "Cost Section: "));
        lCostSection.setFont(font10);
        lCostSectionContents = new JLabel();
        lCostSectionContents.setFont(font10);
        JPanel pnCosts = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnCosts.setBounds(10, 245, 440, 20);
        pnCosts.add(lCostSection);
        pnCosts.add(lCostSectionContents);
        pnProperties.add(pnCosts);

        lCreated = new JLabel(Localizer.localize(this, "label.created",
            "Created:"));
        lCreated.setFont(font10);
        lCreatedContents = new JLabel();
        lCreatedContents.setFont(font10);
        JPanel pnCreated = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnCreated.setBounds(10, 265, 440, 20);
        pnCreated.add(lCreated);
        pnCreated.add(lCreatedContents);
        pnProperties.add(pnCreated);

        lUpdated =
            new JLabel(Localizer.localize(this, "label.updated", "Updated: "));
        lUpdated.setFont(font10);
        lUpdatedContents = new JLabel();
        lUpdatedContents.setFont(font10);
        JPanel pnUpdated = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnUpdated.setBounds(10, 285, 440, 20);
        pnUpdated.add(lUpdated);
        pnUpdated.add(lUpdatedContents);
        pnProperties.add(pnUpdated);
    }

    /** <code>jbInit2()</code> initializes the UI of this dialog */
    private void jbInit2() {
        // The description and text areas are read-only and word-wrapped, but they still take
        // focus, which is why kl is attached to them for the Tab cycle.
        taDescription = new JTextArea();
        taDescription.setEditable(false);
        taDescription.setLineWrap(true);
        taDescription.setWrapStyleWord(true);
        taDescription.setFont(font10);
        taDescription.setBackground(btCancel.getBackground());
        JScrollPane jsp = new JScrollPane(taDescription);
        jsp.setName("descriptionScrollPane");

        pnDescription.add(jsp);
        taText = new JTextArea();
        taText.setEditable(false);
        taText.setLineWrap(true);
        taText.setWrapStyleWord(true);
        taText.setFont(font10);
        taText.setBackground(btCancel.getBackground());
        jsp = new JScrollPane(taText);
        jsp.setName("textScrollPane");
        pnText.add(jsp);

        CamVector<CATableEntry> caVector = new CamVector<CATableEntry>();
        // rowCounter holds the 1-based row number that the next new CA row will get. The CA
        // numbers stored on violation rows use the same numbering, so CA number n means caVector
        // index n - 1, and 0 means no CA is assigned.
        Integer rowCounter = new Integer(1);
        CATableEntry caTE = null;

        CamVector<ParameterTableEntry> paramVector =
            new CamVector<ParameterTableEntry>();
        ParameterTableEntry paramTE = null;
        CamVector<AlarmAndTSGTableEntry> evVector =
            new CamVector<AlarmAndTSGTableEntry>();
        AlarmAndTSGTableEntry evTE = null;
        IViolationDataProvider crtProvider = null;

        // tsgHash maps a flowchart application to the file last displayed for it by this loop,
        // across all providers. With merging on, this keeps the same file from being opened again
        // for later violations.
        HashMap<String, String> tsgHash = new HashMap<String, String>();
        String tsgOutputFileName = basicChartProps.getTsgOutputFileName();
        
        // Providers keep their array order, and that order matters later: TsgWriter.displayTSG and
        // btViewTSG identify a violation by its index in eventProviders, not by its row in the
        // violations table.
        for (int i = 0; i < eventProviders.length; i++) {
            crtProvider = eventProviders[i];
            ViolationEventContext violEvCtx =
                crtProvider.getViolationEventContext();
            // The CA choice in every context is cleared here, even for providers that get no row.
            // So the only choices left when the panel closes are those made in it, including the
            // single-CA auto-assignment below.
            violEvCtx.setSelectedCA(null);

            SpcSample sample = crtProvider.getSample();
            Integer violId = (Integer) sample.get(DpKey.TOP_VIOL_ID);
            // Only samples whose TOP_VIOL_ID is present and nonzero become violation rows; other
            // providers add no CAs, no events and no row.
            if (violId != null && violId.intValue() != 0) {
            	// If any one violating provider asks for a comment, Done is relabelled Continue,
            	// and later providers never change the label back.
            	if (violEvCtx.isViolCommentRequested()) {
            		/* relabel the done button as 'Continue' */
            		Localizer.localizeButton(this, "bt.continue", new LocalizedMenuText("[F4] Continue", 'o', 
            				"Continue", "", Icons.getIcon(this.getClass(),
            				"com.talriro.space.common.EventDisplayPanelF4"), 5), btDone);
            	}

                SpaceCorrAction[] spCA = violEvCtx.getSpaceCAs();
                boolean noCA = spCA == null || spCA.length == 0;
                // caIdx ends as the 1-based row of the last CA in spCA, either k + 1 when the CA
                // was already listed or rowCounter before it is incremented. It is used only when
                // spCA has exactly one element, and then it is that CA's row.
                int caIdx = -1;
                if (spCA != null) {
                    for (int j = 0; j < spCA.length; j++) {
                        boolean found = false;
                        // CAs are de-duplicated across providers with equals. Example: provider A
                        // offers c1 and c2 and provider B offers c2 and c3; caVector becomes c1,
                        // c2, c3, numbered 1 to 3, and B's c2 reuses row 2.
                        for (int k = 0; !found && k < caVector.size(); k++) {
                            caTE = caVector.get(k);
                            if (spCA[j].equals(caTE.getCA())) {
                                found = true;
                                caIdx = k + 1;
                            }
                        }
                        if (!found) {
                            caTE = new CATableEntry(rowCounter, spCA[j]);
                            caVector.add(caTE);
                            caIdx = rowCounter.intValue();
                            rowCounter = new Integer(rowCounter.intValue() + 1);
                        }
                    }
                    if (logger.isDebugEnabled()) {
                        StringBuffer dbgMsg = new StringBuffer();
                        for (int k = 0; k < spCA.length; k++) {
                            dbgMsg.append("\npossible CA = " + spCA[k]);
                        }
                        logger.debug(dbgMsg.toString());
                    }
                }

                // Each violation row starts with CA number 0, which the rest of the class treats
                // as unassigned.
                paramTE = new ParameterTableEntry(crtProvider, 0);
                if (spCA != null && !noCA) {
                    paramTE.setPossibleCAs(spCA);
                    // With exactly one possible CA, that CA is assigned at once in both the
                    // context and the row. Such a violation never needs user input, and
                    // selectNextParameterForAssign passes over it because its CA number is
                    // nonzero.
                    if (spCA.length == 1) {
                        violEvCtx.setSelectedCA(spCA[0]);
                        paramTE.setCANumber(caIdx);
                    }
                } else {
                    paramTE.setPossibleCAs(null);
                }
                paramVector.add(paramTE);

                SpaceAlarm[] spAl = violEvCtx.getSpaceAlarms();
                SpaceTSG[] spTSG = violEvCtx.getSpaceTSGs();
                // Alarms are copied first and TSGs after them into one array. A violation with
                // neither gets null instead of an empty array, and paramViol_selected treats null
                // as no possible events.
                SpaceEvent[] spEv =
                    new SpaceEvent[spAl.length + spTSG.length];
                System.arraycopy(spAl, 0, spEv, 0, spAl.length);
                System.arraycopy(spTSG, 0, spEv, spAl.length, spTSG.length);
                if (spEv.length > 0) {
                    paramTE.setPossibleAlarmsAndTSGs(spEv);
                }
                else
                    paramTE.setPossibleAlarmsAndTSGs(null);

                // Alarms and TSGs are de-duplicated across providers the same way as CAs, by
                // equals on the SpaceEvent.
                for (int j = 0; j < spEv.length; j++) {
                    boolean found = false;
                    for (int k = 0; !found && k < evVector.size(); k++) {
                        evTE = evVector.get(k);
                        found = spEv[j].equals(evTE.getSpaceEvent());
                    }
                    if (!found) {
                        evTE = new AlarmAndTSGTableEntry(spEv[j]);
                        evVector.add(evTE);
                    }
                }
                //Display TSG immediately if requested
                if (violEvCtx.getTsgDisplayMode() == 2) {
                    // With merging off, every TSG is displayed. With merging on, a TSG is
                    // displayed only if its application and file are both set and the file
                    // differs, ignoring case, from the one last recorded for that application;
                    // because && binds tighter than ||, the null checks apply only when merging.
                    // Example: two violations each with a TSG for application A and file f; the
                    // first is displayed and the second skipped. i and j are the provider's array
                    // index and the TSG's index in that provider's list.
                    for (int j = 0; j < spTSG.length; j++) {
                    	String app = spTSG[j].getFlowchartFileAppl();
                    	String file = spTSG[j].getFlowchartFileName();
                    	if (basicChartProps.isMergeTsgCalls() == false ||
                    		app != null && file != null && !file.equalsIgnoreCase(tsgHash.get(app))) {
                    	TsgWriter tsgWriter = new TsgWriter(tsgOutputFileName, app, file, parentDialog); 
                        tsgWriter.displayTSG(i, j, eventProviders);
                        // The file is recorded only after it is displayed, so skipped TSGs never
                        // change the entry for their application.
                        tsgHash.put(app, file);
                    	}
                    	
                    }
                    logger.debug("TSG display mode: 2, number of TSGs: " + spTSG.length);
                }
            }
        }

        // The CA table allows single selection only and no editing. It shares the renderer ecr
        // with the violations and alarms tables, while the attributes table keeps its default
        // renderer.
        caModel = new CamTableModel<CATableEntry>(caVector);
        caModel.setPrototype(new CATableEntry(rowCounter, null));
        pnCAs = new CamTableViewPanel<CATableEntry>(caModel, 
            null, SwingConstants.CENTER);
        pnCAs.getTableView().setName("CAs");
        pnCAs.getTableView()
            .setDefaultRenderer(CATableEntry.class, ecr);
         pnCAs.setBounds(10, 20, 230, 150);
        pnCAs.setGlobalEditingEnable(false);
        pnCAs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pnCAs.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        pnCorrective.add(pnCAs);

        // Every resize of the CA table queues a focus request for it, so focus lands there after
        // the resize event has been handled. The null checks cover a queued task that runs after
        // dispose has nulled pnCAs.
        pnCAs.getTableView().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        if (pnCAs != null && pnCAs.getTableView() != null) {
                            pnCAs.getTableView().requestFocus();
                        }
                    }
                });
            }
        });


        paramModel = new CamTableModel<ParameterTableEntry>(paramVector);
        // The prototype is built from crtProvider, the last provider the loop visited, which is
        // null when eventProviders is empty.
        paramModel.setPrototype(new ParameterTableEntry(crtProvider, 0));
        pnParams = new CamTableViewPanel<ParameterTableEntry>(paramModel,
            null, SwingConstants.CENTER);
        pnParams.getTableView().setName("Param/Viols");
        pnParams.getTableView().setDefaultRenderer(ParameterTableEntry.class, ecr);
        pnParams.setBounds(270, 5, 460, 150);
        pnParams.setGlobalEditingEnable(false);
        pnParams.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pnParams.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        pnParams.setBorder(BorderFactory.createCompoundBorder(
        		new TitledBorder(Localizer.localize(this, "label.violations", "Violations")),
        			BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        add(pnParams);
        
        // The attributes model starts empty and is refilled in spaceEvent_selected each time a CA
        // row is selected. kl checks its row count to decide whether Tab stops on the attributes
        // table.
        attrModel = new CamTableModel<AttrTableEntry>();
        attrModel.setPrototype(new AttrTableEntry(null));
		
		pnAttr = new CamTableViewPanel<AttrTableEntry>(attrModel,
		        null, SwingConstants.CENTER);
		pnAttr.getTableView().setName("Attributes");
        pnAttr.setBounds(55, 180, 185, 90);
        pnAttr.setGlobalEditingEnable(false);
        pnAttr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pnAttr.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		pnCorrective.add(pnAttr);
		
		// pnCorrective holds both the CA table and the attributes table, and their bounds are
		// relative to it. It is added to this panel only after its children are in place.
		pnCorrective.setBounds(10, 5, 250, 280);
		pnCorrective.setLayout(null);
		pnCorrective.setBorder(new TitledBorder(Localizer.localize(this, "label.corrective_actions", "Corrective Actions")));
		add(pnCorrective);

        // The alarms and TSGs table follows the same single-selection, read-only setup as the CA
        // and violations tables.
        evModel = new CamTableModel<AlarmAndTSGTableEntry>(evVector);
        evModel.setPrototype(new AlarmAndTSGTableEntry(null));
        pnAlarms =
            new CamTableViewPanel<AlarmAndTSGTableEntry>(evModel, null,
                SwingConstants.CENTER);
        pnAlarms.getTableView().setName("AlarmsAndTSGs");
        pnAlarms.setBounds(10, 295, 250, 185);
        pnAlarms.setGlobalEditingEnable(false);
        pnAlarms.getTableView().setDefaultRenderer(AlarmAndTSGTableEntry.class,ecr);
        pnAlarms.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pnAlarms.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        pnAlarms.setBorder(BorderFactory.createCompoundBorder(
        		new TitledBorder(Localizer.localize(this, "label.alarm_tsg", "Alarms and Trouble Shooting Guides")),
        			BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        add(pnAlarms);
    }

    /**
     * action method
     * @param event      the ActionEvent object.
     */
    void actionHappened(ActionEvent event) {
        // Identity comparison with the button fields routes both clicks and F-key bindings. Done
        // closes through the parent dialog with code 1 and Cancel with code 0, while every other
        // branch keeps the panel open.
        Object object = event.getSource();
        if (object == btDone) {
            parentDialog.cleanUp(1);
        } else if (object == btCancel) {
            parentDialog.cleanUp(0);
        } else if (object == btChooseCAMultiple) {
            btChooseCAMultiple_actionPerformed();
        } else if (object == btChooseCASelected) {
            btChooseCASelected_actionPerformed();
        } else if (object == btPrevViol) {
            btPrevViol_actionPerformed();
        } else if (object == btNextViol) {
            btNextViol_actionPerformed();
        } else if (object == btViewTSG) {
            btViewTSG_actionPerformed();
        } else if (object == btReset) {
            btReset_actionPerformed();
        }
    }

    /**
     * <code>kl</code> is a key listener assigned to the components on this dialog
     * like text areas and tables. It responds to <code>ESC</code> (cancel),
     * <code>SHIFT+UP</code> / <code>SHIFT+DOWN</code> (previous / next violation)
     * and <code>TAB</code> (switching between components).
     */
    private transient KeyListener kl = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            keyPressedHandler(e);
        }
    };

    /**
     * Method used to handle the key events captured by a key listener.
     * @param e          the KeyEvent object.
     */
    void keyPressedHandler(KeyEvent e) {
        // Escape becomes a synthetic event whose source is btCancel, so it takes the same path as
        // a Cancel click. The Shift tests compare the modifiers for equality with SHIFT_MASK, so
        // Shift has to be the only modifier: Ctrl+Shift+Up is ignored. Only the Shift+arrow and
        // Tab cases consume the event.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            actionHappened(new ActionEvent(btCancel, 0, null));
        } else if (e.getKeyCode() == KeyEvent.VK_UP
            && e.getModifiers() == InputEvent.SHIFT_MASK) {
            btPrevViol_actionPerformed();
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN
            && e.getModifiers() == InputEvent.SHIFT_MASK) {
            btNextViol_actionPerformed();
            e.consume();

        } else if (e.getKeyCode() == KeyEvent.VK_TAB
            && pnCAs.getTableView().hasFocus()) {
            // The Tab cycle runs CA table, violations, attributes (only while it has rows),
            // description, alarms, text and back to the CA table, and Shift+Tab walks it
            // backwards. Consuming the key keeps the focused table or text area from also acting
            // on Tab.
            if (e.getModifiers() == InputEvent.SHIFT_MASK) {
                taText.requestFocus();
            } else {
            	pnParams.getTableView().requestFocus();
            }
            e.consume();

        } else if (e.getKeyCode() == KeyEvent.VK_TAB
            && pnParams.getTableView().hasFocus()) {
            if (e.getModifiers() == InputEvent.SHIFT_MASK) {
                pnCAs.getTableView().requestFocus();
            } else if(attrModel.getContentCamVector().size()> 0)
            	pnAttr.getTableView().requestFocus();
            else
            	taDescription.requestFocus();
            e.consume();

        } else if (e.getKeyCode() == KeyEvent.VK_TAB
            && pnAttr.getTableView().hasFocus()) {
            if (e.getModifiers() == InputEvent.SHIFT_MASK) {
                pnParams.getTableView().requestFocus();
            } else {
            	taDescription.requestFocus();
            }
            e.consume();

        } else if (e.getKeyCode() == KeyEvent.VK_TAB
            && taDescription.hasFocus()) {
            if (e.getModifiers() == InputEvent.SHIFT_MASK) {
            	// Going backwards from the description, the attributes table is skipped the same
            	// way when it is empty.
            	if(attrModel.getContentCamVector().size() > 0)
            		pnAttr.getTableView().requestFocus();
            	else
	                pnParams.getTableView().requestFocus();
            } else {
                pnAlarms.getTableView().requestFocus();
            }
            e.consume();

        } else if (e.getKeyCode() == KeyEvent.VK_TAB
            && pnAlarms.getTableView().hasFocus()) {
            if (e.getModifiers() == InputEvent.SHIFT_MASK) {
                taDescription.requestFocus();
            } else {
                taText.requestFocus();
            }
            e.consume();

        } else if (e.getKeyCode() == KeyEvent.VK_TAB
            && taText.hasFocus()) {
            if (e.getModifiers() == InputEvent.SHIFT_MASK) {
                pnAlarms.getTableView().requestFocus();
            } else {
               // Tab from the text area wraps round to the CA table and closes the cycle.
               pnCAs.getTableView().requestFocus();
             }
            e.consume();
        }
    }

    /**
     * This method sets the fields that are common to all space events
     * (CAs, alarms and TSGs) to the corresponding interface components.
     * @param spaceEv the space event.
     */
    protected void updateCommonFields(SpaceEvent spaceEv) {
        // CA, alarm and TSG display all share this method; each event's author, department, cost
        // section and dates fill the same five labels.
        lAuthorContents.setText(spaceEv.getAuthor());
        lDepartmentContents.setText(spaceEv.getDepartment());
        lCostSectionContents.setText(spaceEv.getCostSection());
        // The created and updated values are shown through toString, so their format is whatever
        // that gives.
        lCreatedContents.setText(spaceEv.getCreated().toString());
        lUpdatedContents.setText(spaceEv.getUpdated().toString());
    }

    /**
     * This method is called when there is a new selection in the
     * CAs table or in the alarms / tsgs table.
     *
     */
    private void spaceEvent_selected(CamTableWrapper<? extends ICamTableEntry> table) {
        // Every field is blanked first, so an event with missing parts, or a selection of -1 after
        // clearSelection, leaves no value from the previous selection on screen.
        taDescription.setText("");
        taText.setText("");
        lAuthorContents.setText("");
        lDepartmentContents.setText("");
        lCostSectionContents.setText("");
        lCreatedContents.setText("");
        lUpdatedContents.setText("");
        int selIndex = table.getSelectedRow();
        // A selected index at or past the row count is logged together with the table's name and
        // then ignored, instead of being read from the model.
        if (selIndex >= table.getRowCount()) {
            logger.error("table.getRowCount() = " + table.getRowCount()
                + "; Selected Row is " + table.getSelectedRow()
                + "; Problem table is " + table.getName());
            return;
        }
        if (selIndex > -1) {
            CamTableModel<? extends ICamTableEntry> model = (CamTableModel<? extends ICamTableEntry>)
            	table.getModel();
            // The row is looked up in the model at the view index, so the view and model row
            // orders are taken to be the same.
            Object row = model.childAt(selIndex);
            if (row instanceof CATableEntry) {
                // Both assign buttons follow the row's possible flag, which paramViol_selected
                // sets for the current violation. Selecting a CA that this violation does not
                // offer therefore disables F5 and F6 as well.
                btChooseCAMultiple.setEnabled(((CATableEntry) row).isPossible());
                btChooseCASelected.setEnabled(((CATableEntry) row).isPossible());
                SpaceCorrAction spaceCA =
                    ((CATableEntry) row).getCA();
                if (logger.isDebugEnabled())
                    logger.debug("selected ca: " + spaceCA);
                if (spaceCA != null) {
                    taDescription.setText(spaceCA.getDescription());
                    taText.setText(spaceCA.getText());
                    updateCommonFields(spaceCA);
                    SpaceCAAttribute[] spaceAttrs = spaceCA.getCaAttributes();
                    // The model's own vector is cleared and refilled in place and then handed back
                    // through setContentCamVector, the same pattern the assign methods use for the
                    // violations model.
                    CamVector<AttrTableEntry> v = attrModel.getContentCamVector();
                    v.clear();
                    for (int i = 0; i < spaceAttrs.length; i++) {
                    	v.add(new AttrTableEntry(spaceAttrs[i]));
                    }
                    attrModel.setContentCamVector(v);
                }
            } else if (row instanceof AlarmAndTSGTableEntry) {
                Object o = ((AlarmAndTSGTableEntry) row).getSpaceEvent();
                if (logger.isDebugEnabled())
                    logger.debug("selected event: " + o);
                // An alarm row shows its description and text. A TSG row shows only its
                // description and enables View TSG. Any other or null event leaves the fields
                // blank.
                if ( o != null && o instanceof SpaceAlarm) {
                    taDescription.setText(((SpaceAlarm) o).getDescription());
                    taText.setText(((SpaceAlarm) o).getText());
                    updateCommonFields((SpaceAlarm) o);
                    btViewTSG.setEnabled(false);
                } else if (o != null && o instanceof SpaceTSG) {
                    taDescription.setText(((SpaceTSG) o).getDescription());
                    taText.setText("");
                    updateCommonFields((SpaceTSG) o);
                    btViewTSG.setEnabled(true);
                }
            }
        }
    }

    /**
     * This method is called when there is a new selection in the
     * parameter / violations table.
     */
    private void paramViol_selected() {
        int[] selIndex = pnParams.getTableView().getSelectedRows();
        // With no selected row nothing happens. That is the case right after the assign methods
        // call clearSelection and before they select again.
        if (selIndex.length == 0) {
            return;
        }

        //update possible CAs and events to be displayed
        HashSet<SpaceCorrAction> cas = new HashSet<SpaceCorrAction>();
        HashSet<SpaceEvent> events = new HashSet<SpaceEvent>();
        for (int i = 0; i < selIndex.length; i++) {
            ParameterTableEntry pTE =
                paramModel.childAt(selIndex[i]);
            HashSet<SpaceCorrAction> temp1 = new HashSet<SpaceCorrAction>();
            SpaceCorrAction[] tempArray1 = pTE.getPossibleCAs();
            if (tempArray1 != null) {
                for (int j = 0; j < tempArray1.length; j++) {
                    temp1.add(tempArray1[j]);
                }
            }
            HashSet<SpaceEvent> temp2 = new HashSet<SpaceEvent>();
            SpaceEvent[] tempArray2 = pTE.getPossibleAlarmsAndTSGs();
            if (tempArray2 != null) {
                for (int j = 0; j < tempArray2.length; j++) {
                    temp2.add(tempArray2[j]);
                }
            }
            if (i == 0) {
                cas.addAll(temp1);
                events.addAll(temp2);
            } else {
                cas.retainAll(temp1);
                events.retainAll(temp2);
            }
        }
            //gray / black CAs
            SpaceCorrAction[] spCA =
                cas.toArray(new SpaceCorrAction[0]);
            List<CATableEntry> caVector = caModel.getContentCamVector();
            CATableEntry caTE = null;

            // Each CA row is flagged possible exactly when its CA is in the intersection.
            // spaceEvent_selected and btChooseCAMultiple_actionPerformed read this flag.
            for (int k = 0; k < caVector.size(); k++) {
                caTE = caVector.get(k);
                boolean found = false;
                for (int i = 0; !found && i < spCA.length; i++) {
                    found = spCA[i].equals(caTE.getCA());
                }
                caTE.setPossible(found);
            }

            //update possible CAs
            if (logger.isDebugEnabled()) {
                StringBuffer dbgMsg = new StringBuffer();
                for (int k = 0; k < caVector.size(); k++) {
                    dbgMsg.append("\nca number = " + (k+1)
                        + "; possible = "
                        + caVector.get(k).isPossible());
                }
                logger.debug(dbgMsg.toString());
            }

            //display only the possible events
            SpaceEvent[] spEv =
                events.toArray(new SpaceEvent[0]);
            List<AlarmAndTSGTableEntry> evVector = evModel.getContentCamVector();
            AlarmAndTSGTableEntry evTE = null;

            // Alarm and TSG rows get the same possible flag from the intersected event set.
            for (int k = 0; k < evVector.size(); k++) {
                evTE = evVector.get(k);
                boolean found = false;
                for (int i = 0; !found && i < spEv.length; i++) {
                    found = spEv[i].equals(evTE.getSpaceEvent());
                }
                evTE.setPossible(found);
            }

            //update possible events
            if (logger.isDebugEnabled()) {
                StringBuffer dbgMsg = new StringBuffer();
                for (int k = 0; k < evVector.size(); k++) {
                    dbgMsg.append("\nevent number = " + (k+1)
                        + "; possible = "
                        + evVector.get(k).isPossible());
                }
                logger.debug(dbgMsg.toString());
            }
            // The alarms selection is cleared and then set to the first possible event, which
            // through selListener shows that event in the properties area. When no event is
            // possible, the selection stays empty.
            pnAlarms.getTableView().clearSelection();
            for (int k = 0; k < evVector.size(); k++) {
                if (evVector.get(k).isPossible()) {
                    pnAlarms.getTableView().setRowSelectionInterval(k, k);
                    break;
                }
            }

            //select the first possible CA
            pnCAs.getTableView().clearSelection();
            // The CA selection depends on the first selected violation. An assigned violation
            // reselects its own CA at row CA number minus one, so CA number 3 selects row 2;
            // otherwise the first possible CA is selected. That selection runs
            // spaceEvent_selected, which sets the assign buttons from the CA's possible flag.
            ParameterTableEntry pTE =
                paramModel.childAt(selIndex[0]);
            if (pTE.isAssignable()) {
                int selIndexCA = -1;
                if (pTE.getCANumber() != 0) {
                    selIndexCA = pTE.getCANumber() - 1;
                } else {
                    for (int k = 0; selIndexCA == -1 && k < caVector.size(); k++) {
                        if (caVector.get(k).isPossible()) {
                            selIndexCA = k;
                        }
                    }
                }
                logger.debug("selected ca number = " + (selIndexCA + 1));
                if (selIndexCA > -1) {
                    pnCAs.getTableView().setRowSelectionInterval(selIndexCA,
                        selIndexCA);
                }
            } else {
                    // A violation that is not assignable gets no CA selection, and both assign
                    // buttons are disabled.
                    btChooseCAMultiple.setEnabled(false);
                    btChooseCASelected.setEnabled(false);
                }
            // The tables are repainted because the possible flags were changed directly on the
            // entries rather than through the models.
            pnCAs.repaint();
            pnAlarms.repaint();
        }

    /**
     * Select the first parameter that is assignable and not yet assigned.
     * If there is none, the done button is enabled and the next assignable
     * parameter after the actual selection is selected, else the actual
     * selection (or the first row) is kept.
     * @return true if a parameter still to be assigned was selected.
     */
    private boolean selectNextParameterForAssign(int actualSelection) {
        // The first pass looks for the top-most row that is assignable and still has CA number 0;
        // if one exists it is selected and true is returned. Example: in rows assigned, not
        // assignable, unassigned, row 2 is selected.
        List<ParameterTableEntry> paramVector = paramModel.getContentCamVector();
        for (int i = 0; i < paramVector.size(); i++) {
            ParameterTableEntry pTE = paramVector.get(i);
            if (pTE.isAssignable()
                && pTE.getCANumber() == 0) {
                pnParams.getTableView().setRowSelectionInterval(i, i);
                return true;
            }
        }

        //all assignable parameters have a CA: enable the done button
        parentDialog.getRootPane().setDefaultButton(btDone);
        // Reaching here means every assignable row has a CA. As the default button, Done can now
        // also be triggered with Enter and closes with code 1.
        btDone.setEnabled(true);

        // The selection then moves to the next assignable row after actualSelection. Example: rows
        // 0 and 2 are assignable and both assigned; with actualSelection 0, row 2 is selected.
        // With actualSelection 2 no row follows, so row 2 is selected again below.
        for (int i = actualSelection + 1; i < paramVector.size(); i++) {
            ParameterTableEntry pTE = paramVector.get(i);
            if (pTE.isAssignable()) {
                pnParams.getTableView().setRowSelectionInterval(i, i);
                return false;
            }
        }
        // With no assignable row after it, the current row is kept, or row 0 is selected when the
        // call came from the constructor with -1.
        if (actualSelection != -1) {
            pnParams.getTableView().setRowSelectionInterval(actualSelection,
                actualSelection);
        } else {
            pnParams.getTableView().setRowSelectionInterval(0, 0);
        }
        return false;
    }

   /**
   * Method executed when either the button <code>Choose CA Multiple</code>
   * is clicked or on mouse double click.
   * This operation will automatically select the newly assigned
   * CA to all the assignable and not perviously assigned parameters.
   */
    private void btChooseCAMultiple_actionPerformed() {
        // A CA and a violation both have to be selected. The CA has to be possible for the current
        // violation and the violation assignable; otherwise nothing changes.
        int selCA = pnCAs.getTableView().getSelectedRow();
        int selParamViol = pnParams.getTableView().getSelectedRow();
        if (selCA > -1 && selParamViol > -1) {
            List<CATableEntry> caVector = caModel.getContentCamVector();
            CATableEntry caTE = caVector.get(selCA);
            if (!caTE.isPossible()) {
                return;
            }
            CamVector<ParameterTableEntry> paramVector = paramModel.getContentCamVector();
            ParameterTableEntry pTE =
                paramVector.get(selParamViol);
            if (!pTE.isAssignable()) {
                return;
            }
            boolean changed = false;
            // CA numbers are 1-based, so CA row selCA is stored as selCA + 1. The selected
            // violation is assigned even when it already holds a different CA.
            if (pTE.getCANumber() != (selCA+1)) {
                IViolationDataProvider selDataSource =
                    pTE.getProvider();
                ViolationEventContext violEvCtx =
                    selDataSource.getViolationEventContext();
                violEvCtx.setSelectedCA(caTE.getCA());
                pTE.setCANumber(selCA + 1);
                changed = true;
            }
            // Then every violation still at CA number 0 whose possible CAs contain this CA gets it
            // too, and violations holding another CA are left alone. Example: CA row 1 is chosen
            // for violation 0; unassigned violation 2 also offers that CA, so both get CA number
            // 2, while violation 1, which holds CA 1, keeps it.
            for (int i = 0; i < paramVector.size(); i++) {
                pTE = paramVector.get(i);
                SpaceCorrAction[] spCA = pTE.getPossibleCAs();
                if (pTE.getCANumber() == 0) {
                    for (int k = 0; spCA != null && k < spCA.length; k++) {
                        SpaceCorrAction ca = caTE.getCA();
                        if (spCA[k].equals(ca)) {
                            IViolationDataProvider selDataSource =
                                pTE.getProvider();
                            ViolationEventContext violEvCtx =
                                selDataSource.getViolationEventContext();
                            violEvCtx.setSelectedCA(ca);
                            pTE.setCANumber(selCA+1);
                            changed = true;
                            break;
                        }
                    }
                }
            }
            // The selection is cleared first so that selecting again fires a change even when it
            // lands on the same row, which makes paramViol_selected refresh the possible flags and
            // the CA selection.
            if (changed) {
                //move selection to the next available parameter
                pnParams.getTableView().clearSelection();
                paramModel.setContentCamVector(paramVector);
                selectNextParameterForAssign(selParamViol);
            }
        }
    }

   /**
   * Method executed when the button <code>Choose CA Selected</code> is clicked.
   * This operation will automatically select the next parameter assignable and
   * not already assigned with a CA.
   */
    private void btChooseCASelected_actionPerformed() {
        // Only the selected violation changes, and an existing assignment is replaced when a
        // different CA row is chosen.
        int selCA = pnCAs.getTableView().getSelectedRow();
        int selParamViol = pnParams.getTableView().getSelectedRow();
        if (selCA > -1 && selParamViol > -1) {
            CamVector<ParameterTableEntry> paramVector = paramModel.getContentCamVector();
            ParameterTableEntry pTE =
                paramVector.get(selParamViol);
            List<CATableEntry> caVector = caModel.getContentCamVector();
            CATableEntry caTE = caVector.get(selCA);
            // If the violation already holds this CA, nothing happens and the selection does not
            // move on.
            if (pTE.getCANumber() != (selCA+1)) {
                IViolationDataProvider selDataSource =
                    pTE.getProvider();
                ViolationEventContext violEvCtx =
                    selDataSource.getViolationEventContext();
                violEvCtx.setSelectedCA(caTE.getCA());
                pTE.setCANumber(selCA + 1);
                //move selection to the next available parameter
                pnParams.getTableView().clearSelection();
                paramModel.setContentCamVector(paramVector);
                // The return value is not needed here: when nothing is left to assign, the call
                // itself enables Done.
                selectNextParameterForAssign(selParamViol);
            }
        }
    }

   /**
   * Method executed when the button <code>Previous Param/Viol</code> is clicked.
   * This operation will select the previous assignable param/viol.
   */
    private boolean btPrevViol_actionPerformed() {
        // Walks up from the selected row, passing over rows that are not assignable. With no
        // selection (-1) or row 0 the loop does not run. If no assignable row lies above, the
        // selection stays and false is returned, though callers ignore the result.
        JTable jt = pnParams.getTableView();
        int selIndex = jt.getSelectedRow();
        while (selIndex > 0 && selIndex < jt.getRowCount()) {
            // loop through the params/viol
            selIndex--;
            if (paramModel.getContentCamVector().get(selIndex).
                isAssignable()) {
                jt.setRowSelectionInterval(selIndex, selIndex);
                return true;
            }
        }
        return false;
    }

   /**
   * Method executed when the button <code>Next Param/Viol</code> is clicked.
   * This operation will select the next assignable param/viol.
   */
    private boolean btNextViol_actionPerformed() {
        // The downward walk stops at the last row index and, like the upward walk, leaves the
        // selection as it is when no assignable row follows.
        JTable jt = pnParams.getTableView();
        int selIndex = jt.getSelectedRow();
        while (selIndex > -1 && selIndex < jt.getRowCount() - 1) {
            //loop through the params/viol
            selIndex++;
            if (paramModel.getContentCamVector().get(selIndex).
                isAssignable()) {
                jt.setRowSelectionInterval(selIndex, selIndex);
                return true;
            }
        }
        return false;
    }

   /**
   * Method executed when the button <code>View TSG</code> is clicked.
   * This operation will automatically display the selected TSG.
   */
    private void btViewTSG_actionPerformed() {

    	// Only the first selected event and the first selected violation count, and the action
    	// does nothing unless the event is a TSG.
    	List<AlarmAndTSGTableEntry> spaceEvents = pnAlarms.getSelectedItemsCamVector();
        List<ParameterTableEntry> selParams = pnParams.getSelectedItemsCamVector();

        if (spaceEvents.size() > 0 && selParams.size() > 0) {
            Object spaceTSG = spaceEvents.get(0).getSpaceEvent();
            if (spaceTSG instanceof SpaceTSG) {
                int selParamIdx = -1;
                int selTsgIdx = -1;
                // The violation is found by matching its provider in eventProviders, and the TSG
                // by id within that provider's own TSG list. Either index stays -1 when no match
                // is found and is passed to displayTSG as it is.
                for (int i = 0; i < eventProviders.length && selParamIdx == -1; i++) {
                    if (eventProviders[i].equals(selParams.get(0).getProvider())) {
                        selParamIdx = i;
                        ViolationEventContext violEvCtx = eventProviders[i].getViolationEventContext();
                        SpaceTSG[] tsgs = violEvCtx.getSpaceTSGs();
                        if (tsgs != null) {
                            for (int j = 0; j < tsgs.length; j++) {
                                if (tsgs[j].getId() == ((SpaceTSG) spaceTSG).getId()) {
                                    selTsgIdx = j;
                                    break;
                                }
                            }
                        }
                    }
                }
                String appl = ((SpaceTSG) spaceTSG).getFlowchartFileAppl(); 
                String name = ((SpaceTSG) spaceTSG).getFlowchartFileName();
                String tsgFileName = basicChartProps.getTsgOutputFileName();
                //Create TSG Writer
                TsgWriter tsgWriter = new TsgWriter(tsgFileName, appl, name, parentDialog); 
                tsgWriter.displayTSG(selParamIdx, selTsgIdx, eventProviders);
            }
        }
    }

   /**
   * Method executed when the button <code>Reset</code> is clicked.
   * This operation will reset all the moving charts from the data sources
   * of the displayed violations.
   * @see SpaceDisplayPanel #rmcBeginAction
   * @see SpaceDisplayPanel #rmcEndAction
   */
    private void btReset_actionPerformed() {
        // Without a SpaceDisplayPanel there is nothing to reset, so the action does nothing.
        if (sdp == null) {
            return;
        }
        //set the reset datetime to be after the most fresh point
        Date maxSampleDate = new Date(0);
        // The proposed reset time is one second (1000 ms) after the newest sample time among the
        // violating providers, so all of those points fall before it. Example: samples at t and t
        // + 300 s give t + 301 s. Starting from epoch 0 means any real sample time replaces the
        // start value.
        for (IViolationDataProvider provider : eventProviders) {
            SpcSample sample = provider.getSample();
            Date sampleDate =
                (Date) sample.get(DpKey.DSAMPLE_DATE);
            if (sampleDate.after(maxSampleDate)) {
                maxSampleDate = sampleDate;
            }
        }
        maxSampleDate = new Date(maxSampleDate.getTime() + 1000);

        // rmcBeginAction and rmcEndAction bracket the reset, and the dialog returned by the first
        // is passed to the second even when the reset stops early.
        JDialog d = sdp.rmcBeginAction();
        resetMovingChartsForViolations(maxSampleDate);
        sdp.rmcEndAction(d);
    }

    /*
     * reset the moving charts for the associated data sources
     */
    private void resetMovingChartsForViolations(Date resetDate) {
        //login for reset
        ChartObjectDivision[] chartDivs =
            new ChartObjectDivision[eventProviders.length];
        // One ChartObjectDivision per violating provider's data source is passed to the login
        // check, and a failed login ends the reset before any dialog opens.
        for (int i = 0; i < eventProviders.length; i++) {
            SpcSample sample = eventProviders[i].getSample();
            chartDivs[i] = new ChartObjectDivision(sample.getDataSource());
        }
        boolean loginOK = sdp.loginForMovingChartReset(chartDivs);
        if (!loginOK) {
            return;
        }

        //reset moving charts reset dialog
        ResetMovingChartDialog rmcDialog =
            new ResetMovingChartDialog (sdp.getParentFrame(), resetDate,
                SpaceDisplayPanel.getCommentForMovingChartReset(),
                sdp.isRevisioningEnabled(), false);
        // The dialog is disposed right after display, and its OK flag, reset date and comment are
        // read afterwards; the user may change the proposed date in it.
        rmcDialog.display();
        rmcDialog.dispose();
        if (!rmcDialog.isOkPressed()) {
            return;
        }

        //reset moving charts
        boolean rmcAll = SpaceDisplayFrame.getChartProperties()
            .isResetAllMPCcharts();
        int[] chIds;
        int[] ckcIds;
        // The chart properties choose between every data source on the display panel and only the
        // violating samples' sources. chIds and ckcIds are parallel arrays whose entry i comes
        // from the same source.
        if (rmcAll) {
            ISpcDataProvider[] dss = sdp.getDataSources();
            chIds = new int[dss.length];
            ckcIds = new int[dss.length];
            for (int i = 0; i < dss.length; i++) {
                Integer chId = (Integer)
                    dss[i].get(DsKey.CH_ID);
                Integer ckcId = (Integer)
                    dss[i].get(DsKey.CKC_ID);
                chIds[i] = chId.intValue();
                ckcIds[i] = ckcId.intValue();
            }
        } else {
            chIds = new int[eventProviders.length];
            ckcIds = new int[eventProviders.length];
            for (int i = 0; i < eventProviders.length; i++) {
                Integer chId = (Integer)
                    eventProviders[i].getSample().get(DsKey.CH_ID);
                Integer ckcId = (Integer)
                    eventProviders[i].getSample().get(DsKey.CKC_ID);
                chIds[i] = chId.intValue();
                ckcIds[i] = ckcId.intValue();
            }
        }
        try {
            // The count is cast to short and sent together with both id arrays, the date and
            // comment chosen in the dialog, and the display panel's author.
            SpaceServersWrapper.getAppServer().call_w_reset_date(
                (short) chIds.length, chIds, ckcIds,
                rmcDialog.getResetDate(),
                rmcDialog.getRevComment(), sdp.getAuthor());

            //reload and notify chart annotations
            ISpcDataProvider[] dss = sdp.getDataSources();
            ChDsChangeEvent dsEvent = null;
            // Annotations are reloaded for every data source on the display, not only for those
            // that were reset, and each source then fires a moving-charts-reset change.
            for (int i = 0; i < dss.length; i++) {
                //reload chart annotations
                dss[i].loadChartAnnotations(SpaceServersWrapper.getChartAnnotationsService());

                dsEvent = new ChDsChangeEvent(dss[i],
                    ChDsChangeEvent.ChDsEffectType.CHANGE_THIS,
                    DsEventType.DS_MOVING_CHARTS_RESET);
                // Only the last source's event uses CHANGE_THIS_AND_SYNC_ALL, so synchronisation
                // across sources is asked for once, after all sources are updated.
                if (i == dss.length - 1) {
                    dsEvent = new ChDsChangeEvent(dss[i],
                        ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL,
                        DsEventType.DS_MOVING_CHARTS_RESET);
                }
                //fires data source changed
                dss[i].fireDataSourceChanged(dsEvent);
            }
        } catch (SystemException ex) {
            // CORBA system exceptions go to ServerExceptionHandler as they are, and user
            // exceptions go with the display panel's error code. After either one, the remaining
            // reloads and notifications are skipped.
            ServerExceptionHandler.handle(ex, this);
        } catch (UserException ex) {
            ServerExceptionHandler.handle(ex, this, sdp.getErrorCode());
        }
    }


    /**
     * <code>selListener</code> is a list selection listener assigned to various lists (JTables)
     * used throughout this class (ie. alarm, CAs etc.). All events of tables are
     * handled by <code>valueChanged()</code>.
     */
    private transient ListSelectionListener selListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            // One listener serves three selection models and dispatches by comparing the event
            // source with each table's current selection model. It runs on every selection change,
            // including those caused by clearSelection.
            Object source = e.getSource();
            if (source.equals(pnCAs.getTableView().getSelectionModel())) {
                spaceEvent_selected(pnCAs.getTableView());
            } else if (source.equals(pnParams.getTableView().getSelectionModel())) {
                paramViol_selected();
            } else if (source.equals(pnAlarms.getTableView().getSelectionModel())) {
                spaceEvent_selected(pnAlarms.getTableView());
            }
        }
    };


    /**
     * This method nulls the references to components in this class
     * to solve memory leaks.
     */
    void dispose() {
        // Listeners are removed before the tables are disposed, because removing them needs the
        // table views. Afterwards every panel, model and button field is null, so no other method
        // of this panel may run, and dispose itself cannot run twice.
        btDone.removeActionListener(lSymAction);
        btCancel.removeActionListener(lSymAction);
        btChooseCAMultiple.removeActionListener(lSymAction);
        btChooseCASelected.removeActionListener(lSymAction);
        btPrevViol.removeActionListener(lSymAction);
        btNextViol.removeActionListener(lSymAction);
        btViewTSG.removeActionListener(lSymAction);
        btReset.removeActionListener(lSymAction);
        lSymAction = null;
        // removeAll detaches every child from this panel before the references to them are
        // dropped.
        removeAll();

        taDescription.removeKeyListener(kl);
        taText.removeKeyListener(kl);
        pnCAs.getTableView().removeKeyListener(kl);
        pnParams.getTableView().removeKeyListener(kl);
        pnAttr.getTableView().removeKeyListener(kl);
        pnAlarms.getTableView().removeKeyListener(kl);
        kl = null;

        pnCAs.getTableView().getSelectionModel()
            .removeListSelectionListener(selListener);
        pnCAs.dispose();
        pnCAs = null;
        pnParams.getTableView().getSelectionModel()
            .removeListSelectionListener(selListener);
        pnParams.dispose();
        pnParams = null;
        
        pnAttr.dispose();
        pnAttr = null;
        
        pnAlarms.getTableView().getSelectionModel()
            .removeListSelectionListener(selListener);
        pnAlarms.dispose();
        pnAlarms = null;

        // The models are disposed after the views that show them.
        caModel.dispose();
        caModel = null;
        paramModel.dispose();
        paramModel = null;
        evModel.dispose();
        evModel = null;
        attrModel.dispose();
        attrModel = null;

        ecr = null;

        btViewTSG = null;
        btChooseCASelected = null;
        btChooseCAMultiple = null;
        btPrevViol = null;
        btNextViol = null;
        btDone = null;
        btCancel = null;
        btReset = null;

        pnDescription = null;
        pnText = null;
        lDescription = null;
        lText = null;
        lAuthor = null;
        lDepartment = null;
        lCreated = null;
        lUpdated = null;
        lAuthorContents = null;
        lDepartmentContents = null;
        lCreatedContents = null;
        lUpdatedContents = null;
        taDescription = null;
        taText = null;

        // Only the reference to the provider array is dropped; the providers and their contexts,
        // which carry the chosen CAs, are not disposed here.
        eventProviders = null;
    }
}
