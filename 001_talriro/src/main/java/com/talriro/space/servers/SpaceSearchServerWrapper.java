/*
 * Builds one client object for each of eight kinds of search server from a single server config
 * and keeps them for the wrapper's lifetime. Callers fetch each server through its getter, which
 * returns the same instance every time, and finish with dispose, which disposes all eight.
 */
package com.talriro.space.servers;

import com.talriro.caps.ServerConfig;
import com.talriro.space.servers.search.CalcSearchServer;
import com.talriro.space.servers.search.HistorySearchServer;
import com.talriro.space.servers.search.MpcSearchServer;
import com.talriro.space.servers.search.QuerySearchServer;
import com.talriro.space.servers.search.RepSearchServer;
import com.talriro.space.servers.search.SampleSearchServer;
import com.talriro.space.servers.search.SpcChannelSearchServer;
import com.talriro.space.servers.search.SpecChannelSearchServer;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

/**
 * Wrapper for the Space search servers.
 */
public final class SpaceSearchServerWrapper
{
   /**
    * All eight fields are set in the constructor and never reassigned, so none is null once a
    * wrapper exists.
    */
   private SpcChannelSearchServer spcChannelSearchServer;
   private SpecChannelSearchServer specChannelSearchServer;
   private MpcSearchServer mpcSearchServer;
   private CalcSearchServer calcSearchServer;
   private RepSearchServer repSearchServer;
   private QuerySearchServer quSearchServer;
   private SampleSearchServer sampleSearchServer;
   private HistorySearchServer histSearchServer;

   /**
    * The servers are created in field order; a PolicyError, InvalidName or InvalidPolicies thrown
    * by any of them propagates, and no wrapper is returned.
    */
   public SpaceSearchServerWrapper(ServerConfig aConfig) throws PolicyError, InvalidName, InvalidPolicies
   {
      spcChannelSearchServer = new SpcChannelSearchServer(aConfig);
      specChannelSearchServer = new SpecChannelSearchServer(aConfig);
      mpcSearchServer = new MpcSearchServer(aConfig);
      calcSearchServer = new CalcSearchServer(aConfig);
      repSearchServer = new RepSearchServer(aConfig);
      quSearchServer = new QuerySearchServer(aConfig);
      sampleSearchServer = new SampleSearchServer(aConfig);
      histSearchServer = new HistorySearchServer(aConfig);
   }

   public SpcChannelSearchServer getSpcChannelSearchServer()
   {
      return spcChannelSearchServer;
   }

   public SpecChannelSearchServer getSpecChannelSearchServer()
   {
      return specChannelSearchServer;
   }

   public MpcSearchServer getMpcSearchServer()
   {
      return mpcSearchServer;
   }

   public CalcSearchServer getCalcSearchServer()
   {
      return calcSearchServer;
   }

   public RepSearchServer getRepSearchServer()
   {
      return repSearchServer;
   }

   public QuerySearchServer getQuSearchServer()
   {
      return quSearchServer;
   }

   public SampleSearchServer getSampleSearchServer()
   {
      return sampleSearchServer;
   }

   public HistorySearchServer getHistSearchServer()
   {
      return histSearchServer;
   }

   /**
    * Disposes in construction order; the fields are not cleared, so the getters still return the
    * same objects after this call.
    */
   public void dispose()
   {
      // dispose all search servers
      spcChannelSearchServer.dispose();
      specChannelSearchServer.dispose();
      mpcSearchServer.dispose();
      calcSearchServer.dispose();
      repSearchServer.dispose();
      quSearchServer.dispose();
      sampleSearchServer.dispose();
      histSearchServer.dispose();
   }
}
