/*
 * Abstract chart properties that read each display setting from an SpcChartSetup for one
 * ChartType. The constructor picks either the per-data-source setup or the master setup and
 * registers as a change listener on it, and also on the master when a per-source setup is used. On
 * any change, stateChanged has the subclass reinitialise its axis styles and then forwards the
 * event to this object's own listeners. Most getters pass the stored chartType to the setup. The
 * forced-limit, scroll-bar and time-ruler queries return fixed answers. dispose removes the
 * listener registrations and drops the setup references.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.AbstractChartProperties;
import com.talriro.chart.base.Const;
import com.talriro.chart.deco.IDecoration;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DecoratorKey;

import java.awt.Color;
import java.awt.Font;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 ***************************************************************
 * Class ChartProperties extends {@link AbstractChartProperties}. It is filled by
 * data from {@link SpcChartSetup}.
 * 
 ***************************************************************
 */
abstract public class ChartProperties extends AbstractChartProperties implements ChangeListener
{
	/**
	 * The setup every getter reads: the data source's own setup or the master setup.
	 */
	private SpcChartSetup setup;
	private SpcChartSetup firstSetup;
	/**
	 * Kept only so dispose can unregister from the master; null when setup is the master itself.
	 */
	private SpcChartSetup listenedMaster;
	private ChartType chartType;

	/**
	 * Class constructor.
	 * 
	 * @param theGroupSetup The {@link GroupChartSetup} providing the setups.
	 * @param theDsIdx The data source index, or -1 to use the master setup.
	 * @param theChartType The chartType.
	 */
	@SuppressWarnings("unused")
	ChartProperties(GroupChartSetup theGroupSetup, int theDsIdx, ChartType theChartType)
	{
		SpcChartSetup masterSetup = theGroupSetup.getMasterSetup();
		// -1 selects the master setup; otherwise both setups are listened to, so master changes
		// also refresh this chart.
		if (theDsIdx != -1)
		{
			setup = theGroupSetup.getSpcChartSetup(theDsIdx);
			setup.addChangeListener(this);
			masterSetup.addChangeListener(this);
			listenedMaster = masterSetup;
		}
		else
		{
			setup = masterSetup;
			setup.addChangeListener(this);
		}
		// Always the setup at index 0, whatever theDsIdx is.
		firstSetup = theGroupSetup.getSpcChartSetup(0);
		chartType = theChartType;
	}

	/* *
	 * Synchronizes stateChanged events with some initialization of local receivers of this property object.
	 */
	abstract void initAxisStyles();

	/**
	 * Axis styles are reinitialised before the event is forwarded, so listeners see the refreshed
	 * styles.
	 */
	public void stateChanged(ChangeEvent e)
	{
		initAxisStyles();
		fireStateChanged(e);
	}

	ChartType getChartType()
	{
		return chartType;
	}

	SpcChartSetup getSetup()
	{
		return setup;
	}

	SpcChartSetup getFirstSetup()
	{
		return firstSetup;
	}
	
	boolean isOverlayOn()
	{
		return setup.isOverlayModeON();
	}

	@Override
	public int getRepresentation()
	{
		// 2 = logarithmic, 1 = regular
		return setup.isYAxisLogarithmic() ? 2 : 1;
	}

	public boolean isShowXGrid()
	{
		return setup.isXgrid();
	}

	public boolean isShowYGrid()
	{
		return setup.isYgrid();
	}

	public boolean isXAxisDateMode()
	{
		return setup.isXDateMode();
	}

	public int getMinPointDistance()
	{
		return setup.getMinPointDistance();
	}

	public boolean isRot45()
	{
		// True only for ROT45; every other rotation gives false.
		return setup.getRotation(chartType) == TicLabelRotation.ROT45 ? true : false;
	}

	public boolean hasXAxis()
	{
		return setup.isXAxis(chartType);
	}

	/**
	 * No axis limits are forced: the four isAny*Forced queries return false, and the forced
	 * minimum and maximum values span -Double.MAX_VALUE to Double.MAX_VALUE.
	 */
	public boolean isAnyXMinimumForced(Const.Scale scaleAssigned)
	{
		return false;
	}

	public boolean isAnyXMaximumForced(Const.Scale scaleAssigned)
	{
		return false;
	}

