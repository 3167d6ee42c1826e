package com.talriro.chart.spc.workers;

import com.talriro.space.common.SpcSelectionInterval;

import java.util.List;

/**
 * Interface to be implemented by multiple-select listener instances.
 * 
 */
public interface IMpcManager {

	/**
	 * Each returned MpcData describes one MPC definition with its chart providers.
	 */
	List<MpcData> computeAllMpcs();
	void display(List<MpcData> allMpcsData, SpcSelectionInterval si);
}
