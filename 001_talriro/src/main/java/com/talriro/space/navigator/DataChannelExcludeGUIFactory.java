/*
 * Uses the inherited SpaceDefaultGUIFactory behaviour for channel excludes, with nothing changed.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

public class DataChannelExcludeGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
}
