package com.talriro.space.inputclient.gui;

import com.talriro.input.CamTextArea;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * This class represents panel for displaying results from server conversation.
 */
public final class ResultPanel extends JPanel implements IRequestObserver {
	private static final long serialVersionUID = 0L;

	private CamTextArea				taText = new CamTextArea();
	private JScrollPane				taScrollPane = new JScrollPane(taText);
	private JButton					btClear;
	private transient Request		request;

	/**
	 * Constructor for result panel.
	 */
	public ResultPanel(Request aRequest, Dimension dim, boolean isCleanButton) {
		// Remember and observe server conversation request.
		request = aRequest;
		if (request != null) {
			request.addObserver(this);
		}

		// Create clear button.
		URL imageUrl = ResultPanel.class.getResource("images/clear_result.gif");
		// getResource returns null when the image is not on the classpath; the button then shows
		// text.
		if (imageUrl != null) {
			ImageIcon imgClearResult = new ImageIcon(imageUrl);
			btClear = new JButton(imgClearResult);
			btClear.setMargin(new Insets(0, 0, 0, 0));
		}
		else {
			btClear = new JButton("Clear...");
		}

		// Initialize result text area.
		taText.setEditable(false);
		taText.setText("");
		taText.setName("ResultText");
		taScrollPane.setMinimumSize(dim);
		taScrollPane.setPreferredSize(dim);

		// Create panel.
		setLayout(new BorderLayout());
		
		// The clear button is always created and gets its listener, but it is only added to the
		// panel when isCleanButton is true.
		if (isCleanButton) {
			JPanel pnClearResult = new JPanel();
			pnClearResult.setLayout(new BoxLayout(pnClearResult, BoxLayout.X_AXIS));
			pnClearResult.add(Box.createHorizontalGlue());
			pnClearResult.add(btClear);
			add(pnClearResult, BorderLayout.NORTH);
		}
		add(taScrollPane, BorderLayout.CENTER);
		
		String title = Localizer.localize(this, "label.result", "Result");
		setBorder(BorderFactory.createTitledBorder(title));

		// Add listener to clear button.
		btClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (request != null) {
					// Only the request is cleared; the text area follows it through update.
					request.setResult("");
				}
			}
		});
	}
	
	/** 
	 * Update data in this panel from observed changes in Request object.
	 * @param ev
	 */
	public void update(RequestEvent ev) {
		if (ev != RequestEvent.UPDATE_RESULT) {
			return;
		}
		// update may be called off the event thread, so the Swing change is deferred to it. The
		// result is read when the task runs, so the latest text is shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The panel may have been disposed before this task runs.
				if (request == null || taText == null) {
					return;
				}
				taText.setText(request.getResult());
				taText.repaint();
			}
		});
	}
	
	/**
	 * Set new Request object to this panel.
	 */
	public void setRequest(Request aRequest) {
		// Observe new Request object.
		request = aRequest;
		// With a null request the panel observes nothing and the clear button does nothing.
		if (request != null) {
			request.addObserver(this);
		}
	}
	
	/**
	 * Needed for removing all listeners.
	 */
	public void dispose() {
		// The fields are set to null here, so the panel must not receive updates or clicks after
		// dispose.
		removeAll();
		
		// Remove all listeners.
		SomeUtilities.removeListeners(btClear);
		btClear = null;
		
		SomeUtilities.removeCompListeners(taScrollPane);
		taScrollPane = null;
		taText.dispose();
		taText = null;
		request = null;
	}
}
