/*
 * Builds default properties bundles from source text. scan walks the source folder and reads each
 * .java file as UTF-8; parse collects every matched Localizer call into a map from owner class to
 * sorted key/default pairs; parseSources writes one file per class under the prefix. Owner
 * expressions are resolved against the file's package, imports and declared type names, then
 * turned into binary names so that nested classes get Outer$Inner files.
 */
package com.talriro.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Writes the resource bundles that Localizer reads: finds the calls
 * Localizer.localize...(OWNER, "key", "default" ...) in Java sources and writes, per owner
 * class a.b.C, the file a/b/C.properties with key=default (a/b/C$D.properties for a nested class
 * C.D, as Localizer reads it).
 */
public final class LocalizerParser
{
	private static Logger log4j = Logger.getLogger(LocalizerParser.class);

	/**
	 * The groups are the owner expression, the key literal and the first default literal, which
	 * may follow "new LocalizedMenuText(". Escaped quotes inside the literals are kept and later
	 * undone by unescape.
	 */
	private static final Pattern CALL = Pattern.compile(
		"Localizer\\s*\\.\\s*localize(?:Menu|Button|Key)?\\s*\\(\\s*([\\w.]+?)\\s*,\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*"
			+ "(?:new\\s+LocalizedMenuText\\s*\\(\\s*)?\"((?:[^\"\\\\]|\\\\.)*)\"");

	private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

	private static final Pattern IMPORT = Pattern.compile("^\\s*import\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

	private static final Pattern TYPE = Pattern.compile("\\b(?:class|interface|enum)\\s+(\\w+)");

	private LocalizerParser()
	{
	}

	/**
	 * @param sourceRoot the folder of the Java sources
	 * @param packagePrefix only classes whose name starts with it are written; "" for all
	 * @param targetRoot the folder the .properties files are written to
	 * @param keepExisting true to keep the texts of keys already in a bundle (translated texts),
	 *        false to overwrite them with the defaults of the sources
	 * @return the number of bundles written
	 */
	public static int parseSources(String sourceRoot, String packagePrefix, String targetRoot, boolean keepExisting)
	{
		Map<String, Map<String, String>> bundles = new TreeMap<String, Map<String, String>>();
		scan(new File(sourceRoot), bundles);
		int written = 0;
		for (Map.Entry<String, Map<String, String>> b : bundles.entrySet())
		{
			// A null prefix counts as "", so every class is written; the TreeMap keeps the files
			// in name order.
			if (!b.getKey().startsWith(packagePrefix == null ? "" : packagePrefix))
				continue;
			File f = new File(targetRoot, b.getKey().replace('.', File.separatorChar) + ".properties");
			try
			{
				write(f, b.getValue(), keepExisting);
				written++;
			}
			catch (IOException e)
			{
				log4j.error("cannot write " + f, e);
			}
		}
		return written;
	}

	private static void scan(File dir, Map<String, Map<String, String>> bundles)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files)
		{
			if (f.isDirectory())
				scan(f, bundles);
			else if (f.getName().endsWith(".java"))
			{
				try
				{
					parse(f, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), bundles);
				}
				catch (IOException e)
				{
					log4j.warn("cannot read " + f, e);
				}
			}
		}
	}

	static void parse(File file, String src, Map<String, Map<String, String>> bundles)
	{
		Matcher pm = PACKAGE.matcher(src);
		String pkg = pm.find() ? pm.group(1) + "." : "";
		String self = pkg + file.getName().substring(0, file.getName().length() - 5);
		Map<String, String> imports = new HashMap<String, String>();
		Matcher im = IMPORT.matcher(src);
		while (im.find())
			imports.put(im.group(1).substring(im.group(1).lastIndexOf('.') + 1), im.group(1));
		Set<String> types = new HashSet<String>();
		Matcher tm = TYPE.matcher(src);
		while (tm.find())
			types.add(tm.group(1));
		Matcher m = CALL.matcher(src);
		while (m.find())
		{
			String owner = m.group(1);
			String cls;
			// Any owner not ending in ".class", e.g. this or a variable, is taken as this file's
			// class, named from the file name without ".java".
			if (owner.equals("this") || !owner.endsWith(".class"))
				cls = self;
			else
			{
				String name = owner.substring(0, owner.length() - 6);
				// the first name of Outer.Inner.class is a class of the imports, of this file (nested in
				// its class) or of the package
				int dot = name.indexOf('.');
				String first = dot < 0 ? name : name.substring(0, dot);
				String rest = dot < 0 ? "" : name.substring(dot);
				// The cases are tried in order. A lower-case first name is already qualified
				// ("a.b.C.class" stays a.b.C). An imported name takes its import. A type declared
				// in this file, other than its top-level class, is nested in that class
				// ("Inner.class" in a/b/Outer.java gives a.b.Outer.Inner). Anything else is taken
				// to be in this package.
				if (!Character.isUpperCase(first.charAt(0)))
					cls = name;
				else if (imports.containsKey(first))
					cls = imports.get(first) + rest;
				else if (types.contains(first) && !self.endsWith("." + first) && !self.equals(first))
					cls = self + "." + name;
				else
					cls = pkg + name;
			}
			cls = binaryName(cls);
			Map<String, String> keys = bundles.get(cls);
			if (keys == null)
			{
				keys = new TreeMap<String, String>();
				bundles.put(cls, keys);
			}
			keys.put(unescape(m.group(2)), unescape(m.group(3)));
		}
	}

	/**
	 * @return the name of the class as Localizer reads its bundle: the names after the first
	 *         class name (a.b.Outer.Inner) are nested classes (a.b.Outer$Inner)
	 */
	private static String binaryName(String cls)
	{
		// Skips the lower-case package parts; the first upper-case part is the top-level class,
		// and every dot after it becomes '$'. For example, "a.b.Outer.Inner" gives
		// "a.b.Outer$Inner", and "a.b" stays as it is.
		int i = 0;
		while (i < cls.length() && !Character.isUpperCase(cls.charAt(i)))
		{
			int dot = cls.indexOf('.', i);
			if (dot < 0)
				return cls;
			i = dot + 1;
		}
		int dot = cls.indexOf('.', i);
		return dot < 0 ? cls : cls.substring(0, dot) + cls.substring(dot).replace('.', '$');
	}

	private static void write(File f, Map<String, String> keys, boolean keepExisting) throws IOException
	{
		Properties p = new Properties();
		if (keepExisting && f.isFile())
		{
			InputStream in = new FileInputStream(f);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
		}
		for (Map.Entry<String, String> e : keys.entrySet())
		{
			// With keepExisting, keys already in the file keep their texts and only new keys get
			// the defaults. Keys that are gone from the sources stay in the file only when
			// keepExisting loaded it.
			if (!keepExisting || !p.containsKey(e.getKey()))
				p.setProperty(e.getKey(), e.getValue());
		}
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		try
		{
			p.store(out, null);
		}
		finally
		{
			out.close();
		}
	}

	private static String unescape(String s)
	{
		// Only the escapes \n, \t, \" and \\ are turned back into characters; any other escape
		// stays as written.
		return s.replace("\\n", "\n").replace("\\t", "\t").replace("\\\"", "\"").replace("\\\\", "\\");
	}
}
