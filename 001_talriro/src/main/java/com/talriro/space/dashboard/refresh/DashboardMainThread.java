/*
 * Runs the dashboard refresh as an endless series of numbered cycles on its own thread. Each cycle
 * selects a bounded set of charts, computes their metrics in parallel workers, and writes metrics
 * and violations back through batched inserts and merge statements. run() continues numbering from
 * the highest stored cycle number and calls executeRefresh once per cycle. It then records the
 * outcome as a RefreshCycle row, prunes old cycle rows and waits before the next cycle. stop() and
 * isRunning() share the running flag under the object's monitor, and stop() also wakes a waiting
 * run() through notifyAll.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.dashboard.refresh.cycle.CleanupRefreshCycles;
import com.talriro.space.dashboard.refresh.cycle.CycleStatus;
import com.talriro.space.dashboard.refresh.cycle.InsertRefreshCycle;
import com.talriro.space.dashboard.refresh.cycle.RefreshCycle;
import com.talriro.space.dashboard.refresh.cycle.SelectMaxSeqNum;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public
class DashboardMainThread implements Runnable
{
	/**
	 * Upper bound on the stack-trace characters stored with a failed cycle; a longer trace keeps
	 * only its first 2000 characters.
	 */
	private static final int MAX_ERR_MSG_LENGTH = 2000;
	/**
	 * The three update cases are assigned per chart in executeRefresh. Case 3 means the last
	 * sample is older than the channel's age window, case 2 means updated is at or after
	 * db-updated, and case 1 covers everything else.
	 */
	public static final Short UPDATE_CASE_1 = (short)1;
	public static final Short UPDATE_CASE_2 = (short)2;
	public static final Short UPDATE_CASE_3 = (short)3;
	/**
	 * One hour in milliseconds, used to turn the channel's age setting, kept in hours, into
	 * milliseconds.
	 */
	private static final long HOUR_IN_MSEC 	= 3600000L;
	public static final long MILLISEC		= 1000L;

	/**
	 * Number of rows queued in a prepared-statement batch before it is sent, for both violations
	 * and metrics. The remainder is sent once at the end, so 250 rows go out as 100, 100 and 50.
	 */
	private static final int BATCH_STEP = 100;

	private static Logger logger = Logger.getLogger( DashboardMainThread.class );

	/**
	 * Created at the start of run(), not in the constructor; ecs wraps exs so worker results can
	 * be taken in completion order.
	 */
	private ExecutorService exs;
	private CompletionService< DbCKCMetrics > ecs;
	private Thread mainThread;
	/**
	 * Read and written under this object's monitor through isRunning() and stop(); run() also
	 * rechecks it inside its synchronized wait block.
	 */
	private boolean running = true;
	private String dbUser;
	private int dbMaxThread;
	/**
	 * Holds seconds as passed in, and milliseconds after run() converts it.
	 */
	private int timeToSleep;
	private int noMaxCharts;
	private int noMaxRefreshCycles;

	/**
	 * Only stores the settings and creates the thread; nothing runs until start() or an outside
	 * thread calls run().
	 */
	DashboardMainThread( final String user,
			final int dbThreadNo,
			final int dbSleepTime,
			final int dbMaxCharts,
			final int dbMaxRefreshCycles )
	{
		this.dbUser = user;
		this.dbMaxThread = dbThreadNo;
		this.timeToSleep = dbSleepTime;
		this.noMaxCharts = dbMaxCharts;
		this.noMaxRefreshCycles = dbMaxRefreshCycles;
		this.mainThread = new Thread( this );
	}
	public void start()
	{
		logger.info("SPACE Dashboard Refresh is started .....");
		this.mainThread.start();
	}
	public void run()
	{
		long startTime = 0L;
		long endTime = 0L;
		// Conversion happens once per run() call; for example, 120 seconds becomes 120000 ms.
		this.timeToSleep = (int)(this.timeToSleep * MILLISEC);

		this.exs = Executors.newFixedThreadPool( this.dbMaxThread );
		this.ecs = new ExecutorCompletionService<DbCKCMetrics>( this.exs );

		// If the query fails, numbering starts from 0, so the first cycle gets number 1.
		int maxSeqNum = 0;
		try
		{
			maxSeqNum = new SelectMaxSeqNum().getMaxSeqNum( this.dbUser );
		}
		catch( SQLException e )
		{
			logger.warn( "SQLException occurred when selecting last CYCLE_SEQ_NUM", e );
		}

		int currentSeqNum = maxSeqNum;

		while( isRunning() )
		{
			// A fresh record each iteration, so one cycle's status or error text never carries
			// into the next.
			RefreshCycle refreshCycle = new RefreshCycle();

			try
			{
				currentSeqNum++;
				refreshCycle.setCycleSeqNum( currentSeqNum );

				logger.info( "Start refresh cycle with number: " + currentSeqNum );

				startTime = System.currentTimeMillis();
				refreshCycle.setCycleStartDate( startTime );
				logger.info( "Start time: " + startTime );

				executeRefresh( refreshCycle );

				endTime = System.currentTimeMillis();
				refreshCycle.setCycleEndDate( endTime );

				logger.info( "End time: " + endTime );
				logger.info( "Cycle duration: " + (endTime - startTime)/1000 + " seconds." );

				// Reached only when executeRefresh returns without throwing.
				refreshCycle.setCycleStatus( CycleStatus.OK.toString() );
			}
			catch( Exception e )
			{
				// Any exception, including a worker's ExecutionException rethrown by
				// executeRefresh, marks the cycle BROKEN with zero charts while the loop keeps
				// going.
				refreshCycle.setNumChartsRefreshed( 0 );
				refreshCycle.setCycleStatus( CycleStatus.BROKEN.toString() );

				StringWriter sw = new StringWriter();
				e.printStackTrace( new PrintWriter( sw ) );
				refreshCycle.setExceptionMessage(sw.toString().length() > MAX_ERR_MSG_LENGTH ? sw.toString().substring(0, MAX_ERR_MSG_LENGTH) : sw.toString() );

				logger.error( "Unexpected exception occurred:", e );
			}
			catch( OutOfMemoryError e )
			{
				// Out of memory marks the cycle FAILURES and calls stop(), so this cycle is still
				// recorded below and then the loop ends.
				refreshCycle.setCycleStatus( CycleStatus.FAILURES.toString() );

				StringWriter sw = new StringWriter();
				e.printStackTrace( new PrintWriter( sw ) );
				refreshCycle.setExceptionMessage(sw.toString().length() > MAX_ERR_MSG_LENGTH ? sw.toString().substring(0, MAX_ERR_MSG_LENGTH) : sw.toString() );

				logger.error( "Unexpected exception occurred: ", e );
				e.printStackTrace();
				stop();
			}
			finally
			{
				// Runs after every cycle whatever its outcome; a rollback failure is only logged
				// and does not stop the loop.
				StaticConnectionRollback rollback = new StaticConnectionRollback();
				try
				{
					rollback.rollbackConnection( this.dbUser );
				}
				catch( SQLException e )
				{
					logger.error( e );
				}
			}

			// save info about refresh cycle
			try
			{
				// The cycle row is written for OK, BROKEN and FAILURES alike, and the cleanup is
				// given this cycle's number and the configured cycle limit.
				InsertRefreshCycle insertRefreshCycle = new InsertRefreshCycle();
				insertRefreshCycle.execute( this.dbUser, refreshCycle );

				CleanupRefreshCycles cleanup = new CleanupRefreshCycles();
				cleanup.execute( this.dbUser, refreshCycle.getCycleSeqNum(), this.noMaxRefreshCycles );
				cleanup.closeConnection( this.dbUser );
			}
			catch( SQLException e )
			{
				logger.warn("Exception on refresh cycles monitoring", e);
			}

			// Waits the full interval, not the remainder, and only when the cycle was shorter than
			// it. With 120000 ms, a 30000 ms cycle waits 120000 ms, while a 150000 ms cycle starts
			// the next one at once.
			if( ( endTime - startTime ) < this.timeToSleep && this.timeToSleep > 0)
			{
				synchronized( this )
				{
					try
					{
						// Checking the flag under the monitor means a stop() that came earlier
						// skips the wait, and a stop() during the wait ends it through notifyAll.
						if( running )
						{
							logger.info("Sleep for " + this.timeToSleep/1000 + " seconds.");
							this.wait( this.timeToSleep );
						}
					}
					catch( InterruptedException e )
					{
						logger.info("Sleep was interrupted.");
					}
				}
			}
	   }
	   // stop() also shuts the pool down; a second shutdown of an ExecutorService has no further
	   // effect.
	   this.exs.shutdown();
	}

	/**
	 * Cancels and closes the pooled connections of the DASHBOARD_REFRESH node, the name the server
	 * registers its logical connection under, then clears the flag and wakes run().
	 */
	public synchronized void stop()
	{
		logger.info( "Dashboard Server is stopped" );

		DashboardResultSet.dbConnManager.cancelAndCloseAll( "DASHBOARD_REFRESH" );
		this.exs.shutdown();
		this.running = false;

		this.notifyAll();
	}

	public synchronized boolean isRunning()
	{
		return this.running;
	}

	/**
	 * Performs one cycle. It selects charts, assigns update cases, runs one worker per chart,
	 * groups charts by channel and batch-inserts violations and metrics into temporary tables. It
	 * then merges them, and finally removes charts and updates violation samples whether or not
	 * any chart was selected. A worker failure is thrown after all tasks have been drained.
	 */
	private void executeRefresh( RefreshCycle refreshCycle ) throws Exception
	{
		final long currentTime;
		long initTime = System.currentTimeMillis();

		// A non-empty currentTime property overrides the clock as the reference time; if it does
		// not match dateFormat, the error is logged and the clock value is kept.
		final String refTime = SpaceSystemProperties.getCurrentTime();

		if( refTime != null && refTime.length() > 0 )
		{
			try
			{
				initTime =  DashboardRefreshEnv.dateFormat.parse( refTime ).getTime();
			}
			catch( ParseException e )
			{
				logger.error( "Error on parse 'currentTime' = " + refTime + " property value ", e );
			}
		}
		// One fixed reference time is passed to every statement and worker, so all steps of the
		// cycle use the same moment.
		currentTime = initTime;

		logger.info( "Selection start date : " + DashboardRefreshEnv.dateFormat.format(new Date( currentTime ) ));

		// 1. selection. Select working units

		List< DbCKCData > ckcData;
		// Stays null when no charts are selected, and is passed as null to UpdateViolSamples at
		// the end.
		ckcData = null;

		// mark and select charts
		SelectWorkingUnits select = new SelectWorkingUnits();
		// noMaxCharts caps how many charts one cycle takes.
		select.execute( this.dbUser, currentTime, this.noMaxCharts );
		List< DbCKCData > charts = select.getSelectedCharts();


		// With no charts, the workers, merges and violation inserts are all skipped.
		if( charts != null && charts.size() > 0 )
		{
			// select additional ckc attributes
			SelectChannelAttributes attributes = new SelectChannelAttributes( charts );
			attributes.execute( this.dbUser, currentTime );
			ckcData = attributes.getSelectedCharts();
			attributes.closeConnection( this.dbUser );

			int noWorkers = 0;
			final List< Future< DbCKCMetrics > > futures = new ArrayList< Future< DbCKCMetrics > >();
			for( DbCKCData c : ckcData )
			{
				// A missing last sample counts as time 0. With a 24-hour age (86400000 ms), a last
				// sample 25 hours before currentTime gives case 3, and one 2 hours before falls
				// through to the updated check.
				final long lastSampleDate = c.getLastSampleDate() == null ? 0L : c.getLastSampleDate().getTime();
				final long dbAge = c.getChannel().getDbParameters().getDbTimeAge() * HOUR_IN_MSEC;

				if( ( lastSampleDate + dbAge ) < currentTime )
				{
					c.setUpdateCase( UPDATE_CASE_3 );
				}
				else if( c.getUpdated() != null && ( c.getUpdated().getTime() >= c.getDbUpdated().getTime() ) )
				{
					c.setUpdateCase( UPDATE_CASE_2 );
				}
				else
				{
					c.setUpdateCase( UPDATE_CASE_1 );
				}

				logger.debug("selected work ch_id/ckc_id=" + c.getChannel().getChId().intValue() + "/" + c.getCkcId().intValue() + " update_case=" + c.getUpdateCase().intValue());

				// 2. create and start workers.
				DbCkcWorker ckcWorker = new DbCkcWorker( c, this.dbUser, currentTime );
				// Futures are kept so every task can be cancelled once any of them fails.
				futures.add( this.ecs.submit( ckcWorker ) );
				noWorkers++;
			}

			// 4. get ready tasks
			ExecutionException exOcure = null;
			final List< DbCKCMetrics > results = new LinkedList<DbCKCMetrics>();
			// take() is called once per submitted task, in completion order, not submission order.
			for( int i = 0; i < noWorkers; i++ )
			{
				try
				{
					final Future<DbCKCMetrics> result = this.ecs.take();

					if( !result.isCancelled() )
					{
						final DbCKCMetrics metrics = result.get();

						results.add( metrics );
						DbCKCData ckc = metrics.getCkc();
						logger.info( "task<" + i + "> for chart<" + ckc.getChannel().getChId() + "/" + ckc.getCkcId() + "> successful" );
					}
					else
					{
						logger.info( "task<" + i + "> was cancelled" );
					}
				}
				catch( ExecutionException ex )
				{
					// After a failure all futures are cancelled (cancelling a finished one does
					// nothing) and the loop keeps draining. Cancelled tasks come back with
					// isCancelled true, and the saved exception is thrown after the loop.
					logger.error( "Unexpected exception from executor completion service i=<" + i + ">", ex );
					exOcure = ex;

					for( final Future<DbCKCMetrics>f : futures )
					{
						f.cancel( true );
					}
				}
				catch( InterruptedException ex )
				{
					// An interrupt is only logged; the loop moves on to the next index.
					logger.error( "Interrupted!", ex );
				}
			}

			if( exOcure != null )
			{
				throw exOcure;
			}

			// charts by channels
			final List< DbChannelData > channelInWork = new ArrayList< DbChannelData >();
			// Builds one entry per distinct chId; when a later chart's channel object shares an
			// id, inserted() copies its violations onto the entry kept.
			for( DbCKCData ckc : ckcData )
			{
				if( !inserted( channelInWork, ckc.getChannel() ) )
				{
					channelInWork.add( ckc.getChannel() );
				}
			}

			// Gives each distinct channel the set of all selected charts with its chId, creating
			// the set when the channel has none.
			for( DbChannelData channel : channelInWork )
			{
				Set< DbCKCData > ckcList = channel.getCkcList();

				if( ckcList == null )
				{
					ckcList = new HashSet<DbCKCData>();
				}

				for( final DbCKCData ckc : ckcData )
				{
					if( ckc.getChannel().getChId().equals( channel.getChId() ) )
					{
						ckcList.add( ckc );
					}
				}

				channel.setCkcList( ckcList );
			}

			// resolve CA names and insert the violations of all channels
			SelectCANames caSelector = new SelectCANames();
			caSelector.execute( this.dbUser, currentTime );
			// Keyed by the CA id; a violation whose id is missing from the map gets a null CA
			// name.
			Map< Integer, String > caNamesMap = caSelector.getCANamesMap();

			InsertViolationsTmp insertViolationsTmp = new InsertViolationsTmp();
			PreparedStatement violStm = insertViolationsTmp.getPreparedStatement( this.dbUser, InsertViolationsTmp.sqlInsertViolations );

			try
			{
				// populate ViolationsList with batch
				int stNo = 0;
				for( DbChannelData channel : channelInWork )
				{
					Iterator<DbViolations> violations = channel.getViolationList();

					if( violations != null )
					{
						while( violations.hasNext() )
						{
							DbViolations viol = violations.next();
							viol.setCaName( caNamesMap.get( viol.getCaIdSelected() ) );

							insertViolationsTmp.execute( viol, violStm, currentTime );

							stNo++;

							// The counter resets after each send, so a batch never holds more than
							// BATCH_STEP rows.
							if( stNo == BATCH_STEP )
							{
								violStm.executeBatch();
								violStm.clearBatch();
								stNo = 0;
							}
						}
					}
				}

				if( stNo > 0 )
				{
					violStm.executeBatch();
				}
			} finally {
				// Closed in finally, so the statement is released even when a batch send throws.
				violStm.close();
			}

			// This overload runs only after every violation row has been sent.
			insertViolationsTmp.execute( this.dbUser, currentTime );

			InsertMetricTmp insertMetricTmp = new InsertMetricTmp();
			final PreparedStatement prstm = insertMetricTmp.getPreparedStatement( this.dbUser, InsertMetricTmp.sqlInsertMetric );

			try
			{
				int stNo = 0;
				// Holds only results from tasks that finished without cancellation or failure.
				for( DbCKCMetrics metrics : results )
				{
					insertMetricTmp.execute( metrics, prstm, currentTime );
					stNo++;

					if( stNo == BATCH_STEP )
					{
						prstm.executeBatch();
						prstm.clearBatch();
						stNo = 0;
					}
				}

				if( stNo != 0 )
				{
					prstm.executeBatch();
				}
			} finally {
				prstm.close();
			}

			// merge the temporary metrics into t_db_metrics
			MergeMetricsAllColumns mergeMetrics = new MergeMetricsAllColumns();
			mergeMetrics.execute( this.dbUser, currentTime );
			logger.debug( "Charts inserted into t_db_metrics after merge" );
			logger.debug( "------------------------------------------" );

			// Counts successful worker results, which can be fewer than the charts selected.
			refreshCycle.setNumChartsRefreshed( results.size() );

			// merge the temporary metrics into t_db_metrics.
			// Only freq and status columns updated
			MergeMetricsUpdateFreqStatus mergeMetricsUpdate = new MergeMetricsUpdateFreqStatus();
			mergeMetricsUpdate.execute( this.dbUser, currentTime );
			MergeViolations mergeViolations = new MergeViolations();
			mergeViolations.execute( this.dbUser, currentTime );
		}

		// remove charts
		RemoveCharts removeCharts= new RemoveCharts();
		// Runs every cycle, including cycles that selected no charts.
		removeCharts.execute( this.dbUser, currentTime );

		// update violation samples
		UpdateViolSamples updateViolSamples = new UpdateViolSamples( ckcData );
		updateViolSamples.execute( this.dbUser, currentTime );
		updateViolSamples.closeConnection( this.dbUser );
		// Both the connection close and the connection cancel are called once the sample update is
		// done.
		updateViolSamples.cancelConnections();
	}

	/**
	 * Linear search by chId. On a match it merges newCh's violations into the stored channel and
	 * returns true. For two charts on channel 7 with separate channel objects, the first is kept
	 * and the second's violations are appended to it.
	 */
	private static boolean inserted( List< DbChannelData > chList, DbChannelData newCh )
	{
		for( DbChannelData ch : chList )
		{
		  if( ch.getChId().equals( newCh.getChId() ) )
		  {
			  addViolationToChannel( ch, newCh );
			  return true;
		  }
		}
	    return false;
	}
	/**
	 * A null iterator from getViolationList() adds nothing.
	 */
	private static void addViolationToChannel( DbChannelData ch, DbChannelData newCh )
	{
		Iterator<DbViolations> newList = newCh.getViolationList();

		while( newList != null && newList.hasNext() )
		{
			ch.addViolation( newList.next() );
		}
	}
}
