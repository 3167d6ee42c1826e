package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

/**
 * The GUI factory for the matching definitions node.
 */
public class DataMatchingDefsNodeGUIFactory
	extends SpaceDefaultGUIFactory<DataObject>
{
}
