/*
 * Each constant turns a data object, plus an optional selection interval, sample id and history
 * flag, into one follow-up action: selecting it in the navigator panel, loading its chart through
 * a ChartWorker, showing the MPCs of a CKC or query, or doing nothing. Every constant's
 * one-argument doJob forwards to the four-argument form with a null interval, a null sample id and
 * history off. No state is kept between calls.
 */
package com.talriro.chart.spc.workers;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.navigator.MpcCkcManager;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.QueryShowMpc;

import java.util.List;

/**
 * Enumeration defining several possible actions after the creation of a {@link ChartWorker}.
 * 
 */
public enum ActionType {
	
	/**
	 * Only select the data object in Navigator.
	 */
	GO_TO_NAVIGATOR {
		@Override
		public void doJob(DataObject dataObj, SpcSelectionInterval si, Long sampleId, boolean isHistory) {
			NavigatorPanel<?> np = Navigator.getNavigatorPanel();
			// The panel may be null, and then selection is skipped, just as it is for a null
			// object.
			if (dataObj != null && np != null) {
				np.select(dataObj);
			}
		}

		@Override
		public void doJob(DataObject dataObj) {
			doJob(dataObj, null, null, false);
		}
	},
	/**
	 * Display chart after loading in Chart Viewer.
	 */
	DISPLAY_SPC {
		@Override
		public void doJob(DataObject dataObj, SpcSelectionInterval si, Long sampleId, boolean isHistory) {
			// Null or deleted objects return before a worker is created, so no chart load starts
			// for them.
			if (dataObj == null || dataObj.isDeleted()) return;
			ChartWorker chartWorker = new ChartWorker(dataObj, si, sampleId, isHistory);
			// The worker's execute starts the load and this method does not wait for it.
			chartWorker.execute();
		}

		@Override
		public void doJob(DataObject dataObj) {
			doJob(dataObj, null, null, false);
		}
	},
	/**
	 * Show the MPCs of a CKC or query.
	 */
	DISPLAY_MPC {
		@Override
		public void doJob(DataObject dataObj, SpcSelectionInterval si, Long sampleId, boolean isHistory) {
			// Only DataCKC and DataQuery are handled; any other type, including null, falls
			// through without action.
			if (dataObj instanceof DataCKC) {
				DataCKC ckc = (DataCKC)dataObj;
				IMpcManager mpcManager = new MpcCkcManager(ckc);
				List<MpcData> allMpcData = mpcManager.computeAllMpcs();
				// A null or empty MPC list displays nothing.
				if (allMpcData != null && !allMpcData.isEmpty()) {
					mpcManager.display(allMpcData, null);
				}
			} else if (dataObj instanceof DataQuery) {
				DataQuery query = (DataQuery)dataObj;
				QueryShowMpc queryShowMpc = new QueryShowMpc(query);
				// The query's own action handler is reused, with a null event.
				queryShowMpc.actionPerformed(null);
			}
		}

		@Override
		public void doJob(DataObject dataObj) {
			doJob(dataObj, null, null, false);
		}
	},
	/**
	 * Do nothing.
	 */
	CANCEL {
		@Override
		public void doJob(DataObject dataObj, SpcSelectionInterval si, Long sampleId, boolean isHistory) {
			// Do nothing.
		}

		@Override
		public void doJob(DataObject dataObj) {
			doJob(dataObj, null, null, false);
		}
	};
	
	public abstract void doJob(DataObject dataObj, SpcSelectionInterval si, Long sampleId, boolean isHistory);

	public abstract void doJob(DataObject dataObj);
}
