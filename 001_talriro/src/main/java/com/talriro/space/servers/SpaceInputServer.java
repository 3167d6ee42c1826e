package com.talriro.space.servers;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.DefaultServer;
import com.talriro.caps.ServerConfig;
import com.talriro.server.space.inputapi.functions;
import com.talriro.server.space.inputapi.functionsHelper;

import org.apache.log4j.Logger;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.SetOverrideType;
import org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE;

public final class SpaceInputServer extends DefaultServer
{
   /**
    * CORBA time values count 100-nanosecond units, so one second is 1000 * 10000 = 10,000,000
    * units. A 30 s timeout becomes 300,000,000.
    */
   private static final long ONE_SECOND = 1000L * 10000L;

   private static Logger log4j = Logger.getLogger(SpaceQrAdminServer.class);

   private functions serverfuncs = null;

   public SpaceInputServer(ServerConfig aServerConfig)
   {
      super(aServerConfig);
      applyTimeout(aServerConfig.getTimeout());
   }

   protected String getRepositoryID()
   {
      return functionsHelper.id();
   }

   public functions getFunctions()
   {
      if (serverfuncs == null)
      {
         serverfuncs = functionsHelper.narrow(getCorbaObject());
      }
      return serverfuncs;
   }

   /**
    * Applies a timeout in seconds on the corba communication, if the server functions are available.
    *
    * @param aSecondsTimeout timeout in seconds
    */
   private void applyTimeout(int aSecondsTimeout)
   {
      // Narrows and caches the object through getFunctions; does nothing if it is unavailable.
      if (getFunctions() == null)
         return;

      ORB orb = CORBAFactory.getInstance().getORB();
      final Any any = orb.create_any();
      any.insert_ulonglong(aSecondsTimeout * ONE_SECOND);

      Policy policy;
      try
      {
         // policy type of the timeout
         policy = orb.create_policy(RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, any);
      }
      catch (PolicyError aE)
      {
         // A rejected policy leaves calls without this timeout, and the failure is only logged at
         // debug level.
         log4j.debug("Could apply the timeout", aE);
         return;
      }
      // ADD_OVERRIDE adds the timeout to the policies already overridden instead of replacing
      // them.
      serverfuncs = functionsHelper.narrow(serverfuncs._set_policy_override(new Policy[]{policy}, SetOverrideType.ADD_OVERRIDE));
   }
}
