/*
 * Acts as the monitor's main Swing window: a window-list panel sits beside the inherited desktop
 * in a split pane, and the frame restores its saved size and location, then starts iconified.
 * Popup settings are read once from the monitor properties. When bringToFront runs and those
 * settings exist, the frame is maximized or restored, moved and grown to the configured position
 * and minimum size, and then its top window is raised. checkWindowSizeAndPosition keeps a
 * non-maximized frame inside one screen's usable area. dispose stops the application through the
 * consumer only when a logout permission check passes.
 */
package com.talriro.space.visualization;

import com.talriro.browser.HelpManager;
import com.talriro.caps.ServerConfig;
import com.talriro.ev.Consumer;
import com.talriro.space.common.CommentType;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayFrameSettings;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.servers.SpaceServer;
import com.talriro.utility.Icons;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.ImageIcon;

public final class SODDisplayFrame extends SpaceDisplayFrame {
	private static final long serialVersionUID = 0;

	private static final ImageIcon ICON_MONITOR = 
		Icons.getIcon(SODDisplayFrame.class, "monitor");
	
	/**
	 * Set false on window deactivation and true only through setActive; isDeactivatedOrIconified
	 * reads it.
	 */
	private boolean active;
	/**
	 * Captured whenever the violation-handled flag is set; the 'R' popup mode in bringToFront uses
	 * it to choose between maximizing and restoring.
	 */
	private boolean wasMaximizedOnLastHandle;
	
	/**
	 * Its x and y are the popup location and its width and height are minimum sizes. It stays null
	 * when any of the four popup properties is missing or not an integer.
	 */
	private java.awt.Rectangle popupSize;
	/**
	 * Always one of 'Y', 'N' or 'R', and 'N' when the property is absent or starts with another
	 * character.
	 */
	private char popupMaximized;

	/**
	 * Lower bounds applied to the configured popup minimum width and height.
	 */
	private static final int MIN_WIDTH = 800;
	private static final int MIN_HEIGHT = 650;

	private WindowListPanel pnWindowList;
	private HelpManager helpManager;
	private SpaceDisplayFrameSettings sodSettings;
	
	private transient SpaceMonitorProperties monitorProperties;
	private transient SODConsumer consumer;

	private boolean violationIsBeeingHandled;
	
	
	public SODDisplayFrame(final SODConsumer aConsumer, 
			final SpaceMonitorProperties properties,
			final HelpManager aHelpManager) {

		consumer = aConsumer;
		monitorProperties = properties;
		helpManager = aHelpManager;

		String frameTitle = "SPACE Monitor - " + Consumer.getTcpIpAddressOrLogicalName();
		String title = monitorProperties.getWindowTitle();
		if (title.length() != 0) {
			frameTitle += " - " + title;
		}
		setTitle(frameTitle);
		setIconImage(ICON_MONITOR.getImage());

		pnWindowList = new WindowListPanel(consumer, this);

		// The inherited desktop is taken out of the content pane so it can become the right side
		// of the split pane, with the window list on the left.
		getContentPane().remove(desktop);

		final javax.swing.JSplitPane desktopPanel = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,
				pnWindowList, desktop);
		getContentPane().add(desktopPanel, BorderLayout.CENTER);
		desktopPanel.setDividerLocation(150);
		desktopPanel.setName("main panel");

		// remove the split pane's default F8 key binding
		final javax.swing.InputMap im = desktopPanel.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent();
		im.remove(javax.swing.KeyStroke.getKeyStroke("F8"));

