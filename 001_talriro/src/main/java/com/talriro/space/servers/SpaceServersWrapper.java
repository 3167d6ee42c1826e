/*
 * Holds process-wide static references to the standard, alternative and history admin servers, the
 * QR admin servers, the statistics, search and UA servers and the chart annotations service, so
 * callers share one set of connections. The init methods must run before the getters, because the
 * getters return whatever was stored, including null. The routing overloads of getAppServer read
 * the replication setting from the standard server. They then pick the history or the alternative
 * server from sample or interval dates. The owner calls dispose when done, and it clears the
 * stored server references.
 */
package com.talriro.space.servers;

import com.talriro.caps.ServerConfig;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.annotations.ChartAnnotationsService;
import com.talriro.space.common.SpcSelectionInterval;

import java.util.List;
import java.util.Properties;

import org.omg.CORBA.UserException;


/**
 * Wrapper class for space servers. <p/>
 * Class is disposed by the owner
 */
public final class SpaceServersWrapper {

	private static ChartAnnotationsService annotationsService;
	
	/**
	 * Set together by initSpaceAdminServers. stdAdminServer must be non-null before any routing
	 * overload runs, or before getAppServerFunctions is called with a non-null config, because
	 * those dereference it.
	 */
	private static SpaceAdminServer stdAdminServer;
	private static SpaceAdminServer altAdminServer;
	private static SpaceAdminServer histAdminServer;
	private static SpaceQrAdminServer qrAdminServer;
	private static SpaceQrAdminServer qrAltAdminServer;
	private static SpaceStatServer statServer;
	/**
	 * Either set directly by initSpaceSearchServer(SpaceSearchServerWrapper) or created lazily
	 * from searchServerConfig on the first getSearchServer call.
	 */
	private static SpaceSearchServerWrapper searchServer;
	private static ServerConfig searchServerConfig;
	private static UaServer uaServer;

	/**
	 * Initializes the SpaceAdminServers.
	 *
	 * @param aStdAdminServer  the "normal" {@link SpaceAdminServer}.
	 * @param anAltAdminServer the alternative {@link SpaceAdminServer}.
	 * @param aHistAdminServer the history {@link SpaceAdminServer}.
	 */
	public static void initSpaceAdminServers(SpaceAdminServer aStdAdminServer, SpaceAdminServer anAltAdminServer, SpaceAdminServer aHistAdminServer) {
		stdAdminServer = aStdAdminServer;
		altAdminServer = anAltAdminServer;
		histAdminServer = aHistAdminServer;
	}

	public static void initSpaceQrAdminServer(SpaceQrAdminServer aQrAdminServer, SpaceQrAdminServer aQrAltAdminServer) {
		qrAdminServer = aQrAdminServer;
		qrAltAdminServer = aQrAltAdminServer;
	}

	/**
	 * Initializes the Statistic Server for the Space Module.
	 *
	 * @param aStatServer the Statistic Server.
	 */
	public static void initSpaceStatServer(SpaceStatServer aStatServer) {
		statServer = aStatServer;
	}

	/**
	 * Initializes the Search Server for the Space Module.
	 *
	 * @param aSearchServerConfig the Spc Search Server configuration.
	 */
	public static void initSpaceSearchServer(ServerConfig aSearchServerConfig) {
		searchServerConfig = aSearchServerConfig;
	}


	/**
	 * Initializes the Search Server for the Space Module.
	 *
	 * @param aSearchServer the Spc Search Server.
	 */
	public static void initSpaceSearchServer(SpaceSearchServerWrapper aSearchServer) {
		// A wrapper set here takes precedence over a stored config, because getSearchServer only
		// builds one when this field is null.
		searchServer = aSearchServer;
	}

	/**
	 * Initializes the UA Server for the Space Module.
	 *
	 * @param aUaServer the UA Server.
	 */
	public static void initUaServer(UaServer aUaServer) {
		uaServer = aUaServer;
	}

    /**
     * Initialises the Chart Annotations Service for the config props in <code>annotationProperties</code>.
     * @param annotationProperties	config properties required for the annotations service
     */
    public static void initAnnotationService(Properties annotationProperties) {
        // Each call replaces the service with a new instance built from the given properties.
        annotationsService = new ChartAnnotationsService(annotationProperties);
    }

	/**
	 * Gives you the standard SpaceAdminServer.
	 *
	 * @return stdAdminServer
	 */
	public static SpaceAdminServer getAppServer() {
		return stdAdminServer;
	}

	/**
	 * Gives you the alternative SpaceAdminServer.
	 *
	 * @return altAdminServer
	 */
	public static SpaceAdminServer getAltServer() {
		return altAdminServer;
	}

	/**
	 * Gives you the history SpaceAdminServer.
	 *
	 * @return histAdminServer
	 */
	public static SpaceAdminServer getHistoryServer() {
		return histAdminServer;
	}

