/*
 * Modal dialog that asks the user for a revision comment. The constructor turns the DataCKC legend
 * rows into a map and passes it to a RevisionCommentEditPanel, along with the next revision id,
 * the changes and the initial comment. getComment shows the dialog again and again while the panel
 * returns an empty comment. It returns null when the panel gives null or the window's close button
 * was used. Each pass also stores the panel's apply-to-all choice in CLCalcWizardAction.
 */
package com.talriro.space.chart.ui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.RevisionCommentEditPanel;
import com.talriro.space.data.DataCKC;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.utility.Localizer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

/**
 * 
 * This class implements a modal dialog for entering a revision comment.
 *
 */
public final class CLRevisionCommentDialog extends JDialog {

	private static final long serialVersionUID = 0L;
	private RevisionCommentEditPanel pnRevisionComment;
	private boolean windowClosedWithX;
	
	/**
	 * Constructor for a modal dialog.
	 * @param ownerFrame
	 * @param title
	 * @param ckc
	 * @param changes - a list of changes
	 * @param aComment
	 * @throws UserException 
	 */
	public CLRevisionCommentDialog(JFrame ownerFrame, String title, DataCKC ckc, 
			String[] changes, String aComment, 
			boolean isApplied, boolean signature) throws UserException {
		
		super(ownerFrame, title, true);
		// Column 0 of each legend row becomes a key and column 1 its value. A later row with the
		// same key overwrites an earlier one. Hashtable throws NullPointerException on a null key
		// or value.
		Hashtable<String, String> legend = new Hashtable<String, String>();
		String[][] lg = ckc.getLegend();
		for (int i = 0; i < lg.length; i++) {
			legend.put(lg[i][0], lg[i][1]);
		}
		pnRevisionComment = new RevisionCommentEditPanel(
				legend, 
				ckc.getNextRevisionId(), 
				changes, 
				aComment, isApplied, signature);
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Read by getComment once the modal setVisible call returns, to tell a window
				// close apart from the panel's own exit.
				windowClosedWithX = true;
			}
		});
		getContentPane().add(pnRevisionComment);

		pack();
		pnRevisionComment.setFocusToComment();
		SomeUtilities.centerDialog(this);
	}
	
	/**
	 * Activate the dialog.
	 * @return a comment, or null when canceled
	 */
	public String getComment() {

		String comment = null; 
		
		do {
			// Reset before every showing so a close on an earlier pass does not end this one.
			windowClosedWithX = false;
			setVisible(true);
			if (windowClosedWithX) {
				return null;
			}
			else {
				comment = pnRevisionComment.getComment();
				// The apply-to-all flag is stored on every pass, including passes whose comment is
				// empty and which loop again.
				CLCalcWizardAction.setApplyToAll(pnRevisionComment.isApplyToAll());
				// An empty string shows an error and loops back to the dialog; a null comment ends
				// the loop and is returned as null.
				if (comment != null && comment.length() == 0) {
					JOptionPane.showMessageDialog(this, 
						Localizer.localize(this, "msg.enter_a_comment", 
								"Please enter a comment"), 
						Localizer.localize(this, "label.comment_missing", 
								"Comment missing"), 
								JOptionPane.ERROR_MESSAGE);
				}
			}
		} while (comment != null && comment.length() == 0);
		
		return comment;
	}
	
	/**
	 * free window resources
	 */
	@Override
	public void dispose() {
		
		getContentPane().removeAll();
		super.dispose();
	}
}
