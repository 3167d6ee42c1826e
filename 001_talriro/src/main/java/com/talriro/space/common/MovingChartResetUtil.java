/*
 * Asks the user for a moving-chart reset date in a modal dialog and hands the answers back through
 * static fields. getResetDateFromInputPanel clears those fields, builds the dialog, and blocks
 * while it is shown. OK, once its input passes validation, or Cancel hides the dialog. After that
 * the method copies the date, the optional checkbox state and the optional revision comment into
 * the fields, appending getAutoComment's line to the comment. Callers should read the fields only
 * after a true return, and each call overwrites them.
 */
package com.talriro.space.common;

import com.talriro.input.CamCheckBox;
import com.talriro.input.CamDateInputField;
import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class MovingChartResetUtil
{
   /**
    * Set to true only by the OK listener after validation passes; it is read once the modal dialog
    * returns.
    */
   public static boolean okPressed = false;
   /**
    * Stays null unless OK was accepted.
    */
   public static Date resetDate = null;
   public static boolean applyToCKC = false;
   public static String revComment = "";

   /**
    * The parent must be a Dialog, a Frame or null, because any other Window type fails the Frame
    * cast. Returns whether OK was accepted.
    */
   public static boolean getResetDateFromInputPanel(final Window parent,
                                                    final boolean revEnabled,
                                                    final boolean applyToCKCShown,
                                                    final Date initialDate,
                                                    final String initialComment)
   {
      // Clearing these first keeps a cancelled call from reporting an earlier call's results.
      okPressed = false;
      resetDate = null;
      applyToCKC = false;
      revComment = "";
      // construct reset dialog
      final JDialog dialog;
      if (parent instanceof Dialog)
      {
         dialog = new JDialog((Dialog) parent, Localizer.localize(MovingChartResetUtil.class, "label.reset_moving_charts", "Reset Moving Charts"), true);
      }
      else
      {
         dialog = new JDialog((Frame) parent, Localizer.localize(MovingChartResetUtil.class, "label.reset_moving_charts", "Reset Moving Charts"), true);
      }
      final PanelMetrics pm = new PanelMetrics(70, 120, 50, 10, 10);
      LocalizedMenuText lmt = Localizer.localizeMenu(MovingChartResetUtil.class, "mn.reset_date", "Reset date", 'R', "", "", 0);
      final DateInputPanel dip = new DateInputPanel(lmt.getLabel(), pm, 0, lmt.getMnemonic());
      dip.setDate(initialDate);
      // A blank date field counts as invalid, so OK cannot accept an empty date.
      dip.setEmptyStateAsValid(false);
      dip.setLabelAlignment(SwingConstants.LEFT);
      dip.setAlignmentX(Component.LEFT_ALIGNMENT);
      final CamDateInputField inpf = dip.getField();
      final JTextArea taRevComment = new JTextArea();
      taRevComment.setText(initialComment);
      JButtonPanel pnlLow = new JButtonPanel();
      pnlLow.setAlignmentX(Component.LEFT_ALIGNMENT);
      JButton btnOk = CommonLocalizedComponents.getOkBt();
      pnlLow.addButton(btnOk);
      btnOk.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            boolean invalidInput = false;
            // The checks stop at the first failure, so the user sees at most one error message per
            // click.
            if (!invalidInput && !inpf.isValueValid())
            {
               invalidInput = true;
               JOptionPane.showMessageDialog(dialog, Localizer.localize(this, "msg.invalid_date", "Please enter a valid date"), Localizer.localize(this, "label.invalid_date", "Invalid date"), JOptionPane.ERROR_MESSAGE);
            }
            // A comment is required only when revEnabled is true. Only the length is tested, so
            // whitespace-only text is accepted.
            if (!invalidInput && revEnabled && taRevComment.getText().length() == 0)
            {
               invalidInput = true;
               JOptionPane.showMessageDialog(dialog, Localizer.localize(this, "msg.empty_rev_comment", "Please enter a revision comment"), Localizer.localize(this, "label.empty_revision_comment", "Empty Revision Comment"), JOptionPane.ERROR_MESSAGE);
            }
            if (!invalidInput)
            {
               okPressed = true;
               // Hiding the modal dialog makes the blocked setVisible(true) call below return,
               // which continues this method.
               dialog.setVisible(false);
            }
         }
      });
      JButton btnCancel = CommonLocalizedComponents.getCancelBt();
      pnlLow.addButton(btnCancel);
      pnlLow.equalizeButtonsToMax();
      ActionListener cancelListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            dialog.setVisible(false);
         }
      };
      btnCancel.addActionListener(cancelListener);
      // Escape anywhere in the dialog window runs the same cancel action, leaving okPressed false.
      btnCancel.registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      JPanel pnl = new JPanel();
      pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
      pnl.add(dip);
      // The checkbox is always created, so it can be read after OK, but it is only added to the
      // panel when applyToCKCShown is true.
      CamCheckBox cbCKC = new CamCheckBox();
      if (applyToCKCShown)
      {
         cbCKC.setText(Localizer.localize(MovingChartResetUtil.class, "label.reset_ckcs_as_well", "reset CKCs as well"));
         cbCKC.setAlignmentX(Component.LEFT_ALIGNMENT);
         cbCKC.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         pnl.add(cbCKC);
         pnl.add(Box.createRigidArea(new Dimension(0, 5)));
      }
      if (revEnabled)
      {
         JScrollPane jspRevComment = new JScrollPane(taRevComment);
         jspRevComment.setPreferredSize(new Dimension(180, 120));
         jspRevComment.setAlignmentX(Component.LEFT_ALIGNMENT);
         JLabel lblRevComment = new JLabel(Localizer.localize(MovingChartResetUtil.class, "label.revision_comment", "Revision comment"));
         pnl.add(Box.createRigidArea(new Dimension(0, 5)));
         pnl.add(lblRevComment);
         pnl.add(Box.createRigidArea(new Dimension(0, 5)));
         pnl.add(jspRevComment);
         pnl.add(Box.createRigidArea(new Dimension(0, 10)));
      }
      pnl.add(pnlLow);
      dialog.getContentPane().add(pnl);
      dialog.pack();
      SomeUtilities.centerDialog(dialog);
      // This blocks until OK or Cancel hides the dialog, because the dialog was created modal.
      dialog.setVisible(true);
      if (okPressed)
      {
         if (applyToCKCShown)
         {
            // When the checkbox is hidden, applyToCKC keeps the false value set at the start.
            applyToCKC = cbCKC.isSelected();
         }
         resetDate = dip.getDate();
         if (revEnabled)
         {
            revComment = taRevComment.getText();
            // For example, user text "limits adjusted" becomes "limits adjusted" followed by a
            // newline and "moving chart reset date = " plus the formatted date, when the default
            // text is used.
            revComment += getAutoComment(resetDate);
         }
      }
      // The listeners are detached from both buttons before dispose, so the anonymous listeners no
      // longer reference this dialog.
      SomeUtilities.removeListeners(btnOk);
      SomeUtilities.removeListeners(btnCancel);
      dialog.dispose();
      return okPressed;
   }

   /** automatically generated comment for revision comment field */
   public static String getAutoComment(Date chartResetDate)
   {
      // The leading newline puts the generated line below any user text. The {0} placeholder
      // receives the date formatted by CamDateInputField's default format.
      return "\n" + Localizer.localize(MovingChartResetUtil.class, "label.comment_mov_chart_reset", "moving chart reset date = {0}", CamDateInputField.getDefaultFormat(false).format(chartResetDate));
   }
}
