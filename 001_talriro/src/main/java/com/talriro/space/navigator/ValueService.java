package com.talriro.space.navigator;

import com.talriro.utility.CamVector;

import org.apache.log4j.Logger;

/**
 * The ValueService is a Singleton which propagates all getValueFor(String)
 * requests to its ValueProviders.
 * 
 * All method accessible via the static map are checked for uniqueness.
 * An Error will be thrown if more than one Object is found for any Value.
 *
 */
class ValueService {
    
    /** Logger */
    static Logger                           log4j       = Logger.getLogger(ValueService.class);
    
    /** Collection of ValueProvider */
    static CamVector<ValueProvider>         providers   = new CamVector<ValueProvider>();
    
    /**
     * The static method to let all registered ValueProviders search
     * for the given key.
     *
     * @param key
     * @return the value found, or null if no provider knows the key
     */
    public static Object getValueFor(String key){
        // Every provider is asked, without stopping at the first hit, so a key answered by two
        // providers is caught. With no providers the result is null.
        Object obj = null;
        for (int i = 0; i < providers.size(); i++) {
            ValueProvider pv = providers.get(i);
            Object o = pv.getValueFor(key);
            if(o != null){
                if(obj != null){
                    // This is an Error rather than an Exception, so catch blocks for Exception do
                    // not hide the conflict.
                    throw new Error("Ambiguous provider for value "+key);
                }
                obj = o;
            }
        }
        return obj;
    }
    
    /**
     * Allow add ValueProvider in the list of value providers.
     * @param p	- Value Provider instance
     */
    public static void addProvider(ValueProvider p){
        // Registering the same provider twice keeps a single entry.
        if(!providers.contains(p)){
            providers.addElement(p);
        }
    }
    
    /**
     * @param p, Value Provider to remove from the list of Value Providers
     */
    public static void removeProvider(ValueProvider p){
        providers.removeElement(p);
    }
    
    /**
     * Remove all value providers 
     */
    public static void removeAllProviders(){
        providers.removeAllElements();
    }
    
    /** The value service instance of this class */        
    static ValueService vs = new ValueService();
    
    /**
     * Finalizer to detect Garbage collected ValueService.
     * Should not be triggered
     */
    protected void finalize(){
        log4j.warn("", new Throwable());
    }
}
