/*
 * A modal dialog that shows an EventDisplayPanel of violations. When it is closed with a non-zero
 * result and alarm ids are set, it chains into a CommentDisplayDialog to collect a violation
 * comment. getSoleInstance builds, sizes and centres the dialog. cleanUp records the result and
 * comment and then disposes the dialog, and closing the window calls it with 0. dispose detaches
 * the listeners and frees the panel, while EventDialogSizeKeeper holds the dialog at its first
 * size.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * A simple dialog displaying a panel with violations.
 */
public class EventDisplayDialog extends JDialog{
    private static final long serialVersionUID = 0l;
	private EventDisplayPanel m_panel;
	private int[] alarmIds;
	private int[] selectedAlarmIds;
	private String comment="";
	/**
	 * Starts at 1 and is overwritten by cleanUp; closing the window leaves it at 0.
	 */
	private int result=1;
	private transient WindowAdapter wndCloser;
	private EventDialogSizeKeeper sizeKeeper;
	// ===============================================================
	private EventDisplayDialog(Frame parent,String title){
		super(parent,title,true);//modal
		getContentPane().setLayout(new GridLayout(1,1));
		setName("eventDisplayDialog");
		wndCloser=new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent evt){
				// Closing through the window frame counts as result 0, which skips the comment
				// step.
				cleanUp(0);
			}
		};
		addWindowListener(wndCloser);
	} //constructor ================================================
	// ===============================================================
	public static EventDisplayDialog getSoleInstance(
		SpaceDisplayPanel sdp,
		IViolationDataProvider[]providers,
		int[]alarms,
		int[]selectedAlarms
	){
		// Each call creates a fresh dialog. Its size is taken from the panel's preferred size and
		// then handed to the size keeper, so that size is the one the dialog is held at.
		EventDisplayDialog soleInstance=new EventDisplayDialog(
				sdp.getParentFrame(),
				Localizer.localize(
					EventDisplayDialog.class,
					"label.events","Events"
				)
		);
		soleInstance.alarmIds=alarms;
		soleInstance.selectedAlarmIds=selectedAlarms;
		soleInstance.m_panel=new EventDisplayPanel(soleInstance,sdp,providers);
		soleInstance.add(soleInstance.m_panel);
		soleInstance.setSize(soleInstance.m_panel.getPreferredSize());
		soleInstance.sizeKeeper=new EventDialogSizeKeeper(soleInstance.getSize());
		soleInstance.addComponentListener(soleInstance.sizeKeeper);
		soleInstance.setLocation(50,50);
		SomeUtilities.centerDialog(soleInstance);
		return soleInstance;
	} //getSoleInstance ============================================
	// ===============================================================
	//------------------------------------------------------------------
	// keeps the dialog at its initial size
	private static class EventDialogSizeKeeper extends ComponentAdapter{
		private Dimension dialogSize;
		public EventDialogSizeKeeper(Dimension dim){
			this.dialogSize=dim;
		} //constructor ------------------------------------------------
		@Override
		public void componentResized(ComponentEvent evt){
			Component comp=(Component)evt.getSource();
			Dimension actualDim=comp.getSize();
			// Any resize is undone by setting the recorded size back; the event that follows finds
			// matching sizes and does nothing.
			if(	(actualDim.width!=dialogSize.width)
				||	(actualDim.height!=dialogSize.height)
			){
				comp.setSize(dialogSize.width,dialogSize.height);
			}
		} //componentResized =======================================
	} //END OF EventDialogSizeKeeper CLASS ===============================
	//------------------------------------------------------------------
	// ===============================================================
	// ===============================================================
	public boolean hasCAsToAssign(){
		return	m_panel.hasCAsToAssign();
	} //hasCAsToAssign ===============================================
	// ===============================================================
	public int getResult(){
		return	result;
	} //getResult ===================================================
	// ===============================================================
	public String getComment(){
		return	comment;
	} //getComment ===================================================
	// ===============================================================
	public void cleanUp(int res){
  		result=res;
		// With a non-zero result and alarm ids present, a comment dialog opens and its result
		// replaces this one. With result 0 or no alarm ids, the comment is cleared and the dialog
		// closes at once.
		if(	(result!=0)
			&&	alarmIds!=null
		){
			String commDialogTitleKey=Localizer.localize(
					EventDisplayDialog.class,
					"label.viol_comm_ent",
					"Violation Comment Entry");

			CommentDisplayDialog commentDialog=new CommentDisplayDialog(
				this
				,commDialogTitleKey
				,alarmIds
				,selectedAlarmIds
			);
			commentDialog.setVisible(true);
			result=commentDialog.getResult();
				// not approved in the comment dialog: keep this dialog open
			if(result==0){
				comment="";
				return;
			}
			comment=commentDialog.getComment();
		}else{
			comment="";
		}
		setVisible(false);// am besten nicht mehr sichtbar
		dispose();// am besten sofort wegwerfen
	} //cleanUp =====================================================
	// ===============================================================
	// ===============================================================
	@Override
	public void dispose(){
		// super.dispose runs first. Then the listeners are removed and the references cleared, so
		// the dialog keeps no panel or alarm ids afterwards. m_panel is disposed only if it was
		// set.
		super.dispose();
		removeWindowListener(wndCloser);
			wndCloser=null;
		removeComponentListener(sizeKeeper);
			sizeKeeper=null;
		getContentPane().removeAll();
		if(m_panel!=null)m_panel.dispose();
			m_panel=null;
		alarmIds=null;
		selectedAlarmIds=null;
	} //dispose =====================================================
	// ===============================================================
} //END OF EventDisplayDialog CLASS ===============================
// ===================================================================
