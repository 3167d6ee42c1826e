/*
 * Renders PDF files for stored report results and records each one in a web-report catalog on the
 * QR admin server, then passes that catalog to a tree generator class named in the configuration.
 * The first argument picks the mode: "gentree" only collects report custom fields and rebuilds the
 * tree, "now" runs one full pass, and "server" loops forever and starts a pass when the clock
 * crosses the configured start minute. A pass connects through init2, purges expired catalog rows,
 * loads the catalog into the static parallel arrays with select, walks the data hierarchy in
 * generateReports, reloads the catalog and calls genTree. The arrays and lognmail are shared
 * static state, so select must run before the walk and init2 before anything that logs to lognmail
 * or calls a server.
 */
package com.talriro.webreporting;

import com.talriro.caps.ServerConfig;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataOrganizationalFolder;
import com.talriro.space.data.DataRoot;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataReportingNode;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.DataResultsNode;
import com.talriro.space.qr.data.ReportType;
import com.talriro.space.qr.navigator.ReportSaver;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceQrAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.SpaceStatServer;
import com.talriro.space.servers.UaServer;
import com.talriro.utility.ExceptionWrapper;

import inetsoft.report.StyleConstants;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * 
 * This class is the main entry point for the Web Reporting.
 *
 */
public final class SpaceWebReporting
{
	private static Logger log4j = Logger.getLogger(SpaceWebReporting.class);
	/**
	 * Minutes since midnight at which server mode starts a pass, computed by init1 from the "H" or
	 * "H:M" setting.
	 */
	private static int startTime = 0;
	/**
	 * Minutes slept between checks in server mode; init1 reparses it from the configuration on
	 * every iteration.
	 */
	private static int sleepTime = 1;
	/**
	 * Settings loaded once in main; every other method reads its values from here.
	 */
	private static ConfigWebreporting cwr = new ConfigWebreporting();
	/**
	 * Exception log created and opened in init2 and closed in genTree; it stays null until init2
	 * has run.
	 */
	private static LogAndMail lognmail;
	private static DecimalFormat decFormat = new DecimalFormat("00");
	/**
	 * Parallel catalog arrays filled by select, where index i in each array describes the same
	 * catalog row; each select replaces the previous snapshot.
	 */
	private static String[] lds_name;
	private static String[] folder_name;
	private static int[] report_def_id;
	private static String[] rep_def_name;
	private static int[] report_id;
	private static String[] report_type;
	private static int[] execution_time;
	private static int[] rep_sel_end_time;
	private static short[] report_display_type;
	private static String[] report_filename;
	private static String[] report_filetype;
	/**
	 * Creation times in seconds since the epoch, as written by insert.
	 */
	private static int[] created_time;

