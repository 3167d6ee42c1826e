/*
 * Edits one label template as two lists. The right table offers the setup's keys, and the left
 * table holds the keys chosen for the label with their wrapper and texts. The constructor reads
 * the current configuration for the label type from the calling panel, fills both tables and wires
 * the buttons. Ok checks the key count against the property limit and sends a new
 * ConfigurableChartLabel back through setLabelConfiguration. Default reloads both tables from the
 * setup's defaults, and Cancel just closes. Since table entries hold copies, only Ok passes
 * anything back to the calling panel.
 */
package com.talriro.chart.spc.configurablechart;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.core.SpaceProperties;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Editor dialog for label templates
 *
 */
public class TemplateEditorDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final Dimension DIM_HORIZONTAL_RA = new Dimension(5, 0);
	private LabelTemplateType labelType;
	private SpcChartSetup setup;
	private ChartAndWindowConfigurationPanel pnCallingLabelEdit;
	private TableAddMovePanel<RepresentationTableEntry> pnTable;
	/**
	 * Read when the dialog is created; its getMaxLabelKeys value caps the number of keys Ok
	 * accepts.
	 */
	private BasicChartProperties chartProps = SpaceProperties.getBasicChartProperties();
	
	/**
	 * Constructor of TemplateEditorDialog
	 * @param pnChartLabelsEdit Calling panel that receives the edited label configuration
	 * @param aSetup Setup for localization of key names
	 * @param aLabelType Type of label representation
	 */
	public TemplateEditorDialog(final ChartAndWindowConfigurationPanel pnChartLabelsEdit, 
			SpcChartSetup aSetup, LabelTemplateType aLabelType) {
		// The owner window of the calling panel is cast to JDialog, so that panel must be inside a
		// dialog; the true flag makes this dialog modal.
		super((JDialog) SomeUtilities.getParentWindow(pnChartLabelsEdit), aLabelType.getTitleText(), true);
		
		// Runs after super, which Java requires to come first, so a null setup is rejected only
		// once the dialog object exists.
		if(aSetup == null) {
			throw new IllegalArgumentException("SpcChartSetup should not be null. Found null");
		}
		
		this.labelType = aLabelType;
		this.setup = aSetup;
		this.pnCallingLabelEdit = pnChartLabelsEdit;

		JButton btOk = new JButton("Ok");
		JButton btCancel = new JButton("Cancel");

		String defaultConf = Localizer.localize(this, "lb.default_config", "Default");
		JButton btDefault = new JButton(defaultConf);

		JPanel pnButtons = createPnButtons(btOk, btCancel, btDefault);

		int okWidth = btOk.getPreferredSize().width;
		int cancelWidth = btCancel.getPreferredSize().width;
		int defaultWidth = btDefault.getPreferredSize().width;
		// All three buttons get the widest preferred width and Ok's height; for example, widths
		// 40, 60 and 70 give 70 for each.
		int buttonWidth = Math.max(okWidth, Math.max(cancelWidth, defaultWidth));
		int buttonHeight = btOk.getPreferredSize().height;
		
		Dimension buttonDim = new Dimension(buttonWidth, buttonHeight);
		
		btOk.setPreferredSize(buttonDim);
		btCancel.setPreferredSize(buttonDim);
		btDefault.setPreferredSize(buttonDim);
		SomeUtilities.setEscape(this, btCancel);
		
		ConfigurableChartLabel confChartLabel;
		// The switch covers all three enum constants; the default branch is reached only if a
		// constant is added without extending it.
		switch (labelType) {
		case CHART_WINDOW_TITLE:
			confChartLabel = pnCallingLabelEdit.getConfWindowTitle();
			break;
		case VERTICAL_CHART_LABEL:
			confChartLabel = pnCallingLabelEdit.getConfVerticalLabel();
			break;
		case MONITOR_BUTTON_LABEL:
			confChartLabel = pnCallingLabelEdit.getConfButtonLabel();
			break;
		default:
			throw new IllegalStateException("Unvalid label template");
		}
		
		createTable(confChartLabel);
		
		/* Add Action listener */
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int maxNumKeys = chartProps.getMaxLabelKeys();
				CamVector<RepresentationTableEntry> leftVector = pnTable.getLeftDataVector();
				int leftVectorSize = leftVector.size();
				
				// A limit of 0 or less means no limit. With a limit of 3 and 4 selected keys, the
				// warning is shown and the dialog stays open.
				if(leftVectorSize > maxNumKeys && maxNumKeys > 0) {
					String message = Localizer.localize(TemplateEditorDialog.this, "msg.num_keys_exceeded",
							"Number of selected keys is bigger than max_label_keys = {0}\n as defined in property file.\n You selected {1} keys. Please reduce number of keys.", maxNumKeys, leftVectorSize);
					String title = Localizer.localize(TemplateEditorDialog.this, "msg.num_keys_exceeded_title", "Number of keys above maximum");
					JOptionPane.showMessageDialog(TemplateEditorDialog.this, message, title, JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Representations are taken in left-table order, which is the order handed to the
				// new ConfigurableChartLabel.
				List<KeyLabelRepresentation> representations = new ArrayList<KeyLabelRepresentation>();
				for (int i = 0; i < leftVector.size(); i++) {
					RepresentationTableEntry repEntry = leftVector.get(i);
					representations.add(repEntry.getRepresentation());
				}
				ConfigurableChartLabel config = new ConfigurableChartLabel(representations);
				pnCallingLabelEdit.setLabelConfiguration(labelType, config, setup);
				// Disposing only after the hand-over keeps the dialog open when the count check
				// fails.
				dispose();
			}
		});

		btDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigurableChartLabel configuration = null;
				switch (labelType) {
				case CHART_WINDOW_TITLE:
					configuration = setup.getDefaultInternalFrameTitle();
					break;
				case VERTICAL_CHART_LABEL:
					configuration = setup.getDefaultVerticalChartLabel();
					break;
				case MONITOR_BUTTON_LABEL:
					configuration = setup.getDefaultMonitorButtonLabel();

					break;
				default:
					throw new IllegalStateException("Unknown label type");
				}
				// Rebuilt as in createTable, so after Default the right list again leaves out the
				// keys the default template uses.
				CamVector<RepresentationTableEntry> defaultRightContent = createRightVector();
				CamVector<RepresentationTableEntry> defaultLeftContent = createLeftVector(configuration);
				defaultRightContent.removeAll(defaultLeftContent);
				
				pnTable.setLeftDataVector(defaultLeftContent);
				pnTable.setRightDataVector(defaultRightContent);
			}
		});

		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing without a call back leaves the calling panel's configuration unchanged,
				// since the tables worked on copies.
				dispose();
			}
		});
		
		
	
		pnTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		setLayout(new BorderLayout());
		add(pnTable, BorderLayout.CENTER);
		add(pnButtons, BorderLayout.SOUTH);
	}

	/**
	 * Create standard buttons panel for dialog
	 * @param btOk Ok button
	 * @param btCancel Cancel button
	 * @param btDefault Default button
	 * @return Button panel
	 */
	private static JPanel createPnButtons(JButton btOk, JButton btCancel, JButton btDefault) {
		JPanel pnButtons = new JPanel();
		pnButtons.setLayout(new BoxLayout(pnButtons, BoxLayout.X_AXIS));
		pnButtons.setAlignmentX(Component.CENTER_ALIGNMENT);
		pnButtons.add(Box.createHorizontalGlue());
		pnButtons.add(btOk);
		pnButtons.add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		pnButtons.add(btCancel);
		pnButtons.add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		pnButtons.add(btDefault);
		pnButtons.add(Box.createHorizontalGlue());
		pnButtons.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		return pnButtons;
	}

	private void createTable(ConfigurableChartLabel configuration) {
		// The prototype entries use the first key of ItemKey.ALL_KEYS with no wrapper and empty
		// text. They are handed to TableAddMovePanel, right prototype first, and are not added to
		// either data list.
		ISpcK prototypeSpcK = ItemKey.ALL_KEYS[0];
		ItemKey prototypeIk = new ItemKey(prototypeSpcK);
		KeyLabelRepresentation prototypeRepre = new KeyLabelRepresentation(prototypeIk, KeyLabelWrapper.NONE, "");
		RepresentationTableEntry leftPrototype = new RepresentationTableEntry(true, prototypeRepre, setup);
		RepresentationTableEntry rightPrototype = new RepresentationTableEntry(false, prototypeRepre, setup);		
		
		// Button and behaviour flags of the table panel
		int flags = 1509253;
		pnTable = new TableAddMovePanel<RepresentationTableEntry>(flags, rightPrototype, leftPrototype);
		pnTable.setLeftTablePreferredSize(new Dimension(500, 200));
		pnTable.setRightTablePreferredSize(new Dimension(350, 300));
		// The last column absorbs width changes, so the other columns keep their set widths.
		pnTable.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		pnTable.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		pnTable.setLeftTitle("Selected keys and defined representations");
		pnTable.setRightTitle("Select key");

		pnTable.setLeftGlobalEditingEnable(true);
		
		CamVector<RepresentationTableEntry> rightContent = createRightVector();
		CamVector<RepresentationTableEntry> leftContent = createLeftVector(configuration);
		// Removing the left entries from the right list matches by item key alone (see
		// RepresentationTableEntry.equals), so each key in the template appears only on the left.
		rightContent.removeAll(leftContent);
		
		pnTable.setRightDataVector(rightContent);
		pnTable.setLeftDataVector(leftContent);
	}

	
	private CamVector<RepresentationTableEntry> createLeftVector(ConfigurableChartLabel configuration) {
		CamVector<RepresentationTableEntry> leftContent = new CamVector<RepresentationTableEntry>();
		// Each representation becomes one left row in list order, and the entry constructor copies
		// it.
		List<KeyLabelRepresentation> representations = configuration.getLabelRepresentations();
		for (KeyLabelRepresentation aRepresentation : representations) {
			RepresentationTableEntry repTE = new RepresentationTableEntry(true, aRepresentation, setup);
			leftContent.add(repTE);
		}
		return leftContent;
	}

	private CamVector<RepresentationTableEntry> createRightVector() {
		CamVector<RepresentationTableEntry> rightContent = new CamVector<RepresentationTableEntry>();
		List<ItemKey> allKeys = setup.getItemKeys();
		for (int i = 0; i < allKeys.size(); i++) {
			ItemKey ik = allKeys.get(i);
			ISpcK spcK = ik.getSpcK();
			// These three KeyKey constants are compared by identity and left out of the choice
			// list; every other key of the setup is offered.
			if(spcK != KeyKey.ALL_DAKEYS && spcK != KeyKey.ALL_EXKEYS && spcK != KeyKey.ALL_FIX_EXKEYS) {
				// Right-list entries carry SQUARE_BRACKETS and empty text as their starting
				// representation.
				KeyLabelRepresentation prototypeRepre = new KeyLabelRepresentation(ik, KeyLabelWrapper.SQUARE_BRACKETS, "");
				rightContent.add(new RepresentationTableEntry(false, prototypeRepre, setup));
			}
		}
		return rightContent;
	}
}
