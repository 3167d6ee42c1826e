/*
 * Creates and holds the single ORB of the process, set up for the Sun ORB implementation with a
 * portable interceptor initializer. init builds the ORB once under the factory lock; later calls,
 * including getORB, return it and ignore new properties. While the ORB is created,
 * PolicyInitializer registers ProcessPolicyManager as "ORBPolicyManager" and registers itself as
 * the factory of the relative round-trip timeout policy. After creation, PathForwarder turns an
 * unknown object key that reads as a POA path into a forward to that object. The client delegate
 * makes a policy override return the reference unchanged.
 */
package com.talriro.caps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jacorb.orb.policies.RelativeRoundtripTimeoutPolicy;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_POLICY;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA._PolicyManagerLocalBase;
import org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitializer;
import org.omg.PortableInterceptor.PolicyFactory;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import com.sun.corba.se.impl.oa.poa.BadServerIdHandler;
import com.sun.corba.se.impl.orb.ORBImpl;
import com.sun.corba.se.impl.protocol.CorbaClientDelegateImpl;
import com.sun.corba.se.spi.ior.ObjectKey;
import com.sun.corba.se.spi.protocol.ForwardException;

/**
 * Holds the one ORB of the process. It is created on first use with the ORB classes of the suite,
 * the ORB settings of the system properties and those handed to {@link #init(String[], Properties)}.
 * <p>
 * A server is reached by "corbaloc::host:port/KEY", where KEY is the path of the object: the POA
 * names from the root POA and the object id, separated by '/', optionally led by the name of the
 * server (e.g. "space/search/com.talriro.space.search.server.SampleSearchResultSetFactory" for the
 * object "com.talriro...." of the POA "search"), or a name registered with
 * ORB.register_initial_reference. A request for such a path is forwarded to the object.
 * <p>
 * The ORB also holds the initial reference "ORBPolicyManager", which keeps the policy overrides
 * set on it, and creates the relative round-trip timeout policy (type 32). The ORB has no setting
 * that ends a call waiting for its reply, so the timeout is kept but not applied to the calls, and
 * an object's policy override leaves the object as it is.
 */
public final class CORBAFactory
{
	private static Logger log4j = Logger.getLogger(CORBAFactory.class);

	/**
	 * Created eagerly with the class, so getInstance needs no lock; the ORB inside is created
	 * lazily by init.
	 */
	private static final CORBAFactory instance = new CORBAFactory();

	private ORB orb;

	private CORBAFactory()
	{
	}

	/**
	 * @return the factory of the process
	 */
	public static CORBAFactory getInstance()
	{
		return instance;
	}

	/**
	 * @return the ORB of the process, created on first use
	 */
	public synchronized ORB getORB()
	{
		// Goes through init, so whichever caller comes first creates the ORB; in this case with no
		// arguments and no extra properties.
		return init(new String[0], null);
	}

	/**
	 * Creates the ORB of the process with the given arguments and properties, unless it exists
	 * already.
	 * 
	 * @param args ORB arguments
	 * @param orbProperties ORB properties, may be null
	 * @return the ORB of the process
	 */
	public synchronized ORB init(String[] args, Properties orbProperties)
	{
		if (orb != null)
		{
			// Only a non-empty set is worth logging; the existing ORB is returned unchanged either
			// way.
			if (orbProperties != null && !orbProperties.isEmpty())
			{
				log4j.debug("ORB exists already, properties not applied: " + orbProperties);
			}
			return orb;
		}
		Properties props = new Properties();
		props.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
		props.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.se.impl.orb.ORBSingleton");
		// During ORB.init the ORB instantiates every class named by a property with this prefix;
		// the value is unused, hence the empty string. This is what runs
		// PolicyInitializer.pre_init.
		props.setProperty("org.omg.PortableInterceptor.ORBInitializerClass." + PolicyInitializer.class.getName(), "");
		if (orbProperties != null)
		{
			// Put after the defaults, so a caller's property with the same key replaces the ORB
			// class settings above.
			props.putAll(orbProperties);
		}
		orb = ORB.init(args == null ? new String[0] : args, props);
		// The bad server id handler and the client delegate factory are hooks of ORBImpl. If the
		// caller names another ORB class, neither path forwarding nor the override behaviour
		// applies.
		if (orb instanceof ORBImpl)
		{
			final ORBImpl impl = (ORBImpl) orb;
			impl.setBadServerIdHandler(new PathForwarder(impl));
			// The ORB can't apply a timeout, the one policy the clients override on an object:
			// the reference stays as it is instead of failing with NO_IMPLEMENT.
			impl.setClientDelegateFactory(contactInfoList -> new CorbaClientDelegateImpl(impl, contactInfoList)
			{
				@Override
				public org.omg.CORBA.Object set_policy_override(org.omg.CORBA.Object self, Policy[] policies,
						SetOverrideType setAdd)
				{
					return self;
				}
			});
		}
		log4j.debug("ORB created: " + orb.getClass().getName());
		return orb;
	}

