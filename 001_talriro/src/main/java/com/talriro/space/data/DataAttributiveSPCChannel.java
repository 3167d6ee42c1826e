/*
 * A variant of the SPC channel that inherits all of its behaviour and changes only its class label
 * and identifier, and reports itself as attributive.
 */
package com.talriro.space.data;

public final class DataAttributiveSPCChannel extends DataSPCChannel {
	
    /**
     * Constructor
     * @param pLabel the label
     */
	public DataAttributiveSPCChannel(String pLabel){
		super(pLabel);
		
	}
	
	public DataAttributiveSPCChannel() {
		super();
		
	}
	
    public String getClassLabel(){
		return ClassIdentifiers.CLASS_DESC_DATA_ATTRIBUTIVE_SPC_CHANNEL;
	}
	
	public String getClassIdent() {
		return("DataAttributiveSPCChannel");
	}
    
    /**
     * Always true here, which is what separates this subclass from its parent channel.
     */
    public boolean isAttributive() {
    	return true;
    }
        
}
