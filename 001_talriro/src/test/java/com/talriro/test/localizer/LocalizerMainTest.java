/*
 * Writes one Java source under java/a/b in a temporary folder and runs LocalizerMain there in a
 * separate JVM with the test class path. It then reads the bundles it produced: the key of the
 * outer class lands in C.properties, and the key of the doubly nested enum lands in
 * C$Folder$Kind.properties.
 */
package com.talriro.test.localizer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * LocalizerMain, started in a source folder, writes the resource bundles of the sources under
 * "java" into "resources", those of nested classes in their package.
 */
public class LocalizerMainTest
{
	@Test
	public void bundlesOfTheSourcesAreWrittenBesideThem() throws Exception
	{
		File dir = Files.createTempDirectory("localizer").toFile();
		File src = new File(dir, "java/a/b");
		src.mkdirs();
		Files.write(new File(src, "C.java").toPath(), ("package a.b;\nclass C {\n String t = Localizer.localize(this, "
				+ "\"label.name\", \"Name\");\n static class Folder {\n  enum Kind {\n   LDS(Localizer.localize(Folder.Kind.class, \"label.kind\", \"Kind\"));\n  }\n }\n}\n")
				.getBytes("UTF-8"));

		// The working directory is the temporary folder, so "java" and "resources" resolve inside
		// it; inheritIO shows the child's output in the test log.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), LocalizerMain.class.getName()).directory(dir).inheritIO().start();
		// A non-zero exit code fails the test before any bundle is read.
		assertEquals(0, p.waitFor());

		Properties bundle = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, "resources/a/b/C.properties")))
		{
			bundle.load(in);
		}
		assertEquals("Name", bundle.getProperty("label.name"));
		// a class nested in a nested class, in its package, under the name Localizer reads
		try (InputStream in = new FileInputStream(new File(dir, "resources/a/b/C$Folder$Kind.properties")))
		{
			// The same Properties object is loaded again, so label.name from the first file stays;
			// only label.kind proves that the second file exists.
			bundle.load(in);
		}
		assertEquals("Kind", bundle.getProperty("label.kind"));
	}
}
