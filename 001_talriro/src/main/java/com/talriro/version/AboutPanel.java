/*
 * Places an optional image panel above a read-only, transparent text area in a scroll pane, and an
 * optional specific panel below it. The constructor leaves the text empty. updateVersions() copies
 * the text last built by Versions.buildInfo(), so buildInfo() has to run first or the area stays
 * empty or stale.
 */
package com.talriro.version;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The about panel: the product image on top, the product specific panel and the version text
 * of Versions below it.
 */
public class AboutPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JTextArea taVersions = new JTextArea(12, 40);

	/**
	 * @param imagePanel the panel with the product image, or null
	 * @param specificPanel the panel with product specific information, or null
	 */
	public AboutPanel(JPanel imagePanel, JPanel specificPanel)
	{
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		if (imagePanel != null)
			add(imagePanel, BorderLayout.NORTH);
		taVersions.setEditable(false);
		// Not opaque, so the panel background shows through behind the text.
		taVersions.setOpaque(false);
		add(new JScrollPane(taVersions), BorderLayout.CENTER);
		if (specificPanel != null)
			add(specificPanel, BorderLayout.SOUTH);
	}

	/** Shows the text of the last Versions.buildInfo(). */
	public void updateVersions()
	{
		taVersions.setText(Versions.getInfo());
		// Moves the caret to the start so the scroll pane shows the first lines, whatever position
		// setText left the caret in.
		taVersions.setCaretPosition(0);
	}
}
