/*
 * Extends DataSpecCKCGUIFactory, overriding only the editor panel to supply a channel-specific
 * one.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;

public class DataSpecChannelGUIFactory extends DataSpecCKCGUIFactory
{
	@Override
	public EditorPanel getEditorPanel()
	{
		// Each call builds a fresh panel; none is cached.
		DataSpecChannelEditorPanel tmpEpnl  = new DataSpecChannelEditorPanel();
		return tmpEpnl;
	}
}
