/*
 * Builds, for a test, the chart parameters of one channel: it fills a w_guidis_params with the
 * matching definition id and the channel id and wraps it in a w_mpc_params, after giving
 * SODConsumer its static logger.
 */
package com.talriro.space.visualization;

import org.apache.log4j.Logger;

/**
 * Test helper: the parameters the online monitor holds for the chart of a channel, as it gets
 * them with a sample.
 */
public final class MonitoredChart {

	private MonitoredChart() {
	}

	/** The chart parameters of a channel with its default matching definition, in the started monitor. */
	public static w_mpc_params of(int matchDefId, int chId) {
		SODConsumer.logger = Logger.getLogger(SODConsumer.class);
		w_guidis_params p = new w_guidis_params();
		p.def_match_def_id = matchDefId;
		p.ch_id = chId;
		return new w_mpc_params(p, (short) 1);
	}
}
