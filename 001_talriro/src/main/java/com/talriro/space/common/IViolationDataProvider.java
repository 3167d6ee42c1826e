/*
 * Gives a sample and its violation context, and loads raw values on request; loading can fail with
 * a CORBA UserException.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.sample.SpcSample;

import org.omg.CORBA.UserException;

public interface IViolationDataProvider
{
    public SpcSample getSample ();
    public ViolationEventContext getViolationEventContext ();
    public boolean makeRawValuesAvailable () throws UserException;
}
