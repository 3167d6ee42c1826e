/*
 * Swing action that resets the moving charts of the selected data source, with the default reset
 * date picked by the type: now, one second after the last sample, or one second after the selected
 * sample. isEnabled gates it, and actionPerformed wraps reset between sdp.beginAction and
 * sdp.endAction. reset logs in, works out the default date, lets the user confirm it in a dialog,
 * and builds parallel chart and ckc id arrays, either for every data source or only the selected
 * one. It then calls the app server and reloads annotations. Last, it fires change events so the
 * charts redraw.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.ui.ResetMovingChartDialog;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.common.ChartObjectDivision;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JMenuItem;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Reset Moving Charts
 *
 */
public final class ResetMovingCharts extends TAction {

  private static final long serialVersionUID = 0l;
  
  /**
   * Chooses the menu text, name, enabling rule and default date; reset does nothing for
   * RESET_MOV_CHART_ALL.
   */
  private BasicChartProperties.ResetMovingChartsType type;
  
  private SpaceDisplayPanel sdp;
    
  /**
   * Creates an instance of this action.
   * 
   * @param isCompleteText <code>true</code> if the complete text is needed and <code>false</code> otherwise
   */
  public ResetMovingCharts(SpaceDisplayPanel aSdp, boolean isCompleteText, BasicChartProperties.ResetMovingChartsType aType) {
    // getJMenuItem is called twice, so the constructor gets two separate menu items built from the
    // same text.
    super(ActionGroup.EDIT, ActionsSection.EDIT_CHARTS.name(), getJMenuItem(isCompleteText, aType), 
        getJMenuItem(isCompleteText, aType), null);
    type = aType; 
    sdp = aSdp;
  }

  /**
   * To get a menu item for this action
   * 
   * @param isCompleteName <code>true</code> if the complete text is needed and <code>false</code> otherwise
   * @param type to reset the moving chart to
   * @return menu item for this action
   */
  private static JMenuItem getJMenuItem(boolean isCompleteName, 
      BasicChartProperties.ResetMovingChartsType type) {    
    // For each handled type, isCompleteName picks a standalone item with mnemonic 'R' and CONTROL
    // R, or a short item such as "to Cursor" with neither. Any other type, e.g.
    // RESET_MOV_CHART_ALL, falls through to null.
    switch (type) {
      case RESET_MOV_CHART_2_NOW:
        if (isCompleteName) {
          return Localizer.localizeMenu(ResetMovingCharts.class, "mn.reset_to_crt_date", 
              new LocalizedMenuText("Reset Moving Charts to Current Date",  'R', "", "CONTROL R", 1));
        }
        return Localizer.localizeMenu(ResetMovingCharts.class, "mn.rmc_to_current_date", 
            new LocalizedMenuText("to Current Date", '\0', "", "", 1));
      case RESET_MOV_CHART_2_LAST:
        if (isCompleteName) {
          return Localizer.localizeMenu(ResetMovingCharts.class, "mn.reset_to_last_sample", 
              new LocalizedMenuText("Reset Moving Charts to Last Sample",  'R', "", "CONTROL R", 1));
        }
        return Localizer.localizeMenu(ResetMovingCharts.class, "mn.rmc_to_last_sample", 
            new LocalizedMenuText("to Last Sample", '\0', "", "", 1));
      case RESET_MOV_CHART_2_CURSOR:
        if (isCompleteName) {
          return Localizer.localizeMenu(ResetMovingCharts.class, "mn.reset_to_cursor", 
              new LocalizedMenuText("Reset Moving Charts to Cursor",  'R', "", "CONTROL R", 1));
        }
        return Localizer.localizeMenu(ResetMovingCharts.class, "mn.rmc_to_cursor", 
            new LocalizedMenuText("to Cursor", '\0', "", "", 1));
    }   
    return null;
  }
  
