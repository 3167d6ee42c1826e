package com.talriro.space.core;

import com.talriro.space.search.SpaceSearch;

import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Utility class for serialization routines 
 * (e.g. handling serialization exceptions due to non-existing or modified classes, automatic conversion of old to new ones)
 */
public class SerializationUtils {
	
	private static Logger log4j = Logger.getLogger(SpaceSearch.class);
	
	private static HashMap<String, Class<?>> movedClasses = new HashMap<String, Class<?>>();

	/**
	 * add workaround to automatically map former serialized classes to new ones
	 * @param oldClassName full class name of the old class
	 * @param newClz class
	 * @param log indicates whether to log info or not
	 * @return true in case of success, otherwise false
	 */
	public static boolean addMovedClass(String oldClassName, Class<?> newClz, boolean log) {
		
		// The mapping is recorded even when the injection below fails.
		SerializationUtils.movedClasses.put(oldClassName, newClz);
		
		return SerializationUtils.injectMovedClass(oldClassName, newClz, log);
	}

	/**
	 * inject the given classes into ObjectInputStream type to be able to handle 
	 * properly class name modifications due to refactoring or package moves
	 * @param oldclassName full class name of the old class
	 * @param newClz class
	 * @param log indicates whether to log info or not
	 * @return true in case of success, otherwise false
	 */
	private static boolean injectMovedClass(String oldclassName, Class<?> newClz, boolean log) {
		// Uses reflection to write into the private static primClasses table of ObjectInputStream,
		// so that the class name lookup during deserialization finds newClz under the old name.
		// Any failure, such as a missing field, refused access or a table that rejects put,
		// returns false. It is logged only when log is true.
		Class<?> clz = ObjectInputStream.class;
		try {
			Field fld = clz.getDeclaredField("primClasses");
			fld.setAccessible(true);
			@SuppressWarnings("unchecked")
			HashMap<String, Class<?>> hm = (HashMap<String, Class<?>>)fld.get(null);
			hm.put(oldclassName, newClz);
			return true;
		}
		catch(Exception e) {
			if(log) {
				log4j.info("failed to add conversion "+oldclassName+" ->"+newClz.getName());
			}
		}
		
		return false;
	}
}
