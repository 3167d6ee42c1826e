/*
 * Adds nothing and uses the default space GUI factory behaviour for DataObject as it is.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

public class DataAlarmNodeGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
}
