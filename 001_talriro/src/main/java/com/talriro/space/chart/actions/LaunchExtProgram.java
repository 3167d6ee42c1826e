package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.LaunchExtProgramProperties;
import com.talriro.space.common.Program;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SampleChartContext;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Action to launch an external program.
 *
 */
public abstract class LaunchExtProgram extends TAction {

	/** The serial version UID */
	private static final long					serialVersionUID	= 0L;

	/** log4j */
	private static final Logger					logger				= Logger.getLogger(LaunchExtProgram.class);

	private SpaceDisplayPanel					sdp;

	/**
	 * This may be null. loadLastLaunchedProgram replaces it, and actionPerformed does nothing
	 * while it is null.
	 */
	private Program								program;

	private LaunchExtProgramProperties			launchProps;

	/**
	 * This is the key under which the last launched program is stored and read.
	 */
	private Integer								ldsId;

	/**
	 * Constructor.
	 *
	 * @param aSdp the SpaceDisplayPanel
	 * @param anLdsId the local site id.
	 * @param aProgram the launch program.
	 * @param aLaunchProps the space application launch properties.
	 * @param mi the menu item
	 * @param ctxMi the contextual menu item
	 * @param ab the toolbar button
	 */
	public LaunchExtProgram( SpaceDisplayPanel aSdp, Integer anLdsId, Program aProgram,
			LaunchExtProgramProperties aLaunchProps, JMenuItem mi, JMenuItem ctxMi, AbstractButton ab ) {
		super( ActionGroup.FILE, ActionsSection.FILE_MISC.name(), mi, ctxMi, ab );

		this.program = aProgram;
		this.launchProps = aLaunchProps;
		this.ldsId = anLdsId;
		this.sdp = aSdp;
	}

	@Override
	public String getName() {
		return Localizer.localize( LaunchExtProgram.class, "lb.launch_external_program",
			"Launch external program" );
	}

	public IActionCategory getCategory() {
		return ActionCategory.MISCELLANEOUS;
	}
	
	public int getOrdinal() {
		return 2;
	}
	
	@Override
	public boolean isEnabled() {
		// Enabled only while a sample is selected. actionPerformed checks again, because the
		// selection can change before it runs.
		return sdp.isAnySampleSelected();
	}

	@Override
	public void actionPerformed( ActionEvent event ) {

		ISpcDataProvider ds = sdp.getSelectedDataSource();
		if ( ds == null ) {
			return;
		}

		SpcSample spcSample = sdp.getCurrentSelectedSample();
		if ( spcSample == null ) {
			return;
		}

		// check if there has been any program selected
		if ( program == null ) {
			return;
		}

		try {
			// make sure we have raw values available
			ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN rav = ds.makeRawValuesAvailable( spcSample );
			// The event is fired only when raw values were actually fetched, so listeners refresh
			// only then.
			if ( rav != ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED ) {
				ChDsChangeEvent dsEvent = new ChDsChangeEvent( ds, DsEventType.DS_RAW_VALUES_MADE_AVAILABLE );
				ds.fireDataSourceChanged( dsEvent );
			}

			// generate the context file
			String fileName = sdp.getContextFileName();
			ISampleChart sampleChart = spcSample.getSampleChart();

			List<ISampleChart> list = new ArrayList<ISampleChart>();
			list.add( sampleChart );
			SampleChartContext sampleChartContext = new SampleChartContext( list, fileName );
			// writeContextFile returns the name of the file it wrote, and that name replaces the
			// panel's one as the program's argument.
			fileName = sampleChartContext.writeContextFile();

			// and launch the program
			if ( program != null ) {
				program.launch( fileName, sdp.getParentFrame() );
			}
		} catch ( UserException ue ) {
			// Any UserException here is shown to the user as a failure to fetch raw values.
			logger.error( "Exception occurred", ue );
			JOptionPane.showMessageDialog( sdp.getParentFrame(), CommonLocalizedTexts.getErrorFetchingRawValues(),
				CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	 * Load last launched program from property file.
	 */
	protected void loadLastLaunchedProgram() {
		// The program is replaced by the stored one for this ldsId. If that yields null, a later
		// launch does nothing.
		program = launchProps.getLastLaunchedProgram( ldsId );
	}
	
	/**
	 * Update last launched program into property file.
	 */
	protected void updateLastLaunchedProgram() {
		launchProps.setLaunchedLastProgram( ldsId, program );		
	}

}
