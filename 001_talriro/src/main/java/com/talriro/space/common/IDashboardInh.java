/*
 * Adds four boolean flag pairs (age enable, window, Cpk, mail) to the dashboard parameter contract
 * it extends.
 */
package com.talriro.space.common;

public interface IDashboardInh extends IDashboardParams {
	boolean isInheritAgeEnable();
	void setInheritAgeEnable(boolean ENABLE);

	boolean isInheritWindow();
	void setInheritWindow(boolean ENABLE);

	boolean isInheritCpk();
	void setInheritCpk(boolean ENABLE);

	boolean isInheritMail();
	void setInheritMail(boolean ENABLE);
}
