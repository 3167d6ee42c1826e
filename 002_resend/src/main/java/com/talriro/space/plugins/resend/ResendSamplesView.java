/*
 * Builds a Swing panel that resends sample data or creates a new sample from charts. It holds
 * three exclusive resend options, send, display and clean buttons, and a result panel that starts
 * hidden. setData copies the context charts and selected samples, and enableOptions then
 * recomputes option state, the send caption and the permission check from them. The send action
 * builds a request from the samples, or else from the charts. resendSample then either invokes it
 * directly or opens a collector dialog. Display toggles the result panel and notifies plugin
 * listeners of the resize. dispose drops every listener and reference.
 */
package com.talriro.space.plugins.resend;

import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.api.IChart;
import com.talriro.space.api.ISample;
import com.talriro.space.inputclient.CollectorException;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.RequestProvider;
import com.talriro.space.inputclient.gui.CollectorPanel;
import com.talriro.space.inputclient.gui.ResultPanel;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.plugins.core.IPermissionManager;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginChangeListener;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.PluginEvent;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

//=================================================================================
/**
 * View for resending sample meta data to the SPACE Online portal.
 */
final class ResendSamplesView extends JPanel
{
   // =================================================================================
   // ===== Attributes

   private static final long    serialVersionUID           = 0L;
   //I18N
   private static final String  COLLECTOR_TITLE            = Localizer.localize(ResendSamplesView.class, "ecap.plugin.collector.title", "Resend samples to ");
   /**
    * Caption for the send button when no sample is selected, because sending then creates a sample
    * from the charts.
    */
   private static final String  BT_CREATE_SAMPLE_TXT       = Localizer.localize(ResendSamplesView.class, "bt.create_sample", "Create sample...");
   //I18N
   private static final String  BT_CLOSE_TXT                = Localizer.localize(ResendSamplesView.class, "bt.close_result", "Close");
   //I18N
   private static final String  BT_CLEAN_TXT                = Localizer.localize(ResendSamplesView.class, "bt.clean_result", "Clean");
   //I18N
   private static final String  BT_DISPLAY_TXT              = Localizer.localize(ResendSamplesView.class, "bt.display_result", "Display");
	//I18N
   private static final String  BT_RESEND_TXT           = Localizer.localize(ResendSamplesView.class, "bt.resend", "Resend");
   // permission object
   private static final String  SPACE_SAMPLE_PERMOBJ          = "SPACE_Sample";
   /**
    * Checked together with SPACE_SAMPLE_PERMOBJ for every division of the selected samples in
    * isPermitted.
    */
   private static final String  RESEND_PERM                     = "Resend";
   /**
    * Together with MAX_WIDTH this gives the result panel a 300 by 100 preferred size.
    */
   private static final int     RESULT_HEIGHT              = 100;
   private static final int     MAX_WIDTH               = 300;
   
   private String spaceOnlineHost;
   private short spaceOnlinePort;
   private String senderAddress;
   
   private JRadioButton       rbUnchangedOrigDate, rbUnchangedCurrentDate;
   private JRadioButton       rbModified;
   private ResultPanel        pnRequestResult;

   private JButton            btSend, btDisplay, btClean;
   /**
    * Null until the first send. Each send replaces it, and the clean action, resendSample and
    * displayCollector act on the latest one.
    */
   private Request            request;
   private RequestInvoker     reqInvoker;
   private ISpaceChartPluginContext         pluginCtx;
   private List<IChart>                   charts;
   /**
    * Null or empty switches the view into chart-based creation mode, as enableOptions and the send
    * action check.
    */
   private List<ISample>                  samples;
   /**
    * Toggled by the display button, and drives both its caption and the visibility of the result
    * panel and clean button.
    */
   private boolean isRequestResultShown = false;
   private ISpaceChartPlugin plugin;

   // =================================================================================
   // ===== Construction

