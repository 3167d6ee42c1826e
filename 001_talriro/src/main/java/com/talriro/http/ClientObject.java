/*
 * Carries the parameters of one HTTP request to an HTMLSource and its answer back; neither the
 * query nor the page is ever null, since null inputs become empty strings.
 */
package com.talriro.http;

/**
 * One request to an HTMLSource: its parameters in, the page out.
 */
public class ClientObject
{
	/** the parameters of the request, as a=1&amp;b=2 (the query of a GET, the body of a POST) */
	public String queryString;

	private String page = "";

	/**
	 * @param queryString the parameters of the request
	 */
	public ClientObject(String queryString)
	{
		this.queryString = queryString == null ? "" : queryString;
	}

	/** @param html the page answered */
	public void setString(String html)
	{
		page = html == null ? "" : html;
	}

	/** @return the page answered */
	public String getString()
	{
		return page;
	}
}
