package com.talriro.space.inputapi;

import com.talriro.caps.IServerPoolCall;
import com.talriro.caps.PoolBusyTimeoutException;
import com.talriro.caps.PoolDeadException;
import com.talriro.caps.ServerPool;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.server.space.inputapi.functions;
import com.talriro.server.space.inputapi.functionsHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * This class acts as a service to flag samples.
 * It offers a service that stores those datasource samples into the space, which
 * were rejected by the datasource.
 * The samples are stored to a “flag file”.
 *
 * A flag file must contain on each line one sample
 */
public final class FlagHelper {
	// only used for Log4j
	private static Logger log4j = Logger.getLogger(FlagHelper.class);

	/**
	 * Characters allowed in the leading sample id of a text flag line. A run such as "12-3" passes
	 * this scan but fails Long.parseLong, so the line is logged as invalid and skipped.
	 */
	private static final String NUMBER_CHARS= "-0123456789";

	private static final String COMMENT_NULL_OR_EMPTY = "comment cannot be null or empty";
	private static final String EMPTY = "";
	private static final String Y = "Y";
	private static final String N = "N";

	private static final String EXT_FLAG = ".flag";
	private static final String EXT_FLAG2 = ".flag2";
	/**
	 * Numbers the watchdog thread names in creation order, one thread per instance.
	 */
	static int watchDogThreadCnt = 0;
	static FlagFileFilter fileFilter = new FlagFileFilter();

	/**
	 * Name prefix for new flag files; File.createTempFile appends a unique random part, so two
	 * files written on the same day never collide.
	 */
	private static SimpleDateFormat prefix = new SimpleDateFormat("yyyy_MM_dd_");
	private static SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss SSS ");

	// timeout taken over by each new instance
	private static int nextTimeout = 100;
	/**
	 * Puts pending files oldest first by modification time, so samples are flagged in the order
	 * the files were written.
	 */
	static FileDateComparator comparator = new FileDateComparator();

	private WatchDogThread watchdog;
	private ServerPool flagServerPool;
	File flagFilesDir;
	int sleepMillis;
	private int groupSampleCount = 5;
	private PrintStream output;
	private Logger logger;

	/**
	 * Copied once at construction, so setTimeout only affects instances created after it is
	 * called.
	 */
	private int timeout = nextTimeout; // timeout used for the server pool calls of this instance
	boolean pause;

	public FlagHelper(String flagFileDirectory, ServerPool serverPool, int sampleCount, int sleepTime) {
		// The directory must already exist and the pool must not be null; both are checked before
		// the watchdog thread starts.
		flagFilesDir = new File(flagFileDirectory);
		if (! flagFilesDir.isDirectory())
			throw new IllegalArgumentException("directory " + flagFileDirectory + " does not exists");

		if (serverPool == null)
			throw new IllegalArgumentException("serverPool parameter is null");
		flagServerPool = serverPool;

		// Raised to at least 1 so the "% groupSampleCount" in flagOut can never divide by zero.
		if (sampleCount < 1)
			sampleCount = 1;
		groupSampleCount = sampleCount;
		// sleepTime is given in seconds, so 30 becomes a 30000 ms wait between idle scans. A value
		// of 0 makes wait(0) block until the thread is notified.
		sleepMillis = sleepTime*1000;

		watchdog = new WatchDogThread();
		// Daemon thread, so its endless polling loop does not keep the JVM alive.
		watchdog.setDaemon(true);
		watchdog.start();
	}

	public FlagHelper(String flagFileDirectory, ServerPool serverPool, int sampleCount, int sleepTime, PrintStream os) {
		this(flagFileDirectory, serverPool, sampleCount, sleepTime);
		this.output = os;
	}

	public FlagHelper(String flagFileDirectory, ServerPool serverPool, int sampleCount, int sleepTime, Logger log4jLogger) {
		this(flagFileDirectory, serverPool, sampleCount, sleepTime);
		this.logger = log4jLogger;
	}

	public static void setTimeout(int timeout) {
		// The range is 0 to 10000 inclusive. The value is only stored for later constructors.
		if (timeout < 0 || timeout > 10000)
			throw new IllegalArgumentException("timeout must be between 0 and 10000");
		nextTimeout = timeout;
	}

