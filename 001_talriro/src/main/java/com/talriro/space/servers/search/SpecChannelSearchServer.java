/*
 * Proxy for the SPEC search channel, built like the SPC proxy but bound to the SPEC result set
 * factory. The constructor resolves that factory from a corbaloc URL made of the configured host,
 * masked port and a fixed object key. A search is sent as bytes, the factory returns a stringified
 * reference, and the ORB turns it into a result set. getSearchResult then sets paging, visibility
 * of deleted objects and a column mask, runs the search, deserializes one page and deactivates the
 * set. dispose clears both the ORB and the factory.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.server.space.search.SpecSearchResultSet;
import com.talriro.server.space.search.SpecSearchResultSetFactory;
import com.talriro.server.space.search.SpecSearchResultSetFactoryHelper;
import com.talriro.server.space.search.SpecSearchResultSetHelper;
import com.talriro.space.data.ClassIdentifiers;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.search.SpecSearch;
import com.talriro.utility.Utilities;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

/**
 * This class provides a CORBA connection to the SPEC channel.
 * 
 */
public final class SpecChannelSearchServer extends SearchServer {

  private SpecSearchResultSetFactory factory;

  /**
   * Constructs the proxy.
   * 
   * @param serverConfig
   *          The server configuration.
   * @throws PolicyError
   * @throws InvalidName
   * @throws InvalidPolicies
   */
  public SpecChannelSearchServer( ServerConfig serverConfig )
      throws PolicyError, InvalidName, InvalidPolicies {
    // The timeout override is registered by super before the factory reference is created.
    super(serverConfig.getTimeout());
    // Only the low 16 bits of the port are used, so 65536 becomes 0 and 65535 stays unchanged.
    String specConnectStr = "corbaloc::" + 
      serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF)
      + "/space/search/com.talriro.space.search.server.SpecSearchResultSetFactory";
    org.omg.CORBA.Object specObj = getOrb().string_to_object( specConnectStr );
    factory = SpecSearchResultSetFactoryHelper.narrow( specObj );
  }

  /**
   * Returns an initialized resultset for the specified search.
   * @param serverSearch The search for which to initialize a resultset .
   * @return an initialized resultset. 
   */
  public SearchResultSet getResultSet( SpaceSearch serverSearch ) {
    String rs = factory.createResultSet( serverSearch.toByteArray() );
    org.omg.CORBA.Object obj = getOrb().string_to_object( rs );
    return SpecSearchResultSetHelper.narrow( obj );
  }

  /**
   * Returns the search result.
   * 
   * @param specSearch
   * @return the asociatad data. Null if no data is associated.
   * @throws SearchException 
   */
  public Object[][] getSearchResult( SpecSearch specSearch, boolean isViewDeletedObjects ) throws SearchException {
    if( specSearch == null ) {
      throw new IllegalStateException("specSearch = null" );
    }
    String rs = factory.createResultSet( specSearch.toByteArray() );
    org.omg.CORBA.Object obj = getOrb().string_to_object( rs );
    SpecSearchResultSet resultSet = SpecSearchResultSetHelper.narrow( obj );

    // With Integer.MAX_VALUE as page size, the one getPage call returns all rows of the search.
    resultSet.setPageSize( Integer.MAX_VALUE );
    resultSet.setViewDeleted( isViewDeletedObjects );

    // use default definition
    short[] columns = new short[ ClassIdentifiers.DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION.length + 20 ];

    columns[ 5 ] = 1;
    columns[ 0 ] = 1;
    columns[ 1 ] = 1;

    resultSet.setColumns( columns );
    resultSet.execute( SpaceSearch.SEARCH_USER_ID );
    byte[] serPage = resultSet.getPage();
    Object[][] page = ( Object[][] ) Utilities
        .deserializeFromByteArrayNoEx( serPage );
    // Deactivation follows the page read, so the remote set stays alive until its data has been
    // deserialized.
    resultSet.deactivate( SpaceSearch.SEARCH_USER_ID );
    return page;
  }
  @Override
  public void dispose() {
    super.dispose();
    factory=null;
  }  
}
