/*
 * Adds nothing; all of its behaviour comes from SpaceDefaultGUIFactory unchanged.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

@SuppressWarnings("deprecation")
public class DataCalcParametersNodeGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
}
