/*
 * Applies user edits to the same samples across every data provider of a group, then notifies each
 * provider: internal flags, attached or detached sample tags with optional internal comments, and
 * violation or internal comments with an optional corrective action. Every public method brackets
 * its work between startProgressDisplay and stopProgressDisplay of the given frame, and walks the
 * provider array held since construction. In each method only the event fired last carries
 * CHANGE_THIS_AND_SYNC_ALL; earlier providers get CHANGE_THIS, so syncing runs once, after every
 * provider is already updated.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.keys.CkcDpKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.common.CommentType;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.utility.Localizer;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents group of the ISpcDataProvider(s).
 */
public final class GroupDataSource {

	private static final Logger logger = Logger.getLogger(GroupDataSource.class);

	/**
	 * Providers of the group, kept as the array passed in, so later changes the caller makes to
	 * that array are seen here. In the flag and tag updates, the last element is the one whose
	 * event requests syncing all.
	 */
	private ISpcDataProvider[] dss;

	/**
	 * Constructor.
	 * @param groupDatasources group data sources.
	 */
	public GroupDataSource(final ISpcDataProvider[] groupDatasources) {
		super();
		dss = groupDatasources;
	}

	/**
	 * Updates the internal flag of the samples in the datasources.
	 * 
	 * @param parentFrame the localization parent frame.
	 * @param sampleIds the sample IDs.
	 * @param flagSet the flag for samples in the datasources.
	 */
	public void updateInternalFlag(final SpaceDisplayFrame parentFrame,
			final Long[] sampleIds, final boolean flagSet) {
		long start = System.currentTimeMillis();
		String msg = Localizer.localize(this, "msg_update_internal_flag",
				"Please wait...the internal flag of the sample is updated.");
		parentFrame.startProgressDisplay(msg);
		ISpcDataProvider dsProvider = null;
		ChDsChangeEvent dsEvent = null;
		// Each sample ID is looked up in every provider. An ID that a provider does not hold is
		// skipped there, and null IDs are skipped everywhere.
		for (int k = 0; k < this.dss.length; k++) {
			dsProvider = this.dss[k];
			for (int i = 0; i < sampleIds.length; i++) {
				if (sampleIds[i] != null) {
					SpcSample sample = dsProvider.getSample(sampleIds[i]);
					if (sample != null) {
						sample.put(DpKey.FLAG_INT, flagSet ? Boolean.TRUE
								: Boolean.FALSE);
					}
				}
			}
			// With three providers, k = 0 and 1 fire CHANGE_THIS and k = 2 fires
			// CHANGE_THIS_AND_SYNC_ALL. An event is fired for each provider even when none of its
			// samples changed.
			if (k < this.dss.length - 1) {
				dsEvent = new ChDsChangeEvent(dsProvider,
						ChDsChangeEvent.ChDsEffectType.CHANGE_THIS,
						DsEventType.DS_SAMPLE_FLAGGED);
			} else {
				dsEvent = new ChDsChangeEvent(dsProvider,
						ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL,
						DsEventType.DS_SAMPLE_FLAGGED);
			}
			dsProvider.fireDataSourceChanged(dsEvent);
		}
		parentFrame.stopProgressDisplay();
		// Timing is measured from before the progress display starts and is logged only at debug
		// level.
		if (logger.isDebugEnabled()) {
			long end = System.currentTimeMillis();
			logger.debug(end - start + " msec");
		}
	}

	/**
	 * Updates sample tags for samples and fires change event.
	 * @param parentFrame the parent frame used for localization.
	 * @param samples the samples.
	 * @param attachedSampleTags the sample tags to attach.
	 * @param dettachedSampleTags the sample tags to dettach.
	 * @param internalComment the internal comment to attach to samples.
	 */
	@SuppressWarnings("unchecked")
	public void updateSampleTags(final SpaceDisplayFrame parentFrame, final Collection<ISampleChart> samples,
			final List<SampleTag> attachedSampleTags,
			final List<SampleTag> dettachedSampleTags, final String internalComment) {
		long start = System.currentTimeMillis();
		String msg = Localizer.localize(this, "msg_update_sample_tags",
				"Please wait...the sample tags are going to be updated.");
		parentFrame.startProgressDisplay(msg);
		ISpcDataProvider ds = null;
		ChDsChangeEvent dsEvent = null;
		for (int k = 0; k < this.dss.length; k++) {
			ds = this.dss[k];
			// Null entries are skipped, and so are samples the provider does not hold; samples are
			// matched by the ID of the wrapped sample.
			for (ISampleChart sampleChart : samples) {
				if (sampleChart == null) {
					continue;
				}
				SpcSample spcSample = ds.getSample(sampleChart.getSample().getId());
				if (spcSample == null) {
					continue;
				}
				// The stored tag list is changed in place and put back below. Attaching skips tags
				// already present, while detaching drops every equal entry.
				List<SampleTag> currentSampleTags = (List<SampleTag>) spcSample.get(DpKey.SAMPLE_TAGS);
				if (attachedSampleTags != null) {
					for (SampleTag sampleTag : attachedSampleTags) {
						if (!currentSampleTags.contains(sampleTag)) {
							currentSampleTags.add(sampleTag);
						}
						// Each attached or detached tag that requires an internal comment puts
						// internalComment in front of the comment stored at that moment, so two
						// such tags put it in front twice.
						if (sampleTag.isInternalCommentReq()) {
							String resInternalComment = getResultComment(
									internalComment, spcSample);
							spcSample.put(DpKey.COMMENT_INT,
									resInternalComment);
						}
					}
				}
				if (dettachedSampleTags != null) {
					for (SampleTag sampleTag : dettachedSampleTags) {
						if (sampleTag.isInternalCommentReq()) {
							String resInternalComment = getResultComment(
									internalComment, spcSample);
							spcSample.put(DpKey.COMMENT_INT,
									resInternalComment);
						}
					}
					// Detaching runs after the comment step, so a tag detached here still triggers
					// its comment.
					currentSampleTags.removeAll(dettachedSampleTags);
				}
				spcSample.put(DpKey.SAMPLE_TAGS, currentSampleTags);
			}
			if (k < this.dss.length - 1) {
				dsEvent = new ChDsChangeEvent(ds,
						ChDsChangeEvent.ChDsEffectType.CHANGE_THIS,
						DsEventType.DS_SAMPLE_TAGGED);
			} else {
				dsEvent = new ChDsChangeEvent(ds,
						ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL,
						DsEventType.DS_SAMPLE_TAGGED);
			}
			ds.fireDataSourceChanged(dsEvent);
		}
		parentFrame.stopProgressDisplay();
		if (logger.isDebugEnabled()) {
			long end = System.currentTimeMillis();
			logger.debug(end - start + " msec");
		}
	}

