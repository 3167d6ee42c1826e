package com.talriro.space.visualization;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.Profiler;
import com.talriro.space.common.CommentType;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceInternalFrame;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IMatchingProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.ecap.ECAPController;
import com.talriro.space.ecap.ECAPInstance;
import com.talriro.ua.FastLoginDialog;
import com.talriro.utility.CamVector;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public final class WindowListPanel extends JPanel {

	private static final long				serialVersionUID			= 0l;
    private static final Logger 				log 						= Logger.getLogger(WindowListPanel.class);

	private final static Icon					ICON_MONITOR_SMALL			= Icons.getIcon(WindowListPanel.class, "monitor_small");

	private static final Font 					fontHidden					= UIManager.getFont("Button.font");
	private static final Font 					fontShown					= fontHidden.deriveFont(Font.BOLD);
	
	/**
	 * 10 * 60000 = 600000 ms, i.e. 10 minutes.
	 */
	private final static long PENDING_SPC_EXPIRE_INTERVAL	= 10 /*minutes*/ * 60000;	
	
	private static ImageIcon 					violIcon					= Icons.getIcon(WindowListPanel.class, "viol_small");
	private static ImageIcon 					nviolIcon					= Icons.getIcon(WindowListPanel.class, "non_viol_small");
	
	private int 								firstShown;
	/**
	 * Static, so one page size is shared by every panel instance and changed by resizePage.
	 */
	private static int 							pageSize					= 21;

	private Vector<SpaceOnlineInternalFrame>	windowQueue					= new Vector<SpaceOnlineInternalFrame>();
	private Vector<Object>						queueParams					= new Vector<Object>(); // w_mpc_params | w_guidis_params
	private Vector<w_mpc_params>				mpcParams					= new Vector<w_mpc_params>();
	private Vector<w_guidis_params>				pendingParams				= new Vector<w_guidis_params>();
	
	private transient SODConsumer				consumer;
	private SODDisplayFrame						frame;
	private JButton								btNext;
	private JButton								btPrev;
	private JPanel 								pnButtons					= new JPanel();

	private transient SaveRestoreCharts 		restorer;

	private int 								violCharts;
	private int 								noViolCharts;
	private JLabel								lblDropped					= new JLabel();
	private int 								droppedTotal;
	private int 								droppedViols;
	// no synchronization since used only in event dispatching thread
	private boolean 							confirmationMessageShown;
	// true while showCharts makes room for a new frame
	private boolean 							frameBeingBuilt;
	
	WindowListPanel(SODConsumer aConsumer, SODDisplayFrame parentFrame) {
		frame = parentFrame;
		consumer = aConsumer;
		
		// anzeigebereich
		pnButtons.setLayout(new BoxLayout(pnButtons, BoxLayout.Y_AXIS));
		
		lblDropped.setHorizontalAlignment(SwingConstants.LEFT);
		lblDropped.setVerticalAlignment(SwingConstants.BOTTOM);
		lblDropped.setOpaque(true);
		lblDropped.setBorder(new TitledBorder(""));

		// Adds nothing; only sets the initial label text with both totals at 0.
		increaseDropCounters(0, 0);

		setLayout(new BorderLayout());
			
		add(pnButtons, BorderLayout.CENTER);
		add(lblDropped, BorderLayout.SOUTH);

		// pfeile-rauf-runter
		btPrev = (JButton) Localizer.localizeButton(this, "bt.prev", new LocalizedMenuText("<", (char)0, "Scroll chart queue backward",  "" , 5));
		btPrev.setEnabled(false);
		btPrev.addActionListener(al);
		btPrev.registerKeyboardAction(al, "down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0,
				false), JComponent.WHEN_FOCUSED);
		btPrev.registerKeyboardAction(al, "up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0,
				false), JComponent.WHEN_FOCUSED);
		
		btNext = (JButton) Localizer.localizeButton(this, "bt.next", new LocalizedMenuText(">", (char)0, "Scroll chart queue forward", "", 5));
		btNext.setEnabled(false);
		btNext.addActionListener(al);
		btNext.registerKeyboardAction(al, "down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0,
				false), JComponent.WHEN_FOCUSED);
		btNext.registerKeyboardAction(al, "up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0,
				false), JComponent.WHEN_FOCUSED);

		JPanel pnPrevNext = new JPanel();
		pnPrevNext.add(btPrev);
		pnPrevNext.add(btNext);		
		add(pnPrevNext, BorderLayout.NORTH);
		
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				resizePage(getSize().height);
			}
		});
	}

	private void increaseDropCounters(int total, int violations)
	{
		droppedTotal += total;
		droppedViols += violations;
		lblDropped.setText(Localizer.localize(this, "label.dropped", "Dropped: {0}/{1}", droppedTotal, droppedViols));
	}

	void initRestoreCharts(File serDir, String computerName)
	{
		restorer = new SaveRestoreCharts(this, serDir, computerName);
	}

	private void removeButton(int index, boolean localClose) {
		boolean bScrollBack = false;
		w_mpc_params mpc = mpcParams.get(index);

		if(SODConsumer.logger.isInfoEnabled()) {
			StringBuffer dbgMsg;
			if(localClose)
				dbgMsg = new StringBuffer("Chart locally dropped/handled");
			else
				dbgMsg = new StringBuffer("Chart remotely dropped (handled in other app)");

			for(short j=0; j<mpc.getParamsNum(); j++)
				dbgMsg.append("\n").append(mpc.getSampleChCkcId(j).toString());
			SODConsumer.logger.info(dbgMsg);
		}

		JButton b = mpc.associatedButton;
		b.removeActionListener(al);
		// The arrow keys were registered on this button in addButton, so they are unregistered
		// together with the listener.
		b.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0,false));
		b.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0,false));
		
		// mpcParams is still unchanged here. An entry before the page shifts the page start down
		// by one to keep the same buttons visible.
		if (index < firstShown) { // vor der aktuellen Seite - Seite nach hinten
			firstShown--;
		} else if (index >= firstShown && index < firstShown + pageSize) { 
			// auf der aktuellen Seite  - nächsten Button einfügen (gegebenenfalls)
			pnButtons.remove(b);
			// Fills the freed slot with the first button below the page. If none exists and
			// earlier entries do, the page is scrolled back after the removal instead.
			if (mpcParams.size() > firstShown + pageSize) {
				JButton nextButton = mpcParams.get(firstShown + pageSize).associatedButton;
				pnButtons.add(nextButton); // am Ende einfügen
			} else if (firstShown > 0) {
				bScrollBack = true;
			}
		}
		
		// decrement violation counters
		if (mpc.ready_to_display()) {
			if (mpc.get_viol_count() > 0) 
				violCharts--;
			else
				noViolCharts--;
		}

		// fuer restored charts oeffnen und bei jedem Remove-Aufruf aktuelle Liste
		// abspeichern, um sie bei der naechsten Ausfuehrung zu zeigen
		if (restorer != null) 
			restorer.remove(mpc);
		mpcParams.remove(index);

		revalidate();
		// Runs after the removal from mpcParams, so the scroll buttons see the new size.
		enableButtons();
		if (bScrollBack)
			scrollBackwards();
		repaint();
	}

	private void addButton(boolean isViol, boolean enabled, w_mpc_params mpc) {
		JButton b = new JButton();
		b.setHorizontalAlignment(SwingConstants.LEFT);
		b.setIcon(isViol ? violIcon : nviolIcon);
		b.setForeground(Color.blue);
		b.setMaximumSize(new Dimension(Short.MAX_VALUE, (int)b.getPreferredSize().getHeight()));
		b.setEnabled(enabled);
		b.registerKeyboardAction(al, "down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0,
				false), JComponent.WHEN_FOCUSED);
		b.registerKeyboardAction(al, "up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0,
				false), JComponent.WHEN_FOCUSED);
		b.addActionListener(al);
		String buttonText = mpc.getButtonText(0, mpc.getDataSource(0));
		b.setText(buttonText);
		b.setToolTipText(buttonText);
		
		mpc.associatedButton = b;
		// no chart frame restoration in this method
		if( !mpc.restored ) {
			// regular button - add on the top of the list
			mpcParams.add(0, mpc);
			// and adjust scroll position
			firstShown++;
			scrollBackwards();
		}
		else {
			// restored button - add on the bottom
			mpcParams.add(mpc);
			if ( mpcParams.size() - firstShown <= pageSize ) {
				pnButtons.add(b);
				revalidate();
			}
		}		
		
		enableButtons();
	}

	/** threshold or routed cb */
	private void updateButton(w_mpc_params mpc, w_guidis_params p) {
		JButton b = mpc.associatedButton;
		if (b != null) {
			b.setEnabled(true);
			// The icon only changes from non-violated to violated, never back. A null p, as from
			// endMpcCalled, leaves the icon as it is.
			if (b.getIcon() == nviolIcon && p != null) {
				boolean viol = p.max_sample_id_idx >= 0 ? (p.viol_count[ p.max_sample_id_idx ] > 0) : false;  
				b.setIcon(viol ? violIcon : nviolIcon);
			}

			SpaceMonitorProperties monitorProps = frame.getMonitorProperties();
			String buttonText = mpc.getButtonText(0, mpc.getDataSource(0));
			b.setText(buttonText);
			b.setToolTipText(buttonText);

			if (mpc.ready_to_display())
			{
				// serialize chart here when it become completed since only here normal file name is formed
				if(restorer != null && !mpc.restored)
					restorer.save(mpc);
				if (mpc.get_viol_count() > 0)
				{
					violCharts++;
				}
				else
				{
					noViolCharts++;
				}
				
				// Size 2 limits violated charts and size 1 limits non-violated ones. Each drop
				// method stops once its counter is back within the limit.
				int queue_size = monitorProps.getSizeQueue2();
				if (violCharts > queue_size) {
				   dropViolatedDisposableChart(queue_size);
				}
				queue_size = monitorProps.getSizeQueue1();
				if (noViolCharts > queue_size) {
				   dropNonViolatedDisposableChart(queue_size);
				}
			}
			else
			{
				b.setEnabled(false);
			}
		}
	}

	/** Add chart in use by guidis */
	private void addChart(w_mpc_params mpc)
	{
		if(SODConsumer.logger.isInfoEnabled())
		{
			SODConsumer.logger.info(mpc.getMpcInfo());
		}

		// Incomplete charts get a disabled button and are not counted in violCharts or
		// noViolCharts until updateButton sees them complete.
		if (!mpc.ready_to_display())
		{
			// add button as disabled but anyway to monitor possible gaps 
			// due to not confirmations
			addButton(false, false, mpc);
			return;
		}

		if (mpc.get_viol_count() > 0) {
			addButton( true, true, mpc);
			violCharts++;
		} else {
			addButton( false, true, mpc);
			noViolCharts++;
		}

		// serialize chart here, since only here normal file name is formed
		if(restorer != null && !mpc.restored)
			restorer.save(mpc);

		SpaceMonitorProperties monitorProperties = frame.getMonitorProperties();
		int queue_size = monitorProperties.getSizeQueue2();
		if (violCharts > queue_size)
		{
		   dropViolatedDisposableChart(queue_size);
		}
		queue_size = monitorProperties.getSizeQueue1();
		if (noViolCharts > queue_size)
		{
		   dropNonViolatedDisposableChart(queue_size);
		}
	}
	
	/** Drops violated charts from the end of the queue ("first shown
	 *  first deleted") until the queue size is reached.
	 * 
	 * @return true if dropped, false otherwise
	 */
	private boolean dropViolatedDisposableChart(int violQueueSize) {
		boolean dropped = false;
		// Nothing is dropped while any chart has an unknown dialog open, so the counter can stay
		// above the limit until a later call.
		if (!isAnyDialogOpen()) // don't drop any chart when mpc is shown
		{
			// Walks from the end of the list, where the oldest charts are, because new charts are
			// inserted at index 0. removeButton decrements violCharts, which ends the loop.
			for (int i = mpcParams.size()-1; i >= 0; i--) 
			{
				w_mpc_params mpc = mpcParams.get(i);
				if (mpc.get_viol_count() > 0) 
				{
					dropChart(i);
					dropped = true;
					if (violCharts <= violQueueSize) 
					{
						break;
					}
				}
			}
		}
		return dropped;
	}
	
	/** Drops non violated charts from the end of the queue ("first shown
	 *  first deleted") until the queue size is reached.
	 * 
	 * @return true if dropped, false otherwise
	 */
	private boolean dropNonViolatedDisposableChart(int noViolQueueSize) {
		boolean dropped = false;
		if (!isAnyDialogOpen()) // don't drop any chart when mpc is shown
		{
			for (int i = mpcParams.size() - 1; i >= 0; i--) 
			{
				w_mpc_params mpc = mpcParams.get(i);
				if (mpc.get_viol_count() == 0) 
				{
					dropChart(i);
					dropped = true;
					if (noViolCharts <= noViolQueueSize) 
					{
						break;
					}
				}
			}
		}
		return dropped;
	}
	
	/**
	 * Used when a chart was handled elsewhere. Unlike dropChart(int), it passes localClose false
	 * and does not change the dropped counters.
	 */
	private void dropChart(w_mpc_params mpc) {
		int index = mpcParams.indexOf(mpc);

		SpaceOnlineInternalFrame f = mpc.associatedFrame;
		if (index > -1) {
			removeButton(index, false);
		}
		if (f != null) {
			killInternalFrame(f, true);
		}
	}

	private void dropChart(int index) {
		w_mpc_params mpc = mpcParams.get(index);
		if (mpc == null) {
			return;
		}
		SpaceOnlineInternalFrame f = mpc.associatedFrame;
		removeButton(index, true);
		// The dropped label counts every drop, and also counts it as a violation when the chart
		// had violations.
		increaseDropCounters(1, mpc.get_viol_count() > 0 ? 1 : 0);
		if (f != null) {
			killInternalFrame(f, true);
		}
	}

	void addChartToQueue( final Object obj )
	{
		synchronized(queueParams) {
			queueParams.add(obj);
		}

		// postpone processing to the event dispatching thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				checkQueue();
			}
		});
	}
	
	private void checkQueue() {
		if(consumer == null) // if checkQueue is called before monitor start
			return;          //
		Vector<Object> v = null;		
		// use clone of queueParams since information is copied
		// to local collection, shared queueParams object is 
		// cleared, and we do not want to work with it directly
		// since other threads may affect queueParams - synchronized
		// approach used to minimize performance penalties
		synchronized(queueParams) {
			if (queueParams.size() == 0) {
				return;
			}			
			// The pending chart and guidis entries are copied and the shared queue is cleared
			// under its lock. Producer threads can keep adding while the copy is processed here on
			// the event dispatching thread.
			v = (Vector)queueParams.clone();
			queueParams.removeAllElements();			
		}
		
		Profiler.start();
		long curDate = System.currentTimeMillis();
		
		// New charts are handled before guidis callbacks, so a callback in the same batch can find
		// its chart already in mpcParams.
		for (int i = 0; i < v.size(); i++) {
			if ( v.get(i) instanceof w_mpc_params) {
				w_mpc_params mpc = (w_mpc_params)v.get(i);
				// Goes backwards so removing a pending entry does not shift the entries still to
				// be checked.
				for (int j = pendingParams.size() - 1; j >= 0; j--) {
					w_guidis_params spc = pendingParams.get(j);
					if (mpc.add_spc( spc )) {
						// routing comments are conditionally confirmed by default
						if("-".equals( spc.comment_req_flag ))
							mpc.setRoutingViewOnly();
						pendingParams.remove(j);
					} else if (spc.local_timestamp < curDate - PENDING_SPC_EXPIRE_INTERVAL) {
						pendingParams.remove(j);
					}
				}
				addChart(mpc);
				// Removing entry i and stepping i back keeps the loop on the next element. Once
				// this loop ends, v holds only w_guidis_params.
				v.remove(i);
				i--;
			}
		}

		while (v.size() > 0) {
			// now in v only instances of w_guidis_params
			// detect which should be processed first
			int index = 0;
			long min = Long.MAX_VALUE;
			for (int i = 0; i < v.size(); i++) {
				w_guidis_params p = (w_guidis_params) v.get(i);
				// An entry with no valid max sample index counts as sample id 0, so it is
				// processed before any entry with a positive id.
				long thisSample = p.max_sample_id_idx < 0 ? 0l : p.sample_id64[ p.max_sample_id_idx ];
				if (thisSample < min) {	
					// this sample has smaller max sample id
					index = i;
					min = thisSample;
				}
			}
			
			w_guidis_params p = (w_guidis_params) v.get(index);
			w_mpc_params mpc = null;
			boolean spcAdded = false;
			// A negative mpc_def_id never matches an existing chart. Such an entry always gets a
			// new one-parameter chart below.
			if (p.mpc_def_id >= 0) { // not restored NRS
				for (int i = 0; i < mpcParams.size() && !spcAdded; i++) {
					mpc = mpcParams.get(i);
					if (mpc.add_spc(p)) {
						spcAdded = true; 
						// routing comments are conditionally confirmed by default
						if("-".equals( p.comment_req_flag ))
							mpc.setRoutingViewOnly();
					}
				}
			}				
			if (spcAdded) {
				updateButton(mpc, p);
				consumer.profile_check_w_guidis_cb_threshold(mpc, p);
			} else { // add NRS in charts - check
				if( p.mpc_def_id >= 0 )
				{
					// unknown mpc - keep p as pending
					pendingParams.add(p); 
				}
				else // restored NRS in threshold call back only
				{
					// chart was restored, and it becomes just now consistent through 
					// receiving new comment. New mpc w_mpc_params must to be created and put in the 
					// queue (checkQueue runs in the GUI thread so no synchronization is needed),
					// and the new chart will be considered as threshold chart only
					// even it will have a routing exception comment.
					mpc = new w_mpc_params(p, (short)1);
					// for restored routing charts confirmation by '-' is faked 
					if("-".equals(p.comment_req_flag))
						mpc.setRoutingViewOnly();
					
					addChart(mpc);			
					consumer.profile_check_w_guidis_cb_threshold(mpc, p);					
				}
			} // add NRS in charts
			v.remove(index);
		} // while
		
		// Only the newest chart, at index 0, is opened automatically, and only when it is complete
		// and no chart has an unknown dialog open.
		if (mpcParams.size() > 0) {
			if ( frame.isDeactivatedOrIconified() ) {
				// deactivated or minimized
				frame.bringToFront();
			}

			w_mpc_params mpc = mpcParams.get(0);
			if (mpc.ready_to_display()) 
			{
				// check if any w_mpc_params has working dialog?
				if (!isAnyDialogOpen())
				   openInternalFrame(mpc);
			}
		}
		Profiler.stop("WindowListPanel - checkQueue - total");
	}

	//--------------------------------------------------
	// window handling
	//--------------------------------------------------

	void windowDoneOrDropped( JInternalFrame f )
	{
		for (int i = 0; i < mpcParams.size(); i++) {
			w_mpc_params mpc = mpcParams.get(i);
			if (mpc.associatedFrame == f) {			
				removeButton(i, true);
				openFrameAutomatically();
				return;
			}	
		}	
	}
	private void windowHidden(JInternalFrame f) {
		for (int i = 0; i < mpcParams.size(); i++) {
			w_mpc_params mpc = mpcParams.get(i);
			if (mpc.associatedFrame == f) {
				// button for monitored now hidden 
				mpc.associatedFrame = null;
				mpc.associatedButton.setFont(fontHidden);
				mpc.associatedButton.setForeground(Color.black);
				mpc.associatedButton.setBackground(getBackground());
				return;
			}	
		}	
	}
	void activateFrame(JInternalFrame f, boolean active) {
		for (int i = 0; i < mpcParams.size(); i++) {
			w_mpc_params mpc = mpcParams.get(i);
			if (mpc.associatedFrame == f) {
				mpc.associatedButton.setBackground(active ? Color.gray : getBackground() );
				mpc.associatedButton.setFont(active ? fontShown : fontHidden);
				mpc.associatedButton.setForeground(Color.black);				
				return;
			}	
		}
	}
	
	void killInternalFrame(SpaceOnlineInternalFrame iFrame, boolean removeButton) {
		// Marked killed before closing. hewWindowLimit never evicts a killed frame.
		iFrame.setKilled( true );
		// When the button stays, windowHidden first detaches the frame so the button can reopen
		// the chart later.
		if(! removeButton)
			windowHidden(iFrame);
		iFrame.close();
	}

	//--------------------------------------------------
	// helper for button layout
	//--------------------------------------------------

	private void scrollForwards() {
		// Only reached through btNext, which is enabled only when index firstShown + pageSize
		// exists.
		JButton b = mpcParams.get(firstShown).associatedButton;
		pnButtons.remove(b);
		b = mpcParams.get(firstShown + pageSize).associatedButton;
		pnButtons.add(b);
		revalidate();
		firstShown++;
		enableButtons();
	}
	
	private void scrollBackwards() {
		JButton b = null;
		for (int i = firstShown; i < mpcParams.size(); i++) {
			b = mpcParams.get(i).associatedButton;
			pnButtons.remove(b);
		}

		// Rebuilds the page starting one entry earlier. i starts at firstShown - 1, so firstShown
		// must be at least 1 here.
		for (int i = firstShown - 1; i < firstShown - 1 + pageSize && i < mpcParams.size(); i++) {
			b = mpcParams.get(i).associatedButton;
			pnButtons.add(b);
		}
		revalidate();
		firstShown--;
		enableButtons();
	}	

	private void enableButtons() {
		// Example: 30 entries, firstShown 9, pageSize 21 gives 30 - 9 = 21, which is not > 21, so
		// Next is disabled.
		btNext.setEnabled(mpcParams.size() - firstShown > pageSize);
		btPrev.setEnabled(firstShown > 0);
	}
	
	// change page size
	// resize without remove to easy changing
	private void resizePage(int size) {
		// One slot per 23 pixels after 23 pixels are reserved. Example: height 506 gives (506 -
		// 23) / 23 = 21 buttons. Any height below 46 gives 1.
		int newPageSize = (size - 23)/23;
		newPageSize = newPageSize < 1 ? 1 : newPageSize;
		if( newPageSize == pageSize)
			return;
		if( newPageSize > pageSize ) {
			// Growing appends the buttons that now fit after the current page. Shrinking removes
			// the ones past the new end. Other buttons are not rebuilt.
			for ( int i = firstShown + pageSize; i < firstShown + newPageSize && i < mpcParams.size(); i++ ) {
				JButton b = mpcParams.get(i).associatedButton;
				pnButtons.add(b);				
			}
		}
		else if( newPageSize < pageSize ) {
			for ( int i = firstShown + newPageSize; i < firstShown + pageSize && i < mpcParams.size(); i++ ) {
				JButton b = mpcParams.get(i).associatedButton;
				pnButtons.remove(b);				
			}
		}
		pageSize = newPageSize;
		enableButtons();
	}
	
	//--------------------------------------------------
	// window opening
	//--------------------------------------------------

	private void openInternalFrame(w_mpc_params mpc) {
		Profiler.start();

		long startTimeStamp = System.currentTimeMillis();
		
		// show spc data in the frames
		showCharts(mpc);

		long endTimeStamp = System.currentTimeMillis();
		
		// pass MPC to W-Plugin
		consumer.wrapper_w_timestamp(startTimeStamp, endTimeStamp, mpc);
		
		Profiler.stop("WindowListPanel - openFrame - total");
	}
	
	private void showCharts(w_mpc_params mpc) {

		if(! mpc.ready_to_display())
			return;
		
		if( mpc.associatedFrame == null)
		{
			frame.startProgressDisplay("");
			int mpcParamNum = mpc.getParamsNum();
			ISpcDataProvider allds[] = new SpaceOnlineDataSource[mpcParamNum];
			SpcChartSetup setups[] = new SpcChartSetup[mpcParamNum];
			for (int i=0; i<mpcParamNum; ++i) {
				ISpcDataProvider ds = mpc.getDataSource(i);
				SpcChartSetup cs = mpc.getSetup(i, ds);
				mpc.setInitialChartsVisibility(i, cs, frame.getMonitorProperties(), ds);
				String buttonText = mpc.getButtonText( i, ds );
				mpc.associatedButton.setText(buttonText);
				mpc.associatedButton.setToolTipText(buttonText);
				setups[i] = cs;
				allds[i] = ds;
			}
			IMatchingProvider matchingProvider = new OnlineMatchingProvider(mpc);
			Vector<Vector<String>> exclCombs = matchingProvider.getExcludedMatchingCombinations(null, null, null);
			GroupChartSetup groupChartSetup = new GroupChartSetup(setups, 
					matchingProvider, exclCombs);
			SpaceDisplayPanel sodp = new SpaceOnlineDisplayPanel(
					frame,
					groupChartSetup, 
					allds,
					mpc,
					frame.getHelpManager());
			// Runs before the new frame is added to windowQueue, so the limit is checked against
			// the frames already open.
			frameBeingBuilt = true;
			try {
				hewWindowLimit();
			} finally {
				frameBeingBuilt = false;
			}
			String indexedTitle = getIndexedTitle(sodp.getTitle());
			mpc.associatedFrame = new SpaceOnlineInternalFrame( 
					indexedTitle,
					ICON_MONITOR_SMALL, 
					this, sodp);
			frame.addInternalFrame(mpc.associatedFrame, JLayeredPane.PALETTE_LAYER);
			windowQueue.add(mpc.associatedFrame);
			sodp.setInternalFrame(mpc.associatedFrame);
			mpc.associatedFrame.pack();
			SpaceOnlineDataSource ds = null;
			// Searches from the last parameter to find the last chart whose data source is
			// visible. Its current sample is then selected.
			for( int paramIndex = allds.length - 1;
				 paramIndex > -1;
				 paramIndex--) {

				 if(groupChartSetup.getSpcChartSetups()[paramIndex].isDataSourceVisible()) {
				 	ds = (SpaceOnlineDataSource)allds[paramIndex];
				 	break;
				 }
			}
			// select the sample of the last visible chart
			if(ds != null) {
				SpcSample sample = ds.getSample();
				if(sample != null)
					sodp.selectSample( sample.getId() );
			}
	
			 try {
				mpc.associatedFrame.setVisible( true );
				// Maximizing after showing. A veto is only logged and the frame stays at its
				// packed size.
				mpc.associatedFrame.setMaximum( true );
			 } catch (PropertyVetoException e) {
				log.debug("Cannot maximize frame " + mpc.associatedFrame, e);
			 }
			
			groupChartSetup.resetZoomAndLayout();
			sodp.setPopupMenu( frame.getPopupMenu() );
			frame.stopProgressDisplay();
		}
		else
		{
			 try {
				mpc.associatedFrame.setSelected(true);
			 } catch (PropertyVetoException e) {
				log.debug("Cannot activate the frame " + mpc.associatedFrame, e);
			 }
		}
	}
	
