/*
 * Plug-in factory that reads the SPACE Online host and port and a sender address from the
 * attributes passed to init, then passes them into each ResendSamplesPlugin it creates. init has
 * to run before createPluginInstance for the attributes to take effect; otherwise the field
 * defaults are used. The factory keeps the most recently created plugin so that dispose can
 * release it, and it always reports itself as enabled.
 */
package com.talriro.space.plugins.resend;

import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpaceChartPluginFactory;
import com.talriro.space.plugins.core.ISpacePluginSignature;
import com.talriro.utility.HostPort;

import java.util.Map;

import javax.swing.JComponent;

/**
 * Samples resending Chart Room plug-in factory 
 */
public final class ResendSamplesFactory implements ISpaceChartPluginFactory {

    /**
     * Attribute keys read by init; the host-port value is parsed by HostPort.getFromString into
     * separate host and port.
     */
    private static final String SPACE_ONLINE_HOST_PORT = "space.online.host.port";
    private static final String SENDER_ADDRESS         = "sender_address";
    
    private ResendSamplesPlugin rsdPlugin;
    
    private String spaceOnlineHost = "space";
    private short  spaceOnlinePort = 10000;
    private String senderAddress   = "";
    
    /* (non-Javadoc)
     * @see com.talriro.space.plugins.core.ISpaceChartPluginFactory#getSignature()
     */
    @Override
    public ISpacePluginSignature getSignature() {
        return ResendSamplesSignature.SIGNATURE;
    }

    @Override
    public ISpaceChartPlugin createPluginInstance(ISpaceChartPluginContext pluginCtx) {
        // Each call builds a new plugin from the settings as they stand now and keeps it in
        // rsdPlugin for dispose.
        rsdPlugin = new ResendSamplesPlugin(spaceOnlineHost, spaceOnlinePort, senderAddress);
        return rsdPlugin;
    }

    @Override
    public boolean isEnabled(ISpaceChartPluginContext pluginCtx) {
        return true;
    }

    @Override
    public void setEnabled(boolean isEnabled, ISpaceChartPluginContext pluginCtx) {
    }

    @Override
    public JComponent getAboutInfo() {
        return null;
    }

    @Override
    public void init(Map<String, String> attributes) {
        // read attributes
        String hostPort = attributes.get(SPACE_ONLINE_HOST_PORT);
        if (hostPort != null) {
            HostPort hp = HostPort.getFromString(hostPort);
            spaceOnlineHost = hp.getHost();            
            spaceOnlinePort = hp.getPort();
        }    
        
        // A missing attribute is turned into an empty string, so the plugin gets a sender address
        // rather than null.
        senderAddress = attributes.get(SENDER_ADDRESS);
        if (senderAddress == null) {
            senderAddress = "";
        }
    }

    @Override
    public void dispose() {
        if (rsdPlugin != null) {
            rsdPlugin.dispose();
            rsdPlugin = null;
        }
    }

}
