/*
 * Shows a modal Swing dialog with a single-selection table of the given entries and returns the
 * entry the user confirms. The public method supplies a localized title and delegates to the
 * package-level method. That method builds the table, the equal-width OK and Cancel buttons and
 * the layout. The OK listener stores the choice in a shared vector that is read after the dialog
 * closes; if it is empty, the result is null.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MPCChooser
{
	public static ICamTableEntry getSelectedMPC(ICamTableEntry[] infos)
	{
		return getSelectedMPC(infos, Localizer.localize(MPCChooser.class, "label.choose_mpc_to_display", "Choose MPC to display"));
	}

	/**
	 * Shows a modal dialog listing the given entries and returns the chosen one, or null if cancelled.
	 */
	static ICamTableEntry getSelectedMPC(final ICamTableEntry[] infos, String title)
	{
		final JDialog dialog = new JDialog(Navigator.getNavigator(), title, true);
		// Holds the confirmed entry, because the anonymous listeners cannot assign a local
		// variable; it stays empty on cancel or window close.
		final Vector<ICamTableEntry> selElem = new Vector<ICamTableEntry>();
		final CamVector<ICamTableEntry> v = new CamVector<ICamTableEntry>(infos);
		final CamTableModel<ICamTableEntry> model = new CamTableModel<ICamTableEntry>(v);
		// infos must hold at least one element, or this throws; index 0 also becomes the
		// preselected row below.
		model.setPrototype(infos[0]);
		final CamTableViewPanel<ICamTableEntry> ctvp = new CamTableViewPanel<ICamTableEntry>(model, "", 0);
		ctvp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		ctvp.setSelectedItems(new CamVector<ICamTableEntry>(new ICamTableEntry[]
		{ v.get(0) }));

		JButton btOK = CommonLocalizedComponents.getOkBt();
		JButton btCancel = CommonLocalizedComponents.getCancelBt();
		// Both buttons get the wider preferred width, so widths 60 and 75 give both buttons 75.
		int maxW = Math.max(btOK.getPreferredSize().width, btCancel.getPreferredSize().width);
		Dimension dim = new Dimension(maxW, btOK.getPreferredSize().height);
		btOK.setPreferredSize(dim);
		btOK.setMinimumSize(dim);
		btOK.setMaximumSize(dim);
		btCancel.setPreferredSize(dim);
		btCancel.setMinimumSize(dim);
		btCancel.setMaximumSize(dim);

		btOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CamVector<ICamTableEntry> sel = ctvp.getSelectedItemsCamVector();
				// With nothing selected, OK does nothing and the dialog stays open.
				if (sel.size() > 0)
				{
					selElem.add(sel.get(0));
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});

		// Makes OK the root pane's default button, so Enter can confirm.
		dialog.getRootPane().setDefaultButton(btOK);

		btCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		JPanel btPanel = new JPanel();
		btPanel.add(btOK);
		btPanel.add(Box.createHorizontalStrut(20));
		btPanel.add(btCancel);

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(ctvp, BorderLayout.CENTER);
		panel.add(btPanel, BorderLayout.SOUTH);

		dialog.getContentPane().add(panel);
		dialog.setSize(620, 300);
		SomeUtilities.centerDialog(dialog);
		// Since the dialog is modal, this call blocks until a listener or closing the window hides
		// it, so the result is read only afterwards.
		dialog.setVisible(true);

		return (selElem.size() > 0) ? selElem.get(0) : null;
	}

}
