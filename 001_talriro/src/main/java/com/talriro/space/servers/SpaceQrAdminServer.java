/*
 * Holds a client connection to a CORBA server object, narrowed lazily to the QR admin functions
 * interface, and caches the module version list the server reports. The timeout from the server
 * config is stored at construction. It is applied as a relative round-trip timeout policy override
 * when getFunctions first narrows the object. The four version getters share one remote call: the
 * first to run fills all four holders, and later calls return the cached values.
 */
package com.talriro.space.servers;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.DefaultServer;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.QRAdmin.functions;
import com.talriro.server.space.QRAdmin.functionsHelper;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;
import org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE;

/**
 * Class that handles the connection to the Space QR admin server
 */
public final class SpaceQrAdminServer extends DefaultServer
{
   /**
    * CORBA timeouts count in units of 100 nanoseconds, so one second is 10,000,000 units; a 30
    * second timeout becomes 300,000,000.
    */
   private static final long ONE_SECOND = 1000L * 10000L;

   private static Logger log4j = Logger.getLogger(SpaceQrAdminServer.class);

   private functions serverfuncs = null;

   private int secondsTimeout;

   /**
    * -1 marks the version holders as not yet filled; call_x_get_versions checks it before calling
    * the server.
    */
   private final ShortHolder x_modules_tot = new ShortHolder((short) -1);
   private final string_sequenceHolder x_module_name = new string_sequenceHolder();
   private final string_sequenceHolder x_module_version = new string_sequenceHolder();
   private final short_sequenceHolder x_num_submodules = new short_sequenceHolder();

   public SpaceQrAdminServer(ServerConfig aServerConfig)
   {
      super(aServerConfig);
      applyTimeout(aServerConfig.getTimeout());
   }

   public SpaceQrAdminServer(ServerConfig aServerConfig, Properties aOrbParams)
   {
      // Passes an empty ORB argument list but the given ORB properties to the base server.
      super(aServerConfig, new String[0], aOrbParams);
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
         applyTimeout(secondsTimeout);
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
      secondsTimeout = aSecondsTimeout;
      // Only stores the timeout until getFunctions has narrowed and cached the object, which applies it then.
      if (serverfuncs == null)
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
         log4j.debug("Could apply the timeout", aE);
         return;
      }
      // The override returns a new object reference that carries the policy; it is narrowed again
      // and replaces the cached one. If creating the policy fails, the cached object stays without
      // a timeout.
      serverfuncs = functionsHelper.narrow(serverfuncs._set_policy_override(new Policy[]{policy}, SetOverrideType.ADD_OVERRIDE));
   }

   public int getXModulesTot()
   {
      call_x_get_versions();
      return x_modules_tot.value;
   }

   public string_sequenceHolder getXModuleName()
   {
      call_x_get_versions();
      return x_module_name;
   }

   public string_sequenceHolder getXModuleVersion()
   {
      call_x_get_versions();
      return x_module_version;
   }

   public short_sequenceHolder getXNumSubModules()
   {
      call_x_get_versions();
      return x_num_submodules;
   }

   private void call_x_get_versions()
   {
      if (x_modules_tot.value != -1)
         // has been already initialized
         return;

      try
      {
         // If the call throws a UserException the total stays -1, so the next getter asks the
         // server again; the holders are returned as they are.
         getFunctions().x_get_versions(x_modules_tot, x_module_name, x_module_version, x_num_submodules);
      }
      catch (UserException ex)
      {
         log4j.debug("Could not get the version of the server", ex);
      }
   }

}
