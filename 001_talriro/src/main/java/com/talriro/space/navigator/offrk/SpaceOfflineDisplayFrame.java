package com.talriro.space.navigator.offrk;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.statusbar.ChartStatusBarPanel;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayFrameSettings;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceInternalFrame;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

import org.apache.log4j.Logger;

/**
 * GUI frame to display off line process charts.
 * This is a singleton class! 
 */
@SuppressWarnings("serial")
public final class SpaceOfflineDisplayFrame extends SpaceDisplayFrame
{
	/**
	 * Logs only at debug level, when a new chart frame cannot be maximized.
	 */
	private static Logger log4j = Logger.getLogger(SpaceOfflineDisplayFrame.class);

	private static final long serialVersionUID = 0L;

	/**
	 * Single instance. getInstance creates it on first use, and dispose clears it so the next call
	 * builds a fresh frame.
	 */
	private static SpaceOfflineDisplayFrame spaceOfflineDisplayFrame = null;

	private int maxChartNo;
	private ChartStatusBarPanel pnStatusBar = new ChartStatusBarPanel();
	
	private SpaceDisplayFrameSettings sdfSettings;

	/**
	 * Default constructor. Initializes the GUI.
	 */
	private SpaceOfflineDisplayFrame()
	{
		setIconImage(Icons.getIcon(getClass(), "offline_charts").getImage());
		// Upper bound on open chart frames. When it is reached, createChartFrame closes one frame
		// before adding the new one.
		maxChartNo = SpaceProperties.getNavigatorProperties().getMaxChartNr();
		getContentPane().add(pnStatusBar, BorderLayout.SOUTH);
		setTitle(Localizer.localize(this, "label.space_offline_charts", "SPACE Offline Charts"));
		
		// The same settings object writes the bounds back in dispose, so the frame reopens at the
		// size and place it was closed with.
		sdfSettings = new SpaceDisplayFrameSettings("OfflineCharts");
		Rectangle size = sdfSettings.getSize();
		setSize(new Dimension(size.width, size.height));
		setLocation(size.x, size.y);
	}
	
