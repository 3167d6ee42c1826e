/*
 * Adds nothing to DataSearchDefinitionGUIFactory; it inherits all behavior unchanged.
 */
package com.talriro.space.navigator;

public class DataSearchCalcParamDefinitionGUIFactory extends DataSearchDefinitionGUIFactory {

}