	/**
	 * Forwards a request whose object key is no key of this ORB, but the path of an object of one
	 * of its POAs.
	 */
	private static final class PathForwarder implements BadServerIdHandler
	{
		private final ORBImpl orb;

		PathForwarder(ORBImpl orb)
		{
			this.orb = orb;
		}

		@Override
		public void handle(ObjectKey objectKey)
		{
			// The key bytes are read as text in the platform charset, matching getBytes in
			// resolve, and split on '/'. The last element is the object id; the ones before it are
			// POA names.
			String[] path = new String(objectKey.getId().getId()).split("/");
			// with and without the leading server name
			for (int first = 0; first < 2 && first < path.length - 1; first++)
			{
				org.omg.CORBA.Object obj = resolve(path, first);
				if (obj != null)
				{
					// ForwardException makes the ORB answer the request with a forward to obj, so
					// the client repeats it there.
					throw new ForwardException(orb, obj);
				}
			}
			throw new OBJECT_NOT_EXIST("no object " + new String(objectKey.getId().getId()));
		}

		private org.omg.CORBA.Object resolve(String[] path, int first)
		{
			try
			{
				POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
				for (int i = first; i < path.length - 1; i++)
				{
					// With false no adapter activator runs; a missing name throws
					// AdapterNonExistent, which the catch below turns into null.
					poa = poa.find_POA(path[i], false);
				}
				return poa.id_to_reference(path[path.length - 1].getBytes());
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}

	/**
	 * Registers the "ORBPolicyManager" and the factory of the relative round-trip timeout policy
	 * with the ORB as it is created.
	 */
	public static final class PolicyInitializer extends LocalObject implements ORBInitializer, PolicyFactory
	{
		@Override
		public void pre_init(ORBInitInfo info)
		{
			try
			{
				// Runs during ORB.init, so the manager can be resolved as soon as the ORB exists;
				// InvalidName is only logged and the ORB is still created.
				info.register_initial_reference("ORBPolicyManager", new ProcessPolicyManager());
			}
			catch (org.omg.PortableInterceptor.ORBInitInfoPackage.InvalidName e)
			{
				log4j.warn("ORBPolicyManager not registered", e);
			}
			info.register_policy_factory(RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, this);
		}

		@Override
		public void post_init(ORBInitInfo info)
		{
		}

		/**
		 * @return the relative round-trip timeout policy of the value (unsigned long long, in units
		 *         of 100 ns)
		 */
		@Override
		public Policy create_policy(int type, Any value) throws PolicyError
		{
			if (type != RELATIVE_RT_TIMEOUT_POLICY_TYPE.value)
			{
				// This factory is registered for one type only; any other type is refused with the
				// BAD_POLICY reason.
				throw new PolicyError(BAD_POLICY.value);
			}
			return new RelativeRoundtripTimeoutPolicy(value);
		}
	}

	/**
	 * Policy overrides of the process, one per policy type.
	 */
	private static final class ProcessPolicyManager extends _PolicyManagerLocalBase
	{
		/**
		 * Keyed by policy type, so setting a policy replaces the previous one of that type;
		 * insertion order is kept for the full listing.
		 */
		private final Map<Integer, Policy> overrides = new LinkedHashMap<Integer, Policy>();

		@Override
		public synchronized Policy[] get_policy_overrides(int[] types)
		{
			// An empty type list asks for all overrides, in the order their types were first set.
			if (types.length == 0)
			{
				return overrides.values().toArray(new Policy[0]);
			}
			List<Policy> found = new ArrayList<Policy>();
			for (int type : types)
			{
				if (overrides.containsKey(type))
				{
					found.add(overrides.get(type));
				}
			}
			return found.toArray(new Policy[0]);
		}

		@Override
		public synchronized void set_policy_overrides(Policy[] policies, SetOverrideType setAdd)
		{
			// SET_OVERRIDE replaces the whole set; ADD_OVERRIDE keeps the existing entries and
			// replaces only those of the same types.
			if (setAdd.value() == SetOverrideType._SET_OVERRIDE)
			{
				overrides.clear();
			}
			for (Policy policy : policies)
			{
				overrides.put(policy.policy_type(), policy);
			}
		}
	}
}
