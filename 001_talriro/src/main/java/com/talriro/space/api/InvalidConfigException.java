package com.talriro.space.api;

/**
 * Thrown when a configuration parameter does not match the required criteria.
 * It depends on the SPACE object being modified which requirements will apply.
 */
public final class InvalidConfigException extends SpaceAPIException  {
    /**
     * Constructs a new InvalidConfigException with <code>null</code> 
     * as message detail..
     */
	public InvalidConfigException() {
	}
    /**
     * Constructs a new InvalidConfigException with <code>msg</code>
     * as message detail.
     */
	public InvalidConfigException(String msg) {
		super(msg);
	}
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible for as long as this value
	 * stays unchanged.
	 */
	private static final long serialVersionUID = 0;
}
