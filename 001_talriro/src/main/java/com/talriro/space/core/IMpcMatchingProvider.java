/*
 * Provider contract for reading and saving excluded matching combinations, each an inner Vector of
 * strings, scoped by a matching definition, an array of key ids and an MPC group type.
 */
package com.talriro.space.core;

import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;

import java.util.Vector;

public interface IMpcMatchingProvider extends IMatchingProvider
{
    public Vector<Vector<String>> getExcludedMatchingCombinations(
            final DataMatchingDefinition matchingDef,
            final int[] keyIds, DataMPCDef.Type mpcGroupType);

    public void saveExcludeMatchingCombinations(
            final Vector<Vector<String>> matchingCombinations,
            final DataMatchingDefinition matchingDef,
            final int[] keyIds, DataMPCDef.Type mpcGroupType);
}
