/*
 * Application-modal dialog that hosts a CommentDisplayPanel for the given alarm ids and reports
 * whether the user kept the entered comment. cleanUp records the result, copies the comment out of
 * the panel and then disposes, which releases the close listener and the panel. getResult and
 * getComment are read afterwards. Closing the window counts as result 0.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.SomeUtilities;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

public final class CommentDisplayDialog extends JDialog {

   private static final long serialVersionUID = 0L;

   private CommentDisplayPanel commentDisplayPanel;

   private String comment = "";
   // 1 keeps the entered comment, 0 discards it
   private int result = 1;
   private WindowListener windowAdapter;

   /**
    * Constructor Spcomment dialog
    *
    * @param parent a parent window
    */
   public CommentDisplayDialog(Window parent, String title, int[] alarmIds,
                                int[] selectedAlarmIds) {
      super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);

      setName("commentDisplayDialog");

      windowAdapter = new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            cleanUp(0);
         }
      };
      addWindowListener(windowAdapter);

      commentDisplayPanel = new CommentDisplayPanel(this, alarmIds, selectedAlarmIds);

      add(commentDisplayPanel);
      setMinimumSize(commentDisplayPanel.getPreferredSize());

      pack();

      commentDisplayPanel.requestFocusInWindow();
      SomeUtilities.centerDialog(this);
   }

   public int getResult() {
      return result;
   }

   /**
    * Cleaning internals
    */
   public void cleanUp(int res) {
      result = res;
      if (result == 1) {
         comment = commentDisplayPanel.getComment();
      } else {
         comment = "";
      }

      setVisible(false);
      dispose();
   }

   /**
    * Calls super.dispose first, then removes the close listener and clears the panel reference.
    * The comment field stays as it is, so getComment keeps working after disposal.
    */
   public void dispose() {
      super.dispose();
      // unregistering listeners
      removeWindowListener(windowAdapter);
      windowAdapter = null;
      // cleaning children
      if (commentDisplayPanel != null) {
         commentDisplayPanel.dispose();
      }
      // cleaning internals
      commentDisplayPanel = null;
      // killing children
      getContentPane().removeAll();
   }

   /**
    * Gets the entered comment.
    * @return comment.
    */
   public String getComment() {
      return comment;
   }
}
