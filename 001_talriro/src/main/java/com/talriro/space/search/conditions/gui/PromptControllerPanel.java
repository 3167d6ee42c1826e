package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.CondConsts;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A PromptControllerPanel is a user interface control allowing to prompt
 * a condition controlled by a panel.
 *
 * A condition is controlled by a check box condition control (ckCond) and a
 * prompt control (ckPrompt). Deselecting ckCond deselects ckPrompt, selecting
 * ckPrompt selects ckCond. The controlled panel is enabled in accordance with
 * the condition selection state.
 *
 * When the condition text is empty, the condition control is hidden and the
 * controlled panel is not driven by the check boxes.
 */

public class PromptControllerPanel
	extends JPanel
{
private static final long		serialVersionUID = 0L;
	/** A panel containing prompt and condition controls*/
	private JPanel pnPrompt;
	/** A check box, if selected, the condition applies, if not, the panel is disabled */
	private JCheckBox ckCond;
	/** A check box, if selected, the condition is prompted to the user */
	private JCheckBox ckPrompt;
	/** Other panels responsible for search conditions. */
	private JComponent pnSearch;

	/**
	 * Constructor for a prompt controlled panel.
	 *
	 * @param cc Condition Control Text, an empty text hides the condition control
	 * @param condControlled panel
	 */
	public PromptControllerPanel(String cc, JComponent condControlled)
	{
		pnSearch = condControlled;

		pnPrompt = new JPanel();

		ckCond = new JCheckBox(cc);
		// Only an empty string hides the condition box. A null text leaves it visible.
		ckCond.setVisible(!"".equals(cc));
		ckPrompt = new JCheckBox(CondConsts.STR_PROMPT);

		pnPrompt.setLayout(new BoxLayout(pnPrompt, BoxLayout.X_AXIS));
		pnPrompt.add(ckCond);
		pnPrompt.add(ckPrompt);

		// Combining

		JPanel pnTmp  = new JPanel();
		pnTmp.setLayout(new BoxLayout(pnTmp, BoxLayout.X_AXIS));
		pnTmp.add(pnSearch);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		pnPrompt.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnTmp.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(pnPrompt);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(pnTmp);

		// The state is synced once before any listeners exist, so the controlled panel starts with
		// the right enabled state.
		ckCond_actionPerformed();
		ckPrompt_actionPerformed();

		// set listeners only if the condition check box is visible
		if (ckCond.isVisible())
		{
			ckCond.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
				{
					ckCond_actionPerformed();
				}
			});

			ckPrompt.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
				{
					ckPrompt_actionPerformed();
				}
			});
		}
	}

	/**
	 * Sets the condition of the panel to be selected/deselected.
	 *
	 * @param selected the state of the check box is selected/deselected
	 */
	public void setCondSelected(boolean selected)
	{
		ckCond.setSelected(selected);
		// The handler is called directly because setSelected does not fire an ActionEvent.
		ckCond_actionPerformed();
	}

	/**
	 * Retrieves the condition of the panel to be selected/deselected.
	 *
	 * @return true if the state of the check box is selected, false otherwise
	 */
	public boolean isCondSelected()
	{
		return ckCond.isSelected();
	}

	/**
	 * Sets the prompt of the panel to be selected/deselected.
	 *
	 * @param selected the state of the check box is selected/deselected
	 */
	public void setPromptSelected(boolean selected)
	{
		ckPrompt.setSelected(selected);
		ckPrompt_actionPerformed();
	}

	/**
	 * Retrieves the prompt of the panel to be selected/deselected.
	 *
	 * @return true if the state of the check box is selected, false otherwise
	 */
	public boolean isPromptSelected()
	{
		return ckPrompt.isSelected();
	}

	// Controls what is in a state of active
	private void ckCond_actionPerformed()
	{
		// With ckCond hidden, the handlers do nothing, and the caller decides whether pnSearch is
		// enabled.
		if (ckCond.isVisible())
		{
			if (!ckCond.isSelected())
				ckPrompt.setSelected(false);

			pnSearch.setEnabled(ckCond.isSelected());
		}
	}

	private void ckPrompt_actionPerformed()
	{
		if (ckCond.isVisible())
		{
			// Selecting prompt forces the condition on, and deselecting the condition forces
			// prompt off. Prompt without the condition therefore cannot arise through these
			// handlers.
			if (ckPrompt.isSelected())
				ckCond.setSelected(true);

			pnSearch.setEnabled(ckCond.isSelected());
		}
	}

	/**
	 * Overrides the standard setEnabled for enabling/disabling the basic and control
	 * sub-panels.
	 *
	 * @param enable when true enables the panel, disables when false
	 */
	@Override
	public void setEnabled(boolean enable)
	{
		ckCond.setEnabled(enable);
		ckPrompt.setEnabled(enable);
		// The controlled panel is enabled only when ckCond is also selected. When ckCond is
		// hidden, the caller alone decides whether pnSearch is enabled.
		pnSearch.setEnabled(enable && (!ckCond.isVisible() || ckCond.isSelected()));
	}
	
	/** Frees the resources held by this panel. */
	public void dispose()
	{
		removeAll();
		
		// Removing listeners
		ActionListener []els = ckCond.getListeners(ActionListener.class);
		for (int k=0; els != null && k < els.length; k++)
			ckCond.removeActionListener(els[k]);

		els = ckPrompt.getListeners(ActionListener.class);
		for (int k=0; els != null && k < els.length; k++)
			ckPrompt.removeActionListener(els[k]); 
		
		// After dispose the other methods dereference null fields, so the panel cannot be reused.
		pnPrompt = null;
		ckCond = null;
		ckPrompt = null;
		pnSearch = null;
	}

}
