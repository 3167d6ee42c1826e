/*
 * Uses the inherited SpaceDefaultGUIFactory behaviour for events, with nothing changed.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

public class DataEventsGUIFactory extends SpaceDefaultGUIFactory<DataObject> {

}
