/*
 * Overrides nothing, so all behaviour comes from SpaceDefaultGUIFactory.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

public class DataSPCChannelNodeGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
}