//	closes the oldest queued window if the number of open automatically
//	(not by user request) windows reaches the maximum value
	private void hewWindowLimit()
	{
		String dbgMsg = "windowQueue.size = " + windowQueue.size();
		SODConsumer.logger.debug(dbgMsg);	
		
		int maxChartNum = frame.getMonitorProperties().getMaxChartNo();
		
		// Once maxChartNum frames are queued, the oldest is closed and its chart keeps its button.
		// A killed oldest frame blocks eviction. With a dialog open, the second oldest is closed
		// instead, which needs at least two frames.
		if ((windowQueue.size() > 0) 
				&& (windowQueue.size() >= maxChartNum)) 
		{
			SpaceOnlineInternalFrame removeMe = windowQueue.get(0);
			 	// do not drop if killed
			if( removeMe.isKilled())
			   return;	
			if (isAnyDialogOpen()) { // don't drop frame when mpc is shown
			   if ( windowQueue.size() < 2)
				   return;
		       removeMe = windowQueue.get(1);
			}
			
			String dbgStr = "windowQueue.size > maxChartNo (" + maxChartNum + ")";
			SODConsumer.logger.debug(dbgStr);				
			
			windowQueue.removeElement(removeMe);
			killInternalFrame(removeMe, false);
			// Opens the next chart only if windowQueue is now empty.
			openFrameAutomatically();
			
			dbgStr = "new windowQueue.size = " + windowQueue.size();
			SODConsumer.logger.debug(dbgStr);
		}
	}
	
	void removeInternalFrameFromQueue(JInternalFrame iFrame) {
		windowQueue.removeElement(iFrame);
	}
	
	private String getIndexedTitle(String title) {
		JInternalFrame[] iFrames = frame.getAllInternalFrames();
		CamVector<String> titles = new CamVector<String>(iFrames.length);
		String newTitle = title;
		String aTitle;
		for(int tidx = 0; tidx < iFrames.length; tidx++) {
			aTitle = iFrames[tidx].getTitle();
			// contain also title <title #n>
			if( aTitle.startsWith( title )) 
				titles.add(aTitle);
		}
		int titleIdx = 1;
		int idx;
		// Example: with "X" and "X <2>" open, both are matched in turn and "X <3>" is returned.
		while( (idx = titles.indexOf(newTitle)) >= 0) {
			titleIdx++;
			titles.remove( idx );
			newTitle = title + " <" + titleIdx + ">";
		}		
		return newTitle;
	} 
	
	private void openFrameAutomatically() {
		if (!frameBeingBuilt && windowQueue.size() == 0 && mpcParams.size() > 0) {
			w_mpc_params mpc = mpcParams.get(0);
			if (mpc.ready_to_display()) {
				openInternalFrame(mpc);
				frame.bringToFront();
				frame.requestFocus();
			}
		}
	}
	
	private boolean isAnyDialogOpen() 
	{
			// Locks mpcParams, although the other accesses shown here run unlocked on the event
			// dispatching thread.
			synchronized(mpcParams)
			{
				for (int i = 0; i < mpcParams.size(); i++) 
				{
					w_mpc_params mpc = mpcParams.get(i);
					if (mpc.isUnknownDialogOpen())
					{
						// dialog is open
						return true;
					}
				}
			}
			return false;
	}

	public boolean isFocusCycleRoot() {
		// Makes the panel a focus cycle root, so the up and down keys move focus within it.
		return true;
	}

	private void minimizeOnNeed() {
			Window w = frame.getTopWindow(frame);
			// Iconifies the main frame once no charts remain, unless the top window is a
			// FastLoginDialog.
			if ((mpcParams.size() == 0) && !((Object) w instanceof FastLoginDialog)) 
			{	
		      		frame.setState(JFrame.ICONIFIED); 
			}
	}
	
	/**
	 * May be called from any thread. The work runs later on the event dispatching thread.
	 */
	public void killInternalFrame(final SampleChCkcId sampleId) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				closeChart(sampleId);
				minimizeOnNeed();
			}
		});
	}
	
	public void killEcapFrames(final Set<SampleChCkcId> samples, final ECAPInstance instance) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					closeEcapChart(samples, instance);
					minimizeOnNeed();
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(frame, e.toString(),
												CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	private void closeChart(SampleChCkcId sample) {
		// Iterates a copy because closeChartFrame removes entries from mpcParams.
		Vector<w_mpc_params> clonedList = (Vector) mpcParams.clone();
		for (int i = clonedList.size() - 1; i >= 0; i--) {
			w_mpc_params mpc = clonedList.get(i);
			for (short j = 0; j < mpc.getParamsNum(); j++) {
				SampleChCkcId mpcSmplChCkc = mpc.getSampleChCkcId(j);
				if (SampleChCkcId.isSame(mpcSmplChCkc, sample)) {
					closeChartFrame(mpc);
				   break;
				}
			}
		}
	}

	private void closeEcapChart(Set<SampleChCkcId> samples, ECAPInstance instance) throws Exception {
		long waitTime = ECAPController.instance().getWaitForEcapTime(frame.getMonitorProperties().getProperties());

		List<w_mpc_params> mpcToClose = new ArrayList<w_mpc_params>();
		// Iterates a copy because the charts found are closed only after the loop.
		Vector<w_mpc_params> clonedList = (Vector) mpcParams.clone();
		mainCycle:
		for (int i = clonedList.size()-1; i >= 0; i--) {
			w_mpc_params mpc = clonedList.get(i);
			if (mpcToClose.contains(mpc)) // already found
				continue;
			Set<SampleChCkcId> ecapSamples = new LinkedHashSet<SampleChCkcId>();
			for (short j = 0; j < mpc.getParamsNum(); j++) {
				SampleChCkcId sampleInMpc = mpc.getSampleChCkcId(j);
				if (samples.contains(sampleInMpc)) {
					ecapSamples.add(sampleInMpc);
					// check all remaining violations
					for (short k = 0; k < mpc.getParamsNum(); k++) {
						if (k == j) continue;
						if (mpc.hasHandleableViolation(k)) {
							Set<String> monitorTemplates = mpc.getMonitorEcapTemplates(k);
							if (monitorTemplates.size() > 0) {
								SampleChCkcId ecapSample = mpc.getSampleChCkcId(k);
								ecapSamples.add(ecapSample);
							}
						}
					}
					break;
				}
			}
			if (ecapSamples.size() > 0) {
				Set<ECAPInstance> ecaps = ECAPController.instance().getEcaps(
						ecapSamples, -1);
				// The instance being completed is left out of the checks below.
				ecaps.remove(instance);
				Set<String> notHandledTemplates = mpc.handleMonitorEcapTemplate( // will be handled now
						instance.getTemplateName());
				log.debug("check for not handled Monitor templates " + notHandledTemplates);
				long created = mpc.getCompletedTimestamp();
				// instances could be not yet created at call back time, so wait a while
				if (notHandledTemplates.size() > 0 && 
						created + waitTime > new Date().getTime()) {

					Set<String> notCreatedEcaps = ECAPController.instance().getTemplatesWithNotCreatedEcaps(
							ecaps, notHandledTemplates);
					if (notCreatedEcaps.size() > 0) {
						log.debug("not yet created instances for Monitor templates " + notCreatedEcaps);
						continue mainCycle;
					}
					log.debug("no missing instances for Monitor templates " + notCreatedEcaps);
				}
				// not completed Monitor ECAPs prevent chart disappearance
				Set<ECAPInstance> monitorEcaps = 
						ECAPController.instance().getNotCompletedMonitorEcaps(ecaps);
				// Any monitor ECAP that is not completed keeps the chart open.
				if (monitorEcaps.size() == 0) {
					log.debug("can close chart");
					mpcToClose.add(mpc);
				}
				log.info("not completed Monitor instances " + monitorEcaps);
			}
		}
		for (w_mpc_params mpc : mpcToClose) {
			closeChartFrame(mpc);
		}
	}

	private void closeChartFrame(w_mpc_params mpc) {
		// Marked handled even when the frame stays because a dialog is still open.
		mpc.setHandled( true );

		SpaceInternalFrame iFrame = mpc.associatedFrame;
		if (iFrame != null) {
			SpaceOnlineDisplayPanel sodp = (SpaceOnlineDisplayPanel)iFrame.getSpaceDisplayPanel();
			
			// close the opened dialog of the displayed frame
			internalFrameWillDisappear( sodp );

			// drop & close the frame unless a dialog is still open
			if( !mpc.isUnknownDialogOpen()) {
			   dropChart(mpc);
				openFrameAutomatically();			// open next queued chart
			}
		} else {
			// drop & close chart is it is not displayed now - in queue
			dropChart(mpc);
			openFrameAutomatically();
		}
    }

	/** This method is executed in the event dispatching thread (always!).
	 * */
	private void internalFrameWillDisappear(SpaceOnlineDisplayPanel sodp) {

		// While the message box is open, another call returns at once.
		if( confirmationMessageShown )
			return;
		
		// chart will be dropped
		w_mpc_params mpc = sodp.getMPC();
		// close dialog in case if it exist and belong to the active chart
		if( mpc.associatedFrame.equals(frame.getActiveInternalFrame())
				&& mpc.getOpenedDialog() != null ) {
			if( frame.getMonitorProperties().showDropChartMessage() ) {
				confirmationMessageShown = true;
				JOptionPane.showMessageDialog(frame.getTopWindow(frame),
						Localizer.localize(this, "msg.violation_enabled_by_other_monitor", "The violation was handled by another monitor.\nThe chart will now disappear."),
						Localizer.localize(this, "label.violation_handled", "Violation handled"),
					    JOptionPane.ERROR_MESSAGE);
			}

			// inform dialog closing runnable (run when enable dialogs after close
			// with okey) that this dialog is just now closed and dialog rollback
			// should not be done
			sodp.dialogKilled = true;
			JDialog d = mpc.getOpenedDialog();
			if (d != null)
				d.setVisible(false);

			// make sure that focus is not blocked
			frame.setActive(true);
			
			if (d != null)
			{
				d.dispose();
				// close aCommentDialog if now displayed but do not make any 
				// roll back
				mpc.setOpenedDialog(null);
			}
			mpc.setUnknownDialogOpen(false);
			confirmationMessageShown = false;
		}
	}

	void updateCommentInMpcHolder(CommentType commType, String xcomment, SampleChCkcId smp)
	{
		for (int i = 0; i < mpcParams.size(); i++)
		{
			w_mpc_params mpc = mpcParams.get(i);
			mpc.updateComment(commType, xcomment, smp);
		}
	}
	
	private w_mpc_params findMpc(int mpcId, int[] chId, int[] ckcId, long[] sampleId) {
		w_mpc_params mpcFound = null;
		for (int i = 0; i < mpcParams.size(); i++) {
			w_mpc_params mpc = mpcParams.get(i);
			// If several charts match, the last one in the list is returned.
			if (mpc.getMpcDefId() == mpcId &&
					Arrays.equals(chId, mpc.getChIds()) &&
					Arrays.equals(ckcId, mpc.getCkcIds()) &&
					Arrays.equals(sampleId, mpc.getSampleIds())) {
				mpcFound = mpc;
			}
		}
		return mpcFound;
	}
	
	void endMpcCalled(int mpcId, int[] chId, int[] ckcId, long[] sampleId) {
		w_mpc_params mpc = findMpc(mpcId, chId, ckcId, sampleId);
		if (mpc == null) {
			return;
		}
		// Only charts that are still incomplete are handled. The button is then updated with no
		// guidis entry.
		if (mpc.ready_to_display())	{
			return;
		}	
		mpc.handleIncompleteMpc();
		updateButton(mpc, null);
	}
	
	//-----------------------------------------
	// internal listeners
	//-----------------------------------------

	private transient ActionListener al = new ActionListener() {
		public void actionPerformed(ActionEvent e) {			
			Component focusedButton = (Component) e.getSource();
			if(focusedButton == null)
				return;
			
			// "down" and "up" come from the WHEN_FOCUSED arrow key bindings and only move focus.
			if ("down".equals(e.getActionCommand())) {
				FocusManager f = FocusManager.getCurrentManager();
				f.focusNextComponent(focusedButton);
				return;
			}
			
			if ("up".equals(e.getActionCommand())) {
				FocusManager f = FocusManager.getCurrentManager();
				f.focusPreviousComponent(focusedButton);
				return;
			}

			if( focusedButton == btNext ) {
				scrollForwards();
				return;
			}

			if( focusedButton == btPrev ) {
				scrollBackwards();
				return;
			}
			
			for (int i = 0; i < mpcParams.size(); i++) {
				w_mpc_params mpc = mpcParams.get(i);
				if ( mpc.associatedButton == focusedButton ) {
					// A chart without a frame is opened. One that already has a frame is shown
					// again if hidden, then selected.
					if (mpc.associatedFrame == null)
						openInternalFrame(mpc);
					else {
						if( !mpc.associatedFrame.isVisible())
							mpc.associatedFrame.setVisible(true);
						try {
							// activate the already opened chart
							mpc.associatedFrame.setSelected(true);
						} catch (PropertyVetoException pve) {
							log.warn("Cannot select internal frame");
						}
					}
					return;
				}
			}
		}
	};
}
