/*
 * Declares a source of a sample chart whose lookup may throw a CORBA UserException.
 */
package com.talriro.space.navigator;

import com.talriro.space.core.ISampleChart;

import org.omg.CORBA.UserException;

public interface IMpcProvider {

    public ISampleChart getSampleChart() throws UserException;
}