	/**
	 * Puts the new comment in front of the stored one, joined by the system line separator; a null
	 * or blank stored comment is simply replaced. For new "A" and stored "B" the result is A,
	 * separator, B; for stored "  " it is just "A".
	 */
	private static String getResultComment(final String internalComment,
			final SpcSample spcSample) {
		String oldInternalComment = (String) spcSample
				.get(DpKey.COMMENT_INT);
		String resInternalComment = internalComment;
		if (oldInternalComment != null
				&& oldInternalComment.trim().length() > 0) {
			resInternalComment = internalComment
					+ SpaceSystemProperties
					.LINE_SEPARATOR + oldInternalComment;
		}
		return resInternalComment;
	}

	/**
	 * Updates sample comments.
	 * 
	 * @param parentFrame the localization parent frame.
	 * @param ca the corrective action for samples.
	 * @param commType the comment type.
	 * @param xcomment the comment.
	 * @param smplChCkc sample channel and check.
	 */
	public void updateCaAndComment(final SpaceDisplayFrame parentFrame, final CorrectiveAction ca, final CommentType commType,
			final String xcomment, final SampleChCkcId smplChCkc) {
		// Only the one sample named by smplChCkc is edited, in each provider that holds it.
		Long sampleId = smplChCkc.getSampleId();
		Integer chId = smplChCkc.getChId();
		Integer ckcId = smplChCkc.getCkcId();
		String msg = Localizer.localize(this,
				"msg.update_corrective_action",
				"Please wait...the comments of the sample are updated.");
		parentFrame.startProgressDisplay(msg);
		ISpcDataProvider dsProvider = null;
		ChDsChangeEvent dsEvent = null;
		for (int k = 0; k < this.dss.length; k++) {
			DsEventType evType = null;
			dsProvider = this.dss[k];
			SpcSample sample = dsProvider.getSample(sampleId);
			if (sample != null) {
				// A violation comment goes to the provider whose channel and check IDs both match.
				// A provider on the same channel with check ID 0 gets it under the check-specific
				// keys instead, when a non-zero check was requested. Providers matching neither
				// get no change and no event.
				if (commType == CommentType.VIOLATION) {
					if (dsProvider.get(DsKey.CH_ID).equals(chId)
							&& dsProvider.get(DsKey.CKC_ID).equals(ckcId)) {
						sample.put(DpKey.COMMENT_VIOL, xcomment);
						evType = DsEventType.DS_SAMPLE_COMMENTED;
						// Applying a corrective action stores its ID, resets the sample's tags
						// from the action and raises the event type from commented to CA applied.
						if (ca != null) {
							sample.put(DpKey.CA_ID_SELECTED, ca.getId());
							sample.initTags(ca.getSampleTags());
							evType = DsEventType.DS_SAMPLE_CA_APPLIED;
						}
					} else if (dsProvider.get(DsKey.CH_ID).equals(chId)
							&& ((Integer) dsProvider.get(DsKey.CKC_ID))
							.intValue() == 0 && ckcId.intValue() != 0) {
						sample.put(CkcDpKey.CKC_COMMENT_VIOL, xcomment);
						evType = DsEventType.DS_SAMPLE_COMMENTED;
						if (ca != null) {
							sample.put(CkcDpKey.CKC_CA_SELECTED, ca.getId());
							sample.initTags(ca.getSampleTags());
							evType = DsEventType.DS_SAMPLE_CA_APPLIED;
						}
					}
				} else if (commType == CommentType.INTERNAL) {
					sample.put(DpKey.COMMENT_INT, xcomment);
					evType = DsEventType.DS_SAMPLE_COMMENTED;
				}
				// Events are held back by one step: the pending event is fired as CHANGE_THIS only
				// once another provider has changed, so the last changed provider can still be
				// fired with sync below.
				if (evType != null) {
					if (dsEvent != null) {
						((ISpcDataProvider) dsEvent.getSource())
						.fireDataSourceChanged(dsEvent);
					}
					dsEvent = new ChDsChangeEvent(dsProvider,
							ChDsChangeEvent.ChDsEffectType.CHANGE_THIS, evType);
				}
			}
		}
		// If providers A, B and C all changed, A and B fire CHANGE_THIS inside the loop, and C
		// fires CHANGE_THIS_AND_SYNC_ALL here with the same source and event type. If nothing
		// changed, no event is fired.
		if (dsEvent != null) {
			((ISpcDataProvider) dsEvent.getSource())
			.fireDataSourceChanged(new ChDsChangeEvent(dsEvent
					.getSource(),
					ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL,
					dsEvent.getType()));
		}
		parentFrame.stopProgressDisplay();
	}


}
