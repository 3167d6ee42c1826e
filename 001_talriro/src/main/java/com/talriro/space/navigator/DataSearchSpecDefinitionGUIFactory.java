/*
 * Subclass of DataSearchDefinitionGUIFactory that inherits all behaviour unchanged, adding
 * nothing.
 */
package com.talriro.space.navigator;

public class DataSearchSpecDefinitionGUIFactory extends DataSearchDefinitionGUIFactory {}
