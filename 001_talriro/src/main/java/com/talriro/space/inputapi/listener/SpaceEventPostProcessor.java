/*
 * Forwards a space request's violations to a remote listener. A static initializer builds one
 * shared ListenerUtils.ListenerContext holding the logger, the ORB and properties loaded from the
 * post-processor properties, and sets initialized only if that setup finishes. call_w_ca_selected
 * checks that flag and whether any sample is violated. collectViols then turns the samples'
 * violations into ListenerViolationData entries, which go with the context, LDS id and sample date
 * to ListenerUtils.call_w_ca_selected. Each failure is logged and rethrown unchanged.
 */
package com.talriro.space.inputapi.listener;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceSampleCKCHit;
import com.talriro.space.inputapi.SpaceViolation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;

public final class SpaceEventPostProcessor
{
	private static Logger logger;
	/**
	 * Shared by every instance and filled only in init; it carries the logger, the ORB and the
	 * loaded listener properties into each ListenerUtils call.
	 */
	private static ListenerUtils.ListenerContext context;

	/**
	 * Stays false when init throws, and then call_w_ca_selected logs an error and returns without
	 * forwarding anything.
	 */
	private static boolean initialized;

	  //*********************************************************************************
	 // Static initialization
	//*********************************************************************************

	static
	{
		try
		{
			init();
			initialized = true;
		}
		catch (IOException e)
		{
			logger.error(null, e);
		}
		catch (RuntimeException e)
		{
			logger.error(null, e);
		}
	}

	/**
	 * Returns true at the first sample with a positive violation count; an empty sample list gives
	 * false.
	 */
	public static boolean isAnySampleViolated(SpaceRequest req)
	{
		Vector<SpaceSample> samples = req.getSamples();
		for (Iterator<SpaceSample> iterator = samples.iterator(); iterator.hasNext();)
		{
			SpaceSample spaceSample = iterator.next();
			if (spaceSample.getViolationCount() > 0) return true;
		}

		return false;
	}


	public void call_w_ca_selected(SpaceRequest request) throws UserException
	{
		if (!initialized)
		{
			logger.error(this.getClass().getSimpleName() + " not initialized properly!");
			return;
		}

		// A request without any violated sample ends here, so the listener is not called for it.
		if (isAnySampleViolated(request))
		{
			callWCaSelected(request);
		}
	}

	private static boolean callWCaSelected(SpaceRequest request) throws UserException
	{
		List<ListenerViolationData> allViols = null;

		try
		{
			allViols = collectViols(request);
		}
		catch (RuntimeException re)
		{
			logger.error(null, re);
			// Each failure is logged and rethrown as the same object, so callers still see the
			// original exception and its type.
			throw re;
		}
		catch (Error err)
		{
			logger.error(null, err);
			throw err;
		}

		try
		{
			// The LDS id is cast to int for the listener call.
			ListenerUtils.call_w_ca_selected(allViols,
											 context,
											 (int) request.getLdsId(),
											 request.getSampleDate());
			return true;
		}
		catch (RuntimeException re)
		{
			logger.error(null, re);
			throw re;
		}
		catch (Error err)
		{
			logger.error(null, err);
			throw err;
		}
		catch (ApplicationException ae)
		{
			// Application exceptions are logged with their first aptext entry as the log message.
			logger.error(ae.aptext[0], ae);
			throw ae;
		}
		catch (UserException ue)
		{
			logger.error(null, ue);
			throw ue;
		}
	}

