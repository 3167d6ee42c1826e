/*
 * Proxy for the SPC search channel: the constructor resolves a remote result set factory from a
 * corbaloc URL built from the server configuration. Each search is serialized to bytes and passed
 * to that factory, which answers with a stringified object reference. That string is turned back
 * into a reference with the inherited ORB and narrowed to a result set. getResultSet stops at that
 * point, while getSearchResult also configures, executes, reads and deactivates the set in one
 * call. After dispose the factory is null, so no further searches can run.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.search.SPCSearchResultSet;
import com.talriro.server.space.search.SPCSearchResultSetFactory;
import com.talriro.server.space.search.SPCSearchResultSetFactoryHelper;
import com.talriro.server.space.search.SPCSearchResultSetHelper;
import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.data.ClassIdentifiers;
import com.talriro.space.search.ChartSearch;
import com.talriro.space.search.SpaceSearch;
import com.talriro.utility.Utilities;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

/**
 * This class provides a space server connection to the SPC channel.
 * 
 */
public final class SpcChannelSearchServer extends SearchServer {

  private SPCSearchResultSetFactory factory;

  /**
   * Constructs the space server proxy.
   * 
   * @param serverConfig
   *          The server configuration.
   * 
   * @throws PolicyError
   * @throws InvalidName
   * @throws InvalidPolicies
   */
  public SpcChannelSearchServer( ServerConfig serverConfig )
      throws PolicyError, InvalidName, InvalidPolicies {
    // super runs first, so the timeout override is already in place when the factory reference is
    // created.
    super(serverConfig.getTimeout());
    // Masking with 0xFFFF keeps only the low 16 bits of the port: 70000 becomes 4464 and -1
    // becomes 65535.
    String spcConnectStr = "corbaloc::" + 
      serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF)
      + "/space/search/com.talriro.space.search.server.SPCSearchResultSetFactory";
    org.omg.CORBA.Object spcObj = getOrb().string_to_object( spcConnectStr );
    factory = SPCSearchResultSetFactoryHelper.narrow( spcObj );
  }
 
  /**
   * Returns the spc search result set factory.
   * 
   * @return the spc search result set factory
   */
  public SPCSearchResultSetFactory getSpcSearchResultFactory() {
    return factory;
  }

  /**
   * Returns an initialized resultset for the specified search.
   * @param serverSearch The search for which to initialize a resultset .
   * @return an initialized resultset. 
   */
  public SearchResultSet getResultSet( SpaceSearch serverSearch ) {
    String rs = factory.createResultSet( serverSearch.toByteArray() );
    org.omg.CORBA.Object obj = getOrb().string_to_object( rs );
    // The returned set is not configured, executed or deactivated here; that is left to the
    // caller.
    return SPCSearchResultSetHelper.narrow( obj );
  }

  /**
   * Returns the search result.
   * 
   * @param chartSearch
   * @return the asociatad data. Null if no data is associated.
   * @throws SearchException 
   */
  public Object[][] getSearchResult( ChartSearch chartSearch, boolean isViewDeletedObjects ) throws SearchException  {
    if( chartSearch == null ) {
      throw new IllegalStateException("chartSearch = null" );
    }
    String rs = factory.createResultSet( chartSearch.toByteArray() );
    org.omg.CORBA.Object obj = getOrb().string_to_object( rs );
    SPCSearchResultSet resultSet = SPCSearchResultSetHelper.narrow( obj );
    // A page size of Integer.MAX_VALUE lets the single getPage call below return every row.
    resultSet.setPageSize( Integer.MAX_VALUE );
    resultSet.setViewDeleted( isViewDeletedObjects );

    // use default definition
    short[] columns = new short[ ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION.length + 20 + 50 ];

    columns[ 7 ] = 1;
    columns[ 0 ] = 1;
    columns[ 1 ] = 1;

    resultSet.setColumns( columns );
    resultSet.execute( SpaceSearch.SEARCH_USER_ID );
    byte[] serPage = resultSet.getPage();
    Object[][] page = ( Object[][] ) Utilities
        .deserializeFromByteArrayNoEx( serPage );
    // The set is deactivated only after its page has been fetched and deserialized.
    resultSet.deactivate( SpaceSearch.SEARCH_USER_ID );
    
    return page;
  }
  @Override
  public void dispose() {
    super.dispose();
    factory=null;
  } 
}
