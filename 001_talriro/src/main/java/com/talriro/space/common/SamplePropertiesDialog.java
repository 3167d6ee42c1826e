/*
 * Shows a modal dialog that wraps a sample properties panel with OK, Cancel and Apply buttons, and
 * saves the sample's internal comment, violation comment and flag when they differ from the stored
 * values. To apply, the dialog compares the edited values from the panel with the sample held by
 * the panel's chart, checks the needed permissions, and then asks for either a fast login with
 * other credentials or a signature. It then saves each changed item through the admin server and
 * hands the edits to the history support provider. The provider also supplies the parent frame,
 * the offline state, the permission manager and the author name.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Provides a dialog to display and edit the properties of the selected sample.
 */
public final class SamplePropertiesDialog extends JDialog {
    private static final long serialVersionUID = 0;
    private static Logger logger4j = Logger.getLogger(SamplePropertiesDialog.class);

    /**
     * Supplies the parent frame, offline state, permission manager and author, and receives the
     * applied edits through setDataToTarget.
     */
    private IHistorySupportProvider hsp;
    private SamplePropertiesPanel pnSampleProperties;
    private JButton btOk, btApply, btCancel;
    private JPanel buttonPanel = new JPanel();
	private ISampleChart sampleChart;


    /**
     * Creates a new instance of this class.
     *
     * @param aSdp                the history support provider this dialog belongs to
     * @param aPnSampleProperties the sample properties panel to be displayed in this dialog
     */
    public SamplePropertiesDialog(IHistorySupportProvider aSdp, SamplePropertiesPanel aPnSampleProperties) {
        super(aSdp.getParentFrame(), true);
        hsp = aSdp;
        pnSampleProperties = aPnSampleProperties;

        // The chart is read from the panel once, and every later comparison, permission check and
        // save uses this same instance.
        sampleChart = pnSampleProperties.getEditedCKCData();

        SomeUtilities.setEscape(this, pnSampleProperties);

        LightSample sample = sampleChart.getSample();
        String title = Localizer.localize(this, "label.sample.info", "Sample Info") + ": " + sample.getId() + " (" + sample.getParameterName() + ")";
        setTitle(title);

        buttonPanel.setLayout(new GridBagLayout());
        btOk = CommonLocalizedComponents.getOkBt();
        btApply = CommonLocalizedComponents.getApplyBt();
        btCancel = CommonLocalizedComponents.getCancelBt();

        // Each button gets the widest preferred width and OK's height so that all three render the
        // same size; for example, widths 60, 70 and 80 all become 80.
        int maxW = Math.max(btOk.getPreferredSize().width, btApply.getPreferredSize().width);
        maxW = Math.max(maxW, btCancel.getPreferredSize().width);
        Dimension btDim = new Dimension(maxW, btOk.getPreferredSize().height);
        btOk.setPreferredSize(btDim);
        btApply.setPreferredSize(btDim);
        btCancel.setPreferredSize(btDim);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(10, 20, 10, 20);

        gbc.gridy = 0;

        // Buttons are placed left to right as OK, Cancel, Apply, which differs from the order they
        // were created in.
        gbc.gridx = 0;
        buttonPanel.add(btOk, gbc);

        gbc.gridx = 1;
        buttonPanel.add(btCancel, gbc);

        gbc.gridx = 2;
        buttonPanel.add(btApply, gbc);

        getContentPane().add(pnSampleProperties, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        btOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	//Changes are only applied on OK when offline
                if (!hsp.isOffline()) {
					dispose();
				} else {
                	// If applying fails, is refused or the login is abandoned, the dialog stays
                	// open so the user can retry or cancel.
                	boolean applied = applySampleInfo();
                	if (applied)
                        dispose();
                }
            }
        });

        btApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Apply saves whatever the offline state and leaves the dialog open, so online it
                // is the only button that stores changes.
                applySampleInfo();
            }
        });

        btCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	dispose();
            }
        });

        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(btOk);

        // For a read-only panel OK and Apply are hidden, leaving only Cancel.
        boolean isEditable = pnSampleProperties.isEditable();
        btOk.setVisible(isEditable);
        btApply.setVisible(isEditable);
    }


    /**
     * Saves the edited comments and flag of the sample if anything changed.
     *
     * @return true if nothing changed or the changes were saved
     */
    private boolean applySampleInfo() {
    	LightSample sample = sampleChart.getSample();
    	
    	//Check what was edited
		String editedIntComm = pnSampleProperties.getEditedInternalComment();
		// Null and empty comments count as equal: stored null with edited "" is unchanged, while
		// stored "a" with edited null is changed.
		String intComment = sample.getCommentIntern();
		boolean isIntCommentChanged = false;
		if((editedIntComm == null) && (intComment == null)) {
			isIntCommentChanged = false;
		} else if((editedIntComm != null) && (intComment == null)) {
			isIntCommentChanged = !editedIntComm.isEmpty();
		} else if((editedIntComm == null) && (intComment != null)) {
			isIntCommentChanged = !intComment.isEmpty();
		} else if((editedIntComm != null) && (intComment != null)) {
			isIntCommentChanged = !editedIntComm.equals(intComment);
		}
		String editedViolComm = pnSampleProperties.getEditedViolationComment();
		String violComment = sample.getViolationComment();
		boolean isViolCommentChanged = false;
		if((editedViolComm == null) && (violComment == null)) {
			isViolCommentChanged = false;
		} else if((editedViolComm != null) && (violComment == null)) {
			isViolCommentChanged = !editedViolComm.isEmpty();
		} else if((editedViolComm == null) && (violComment != null)) {
			isViolCommentChanged = !violComment.isEmpty();
		} else if((editedViolComm != null) && (violComment != null)) {
			isViolCommentChanged = !editedViolComm.equals(violComment);
		}
		// A null flag counts as false: stored TRUE with edited null is a change, while stored null
		// with edited FALSE is not.
		boolean isFlagChanged = false;
		Boolean editedFlag = pnSampleProperties.getEditedFlag();
		Boolean flag = sample.isInternalFlagged();
		if((editedFlag == null) && (flag == null)) {
			isFlagChanged = false;
		} else if((editedFlag == null) && (flag != null)) {
			isFlagChanged = (flag == Boolean.TRUE);
		} else if((editedFlag != null) && (flag == null)) {
			isFlagChanged = (editedFlag == Boolean.TRUE);
		} else if((editedFlag != null) && (flag != null)) {
			isFlagChanged = !editedFlag.equals(flag);
		}
		
		if(isIntCommentChanged || isViolCommentChanged || isFlagChanged) {
			//Something here to change - now check permissions
			JFrame frame = hsp.getParentFrame();
	    	UserPermissionManager upm = hsp.getUserPermissionManager();
	    	String author = hsp.getAuthor();

	    	// A UserException from the permission check is only logged and leaves canEdit false,
	    	// which sends the user to the fast login.
	    	boolean canEdit = false;
	    	try {
				canEdit = canEdit(editedIntComm, editedFlag, editedViolComm, upm);
			} catch (UserException ex) {
				logger4j.debug("", ex);
			}

	    	if (!canEdit) {
	    		//Display Faster Login Action to enable user to use another credentials
	            SpaceCAPSFactory spaceFactory = (SpaceCAPSFactory) Navigator.getFactory();
	            SpaceNavigatorProperties navProps = spaceFactory.getSpaceNavigatorProperties();
                upm = navProps.getUpm4FastLogin();
                upm.setLoginFailAction(1);
	            try {
					if(!upm.login(frame)) {
					    return false;
					}

                    canEdit = canEdit(editedIntComm, editedFlag, editedViolComm, upm);

                    upm.logout();
				} catch (NoSuchUserException ex) {
				    logger4j.debug("", ex);
				} catch (PermissionServerException ex) {
				    logger4j.debug("", ex);
				} catch (InvalidPasswordException ex) {
				    logger4j.debug("", ex);
				} catch (UserException ex) {
				    logger4j.debug("", ex);
				}
	    	} else { 
	    		// When the current user already has permission, a signature is required instead,
	    		// and declining it returns false without saving.
	    		if(!Navigator.checkSignature(frame)) {
	    			return false;
	    		}
	    	}
	    	
			// Reached when neither the current user nor the fast-login user holds the needed
			// permissions; the message names both permission symbols.
			if(!canEdit) {
				JOptionPane.showMessageDialog(frame,
					Localizer.localize(this, "msg.no_permission_edit_sample",
						"You are not allowed to edit this sample.\n({0} and/or {1})",
						new Object[] { SamplePermission.SET_FLAG.getSymbol(), SamplePermission.EDIT_COMMENT.getSymbol() }), 
					CommonLocalizedTexts.getUserAuthLabel(),
					JOptionPane.WARNING_MESSAGE);					    	    			
				return false;
			}
			
	    	// Only the changed items are saved, in the order internal comment, violation comment,
	    	// flag, each stamped with the provider's author. The provider is updated only after
	    	// all three calls succeed.
	    	SampleChCkcId smp = sampleChart.getSampleChCkcId();
        	SpaceAdminServer adminServer = SpaceServersWrapper.getAppServer();
	    	try {
				if(isIntCommentChanged) {
					adminServer.saveInternalComment(smp, editedIntComm, author);
				}
				if(isViolCommentChanged) {
					adminServer.saveViolationComment(smp, sampleChart.getTopViolId(), editedViolComm, author);
				}
				if(isFlagChanged) {
					adminServer.flagSample(smp, editedFlag, author);
				}

				hsp.setDataToTarget(sampleChart, editedIntComm, editedFlag, editedViolComm);
    			return true;
			} catch (UserException e) {
				// On a server error the handler reports it against this dialog and control falls
				// through to return false, so the dialog stays open. Items saved before the
				// failing call are not rolled back here.
				editedFlag = null;
				editedIntComm = null;
				editedViolComm = null;
				ServerExceptionHandler.handle(e, this);
        	} catch (SystemException e) {
				editedFlag = null;
				editedIntComm = null;
				editedViolComm = null;
        		ServerExceptionHandler.handle(e, this);
        	} 
		} else {
    		return true;
    	}
    	
    	// Only reached after a server exception.
    	return false;
	}

	/**
	 * Checks whether the given user may edit the comments and/or the flag of the sample.
	 */
	private boolean canEdit(String editedIntComment, Boolean editedFlag, String editedViolComment, UserPermissionManager upm) throws UserException {
    	// Permissions follow whether each edited value is non-null, not whether it changed. A
    	// non-null but unchanged flag still requires SET_FLAG alongside EDIT_COMMENT, and if all
    	// three values are null the result is false.
    	boolean canEditSample = false;
    	
    	if(((editedIntComment != null) || (editedViolComment != null)) && (editedFlag != null)) {
    		canEditSample = 
    			SamplePermission.EDIT_COMMENT.isPermitted(sampleChart.getChCkcId(), upm) &&
    			SamplePermission.SET_FLAG.isPermitted(sampleChart.getChCkcId(), upm);
    	} else if((editedIntComment != null) || (editedViolComment != null)){
    		canEditSample = SamplePermission.EDIT_COMMENT.isPermitted(sampleChart.getChCkcId(), upm);
    	} else if(editedFlag != null){
    		canEditSample = SamplePermission.SET_FLAG.isPermitted(sampleChart.getChCkcId(), upm);
    	}

    	return canEditSample;
	}

	@Override
    public void dispose() {
        // Buttons and their listeners are removed and the panel is disposed before the window
        // itself. This runs on OK, on Cancel and on any other call to dispose.
        buttonPanel.removeAll();
        SomeUtilities.removeListeners(btOk);
        SomeUtilities.removeListeners(btApply);
        SomeUtilities.removeListeners(btCancel);

        pnSampleProperties.dispose();

        super.dispose();
    }
}