	/**
	 * Decides if the samples should be created on space or space history.
	 *
	 * @param samples the samples to be written
	 * @param cleanupInfoSeconds age in seconds after which samples belong to history
	 *
	 * @return the history server or the alternative server
	 */
	public static SpaceAdminServer getAppServer(List<SpcSample> samples, int cleanupInfoSeconds) {
		int sDateInt = 0;                      // Object dates as int out of the database
		// Current time in whole seconds; sample dates are compared against it directly.
		int now = (int) (System.currentTimeMillis() / 1000);
		// Starting at now means an empty list leaves the oldest date at now. That is never older
		// than now minus a positive cutoff, so empty input routes to the alternative server.
		int oldestSampleDate = now;

		int sampleNum = samples.size();
		for(int i = 0; i < sampleNum; i++) {
			// Loop through all samples
			SpcSample sample = samples.get(i);
			// Each sample must carry an Integer under ISAMPLE_DATE; otherwise the cast or the
			// unboxing throws.
			sDateInt = (Integer) sample.get(DpKey.ISAMPLE_DATE);
			if (sDateInt < oldestSampleDate) {
				oldestSampleDate = sDateInt;
			}
		}

		// Check whether the sample date is in history or not and check whether the replication is running
		SpaceAdminServerSettings adminServerSettings = stdAdminServer.getAdminSettings();
		// History is chosen only if replication is enabled, the cutoff is positive, the oldest
		// sample is older than the cutoff and a history server exists. Example: now 1,000,000 and
		// cutoff 3,600 give 996,400; an oldest sample of 990,000 returns the history server,
		// 997,000 the alternative one.
		if (adminServerSettings.isSpaceReplicationEnabled()
			&& cleanupInfoSeconds > 0
			&& oldestSampleDate < (now - cleanupInfoSeconds) && histAdminServer != null) {
			return histAdminServer;
		} else {
			return altAdminServer;
		}
	}

	/**
	 * Decides whether space or space history serves the given selection interval.
	 *
	 * @param si the selection interval
	 * @param cleanupInfoSeconds cleanup history info in days, 0 = infinity
	 *
	 * @return the history server or the alternative server
	 */
	public static SpaceAdminServer getAppServer(SpcSelectionInterval si, int cleanupInfoSeconds) {

		// Check whether the sample date is in history or not and check whether the replication is running
		SpaceAdminServerSettings adminServerSettings = stdAdminServer.getAdminSettings();
		// Disabled replication, a missing history server, a cutoff of 0 (meaning infinite) or an
		// unlimited interval sends the request to the alternative server without looking at the
		// dates.
		if (adminServerSettings.isSpaceReplicationEnabled()	// space replication enabled?
			&& histAdminServer != null						// ... and history server defined?
			&& cleanupInfoSeconds != 0						// ... and cleanup history info days defined (0 = infinity)
			&& !si.isUnlimited())							// ... and interval not unlimited
		{
			// The cutoff is treated as a number of days here and converted to seconds; for example
			// 30 becomes 2,592,000.
			cleanupInfoSeconds *= 86400;
			long now = System.currentTimeMillis() / 1000;
			// Both ends of the processed interval must lie before the cutoff. Example: now
			// 10,000,000 and 30 days give 7,408,000, so start 7,000,000 with end 7,500,000 stays
			// on the alternative server.
			if (si.getProcessedEnd() < now - cleanupInfoSeconds
				&& si.getProcessedStart() < now - cleanupInfoSeconds) {
				return histAdminServer;
			} else {
				return altAdminServer;
			}
		} else {
			return altAdminServer;
		}

	}

	/**
	 * Maps a server config back to the admin server that uses it. A null config means the standard
	 * server; otherwise configs are compared with equals in the order standard, alternative,
	 * history. An unmatched config returns null.
	 */
	public static SpaceAdminServer getAppServerFunctions(ServerConfig aServerConfig) {
		if (aServerConfig == null) {
			return getAppServer();
		} else if (aServerConfig.equals(stdAdminServer.getServerConfig())) {
			return getAppServer();
		} else if (altAdminServer != null && aServerConfig.equals(altAdminServer.getServerConfig())) {
			return getAltServer();
		} else if (histAdminServer != null && aServerConfig.equals(histAdminServer.getServerConfig())) {
			return getHistoryServer();
		}
		return null;
	}

	/**
	 * Gives you the SpaceQrAdminServer.
	 *
	 * @return qrAdminServer
	 */
	public static SpaceQrAdminServer getQrAdminServer() {
		return qrAdminServer;
	}

	/**
	 * Gives you the alternative SpaceQrAdminServer.
	 *
	 * @return qrAltAdminServer
	 */
	public static SpaceQrAdminServer getQrAltAdminServer() {
		return qrAltAdminServer;
	}

	/**
	 * Gives you the Statistic Server for the Space Module.
	 *
	 * @return statServer
	 */
	public static SpaceStatServer getStatServer() {
		return statServer;
	}

	/**
	 * Gives you the Spc Search Server.<p>
	 * If it fails to create the search server a <code>UserException</code> is thrown.<br>
	 *
	 * @return spcSearchServer
	 *
	 * @throws UserException
	 */
	public static SpaceSearchServerWrapper getSearchServer() throws UserException {
		// The first call builds a wrapper from searchServerConfig and caches it, so later calls
		// reuse it. If construction throws, the field stays null and the next call tries again.
		if (searchServer != null) {
			return searchServer;
		}

		searchServer = new SpaceSearchServerWrapper(searchServerConfig);
		return searchServer;
	}

	/**
	 * Gives you the UA Server for the Space Module.
	 *
	 * @return uaServer
	 */
	public static UaServer getUaServer() {
		return uaServer;
	}

    /**
     * Returns the Chart Annotations Service.
     * @return the Chart Annotations Service.
     */
    public static ChartAnnotationsService getChartAnnotationsService() {
        return annotationsService;
    }

	/**
	 * Discards the references to the servers.
	 */
	public static void dispose() {
		// After this the getters return null until the init methods are called again.
		stdAdminServer = null;
		altAdminServer = null;
		histAdminServer = null;
		qrAdminServer = null;
		statServer = null;
		searchServer = null;
		searchServerConfig = null;
		uaServer = null;	
	}
}
