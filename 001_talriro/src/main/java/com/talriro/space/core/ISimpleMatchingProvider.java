/*
 * Reads and saves excluded matching combinations, each an inner Vector of strings, keyed only by a
 * matching definition.
 */
package com.talriro.space.core;

import com.talriro.space.data.DataMatchingDefinition;

import java.util.Vector;

public interface ISimpleMatchingProvider extends IMatchingProvider
{
    Vector<Vector<String>> getExcludedMatchingCombinations(final DataMatchingDefinition matchingDef);
    
    void saveExcludeMatchingCombinations(
            final Vector<Vector<String>> matchingCombinations,
            final DataMatchingDefinition matchingDef);
}
