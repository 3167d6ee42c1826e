/*
 * Builds a modal dialog around a CommentDisplayPanel for commenting on alarm ids, and records
 * whether the user finished or cancelled along with the text. getSoleInstance builds it on a Frame
 * or Dialog owner, reads a minimum comment length from the application properties, sizes the
 * dialog to the panel and pins that size. cleanUp stores the result and comment, then hides and
 * disposes the dialog; the close button calls it with 0. Callers read getResult and getComment
 * afterwards.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.SomeUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public class CommentDisplay extends JDialog
{
	private static final long serialVersionUID = 0L;
	private static final String MIN_COMMENT_LENGTH_PROP = "min_comment_length";	
	private static Logger log4j = Logger.getLogger(CommentDisplay.class);

 // INSTANCE ATTRIBUTES

	private CommentDisplayPanel m_panel = null;
	// 1 = done, 0 = cancelled
	private int result = 1;
	private WindowListener wndCloser;
	private CommentDialogSizeKeeper sizeKeeper;
	
	// CONSTRUCTOR
	
	private CommentDisplay(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		jbInit();
	}
	
	private CommentDisplay(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
		jbInit();
	}
	
	private void jbInit()
	{
		getContentPane().setLayout(new GridLayout(1, 1));

		setName("commentDisplayDialog");
		// Add an anonymous inner class as the Window listener,
		// so that the Window is closed and disposed when the user clicks
		// the close button.
		wndCloser = new WindowAdapter()
		{
			// Invoked when a window is in the process of being closed.
			// The close operation can be overridden at this point.
			public void windowClosing(WindowEvent evt)
			{
				cleanUp(0);
			}
		};
		addWindowListener(wndCloser);
	}

	public static CommentDisplay getSoleInstance(Window parent, String pString, int[] alarmIds, 
			int[] selectedAlarmIds, Properties appProps, Properties commentProperties)
	{
		CommentDisplay soleInstance;
		// Any owner that is not a Frame is cast to Dialog, so another Window type fails with
		// ClassCastException.
		if (parent instanceof Frame)
		{
			soleInstance = new CommentDisplay((Frame)parent, pString, true);		
		}
		else
		{
			soleInstance = new CommentDisplay((Dialog)parent, pString, true);
		}
		int minCommentLength = 0;
		try
		{
			// A missing property falls back to "0". Unparsable text is logged and leaves 0,
			// meaning no minimum length.
			minCommentLength = Integer.parseInt(appProps.getProperty(MIN_COMMENT_LENGTH_PROP, "0"));
		}
		catch (NumberFormatException e)
		{
			log4j.warn("Unable to parse into int: appProps.getProperty(...) = " + 
					appProps.getProperty(MIN_COMMENT_LENGTH_PROP, "0"), e);
		}
		soleInstance.m_panel = new CommentDisplayPanel(soleInstance, alarmIds, selectedAlarmIds, 
				minCommentLength, commentProperties);
		soleInstance.add(soleInstance.m_panel);
		soleInstance.setSize(soleInstance.m_panel.getPreferredSize());
		// The size is captured after setSize, so the keeper pins the panel's preferred size.
		soleInstance.sizeKeeper = new CommentDialogSizeKeeper(soleInstance.getSize());
		soleInstance.addComponentListener(soleInstance.sizeKeeper);
		SomeUtilities.centerDialog(soleInstance);  
		return soleInstance;
	}
	
	private static class CommentDialogSizeKeeper extends ComponentAdapter
	{
		private Dimension dialogSize;
		
		/**
		 * Constructor
		 * @param dim the size to keep
		 */
		public CommentDialogSizeKeeper(Dimension dim)
		{
			dialogSize = dim;
		}
		/**
		 * Invoked when the component's size changes.
		 * This method restores the comment dialog to the
		 * kept size.
		 * @param evt   the <code>ComponentEvent</code>.
		 */
		public void componentResized(ComponentEvent evt)
		{
			Component comp = (Component)evt.getSource();
			Dimension actualDim = comp.getSize();			
			// Restoring the size fires another resize event, but the sizes then match, so this
			// branch is skipped and no loop occurs.
			if (actualDim.width != dialogSize.width ||
					actualDim.height != dialogSize.height)
			{
				comp.setSize(dialogSize.width, dialogSize.height);
			}
		}
	}
	
	public int getResult()
	{
		return result;
	}

	private String comment = "";
	
	public void cleanUp(int res)
	{
		result = res;
		// Only a result of 1 copies the panel's text. Any other value, including the 0 from
		// closing the window, leaves an empty comment.
		if (result == 1)
		{
			comment = m_panel.getComment();
		}
		else
		{
			comment = "";
		}
				
		setVisible(false);
		dispose();
	}

	public void dispose()
	{
		super.dispose();
		removeWindowListener(wndCloser);
		wndCloser = null;
		removeComponentListener(sizeKeeper);
		sizeKeeper = null;
		// m_panel is nulled below, so a second dispose call skips the panel.
		if (m_panel != null) {
			m_panel.dispose();
		}
		getContentPane().removeAll();
		m_panel = null;
	}

	public String getComment() {
		return comment;
	}
}