	/**
	 * Main Method
	 */
	public static void main(String[] args) throws Exception
	{
		System.setProperty("runsWebInterface", "true");

		// With no mode argument only the usage line is logged; no configuration is read and no
		// server is contacted.
		if (args.length == 0)
		{
			log4j.info("Usage: java -Dpropfile=<filename> SpaceWebReporting <server|now|gentree> [-l]");
			return;
		}

		// Must come before any mode, because init1, init2 and the checks read their values from
		// cwr.
		cwr.readINIFile(SpaceSystemProperties.getReportGenProperties());

		// Maps a report definition id to its custom field context; it is filled during the walk
		// and handed to genTree.
		Hashtable<Integer, WebReportContext> rdCustomerFields = new Hashtable<Integer, WebReportContext>();

		if (args[0].equals("gentree"))
		{
			if (log4j.isDebugEnabled())
				log4j.debug("Proceed...");

			// This mode writes no PDFs; it only gathers custom fields and rebuilds the tree from
			// the current catalog.
			Factory<?> factory = init2();
			select(-1);
			genCustomerFields(rdCustomerFields, (DataObject) factory.getHierarchyRoot());
			genTree(rdCustomerFields);

			if (log4j.isDebugEnabled())
				log4j.debug("Finished.");
		}
		else if (args[0].equals("now"))
		{
			if (log4j.isDebugEnabled())
				log4j.debug("Proceed...");

			Factory<?> factory = init2();
			// Expired rows are purged before select so they are not loaded. select runs before the
			// walk because checkDatabase reads the arrays, and again after it because inserts and
			// deletes have changed the catalog.
			removeOldReports();
			select(-1);
			DataObject root = (DataObject)factory.getHierarchyRoot();
			generateReports(root, rdCustomerFields);
			select(-1);
			genTree(rdCustomerFields);

			if (log4j.isDebugEnabled())
				log4j.debug("Finished.");
		}
		else if (args[0].equals("server"))
		{
			// Seeded with the current minute, so a server started after the start time waits for
			// the next crossing. For example, started at 10:00 with start 02:00: nowTime 600 and
			// oldTime 600 fail both tests at 140, so nothing runs that day.
			int oldTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);

			while (true)
			{
				// Start and sleep times are recomputed from cwr on each iteration.
				init1();

				// A fresh table per iteration keeps custom fields from an earlier pass out of this
				// one.
				rdCustomerFields = new Hashtable<Integer, WebReportContext>();

				Calendar rightNow = Calendar.getInstance();
				int rightNowHour = rightNow.get(Calendar.HOUR_OF_DAY);
				int rightNowMinute = rightNow.get(Calendar.MINUTE);
				int nowTime = rightNowHour * 60 + rightNowMinute;

				if (log4j.isDebugEnabled())
					log4j.debug("nowTime = " + decFormat.format(rightNowHour) + ":" + decFormat.format(rightNowMinute));

				// Runs once, when nowTime first reaches startTime. With start 02:00 (120): at
				// 02:00 oldTime is 119, so it runs. If the pass ends at 02:31, oldTime is then
				// 120, which is neither below 120 nor above 151, so it does not repeat. The
				// oldTime > nowTime test covers the wrap past midnight: with start 00:00, nowTime
				// 0 follows oldTime 1439.
				if ((nowTime >= startTime) && ((oldTime < startTime) || (oldTime > nowTime)))
				{
					if (log4j.isDebugEnabled())
						log4j.debug("Proceed...");

					Factory<?> factory = init2();
					removeOldReports();
					select(-1);
					DataObject root = (DataObject)factory.getHierarchyRoot();
					generateReports(root, rdCustomerFields);
					select(-1);
					genTree(rdCustomerFields);

					if (log4j.isDebugEnabled())
						log4j.debug("Finished. Going back to sleep...");
				}

				// If reporting takes longer than 24 hours, revisit this condition
				oldTime = nowTime;

				if (log4j.isDebugEnabled())
					log4j.debug("Sleeping " + sleepTime + " minute(s)...");

				// The 60L makes the product a long, so large minute counts do not overflow int
				// milliseconds.
				Thread.sleep(sleepTime * 60L * 1000);
			}
		}

