/*
 * Declares what a chart offers for one of its samples: its ids, the LightSample behind it,
 * violation and corrective-action ids, flag and comments, alarms, normalized limits and tags.
 */
package com.talriro.space.core;

import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SampleChCkcId;

import java.util.List;

import org.omg.CORBA.UserException;

public interface ISampleChart {

	public SampleChCkcId getSampleChCkcId();

	/**
	 * Callers must handle the CORBA UserException that this check declares.
	 */
	public boolean isAttributive() throws UserException;

	public LightSample getSample();

	public ChCkcId getChCkcId();

	public void setChName(String chName);

	public void setTopViolId(int topViolId);

	public Integer getTopViolId();

	public String getTopViolIdText();

	public int[] getAdditionalViolationIds();

	public void setInternalFlag(Boolean isFlagged);

	public void setInternalComment(String comment);

	public void setViolationComment(String comment);

	public String getViolationComment();

	public boolean isViolation();

	public void setCaId(int aCaId);

	public Integer getCaId();

	public List<Alarm> getAlarms();

	public void addAlarm(int alarmCode, Alarm alarm);

	public boolean isLclEnabled();

	public boolean isUclEnabled();

	public double getNormLcl();

	public double getNormUcl();

	/**
	 * Takes tags to attach and tags to detach in one call, the same shape as
	 * LightSample.setSampleTags.
	 */
	public void setSampleTags(List<SampleTag> attachedTags, List<SampleTag> detachedTags);

	public List<Integer> getSampleTagIdsList();

}
