/*
 * Check-box panel for editing a QueryTypeFilter.FilterVector. The five codes Q, QK, QC, K and C
 * map to five check boxes that start out in the state read from the vector. OK, Apply and Cancel
 * all forward their events to one listener set with addActionListener. The owner then reads the
 * result with getQueryType and calls dispose when the dialog has closed.
 */
package com.talriro.space.qr.data;

import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class QueryTypeFilterPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	private JCheckBox cbQ = (JCheckBox) Localizer.localizeButton(this, "cb.standard_queries", new LocalizedMenuText("Standard Queries", 'S', "", "", 7));
	private JCheckBox cbQK = (JCheckBox) Localizer.localizeButton(this, "cb.ckc_based_queries", new LocalizedMenuText("CKC-based Queries", 'C', "", "", 7));
	private JCheckBox cbQC = (JCheckBox) Localizer.localizeButton(this, "cb.channel_based_queris", new LocalizedMenuText("Channel-based Queries", 'b', "", "", 7));
	private JCheckBox cbK = (JCheckBox) Localizer.localizeButton(this, "cb.ckcs", new LocalizedMenuText("CKCs", 'K', "", "", 7));
	private JCheckBox cbC = (JCheckBox) Localizer.localizeButton(this, "cb.spc_channels", new LocalizedMenuText("SPC-Channels", 'P', "", "", 7));

	/**
	 * The vector given to the constructor; getQueryType refills this same instance in place
	 * instead of building a new one.
	 */
	private QueryTypeFilter.FilterVector filterVector;

	// Button panel with OK, Cancel and Apply buttons
	private JButton btOK;
	private JButton btCancel;
	private JButton btApply;

	private JButtonPanel buttonPanel;

	private ActionListener listener;

	QueryTypeFilterPanel(QueryTypeFilter.FilterVector theFilterVector)
	{
		filterVector = theFilterVector;

		cbQ.setSelected(theFilterVector.contains("Q"));
		cbQK.setSelected(theFilterVector.contains("QK"));
		cbQC.setSelected(theFilterVector.contains("QC"));
		cbK.setSelected(theFilterVector.contains("K"));
		cbC.setSelected(theFilterVector.contains("C"));

		JPanel pnChoices = new JPanel();
		// The row count, 5 or 3, matches the number of boxes added below.
		pnChoices.setLayout(new GridLayout((theFilterVector.hasChannelFilters) ? 5 : 3, 1));
		pnChoices.add(cbQ);
		// The C and K boxes are added only when channel filters exist. They still hold the state
		// read from the vector and are still read back in getQueryType.
		if (theFilterVector.hasChannelFilters)
		{
			pnChoices.add(cbC);
			pnChoices.add(cbK);
		}
		pnChoices.add(cbQC);
		pnChoices.add(cbQK);

		pnChoices.setBorder(BorderFactory.createEmptyBorder(10, 40, 10, 40));

		btOK = CommonLocalizedComponents.getOkBt();
		btApply = CommonLocalizedComponents.getApplyBt();
		btCancel = CommonLocalizedComponents.getCancelBt();
		buttonPanel = new JButtonPanel();
		buttonPanel.addButton(btOK);
		buttonPanel.addButton(btApply);
		buttonPanel.addButton(btCancel);
		buttonPanel.equalizeButtonsToMax();
		// Every button's event is passed on unchanged, so the listener can tell the buttons apart
		// by the event's source.
		buttonPanel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				buttonPanel_actionPerformed(e);
			}
		});

		JPanel pnTmp = new JPanel();
		pnTmp.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// choices 
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnTmp.add(pnChoices, gbc);

		this.setLayout(new BorderLayout());
		this.add(pnTmp, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

	void buttonPanel_actionPerformed(ActionEvent e)
	{
		// Without a listener, button clicks have no effect.
		if (listener != null)
		{
			listener.actionPerformed(e);
		}
	}

	QueryTypeFilter.FilterVector getQueryType()
	{
		// Rebuilds the vector in fixed order C, Q, QK, QC, K, whatever order init used. For
		// example, checking Q and QC gives [Q, QC], shown as "Q,QC". The filter sharing this
		// instance sees the change at once.
		filterVector.removeAllElements();
		if (cbC.isSelected())
		{
			filterVector.addElement("C");
		}
		if (cbQ.isSelected())
		{
			filterVector.addElement("Q");
		}
		if (cbQK.isSelected())
		{
			filterVector.addElement("QK");
		}
		if (cbQC.isSelected())
		{
			filterVector.addElement("QC");
		}
		if (cbK.isSelected())
		{
			filterVector.addElement("K");
		}

		return filterVector;
	}

	void addActionListener(ActionListener actionlistener)
	{
		// Only one listener is kept; a later call replaces the earlier one.
		listener = actionlistener;
	}

	void dispose()
	{
		// buttonPanel is cleared here, so this is called once, after the owning dialog has closed.
		buttonPanel.dispose();
		buttonPanel = null;
		this.removeAll();
		this.setLayout(null);
	}
}
