package com.talriro.space.api;

/**
 * Thrown when the communication with the SPACE server fails.
 */
public final class CommunicationException extends SpaceAPIException {

	/**
	 * Set explicitly so the serialized form does not depend on a computed default id.
	 */
	private static final long serialVersionUID = 0;

	public CommunicationException() {
		super();
	}

	public CommunicationException(String message) {
		super(message);
	}

}
