package com.talriro.space.plugins.adapters;

import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpaceChartPluginFactory;
import com.talriro.space.plugins.core.ISpacePluginSignature;

import javax.swing.JComponent;

/**
 * Each createPluginAdapterInstance call wraps a new plugin from the factory in a new
 * SpaceChartPluginAdapter. A null instance makes that constructor throw IllegalArgumentException.
 */
public class SpaceChartPluginFactoryAdapter implements ISpaceChartPluginFactoryAdaptee {

	// --- Members ---------------------------------------------------
   /** The external implementation to which we adapt. */
	private ISpaceChartPluginFactory spaceChartPluginFactory;

	// --- Class Cycles ----------------------------------------------
	/**
	 * A simple constructor. The argument <code> aSpaceChartPluginFactory</code>
	 * is the real implementation
	 * 
	 * @pre aSpaceChartPluginFactory != null
	 */
	public SpaceChartPluginFactoryAdapter(
			final ISpaceChartPluginFactory aSpaceChartPluginFactory) {

		// Rejects null up front, so every delegating method can call the factory without a check.
		if ( aSpaceChartPluginFactory == null )
			throw new IllegalArgumentException(
					"Could not construct an adapter of a null object!");

		spaceChartPluginFactory = aSpaceChartPluginFactory;
	}

	// --- Services --------------------------------------------------
	/**
	 * @see ISpaceChartPluginFactoryAdaptee#createPluginAdapterInstance(ISpaceChartPluginContext)
	 */
	@Override
	public ISpaceChartPluginAdaptee createPluginAdapterInstance(ISpaceChartPluginContext pluginCtx) {
      // Creates an adapter that has the real implementation as a delegate.
      return new SpaceChartPluginAdapter(
            spaceChartPluginFactory.createPluginInstance( pluginCtx ));
	}

	/**
	 * @see ISpaceChartPluginFactoryAdaptee#getSignature()
	 */
	@Override
	public ISpacePluginSignature getSignature() {
	   // We provide the actual signature of the external implementation 
		return spaceChartPluginFactory.getSignature();
	}

	/**
	 * @see ISpaceChartPluginFactoryAdaptee#getAboutInfo()
	 */
	@Override
	public JComponent getAboutInfo() {
		// A null result makes DisplayAbout build its default about panel from the signature.
		return spaceChartPluginFactory.getAboutInfo();
	}

	/**
	 * @see ISpaceChartPluginFactoryAdaptee#isEnabled(ISpaceChartPluginContext)
	 */
	@Override
	public boolean isEnabled(ISpaceChartPluginContext pluginCtx) {
		// Answers from the factory, not from any plugin instance created by it.
		return spaceChartPluginFactory.isEnabled(pluginCtx);
	}
}
