package com.talriro.space.plugins.adapters;

import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.GroupAttribute;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IEvent;
import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.GroupAttributeAdapter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.api.InternalAPIFactory;
import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginChangeListener;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginContext;
import com.talriro.space.plugins.core.PluginDynamicProperty;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * This class is the real implementation of <code>ISpaceChartPluginAdaptee</code>. We
 * need this class to decouple the API for talriRo Space plugins from the
 * application.
 */
public class SpaceChartPluginAdapter implements ISpaceChartPluginAdaptee {

   // --- Members ---------------------------------------------------
   private ISpaceChartPlugin spaceChartPlugin;

   // --- Class Cycles ----------------------------------------------
   /**
    * A simple constructor. The object provided is the real implementation.
    * 
    * @param aSpaceChartPlugin the actual implementation.
    * @pre aSpaceChartPlugin != null
    */
   public SpaceChartPluginAdapter( final ISpaceChartPlugin aSpaceChartPlugin ) {
      // Fails at construction, so no delegating call can meet a null plugin.
      if (aSpaceChartPlugin == null) {
         throw new IllegalArgumentException( "Could not construct an adapter of a null object!" );
      }
      spaceChartPlugin = aSpaceChartPlugin;
   }

   // --- Services --------------------------------------------------
   /**
    * @see ISpaceChartPluginAdaptee#getSpaceChartPlugin()
    */
   @Override
   public ISpaceChartPlugin getSpaceChartPlugin() {
      return spaceChartPlugin;
   }

   /**
    * @see ISpaceChartPluginAdaptee#sampleSelectionChanged(ISpaceChartPluginContext,IDataPoint,java.util.List,java.util.List,ChartType)
    */
   @Override
   public void sampleSelectionChanged(
         ISpaceChartPluginContext pluginCtx,
         final IDataPoint selectedDataPoint,
         final List<IDataPoint> primaryLimitDataPoints,
         final List<IDataPoint> getAssociatedLimitPrimary,
         final ChartType aCt ) {
      // Create the new parameters from the old constructs.
      SpcSample spcSelectedSample = createSpcSample( selectedDataPoint, aCt );
      // Both limit lists must be non-null. Entries that cannot be resolved become null elements
      // rather than being dropped.
      List<SpcSample> primarySpcSamples = getSpcSamplesFrom( primaryLimitDataPoints, aCt );
      List<SpcSample> associatedSpcSamples = getSpcSamplesFrom( getAssociatedLimitPrimary, aCt );
      // The selected sample is null when the data point is not a DataPointHolder resolving to a
      // sample or raw.
      spaceChartPlugin.sampleSelectionChanged( pluginCtx, InternalAPIFactory.createSample(spcSelectedSample), InternalAPIFactory.createSamples(primarySpcSamples), InternalAPIFactory.createSamples(associatedSpcSamples) );
   }

   /**
    * @see ISpaceChartPluginAdaptee#sendNotification(List, ISpaceChartPluginContext)
    * @note We adapt the call to the new API.
    */
   @Override
   public void sendNotification(final List<IEvent> events, final ISpaceChartPluginContext pluginCtx) {
	   // Events are converted to ChartEvent first, so the plugin never receives the IEvent list
	   // itself.
	   List<ChartEvent> changes = ChartEvent.convert(events);
	   spaceChartPlugin.notificationReceived(changes, pluginCtx);
   }
   
   /**
    * @see com.talriro.space.plugins.adapters.ISpaceChartPluginAdaptee#setNotificationsMechanism(boolean)
    */
   @Override
   public void setNotificationsMechanism( final boolean yesOrNo ) {
      spaceChartPlugin.setNotificationsMechanism( yesOrNo );
   }

   /**
    * @see com.talriro.space.plugins.adapters.ISpaceChartPluginAdaptee#isNotificationMechanismEnabled()
    */
   @Override
   public boolean isNotificationMechanismEnabled() {
      return spaceChartPlugin.isNotificationMechanismEnabled();
   }

   /*
    * @see ISpaceChartPluginAdaptee#getPropertyValue(PluginDynamicProperty)
    */
   @Override
   public Object getPropertyValue(final PluginDynamicProperty property) {
      return spaceChartPlugin.getPropertyValue(property);
   }

   // --- Internals -------------------------------------------------
   /**
    * Converts the <code>dps</code> data point list to a list of SpcSamples.
    * 
    * @param dps the data points defining the control limits.
    * @param ct the current chart type in focus.
    * @return dps converted to samples.
    * @pre dps != null
    */
   private static List<SpcSample> getSpcSamplesFrom( final List<IDataPoint> dps,
         final ChartType ct ) {
      // Holds the resulting samples.
      List<SpcSample> spcSamples = new ArrayList<SpcSample>();
      // A null dps throws NullPointerException. The result keeps the input order and size.
      for (IDataPoint dp : dps) {
         SpcSample spcSample = createSpcSample( dp, ct );
         spcSamples.add( spcSample );
      }
      return spcSamples;
   }

   /**
    * @see ISpaceChartPluginAdaptee#getView(ISpaceChartPluginContext)
    */
   @Override
   public JComponent getView(final ISpaceChartPluginContext pluginCtx) {
      return spaceChartPlugin.getView(pluginCtx);
   }