	public void setSleepTime(int sleepTime) {
		// Negative values are rejected, but only after the request has been logged.
		log("set sleep time to " + sleepTime + " seconds");
		if (sleepTime < 0)
			throw new IllegalArgumentException("sleepTime must be >= 0");
		this.sleepMillis = sleepTime * 1000;

		// The watchdog holds its own monitor for a whole scan, so this blocks until a running scan
		// ends. The wake-up then starts a new scan at once.
		synchronized (watchdog) {
			watchdog.notifyAll();
		}
	}

	public void pause() {
		// Takes effect between files: a file that is already being processed is finished first.
		this.pause = true;
		log("worker thread is paused");
	}

	public void resume() {
		this.pause = false;
		// Wakes the watchdog so it scans again at once instead of waiting out the sleep time.
		synchronized (watchdog) {
			watchdog.notifyAll();
		}
		log("worker thread is restarted");
	}

	/**
	 * create a flag file with a samples and comments.
	 * Successive calls do not overwrite older samples
	 *
	 * @throws IllegalArgumentException if parameters are null
	 * @deprecated use the method with long-array instead
	 * @param sampleId
	 * @param comment
	 * @throws IOException
	 */
	@Deprecated
	public void flagOut(int[] sampleId, String[] comment) throws IOException {
		if( sampleId == null || comment == null)
			throw new IllegalArgumentException("null parameters are not allowed");
		// Each int id is widened to long; the comment checks happen in the long overload.
		long[] s64 = new long[sampleId.length];
		for( int i=0; i<s64.length; i++)
			s64[i] = sampleId[i];
		flagOut(s64, comment);
	}

	/**
	 * create a flag file with a samples and comments.
	 * Successive calls do not overwrite older samples
	 *
	 * @throws IllegalArgumentException if parameters are null, if arrays don't have the same size
	 *         or if a comment is null or empty
	 * @param sampleId
	 * @param comment
	 * @throws IOException
	 */
	public void flagOut(long[] sampleId, String[] comment) throws IOException {
		// Every comment is checked before any file is created, so a bad entry leaves no partial
		// files behind. Each file holds at most groupSampleCount lines of the form "<id>
		// <comment>"; for example, 12 samples with a group size of 5 give files with 5, 5 and 2
		// lines.
		if( sampleId == null || comment == null)
			throw new IllegalArgumentException("null parameters are not allowed");

		if( sampleId.length != comment.length)
			throw new IllegalArgumentException("arrays must be of the same size");

		if( sampleId.length == 0)
			return; // nothing to do!

		for( int i=0; i<comment.length; i++)
			if( comment[i] == null || comment[i].length() == 0)
				throw new IllegalArgumentException(COMMENT_NULL_OR_EMPTY);

		int idx = 0;
		File aFile = null;
		BufferedWriter bw = null;
		try {
			for(int i=0; i<comment.length; i++) {
				// idx returns to 0 after every groupSampleCount entries, and that starts the next
				// file.
				if(idx == 0) { // create new file!
					if( bw != null) {
						bw.close();
						if( aFile != null)
							log("created file \"" + aFile.getAbsolutePath() + "\" with " + groupSampleCount + " entries");
						else
							throw new IllegalStateException("aFile = null");
					}
					// The ".flag" extension is what the watchdog's filter and dispatch look for.
					aFile = File.createTempFile(prefix.format(new Date()), EXT_FLAG, flagFilesDir);
					bw = new BufferedWriter(new FileWriter(aFile));
				}
				if( bw != null) {
					bw.write(Long.toString(sampleId[i]));
					bw.write(' ');
					bw.write(comment[i]);
					bw.write('\n');
				}
				idx = (idx + 1) % groupSampleCount;
			}
		} finally {
			if( bw != null)
				bw.close();
		}
		if( bw != null) {
			if( aFile != null)
				log("created file \"" + aFile.getAbsolutePath() + "\" with " + idx + " entries");
			else
				throw new IllegalStateException("aFile = null");
		}
		// we notifiy the worker thread
		synchronized (watchdog) {
			watchdog.notifyAll();
		}
	}

