package com.talriro.space.api;

/**
 * Lives in an LDS folder and owns queries, query groups and query parameters. Each child kind has
 * a get...DefaultConfig method and a create method taking that config type. setConfig takes a
 * change description. delete(cascade) defers removal until the session ends. There is no
 * permanentlyDelete here, unlike on its query groups and query parameters.
 */
public interface IQueryTemplate extends IBookmarkableObject {

	/**
	 * Returns the config of this object
	 * 
	 */
	public QueryTemplateConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Sets the complete received config on the server
	 */

	public void setConfig(QueryTemplateConfig config, String changeDescription) throws CommunicationException,
			ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Returns the parent LDS folder of this Query Template.
	 * 
	 */
	public ILDSFolder getParent();

	/**
	 * Gets all queries of this query template.
	 * 
	 */
	public IQuery[] getAllQueries() throws CommunicationException, ServerException;

	/**
	 * Gets all query groups of this query template.
	 * 
	 */
	public IQueryGroup[] getAllQueryGroups() throws CommunicationException, ServerException;

	/**
	 * Gets all query parameters of this query template.
	 * 
	 */
	public IQueryParameter[] getAllQueryParameters() throws CommunicationException, ServerException;

	/**
	 * Creates a query in this query template.
	 * 
	 */
	public IQuery createQuery(QueryConfig config) throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException;

	/**
	 * Gets a query config
	 * 
	 */
	public QueryConfig getQueryDefaultConfig() throws CommunicationException, ServerException;

	/**
	 * Creates a query group in this query template.
	 * 
	 */
	public IQueryGroup createQueryGroup(QueryGroupConfig config) throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException;

	/**
	 * Gets a query group config
	 * 
	 */
	public QueryGroupConfig getQueryGroupDefaultConfig() throws CommunicationException, ServerException;

	/**
	 * Create a query parameter in this query template.
	 */
	public IQueryParameter createQueryParameter(QueryParameterConfig config) throws CommunicationException,
			ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Gets a query parameter config.
	 */
	public QueryParameterConfig getQueryParameterDefaultConfig() throws CommunicationException, ServerException;

	/**
	 * Marks this query template to be deleted later (as soon as the user terminates his SPACE session)
	 */
	public short delete(boolean cascade) throws CommunicationException, ServerException, NotPermittedException;
}
