package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

/**
 * Uses the SpaceDefaultGUIFactory behaviour unchanged.
 */
public class DataTSGNodeGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
    // implement TSG specific overridings here
}
