/*
 * Adapts the resend view to the chart plugin framework. The constructor builds one
 * ResendSamplesView from the host, port and sender address, and getView always hands out that same
 * instance. Each sample-selection change or chart notification pushes the current plugin context
 * into the view through setData, along with the enabled flag. The flag lives here and is mirrored
 * onto the view. dispose releases the view once.
 */
package com.talriro.space.plugins.resend;

import com.talriro.space.api.ISample;
import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.core.DefaultSpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginContext;
import com.talriro.space.plugins.core.PluginDynamicProperty;

import java.util.List;

import javax.swing.JComponent;

//=================================================================================
/**
 * Main graphical chart plugin interface implementation for the resend samples plugin.
 */
final class ResendSamplesPlugin extends DefaultSpaceChartPlugin {
	// =================================================================================
	// ===== Attributes

	private ResendSamplesView rsdView;
	/**
	 * Starts true, so setData refreshes the view even before the host ever calls setEnabled.
	 */
	private boolean enabled = true;

	ResendSamplesPlugin(String spaceOnlineHost, short spaceOnlinePort, String senderAddress) {
		super();
		// The plugin passes itself so the view can reach the plugin listeners and announce
		// resizes.
		rsdView = new ResendSamplesView(spaceOnlineHost, spaceOnlinePort, senderAddress, this);
	}

	public JComponent getView(ISpaceChartPluginContext pluginCtx) {
		return rsdView;
	}

	public void setEnabled(boolean isEnabled, ISpacePluginContext pluginCtx) {
		this.enabled = isEnabled;
		rsdView.setEnabled(enabled);
	}

	public boolean isEnabled(ISpacePluginContext pluginCtx) {
		return enabled;
	}

	public void sampleSelectionChanged(ISpaceChartPluginContext pluginCtx, ISample selectedSample,
			List<ISample> primarySamples, List<ISample> associatedSamples) {
		// setData ignores the context while disabled, so selections made then are only picked up
		// by a later event once re-enabled.
		rsdView.setData(pluginCtx, enabled);
	}

	public void notificationReceived(List<ChartEvent> chartEvents, ISpaceChartPluginContext pluginCtx) {
		rsdView.setData(pluginCtx, enabled);
	}

	public Object getPropertyValue(PluginDynamicProperty prop) {
		// Only the preferred size is answered, taken live from the view; every other property
		// yields null.
		if (prop == PluginDynamicProperty.PREFERRED_SIZE) {
			return rsdView.getPreferredSize();
		} else {
			return null;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// After the first call rsdView is null, so a repeated dispose skips the view instead of
		// failing.
		if (rsdView != null) {
			rsdView.dispose();
			rsdView = null;
		}
	}
}
