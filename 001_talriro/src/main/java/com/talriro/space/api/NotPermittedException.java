package com.talriro.space.api;

/**
 * Thrown when an action is not permitted by the user associated with the SPACE API session.
 *
 */
public final class NotPermittedException extends SpaceAPIException {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible as long as the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Constructor for an exception without a detail message.
	 */
	public NotPermittedException() {
		// nothing to do
	}
	
	/**
	 * Constructor for an exception with the specified detail <code>message</code>.
	 * @param message - the detail message
	 */
	public NotPermittedException(String message) {
		super(message);
	}

}
