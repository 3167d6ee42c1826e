package com.talriro.space.navigator;

/**
 * The Navigator has many Actions and Dialogs which needs informations from different System/Data objects.
 * The ValueProvider gives to this generic Api method for data gathering.
 *
 */
public interface ValueProvider {	
    
    /**
     * Get Value for a String 'key' 
     * @param key
     * @return Value object corresponding to key
     */
    public abstract Object getValueFor(String key);
}
