/*
 * Wraps a SpaceDisplayPanel in a Swing internal frame and ties the frame's life to that panel. The
 * constructor registers the frame as its own internal-frame and vetoable listener, and as a change
 * listener on the master setup of the panel's group chart setup, so each setup change retitles the
 * frame from the panel. Activation reports the panel to its parent frame, and closing moves the
 * calc-limits wizard from displayed to closed. dispose() detaches these listeners, has the parent
 * frame drop this frame, disposes the panel and then the Swing frame.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.space.navigator.offrk.CalcLimitsState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.apache.log4j.Logger;

/**
 * Internal frame in SPACE's multiple document interface (MDI).
 */
public class SpaceInternalFrame extends JInternalFrame implements InternalFrameListener, VetoableChangeListener, ChangeListener {
	private static final long serialVersionUID = 0L;
	private static final Logger logger = Logger.getLogger(SpaceInternalFrame.class);


	private SpaceDisplayPanel sdp;
	private SpcChartSetup masterSetup;

	public SpaceInternalFrame(String title,Icon icon,SpaceDisplayPanel aSdp) {
		// The four true flags make the frame resizable, closable, maximizable and iconifiable.
		super(title,true,true,true,true);
		setFrameIcon(icon);
		sdp = aSdp;
		// With DISPOSE_ON_CLOSE, the default close action ends in dispose(), so the cleanup below
		// runs when the user closes the frame.
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		this.addInternalFrameListener(this);
		this.addVetoableChangeListener(this);
		
		// Kept in a field so dispose() removes the listener from the same object it was added to.
		masterSetup = sdp.getGroupChartSetup().getMasterSetup();
		masterSetup.addChangeListener(this);
	}
	
	public void stateChanged(ChangeEvent e) {
		// The title is re-read from the panel on every change of the master setup.
		setTitle(sdp.getTitle());
	}

	public SpaceDisplayPanel getSpaceDisplayPanel() {
		return sdp;
	}
	
	public void setSpaceDisplayPanel(SpaceDisplayPanel aSdp) {
		sdp = aSdp;
	}

	public void select() {
		try {
			setSelected(true);
		} catch(PropertyVetoException ex) {
			// A vetoed selection is only logged, and the frame keeps its previous selection state.
			logger.error("Could not activate internal frame" + this, ex);
		}
	}

	/**
	 * Returns true when closing went through and false when it was vetoed; the veto is logged
	 * rather than rethrown.
	 */
	public boolean close() {
		try {
			setClosed(true);
			return true;
		} catch(PropertyVetoException e) {
			logger.warn("Unable to close frame: "+this, e);
			return false;
		}
	}

	/**
	 * Never throws, so this listener lets every vetoable property change pass.
	 */
	public void vetoableChange(PropertyChangeEvent ev) throws PropertyVetoException {
	}

	// INTERNAL FRAME LISTENER
	public void internalFrameActivated(InternalFrameEvent e) {
		sdp.getParentFrame().targetSelected(sdp);
	}

	public void internalFrameClosed(InternalFrameEvent e) {
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		// Only the displayed wizard state moves to closed; any other calc-limits state is left as
		// it is.
		if (sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED) {
			sdp.setCalcLimitsState(CalcLimitsState.CL_WIZARD_CHART_CLOSED);
		}
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}
	
	public String toString() {
		return getTitle();
	}

	public void dispose() {
		logger.info("Start disposing internal frame " + this);
		setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, null);
		getContentPane().removeAll();
		getRootPane().removeAll();
		removeInternalFrameListener(this);
		removeVetoableChangeListener(this);
		// The parent frame drops this frame before the panel itself is disposed below.
		SpaceDisplayFrame parentFrame = sdp.getParentFrame();
		parentFrame.disposeInternalFrame(this);
		// Nulling the field after removal makes a later call skip this step.
		if (masterSetup != null) {
			masterSetup.removeChangeListener(this);
			masterSetup = null;
		}
		sdp.dispose();
		// Swing's own disposal runs last, after all references held here are released.
		super.dispose();
	}
}
