/*
 * Checks the input client's Request model. createSpaceRequest turns a request into samples,
 * isRequestValid accepts or refuses it, key edits are recalled, and raw values are generated from
 * statistics. The helpers request and param hand the same two key lists to the request and to
 * every parameter, so a parameter's keys always match the request's LDS keys. Each test builds its
 * own Request, so no state passes between tests.
 */
package com.talriro.space.inputclient.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceSpecLimits;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.CollectorException;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * How the input client turns its parameters into the samples of a request, and which parameters
 * it refuses to send.
 */
public class RequestTest
{
	/**
	 * One extension key and one data key. Depending on the version, the tests expect their values
	 * L1 and T7 either on the SpaceRequest or on each sample.
	 */
	private final List<KeyData> exkeys = Arrays.asList(new KeyData("lot", "L1", KeyData.Type.EXKEY));
	private final List<KeyData> dakeys = Arrays.asList(new KeyData("tool", "T7", KeyData.Type.DAKEY));

	/**
	 * Sets the LDS keys and the parameters before anything reads them, so a test only needs to
	 * vary the parameters and the version.
	 */
	private Request request(Parameter... params)
	{
		Request r = new Request();
		r.setLdsExkeys(exkeys);
		r.setLdsDakeys(dakeys);
		r.setParameters(Arrays.asList(params));
		return r;
	}

	private Parameter param(String name)
	{
		// Gives the parameter the same key lists as the request, so the keys it carries equal the
		// request's.
		Parameter p = new Parameter(exkeys, dakeys);
		p.setName(name);
		return p;
	}

	@Test
	public void keysGoOnTheRequestBeforeVersion3AndOnEachSampleFrom3On()
	{
		Request r = request(param("width"));
		// With version 2 the keys are expected on the returned request and none on the sample.
		// createSpaceRequest appends one sample per parameter to the vector passed in.
		r.setSpcInpVersion(WSpcInp.W_SPC_INP2);
		Vector<SpaceSample> samples = new Vector<SpaceSample>();
		SpaceRequest old = r.createSpaceRequest(samples);
		assertArrayEquals(new String[] {"L1"}, old.getExkeyValue());
		assertArrayEquals(new String[] {"T7"}, old.getDatkeyValue());
		assertNull(samples.get(0).getExkeyValue());

		// Switching the same Request to version 6 puts the keys on each sample instead. The vector
		// is cleared first so that index 0 is the new sample.
		r.setSpcInpVersion(WSpcInp.W_SPC_INP6);
		samples.clear();
		r.createSpaceRequest(samples);
		assertArrayEquals(new String[] {"L1"}, samples.get(0).getExkeyValue());
		assertArrayEquals(new String[] {"T7"}, samples.get(0).getDakeyValue());
	}

	@Test
	public void rawValuesAreStoredOnlyForRawParametersAndUnsentSpecsAreDisabled()
	{
		Parameter raw = param("raw");
		raw.setType(Parameter.Type.RAW_VALUES);
		Parameter compressed = param("compressed");
		Parameter withSpec = param("spec");
		withSpec.setIsSpecSent(true);
		// The upper value 2.0 is what the third sample is expected to carry back.
		SpaceSpecLimits spec = new SpaceSpecLimits(2.0, 1.0, 0.0, "YYYY", "Y");
		withSpec.setSpecLimit(spec);
		Vector<SpaceSample> samples = new Vector<SpaceSample>();
		request(raw, compressed, withSpec).createSpaceRequest(samples);

		// Samples follow the order of the parameters: raw, compressed, spec.
		assertEquals("Y", samples.get(0).getRvStoreFlag());
		assertEquals("N", samples.get(1).getRvStoreFlag());
		// The compressed parameter never set isSpecSent, so its sample holds the shared
		// SPECS_DISABLED instance; assertSame checks identity, not equal values.
		assertSame(SpaceSpecLimits.SPECS_DISABLED, samples.get(1).getSpecLimit());
		assertEquals(Double.valueOf(2.0), samples.get(2).getSpecLimit().getUpperSpecLimit());
	}

	@Test
	public void parametersWithoutNameOrWithAnEnabledSpecWithoutValueAreRefused() throws CollectorException
	{
		// A name of one blank counts as missing. The valid first parameter shows that one bad
		// parameter is enough to refuse the whole request.
		Parameter unnamed = param(" ");
		assertRefused(request(param("ok"), unnamed));

		Parameter noUpper = param("width");
		noUpper.setIsSpecSent(true);
		// The upper limit is null while the flags mark the spec as sent, so the request is
		// refused.
		noUpper.setSpecLimit(new SpaceSpecLimits(null, 1.0, 0.0, "YYNN", "N"));
		assertRefused(request(noUpper));

		Parameter disabledUpper = param("width");
		disabledUpper.setIsSpecSent(true);
		// The same null upper limit, differing only in the first flag character. Here
		// isRequestValid must return normally; if it throws, the test fails.
		disabledUpper.setSpecLimit(new SpaceSpecLimits(null, 1.0, 0.0, "NYNN", "N"));
		request(disabledUpper).isRequestValid();
	}

	@Test
	public void recallRestoresTheLdsKeysAfterEveryEdit()
	{
		// The parameter gets its own new key lists, while the request keeps the shared lists as
		// its LDS keys, which the recall restores.
		Request r = request(new Parameter(Arrays.asList(new KeyData("lot", "L1", KeyData.Type.EXKEY)),
				Arrays.asList(new KeyData("tool", "T7", KeyData.Type.DAKEY))));
		// Two rounds check that recall still works after an already restored key is edited again.
		for (String edited : new String[] {"L9", "L8"})
		{
			KeyData lot = r.getAllKeys().get(0);
			// The edited key is set back on the request, and getExkeys(0) then shows the new value
			// for the first parameter.
			lot.setValueAtSmplLevel(edited);
			r.setKeyValue(lot);
			assertEquals(edited, r.getExkeys(0).get(0).getValueAtSmplLevel());
			// the Recall button
			r.setAllKeys(r.getCrtParamIdx(), r.getLdsExkeys(), r.getLdsDakeys());
			// Resetting with the current parameter index and the LDS key lists puts the
			// sample-level value back to L1.
			assertEquals("L1", r.getExkeys(0).get(0).getValueAtSmplLevel());
		}
	}

	@Test
	public void testingValuesOfARangeOfZeroWithTheExactRangeAreTheMean()
	{
		Parameter p = param("width");
		SpaceStatistics statistics = new SpaceStatistics();
		// Sample size 3, mean 10 and range 0 leave no spread, so each generated value must equal
		// 10 within 1e-9.
		statistics.setSampleSize(3);
		statistics.setMean(10.0);
		statistics.setRange(0.0);
		p.setStatistics(statistics);
		Request r = request(p);
		// Both flags are true. One Individual is expected per sample, three here.
		r.setRandomRawValues(true, true);
		assertEquals(3, r.getIndividuals().size());
		for (Individual individual : r.getIndividuals())
			assertEquals(10.0, individual.getValue(), 1e-9);
	}

	/**
	 * Passes only when isRequestValid throws CollectorException. If it returns, fail raises an
	 * AssertionError, which this catch does not handle.
	 */
	private static void assertRefused(Request r)
	{
		try
		{
			r.isRequestValid();
			fail("accepted");
		}
		catch (CollectorException e)
		{
			// refused
		}
	}
}
