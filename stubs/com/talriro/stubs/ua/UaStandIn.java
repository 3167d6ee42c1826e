/*
 * Stand-in for the UA (user administration) server of the suite, com.talriro.server.ua, which is
 * not part of this project and is not rebuilt. It signs in only the users of the properties file
 * it is started with, and answers their permissions and the divisions from that file.
 */
package com.talriro.stubs.ua;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.ua.functionsPOA;
import com.talriro.space.servers.SpaceServer;
import com.talriro.stubs.StandInServer;

/**
 * The UA server stand-in. Its users file holds:
 * 
 * <pre>
 * user.LOGIN=PASSWORD
 * division.ID=NAME
 * perm.LOGIN=PERMISSION_OBJECT:PERMISSION:DIVISION_ID,...
 * </pre>
 * 
 * Started by {@code java com.talriro.stubs.ua.UaStandIn USERS_FILE [PORT]}; it is reached at
 * "corbaloc::localhost:PORT/ua/functions", by default on the port of {@link SpaceServer#UA}.
 */
public class UaStandIn extends functionsPOA
{
	private static Logger log4j = Logger.getLogger(UaStandIn.class);

	/** login status: logged in */
	static final short LOGIN_OK = 0;
	/** login status: no such user */
	static final short LOGIN_NO_SUCH_USER = 1;
	/** login status: wrong password */
	static final short LOGIN_INVALID_PASSWORD = 2;

	private final TreeMap<String, String> passwords = new TreeMap<String, String>();
	private final TreeMap<Integer, String> divisions = new TreeMap<Integer, String>();
	private final TreeMap<String, List<String[]>> permissions = new TreeMap<String, List<String[]>>();
	private final Set<String> sessions = new HashSet<String>();

	/**
	 * @param users the users, divisions and permissions, as in the users file
	 */
	public UaStandIn(Properties users)
	{
		for (String key : users.stringPropertyNames())
		{
			String value = users.getProperty(key).trim();
			if (key.startsWith("user."))
			{
				passwords.put(key.substring(5), value);
			}
			else if (key.startsWith("division."))
			{
				divisions.put(Integer.valueOf(key.substring(9).trim()), value);
			}
			else if (key.startsWith("perm."))
			{
				List<String[]> perms = new ArrayList<String[]>();
				for (String entry : value.split(","))
				{
					perms.add(entry.trim().split(":"));
				}
				permissions.put(key.substring(5), perms);
			}
		}
	}

	@Override
	public synchronized void i_div(String st_action, ShortHolder anz_division, long_sequenceHolder division_id,
			string_sequenceHolder division_name)
	{
		anz_division.value = (short) divisions.size();
		division_id.value = new int[divisions.size()];
		division_name.value = divisions.values().toArray(new String[0]);
		int i = 0;
		for (Integer id : divisions.keySet())
		{
			division_id.value[i++] = id;
		}
	}

	@Override
	public synchronized void i_user_perm(String userName, ShortHolder count, string_sequenceHolder permObjects,
			string_sequenceHolder perms, long_sequenceHolder divisionIds) throws ApplicationException
	{
		List<String[]> userPerms = permissions.containsKey(userName) && passwords.containsKey(userName)
				? permissions.get(userName) : new ArrayList<String[]>();
		count.value = (short) userPerms.size();
		permObjects.value = new String[count.value];
		perms.value = new String[count.value];
		divisionIds.value = new int[count.value];
		for (int i = 0; i < count.value; i++)
		{
			String[] perm = userPerms.get(i);
			if (perm.length != 3)
			{
				throw error("bad permission of " + userName + ": " + String.join(":", perm));
			}
			permObjects.value[i] = perm[0].trim();
			perms.value[i] = perm[1].trim();
			divisionIds.value[i] = Integer.parseInt(perm[2].trim());
		}
	}

	@Override
	public synchronized void i_users(ShortHolder count, string_sequenceHolder names)
	{
		count.value = (short) passwords.size();
		names.value = passwords.keySet().toArray(new String[0]);
	}

	@Override
	public synchronized void w_login2(String name, String password, String appName, ShortHolder status)
	{
		if (!passwords.containsKey(name))
		{
			status.value = LOGIN_NO_SUCH_USER;
		}
		else if (!passwords.get(name).equals(password))
		{
			status.value = LOGIN_INVALID_PASSWORD;
		}
		else
		{
			status.value = LOGIN_OK;
			sessions.add(name + "\n" + appName);
		}
		log4j.info("login " + name + " (" + appName + "): " + status.value);
	}

	@Override
	public synchronized void w_login_sso(String name, String appName, ShortHolder status)
	{
		status.value = passwords.containsKey(name) ? LOGIN_OK : LOGIN_NO_SUCH_USER;
		if (status.value == LOGIN_OK)
		{
			sessions.add(name + "\n" + appName);
		}
		log4j.info("sso login " + name + " (" + appName + "): " + status.value);
	}

	@Override
	public synchronized void w_logout2(String loginUserName, String appName) throws ApplicationException
	{
		if (!sessions.remove(loginUserName + "\n" + appName))
		{
			throw error(loginUserName + " is not logged in to " + appName);
		}
	}

	private static ApplicationException error(String text)
	{
		return new ApplicationException((short) -1, (short) 0, (short) 1, new String[] {"UA stand-in: " + text});
	}

	/**
	 * Starts the stand-in.
	 * 
	 * @param args the users file, optionally the port
	 * @throws Exception the users file can't be read or the server can't be published
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("usage: UaStandIn USERS_FILE [PORT]");
			System.exit(1);
		}
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(args[0]))
		{
			users.load(in);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : SpaceServer.UA.getDefaultPort();
		StandInServer.publish("ua", new UaStandIn(users), port).run();
	}
}
