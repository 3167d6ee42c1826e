package com.talriro.space.statcalc;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Copies files through a byte stream pair. lastError is reset at the start of every single-file
 * copy, so after a list copy it reflects only the last file attempted.
 */
public class FileCopy {

  private static Logger log4j = Logger.getLogger(FileCopy.class);

  /**
   * If file is already existing, it will be overwritten.
   */
  public static final int OVERWRITE = 0;

  /**
   * If file is already existing, no copy will be performed and <code>SUCCESS</code> is
   * returned.
   */
  public static final int SKIP_EXISTING = 1;

  /**
   * If file is already existing, no copy will be performed and an error (
   * <code>INCOMPLETE</code>) will be returned. This is useful if errors <b>should not</b> be
   * ignored (i.e. <code>CONTINUE</code>) and if existing files <b>should not</b> be skipped (i.
   * e. <code>SKIP_EXISTING</code>).
   */
  public static final int ERROR_WHEN_EXISTING = 2;

  /**
   * Result will be <code>SUCCESS</code> when all files successfully copied.
   */
  public static final int SUCCESS = 3;

  /**
   * Result will be <code>INCOMPLETE</code> if one or more files could not be copied. This means, an
   * I/O or file not found exception has occured and / or one of the files is already existing and
   * <code>ERROR_WHEN_EXISTING</code> is selected.
   */
  public static final int INCOMPLETE = 4;

  /**
   * At least one file not found exception occured.
   */
  public static final int FILE_NOT_FOUND = 5;

  /**
   * At least one I/O exception has occured.
   */
  public static final int IO_ERROR = 6;

  /**
   * At least one file within the list of files to copy already exists at the destination
   * directory.
   */
  public static final int FILE_EXISTS = 7;

  /**
   * Continue copy even if errors occur.
   */
  public static final int CONTINUE = 8;

  /**
   * Stop copy immediately when errors occur.
   */
  public static final int STOP = 9;

  /**
   * Destination directory could not be created.
   */
  public static final int DIRECTORY_CREATE_ERROR = 10;

  /**
   * Shows the Last occurred error.
   */
  private int lastError = SUCCESS;

  /**
   * The mode in which the program was to performed
   */
  private int errorMode = CONTINUE;

  /**
   * The Overwrite mode
   */
  private int ovrMode = OVERWRITE;

  /**
   * gets the Last occurred error.
   * 
   * @return The error
   */
  public int getLastError() {
    return this.lastError;
  }

  /**
   * Sets the Mode in which the program has to run
   * 
   * @param mode
   */
  public void setErrorMode(int mode) {
    this.errorMode = mode;
  }

  /**
   * Sets the overwrite mode.
   * 
   * @param mode
   */
  public void setOverwriteMode(int mode) {
    this.ovrMode = mode;
  }

  /**
   * This copys files from the <code>List</code> of files to a destinationDirectory. Sets the
   * lastError also.
   * 
   * @param files
   *          List in which the files are present.
   * @param destDir
   *          the directory, where the files are copied to.
   * @return the result <code>SUCCESS</code>,<code>INCOMPLETE</code>
   */
  public int copy(Vector<File> files, File destDir) {
    // The size is taken before the loop because successful files are removed from the vector. When
    // the method returns, the vector holds only the failed files, plus the untried ones under
    // STOP.
    int x = files.size();

    // overall-result of copy
    int retVal = SUCCESS;

    // the next file to be copied is always on top of the stack
    // if not successful, the next file is moved up one posiotion
    int nextFile = 0;

    lastError = SUCCESS;
    for (int i = 0; i < x; i++) {
      // get file at topmost (first) postion
      File f = files.elementAt(nextFile);

      // do copy of single file
      int result = copy(f, destDir);

      if (result == SUCCESS) {
        // file copied successfully
        // remove file from list, next file automatically is number 1 (next)
        // do not change index of next file
        files.removeElementAt(nextFile);
      } else {
        // copy of single file not successful, should we stop?
        if (this.errorMode == STOP) {
          // yes, return immediately
          return INCOMPLETE;
        }
        // no, continue with next file
        // but remember that the overall result will not be successful
        retVal = INCOMPLETE;

        // footnote: just increase index of next file here
        // file to be copied next is always number 1
        nextFile++;

      }
    }
    return retVal;
  }

