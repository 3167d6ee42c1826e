/*
 * With an empty body, every behaviour comes as is from BmDataMpcDefGUIFactory.
 */
package com.talriro.space.navigator;

public class DataSearchMPCResultGUIFactory extends BmDataMpcDefGUIFactory {

}
