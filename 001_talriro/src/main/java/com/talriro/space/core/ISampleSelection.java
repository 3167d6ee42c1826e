/*
 * Declares one query: the default selection interval for a DataLdsFolderCache, which may fail with
 * CORBA exceptions.
 */
package com.talriro.space.core;

import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.navigator.DataLdsFolderCache;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public interface ISampleSelection {

	public SpcSelectionInterval getDefaultSelectionInterval(DataLdsFolderCache dataLdsSelected) throws UserException,
			SystemException;

}