	public boolean isAnyYMinimumForced(Const.Scale scaleAssigned)
	{
		return false;
	}

	public boolean isAnyYMaximumForced(Const.Scale scaleAssigned)
	{
		return false;
	}

	public double getForcedXMinimum(Const.Scale scaleAssigned)
	{
		return -Double.MAX_VALUE;
	}

	public double getForcedXMaximum(Const.Scale scaleAssigned)
	{
		return Double.MAX_VALUE;
	}

	public double getForcedYMinimum(Const.Scale scaleAssigned)
	{
		return -Double.MAX_VALUE;
	}

	public double getForcedYMaximum(Const.Scale scaleAssigned)
	{
		return Double.MAX_VALUE;
	}

	public Font getTicFont()
	{
		return setup.getTicFont(chartType);
	}

	public Color getAxisBackground()
	{
		return setup.getAxisBackground(chartType);
	}

	public Color getChartBackground()
	{
		return setup.getChartBackground(chartType);
	}

	public Color getForeground()
	{
		return setup.getForeground(chartType);
	}

	public Font getAxisDecorationsFont()
	{
		return setup.getOtherFont(chartType);
	}

	public IDecoration getCursor()
	{
		return setup.getMainDecoration(DecoratorKey.CURSOR);
	}

	public boolean isContinuous()
	{
		return (setup.getHistogramMode(chartType) == HistoMode.CONTINUOUS);
	}

	public boolean isVertical()
	{
		return (setup.getHistogramOrientation(chartType) == HistoOrientation.VERTICAL);
	}

	public int getClasses()
	{
		return setup.getHistogramClasses(chartType);
	}

	public boolean isBoxAndWhiskers()
	{
		return setup.isBoxAndWhiskers();
	}

	public boolean isBackgroundGradient()
	{
		return setup.isGradient(chartType);
	}

	public String getName()
	{
		return chartType.toString();
	}

	public int getPreferredChartAreaHeight()
	{
		return setup.getPreferredHeight(chartType);
	}

	/**
	 * These scale queries use the ct argument, not the stored chartType.
	 */
	public boolean getScaleFromValues(ChartType ct)
	{
		return setup.isScaledFromValues(ct);
	}

	public boolean getScaleFromCL(ChartType ct)
	{
		return setup.isScaledFromCL(ct);
	}

	public boolean getScaleFromSpec(ChartType ct)
	{
		return setup.isScaledFromSpec(ct);
	}

	public Double getUpperFixedScale(ChartType ct)
	{
		// A fixed bound applies only while the setup's fixed-limit flag is on; null otherwise.
		return (setup.isScaleFixedLimit() ? setup.getUpperFixedLimit(ct) : null);
	}

	public Double getLowerFixedScale(ChartType ct)
	{
		return (setup.isScaleFixedLimit() ? setup.getLowerFixedLimit(ct) : null);
	}

	public double getScalePercentSpec(ChartType ct)
	{
		return setup.getScalePercentSpec(ct);
	}

	public double getScalePercentCL(ChartType ct)
	{
		return setup.getScalePercentCL(ct);
	}

	public short getTicLabelNumberOfDecimals(boolean onX, Const.Scale scaleAssign)
	{
		// Both arguments are ignored, so every axis gets the same number of decimals.
		return setup.getTicLabelNumberOfDecimals();
	}

	/**
	 * Returns the keys from the setup that identify
	 * which tic labels should be set up for this chart type.
	 */
	public Object[] getTicLabelsFromSetup()
	{
		return setup.getTicLabelKeys(chartType);
	}

	public Font getTextFont()
	{
		return setup.getOtherFont(chartType);
	}

	public boolean hasScrollBar()
	{
		// Neither a scroll bar nor a time ruler is offered.
		return false;
	}

	public boolean hasTimeRuler()
	{
		return false;
	}

	void dispose()
	{
		// The null checks let dispose run twice; after it, getters that read setup must not be
		// called, because setup is null.
		if(setup !=null)
		{
			setup.removeChangeListener(this);
			setup = null;
		}
		if(listenedMaster !=null)
		{
			listenedMaster.removeChangeListener(this);
			listenedMaster = null;
		}
		firstSetup = null;
	}
}
