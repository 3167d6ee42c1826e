package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.nfm.targeteditor.TargetEditorPanel;
import com.talriro.nfm.targeteditor.TargetManager;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.MailAddressCondition;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Editor panel that allows the user to write (select) from the workflow targets
 * a mail address list.
 */
public class MailEdPanelPrompt extends EditorPanel {
	private static final long serialVersionUID = 0L;

	private OptionPanel pnOpt;
	private JPanel mailPanel;
	
	public MailEdPanelPrompt(){
		JPanel pn = new JPanel();
		pn.setLayout(new GridBagLayout());
		
		setLayout(new GridBagLayout());
		

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		
		pnOpt = new OptionPanel(
				new short[] { 2, 3 },
				new String[] {CondConsts.STR_ONE_OF, CondConsts.STR_NONE_OF }, new short [] { 0, 0 } );
		add(pnOpt, gbc);

		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		
		// Placeholder at grid row 1 that reserves 525x260 until setMailCond swaps in the target
		// editor.
		mailPanel = new JPanel();
		mailPanel.setPreferredSize(new Dimension(525, 260));
		add(mailPanel, gbc);
	}
	
	//-----------------------------------------------------------------
	//setting/applying the mail condition associated with the panel
	//-----------------------------------------------------------------
	public void setMailCond(MailAddressCondition mc){
		pnOpt.setSelected(mc.getWhich());

		Factory<?> factory = Navigator.getFactory();
		User crtUser = factory.getPermissionAdapter().getCurrentUser();
		
		try{	
			// getAncestorOfClass returns null when the panel is not inside a JDialog. The cast
			// below requires the result to be a TargetEditorPanel.
			mailPanel = TargetManager.editEventTargets(
					crtUser.getLoginName(),
					"",
					SpaceServersWrapper.getAppServer().getNFMIorString(),
					true, 
					(JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this),
					mc.getList());
			
			//remove the borders of the target editor
			((TargetEditorPanel) mailPanel).removeBorders();
			
			// Index 1 is whatever sits in row 1 (the placeholder or an earlier editor), because
			// pnOpt was added first. This relies on the add order in the constructor.
			remove(1);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			add(mailPanel, gbc);
			
			revalidate();
		}catch (UserException ex){
			ServerExceptionHandler.handle("\n" + CommonLocalizedTexts.couldNotGetMailAddresses(), ex, Navigator.getNavigator());
		}catch(SystemException ex){
			ServerExceptionHandler.handle(ex, this);
		}
	}

	public void applyMailCond(MailAddressCondition mc){
		mc.setWhich(pnOpt.whichIsSelected());
		
		//get the selected targets
		if (mailPanel instanceof TargetEditorPanel){
			List<?> selTargets = ((TargetEditorPanel) mailPanel).getSelectedTargets();
			// The selected targets are stored in the condition as a single string.
			String list = TargetManager.getTargetsAsString(selTargets);
			mc.setList(list);
		}
	}
	
	//--------------------------------------------------------------------
	//implementation of the interface methods
	//--------------------------------------------------------------------
	@Override
	public void beginEdit() {
		MailAddressCondition origSC = (MailAddressCondition) getTarget();
		
		setMailCond( (MailAddressCondition) origSC.clone() );
	}

	@Override
	public void applyEdit() {
		MailAddressCondition origSC = (MailAddressCondition) getTarget();
		
		applyMailCond(origSC);
	}

    /**
     * Overrides the base method and checks if there is any
     * selected target.
     * 
     * If the list is empty {@code setErrorText(String)} will be called and
     * {@code false} returned.
     * 
     * @return {@code true} if the input condition will not produce an empty
     *         query
     */
    @Override
    public boolean isInputValidated() {
		// Without a target editor, validation fails without setting any error text.
		if (mailPanel instanceof TargetEditorPanel){
			List<?> selTargets = ((TargetEditorPanel) mailPanel).getSelectedTargets();
			if (selTargets==null ||selTargets.size()==0) {
				setErrorText(Localizer.localize(this, "msg.empty_target_list_not_allowed",
						"Empty target list is not allowed."));
				return false;	
			}
			else
				return true;
		}else 
			return false;
	}
	
	//-------------------------------------------
	//dispose() and dispose auxiliary resources
	//-------------------------------------------
	/**
	 * Dispose this object removing top level references to other objects.
	 */
	@Override
	public void dispose() {
		pnOpt.dispose();
		pnOpt = null;
		
		// Only the target editor is disposed; the placeholder panel is simply dropped.
		if (mailPanel instanceof TargetEditorPanel)
			((TargetEditorPanel) mailPanel).dispose();
        mailPanel = null;
        
        super.dispose();
	}
}
