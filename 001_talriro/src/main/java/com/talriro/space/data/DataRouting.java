package com.talriro.space.data;

/** 
 * This class represents a routing.
 */
public final class DataRouting implements Cloneable {
	/** reference to the routing */
	private short routingNr;
	/** the real routing address */
	private String routingAddress;
	
	public DataRouting(short pRoutingNr, String pRoutingAddress) {
		routingAddress = pRoutingAddress;
		routingNr = pRoutingNr;
	}

	/**
	 * Clones this routing.
	 * @return the cloned routing 
	 */
	public Object clone() {
		// The copy shares the address string and number and has no link back to this routing.
		return new DataRouting(this.routingNr, this.routingAddress);
	}

	/**
	 * Gets the real routing address.
	 * @return routing address
	 */
	public String getRoutingAddress() {
		return routingAddress;
	}
	
	/**
	 * Gets the reference to the routing.
	 * @return routing reference
	 */
	public short getRoutingNr() {
		return routingNr;
	}

	/**
	 * Equality and the hash use only the address, so two routings with the same address but
	 * different numbers are equal; a null address makes both throw.
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof DataRouting)) {
			return false;
		}
		
		DataRouting dr = (DataRouting)obj;
		return routingAddress.equals(dr.getRoutingAddress());
	}
	
	public int hashCode() {
		return routingAddress.hashCode();
	}
	
	public String toString() {
		return routingAddress;
	}
}