	/**
	 * Get access to the running instance of the singleton.
	 * @return the singleton instance, created on first access
	 */
	public static synchronized SpaceOfflineDisplayFrame getInstance()
	{
		// Synchronized so two callers cannot both see null and each build a frame.
		if(spaceOfflineDisplayFrame == null)
			spaceOfflineDisplayFrame = new SpaceOfflineDisplayFrame();
		
		return spaceOfflineDisplayFrame;
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.common.SpaceDisplayFrame#getMaxChartNo()
	 */
	public int getMaxChartNo()
	{
		return maxChartNo;
	}

	/**
	 * Creates a new chart. 
	 * @param gcs group chart settings parameter
	 * @param dss ChartDataSource object
	 * @param sampleId sample to be selected, may be null
	 * @param isHistory true if the chart is a result of a history search.
	 * @return reference to the underlying diagram frame
	 */
	public SpaceDisplayPanel createChartFrame(GroupChartSetup gcs, ISpcDataProvider[] dss, Long sampleId, boolean isHistory)
	{
		SpaceInternalFrame[] iFrames = getAllInternalFrames();

		// Only an exact count triggers the close. Example: with maxChartNo 5 and five frames open,
		// the frame at index 4 is closed before the new one is added.
		if(iFrames.length == maxChartNo)
		{
			// Close the last window
			int idx = maxChartNo - 1;
			// Returns true if the close event succeeded
			boolean isClosed = iFrames[idx].close();
			if(isClosed) 
				iFrames[idx] = null;
		}

		SpaceDisplayPanel sdp = new SpaceDisplayPanel(this, gcs, dss, Navigator.getHelpManager(), true, pnStatusBar);

		// A title already used by an open frame gets a counter suffix, see getValidTitle.
		String intFrameTitle = getValidTitle(sdp.getTitle());
		Icon intFrameIcon = Icons.getIcon(SpaceOfflineDisplayFrame.class, "offline_charts_small");
		SpaceInternalFrame intFrm = new SpaceInternalFrame(intFrameTitle, intFrameIcon, sdp);
		
		if(isHistory) addHistoryChart(sdp);
		
		intFrm.getContentPane().add(sdp);
		intFrm.pack();
		
		sdp.setInternalFrame(intFrm);

		addInternalFrame(intFrm, null);
		intFrm.show();
		try
		{
			if(!isVisible()) setVisible(true);
			intFrm.setMaximum(true);
		}
		catch(PropertyVetoException e)
		{
			// A vetoed maximize only gets logged; the chart stays open at its packed size.
			log4j.debug("Unable to maximize the internal frame " + intFrm);
		}
		// Restores a minimized outer frame so the new chart can be seen.
		if (getState() == SpaceOfflineDisplayFrame.ICONIFIED)
			setState(SpaceOfflineDisplayFrame.NORMAL);

		// set popup menu
		sdp.setPopupMenu(getPopupMenu());

		// Synchronize size and zoom with other diagrams
		sdp.resetZoomAndSync();
		
		// Zoom is synchronized before this call. A null sampleId is passed through as is.
		sdp.selectSample(sampleId); // scrolling and corresponding PTBs refresh are done here
		sdp.resetZoomAndLayout();

		return sdp;
	}
	
	/**
	 * Creates a new chart. 
	 * @param gcs group chart settings parameter
	 * @param dss ChartDataSource object
	 * @param isHistory true if the chart is a result of a history search.
	 * @return reference to the underlying diagram frame
	 */
	public SpaceDisplayPanel createChartFrame(GroupChartSetup gcs, ISpcDataProvider[] dss, boolean isHistory)
	{
		return createChartFrame(gcs, dss, null, isHistory);
	}

	/**
	 * Returns the input title transformed if necessary to ensure it is valid.
	 * @param title the string representing the internal frame title
	 * @return a valid FRAME TITLE
	 */
	private String getValidTitle(String title)
	{
		// Example: with "Chart" and "Chart <1>" open, the loop tries "Chart", then "Chart <1>",
		// and returns "Chart <2>". The suffix is always built on the original title, so suffixes
		// never stack.
		String localTitle = title;
		int counter = 1;
		while(!isTitleValid(localTitle))
		{
			localTitle = title + " <" + counter + ">";
			counter ++;
		}
		
		return localTitle;
	}

	/**
	 * Attempts to determine if the given title is valid and not in use.
	 * @param title the string representing the internal frame title
	 * @return true if no duplicate title exists
	 */
	private boolean isTitleValid(String title)
	{
		// Compares exactly and case-sensitively against every open internal frame.
		JInternalFrame[] iFrames = getAllInternalFrames();
		for(int i = 0; i < iFrames.length; i ++)
		{
			if(iFrames[i].getTitle().equals(title))
			{
				return false;
			}
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.common.SpaceDisplayFrame#startProgressDisplay(java.lang.String)
	 */
	public void startProgressDisplay(String title)
	{
		pnStatusBar.startProgressDisplay(title);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.common.SpaceDisplayFrame#stopProgressDisplay()
	 */
	public void stopProgressDisplay()
	{
		pnStatusBar.stopProgressDisplay();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Displays the given text in the status bar.
	 */
	public void textProgressDisplay(String text)
	{
		pnStatusBar.displayText(text);
	}
	
	/**
	 * Sets the chart frame with the given chart config provider visible.
	 * @param chProv chart config provider of a chart existing in SPACE
	 * @return the SpaceDisplayPanel found selected for zoom 
	 */
	public SpaceDisplayPanel setChartToFront(IChartConfigProvider chProv)
	{
		if(chProv == null)
			return null;
		
		SpaceInternalFrame[] iFrames = getAllInternalFrames();
		
		for(int i = 0; i < iFrames.length; i ++)
		{
			SpaceDisplayPanel sdp = iFrames[i].getSpaceDisplayPanel();

			// Only single-chart panels are compared here; panels in MPC mode are matched by
			// setMPCToFront.
			if(!sdp.getGroupChartSetup().isMPCMode()) // a single chart is being displayed
			{
				ISpcDataProvider crtDs = sdp.getSelectedDataSource(); // get current selected data source
				if(crtDs != null)
				{
					IChartConfigProvider o = crtDs.getDataObject(); // get the underlying chart config provider
					if(chProv.equals(o)) // compare chart ids
					{
						moveToFront(iFrames[i]); // make this frame the first in z-index list
						iFrames[i].select();
						toFront(); // make the diagrams frame the first in z-index list
						return sdp;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Sets the MPCFrame with the same list of Charts as the given one.
	 * @param chProvs List of chart config providers. 
	 * @return the SpaceDisplayPanel found selected for zoom 
	 */
	public SpaceDisplayPanel setMPCToFront(List<IChartConfigProvider> chProvs)
	{
		SpaceInternalFrame[] iFrames = getAllInternalFrames();
		
		if(iFrames == null)
			return null;
		
		for(int i = 0; i < iFrames.length; i ++) // iterate existing frame list
		{
			SpaceDisplayPanel sdp = iFrames[i].getSpaceDisplayPanel(); // get existing panel
			ISpcDataProvider[] dss = sdp.getDataSources(); // get existing data sources
			// A frame matches when it holds as many data sources as requested and every requested
			// chart id and ckc id pair occurs among them; order does not matter.
			if(dss.length == chProvs.size()) // the list under investigation is matching in size
			{
				boolean atLeastOneCkcNotFound = false;
				
				// Iterate the chart criterion objects in the search list
				for(IChartConfigProvider chProv : chProvs)
				{
					// Search for a match in the existing list 
					boolean found = false;
					for(ISpcDataProvider ds : dss)
					{
						ChCkcId chart = ds.getChartId(); // get existing chart id
						if(chProv.getChId() == chart.getChId() && chProv.getCkcId() == chart.getCkcId())
						{
							found = true;
							break;
						}
					}
					
					// Decide if worth investigating further
					if(!found)
					{
						atLeastOneCkcNotFound = true;
						break;
					}
				}

				if(!atLeastOneCkcNotFound) // chart lists are identical, make this frame the first in z-index list
				{
					moveToFront(iFrames[i]);
					iFrames[i].select();
					toFront(); // make the diagrams frame the first in z-index list
					return sdp;
				}
			}
		}

		return null;
	}
	
	/**
	 * Detects all the existing charts and sets a copy of the given selection interval
	 * on each of them. 
	 * @param si SpcSelectionInterval object to be applied to charts
	 */
	public void setSelectionIntervalToAll(SpcSelectionInterval si)
	{
		SpaceInternalFrame[] iFrames = getAllInternalFrames(); // get number of opened charts
		if(iFrames == null)
			return;
		
		startProgressDisplay("");
		try
		{
			int numCharts = iFrames.length;
			StringBuilder sb = new StringBuilder();
			int i = 0;
			// Stops at the first null entry. Each panel is given its own clone of the interval,
			// not the shared instance.
			while(i < numCharts && iFrames[i] != null) // iterate all charts
			{
				sb.setLength(0);
				// Progress text counts charts, e.g. "3/7" for the third of seven.
				textProgressDisplay(sb.append(i + 1).append('/').append(numCharts).toString());
				SpaceDisplayPanel sdp = iFrames[i].getSpaceDisplayPanel(); // get existing panels
				sdp.setSelectionInterval(si.clone());
				i ++;
			}
		}
		finally
		{
			// In finally so the wait cursor and progress display are reset even if a panel throws.
			stopProgressDisplay();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.common.SpaceDisplayFrame#dispose()
	 */
	public void dispose()
	{
		// Save the execution parameters
		Dimension size = getSize();
		// Bounds are stored as x, y, width and height in the same settings the constructor reads.
		Point loc = getLocation();
		sdfSettings.save(new Rectangle(loc.x, loc.y, size.width, size.height));
		
		// stop the cl calculator wizard
		CLCalcWizardAction.setCLCalcStopped(true);
		
		if(pnStatusBar != null)
		{
			pnStatusBar.dispose();
			pnStatusBar = null;
		}
		// Clearing the reference lets getInstance create a new frame after this one is disposed.
		spaceOfflineDisplayFrame = null;
		
		super.dispose();
	}
}
