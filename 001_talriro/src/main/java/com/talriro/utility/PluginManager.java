/*
 * Resolves a file URL to a folder or a jar and collects the jar files, searching a folder one
 * level deep only. It then builds one class loader over those jars, whose parent is this class's
 * loader. getInstancesAssignableTo lists every top-level class entry in each jar, loads it through
 * that loader without initializing it, and instantiates the public concrete classes of the
 * requested type.
 */
package com.talriro.utility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * Finds the plug-in classes in the jar files of a plug-in folder (or in one jar file) and makes
 * instances of those of a given type.
 */
public class PluginManager
{
	private static Logger log4j = Logger.getLogger(PluginManager.class);

	private final List<File> jars = new ArrayList<File>();
	private final URLClassLoader loader;

	/**
	 * @param pluginPath the URL of the plug-in folder or jar file, e.g. "file:/opt/space/plugins/" or,
	 *        relative to the working directory, "file:plugins/"
	 * @throws MalformedURLException where pluginPath is no file URL
	 */
	public PluginManager(String pluginPath) throws MalformedURLException
	{
		URL url = new URL(pluginPath);
		File f;
		try
		{
			URI uri = url.toURI();
			// a relative file URL (file:plugin_classes/) names a folder of the working directory
			f = uri.isOpaque() ? new File(uri.getSchemeSpecificPart()) : new File(uri);
		}
		catch (URISyntaxException e)
		{
			throw new MalformedURLException(pluginPath + ": " + e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			throw new MalformedURLException(pluginPath + ": " + e.getMessage());
		}
		// A path that is neither a folder nor a file leaves the jar list empty and the loader
		// without URLs, so no instances are found.
		if (f.isDirectory())
		{
			File[] files = f.listFiles();
			if (files != null)
			{
				for (File j : files)
				{
					if (j.isFile() && j.getName().toLowerCase().endsWith(".jar"))
						jars.add(j);
				}
			}
		}
		else if (f.isFile())
			jars.add(f);
		URL[] urls = new URL[jars.size()];
		for (int i = 0; i < urls.length; i++)
			urls[i] = jars.get(i).toURI().toURL();
		loader = new URLClassLoader(urls, PluginManager.class.getClassLoader());
	}

	/**
	 * @param type the type asked for
	 * @return one new instance of each concrete public class in the plug-in jars that is a
	 *         kind of type and has a public constructor without arguments
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getInstancesAssignableTo(Class<?> type)
	{
		List<Object> res = new ArrayList<Object>();
		for (File jar : jars)
		{
			try
			{
				JarFile jf = new JarFile(jar);
				try
				{
					for (Enumeration<JarEntry> en = jf.entries(); en.hasMoreElements();)
					{
						String name = en.nextElement().getName();
						// Entries containing '$' are nested or anonymous classes and are skipped;
						// a path such as a/b/C.class becomes the class name a.b.C.
						if (!name.endsWith(".class") || name.indexOf('$') >= 0)
							continue;
						Object o = instantiate(name.substring(0, name.length() - 6).replace('/', '.'), type);
						if (o != null)
							res.add(o);
					}
				}
				finally
				{
					jf.close();
				}
			}
			catch (IOException e)
			{
				log4j.warn("cannot read plug-in " + jar, e);
			}
		}
		return (List<T>) res;
	}

	private Object instantiate(String className, Class<?> type)
	{
		try
		{
			// initialize=false delays static initializers until newInstance, so classes of other
			// types are never initialized.
			Class<?> c = Class.forName(className, false, loader);
			int m = c.getModifiers();
			if (!type.isAssignableFrom(c) || c.isInterface() || Modifier.isAbstract(m) || !Modifier.isPublic(m))
				return null;
			return c.getConstructor().newInstance();
		}
		catch (NoSuchMethodException e)
		{
			// A class without a public no-argument constructor is skipped without logging; any
			// other failure, including errors thrown by the plug-in, is logged at debug level.
			return null;
		}
		catch (Throwable e)
		{
			log4j.debug("cannot load plug-in class " + className, e);
			return null;
		}
	}
}
