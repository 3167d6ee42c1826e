/*
 * Declares no members and behaves exactly as BmDataReportDefinitionGUIFactory does.
 */
package com.talriro.space.navigator;

public class DataSearchRepDefResultGUIFactory extends BmDataReportDefinitionGUIFactory {

}