		// Reached after gentree or now, or after an unrecognised mode that does nothing; the
		// server loop exits only through an exception.
		System.exit(0);
	}

	/**
	 * Descends only through container nodes and through LDS nodes listed in the configuration. It
	 * records custom fields for each report definition found as a direct child and does not
	 * descend into those definitions.
	 */
	private static void genCustomerFields(Hashtable<Integer, WebReportContext> htRdCustomerFields, DataObject o) throws UserException
	{
		// Any other node type ends this branch. An LDS node also ends it when checkLDS rejects its
		// id.
		if (!(o instanceof DataRoot) && !(o instanceof DataSources) && !(o instanceof DataSource)
			&& !((o instanceof DataLDS) && checkLDS(o.getId())) && !(o instanceof DataLdsFolder)
			&& !(o instanceof DataOrganizationalFolder) && !(o instanceof DataReportingNode))
			return;

		List<DataObject> children = o.getChildren();

		for (int i = 0; (children != null) && (i < children.size()); i++)
		{
			DataObject dataObject = children.get(i);

			if (dataObject instanceof DataReportDefinition)
			{
				DataReportDefinition rd = (DataReportDefinition)dataObject;
				addCfForReportDefinition(htRdCustomerFields, rd);
			}
			else
			{
				if (dataObject != null)
				{
					genCustomerFields(htRdCustomerFields, dataObject);
				}
			}
		}

		// Runs only after the loop, which is the last use of the children list fetched above.
		o.forgetChildren();
	}

	/**
	 * Builds a name-to-value map of the definition's custom fields and stores it under the
	 * definition id; a later call for the same id replaces the earlier context.
	 */
	private static void addCfForReportDefinition(Hashtable<Integer, WebReportContext> ht, DataReportDefinition rd) throws UserException
	{
		String[] cfValues = rd.getCFValues();
		CustomField[] cfs = CustomFieldsManager.getCustomFieldsFor(cfValues, CustomFieldsManager.OBJ_TYPE_REPORT);
		Hashtable<String, Object> htCfForOneRd = new Hashtable<String, Object>();
		WebReportContext context = new WebReportContext();

		for (int j = 0; j < cfs.length; j++)
		{
			Object o = cfs[j].getValue();

			// Null values are skipped because Hashtable.put throws NullPointerException on a null
			// value.
			if (o != null)
				htCfForOneRd.put(cfs[j].getName(), o);
		}

		context.setReportDefCustomerFields(htCfForOneRd);
		ht.put(rd.getId(), context);
	}

	/**
	 * Uses the same descent as genCustomerFields but also enters report definitions and results
	 * nodes. Every other node is a leaf and a candidate result, and each leaf gets up to four
	 * PDFs, one per display type.
	 */
	private static void generateReports(DataObject o, Hashtable<Integer, WebReportContext> htRdCustomerFields) throws Exception
	{
		if (log4j.isDebugEnabled())
		{
			StringBuffer dbgBuf = new StringBuffer();
			dbgBuf.append("Object name = ").append(o.getName()).append("\n");
			dbgBuf.append("Object type = ").append(o.getClass().getName());
			log4j.debug(dbgBuf.toString());
		}

		if (!(o instanceof DataRoot) && !(o instanceof DataSources) && !(o instanceof DataSource)
			&& !((o instanceof DataLDS) && checkLDS(o.getId())) && !(o instanceof DataLdsFolder)
			&& !(o instanceof DataOrganizationalFolder) && !(o instanceof DataReportingNode)
			&& !(o instanceof DataReportDefinition) && !(o instanceof DataResultsNode))
		{
			// checkReport is true only for DataResult objects, so the cast below only ever sees
			// results.
			if (checkReport(o))
			{
				// i is the display type, 1 to 4. It is passed to ReportType.getType and also
				// indexes the configured page format and orientation lists at i - 1, so those
				// lists need four entries.
				for (short i = 1; i < 5; i++)
				{
					DataResult dataResult = (DataResult)o;

					// Results of type "F" get only display type 1; the loop returns when i reaches
					// 2.
					if (dataResult.getType().equals("F") && (i > 1))
						return;

					// checkDatabase decides whether this result and display type need a new PDF,
					// and it removes stale catalog rows as a side effect.
					if (checkDatabase(o, i))
					{
						// The result's grandparent is its report definition: result, then results
						// node, then definition.
						DataReportDefinition opa = getOpa(o);

						int r_id = o.getId();
						int lds_id = opa.getLdsId();
						String r_def_name = opa.toString();
						if (log4j.isDebugEnabled())
						{
							StringBuffer dbgBuf = new StringBuffer();
							dbgBuf.append("LDS ID=").append(lds_id).append("\n");
							dbgBuf.append("Report ID=").append(r_id).append(", type=");
							dbgBuf.append(dataResult.getType()).append("\n");
							dbgBuf.append("RepDef Name=").append(r_def_name);

							log4j.debug(dbgBuf.toString());
						}

						// The cleaned definition name becomes a subdirectory of the report path.
						r_def_name = replaceNotAllowedChars(r_def_name);
						String realPath = cwr.getReportPath() + r_def_name + File.separator;
						File dir = new File(realPath);

						// A directory that cannot be created is only logged, and generation is
						// still attempted.
						if (!dir.exists() && !dir.mkdirs())
							log4j.warn("directory " + dir.getAbsolutePath() + " cannot be created");

						// For example, result 42 of type "D" at display type 2 gives "42_D_2", and
						// later "42_D_2_A4_P.pdf" for portrait A4.
						String filename = r_id + "_" + dataResult.getType() + "_" + i;
						// The default is A4 with width and height swapped, i.e. landscape. It is
						// kept for any unknown format, which the else branch names "_A4_L.pdf".
						double pageWidth = StyleConstants.PAPER_A4.height;
						double pageHeight = StyleConstants.PAPER_A4.width;

						if (log4j.isDebugEnabled())
						{
							StringBuffer dbgBuf = new StringBuffer();
							dbgBuf.append("Page Format=").append(cwr.pageFormat.get(i - 1)).append("\n");
							dbgBuf.append("Page Orientation=").append(cwr.pageOrientation.get(i - 1));

							log4j.debug(dbgBuf.toString());
						}

						if (cwr.pageFormat.get(i - 1).equalsIgnoreCase("A4"))
						{
							// Orientation "0" means portrait; any other value gives landscape.
							if (cwr.pageOrientation.get(i - 1).equals("0"))
							{
								pageWidth = StyleConstants.PAPER_A4.width;
								pageHeight = StyleConstants.PAPER_A4.height;
								filename = filename + "_A4_P.pdf";
							}
							else
							{
								pageWidth = StyleConstants.PAPER_A4.height;
								pageHeight = StyleConstants.PAPER_A4.width;
								filename = filename + "_A4_L.pdf";
							}
						}
						else if (cwr.pageFormat.get(i - 1).equalsIgnoreCase("Letter"))
						{
							if (cwr.pageOrientation.get(i - 1).equals("0"))
							{
								pageWidth = StyleConstants.PAPER_LETTER.width;
								pageHeight = StyleConstants.PAPER_LETTER.height;
								filename = filename + "_LETTER_P.pdf";
							}
							else
							{
								pageWidth = StyleConstants.PAPER_LETTER.height;
								pageHeight = StyleConstants.PAPER_LETTER.width;
								filename = filename + "_LETTER_L.pdf";
							}
						}
						else
						{
							filename = filename + "_A4_L.pdf";
						}

						if (log4j.isDebugEnabled())
							log4j.debug("Generating report...");

						boolean reportOK = false;

						try
						{
							ReportSaver.createReport(dataResult,
								ReportType.getType(i),
								realPath + filename,
								0,
								pageHeight,
								pageWidth);
							reportOK = true;
						}
						catch (UserException | ExceptionWrapper ue)
						{
							if (log4j.isDebugEnabled())
								log4j.debug("generateReports", ue);
								reportOK = false;
								lognmail.toLog(
									"Exception: " + ue +
									"\nException Message: " + ue.getMessage() +
									"\nLDS ID: " + lds_id +
									" ReportDef NAME: " + r_def_name +
									" Report ID: " + r_id +
									" Report TYPE: " + i);
						}

						// The stored name is relative to the report path ("definition/file").
						// removeOldReports prepends the report path to names it gets back from the
						// catalog in the same way.
						if (reportOK)
							insert(r_id, i, "PDF", r_def_name + File.separator + filename);
					}
				}
			}
			// A leaf has no children to walk.
			return;
		}

		List<DataObject> children = o.getChildren();

		for (int i = 0; (children != null) && (i < children.size()); i++)
		{
			DataObject dataObject = children.get(i);

			if (dataObject != null)
			{
				generateReports(dataObject, htRdCustomerFields);
			}
		}

		// The definition's fields are recorded after its children are walked. In now and server
		// modes this walk, not genCustomerFields, fills the table.
		if (o instanceof DataReportDefinition)
		{
			DataReportDefinition rd = (DataReportDefinition)o;
			addCfForReportDefinition(htRdCustomerFields, rd);
		}

		o.forgetChildren();
	}

	/**
	 * A result whose grandparent is not a report definition raises ClassCastException here.
	 */
	static DataReportDefinition getOpa(DataObject o)
	{
		DataObject po = (DataObject)o.getParent();
		return (DataReportDefinition)po.getParent();
	}

	/**
	 * True for a DataResult whose type letter occurs in cwr.reportType (an indexOf substring
	 * match) and whose selection end lies after the limit. With deleteInterval 7 on day 100, the
	 * limit is day 93 at the current time of day; the lenient GregorianCalendar rolls negative
	 * days into the previous year.
	 */
	static boolean checkReport(DataObject o)
	{
		if (o instanceof DataResult)
		{
			DataResult dataResult = (DataResult)o;
			Date endDate = dataResult.getSelEndTime();
			Calendar limitDate = new GregorianCalendar();
			limitDate.set(Calendar.DAY_OF_YEAR, limitDate.get(Calendar.DAY_OF_YEAR) - cwr.deleteInterval);
			return (cwr.reportType.indexOf(dataResult.getType()) > -1) && endDate.after(limitDate.getTime());
		}
		else
		{
			return false;
		}
	}

	/**
	 * Parses each of the first LDSnum configured entries as an integer and compares it with lds;
	 * with LDSnum 0 it always returns false.
	 */
	static boolean checkLDS(int lds)
	{
		for (int i = 0; i < cwr.LDSnum; i++)
		{
			if (Integer.parseInt(cwr.lds.get(i)) == lds)
				return true;
		}
		return false;
	}

	/**
	 * The first pass counts PDF catalog rows for this result and display type, and none means the
	 * PDF must be generated. Otherwise it regenerates only when the definition was updated after a
	 * row's creation; those rows are deleted on the server, and the file names that call returns
	 * are ignored. The arrays still hold the deleted rows until the next select.
	 */
	static boolean checkDatabase(DataObject o, int type) throws Exception
	{
		DataReportDefinition opa = getOpa(o);
		Date updated = opa.getUpdated();

		int nr = 0;
		for (int i = 0; i < report_id.length; i++)
		{
			if (
				(report_id[i] == o.getId())
					&& (report_display_type[i] == type)
					&& (report_filetype[i].equalsIgnoreCase("PDF")))
			{
				nr++;
			}
		}

		if (nr == 0)
		{
			if (log4j.isDebugEnabled())
				log4j.debug("No reports found. Must generate...");

			return true;
		}

		boolean ok = false;
		for (int i = 0; i < report_id.length; i++)
		{
			// Seconds are multiplied as a long, so 1000 s becomes 1,000,000 ms without int
			// overflow.
			Date created = new Date(created_time[i] * 1000L);

			if (
				(report_id[i] == o.getId())
					&& (report_display_type[i] == type)
					&& (report_filetype[i].equalsIgnoreCase("PDF"))
					&& updated.after(created))
			{
				if (log4j.isDebugEnabled())
				{
					log4j.debug(
						"The report created on " + created + " will be regenerated because\n"
							+ "the report definition was changed.");
				}

				delete(null, report_id[i], report_display_type[i], "PDF");
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Uses a cutoff one day older than checkReport's window. With deleteInterval 7, rows created
	 * more than 8 days ago are removed, and so are their files under the report path; a failed
	 * file delete is only logged.
	 */
	static void removeOldReports() throws Exception
	{
		Calendar limitDate = new GregorianCalendar();
		limitDate.set(Calendar.DAY_OF_YEAR, limitDate.get(Calendar.DAY_OF_YEAR) - (cwr.deleteInterval + 1));

		// Only the date carries a real value here: the id and display type are -1 and the file
		// type is null, which delete sends as an empty string.
		String[] del_report_filename = delete(limitDate.getTime(), -1, (short)-1, (String)null);

		for (int i = 0; i < del_report_filename.length; i++)
		{
			File f = new File(cwr.getReportPath() + del_report_filename[i]);
			if (!f.delete())
			{
				log4j.warn("file " + f.getAbsolutePath() + " cannot be deleted");
			}
		}
	}

	/**
	 * Closes the exception log first, so init2 must have opened it. The generator class is created
	 * by reflection from its name; if it does not implement IWebreportTreeGenerator, no tree is
	 * written and no error is raised.
	 */
	static void genTree(Hashtable<Integer, WebReportContext> rdCustomerFields) throws Exception
	{
		lognmail.closeLog();

		Class<?> cl = Class.forName(cwr.treeGeneratorClass);
		Object obj = cl.newInstance();

		if (obj instanceof IWebreportTreeGenerator)
		{
			if (log4j.isDebugEnabled())
				log4j.debug("Generating tree properties...");

			IWebreportTreeGenerator treeGenClass = (IWebreportTreeGenerator)obj;
			// "reporting" is appended directly, as realPath is built elsewhere, so any separator
			// must come from the configured path.
			treeGenClass.setPropertiesPath(cwr.reportPath + "reporting");
			treeGenClass.genTree(
				lds_name,
				folder_name,
				report_def_id,
				rep_def_name,
				report_id,
				report_type,
				execution_time,
				rep_sel_end_time,
				report_display_type,
				report_filename,
				report_filetype,
				rdCustomerFields);
		}
	}

	/**
	 * Parses start time from "H:M" or "H": "2:30" gives 150 and "5" gives 300. A non-numeric value
	 * throws NumberFormatException.
	 */
	static void init1() throws Exception
	{
		sleepTime = Integer.parseInt(cwr.sleepTime);

		StringTokenizer st = new StringTokenizer(cwr.startTime, ":");
		int startHour = Integer.parseInt(st.nextToken());
		int startMinute = 0;

		if (st.hasMoreTokens())
			startMinute = Integer.parseInt(st.nextToken());
		else
			startMinute = 0;

		startTime = startHour * 60 + startMinute;

		if (log4j.isDebugEnabled())
			log4j.debug("StartTime = " + decFormat.format(startHour) + ":" + decFormat.format(startMinute));
	}

	/**
	 * Creates the report root, opens the exception log with its mail settings, and installs
	 * SpaceReportFactory as the navigator factory. It then registers four server connections with
	 * SpaceServersWrapper, which select, delete and insert use later. Each call sets up a new log
	 * and new connections.
	 */
	static Factory<?> init2() throws UserException
	{
		File dir = new File(cwr.getReportPath());
		if (!dir.exists() && !dir.mkdirs())
		{
			log4j.warn("directory " + dir.getAbsolutePath() + " cannot be created");
		}

		lognmail = new LogAndMail(cwr.exception_log_filename);
		lognmail.setSubject(cwr.subject);
		lognmail.setFrom(cwr.from);
		lognmail.setReplyTo(cwr.replyto);
		lognmail.setCC(cwr.cc);
		lognmail.setHost(cwr.emailhost);
		lognmail.setRecipient(cwr.recipient);
		lognmail.openLog();

		if (log4j.isDebugEnabled())
			log4j.debug("Trying to log-in...");

		Factory<?> factory = new SpaceReportFactory(cwr);
		Navigator.setFactory(factory);

		ServerConfig uaConfig = new ServerConfig(cwr.hostname, cwr.capsPort, cwr.getTimeoutRequest());
		UaServer uaServer = new UaServer(uaConfig);

		// The stat and QR admin servers use the long request timeout; the others use the normal
		// one.
		ServerConfig statServerConfig = new ServerConfig(cwr.hostname, cwr.statPort, cwr.longRequestTimeout);
		SpaceStatServer spaceStatServer = new SpaceStatServer(statServerConfig);

		ServerConfig offlineServerConfig = new ServerConfig(cwr.hostname, cwr.offlinePort, cwr.getTimeoutRequest());
		SpaceAdminServer spaceOfflineServer = new SpaceAdminServer(offlineServerConfig, true);

		ServerConfig qrAdminConfig = new ServerConfig(cwr.hostname, cwr.qrAdminPort, cwr.longRequestTimeout);
		SpaceQrAdminServer spaceQrAdminServer = new SpaceQrAdminServer(qrAdminConfig);

		SpaceServersWrapper.initSpaceAdminServers(spaceOfflineServer, null, null);
		// The same QR admin server object is passed for both parameters.
		SpaceServersWrapper.initSpaceQrAdminServer(spaceQrAdminServer, spaceQrAdminServer);
		SpaceServersWrapper.initSpaceStatServer(spaceStatServer);
		SpaceServersWrapper.initUaServer(uaServer);
		SpaceServersWrapper.initAnnotationService(new Properties());

		return factory;
	}

	/**
	* Clears all static read-from-properties instances
	*
	*/
	static void clear()
	{
		cwr.clear();
	}

	/**
	 * Every call in this class passes -1. The server's arrays replace the static snapshot, and the
	 * LDS and folder ids are turned into names.
	 */
	private static void select(int ldsId) throws UserException
	{
		int lds_id_inp = ldsId;

		ShortHolder report_num = new ShortHolder();
		long_sequenceHolder ldsid = new long_sequenceHolder();
		long_sequenceHolder folderid = new long_sequenceHolder();
		long_sequenceHolder reportdefid = new long_sequenceHolder();
		string_sequenceHolder repdefname = new string_sequenceHolder();
		long_sequenceHolder reportid = new long_sequenceHolder();
		string_sequenceHolder reporttype = new string_sequenceHolder();
		long_sequenceHolder executiontime = new long_sequenceHolder();
		long_sequenceHolder repselendtime = new long_sequenceHolder();
		short_sequenceHolder reportdisplaytype = new short_sequenceHolder();
		string_sequenceHolder reportfilename = new string_sequenceHolder();
		string_sequenceHolder reportfiletype = new string_sequenceHolder();
		long_sequenceHolder createdtime = new long_sequenceHolder();

		SpaceServersWrapper.getQrAdminServer().getFunctions().w_webreport_gch(
			lds_id_inp,
			report_num,
			ldsid,
			folderid,
			reportdefid,
			repdefname,
			reportid,
			reporttype,
			executiontime,
			repselendtime,
			reportdisplaytype,
			reportfilename,
			reportfiletype,
			createdtime);

		//
		// take over the results
		//

		report_def_id = reportdefid.value;

		rep_def_name = repdefname.value;

		report_id = reportid.value;

		report_type = reporttype.value;

		execution_time = executiontime.value;

		rep_sel_end_time = repselendtime.value;

		report_display_type = reportdisplaytype.value;

		// eliminate leading directory
		report_filename = new String[reportfilename.value.length];
		// Cuts everything up to and including the first separator: "a/b/c.pdf" becomes "b/c.pdf",
		// and a name with no separator gives idx -1 and stays whole.
		for (int i = 0; i < reportfilename.value.length; ++i)
		{
			int idx = reportfilename.value[i].indexOf(File.separatorChar);
			report_filename[i] = reportfilename.value[i].substring(idx + 1);
		}

		report_filetype = reportfiletype.value;

		created_time = createdtime.value;

		//
		// lds, folder names
		//
		lds_name = new String[report_num.value];
		folder_name = new String[report_num.value];

		TreeMap<Integer, String> ldsMap = new TreeMap<Integer, String>();
		TreeMap<Integer, String> folderMap = new TreeMap<Integer, String>(); // key is always unique

		get_LDS_and_Folder_Names(ldsMap, folderMap);

		for (int i = 0; i < report_num.value; i++)
		{
			Object obj = ldsMap.get(ldsid.value[i]);

			if (obj instanceof String)
				lds_name[i] = (String)obj;
			else
				lds_name[i] = Integer.toString(ldsid.value[i]);
		}

		for (int i = 0; i < report_num.value; i++)
		{
			Object obj = folderMap.get(folderid.value[i]);

			if (obj instanceof String)
				folder_name[i] = (String)obj;
			else
				folder_name[i] = Integer.toString(folderid.value[i]);
		}
	}

	/**
	 * Lists every LDS visible to the configured user in the "REAL_ALL" divisions and maps each id
	 * to its name. It then fetches folders only for LDS ids that checkLDS accepts, keeping entries
	 * of object type 1.
	 */
	static void get_LDS_and_Folder_Names(TreeMap<Integer, String> ldsMap, TreeMap<Integer, String> folderMap) throws UserException
	{
		try
		{
			// get divisions
			int[] divIds = SpaceServersWrapper.getUaServer().getDivisionIds("REAL_ALL");
			String inp_owner = cwr.username;
			short perm_num = (short)divIds.length;
			int[] inp_perm_domain_id = divIds;

			// get lds
			int ds_id = -1;
			ShortHolder lds_num = new ShortHolder();
			long_sequenceHolder ldsid = new long_sequenceHolder();
			long_sequenceHolder perm_domain_id = new long_sequenceHolder();
			string_sequenceHolder owner = new string_sequenceHolder();
			long_sequenceHolder created = new long_sequenceHolder();
			long_sequenceHolder updated = new long_sequenceHolder();
			string_sequenceHolder updated_by = new string_sequenceHolder();
			string_sequenceHolder ldsname = new string_sequenceHolder();
			string_sequenceHolder lds_description = new string_sequenceHolder();
			short_sequenceHolder lds_exkeynum = new short_sequenceHolder();

			SpaceServersWrapper.getAppServer().getFunctions().w_lds_gch(
				ds_id,
				inp_owner,
				perm_num,
				lds_num,
				inp_perm_domain_id,
				ldsid,
				perm_domain_id,
				owner,
				created,
				updated,
				updated_by,
				ldsname,
				lds_description,
				lds_exkeynum);

			// add lds names to map
			for (int j = 0; j < lds_num.value; j++)
			{
				ldsMap.put(new Integer(ldsid.value[j]), ldsname.value[j]);
			}

			// loop through lds'
			for (int i = 0; i < lds_num.value; i++)
			{
				// Folders of LDS nodes that are not configured are never fetched, so select shows
				// their ids as numbers.
				if (checkLDS(ldsid.value[i]))
				{
					// get folders
					int ldsid_inp = ldsid.value[i];
					ShortHolder folder_num = new ShortHolder();
					long_sequenceHolder folderid = new long_sequenceHolder();
					long_sequenceHolder folder_id_parent = new long_sequenceHolder();
					short_sequenceHolder object_type = new short_sequenceHolder();
					string_sequenceHolder foldername = new string_sequenceHolder();
					string_sequenceHolder folder_description = new string_sequenceHolder();
					string_sequenceHolder mail_addr = new string_sequenceHolder();
					string_sequenceHolder inherit_mail = new string_sequenceHolder();
					string_sequenceHolder author = new string_sequenceHolder();

					// The perm_domain_id, owner, created, updated and updated_by holders from the
					// LDS call are reused as outputs here; their earlier contents are no longer
					// read.
					SpaceServersWrapper.getAppServer().getFunctions().w_ilds_gch(
						ldsid_inp,
						-2,
						inp_owner,
						perm_num,
						(short)0,
						folder_num,
						inp_perm_domain_id,
						new int[0],
						folderid,
						folder_id_parent,
						object_type,
						perm_domain_id,
						owner,
						foldername,
						folder_description,
						mail_addr,
						inherit_mail,
						author,
						created,
						updated,
						updated_by);

					// add folders (object type 1)
					for (int j = 0; j < folder_num.value; j++)
					{
						if (object_type.value[j] == 1)
						{
							folderMap.put(new Integer(folderid.value[j]), foldername.value[j]);
						}
					}
				}
			}
		}
		catch (UserException ae)
		{
			throw ae;
		}
	}

	/**
	 * Turns the date into whole seconds, or 0 when it is null; for example, 1,700,000,000,123 ms
	 * becomes 1700000000. It returns the file names the server reports for the removed rows.
	 */
	private static String[] delete(Date aDate, int reportId, short reportDisplayType, String reportFileType) throws UserException
	{
		int created = (aDate == null) ? 0 : (int)(aDate.getTime() / 1000);

		ShortHolder report_num = new ShortHolder();
		string_sequenceHolder reportfilename = new string_sequenceHolder();

		SpaceServersWrapper.getQrAdminServer().getFunctions().w_webreport_del(
			created,
			reportId,
			reportDisplayType,
			(reportFileType == null ? "" : reportFileType),
			report_num,
			reportfilename);

		//
		// output results
		//

		return reportfilename.value;
	}

	/**
	 * Stamps the row with the current time in seconds, the unit checkDatabase converts back with *
	 * 1000L.
	 */
	public static void insert(int reportId, short reportDisplayType, String reportFileType, String reportFileName)
		throws UserException
	{
		int rep_id = reportId;
		short rep_display_type = reportDisplayType;
		String rep_filetype = reportFileType;
		String rep_filename = reportFileName;
		int created = (int)(System.currentTimeMillis() / 1000);

		SpaceServersWrapper.getQrAdminServer().getFunctions().w_webreport_sdt(
			rep_id,
			rep_display_type,
			rep_filetype,
			rep_filename,
			created);
	}

	/**
	 * Hook for replacing characters that are not allowed in directory
	 * names. Path separators are replaced by '_', and the names "." and
	 * ".." have their dots replaced by '_'.
	 * @param source string
	 * @return the directory name
	 */
	public static String replaceNotAllowedChars(String source)
	{
		if (source == null)
			return null;

		String name = source.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');

		// For example, "a/b" becomes "a_b" and ".." becomes "__", while "..x" is left unchanged.
		if (name.equals(".") || name.equals(".."))
			name = name.replace('.', '_');

		return name;
	}
}