		desktop.setOpaque(true);
		desktop.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));

		initializePopupSettings();

		sodSettings = new SpaceDisplayFrameSettings("OnlineCharts");
		java.awt.Rectangle size = sodSettings.getSize();

		// pack lays out the components first; the saved rectangle then replaces the packed size,
		// and the check pulls it back onto a screen if the saved position is off-screen.
		pack();
		setSize(size.width, size.height);
		setLocation(size.x, size.y);
		checkWindowSizeAndPosition();

		// tracks deactivation and prevents iconifying when min/max is disabled
		addWindowListener(new java.awt.event.WindowAdapter() {

					public void windowDeactivated(java.awt.event.WindowEvent e) {
						active = false;
					}

					public void windowIconified(java.awt.event.WindowEvent e) {
				    	if (SpaceSystemProperties.isNoMinMax()) {
				    		setState(java.awt.Frame.NORMAL);
				    	}
					}
					
				});

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setState(java.awt.Frame.ICONIFIED);
		setVisible(true);
	}

	
	public boolean isViolationBeeingHandled() {
		return violationIsBeeingHandled;
	}

	public void setViolationIsBeeingHandled(boolean violationIsBeeingHandled) {
		this.violationIsBeeingHandled = violationIsBeeingHandled;
		
		// Records whether the frame was maximized at the moment the flag changes.
		this.wasMaximizedOnLastHandle = ((getExtendedState() & java.awt.Frame.MAXIMIZED_BOTH) != 0);
	}

	
	SpaceMonitorProperties getMonitorProperties() {
		return monitorProperties;
	}
	

	void saveSettings() {
		java.awt.Dimension size = getSize();
		java.awt.Point loc = getLocation();
		sodSettings.save(new java.awt.Rectangle(loc.x, loc.y, size.width,
				size.height));
	}
	

	public WindowListPanel getWindowList() {
		return pnWindowList;
	}

	
	@Override
	public int getMaxChartNo() {
		return monitorProperties.getMaxChartNo();
	}

	
	public HelpManager getHelpManager() {
		return helpManager;
	}

	
	boolean isDeactivatedOrIconified() {
		// The frame also counts as inactive after deactivation until setActive(true) is called.
		return getState() == java.awt.Frame.ICONIFIED || !active;
	}

	
	public void setActive(boolean active) {
		this.active = active;
	}

	
	private static String trim(String s) {
		if (s == null) {
			return null;
		}
		return s.trim();
	}

	
	private void initializePopupSettings() {
		java.util.Properties props = monitorProperties.getProperties();
		
		String strPopupX = trim(props.getProperty("popup.x")); //$NON-NLS-1$
		String strPopupY = trim(props.getProperty("popup.y")); //$NON-NLS-1$
		String strPopupMinW = trim(props.getProperty("popup.min_width")); //$NON-NLS-1$
		String strPopupMinH = trim(props.getProperty("popup.min_height")); //$NON-NLS-1$
		String strPopupMax = trim(props.getProperty("popup.maximized")); //$NON-NLS-1$
		
		// The check is case-sensitive: "Restore" gives 'R', but "yes" gives 'N' because 'y' is not
		// in "YNR".
		if (strPopupMax == null || strPopupMax.length() == 0 || "YNR".indexOf(strPopupMax.charAt(0)) < 0) { //$NON-NLS-1$
			this.popupMaximized = 'N';
		}
		else {
			this.popupMaximized = strPopupMax.charAt(0);
		}

		// popupMaximized is already set here, so a 'Y' setting still works without the position
		// properties.
		if (strPopupX == null || strPopupY == null || strPopupMinW == null || strPopupMinH == null) {
			return;
		}
		
		int popupX = 0;
		int popupY = 0;
		int popupMinW = 0;
		int popupMinH = 0;
		
		// For example, popup.min_width=600 is raised to 800. Any unparsable value leaves popupSize
		// null, so position popups are off.
		try {
			popupX = Integer.parseInt(strPopupX);
			popupY = Integer.parseInt(strPopupY);
			
			popupMinW = Integer.parseInt(strPopupMinW);
			if (popupMinW < MIN_WIDTH) {
				popupMinW = MIN_WIDTH;
			}
			
			popupMinH = Integer.parseInt(strPopupMinH);
			if (popupMinH < MIN_HEIGHT) {
				popupMinH = MIN_HEIGHT;
			}
		}
		catch (NumberFormatException e) {
			return;
		}
		
		popupSize = new java.awt.Rectangle(popupX, popupY, popupMinW, popupMinH);
	}

	
	/**
	 * Gives one rectangle per screen device, each shrunk by that screen's insets, such as a
	 * taskbar.
	 */
	private static java.awt.Rectangle[] getDisplayBounds() {
	    java.awt.GraphicsEnvironment ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
 		java.awt.GraphicsDevice[] gs = ge.getScreenDevices();
 		
 		java.awt.Rectangle[] displayBounds = new java.awt.Rectangle[gs.length];
 		
 		for (int j = 0; j < gs.length; j ++) {
 			java.awt.GraphicsDevice gd = gs[j];
 			java.awt.GraphicsConfiguration gc = gd.getDefaultConfiguration();

 			displayBounds[j] = gc.getBounds();

 	 		java.awt.Insets si = java.awt.Toolkit.getDefaultToolkit().getScreenInsets(gc);
 	 		
 	 		// A 1920x1080 screen with a 40-pixel bottom inset yields height 1040.
 	 		if (si.top != 0 || si.left != 0 || si.right != 0 || si.bottom != 0) {
 	 			displayBounds[j].x += si.left;
 	 			displayBounds[j].y += si.top;
 	 			displayBounds[j].width -= si.left + si.right;
 	 			displayBounds[j].height -= si.top + si.bottom;
 	 		}
 		}
		
 		return displayBounds;
	}
	
	
	/**
	 * 'Y' needs no position; 'N' and 'R' count as configured only when popupSize was parsed.
	 */
	private boolean isPopupConfigured() {
		if (popupMaximized == 'Y') {
			return true;
		}
	
		return popupSize != null;
	}

	
	public void bringToFront() {
		if (!isPopupConfigured()) {
			super.bringToFront();
			return;
		}
		
		java.awt.Window thisFrame = this;
				
		try {
			int stateOrig = getExtendedState();
			// Clears only the iconified bit, keeping any maximized bits for the branches below.
			int state = stateOrig & ~ java.awt.Frame.ICONIFIED;
			
			// In these cases only maximizing is needed, and the finally block still raises the top
			// window.
			if (popupMaximized == 'Y' || (popupMaximized == 'R' && wasMaximizedOnLastHandle)) {
				setExtendedState(state | java.awt.Frame.MAXIMIZED_BOTH);
				return;
			}
			
			if (popupMaximized == 'R' && !wasMaximizedOnLastHandle) {
				setExtendedState(state & ~java.awt.Frame.MAXIMIZED_BOTH);
			}

			// The frame is moved to the configured spot and only grown, never shrunk, to the
			// minimum size.
			setLocation(popupSize.x, popupSize.y);
			
			java.awt.Rectangle bounds = getBounds();		
			
			if (bounds.width < popupSize.width || bounds.height < popupSize.height) {
				if (bounds.width < popupSize.width) {
					bounds.width = popupSize.width;
				}
				
				if (bounds.height < popupSize.height) {
					bounds.height = popupSize.height;
				}
							
				setBounds(bounds);
			}

			checkWindowSizeAndPosition();

			// Undoes iconification when the earlier branches did not already replace the state.
			if ((stateOrig & java.awt.Frame.ICONIFIED) != 0) {
				setExtendedState(state);
			}
		}
		finally {
			// Runs on every path, including the early return after maximizing.
			java.awt.Window topWindow = getTopWindow(thisFrame);
			topWindow.toFront();
		}
	}

	
	/**
	 * Maximized frames are left alone; a frame fully inside any one screen is left unchanged.
	 */
	void checkWindowSizeAndPosition() {
		if ((getExtendedState() & java.awt.Frame.MAXIMIZED_BOTH) != 0) {
			return;
		}
		
		java.awt.Rectangle bounds = getBounds();

		java.awt.Rectangle[] displayBounds = getDisplayBounds();
		boolean isOnOneScreen = false;
		
		for (int  i = 0; i < displayBounds.length; i ++) {
			if (displayBounds[i].contains(bounds)) {
				isOnOneScreen = true;
				break;
			}
		}
		
		if (isOnOneScreen) {
			return;
		}

		// When the frame straddles screens, the screen containing its center is preferred.
		java.awt.Point center = new java.awt.Point((int)bounds.getCenterX(), (int)bounds.getCenterY());
		java.awt.Rectangle displayBound = null;

		for (int i = 0; i < displayBounds.length; i ++) {
			if (displayBounds[i].contains(center)) {
				displayBound = displayBounds[i];
				break;
			}
		}
		
		// If no screen contains the center, the one whose center is nearest by squared distance is
		// chosen.
		if (displayBound == null) {
			double minDist= -1;
			double dist = 0;
			for (int i = 0; i < displayBounds.length; i ++) {
				dist = Math.pow(displayBounds[i].getCenterX() - center.x, 2);
				dist += Math.pow(displayBounds[i].getCenterY() - center.y, 2);
				if (minDist < 0 || minDist > dist) {
					minDist = dist;
					displayBound = displayBounds[i];
				}
			}
		}
		
		if (displayBound == null) {
			displayBound = displayBounds[0];
		}
		
		// The left and top edges are clamped first, then the right and bottom. On a 0-1920 screen,
		// a frame at x=1800 with width 400 ends 280 pixels too far right and moves to x=1520. A
		// frame wider than the screen ends with its right edge aligned.
		if (bounds.x < displayBound.x) {
			bounds.translate(displayBound.x - bounds.x, 0);
		}
		
		if (bounds.y < displayBound.y) {
			bounds.translate(0, displayBound.y - bounds.y);
		}
		
		if (bounds.x + bounds.width > displayBound.x + displayBound.width) {
			bounds.translate(displayBound.x + displayBound.width - (bounds.x + bounds.width), 0);
		}

		if (bounds.y + bounds.height > displayBound.y + displayBound.height) {
			bounds.translate(0, displayBound.y + displayBound.height - (bounds.y + bounds.height));
		}

		setBounds(bounds);
	}
	
	
	public void updateCaCommInDSs(CommentType commType, CorrectiveAction ca,
			String xcomment, SampleChCkcId smpChCkc) {
		
		// The window list's comment holder is updated before the inherited display update.
		pnWindowList.updateCommentInMpcHolder(commType, xcomment, smpChCkc);
		super.updateCaCommInDSs(commType, ca, xcomment, smpChCkc);
	}

	
	public void startProgressDisplay(String title) {
		// Only the cursor changes; the title argument is not shown anywhere.
		setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
	}

	
	public void stopProgressDisplay() {
		setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
	}
	
	
	@Override
	public void dispose() {
		// Logout permission is checked against the configuration of the UA server.
		Map<SpaceServer, ServerConfig> serversConfigMap = monitorProperties.getServersConfig();
		ServerConfig uaServerConfig = serversConfigMap.get(SpaceServer.UA);

		boolean isPermitted = PermissionProxy.isPermittedLogout(this, uaServerConfig);
		if (!isPermitted) {
			return;
		}

		// Reached only when logout is permitted; the inherited dispose is not called here.
		consumer.stopApplication();
	}
	
	
}
