/*
 * Subclass of BmDataSpecCkcGUIFactory that inherits all behaviour unchanged, adding nothing.
 */
package com.talriro.space.navigator;

public class DataSearchSpecCKCResultGUIFactory extends BmDataSpecCkcGUIFactory {}
