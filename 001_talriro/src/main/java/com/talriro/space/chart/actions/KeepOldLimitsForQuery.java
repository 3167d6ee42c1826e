package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.errcod.ErrorCode;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.nr.NrException;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;

/**
 * Action to <i>keep</i> old limits for SpaceQuery
 */
public final class KeepOldLimitsForQuery extends KeepOldLimits {

	/** The serial version UID */
	private static final long		serialVersionUID	= 0L;

	/**
	 * Constructor
	 * 
	 * @param sdp
	 *            the SpaceDisplayPanel
	 * @param theMenu
	 *            The menu invoked (or null) when called from a toolbar
	 */
	public KeepOldLimitsForQuery( SpaceDisplayPanel sdp, JMenu theMenu ) {
		super( sdp, theMenu );
	}

	/**
	 * Unlike the CKC variant, nothing is stored and no comment is asked for. The original limit
	 * table is shown again and listeners are notified.
	 */
	@Override
	public void actionPerformed( ActionEvent event ) {
		int paramIndex = sdp.getCrtDatasourceIdx();

		// A value of -1 means no data source is current, so the action does nothing.
		if ( paramIndex == -1 ) {
			// no current data source
			return;
		}

		try {
			ISpcDataProvider[] dss = sdp.getDataSources();
			ISpcDataProvider dsProvider = dss[ paramIndex ];

			// now make sure we display the changed data
			dsProvider.setCalculatedData( dsProvider.getOriginalLimitTable(), null );
			ChDsChangeEvent dsEvent = new ChDsChangeEvent( dsProvider, DsEventType.DS_OLD_CONTROL_LIMITS_KEPT );
			dsProvider.fireDataSourceChanged( dsEvent );
		} catch ( NrException ex ) {
			// A failure while restoring the limits is shown as a calculation error and is not
			// rethrown.
			ErrorCode.displayError( CommonLocalizedTexts.getCalculationError(), ex.getMessage(), sdp
				.getParentFrame() );
		}
	}
}