	/**
	 * Groups the violations of each violated sample by channel, rule and
	 * violated sample id and creates one violation data entry per valuation type.
	 */
	private static List<ListenerViolationData> collectViols(SpaceRequest request)
	{
		Vector<SpaceSample> samples = request.getSamples();

		SpaceSample sample = null;
		SpaceViolation[] viols;
		int[] valTypeIds;
		int[] smpValTypeIds;

		List<ListenerViolationData> allViols = new ArrayList<ListenerViolationData>();
		List<ListenerViolationData> lst;
		int smpViolCount = 0;

		int chId = 0;
		int ckcId = 0;
		long sampleId = 0L;

		// The last* values hold the key of the group being filled; they are set again from the
		// first violation of each sample.
		int lastChId = -1;
		int lastCkcId = -1;
		long lastSampleId = -1L;

		for (int i = 0; i < samples.size(); i++)
		{
			sample = samples.get(i);

			if ( logger.isDebugEnabled() )
				logger.debug("\nsample:" + sample );

			if ( sample.getViolationCount() > 0 )
			{
				smpViolCount = 0;
				viols = sample.getViolation();
				// Sized for the case where all of the sample's violations form one group;
				// smpViolCount tracks how many slots the current group uses.
				valTypeIds = new int[viols.length];
				chId = lastChId = viols[0].getChannelId();
				ckcId = lastCkcId = viols[0].getCkcId();
				sampleId = lastSampleId = getViolatedSampleId(sample, viols[0]);

				// Runs one step past the last violation so that the final group is emitted when j
				// equals viols.length. Only adjacent violations with equal channel, rule and
				// sample id are merged. Example: keys A, A, B with valuation types 1, 2, 3. At
				// j=2, B differs, so A is emitted with [1, 2]. At j=3, B is emitted with [3],
				// which makes three entries in all.
				for (int j = 0; j <= viols.length; j++)
				{
					// read channel, rule and sample id of the current violation
					if ( j > 0 && j < viols.length )
					{
						chId = viols[j].getChannelId();
						ckcId = viols[j].getCkcId();
						sampleId = getViolatedSampleId(sample, viols[j]);
					}

					// end of a group: last entry reached or channel/ckc/sample changed
					if ( j >= viols.length || (chId != lastChId || ckcId != lastCkcId || sampleId != lastSampleId) )
					{
						// Trims the collected ids to the group's size; createList builds one entry
						// per id, and each entry holds this trimmed array.
						smpValTypeIds = new int[smpViolCount];
						System.arraycopy(valTypeIds, 0, smpValTypeIds, 0, smpViolCount);

						// create list of ViolationData and add this chart/rule
						lst = ListenerViolationData.createList(lastChId,
															   lastCkcId,
															   lastSampleId,
															   sample.getFlagExt(),
															   sample.getComExt(),
															   sample.getExkeyValue(request),
															   sample.getDakeyValue(request),
															   smpValTypeIds);

						allViols.addAll(lst);

						// prepare for the next turn, which is the last one for non-existing entry
						if ( j >= viols.length ) break;

						// Starts the next group with the key just read; the violation at j becomes
						// its first entry below.
						smpViolCount = 0;
						lastChId = chId;
						lastCkcId = ckcId;
						lastSampleId = sampleId;
					}

					// At j=0 the key already equals the last* values, so the first violation is
					// stored without emitting an empty group.
					valTypeIds[smpViolCount] = viols[j].getValuationTypeId();
					smpViolCount++;
				} // viol.length
			} //  sample.getViolationCount() > 0
		} //  i

		return allViols;
	}

	/**
	 * @return the sample id of the CKC hit matching the violation's channel and rule, or -1
	 */
	private static long getViolatedSampleId(SpaceSample sample, SpaceViolation viol)
	{
		int violChId = viol.getChannelId();
		int violCkcId = viol.getCkcId();

		SpaceSampleCKCHit[] hits = sample.getCKCHit();

		SpaceSampleCKCHit hit = null;
		// The first CKC hit with the same channel and rule wins; any later matching hits are
		// ignored.
		for (int i = 0; i < hits.length; i++)
		{
			hit = hits[i];
			if (hit.getChIdHit() == violChId &&
				hit.getCkcIdHit() == violCkcId)
			{
				return hit.getLongSampleIdHit();
			}
		}

		return -1L;
	}


	private static void init() throws IOException
	{
		context = new ListenerUtils.ListenerContext();
		Class<SpaceEventPostProcessor> clz = SpaceEventPostProcessor.class;

		logger = Logger.getLogger(clz);
		context.logger = logger;

		ORB orb = CORBAFactory.getInstance().getORB();
		context.orb = orb;

		// The check below reads spaceListenerIorFileLastModified from the context, so it depends
		// on this call to set it.
		ListenerUtils.loadProperties(context, SpaceSystemProperties.getSpaceEventPostProcessorProperties());
		// Logged before the IOR check, so this message also appears when init fails right after
		// it.
		logger.info(clz.getSimpleName() + " initialized");

		// A modification time of 0 counts as a bad or missing IOR file. The exception reaches the
		// static initializer, which logs it and leaves initialized false.
		if (context.spaceListenerIorFileLastModified == 0)
		{
			throw new RuntimeException ("bad or missing ior file: " + context.spaceListenerIorFileName );
		}
	}
}
