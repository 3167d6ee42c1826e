/*
 * Swing panel that builds a resend or create request from the chart context and sends it. setData
 * stores the context's charts and selected samples, then enableOptions sets the radio buttons, the
 * send label and its permission. Pressing send builds a Request through RequestProvider, wraps it
 * in a RequestInvoker and calls resendSample, which sends it with the first sample's date, sends
 * it as is, or opens a Collector dialog. A result panel below, toggled by the display button,
 * shows the request result, and each layout change is announced to the plugin's listeners as
 * RESIZE.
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

/**
 * Resend samples component GUI
 */
final class ResendSamplesView extends JPanel {
   
    private static final long serialVersionUID = 0L;

    /**
     * SPACE Collector's title
     * "Resend samples to "
     */
    private static final String COLLECTOR_TITLE             = Localizer.localize(ResendSamplesView.class, "ecap.plugin.collector.title",
                                                                                        "Resend samples to ");
    private static final String BT_CREATE_SAMPLE_TXT        = Localizer.localize(ResendSamplesView.class, "bt.create_sample",
                                                              "Create sample...");
    private static final String BT_CLOSE_TXT                = Localizer.localize(ResendSamplesView.class, "bt.close_result", 
                                                                                                                  "Close");
    private static final String BT_CLEAN_TXT                = Localizer.localize(ResendSamplesView.class, "bt.clean_result",
                                                                                                                  "Clean");
    private static final String BT_DISPLAY_TXT              = Localizer.localize(ResendSamplesView.class, "bt.display_result", 
                                                                                                                  "Display");
    private static final String BT_RESEND_TXT               = Localizer.localize(ResendSamplesView.class, "bt.resend", "Resend");
    
    /**
     * Permission object and right checked for every division of the selected samples before the
     * send button is enabled.
     */
    private static final String SPACE_SAMPLE_PERMOBJ        = "SPACE_Sample";
    private static final String RESEND_PERM                 = "Resend";
    private static final int    RESULT_HEIGHT               = 100;
    private static final int    MAX_WIDTH                   = 300;
    
    /**
     * Connection settings and sender address, copied from the plugin and passed unchanged to every
     * RequestProvider.
     */
    private String  spaceOnlineHost;
    private short   spaceOnlinePort;
    private String  senderAddress;
    
    private JRadioButton rbUnchangedOrigDate;
    private JRadioButton rbUnchangedCurrentDate;
    private JRadioButton rbModified;

    private ResultPanel pnRequestResult;
    private JButton                 btSend, btDisplay, btClean;
    
    /**
     * Replaced on each send; the display, clean and modified paths all work on the latest request.
     */
    private Request         request;
    private RequestInvoker  reqInvoker;
    
    private ISpaceChartPluginContext pluginCtx;
    private List<IChart>            charts;
    private List<ISample>          samples;
    
    /**
     * Tracks whether the result panel is open, so the display button toggles between Display and
     * Close.
     */
    private boolean isRequestResultShown = false;
    
    private ISpaceChartPlugin plugin;

