package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * FolderEdPanel is the editor for Folder condition.
 */
public class FolderEdPanel extends EditorPanel
{
	private static final long serialVersionUID = 00000L;

	/* Member attributes */
	private PromptControllerPanel pnController;
	private FolderEdPanelPrompt pnFolderPrompt;

	public FolderEdPanel()
	{
		super();

		Border insideBorder = BorderFactory.createEmptyBorder(5,5,5,5);
		Border outsideBorder = BorderFactory.createTitledBorder(
										Localizer.localize(
													this, "label.folder_matches", "Folder matches" ));
		Border compoundBorder = BorderFactory.createCompoundBorder( 
																									outsideBorder,
																									insideBorder );
		setBorder(compoundBorder);

		// The folder editor sits inside a PromptControllerPanel that has an empty title, so the
		// titled border above is the only caption.
		pnFolderPrompt = new FolderEdPanelPrompt(false, false);
		
		pnController = new PromptControllerPanel("", pnFolderPrompt);
		setLayout(new BorderLayout());
		add(pnController, BorderLayout.CENTER);
	}

	public void setFolderCond(FolderCondition fc)
	{
		// The prompt flag is set first; the folder fields load either way and keep their values
		// while prompting is on.
		pnController.setPromptSelected( fc.isPrompt() );
		pnFolderPrompt.setFolderCond(fc);
	}

	public void applyFolderCond(FolderCondition fc) 
	{
		fc.setPrompt( pnController.isPromptSelected() );
		// The folder fields are written back even when prompting is selected, so they are kept for
		// later.
		pnFolderPrompt.applyFolderCond(fc);
	}

	public void beginEdit()
	{
		FolderCondition origFC = (FolderCondition)getTarget();
		setFolderCond((FolderCondition)origFC.clone());
	}

	public void applyEdit()
	{
		FolderCondition origFC = (FolderCondition)getTarget();
		applyFolderCond(origFC);
	}

	/**
	 * to decide whether input data matches:
	 * with the prompt selected everything matches,
	 * otherwise the folder prompt panel decides
	 */
	public boolean isInputValidated()
	{
		// if the prompt is on everything matches!!
		if ( pnController.isPromptSelected() )
			return true;

		// we make the EditorPanel contained in the PromptEditorPanel
		// to check if it matches too
		if ( !pnFolderPrompt.isInputValidated() )
		{
			// The inner panel's message is copied, because only this outer panel's error text is
			// the one shown.
			setErrorText( pnFolderPrompt.getErrorText() );
			return false;
		}

		// in other cases it is OK
		return true;
	}

	public void dispose()
	{
		// Each child is disposed before its reference is cleared, and super.dispose runs last.
		pnController.dispose();
		pnController = null;
		pnFolderPrompt.dispose();
		pnFolderPrompt = null;
		
		super.dispose();
	}
}
