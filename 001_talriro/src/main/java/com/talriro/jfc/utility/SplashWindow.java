/*
 * Shows an undecorated start-up window of 560 by 240 pixels, centred on the screen, and draws it
 * from stored state: texts pinned to points, one progress text that each new call replaces, and
 * the fixed message at the bottom. The display methods only change that state and ask for a
 * repaint. The anonymous canvas hands every paint to paintSplash, which redraws all of it on a
 * white background.
 */
package com.talriro.jfc.utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JWindow;

/**
 * The window shown while a program starts: a plain panel with the application texts at fixed
 * places and one line of progress text that is replaced as the start goes on.
 */
public class SplashWindow extends JWindow
{
	private static final long serialVersionUID = 0L;

	private static final int WIDTH = 560;
	private static final int HEIGHT = 240;

	/** The texts drawn at fixed points, keyed by their point. */
	private final Map<Dimension, String> appInfo = new LinkedHashMap<Dimension, String>();
	/**
	 * Null until the first displayDynamicText call, so no progress text is drawn before it.
	 */
	private String dynamicText;
	private int dynamicX;
	private int dynamicY;
	private final String message;

	/**
	 * Shows the window centred on the screen.
	 * @param aMessage the text shown at the bottom, e.g. "Initialising..."
	 */
	public SplashWindow(String aMessage)
	{
		message = aMessage;
		JComponent canvas = new JComponent()
		{
			private static final long serialVersionUID = 0L;

			@Override
			protected void paintComponent(Graphics g)
			{
				paintSplash(g);
			}
		};
		canvas.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		getContentPane().add(canvas);
		// pack gives the window the canvas's preferred size before centerFrame runs and before the
		// window is shown.
		pack();
		SomeUtilities.centerFrame(this);
		setVisible(true);
	}

	private void paintSplash(Graphics g)
	{
		g.setColor(Color.white);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.gray);
		// drawRect covers width plus one pixels, so the frame is drawn with WIDTH - 1 and HEIGHT -
		// 1 to stay inside the canvas.
		g.drawRect(0, 0, WIDTH - 1, HEIGHT - 1);
		g.setColor(Color.black);
		// Pinned texts are drawn in the order their points were first added, then the progress
		// text, then the message at (10, 230).
		for (Map.Entry<Dimension, String> e : appInfo.entrySet())
			g.drawString(e.getValue(), e.getKey().width, e.getKey().height);
		if (dynamicText != null)
			g.drawString(dynamicText, dynamicX, dynamicY);
		if (message != null)
			g.drawString(message, 10, HEIGHT - 10);
	}

	/**
	 * Draws a text that stays, e.g. the name or copyright of the application.
	 * @param text the text
	 * @param x the left of the text
	 * @param y the base line of the text
	 */
	public void displayAppInfo(String text, int x, int y)
	{
		// A text at a point that already has one replaces it, because Dimension keys with equal
		// width and height are equal.
		appInfo.put(new Dimension(x, y), text);
		repaint();
	}

	/**
	 * Draws a text that replaces the previous progress text.
	 * @param text the text
	 * @param x the left of the text
	 * @param y the base line of the text
	 */
	public void displayDynamicText(String text, int x, int y)
	{
		dynamicText = text;
		dynamicX = x;
		dynamicY = y;
		repaint();
	}
}
