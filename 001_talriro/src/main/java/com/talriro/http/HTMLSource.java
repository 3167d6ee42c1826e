package com.talriro.http;

/**
 * A service of HttpMirror, reached as /services/CLASS_NAME.
 */
public interface HTMLSource
{
	/**
	 * Serves a request; the page answered is set on the client object.
	 * @param clientObj the request
	 * @return 0 where the request was served
	 * @throws Exception where it cannot be served
	 */
	int getHTMLPage(ClientObject clientObj) throws Exception;

	/** @return what the service does */
	String getDescription();
}
