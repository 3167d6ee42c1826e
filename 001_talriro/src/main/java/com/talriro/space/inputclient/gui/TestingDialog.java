/*
 * A non-modal dialog that hosts a TestingPanel for the request above a row of Start, Stop, OK and
 * Cancel buttons. Start and Stop only forward to the panel's automatic-call methods. OK first has
 * the panel apply its statistics, then passes the panel's exact-mean and exact-range flags to the
 * request before closing. As a request observer, the dialog only refreshes its title.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

final class TestingDialog extends JDialog implements IRequestObserver {

	private static final long serialVersionUID = 0L;

	/**
	 * Each button comes from Localizer.localizeButton and is cast to JButton, so construction
	 * fails with a ClassCastException if another component type is returned.
	 */
	private JButton btOk = (JButton) Localizer.localizeButton(this, "bt.ok_test",
			new LocalizedMenuText("OK", (char) 0, "", "", 5));

	private JButton btCancel = (JButton) Localizer.localizeButton(this, "bt.cancel_test",
			new LocalizedMenuText("Cancel", (char) 0, "", "", 5));

	private JButton btStop = (JButton) Localizer.localizeButton(this, "bt.stop",
			new LocalizedMenuText("Stop", 't', "stop automatic testing", "", 5));

	private JButton btStart = (JButton) Localizer.localizeButton(this, "bt.start",
			new LocalizedMenuText("Start", 'S', "start automatic testing", "", 5));

	private TestingPanel pnTesting;

	private transient Request request;

	/**
	 * The request field must be set before TestingPanel is built, since the panel receives it.
	 * pack runs last so that the size reflects every added component.
	 */
	TestingDialog(Window parentWindow, Request aRequest) {
		super(parentWindow);

		// prepare dialog
		setModal(false);
		setTitle(aRequest.createTitle(Localizer.localize(TestingDialog.class, "label.testing", "Testing")));

		request = aRequest;
		request.addObserver(this);

		// create GUI
		pnTesting = new TestingPanel(request);

		JPanel pnlButtons = createButtonsPanel();

		// layout main panel
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pnTesting, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);

		// register actions
		btOk.addActionListener(new ActionListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// apply statistics object
				pnTesting.applyStatistics();
				// set exact mean and range flags to generator
				request.setRandomRawValues(pnTesting.isMeanExact(), pnTesting.isRangeExact());
				// finish dialog
				dispose();
			}
		});
		// Cancel only disposes the dialog, skipping the statistics and flag updates that OK
		// performs.
		btCancel.addActionListener(new ActionListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btStart.addActionListener(new ActionListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				pnTesting.createAutomaticCall();
			}
		});
		btStop.addActionListener(new ActionListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				pnTesting.stopAutomaticCall();
			}
		});

		pack();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(RequestEvent ev) {
		// Retitles only when a parameter is renamed or selected; every other event leaves the
		// dialog unchanged.
		if (ev == RequestEvent.CHANGE_PARAM_NAME || ev == RequestEvent.SELECT_PARAM) {
			setTitle(request.createTitle(Localizer.localize(TestingDialog.class, "label.testing", "Testing")));
		}
	}

	// -- private helpers --------------------------------------------------------------------------------------------

	private JPanel createButtonsPanel() {
		// set the layout and dimensions of the buttons
		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(new FlowLayout());
		// One size for all four buttons, set as minimum, preferred and maximum, so FlowLayout
		// shows them equally wide whatever the lengths of the localized labels.
		Dimension btDim = new Dimension(73, 27);

		btOk.setName("TestOk");
		btOk.setMaximumSize(btDim);
		btOk.setMinimumSize(btDim);
		btOk.setPreferredSize(btDim);

		btCancel.setName("TestCancel");
		btCancel.setMaximumSize(btDim);
		btCancel.setMinimumSize(btDim);
		btCancel.setPreferredSize(btDim);

		btStart.setName("TestStart");
		btStart.setMaximumSize(btDim);
		btStart.setMinimumSize(btDim);
		btStart.setPreferredSize(btDim);

		btStop.setName("TestStop");
		btStop.setMaximumSize(btDim);
		btStop.setMinimumSize(btDim);
		btStop.setPreferredSize(btDim);
		// place into panel start, stop, OK and Cancel
		pnlButtons.add(btStart);
		pnlButtons.add(btStop);
		pnlButtons.add(btOk);
		pnlButtons.add(btCancel);

		return pnlButtons;
	}

}
