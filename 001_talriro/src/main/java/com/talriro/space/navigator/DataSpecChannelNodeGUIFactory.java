package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

/**
 * SPEC channel specific implementation of {@link SpaceDefaultGUIFactory}.
 */
public class DataSpecChannelNodeGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
}