  /**
   * This copys files from the <code>List</code> of files to the <code>List</code> of corresponding
   * Directories. Sets the lastError also.
   * 
   * @param files
   *          List in which the files are present.
   * @param destDirs
   *          List in which the directories to copy are present.
   * @return the result <code>SUCCESS</code>,<code>INCOMPLETE</code>
   */
  public int copy(Vector<File> files, Vector<File> destDirs) {
    // destDirs must be at least as long as files. Each pair is removed together, so the two
    // vectors stay index-aligned.
    int x = files.size();

    // overall-result of copy
    int retVal = SUCCESS;

    // the next file to be copied is always on top of the stack
    // if not successful, the next file is moved up one posiotion
    int nextFile = 0;

    lastError = SUCCESS;
    for (int i = 0; i < x; i++) {
      // get file at topmost (first) postion
      File f = files.get(nextFile);
      // destination directory is at same postion in vector,
      // on top of the stack at postion zero
      File d = destDirs.get(nextFile);

      // do copy of single file
      int result = copy(f, d);

      if (result == SUCCESS) {
        // file copied successfully
        // remove file from list, next file automatically is number 1 (next)
        // do not change index of next file
        files.removeElementAt(nextFile);
        destDirs.removeElementAt(nextFile);
      } else {
        // copy of single file not successfull, should we stop?
        if (this.errorMode == STOP) {
          // yes, return immediatly
          return INCOMPLETE;
        }
        // no, continue with next file
        // but remember, that the overall result will not be successful
        retVal = INCOMPLETE;

        // footnote: just increase index of next file here
        // file to be copied next is always number 1
        nextFile++;

      }
    }
    return retVal;
  }

  /**
   * This copys one file to a destinationDirectory. Sets the lastError also.
   * 
   * @param src
   *          File that should be copied.
   * @param destDir
   *          the directory, where the files are copied to.
   * @return the result <code>SUCCESS</code>,<code>INCOMPLETE</code>,<code>DIRECTORY_CREATE_ERROR</code>
   */
  public int copy(File src, File destDir) {
    this.lastError = SUCCESS;
    FileOutputStream fw = null;
    FileInputStream fr = null;
    try {
      // create new file with same name in destination directory
      File aFile = new File(destDir.getPath(), src.getName());
      if (aFile.exists()) {
        if (this.ovrMode != OVERWRITE) {
          if (this.lastError == SUCCESS) {
            this.lastError = FILE_EXISTS;
          }

          // A skipped file counts as SUCCESS, so the list copy removes it as if it had been
          // copied. lastError still shows FILE_EXISTS.
          if (this.ovrMode == SKIP_EXISTING) {
            // skip
            return SUCCESS;
          } else
          if (this.ovrMode == ERROR_WHEN_EXISTING) {
            // error
            return INCOMPLETE;
          }
        }
      }
      if (!destDir.exists()) {
        if (!destDir.mkdirs()) {
          // The list copy treats this as a failure, but lastError stays SUCCESS.
          return DIRECTORY_CREATE_ERROR;
        }
      }

      File dest = new File(destDir.getPath(), src.getName());
      if (log4j.isDebugEnabled()) {
        StringBuffer dbgMsg = new StringBuffer();
        dbgMsg.append("Copy file\nSource file : ");
        dbgMsg.append(src.toString());
        dbgMsg.append("\nDestination directory : ");
        dbgMsg.append(destDir.toString());
        dbgMsg.append("\n");
        log4j.debug(dbgMsg.toString());
      }
      // The content is copied as raw bytes, without any charset conversion.
      fr = new FileInputStream(src);
      fw = new FileOutputStream(dest);
      // do not copy the whole file but more than one character at a time
      long s = src.length();
      // The buffer is the file length capped at 32000 bytes. A 100000-byte file reads in chunks of
      // at most 32000. An empty file gets a zero-length buffer, skips the loop and yields an empty
      // destination file.
      int blen = (int) ((s > 32000L) ? 32000L : s);
      byte[] buff = new byte[blen];

      while (s > 0) {
        blen = (int) ((s > 32000L) ? 32000L : s);
        if (log4j.isDebugEnabled()) {
          StringBuffer dbgMsg = new StringBuffer();
          dbgMsg.append("Copy ");
          dbgMsg.append(blen + "");
          dbgMsg.append("byte\n");
          log4j.debug(dbgMsg.toString());
        }
        blen = fr.read(buff, 0, blen);
        // stop at end of stream
        if (blen < 0) {
          break;
        }
        fw.write(buff, 0, blen);
        s -= blen;
      }
      fw.close();
    } catch (FileNotFoundException fnfe) {
      if (this.lastError == SUCCESS) {
        this.lastError = FILE_NOT_FOUND;
      }
      return INCOMPLETE;
    } catch (IOException ioe) {
      if (this.lastError == SUCCESS) {
        this.lastError = IO_ERROR;
      }
      return INCOMPLETE;
    } finally {
      // Always close the files:
      closeIt(fr);
      // Both streams are closed on every path, including early returns. The writer is already
      // closed after a complete copy, where a failed close yields IO_ERROR; here a failed close is
      // only logged and does not change the result.
      closeIt(fw);
    }
    return SUCCESS;
  }

  private static void closeIt(Closeable cl) {
    if (cl == null) {
      return;
    }
    try {
      cl.close();
    } catch (IOException e) {
      log4j.warn("", e);
    }
  }
}
