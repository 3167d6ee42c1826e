/*
 * First step of the MPC-from-CSV wizard: it shows the template MPC's name, lets the user type or
 * browse for a CSV path, and enables Next only when the importer accepts that path. Typing pushes
 * the path into the importer. The outer wizard registers one listener through addActionListener
 * and tells the buttons apart by the NEXT, CANCEL and HELP commands. startAction has the importer
 * analyse the file, then finishedAction marks the step interrupted and disables Next when no MPC
 * resulted.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class MPCWizCSVFilePanel extends MPCWizPanel implements MPCWizInterface
{
	private static final long	serialVersionUID	= 0L;

	/**
	 * Action commands set on the buttons in initAction, letting a single listener tell the three
	 * buttons apart.
	 */
	static final String			NEXT				= "Next";
	static final String			CANCEL				= "Cancel";
	static final String			HELP				= "Help";

	private CamStringInputField	tfCSVName;
	private JLabel				lbTemplate;
	private JLabel				lbMPCName;
	private JLabel				lbCSVFile;
	private JButton				btBrowse;
	private JButton				btNext;
	private JButton				btCancel;
	private JButton				btHelp;

	/**
	 * Whether the step counts as interrupted; interruptAction and continueAction set it, and
	 * finishedAction recomputes it from the importer.
	 */
	private boolean				cancelled			= false;

	MPCWizCSVFilePanel(MPCImportFromCSV imp)
	{
		super(imp);
		
		// setNames checks each field for null before naming it; initAction runs last and starts
		// with Next disabled until a valid path is given.
		init();
		setNames();
		informations = Localizer.localize(this,
			"msg.informations_on_mpc_creation_wizard",
			"With this dialog you can create multiple MPC definitions that have the same settings\n"
							+
							"as the one you have selected. You need to provide a comma-separated value (.CSV)\n"
							+
							"file containing the MPC name, the fixed extractor keys of the trigger conditions\n"
							+
							"and the parameter names.");
		icon = Icons.getIcon(MPCWizCSVFilePanel.class, "MPCWiz1");
		taInformation.setText(informations);
		lbImage.setIcon(icon);
		initAction();
	}

	@Override
	protected void createSubComponents() 
	{
		lbTemplate = new JLabel(Localizer.localize(this, "label.template", "Template"));
		lbMPCName = new JLabel();
		lbCSVFile = new JLabel(Localizer.localize(this, "label.csv_file", "CSV File"));
		tfCSVName = new CamStringInputField();
		btBrowse = new JButton("...");
		btNext = (JButton) Localizer.localizeButton(this, "bt.next_",
		        new LocalizedMenuText("Next>", '\0', "", "", 5));
		btCancel = CommonLocalizedComponents.getCancelBt();
		btHelp = CommonLocalizedComponents.getHelpBt();
	}
	
	@Override
	protected void loadSubComponents()
	{
		pnAction.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// set sizes
		Dimension dim1 = new Dimension(getMaxWidth(lbTemplate, lbCSVFile), 20);
		Dimension dim2 = new Dimension(220, 20);
		lbTemplate.setPreferredSize(dim1);
		lbCSVFile.setPreferredSize(dim1);
		lbMPCName.setPreferredSize(dim2);
		tfCSVName.setPreferredSize(dim2);

		lbTemplate.setHorizontalAlignment(SwingConstants.RIGHT);
		lbCSVFile.setHorizontalAlignment(SwingConstants.RIGHT);

		// Grid: column 0 holds the right-aligned labels; column 1 holds the template name (row 0)
		// and the CSV field (row 1), stretched with weightx 1; column 2 holds the browse button on
		// row 1, because gridy is still 1.
		gbc.insets = new Insets(5, 5, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnAction.add(lbTemplate, gbc);
		gbc.gridy = 1;
		pnAction.add(lbCSVFile, gbc);


		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		lbMPCName.setText(importer.getMPCTemplate().getName());
		lbMPCName.setOpaque(true);
		lbMPCName.setBackground(new Color(219, 219, 219));
		lbMPCName.setBorder(BorderFactory.createEtchedBorder());
		pnAction.add(lbMPCName, gbc);

		gbc.gridy = 1;
		pnAction.add(tfCSVName, gbc);

		gbc.gridx = 2;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		btBrowse.setPreferredSize(new Dimension(25, 25));
		pnAction.add(btBrowse, gbc);

		pnButtons.setLayout(new FlowLayout());
		pnButtons.add(btNext);
		pnButtons.add(btCancel);
		pnButtons.add(btHelp);
		
		btBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btBrowsePressed();
			}
		});

		// Checking on every key release keeps the importer path and the Next state current while
		// the user types.
		tfCSVName.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				tfCSVNameKeyReleased();
			}
		});
	}

	void btBrowsePressed()
	{
		// The chosen path is shown in the field, and Next is enabled only if the importer accepts
		// it.
		String path = importer.getBrowser();
		tfCSVName.setText(path);
		// enable the next button
		btNext.setEnabled(importer.isPathValid(path));
	}

	void tfCSVNameKeyReleased()
	{
		String path = tfCSVName.getText();
		importer.setPath(path);
		btNext.setEnabled(importer.isPathValid(path));
	}

	void addActionListener(ActionListener a)
	{
		btCancel.addActionListener(a);
		btNext.addActionListener(a);
		btHelp.addActionListener(a);
	}

	void removeActionListener(ActionListener a)
	{
		btCancel.removeActionListener(a);
		btNext.removeActionListener(a);
		btHelp.removeActionListener(a);
	}

	public void initAction()
	{
		btNext.setEnabled(false);
		btNext.setActionCommand(NEXT);
		btCancel.setActionCommand(CANCEL);
		btHelp.setActionCommand(HELP);
	}

	public void startAction()
	{
		importer.analyseFile();
		finishedAction();
	}

	public void interruptAction()
	{
		cancelled = true;
	}

	public void continueAction()
	{
		cancelled = false;
	}

	public void finishedAction()
	{
		// An analysis that yields zero MPCs counts as interrupted and leaves Next disabled; one or
		// more MPCs enables it.
		cancelled = importer.getAllMPCs().size() <= 0;
		btNext.setEnabled(!cancelled);
	}

	public boolean isActionInterrupted()
	{
		return cancelled;
	}

	void setNames()
	{
		if (tfCSVName != null)
			tfCSVName.setName("tfCSVName");
		if (btBrowse != null)
			btBrowse.setName("btBrowse");
		if (btNext != null)
			btNext.setName("btNext");
		if (btCancel != null)
			btCancel.setName("btCancel");
		if (btHelp != null)
			btHelp.setName("btHelp");
	}

	void dispose()
	{
		super.dispose();
		// The four buttons and the CSV field lose their listeners after the superclass has
		// disposed.
		SomeUtilities.removeListeners(btBrowse);
		SomeUtilities.removeListeners(btNext);
		SomeUtilities.removeListeners(btCancel);
		SomeUtilities.removeListeners(btHelp);
		SomeUtilities.removeCompListeners(tfCSVName);
	}
}