  /**
   * @return the action name
   */  
  public String getName() {
    switch (type) {
      case RESET_MOV_CHART_2_NOW:
        return Localizer.localize(ResetMovingCharts.class, "lb.reset_moving_charts_to_current_date", 
            "Reset Moving Charts to Current Date");
      case RESET_MOV_CHART_2_LAST:
        return Localizer.localize(ResetMovingCharts.class, "lb.reset_moving_charts_to_last_sample", 
            "Reset Moving Charts to Last Sample");
      case RESET_MOV_CHART_2_CURSOR:
        return Localizer.localize(ResetMovingCharts.class, "lb.reset_moving_charts_to_cursor", 
            "Reset Moving Charts to Cursor");
    }
    // Types without their own label fall back to the name TAction gives.
    return super.getName();
  }
  
  /**
   * Returns the category of this action
   * @return the category of this action
   */
  public IActionCategory getCategory() {
    return ActionCategory.RESET;
  }
  
  /**
   * Returns the order of this action within the category
   * @return the order of this action
   */
  public int getOrdinal() {
    return 0;
  }

  /**
   * @see TAction#isEnabled
   */
  public boolean isEnabled() {
	 // Online the reset is taken as supported. Only offline is the chart configuration asked, and
	 // there a missing selected data source disables the action.
	 boolean isRMCSupported = true;
	 
	 // in offline mode the chart configuration decides whether the reset is supported
	 if (sdp.isOffline()) {
		 ISpcDataProvider crtDs = sdp.getSelectedDataSource();
		 if (crtDs == null)
			return false; 
		 
		 IChartConfigProvider chartConfig = crtDs.getDataObject();
		 isRMCSupported = chartConfig.isResetMovingChartSupported();
	 }    
	 
	 switch (type) { 
     case RESET_MOV_CHART_2_NOW:
    	return isRMCSupported;
     case RESET_MOV_CHART_2_LAST:
    	return isRMCSupported;
     case RESET_MOV_CHART_2_CURSOR:
       // The cursor variant also needs a selected sample. Any other type, including
       // RESET_MOV_CHART_ALL, stays disabled.
       return isRMCSupported
    		   && sdp.isAnySampleSelected();
      }
      return false;
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed
   */
  public void actionPerformed(ActionEvent e) {
    sdp.beginAction();
    // Every cancel or missing-data path in reset returns normally, so endAction still runs after
    // those.
    reset();
    sdp.endAction();
  }

  /**
   * Reset the moving charts according to the action implementation
   */
  private void reset() {
    if (type == BasicChartProperties.ResetMovingChartsType.RESET_MOV_CHART_ALL) {
      return;
    }

    ISpcDataProvider dsProvider = sdp.getSelectedDataSource();
    if (dsProvider == null) {
      return;
    }

    //performLogin
    ChartObjectDivision chartDiv = new ChartObjectDivision(dsProvider);
    // Login covers only the division of the selected data source, even when rmcAll later resets
    // every data source.
    boolean loginOK = sdp.loginForMovingChartReset(new ChartObjectDivision[] { chartDiv });
    if (!loginOK) {
      //the user canceled the login
      return;
    }
    // get logged on user
    String updatedBy = sdp.getAuthor();
    // get date
    Date resetDate = null;
    // Sample dates are stored as whole seconds and turned into milliseconds. The 1000L makes the
    // multiply a long one, so it can't overflow int. A null last sample, null last-sample date or
    // null cursor sample aborts the reset.
    switch (type) {
      case RESET_MOV_CHART_2_NOW:
        resetDate = new Date();
        break;
      case RESET_MOV_CHART_2_LAST:
        SpcSample lastSample = dsProvider.getLastSample();
        if (lastSample == null) {
          return;
        }
        Integer iDate = (Integer) lastSample.get(DpKey.ISAMPLE_DATE);
        if (iDate == null) {
          return;
        }
        // Example: ISAMPLE_DATE 1000 gives 1000 * 1000L + 1000 = 1,001,000 ms, one second after
        // the last sample.
        resetDate = new Date(iDate.intValue() * 1000L + 1000);
        break;
      case RESET_MOV_CHART_2_CURSOR:
         SpcSample currentPoint = sdp.getCurrentSelectedSample();
         if (currentPoint == null) {
           return;
         }
         long tempDate = ((Integer) currentPoint.get(DpKey.ISAMPLE_DATE)).intValue();
        resetDate = new Date(tempDate * 1000L + 1000);
        break;
      default:
        break;
    }
    
    // The computed date is only the dialog's starting value. The date and revision comment sent to
    // the server are read back from the dialog, after dispose.
    ResetMovingChartDialog rmcDialog = new ResetMovingChartDialog(sdp.getParentFrame(), 
      resetDate, SpaceDisplayPanel.getCommentForMovingChartReset(), sdp.isRevisioningEnabled(), false);
    rmcDialog.display();
    rmcDialog.dispose();
    if (!rmcDialog.isOkPressed()) {
      return;
    }
    // When the chart properties ask to reset all MPC charts, every data source on the panel is
    // included, and its ids are read from CH_ID and CKC_ID. Otherwise only the logged-in division
    // is used.
    boolean rmcAll = SpaceDisplayFrame.getChartProperties().isResetAllMPCcharts();
    
    int[] chIds;
    int[] ckcIds;
    if (rmcAll) {
      ISpcDataProvider[] dss = sdp.getDataSources();
      chIds = new int[dss.length];
      ckcIds = new int[dss.length];
      for (int i = 0; i < dss.length; i++) {
        Integer chId = (Integer) dss[i].get(DsKey.CH_ID);
        Integer ckcId = (Integer) dss[i].get(DsKey.CKC_ID);
        chIds[i] = chId.intValue();
        ckcIds[i] = ckcId.intValue();
      }
    } else {
      chIds = new int[] {chartDiv.getChId()};
      ckcIds = new int[] {chartDiv.getCkcId()};
    }
    
    // Perform the action
    try {
      // chIds and ckcIds are parallel: entry i of each names one chart. Their length is passed as
      // a short count.
      SpaceServersWrapper.getAppServer().call_w_reset_date((short) chIds.length,
               chIds, ckcIds, rmcDialog.getResetDate(), rmcDialog.getRevComment(), updatedBy);
      ChDsChangeEvent dsEvent = null;
      if (rmcAll) {   
        ISpcDataProvider[] dss = sdp.getDataSources();
        // Each data source reloads its annotations and fires CHANGE_THIS. Only the last one fires
        // CHANGE_THIS_AND_SYNC_ALL, so the sync runs once after every source is updated. With
        // three sources, indexes 0 and 1 fire CHANGE_THIS and index 2 fires the sync.
        for (int i = 0; i < dss.length; i++) { 
          dss[i].loadChartAnnotations(SpaceServersWrapper.getChartAnnotationsService());
          dsEvent = new ChDsChangeEvent(dss[i], ChDsChangeEvent.ChDsEffectType.CHANGE_THIS, 
              DsEventType.DS_MOVING_CHARTS_RESET);
          // only one of the data sources should set change all sync
          if (i == dss.length - 1) {
            dsEvent = new ChDsChangeEvent(dss[i], ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL, 
                DsEventType.DS_MOVING_CHARTS_RESET);         
          }
          dss[i].fireDataSourceChanged(dsEvent);
        }
      } else {
        // With a single chart, the selected data source fires the sync-all event itself.
        dsProvider.loadChartAnnotations(SpaceServersWrapper.getChartAnnotationsService());
        dsEvent = new ChDsChangeEvent(dsProvider,
            ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL, 
            DsEventType.DS_MOVING_CHARTS_RESET);
        dsProvider.fireDataSourceChanged(dsEvent);
      }
    } catch (UserException ex) {
      // User exceptions are reported with the panel's error code; system exceptions go to the
      // generic handler.
      ServerExceptionHandler.handle(ex, sdp, sdp.getErrorCode());
    } catch (SystemException ex) {
      ServerExceptionHandler.handle(ex, sdp);
    }
  }
}