	/**
	 * flag a batch of samples
	 *
	 * @param flagList
	 * @throws IOException
	 */
	public void flagOut(List<FlagRequest> flagList) throws IOException {
		// Uses the same grouping as the long[] overload, but writes serialized FlagRequest objects
		// into ".flag2" files. A null or empty list writes nothing and does not notify the
		// watchdog.
		if(flagList == null || flagList.size() == 0)
			return; // no action required!

		int idx = 0;
		File aFile = null;
		ObjectOutputStream oos = null;
		FlagRequest flagRequest = null;
		final int siz = flagList.size();
		for(int i=0; i<siz; i++) {
			if(idx == 0) { // create new file!
				if( oos != null) {
					oos.close();
					if( aFile != null)
						log("created file \"" + aFile.getAbsolutePath() + "\" with " + groupSampleCount + " entries");
				}
				aFile = File.createTempFile(prefix.format(new Date()), EXT_FLAG2, flagFilesDir);
				oos = new ObjectOutputStream(new FileOutputStream(aFile));
			}
			flagRequest = flagList.get(i);
			if( oos != null) {
				oos.writeObject(flagRequest);
			}
			idx = (idx + 1) % groupSampleCount;
		} // for
		if( oos != null)
			oos.close();
		if( aFile != null)
			log("created file \"" + aFile.getAbsolutePath() + "\" with " + idx + " entries");

		// we notifiy the worker thread
		synchronized (watchdog) {
			watchdog.notifyAll();
		}
	}

	public static ServerPool createServerPool() {
		return new FlagServerPool();
	}

	/**
	 * convert from line to sampleId and comment and flag it
	 * @param oneLine - line from flagfile
	 */
	void processFlagLine(String oneLine) throws PoolBusyTimeoutException,PoolDeadException, UserException {
		// Expected format is "<id><whitespace><comment>"; for example, "4711  too hot" flags id
		// 4711 with the comment "too hot". Blank lines are ignored. A line holding only an id is
		// invalid, because trimming removes any trailing whitespace.
		String line = oneLine.trim();
		if( line.length() == 0)
			return;

		// determine comment after the sample id
		int i;
		for(i=0; i<line.length(); i++) {
			if( NUMBER_CHARS.indexOf(line.charAt(i)) < 0) // char is not a number. Could be a blank that separates sample from comment
				break;
		}
		if( i<line.length() && Character.isWhitespace(line.charAt(i))) { // space found!
			long sampleId = 0;
			try{
				sampleId = Long.parseLong( line.substring(0,i) );
			} catch( NumberFormatException e) {
				log("Invalid line : '" + oneLine + "'");
				return;
			}
			// Never empty: the line was trimmed and position i is whitespace, so at least one
			// non-blank character follows. This means the FlagRequest constructor cannot throw
			// here.
			String comment = line.substring(i).trim();
			flagSample(new FlagRequest(sampleId, comment, EMPTY, false));
		} else {
			log("invalid line  : '" + oneLine + "'");
			return;
		}
	}

	void flagSample(FlagRequest flagReq) throws PoolBusyTimeoutException,PoolDeadException, UserException {
		// A request with the external bit set passes a different pair of flag and comment codes to
		// w_flg_com3. The call uses this instance's timeout.
		if( log4j.isDebugEnabled() )
			log4j.debug("Before checkOut; thread : " + Thread.currentThread().getName());

		final long sample_id = flagReq.sampleId64;
		final String comment = flagReq.comment;
		final String author = flagReq.author;
		boolean ext = (flagReq.flags & FlagRequest.USE_EXTERNAL_FLAG_AND_COMMENT) > 0;
		final String set_spc_flag = ext ? "S" : Y;
		final String set_com_intern = ext ? "e" : "y";
		
		try {
			IServerPoolCall call = new IServerPoolCall() {
				@Override
				public void call(org.omg.CORBA.Object obj) throws UserException {
					functions func = (functions) obj;
					func.w_flg_com3(sample_id,-1,-1,N,-1,EMPTY,100000,
							set_spc_flag,set_com_intern, comment,author);
				}
			};
			flagServerPool.call(call, timeout);
		} catch (DefaultException e) {
			// This error pair is treated as a missing sample: it is logged and counted as done, so
			// the file can still be deleted. Every other DefaultException is rethrown.
			if( e.aplerr == 1 && e.errcod == -157) {
				log("sample with id " + sample_id + " does not exist");
				return;
			}

			throw e;
		}
		log("flagged sample with id " + sample_id + ", comment = \"" + comment + "\"");
	}

