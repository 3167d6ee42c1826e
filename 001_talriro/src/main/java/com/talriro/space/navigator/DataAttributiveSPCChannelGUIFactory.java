package com.talriro.space.navigator;

/**
 * DataAttributiveSPCChannelGUIFactory.java  <br>
 *
 */

public class DataAttributiveSPCChannelGUIFactory extends DataSPCChannelGUIFactory {
}
