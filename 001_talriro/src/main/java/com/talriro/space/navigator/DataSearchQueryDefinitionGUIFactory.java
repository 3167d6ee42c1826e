/*
 * Adds nothing of its own; all behaviour is inherited from DataSearchDefinitionGUIFactory.
 */
package com.talriro.space.navigator;

public class DataSearchQueryDefinitionGUIFactory extends
DataSearchDefinitionGUIFactory {

}
