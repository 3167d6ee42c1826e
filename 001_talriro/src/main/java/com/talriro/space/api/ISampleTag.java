/*
 * Getters for a sample tag's id, name, effects string and update time.
 */
package com.talriro.space.api;

import java.util.Date;

public interface ISampleTag {
	
	public int getId();
	public String getName();
	public String getEffectsStr();
	public Date getUpdated();

}
