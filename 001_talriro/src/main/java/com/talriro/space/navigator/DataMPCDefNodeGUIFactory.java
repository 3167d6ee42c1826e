/*
 * Navigator factory that keeps all of SpaceDefaultGUIFactory's default behaviour unchanged.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

public class DataMPCDefNodeGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
}
