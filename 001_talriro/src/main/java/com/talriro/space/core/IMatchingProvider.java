package com.talriro.space.core;

import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;

import java.util.List;
import java.util.Vector;

/**
 * Interface used when data for MPC selection has to be provided.
 */
public interface IMatchingProvider {
	
	/**
	 * Return the name of this object.
	 * @return The name of this object.
	 */
	public String getName();
	
	/**
	 * Return the user authorization permission adapter for this object.<br>
	 * The WriteAdapter should be used to check the permission for displaying revised samples
	 * or importing samples in this object.
	 * @return The permission adapter for this object.
	 */
	public PermissionAdapter getPermissionAdapter();
	
	/**
	 * Return the parent lds for this object.
	 * @return The parent lds for this object.
	 */
	public DataLDS getParentLds();
	
	/**
	 * Return true if the matching mode is required for this object.
	 * @return True if the matching mode is required for this object, false otherwise.
	 */
	public boolean isMatchingModeRequired();
	
	/**
	 * Return true if the matching mode is allowed for this object.
	 * @return True if the matching mode is allowed for this object, false otherwise.
	 */
	public boolean isMatchingModeAllowed();
	
	/**
	 * Return the complete list of matching keys that can be used for this object.
	 * @return The complete list of matching keys that can be used for this object.
	 */
	public short[] getMatchingKeyIds();
	
	/**
	 * Return the mpc setup for this object.
	 * @return The mpc setup for this object.
	 */
	public MpcChartSetup getMpcSetup();
	
	/**
	 * Return a list of sort align rules for this object.
	 * This list should be changeable.
	 * @return List of SortAlignRule objects.
	 */
	public List<SortAlignRule> getSortAlignRules();
	
	/**
	 * Counterpart of saveDefaultMatchingDefinition; the returned definition is what
	 * getExcludedMatchingCombinations and saveExcludeMatchingCombinations take as input.
	 */
	public DataMatchingDefinition getDefaultMatchingDefinition();
	
	/**
	 * Save the default matching definition.
	 * @param matchingDefinition - The default matching definition.
	 */
	public void saveDefaultMatchingDefinition(DataMatchingDefinition matchingDefinition);
	
	/**
	 * Return the excluded matching combinations.
	 * @param matchingDefinition - The matching definition.
	 * @param matchingKeyIds - The matching key ids.
	 * @param type - The MPC type.
	 * @return The excluded matching combinations.
	 */
	public Vector<Vector<String>> getExcludedMatchingCombinations(DataMatchingDefinition matchingDefinition, 
			int[] matchingKeyIds, DataMPCDef.Type type);
	
	/**
	 * Save the selected excluded matching combinations.
	 * @param excludedComb - The selected excluded matching combinations.
	 * @param matchingDefinition - The user's matching definition
	 */
	public void saveExcludeMatchingCombinations(Vector<Vector<String>> excludedComb,
			DataMatchingDefinition matchingDefinition, int[] matchingKeyIds, DataMPCDef.Type type);

}
