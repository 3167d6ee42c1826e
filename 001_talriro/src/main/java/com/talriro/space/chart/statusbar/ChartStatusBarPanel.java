package com.talriro.space.chart.statusbar;

import com.talriro.jfc.utility.IProgressIndicator;
import com.talriro.jfc.utility.ProgressIndicator;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * This class implement status bar and progress indicator.
 * 
 */
public final class ChartStatusBarPanel extends JPanel implements IProgressIndicator, ChangeListener {

	/**
	 * Status panel at WEST keeps its preferred width; the progress indicator in CENTER takes the
	 * rest.
	 */
	private static final long serialVersionUID = 0L;

	private ChartStatusPanel pnStatus = new ChartStatusPanel();
	private ProgressIndicator pnProgress = new ProgressIndicator(true);

	/**
	 * Empty constructor.
	 */
	public ChartStatusBarPanel() {

		setLayout(new BorderLayout());
		add(pnStatus, BorderLayout.WEST);
		add(pnProgress, BorderLayout.CENTER);
	}

	/**
	 * Start progress display.
	 * @param title
	 */
	@Override
	public void startProgressDisplay(String title) {
		pnProgress.startProgressDisplay(title);
	}

	/**
	 * Stop progress display.
	 */
	@Override
	public void stopProgressDisplay() {
		pnProgress.stopProgressDisplay();
	}
	
	/**
	 * Chart info events go to the status panel only; the progress indicator never receives them.
	 */
	@Override
	public void stateChanged(final ChangeEvent e) {
		pnStatus.stateChanged(e);
	}

	/**
	 * Display some text on a progress bar.
	 * @param text
	 */
	public void displayText(String text) {
		pnProgress.displayText(text);
	}

	/**
	 * Clear text fields
	 */
	public void clearTextFields() {
		// Only this method and dispose check for null, so no other method may be called after
		// dispose.
		if (pnStatus != null) {
			pnStatus.clearTextFields();
		}
	}

	/**
	 * Free window resources.
	 */
	public void dispose() {

		removeAll();
		if (pnStatus != null) {
			pnStatus.dispose();
		}
		pnStatus = null;
		if (pnProgress != null) {
			// The indicator's thread is stopped before the indicator itself is disposed.
			pnProgress.stopThread();
			pnProgress.dispose();
		}
		pnProgress = null;
	}
}
