/*
 * Checks that emptying a statistics field or a raw value cell gives 0 in the sent samples, not NaN
 * or a failure. The panels are built around a one-parameter Request, and their components are
 * found by name. Each edit is pushed into the model, through focus listeners or the table model.
 * The samples that createSpaceRequest makes are then inspected.
 */
package com.talriro.space.inputclient.gui;

import static org.junit.Assert.assertEquals;

import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * A statistics field or a raw value cell that the user empties is sent as 0 (as the settings file
 * reads an empty value), not as NaN or a failed send.
 */
public class EmptiedValuesTest
{
	/**
	 * Depth-first search over the component tree. It returns the first component with the given
	 * name, or null when none has it.
	 */
	private static Component named(Container c, String name)
	{
		for (Component child : c.getComponents())
		{
			Component found = name.equals(child.getName()) ? child
					: child instanceof Container ? named((Container) child, name) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * Builds a request of one parameter of the given type, with one extractor key and one data
	 * key.
	 */
	private static Request request(Parameter.Type type)
	{
		Parameter p = new Parameter(Arrays.asList(new KeyData("lot", "L1", KeyData.Type.EXKEY)),
				Arrays.asList(new KeyData("tool", "T7", KeyData.Type.DAKEY)));
		p.setName("width");
		p.setType(type);
		Request r = new Request();
		r.setLdsExkeys(Arrays.asList(new KeyData("lot", "L1", KeyData.Type.EXKEY)));
		r.setParameters(Arrays.asList(p));
		return r;
	}

	@Test
	public void emptiedMeanAndRawValueAreSentAsZero()
	{
		Request compressed = request(Parameter.Type.COMPRESSED);
		compressed.getStatistics().setMean(2.5);
		// The panel keeps the request and writes edits to it; only the field named
		// "ValueMeanValue" is needed.
		JTextField mean = (JTextField) named(new StatisticValuesPanel(compressed), "ValueMeanValue");
		mean.setText("");
		// Without real focus, firing focusLost on every listener is what makes the panel read the
		// emptied text into the request.
		for (FocusListener l : mean.getFocusListeners())
		{
			l.focusLost(new FocusEvent(mean, FocusEvent.FOCUS_LOST));
		}
		Vector<SpaceSample> samples = new Vector<SpaceSample>();
		compressed.createSpaceRequest(samples);
		assertEquals(0.0, samples.get(0).getStatistics().getMean(), 0);
		// The median also comes out 0, not the 2.5 the mean held before.
		assertEquals(0.0, samples.get(0).getStatistics().getMedian(), 0);

		Request raw = request(Parameter.Type.RAW_VALUES);
		raw.addNewIndividual();
		raw.addNewIndividual();
		// Two individuals give the table two rows; column 1 holds the value.
		JTable values = (JTable) named(new IndividualValuePanel(raw), "IndividualValues");
		values.getModel().setValueAt(Double.valueOf(10.5), 0, 1);
		// A null cell stands for an emptied one and is sent as 0.0, while row 0 keeps 10.5.
		values.getModel().setValueAt(null, 1, 1);
		samples.clear();
		raw.createSpaceRequest(samples);
		assertEquals(10.5, samples.get(0).getRawValues()[0].getRawValue(), 0);
		assertEquals(0.0, samples.get(0).getRawValues()[1].getRawValue(), 0);
	}
}
