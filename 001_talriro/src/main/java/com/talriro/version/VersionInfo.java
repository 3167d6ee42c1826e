/*
 * Reads the module names and versions of a server registered in CapsServerRegistry. It calls the
 * server's public no-argument methods through reflection and takes the value field of each holder
 * they return. getModules() does the lookup and trims the two arrays to a common length, and
 * getVersionInfo() searches that result for one module. Nothing is cached, so every call asks the
 * server again.
 */
package com.talriro.version;

import java.lang.reflect.Method;

import com.talriro.caps.DefaultServer;

/**
 * The versions of the modules of a registered server, read from its x_get_versions call. The
 * servers offer it as getXModulesTot(), getXModuleName() and getXModuleVersion() (holders of
 * string sequences), without a common interface, so the methods are looked up by name.
 */
public class VersionInfo implements IVersionInfo
{
	private final String serverName;

	/**
	 * @param serverName the name the server is registered under in CapsServerRegistry
	 */
	public VersionInfo(String serverName)
	{
		this.serverName = serverName;
	}

	/**
	 * @return the module names and versions of the server, as {names, versions}
	 * @throws Exception where the server is not registered or cannot be asked
	 */
	public String[][] getModules() throws Exception
	{
		DefaultServer server = CapsServerRegistry.getInstance().getServer(serverName);
		if (server == null)
			throw new IllegalStateException("server " + serverName + " is not registered");
		// The count is read as a Number, so any numeric wrapper type is accepted; a negative count
		// means the server sent no versions.
		int tot = ((Number) call(server, "getXModulesTot")).intValue();
		if (tot < 0)
			throw new IllegalStateException("server " + serverName + " sends no versions");
		String[] names = holderValue(call(server, "getXModuleName"));
		String[] versions = holderValue(call(server, "getXModuleVersion"));
		// The result is never longer than the smallest of the count and the two arrays: with a
		// count of 3, five names and four versions, three pairs are copied.
		int n = Math.min(tot, Math.min(names.length, versions.length));
		String[][] res = new String[2][n];
		System.arraycopy(names, 0, res[0], 0, n);
		System.arraycopy(versions, 0, res[1], 0, n);
		return res;
	}

	/** {@inheritDoc} */
	public String getVersionInfo(String module) throws Exception
	{
		String[][] modules = getModules();
		for (int i = 0; i < modules[0].length; i++)
		{
			// Names are trimmed and compared ignoring case, and the first match wins; a null
			// version gives an empty string.
			if (modules[0][i] != null && modules[0][i].trim().equalsIgnoreCase(module))
				return modules[1][i] == null ? "" : modules[1][i].trim();
		}
		throw new IllegalStateException("server " + serverName + " has no module " + module);
	}

	private static Object call(Object target, String method) throws Exception
	{
		Method m = target.getClass().getMethod(method);
		return m.invoke(target);
	}

	private static String[] holderValue(Object holder) throws Exception
	{
		// A null holder value reads as no modules; any other value must be a String array or the
		// cast fails.
		Object v = holder.getClass().getField("value").get(holder);
		return v == null ? new String[0] : (String[]) v;
	}
}