	private static class FlagFileFilter implements FilenameFilter {
		FlagFileFilter() {}
		@Override
		public boolean accept(File f, String name) {
			// Both checks are needed because ".flag2" does not end with ".flag".
			return name.endsWith(EXT_FLAG) || name.endsWith(EXT_FLAG2);
		}
		
	}

	private class WatchDogThread extends Thread {
		WatchDogThread() {
			super();
			setName("FlagHelperWatchdog"+watchDogThreadCnt++);
		}

		@Override
		public void run() {
			// The thread holds its own monitor during a scan, and wait releases it. When a scan
			// processed files, the next scan starts at once; otherwise the thread sleeps for
			// sleepMillis or until notified.
			while(true) { // infinite loop!!
				synchronized (this) {
					if( processFiles() == false) { // we have processed no files!
						try {
							wait(sleepMillis);
						} catch(InterruptedException ex) {
							log4j.debug("Interrupted thread", ex);
						}
					}
				}
			} // while
		}

		// will start processing of all files in the directory
		// returns true, if at least one file was processed and deleted and no fatal error occurred.
		private boolean processFiles() {
			// process all files in the directory
			if( pause)
				return false;

			// The pause flag is checked before listing and again before each file.
			int i = 0;
			boolean processed = false;
			// get ALL flag files and sort them by date ascending
			Vector<File> fileVector = new Vector<File>();
			File[] files = flagFilesDir.listFiles(fileFilter);
			for(i=0; i<files.length; i++) {
				fileVector.add(files[i]);
			}
			Collections.sort(fileVector, comparator);
			// Writes the sorted order back into the same array; both have the same length.
			fileVector.copyInto(files);
			String filePath = null;
			for(i=0; pause == false && i<files.length; i++) {
				try {
					filePath = files[i].getAbsolutePath();
					log( "   Processing file " + filePath);
					if( filePath.endsWith(EXT_FLAG) ) {
						processFlagFile(files[i]);
					} else if( filePath.endsWith(EXT_FLAG2) ) {
						processFlag2File(files[i]);
					} else {
						log( "file was not processed");
					}
					// A file is deleted only after it was fully processed. If an exception occurs
					// it stays in place and is retried on a later scan. An IOException or
					// UserException moves on to the next file; any other exception ends the scan
					// so the thread sleeps first.
					if( ! files[i].delete())
						log4j.warn( "file " + files[i].getAbsolutePath() + " cannot be deleted");
					else
						processed = true;
				} catch (IOException e) {
					log4j.warn("Unable to access or delete file",e);
				} catch (UserException e) {
					log4j.warn("",e);
				} catch (SystemException e) {
					log4j.warn("",e);
					return false;
				} catch (Exception e) {
					log4j.warn("",e);
					return false;
				}
			} // for

			// This is true only if at least one file was processed and deleted.
			return processed;
		}

		// processed FLAG files (plain text format)
		private void processFlagFile(File file) throws FileNotFoundException, IOException, PoolBusyTimeoutException, PoolDeadException, UserException {
			String line = null;
			Vector<String> lines = new Vector<String>();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				// All lines are read and the reader closed before any server call, so the file is
				// not held open during pool calls.
				while((line = br.readLine()) != null) {
					lines.add(line);
				}
				br.close();

				// An exception stops at the current line and keeps the file, so lines before it
				// are flagged again on retry.
				for(int j=0; j<lines.size(); j++) {
					processFlagLine(lines.get(j));
				}
			} finally {
				try {
					if( br != null)
						br.close();
				} catch (IOException e) {
					log4j.warn("",e);
				}
			}
		}

