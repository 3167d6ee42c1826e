/*
 * Adds nothing to BmDataCalcParamGUIFactory; it inherits all behavior unchanged.
 */
package com.talriro.space.navigator;

public class DataSearchCalcParamResultGUIFactory extends BmDataCalcParamGUIFactory {
	
}
