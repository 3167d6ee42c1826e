/*
 * Polls heap headroom on a java.util.Timer daemon thread. At each poll it fires an ActionEvent to
 * every registered listener when the headroom is at or below the limit, or at every poll when
 * notifyAlways is set. Listeners run on the timer thread, not on the Swing event thread.
 */
package com.talriro.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Checks the free memory of the heap periodically and tells its listeners (an ActionEvent whose
 * source is the monitor) when it has fallen to the limit or below.
 */
public class MemoryMonitor
{
	private static Logger log4j = Logger.getLogger(MemoryMonitor.class);

	private final long limit;
	private final long period;
	private final boolean notifyAlways;
	/**
	 * Copy-on-write, so listeners can be added from any thread while the timer thread iterates
	 * over them.
	 */
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();
	private Timer timer;

	/**
	 * @param limit the free memory, in bytes, at or below which the listeners are told
	 * @param period the time between two checks, in milliseconds
	 * @param notifyAlways true to tell the listeners at every check, whatever the free memory
	 */
	public MemoryMonitor(long limit, long period, boolean notifyAlways)
	{
		this.limit = limit;
		this.period = period;
		this.notifyAlways = notifyAlways;
	}

	/** @param l a listener told when the memory is low */
	public void addListener(ActionListener l)
	{
		listeners.add(l);
	}

	/** Starts the checks, in a daemon thread. */
	public synchronized void start()
	{
		// A second start call is ignored, and the first check runs only after one full period.
		if (timer != null)
			return;
		timer = new Timer("MemoryMonitor", true);
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				check();
			}
		}, period, period);
	}

	/** @return the memory, in bytes, still available up to the maximum heap size */
	public long getFreeMemory()
	{
		Runtime rt = Runtime.getRuntime();
		// Used heap is total minus free, and headroom is max minus used. For example, max 512 MB,
		// total 200 MB and free 50 MB give 362 MB.
		return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
	}

	/** @return the maximum heap size, in bytes */
	public long getMaxHeapSize()
	{
		return Runtime.getRuntime().maxMemory();
	}

	/** Tells the listeners where the free memory is at or below the limit. */
	void check()
	{
		long free = getFreeMemory();
		if (!notifyAlways && free > limit)
			return;
		log4j.debug("free memory " + free);
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "memory");
		for (ActionListener l : listeners)
			l.actionPerformed(e);
	}
}
