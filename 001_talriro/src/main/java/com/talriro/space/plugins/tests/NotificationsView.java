/*
 * Swing panel that shows a read-only history of chart notifications, with a Clear button at the
 * top right. update puts the text of each new handler list above the text already shown, so the
 * newest batch appears first. Clear empties the text area and the event list.
 */
package com.talriro.space.plugins.tests;

import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.tests.events.EventHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NotificationsView extends JPanel {

	private static final long serialVersionUID = 0; 

	private JTextArea taNotificationsHistory;
	private JButton btClear;
	private List<ChartEvent> events = new ArrayList<ChartEvent>();
	
	NotificationsView(Color bkgColor){
		btClear = new JButton("Clear");
		btClear.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing also drops the stored events, so the history starts over.
				events.clear();
				taNotificationsHistory.setText("");
				taNotificationsHistory.repaint();
			}
		});
		
		taNotificationsHistory = new JTextArea();
		taNotificationsHistory.setEditable(false);
		taNotificationsHistory.setBackground(bkgColor);
		// The preferred size is small; the BorderLayout centre lets the scroll pane grow to the
		// panel's size.
		JScrollPane spTaNotificationHistory = new JScrollPane(taNotificationsHistory, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED , JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spTaNotificationHistory.setPreferredSize(new Dimension(100, 100));

		setLayout(new BorderLayout());

		JPanel pnTop = new JPanel();
		pnTop.setLayout(new BoxLayout(pnTop, BoxLayout.X_AXIS));
		// The glue pushes the Clear button to the right edge of the top row.
		pnTop.add(Box.createGlue());
		pnTop.add(btClear);

		add(pnTop, BorderLayout.NORTH);
		add(spTaNotificationHistory, BorderLayout.CENTER);
	}
	
	@Override
	public void setEnabled(boolean isPluginEnabled) {
		taNotificationsHistory.setEnabled(isPluginEnabled);
		btClear.setEnabled(isPluginEnabled);
	}
		
	
	
	public void update(List<EventHandler> evHandlerList){
		// A null or empty list leaves the text as it is, so no blank line is added.
		if(evHandlerList == null || evHandlerList.size() == 0) return;
		String old_events = taNotificationsHistory.getText();
		// Uses the List toString, so the line reads like "[h1, h2]", built from each handler's
		// toString.
		String crt_events = evHandlerList.toString();
		// newest events are shown on top
		String whole_text = crt_events + "\n" + old_events;
		taNotificationsHistory.setText(whole_text);
	}
}
