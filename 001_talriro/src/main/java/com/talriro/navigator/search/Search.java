/*
 * Abstract holder for the conditions selected in a search. Cloning copies the array and clones
 * each condition, so a cloned search can change its conditions without affecting the original.
 */
package com.talriro.navigator.search;

import java.io.Serializable;

/**
 * <code>Search</code> objects keep the selected conditions of a search.
 */

public abstract class Search implements Cloneable, Serializable {
	// for serialization/marshalling
	static final long serialVersionUID = 6099783133391302349L;

    /**
     * Conditions of this search.
     */
    protected Condition[] selectedConditions;

	public Search clone()
    {
    	try{
        	Search search = (Search)super.clone();
			if(selectedConditions!=null){
				search.selectedConditions = new Condition[selectedConditions.length];
				for(int i=0; i<search.selectedConditions.length; i++){
					// Each element goes through Condition.clone, which is shallow, so the cloned
					// conditions still share their custom property tables.
					search.selectedConditions[i] = (Condition)selectedConditions[i].clone();
				}
			}
			return  search;
        } catch(CloneNotSupportedException ex){
        	throw new RuntimeException("The clone for search object could not be realized.");
        }
    }

    public Condition[] getSelectedConditions()
    {
    	return selectedConditions;
    }
    
    public void setSelectedConditions(Condition[] conditions)
    {
    	selectedConditions = conditions;
    }
}
