/*
 * Wraps an EditSampleTags chart action as a navigator table action. The constructor copies its
 * name into the action name and tooltip, and its small and medium enabled icons into the small and
 * large icon keys. actionPerformed passes each event on to the wrapped action unchanged.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.chart.actions.EditSampleTags;
import com.talriro.space.data.DataObject;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Edit SampleTags Action -
 * 
 */
public final class SearchEditSampleTag extends NavigatorTableAction<DataObject>{

	private static final long serialVersionUID = 0L;
	
	private EditSampleTags editSampleTagAction;

	public SearchEditSampleTag(EditSampleTags editSampleTag) {
		super(editSampleTag.getName());
		editSampleTagAction = editSampleTag;
		
		putValue(Action.NAME,editSampleTagAction.getName());
		putValue(Action.SHORT_DESCRIPTION, editSampleTagAction.getName());
		putValue(Action.SMALL_ICON,editSampleTag.getIcon(Icons.Size.SMALL, Icons.State.ENABLED, null));
		putValue(Action.LARGE_ICON_KEY, editSampleTag.getIcon(Icons.Size.MEDIUM, Icons.State.ENABLED, null));
	}

	public int getActivationPolicy() {
		return 2;
	}

	public void actionPerformed(ActionEvent e){		
		editSampleTagAction.actionPerformed(e);
	}

}