    /**
     * Constructor
     */
    ResendSamplesView(String aOnlineHost, short anOnlinePort, String aSenderAddress, ISpaceChartPlugin thePlugin) {
        spaceOnlineHost = aOnlineHost;
        spaceOnlinePort = anOnlinePort;
        senderAddress   = aSenderAddress;
        plugin          = thePlugin;
        
        rbUnchangedOrigDate       = new JRadioButton(ResendOption.UNCHANGED_ORIGINAL_DATE.getName());
        rbUnchangedCurrentDate    = new JRadioButton(ResendOption.UNCHANGED_CURRENT_DATE.getName());
        rbModified                = new JRadioButton(ResendOption.MODIFIED.getName());
        // The group keeps the three options mutually exclusive; resendSample reads which one is
        // selected.
        ButtonGroup rbGroup       = new ButtonGroup();
        rbGroup.add(rbUnchangedOrigDate); 
        rbGroup.add(rbUnchangedCurrentDate); 
        rbGroup.add(rbModified);
        
        JPanel pnOptions = new JPanel();
        pnOptions.setLayout(new BoxLayout(pnOptions, BoxLayout.Y_AXIS));
        pnOptions.add(rbUnchangedOrigDate);
        pnOptions.add(rbUnchangedCurrentDate);
        pnOptions.add(rbModified);
        
        btSend     = new JButton(BT_RESEND_TXT);
        btDisplay  = new JButton(BT_DISPLAY_TXT);
        btClean    = new JButton(BT_CLEAN_TXT);
        
        // Display stays disabled until a first request exists, and Clean is only shown while the
        // result panel is open.
        btDisplay.setEnabled(false);
        btClean.setVisible(false);
        
        // Called before any setData, so samples is still null: the options start disabled with
        // Modified selected and the button reads Create sample.
        enableOptions();
        
        JPanel pnButtons = new JPanel();
        pnButtons.setLayout(new BoxLayout(pnButtons, BoxLayout.X_AXIS));
        pnButtons.add(btSend);
        pnButtons.add(btDisplay);
        pnButtons.add(btClean);

        JPanel pnCentral = new JPanel();
        pnCentral.setLayout(new BorderLayout());
        pnCentral.add(pnOptions, BorderLayout.CENTER);
        pnCentral.add(pnButtons, BorderLayout.SOUTH);

        // request result panel
        pnRequestResult = new ResultPanel(request, new Dimension(MAX_WIDTH, RESULT_HEIGHT), false);
        
        // Options and buttons sit in row 0 without stretching; the result panel takes row 1 and
        // fills the extra space when visible.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;  
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        add(pnCentral, gbc);
        
        gbc.gridx = 0;
        gbc.gridy = 1;  
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        add(pnRequestResult, gbc);
        pnRequestResult.setVisible(false);

        // create request 
        btSend.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {  
                try {                  
                    RequestProvider reqProvider;
                    
                    // With a selection, the request is built from the selected samples. Otherwise
                    // it is built from the context charts, using the first chart's LDS id; with no
                    // chart nothing is sent.
                    if ((samples != null) && (samples.size() > 0)) {
                        reqProvider = new RequestProvider(spaceOnlineHost, spaceOnlinePort, 
                                                                                senderAddress, samples);
                    }
                    else {
                        if ((charts == null) || charts.isEmpty()) {
                            return;
                        }
                        IChart chart = charts.get(0);
                        // Only the first chart supplies the LDS id, while all context charts go
                        // into the request.
                        int ldsId = chart.getLdsId();
                        reqProvider = new RequestProvider(spaceOnlineHost, spaceOnlinePort, 
                                                                                senderAddress, ldsId, charts);
                    }
                    // The result panel and invoker are tied to the new request before
                    // resendSample, which uses both.
                    request = reqProvider.getRequest();
                    pnRequestResult.setRequest(request);
                    btDisplay.setEnabled(true);
                    reqInvoker = new RequestInvoker(request);
                    resendSample();
                }              
                catch (CollectorException ex) {
                    // Collector errors from building the request are shown against the panel's
                    // window instead of being propagated.
                    Window w = SomeUtilities.getParentWindow(ResendSamplesView.this);
                    ex.displayException(w);
                }
            }
        });
        
        // request result display/close
        btDisplay.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {                
                if (pnRequestResult == null) {
                    return;
                }
                
                // Example: a first click sets the label to Close and shows the result panel and
                // Clean; a second click restores Display and hides both.
                if (!isRequestResultShown) {
                    btDisplay.setText(BT_CLOSE_TXT);
                    isRequestResultShown = true;
                }
                else {
                    btDisplay.setText(BT_DISPLAY_TXT);
                    isRequestResultShown = false;
                }
                
                pnRequestResult.setVisible(isRequestResultShown);
                btClean.setVisible(isRequestResultShown);
                revalidate();
                
                // Listeners are told to resize because showing or hiding the result panel changes
                // the preferred size.
                for (ISpaceChartPluginChangeListener listener : plugin.getPluginListeners()) {
                    listener.pluginChanged(plugin, PluginEvent.RESIZE);
                }
            }
        });
        
        // request result clean
        btClean.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clean replaces the result text on the request itself; before the first send
                // there is no request and nothing happens.
                if (request != null) {
                    request.setResult("");
                }
            }
        });
    }
    
    /**
     * Set data to be displayed on this panel.
     */
    void setData(ISpaceChartPluginContext thePluginContext) {
        // Charts and samples are fetched anew from the context on every call, so a later send uses
        // the selection as it is now.
        pluginCtx = thePluginContext;
        charts = pluginCtx.getContextCharts();
        samples = pluginCtx.getSelectedSamples();
        
        enableOptions();
        revalidate();
        
        // The option state and button label may have changed, so listeners get RESIZE here as
        // well.
        for (ISpaceChartPluginChangeListener listener : plugin.getPluginListeners()) {
            listener.pluginChanged(plugin, PluginEvent.RESIZE);
        }
    }
    
    /**
     * Enable options depending on sample selection
     */
    private void enableOptions() {
        // A non-empty selection enables the options and preselects Unchanged, current date with
        // the label Resend; an empty or null selection disables them, selects Modified and labels
        // the button Create sample.
        boolean isEnabled = ((samples != null) && (samples.size() != 0));   
                
        rbUnchangedCurrentDate.setEnabled(isEnabled);
        rbUnchangedOrigDate.setEnabled(isEnabled);
        rbModified.setEnabled(isEnabled);
        btClean.setEnabled(isEnabled);

        if (!isEnabled) {
            rbModified.setSelected(true);
            btSend.setText(BT_CREATE_SAMPLE_TXT);
        }
        else {
            rbUnchangedCurrentDate.setSelected(true);
            btSend.setText(BT_RESEND_TXT);
        }
        
        // permission from client side
        btSend.setEnabled(isPermitted(SPACE_SAMPLE_PERMOBJ, RESEND_PERM));
    }
    
    /**
     * Resend sample according to chosen option
     */
    private void resendSample() {
        // Both direct-send branches pass this window and a fresh StringBuffer to makeCall.
        Window parentWindow = SomeUtilities.getParentWindow(this);

        // The original-date branch takes the date of the first selected sample only; with two
        // samples of different dates, the first one's date is set on the whole request.
        if (rbUnchangedOrigDate.isSelected()) {
            // set date and time
            ISample firstSample = samples.get(0);
            Date requestDate = firstSample.getDate();
            request.setDate(requestDate, false);            
            reqInvoker.makeCall(parentWindow, new StringBuffer());
        }
        else if (rbUnchangedCurrentDate.isSelected()) {
            // set current date time            
            reqInvoker.makeCall(parentWindow, new StringBuffer());
        }
        else {
            // modified
            displayCollector();
        }
    }
    
    /**
     * Display Collector 
     */
    private void displayCollector() {
        // Example title: the localized prefix, then the request's bind string, then " LDS_ID = "
        // and the request's LDS id.
        String title = COLLECTOR_TITLE;
        title = title + request.getBindString() + " LDS_ID = " + request.getLdsId();

        CamDialog d = new CamDialog(SomeUtilities.getParentFrame(this), title, true);
        // The Collector panel works on the same request object that send has just built.
        CollectorPanel pnCollector = new CollectorPanel(request, false, d);
        d.getContentPane().add(pnCollector);      
        d.pack();
        SomeUtilities.centerDialog(d);
        d.setVisible(true); 
    }

    /**
     * Set enabled for all elements of this panel.
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only the radio buttons and the send button follow this flag; display and clean keep
        // their own state.
        rbUnchangedOrigDate.setEnabled(enabled);
        rbUnchangedCurrentDate.setEnabled(enabled);
        rbModified.setEnabled(enabled);
        btSend.setEnabled(enabled);
    }

    /**
     * Check if user has the given permission on all samples.
     * @param permObj permission object
     * @param perm permission
     * @return true if user has the permission on all samples
     */
    private boolean isPermitted(String permObj, String perm) {
        // With no selection or no context there is nothing to check, so the action is permitted.
        if ((samples == null) || (samples.size() == 0) || (pluginCtx == null)) {
            return true;
        }

        List<Long> divMissingPermission = new ArrayList<>();

        // Each division of each sample's charts is checked, and a sample whose division list is
        // null is skipped. Example: divisions 3 and 5 with only 5 denied leave a list holding 5,
        // so the result is false.
        for (ISample smpl : samples) {
            List<Long> divisionIds = pluginCtx.getDivisionIds(smpl.getCharts());

            if (divisionIds == null) {
                continue;
            }

            for (Long divId : divisionIds) {
                if (!isPermitted(permObj, perm, divId.intValue())) {
                    divMissingPermission.add(divId);
                }
            }
        }

        return divMissingPermission.isEmpty();
    }
    
    /**
     * Check if user has the given permission on given division.
     * @param permObj     permission object
     * @param perm        permission
     * @param divisionId  division ID
     * @return true if user is permitted
     */
    private boolean isPermitted (String permObj, String perm, int divisionId) {
        // This overload is only reached from the list version, after pluginCtx was checked for
        // null; the manager is looked up from the context on every call.
        IPermissionManager pm = pluginCtx.getPermissionManager();
        if (!pm.isPermitted(permObj, perm, divisionId, "")) {
            return false;
        }

        return true;
    }
    
    /*
     * @see ResendSamplesPlugin#dispose()
     */
    void dispose() {
        // Components are removed first, then the result panel is detached from its request and
        // disposed, then listeners on every button are removed and all references are cleared.
        removeAll();
        
        if (pnRequestResult != null) {
            pnRequestResult.setRequest(null);
            pnRequestResult.dispose();
            pnRequestResult = null;
        }
        
        SomeUtilities.removeListeners(rbUnchangedOrigDate);
        SomeUtilities.removeListeners(rbUnchangedCurrentDate);
        SomeUtilities.removeListeners(rbModified);
        SomeUtilities.removeListeners(btSend);
        SomeUtilities.removeListeners(btDisplay);
        SomeUtilities.removeListeners(btClean);

        rbUnchangedOrigDate    = null;
        rbUnchangedCurrentDate = null;
        rbModified             = null;
        btDisplay              = null;
        btSend                 = null;
        btClean                = null;
        
        if (charts != null) {
            charts.clear();
            charts = null;
        }
        
        if (samples != null) {
            samples.clear();
            samples = null;
        }
        
        request        = null;
        reqInvoker     = null;
        pluginCtx      = null;
        plugin         = null;
    }

}
