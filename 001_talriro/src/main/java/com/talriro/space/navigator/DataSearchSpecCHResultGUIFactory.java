/*
 * Subclass of BmDataSpecChannelGUIFactory that inherits all behaviour unchanged, adding nothing.
 */
package com.talriro.space.navigator;

public class DataSearchSpecCHResultGUIFactory extends BmDataSpecChannelGUIFactory {}