   /**
    * @see ISpaceChartPluginAdaptee#isEnabled(ISpacePluginContext)
    */
   @Override
   public boolean isEnabled(final ISpacePluginContext pluginCtx) {
      return spaceChartPlugin.isEnabled(pluginCtx);
   }

   /**
    * @see ISpaceChartPluginAdaptee#setEnabled(boolean,
    *      ISpacePluginContext)
    */
   @Override
   public void setEnabled(boolean isEnabled, final ISpacePluginContext pluginCtx) {
      // Only real state changes reach the plugin, so repeated enable or disable requests do not
      // reach it again.
      if (isEnabled == spaceChartPlugin.isEnabled(pluginCtx)) {
         // No change -> nothing to do.
         return;
      }
      spaceChartPlugin.setEnabled(isEnabled, pluginCtx);
   }

   /**
    * @see ISpaceChartPluginAdaptee#addListener(ISpaceChartPluginChangeListener)
    */
   @Override
   public boolean addListener(final ISpaceChartPluginChangeListener pluginListener) {
      return spaceChartPlugin.addListener(pluginListener);
   }

   /**
    * @see ISpaceChartPluginAdaptee#removeListener(ISpaceChartPluginChangeListener)
    */
   @Override
   public void removeListener(final ISpaceChartPluginChangeListener pluginListener) {
      spaceChartPlugin.removeListener(pluginListener);
   }

   /**
    * @see ISpaceChartPluginAdaptee#getPluginListeners()
    */
   @Override
   public List<ISpaceChartPluginChangeListener> getPluginListeners() {
      return spaceChartPlugin.getPluginListeners();
   }

   /**
    * @see ISpaceChartPluginAdaptee#dispose()
    */
   @Override
   public void dispose() {
      spaceChartPlugin.dispose();
   }

   // --- Helper Methods --------------------------------------------
   /**
    * Converts the <code>aDp</code> including the <code>ct</code> chart
    * type information to a SpcSample. For a {@link DataPointHolder} the
    * original data point is resolved; an {@link SpcRaw} is mapped to its
    * parent sample.
    * 
    * @param aDp the data point bearing the selected chart type
    *           {@link ChartType } additional information.
    * @param ct the chart type relevant for the data point provided
    *           per <code>aDp</code>.
    * @return the sample for the provided data point, or <code>null</code>
    *         if none could be determined.
    * @pre aDp != null 
    * @post result == null || result.contains(DpKey.CURRENT_INDEXES)
    */
   static SpcSample createSpcSample(final IDataPoint aDp, final ChartType ct) {
      IDataPoint dp = aDp;
      // Holds the resulting sample.
      SpcSample spcSample  = null;
      // Contains the index(es)
      List<Integer> indexes = new ArrayList<Integer>();      
      // Indexes are read from the data point as passed in, before any DataPointHolder is unwrapped
      // below.
      if (ct != ChartType.RAW) {
         // Indexes are available for each count.
         AttributeCount[] acs = (AttributeCount[]) dp.get( DpKey.COUNTS );
         // Non-raw chart types must carry COUNTS; a missing entry throws NullPointerException.
         // With three counts the indexes are [0, 1, 2].
         for (int i = 0; i < acs.length; i++) {
            indexes.add( i );
         }
      } else {
         final GroupAttribute[] gas = (GroupAttribute[]) dp.get( DpKey.GROUP_ATTRIBUTE );
         // For raw charts, a missing GROUP_ATTRIBUTE simply adds no indexes.
         if (gas != null) {
            for (int i = 0; i < gas.length; i++) {
               // For each GroupAttribute in the collection, we want
               // to find the index of the respective SpcRaw.
               GroupAttributeAdapter gaAdapter = new GroupAttributeAdapter( gas[i] );
               indexes.addAll( gaAdapter.getRawEntriesIndexes(dp) );
            }
         }
      }
      // Selected sample
      if (dp instanceof DataPointHolder) {
         // Retrieve the original base data point.
         dp = DataPointHolder.getOriginalDataPoint( dp );
         // The selected data point could be a SpcRaw - indeed
         if (dp instanceof SpcRaw) {
            // A selected raw is reported as its parent sample plus the raw's position in that
            // sample's RAW_VALUES.
            SpcRaw raw = (SpcRaw) dp;
            // As the actual originator of the raw we choose the parent sample. 
            spcSample = raw.getParentSample();
            // Determine the current index of the selected raw inside the array provided.
            SpcRaw[] smplRaws = (SpcRaw[]) spcSample.get( DpKey.RAW_VALUES );
            for (int i = 0; i < smplRaws.length; i++) {
               // Matched by identity, first hit only. The position is appended after any group
               // attribute indexes already collected.
               if (raw == smplRaws[i]) {
                  indexes.add( i );
                  break;
               }
            }
         }
         // A holder that resolves directly to a sample uses that sample as it is.
         if (dp instanceof SpcSample) {
            spcSample = (SpcSample) dp;
         }
      }
      // Only a DataPointHolder resolving to an SpcRaw or SpcSample reaches here with a sample. The
      // list is stored on that original object, so each call overwrites its CURRENT_INDEXES.
      if (spcSample != null) {
         // Provide the information regarding the index(es) of the selected data point.
         spcSample.put( DpKey.CURRENT_INDEXES, indexes );
      }
      return spcSample;
   }
}