		// processed FLAG2 files (serialized object format)
		private void processFlag2File(File file) throws FileNotFoundException, IOException, PoolBusyTimeoutException, PoolDeadException, UserException {
			ObjectInputStream br = null;
			try {
				br = new ObjectInputStream(new FileInputStream(file));
				Object obj = null;
				ArrayList<FlagRequest> lst = new ArrayList<FlagRequest>();
				// Reads until EOF. Objects of unknown classes are logged and skipped, and objects
				// that are not FlagRequests are ignored.
				try {
					for(;;) {
						try {
							obj = br.readObject();
						} catch (EOFException e) {
							log4j.debug("End of file reached.");
							break;
						} catch (ClassNotFoundException e){
							log4j.warn("",e);
							continue;
						}
						if( obj instanceof FlagRequest) {
							lst.add( (FlagRequest)obj);
						}
					}
				} finally {
					// Closed before the server calls; the outer finally closes it a second time.
					br.close();
				}
				// process all out
				for(int j=0; j<lst.size(); j++) {
					flagSample(lst.get(j));
				}
			} finally {
				try {
					if( br != null)
						br.close();
				} catch (IOException e) {
					log4j.warn("",e);
				}
			}
		}
	}// inner class WatchDogThread

	private static class FlagServerPool extends ServerPool {
		public FlagServerPool() {
			super();
		}
		@Override
		protected String getRepositoryId()  {
			// Binds this pool to the functions interface used by flagSample.
			return functionsHelper.id ();
		}
		@Override
		protected org.omg.CORBA.Object narrow(org.omg.CORBA.Object corbaObject) {
			return functionsHelper.narrow(corbaObject);
		}
	}

	// This class is public and serializable to be easily used as parameter in the flagOut methods
	public static final class FlagRequest implements Serializable {

		/**
		 * Must stay unchanged so that .flag2 files already on disk can still be deserialized.
		 */
		private static final long serialVersionUID = 1377338084369273651L;

		/** flag the sample using external flag and comment.
		 *  if not set the internal flag and comment will be used.
		 */
		static final int USE_EXTERNAL_FLAG_AND_COMMENT = 1;

		/** the sample id of the sample */
		@Deprecated
		int sampleId;

		/** the sample id of the sample */
		long sampleId64;

		/** the comment to be stored*/
		String comment;

		/** the author code; "Unknown" if none was given */
		String author;

		/** flag bit field */
		int flags;

		/**
		 *
		 * @deprecated use long sampleId instead of int.
		 * @param theSampleId
		 * @param theComment
		 * @param theAuthor
		 * @param useExternalFlagAndComment
		 */
		@Deprecated
		public FlagRequest(int theSampleId, String theComment, String theAuthor, boolean useExternalFlagAndComment){
			this( (long)theSampleId, theComment, theAuthor, useExternalFlagAndComment);
		}

		/**
		 *
		 * @throws IllegalArgumentException if the comment is null or empty ("")
		 */
		public FlagRequest(long theSampleId, String theComment, String theAuthor, boolean useExternalFlagAndComment){
			// The comment must be non-empty; an empty or null author becomes "Unknown".
			sampleId64 = theSampleId;
			if( theComment == null || theComment.length() == 0)
				throw new IllegalArgumentException(COMMENT_NULL_OR_EMPTY);
			comment = theComment;
			if( theAuthor == null || theAuthor.length() == 0)
				author = "Unknown";
			else
				author = theAuthor;
			// Only the external-flag bit is ever set here.
			flags |= useExternalFlagAndComment ? USE_EXTERNAL_FLAG_AND_COMMENT : 0;
		}

		/**
		 * This will be called after deserialization is done!
		 */
		private Object readResolve() {
			// Moves an id from the int field into sampleId64. If both are non-zero, sampleId64
			// wins and the int is left alone.
			if( sampleId != 0 && sampleId64 == 0) {
				sampleId64 = sampleId;
				sampleId = 0;
			}
			// if someone was so sloppy to create the object with "null" in the parameter
			if(author == null)
				author = "Unknown";
			return this;
		}
	}

	private static class FileDateComparator implements Comparator<File>, Serializable {
		private static final long serialVersionUID = 1L;
		FileDateComparator() { }
		public int compare(File o1, File o2) {
			// Collections.sort is stable, so files with equal times keep their listing order.
			long time1 = o1.lastModified();
			long time2 = o2.lastModified();
			if( time1 == time2) return 0;
			if( time1 < time2) return -1;
			return 1;
		}
	}

	/**
	 * Log output to Log4j or to the print stream. Output to the
	 * print stream gets the current timestamp.
	 * @param msg message that to be logged
	 */
	synchronized void log(String msg) {
		// A Log4j logger takes precedence over the stream; when neither is set, the message is
		// dropped. The method is synchronized because the static time formatter is shared.
		if(logger != null) {
			logger.info(msg);
			return;
		}
		if (output != null) {
			msg = time.format(new Date()) + msg;
			output.println(msg);
		}
	}
}