   /**
    * ctor
    * @param thePlugin 
    */
   ResendSamplesView(String aOnlineHost, short anOnlinePort, String aSenderAddress, ISpaceChartPlugin thePlugin)
   {
      super();
      this.spaceOnlineHost = aOnlineHost;
      this.spaceOnlinePort = anOnlinePort;
      this.senderAddress = aSenderAddress;
      this.plugin = thePlugin;
      
      // create sample from selected charts option
      rbUnchangedOrigDate = new JRadioButton(ResendOption.UNCHANGED_ORIGINAL_DATE.getName());
      // All three options share one ButtonGroup, so at most one is selected. enableOptions then
      // decides which one.
      rbUnchangedCurrentDate = new JRadioButton(ResendOption.UNCHANGED_CURRENT_DATE.getName());
      rbModified = new JRadioButton(ResendOption.MODIFIED.getName());
      ButtonGroup rbGroup = new ButtonGroup();
      rbGroup.add(rbUnchangedOrigDate);
      rbGroup.add(rbUnchangedCurrentDate);
      rbGroup.add(rbModified);
      
      // layout panel A, contains all options
      JPanel pnOptions = new JPanel();
      pnOptions.setLayout(new BoxLayout(pnOptions, BoxLayout.Y_AXIS));
      pnOptions.add(rbUnchangedOrigDate);
      pnOptions.add(rbUnchangedCurrentDate);
      pnOptions.add(rbModified);
      
      // layout panel B, contains all buttons
      btSend = new JButton(BT_RESEND_TXT);
      btDisplay = new JButton(BT_DISPLAY_TXT);
      btClean = new JButton(BT_CLEAN_TXT);
      // Display stays disabled until a request exists, and clean stays hidden until the result is
      // shown.
      btDisplay.setEnabled(false);
      btClean.setVisible(false);
      // samples is still null here, so the options start disabled, Modified is selected, the
      // caption reads "Create sample...", and send is enabled because isPermitted returns true
      // without samples.
      this.enableOptions();
      JPanel pnButtons = new JPanel();
      pnButtons.setLayout(new BoxLayout(pnButtons, BoxLayout.X_AXIS));
      pnButtons.add(btSend);
      pnButtons.add(btDisplay);
      pnButtons.add(btClean);
      
      JPanel pnCentral = new JPanel();
      pnCentral.setLayout(new BorderLayout());
      pnCentral.add(pnOptions, BorderLayout.CENTER);
      pnCentral.add(pnButtons, BorderLayout.SOUTH);
      
      // layout panel C, display request call result
      pnRequestResult = new ResultPanel(request, new Dimension(MAX_WIDTH, RESULT_HEIGHT), false);
      
      // layout for entire block
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      // Row 0 keeps its natural size, while row 1 fills and takes the extra space, so only the
      // result panel grows.
      gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0; gbc.fill = GridBagConstraints.NONE;
      add(pnCentral, gbc);
      gbc.gridx = 0; gbc.gridy = 1; gbc.fill = GridBagConstraints.BOTH; gbc.weightx = 0.5; gbc.weighty = 0.5;
      add(pnRequestResult, gbc);
      // Hidden until the display button is first clicked.
      pnRequestResult.setVisible(false);
      
      // action listener for send request button
      btSend.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            try
            {
            	RequestProvider reqProvider = null;
            	// Selected samples take precedence. Without them the request is built from the
            	// context charts, using the LDS id of the first chart; with no chart nothing
            	// is sent.
            	if (samples != null&& samples.size() > 0){
            		reqProvider = new RequestProvider(spaceOnlineHost, spaceOnlinePort, senderAddress, 
            				samples);
            	}else{
            		if (charts == null || charts.isEmpty()){
            			return;
            		}
            		// Only the first chart supplies the LDS id, but the whole chart list goes into
            		// the request.
            		IChart chart = charts.get(0);
                    int ldsId = chart.getLdsId();	
                 	 reqProvider =  new RequestProvider(spaceOnlineHost, spaceOnlinePort, senderAddress, 
                    		 ldsId,charts);
            	}
            	
               request = reqProvider.getRequest();
  
               // The result panel and display button always follow the newest request; each click
               // also creates a fresh invoker.
               pnRequestResult.setRequest(request);
               btDisplay.setEnabled(true);
               
               reqInvoker = new RequestInvoker(request);
               // The option selected at click time decides what happens to the request.
               resendSample();
            }
            
            catch (CollectorException ex)
            {
               // A CollectorException raised anywhere in this block is shown in a dialog owned by
               // the enclosing window instead of propagating.
               Window w = SomeUtilities.getParentWindow(ResendSamplesView.this);
               ex.displayException(w);
            }
         }
      });
      
      // action listener for show/display request result
      btDisplay.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            // The panel is null after dispose, so the click is then ignored.
            if (pnRequestResult == null)
            {
               return;
            }
            
            // The first click shows the result panel and clean button and switches the caption to
            // "Close"; the second click hides them again.
            if (!isRequestResultShown){
                btDisplay.setText(BT_CLOSE_TXT);
                isRequestResultShown = true;
             }
             else{
                btDisplay.setText(BT_DISPLAY_TXT);
                isRequestResultShown = false;
             }
             
             pnRequestResult.setVisible(isRequestResultShown);
             btClean.setVisible(isRequestResultShown);
             
             revalidate();
             // Show/Hide result may resize the plug-in, so notify the listeners.
             for(ISpaceChartPluginChangeListener listener : plugin.getPluginListeners()){
            	 // Listeners are told after revalidate so they see the new layout size.
            	 listener.pluginChanged(plugin, PluginEvent.RESIZE);
             }
         }
      });
      
      // action listener for clean request button
      btClean.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if (request != null)
            {
               // Empties the stored result text of the current request; before any send there is
               // nothing to clear.
               request.setResult("");
            }
         }
      });
   }

   // =================================================================================
   // ===== Public methods

   /**
    * Set data for the view.
    * @param thePluginContext ISpaceChartPluginContext.
    * @param isEnabled boolean.
    */
   void setData(ISpaceChartPluginContext thePluginContext, boolean isEnabled)
   {
      // While disabled the context is not stored, so charts and samples keep the values from the
      // last enabled call.
      if (!isEnabled){
         return;
      }
      
      pluginCtx = thePluginContext;
      charts = pluginCtx.getContextCharts();
      samples = pluginCtx.getSelectedSamples();
      
      this.enableOptions();
      
      revalidate();
      // calling 'revalidate()' may cause resize of plug-in.
      // Inform the listeners about the plug-in resize.
      for(ISpaceChartPluginChangeListener listener : plugin.getPluginListeners()){
     	 listener.pluginChanged(plugin, PluginEvent.RESIZE);
      }
   }

   // =================================================================================
   // ===== Private methods

   /**
    * Enables options.
    * This function is called when a selection of samples and charts changes.
    */
   private void enableOptions()
   {
	   // True only when at least one sample is selected.
	   boolean isEnabled = samples != null && samples.size() != 0;
	   rbUnchangedCurrentDate.setEnabled(isEnabled);
	   rbUnchangedOrigDate.setEnabled(isEnabled);
	   rbModified.setEnabled(isEnabled);
	   btClean.setEnabled(isEnabled);
	   
	   // With no samples only Modified is possible, so send opens the collector dialog to create a
	   // sample from the charts. With samples the default becomes resending unchanged with the
	   // current date.
	   if (!isEnabled){
		   rbModified.setSelected(true);
           btSend.setText(BT_CREATE_SAMPLE_TXT);
	   }else{
		   rbUnchangedCurrentDate.setSelected(true);
		   btSend.setText(BT_RESEND_TXT);
	   }

       // enable/disable resendable button when have SPACE_Sample Resend permission or not!
	   btSend.setEnabled(isPermitted(SPACE_SAMPLE_PERMOBJ, RESEND_PERM));
   }
   
   private void resendSample(){      
	   
      Window parentWindow = SomeUtilities.getParentWindow( this);
      
      // unchanged original date, found date of sample!
      if(rbUnchangedOrigDate.isSelected()){
    	  // The date comes from the first selected sample alone and is applied to the whole
    	  // request.
    	  ISample firstSample = samples.get(0);
    	  Date requestDate = firstSample.getDate();  
    	  
    	  //pass the date into info
    	  request.setDate(requestDate, false);
    	  
    	  //make a call to space
          reqInvoker.makeCall( parentWindow, new StringBuffer());
    	  
      }      
      else if(rbUnchangedCurrentDate.isSelected()){
         
    	  reqInvoker.makeCall( parentWindow, new StringBuffer());
         
      }
      else{
    	  
    	  // Modified makes no direct call; the collector dialog receives the request so it can be
    	  // edited there.
    	  this.displayCollector();
    	  
      }

   }
   
   /**
    * Display CollectorPanel into a CamDialog
    */
   private void displayCollector(){
	   String title = COLLECTOR_TITLE;
	   // For example, the title becomes "Resend samples to " followed by the bind string, then "
	   // LDS_ID = " and the id.
	   title += "" + request.getBindString() + " LDS_ID = " + request.getLdsId();
	   CamDialog d = new CamDialog(SomeUtilities.getParentFrame( this), title, true );
	   CollectorPanel pnCollector = new CollectorPanel( request, false, d );
	   d.getContentPane().add( pnCollector);
	   d.pack();
	   SomeUtilities.centerDialog( d);
	   d.setVisible( true);
   }
   
   /**
    * Touches only the options and the send and display buttons; clean is left as is. A later
    * enabled setData re-runs enableOptions and overrides the options and send button again.
    */
   @Override
	public void setEnabled(boolean enabled){
	    rbUnchangedOrigDate.setEnabled(enabled);
	    rbUnchangedCurrentDate.setEnabled(enabled);
	    rbModified.setEnabled(enabled);
	    btSend.setEnabled(enabled);
	    btDisplay.setEnabled(enabled);
   }
   
   /**
	 * Check if a user is permitted.
	 * @param permObj Permission object to check.
	 * @param perm Permission to check.
	 * @return true if user has permission, false otherwise.
	 */
	private boolean isPermitted(String permObj, String perm){
		// With no samples or no context there is nothing to check, so chart-based creation is
		// allowed.
		if (samples == null || samples.size() ==0 || pluginCtx == null){
			return true;
		}
		
		// check permissions!
		List<Long> divMissingPermission = new ArrayList<Long>();
		
		for (ISample smpl : samples){
			// Divisions are looked up from each sample's charts; a null result skips that sample.
			List<Long> divisionIds = pluginCtx.getDivisionIds(smpl.getCharts());
			
			if (divisionIds == null){
				continue;
			}
			
			for (Long divId : divisionIds){
				// check permission!
				if (!isPermitted(permObj, perm, divId.intValue())){
					divMissingPermission.add(divId);
				}
			}
		}
		
		return divMissingPermission.isEmpty();
	}
	
	
	/**
	 * Check if a user is permitted for a division.
	 * @param permObj Permission object to check.
	 * @param perm Permission to check.
	 * @param divisionId Division ID to check.
	 * @return true if user has permission, false otherwise.
	 */
	private boolean isPermitted(String permObj, String perm, int divisionId){
		// Asks the context's permission manager, passing an empty string as the final argument.
		IPermissionManager pm = pluginCtx.getPermissionManager();
		if (!pm.isPermitted(permObj, perm, divisionId, "")){
			return false;
		}
		return true;
	}

   /**
    * Dispose view.
    */
   void dispose()
   {
      // Detaches every child component before the fields are released.
      removeAll();
      
      if(pnRequestResult != null){
    	  // Detaches the request from the result panel before disposing of the panel.
    	  pnRequestResult.setRequest(null);
    	  pnRequestResult.dispose();
    	  pnRequestResult = null;
      }

      // Removes the anonymous listeners, which each hold a reference back to this view.
      SomeUtilities.removeListeners(rbUnchangedOrigDate);
      SomeUtilities.removeListeners(rbUnchangedCurrentDate);
      SomeUtilities.removeListeners(rbModified);
      SomeUtilities.removeListeners(btSend);
      SomeUtilities.removeListeners(btDisplay);
      SomeUtilities.removeListeners(btClean);

      rbUnchangedOrigDate = null;
      rbUnchangedCurrentDate = null;
      rbModified = null;
      btDisplay = null;
      btSend = null;
      btClean = null;
      
      // The lists obtained in setData are emptied before their references are dropped.
      if (charts != null)
      {
         charts.clear();
         charts = null;
      }
      if (samples != null)
      {
    	  samples.clear();
    	  samples = null;
      }
      // The plugin drops its reference right after this call, so the view is not used again.
      request = null;
      reqInvoker = null;
      pluginCtx = null;
      plugin = null;
   }
}
