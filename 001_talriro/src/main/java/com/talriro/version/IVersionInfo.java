package com.talriro.version;

/**
 * The versions of the modules of a server.
 */
public interface IVersionInfo
{
	/**
	 * @param module the name of the module, e.g. "SPACE"
	 * @return the version of the module
	 * @throws Exception where the server cannot be asked or does not hold the module
	 */
	String getVersionInfo(String module) throws Exception;
}
