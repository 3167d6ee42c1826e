/*
 * Opens a writer on one file and writes name=value lines to it. createWriter picks the file and,
 * once it opens, replaces the stored name with its absolute path. writeProperty is then called on
 * the returned writer, which the caller must close.
 */
package com.talriro.space.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Writes the flat <code>name=value</code> files handed to external programs: the sample context
 * file and the TSG info file. A file name that is null or empty gets a new file in the temporary
 * directory.
 */
public final class WriteUtilities {

    private static Logger log4j = Logger.getLogger(WriteUtilities.class);

    /**
     * Null or blank until a writer opens; after that, the absolute path of the opened file. A
     * second create call therefore reopens and truncates that same file, even one that began as a
     * temporary file.
     */
    private String fileName;

    /**
     * @param aFileName  the name of the file to write, may be null or empty
     */
    public WriteUtilities(String aFileName) {
        this.fileName = aFileName;
    }

    /**
     * @return the full-qualified name of the file once a writer was created, else the given name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Opens the context file for writing, replacing its content.
     *
     * @return the writer, or null if the file could not be opened
     */
    public BufferedWriter createContextWriter() {
        return createWriter("context");
    }

    /**
     * Opens the TSG info file for writing, replacing its content.
     *
     * @return the writer, or null if the file could not be opened
     */
    public BufferedWriter createTsgOutputWriter() {
        return createWriter("tsginfo");
    }

    private BufferedWriter createWriter(String tmpPrefix) {
        try {
            // Blank is tested after trim, so "  " also gets a temporary file such as
            // context123.txt. FileWriter truncates an existing named file.
            File file = (fileName == null || fileName.trim().length() == 0)
                ? File.createTempFile(tmpPrefix, ".txt")
                : new File(fileName);
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            fileName = file.getAbsolutePath();
            return writer;
        } catch (IOException e) {
            // On failure the stored name stays as given, possibly null, and the caller gets null
            // instead of an exception.
            log4j.error("Could not open the file " + fileName, e);
            return null;
        }
    }

    /**
     * Writes one line <code>name=value</code>; a null value is written as an empty string.
     *
     * @param writer  the target
     * @param name    the property name
     * @param value   the property value
     * @throws IOException if writing fails
     */
    public static void writeProperty(BufferedWriter writer, String name, Object value) throws IOException {
        // For name LDS and value 12 the line is LDS=12; newLine ends it with the platform line
        // separator.
        writer.write(name);
        writer.write('=');
        writer.write(value == null ? "" : value.toString());
        writer.newLine();
    }
}
