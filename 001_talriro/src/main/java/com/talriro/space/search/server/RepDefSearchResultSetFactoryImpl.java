/*
 * Rebuilds a client's flattened byte array into a search, and if it is a RepDefSearch, wraps it in
 * a RepDefSearchResultSet servant on the shared search POA and returns that result set's reference
 * as a string. Data runs from SpaceSearchServer's deserializer through a POA tie, activation and
 * reference creation to the ORB's string form.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.RepDefSearchResultSetFactoryPOA;
import com.talriro.server.space.search.RepDefSearchResultSetPOATie;
import com.talriro.space.search.RepDefSearch;
import com.talriro.space.search.SpaceSearch;

import org.apache.log4j.Logger;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class RepDefSearchResultSetFactoryImpl extends RepDefSearchResultSetFactoryPOA
  {

 /** 
  * handle to log4j logging.
  */
  private static Logger log4j = Logger.getLogger(RepDefSearchResultSetFactoryImpl.class);

  // constructor.
  public RepDefSearchResultSetFactoryImpl()
    {
    }

  /**
   * passes over FLAT object from client as a byte array.
   * reconstructs the search object and creates a result set for it.
   *
   * @param bytes - flat byte representation of RepDefSearch object.
   * @return stringified CORBA object reference of the result set, or null on failure.
   */
  public String createResultSet(byte[] bytes)
    {
    // reconstruct search object.
    SpaceSearch ss = SpaceSearchServer.getSearchFromByteArray(bytes);

    // Any other search type, or bytes that fail to rebuild, skip activation and get null.
    if (ss != null && ss instanceof RepDefSearch)
      {
      // get POA.
      POA searchPoa =  SpaceSearchServer.getSearchPoa();

      // create result set instance.
      RepDefSearchResultSet rdResultSet = new RepDefSearchResultSet((RepDefSearch)ss);

      // Activation has to come before servant_to_reference, and the reference is stored on the
      // result set before its string is returned.
      try 
        {
        // create POA Tie class.
        RepDefSearchResultSetPOATie resultSet = new RepDefSearchResultSetPOATie(rdResultSet,searchPoa);
  
        // activate object on POA.
        searchPoa.activate_object(resultSet);

        // get CORBA object.
        org.omg.CORBA.Object ref = searchPoa.servant_to_reference(resultSet);

        // remember corba object reference.
        rdResultSet.setCorbaObject(ref);

        // stringify corba object.
        return SpaceSearchServer.getOrb().object_to_string(ref);
        } 
      catch (ServantNotActive ex) 
        {
        // POA errors are only logged, so the caller sees null rather than an exception.
        log4j.error("Check servant: ",ex);
        } 
      catch (ServantAlreadyActive ex) 
        {
        log4j.error("Check servant: ",ex);
        } 
      catch (WrongPolicy ex) 
        {
        log4j.error("Check policy: ",ex);
        } 
      }
    // Reached on a failed rebuild, a non-RepDefSearch, or any caught POA exception.
    return null;
    }

  }
