/*
 * Shows the request's keys in an editable table above a form for the sample date, input process
 * version, simulation flag and display rule, and writes each user choice straight into the shared
 * Request. The panel registers as an observer of that request, and every notification rebuilds the
 * table model and reapplies column widths and the lock-aware renderer. The form's listeners are
 * attached only after each combo box is filled and preselected, so building the panel does not
 * push those defaults into the request. The exception is the input process version, which is
 * synced once by an explicit call.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.input.CamDateInputField;
import com.talriro.input.DateButtonPanel;
import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.input.TriplePanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.DisplayRule;
import com.talriro.space.core.SimulationFlag;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This panel belongs to the input client application.
 * It represents all keys with values.
 */
final class KeyPanel extends JPanel implements IRequestObserver {
	/**  */
	private static final long serialVersionUID = 0L;
	
	/**
	 * Key table.
	 */
	private JTable tbKeys;
	
	/**
	 * List of keys.
	 */
	private KeyTableModel keyTableModel;
	
	/**
	 * Dimensions of the panels for sample date, input process, simulation flag and display rule.
	 */
	private PanelMetrics pm = new PanelMetrics(80,150,100,5,5);
	
	/**
	 * Panel to represent the sample date.
	 */
	private DateInputPanel ipSampleDate 
		= new DateInputPanel(CommonLocalizedTexts.getSampleDate(), 
										Localizer.localize(this, "label.now", "now"), pm, 
										1);
	
	/**
	 * Panel to define simulation flag.
	 */
	private TriplePanel tpSim = new TriplePanel(pm);
	
	/**
	 * Combo box to select the input process version.
	 */
	private JComboBox comboBoxSpcInp = new JComboBox();
	
	/**
	 * Combo box to set simulation flag.
	 */
	private JComboBox comboBoxSim = new JComboBox();
	
	/**
	 * Combo box to set the external display rule.
	 */
	private JComboBox comboBoxDispRule = new JComboBox();

	/**
	 * The request, which holds parameters defined by user.
	 */
	private transient Request request;
	
