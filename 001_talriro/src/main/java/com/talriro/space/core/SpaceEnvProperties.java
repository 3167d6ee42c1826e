package com.talriro.space.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Space environment properties handling
 * 
 */
public final class SpaceEnvProperties {

	/** logger */
	private static Logger logger = Logger.getLogger(SpaceEnvProperties.class);

	/** Space Navigator HTTP port property name */
	private static final String SPACE_NAVIGATOR_HTTP_PORT = "SPACE_NAVIGATOR_HTTP_PORT";
	
	/** Delimiter */
	private static final String DELIM = ",";
		
	/**
	 * Gets environment property
	 * @param selectedServer server name
	 *  
	 * @return HTTP port of requested server
	 */
	public static String getHttpPort(String selectedServer) {
		Map<String,String> environmentProperties = System.getenv();
		Set<Map.Entry<String,String>> envPropsSet = environmentProperties.entrySet();
		String httpPropValue = null;
		
		// The variable name is matched ignoring case. The first match in map iteration order wins.
		for(Map.Entry<String,String> entry : envPropsSet){
			
			String propName = entry.getKey();
			
			if(propName.equalsIgnoreCase(SPACE_NAVIGATOR_HTTP_PORT)){
				
				httpPropValue = entry.getValue();
				break;
			}
		}
		
		if ((httpPropValue == null) || (httpPropValue.isEmpty())) { 
			return null;
		}
		
		//Split env. property
		List<String> httpDefinitions = new ArrayList<String>();
		// The value is a comma list of server definitions. StringTokenizer skips empty tokens.
		StringTokenizer stk = new StringTokenizer(httpPropValue,DELIM);
		while (stk.hasMoreElements()) {
			String elem = stk.nextToken();
			httpDefinitions.add(elem);
		}
		
		String logMsg = "Environment Property HTTP port";
		String httpPort = null;
		for(String elem : httpDefinitions){
			
			if (elem == null) { 
				continue;
			}
			
			// Only the first definition whose server name equals selectedServer is used. If none
			// matches, null is returned.
			String serverName = Property.getHttpServerName(elem);
			
			if(!serverName.equals(selectedServer)){
				continue;
			}
			
			httpPort = parseHttpPort(elem);
			if ( (selectedServer != null) && (!selectedServer.isEmpty()) ) {
				logger.info(logMsg +" for "+selectedServer+" = "+httpPort );
			} else {
				logger.info(logMsg +" = "+httpPort );
			}
			
			break;
			
		}
		
		return httpPort;
	} 

	/**
	 * Get HTTP portFrom HTTP definition string
	 * @param httpDefinition HTTP definition string
	 *  
	 * @return HTTP port
	 */
	private static String parseHttpPort(String httpDefinition) {
		 
		if ((httpDefinition == null) || (httpDefinition.isEmpty()))	{
			return null;
		}
		
		// A definition without = is taken as a bare port and must parse as an int, e.g. "8080".
		// With =, the text after the first = is the port, e.g. "srv=8080" gives "8080". That text
		// is not checked to be a number, and a leading = gives null.
		int idx = httpDefinition.indexOf("=");
		
		//If not value is specified, the http port is taken - > index = -1
		if(idx == -1){
			
			try
			{
				Integer.parseInt(httpDefinition);
			} 
			catch (NumberFormatException e)
			{
				return null;
			}
				
			return httpDefinition;
		}
		
		String httpPort = null;
		
		//check, the substring is not starting at the beginning of the string --- must be > 0 
		if(idx > 0){
			httpPort = httpDefinition.substring(idx+1);
		}
				
		return httpPort;
	}
	
}
