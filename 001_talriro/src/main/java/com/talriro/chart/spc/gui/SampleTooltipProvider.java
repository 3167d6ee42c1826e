package com.talriro.chart.spc.gui;

import com.talriro.chart.base.DpTooltipData;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.ITooltipProvider;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SampleContext;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;
import com.talriro.space.annotations.ChartAnnotation;
import com.talriro.space.core.SampleTag;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DpTooltipProvider of SampleContext inspection info
 */
public class SampleTooltipProvider implements ITooltipProvider, ChangeListener {

	private SampleContext sampleContext = null;
	private CursorPosition dpLastPosition = null;
	private SpcChartSetup[] setups = null;
	private DpTooltipData tooltipData;

	/**
	 * @param theSetups array of the setups that will be used for the evaluation of SampleContext
	 */
	public SampleTooltipProvider(SpcChartSetup[] theSetups) {
		// Each setup gets this provider as a change listener, so any setup change resets the
		// shared sample context; dispose() removes the registrations again.
		setups = theSetups;
		if (setups == null) {
			throw new IllegalArgumentException("Expected an array of setup not null. Found null!");
		}
		for (int i = 0; i < setups.length; i++) {
			if (setups[i] == null) {
				throw new IllegalArgumentException(
						"Expected setup for datasource idx = " + i + " not null. Found null1");
			}
			setups[i].addChangeListener(this);
		}
		tooltipData = new DpTooltipData();

		// One SampleContext covers all setups. It is reset in stateChanged() rather than rebuilt.
		sampleContext = new SampleContext(setups); //evaluate only once a sampleContext, but for more setups.

	}

	/** {@inheritDoc} */
	public DpTooltipData get(CursorPosition dpPosition) {
		// The position is remembered so stateChanged() can rebuild the tooltip for the same point.
		dpLastPosition = dpPosition;
		updateTooltip(dpLastPosition);
		return tooltipData;
	}

	private void updateTooltip(CursorPosition dpPosition) {

		// The same tooltip object is reused and returned on every call, so it is cleared first. A
		// null position therefore yields an empty tooltip.
		tooltipData.clear();
		if (dpPosition == null) {
			return;
		}

		//Include SampleContextData in Tooltip.
		List<SampleContextData> v = sampleContext.evaluateDatasource(dpPosition, true, true);

		for (SampleContextData item : v) {
			// Don't show SampleContext items which have the type Head Line
			// or Expanded Group
			if ((item.getType() != SampleContextType.GROUP) && (item.getType() != SampleContextType.HEADLINE)) {
				tooltipData.addTextLine(item.getName() + "=" + item.getValue());
			}
		}

		//Show icons of sample tags in Tooltip
		IDataPoint dp = dpPosition.getDp();
		// Without a data point only the context text lines are shown, with no tag icons.
		if (dp == null) {
			return;
		}

		int dsIdx = sampleContext.getDsIdx(dpPosition);
		SpcChartSetup setup = setups[dsIdx];

		//extract sampleTags from DataPoint
		List<SampleTag> sampleTags = (List<SampleTag>) dp.get(DpKey.SAMPLE_TAGS);
		// The list is copied so that the annotation tags appended below don't change the list held
		// by the data point.
		List<SampleTag> allSampleTags = new ArrayList<SampleTag>(sampleTags);

		//if show annotations is enabled, extract sampleTags from the annotations of the DataPoint
		List<ChartAnnotation> annotations = (List<ChartAnnotation>) dp.get(DpKey.ADDITIONAL_ANNOTATIONS);
		// Annotation tags are added only if the setup of the point's datasource shows additional
		// annotations.
		if ((annotations != null) && (setup.isAdditionalAnnotationsShown())) {
			for (ChartAnnotation annotation : annotations) {
				allSampleTags.addAll(annotation.getSampleTags());
			}
		}

		for (SampleTag tag : allSampleTags) {
			tooltipData.addIcon(tag.getIcon());
		}

	}

	/** {@inheritDoc} */
	public void stateChanged(ChangeEvent e) {
		// The context is reset before the update so the tooltip reflects the changed setups.
		sampleContext.reset();
		updateTooltip(dpLastPosition);
	}

	public void dispose() {

		if (setups != null) {
			for (int i = 0; i < setups.length; i++) {
				if (setups[i] != null) {
					setups[i].removeChangeListener(this);
					setups[i] = null;
				}
			}
			setups = null;
		}
		sampleContext = null;
	}

}
