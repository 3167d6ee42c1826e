/*
 * Edits the external-comment part of a comments search condition through one option panel offering
 * "is empty" or "contains" with text. Editing begins by loading a clone of the target condition,
 * and the selection and text are written back to the original target only on apply. Validation
 * rejects "contains" when its text is empty.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CommentsCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.utility.Localizer;

import javax.swing.BoxLayout;

public class ExtCommPanelPrompt extends EditorPanel
{
	private static final long serialVersionUID = 00000L;

	/**
	 * EMPTY means "is empty" and CONTAINS means "contains"; only CONTAINS carries a text value.
	 */
	private OptionPanel pnExtComment = 
			new OptionPanel(
						new short[]{CommentsCondition.EMPTY, CommentsCondition.CONTAINS}, 
						new String[]{CondConsts.STR_IS_EMPTY, CondConsts.STR_CONTAINS}, 
						new short[]{Consts.IF_TYPE_NONE, Consts.IF_TYPE_STRING});	

	public ExtCommPanelPrompt()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(pnExtComment);
	}

	public void setEnabled(boolean enable) { pnExtComment.setEnabled(enable); }

	public void beginEdit()
	{
		CommentsCondition origCC = (CommentsCondition) getTarget();
		setCommentsCond((CommentsCondition)origCC.clone());
	}

	public void applyEdit()
	{
		CommentsCondition origCC = (CommentsCondition) getTarget();
		applyCommentsCond(origCC);
	}

	public void setCommentsCond(CommentsCondition cc)
	{
		pnExtComment.setSelected(cc.getExternalCommentType());
		// The stored string is loaded into the CONTAINS field whichever type is selected.
		pnExtComment.setValueFor(CommentsCondition.CONTAINS, cc.getExternalCommentString());
	}

	public void applyCommentsCond(CommentsCondition cc)
	{
		cc.setExternalCommentType(pnExtComment.whichIsSelected());
		// The text is copied back regardless of the selected option, so an EMPTY condition also
		// stores the field's current text.
		cc.setExternalCommentString((String)pnExtComment.getValueFor(CommentsCondition.CONTAINS));		
	}
	
	/**
	 * to decide whether input data matches:
	 * when the "contains" option is selected
	 * the contains field has not to be empty 
	 */
	public boolean isInputValidated()
	{
		if ( pnExtComment.whichIsSelected() == CommentsCondition.CONTAINS )
		{
			String contains = (String)pnExtComment.getValueFor(CommentsCondition.CONTAINS);
			// A null value makes this false, so only an exactly empty string fails;
			// whitespace-only text passes.
			if ( "".equals(contains) )
			{
				setErrorText( 
							Localizer.localize(
										this,
										"msg.empty_contains_not_allowed",
										"Empty <contains> field is not allowed." ) );
				return false;
			}
		}

		// in other cases it is OK
		return true;
	}
}