	/**
	 * Constructor.
	 */
	KeyPanel(final Request aRequest) {
		// The request is shared with the table model and the other panels, and any later
		// notifyObservers call on it re-enters update() here.
		request = aRequest;
		request.addObserver(this);
		
		// GUI setup.
		tbKeys = new JTable();
		tbKeys.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		JScrollPane scrollPane = new JScrollPane(tbKeys);
		scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		scrollPane.setPreferredSize(new Dimension(220, 250));
		JPanel pnSouth = new JPanel();
		pnSouth.setLayout(new BoxLayout(pnSouth, BoxLayout.Y_AXIS));
		
		// The date panel starts checked; updateRequestPanel re-checks it whenever the first input
		// process version is chosen.
		ipSampleDate.setChecked(true);
		
		String inpProcess = Localizer.localize(this, "label.input_process", "Input Process");
		String simFlag = Localizer.localize(this, "label.sim_flag", "Simulation Flag");
		String displayRule = Localizer.localize(this, "label.display_rule", "Display Rule");
		
		TriplePanel tpSpcInp = new TriplePanel(pm);
		tpSpcInp.setComponents(new JLabel(inpProcess), comboBoxSpcInp, null);
		tpSim.setComponents(new JLabel(simFlag), comboBoxSim, null);
		TriplePanel tpDispRule = new TriplePanel(pm);
		tpDispRule.setComponents(new JLabel(displayRule), comboBoxDispRule, null);
		
		pnSouth.add(ipSampleDate);
		pnSouth.add(tpSpcInp);
		pnSouth.add(tpSim);
		pnSouth.add(tpDispRule);
		
		CamDateInputField dateField = ipSampleDate.getField();
		
		// The sample date is copied into the request on three triggers: the field losing focus, an
		// action on the field such as pressing Enter, and the calendar button gaining focus. The
		// last one commits a typed date before the calendar opens; isNow() is true whenever the
		// field holds no date.
		dateField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				request.setDate(getSampleDate(), isNow());
			}
		});
		
		dateField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				request.setDate(getSampleDate(), isNow());
			}
		});
		
		final DateButtonPanel pnButton = ipSampleDate.getDateButtonPanel();
		JButton btCalendar = pnButton.getButton();
		
		btCalendar.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				request.setDate(getSampleDate(), isNow());
			}
		});
		
		comboBoxSpcInp.addItem(WSpcInp.W_SPC_INP);
		comboBoxSpcInp.addItem(WSpcInp.W_SPC_INP2);
		comboBoxSpcInp.addItem(WSpcInp.W_SPC_INP3);
		comboBoxSpcInp.addItem(WSpcInp.W_SPC_INP4);
		comboBoxSpcInp.addItem(WSpcInp.W_SPC_INP5);
		comboBoxSpcInp.addItem(WSpcInp.W_SPC_INP6);
		// The selection is made before the action listener exists, so it fires nothing; the
		// explicit updateRequestPanel() call below does the first sync of version, visibility and
		// date.
		comboBoxSpcInp.setSelectedItem(request.getSpcInp());
		
		updateRequestPanel();
		
		comboBoxSpcInp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateRequestPanel();
			}
		});
		
		// Simulation
		comboBoxSim.addItem(SimulationFlag.NO_SIMULATION);
		comboBoxSim.addItem(SimulationFlag.ONLINE_CHART_ON_DEMAND);
		comboBoxSim.addItem(SimulationFlag.ONLINE_CHART_ON_CONFIGURATION);
		comboBoxSim.addItem(SimulationFlag.TEST_INPUT);
		comboBoxSim.addItem(SimulationFlag.SAMPLES_STORED_IN_CACHE_ONLY);
		
		comboBoxSim.setSelectedItem(SimulationFlag.NO_SIMULATION);
		
		// A combo box raises item events for both the deselected and the selected item. Each time,
		// the handler reads the combo's current selection, so the request is set to the flag now
		// shown.
		comboBoxSim.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				SimulationFlag selectedSimFlag 
						= (SimulationFlag)comboBoxSim.getSelectedItem();
				request.setSimulationFlag(selectedSimFlag);
			}
		});
		
		comboBoxDispRule.addItem(DisplayRule.USE_INTERNAL_RULES);
		comboBoxDispRule.addItem(DisplayRule.NEVER);
		comboBoxDispRule.addItem(DisplayRule.ALWAYS);
		comboBoxDispRule.addItem(DisplayRule.VIOLATION_ONLY);
		comboBoxDispRule.addItem(DisplayRule.ON_DEMAND);
		
		comboBoxDispRule.setSelectedItem(DisplayRule.USE_INTERNAL_RULES);
		
		comboBoxDispRule.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				DisplayRule selectedDispRule 
						= (DisplayRule)comboBoxDispRule.getSelectedItem();
				request.setExternalDisplayRule(selectedDispRule);
			}
		});
		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(pnSouth, BorderLayout.SOUTH);
		
		// Builds the first table model. This must follow the table's creation, because update()
		// calls createTableColumnModel, which needs the table's columns.
		update(RequestEvent.CHANGE_KEYS);
	}

	/**
	 * Creates all columns' properties.
	 */
	private void createTableColumnModel() {
		// JTable.setModel recreates the columns from the new model by default, so widths and
		// renderers set on earlier columns are lost; that is why this runs after every model swap.
		TableColumnModel cm = tbKeys.getColumnModel();
		// name column
		cm.getColumn(KeyColumn.KEY_NAME.ordinal()).setPreferredWidth(100);
		cm.getColumn(KeyColumn.KEY_NAME.ordinal()).setMaxWidth(180);
		
		// Value column
		cm.getColumn(KeyColumn.KEY_VALUE.ordinal()).setMinWidth(50);
		cm.getColumn(KeyColumn.KEY_VALUE.ordinal()).setPreferredWidth(200);
		
		// Type column
		cm.getColumn(KeyColumn.KEY_TYPE.ordinal()).setMaxWidth(15);
		cm.getColumn(KeyColumn.KEY_TYPE.ordinal()).setPreferredWidth(15);
		
		// Locked column
		cm.getColumn(KeyColumn.KEY_LOCK.ordinal()).setMaxWidth(40);
		cm.getColumn(KeyColumn.KEY_LOCK.ordinal()).setPreferredWidth(40);
				
		// Raw column
		cm.getColumn(KeyColumn.KEY_RAW.ordinal()).setMaxWidth(40);
		cm.getColumn(KeyColumn.KEY_RAW.ordinal()).setPreferredWidth(40);

		DefaultTableCellRenderer ourRenderer = new DefaultTableCellRenderer() {
			/** */
			private static final long serialVersionUID = 0L;

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				// The renderer looks up the key in the request's key list by row index. That is
				// the same source KeyTableModel reads rows from, so the rows line up with the
				// model's rows.
				List<KeyData> allKeys = request.getAllKeys();
				KeyData key = allKeys.get(row);
				// One renderer instance paints every cell, so both branches must set a background;
				// otherwise a locked row's grey would carry over to the next cell painted.
				// DefaultTableCellRenderer keeps this value as the unselected background, so
				// selected rows still show the selection colour.
				if (key.isLocked()) {
					setBackground(Color.lightGray);
				} else {
					setBackground(Color.white);
					
				}	
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
		};
		
		Enumeration<TableColumn> columns 
				= tbKeys.getColumnModel().getColumns();
		
		// Only the first three columns get the lock-aware renderer.
		for(short i=0; columns.hasMoreElements() && i<3; i++) {
			columns.nextElement().setCellRenderer(ourRenderer);
		} 
		
		tbKeys.repaint();
	}

	/**
	 * Returns true, if no sample date is set, otherwise false.
	 */
	private boolean isNow() {
		// A null date means the field is empty, which is read as "now". For example, an empty
		// field gives setDate(null, true).
		Date d = ipSampleDate.dateValue();
		return d == null;
	}

	/**
	 * Gets date of sample
	 */
	private Date getSampleDate() {
		return ipSampleDate.dateValue();
	}

	/* (non-Javadoc)
	 * @see com.talriro.space.inputclient.models.IRequestObserver#update(RequestEvent)
	 */
	public void update(RequestEvent ev) {
		// The event type is ignored. Every notification, including the one fired by
		// KeyTableModel.setValueAt after an edit, replaces the model with a fresh one built from
		// the request's current keys.
		keyTableModel = new KeyTableModel(request);
		tbKeys.setModel(keyTableModel);
		createTableColumnModel();
	}

	/**
	 * Applies the selected input process version to the request and
	 * shows or hides the version dependent panels.
	 */
	private void updateRequestPanel() {
		// The version is written to the request before getDate() is read back, so the date field
		// shows the request's date after the version change.
		WSpcInp spcinp = (WSpcInp)comboBoxSpcInp.getSelectedItem();
		request.setSpcInpVersion(spcinp);
		
		// For W_SPC_INP the sample date and simulation flag panels are hidden and the date panel
		// is forced back to checked. Every other version shows both panels.
		ipSampleDate.setVisible(spcinp != WSpcInp.W_SPC_INP);
		tpSim.setVisible(spcinp != WSpcInp.W_SPC_INP);
		ipSampleDate.setDate(request.getDate());
		
		if (spcinp == WSpcInp.W_SPC_INP) {
			ipSampleDate.setChecked(true);
		}
	}
}
