/*
 * Declares no members, so all behaviour is inherited unchanged from
 * DataSearchDefinitionGUIFactory.
 */
package com.talriro.space.navigator;

public class DataSearchMPCDefinitionGUIFactory extends DataSearchDefinitionGUIFactory {

}
