/*
 * Builds the content of the comment dialog, with a comment-entry panel in the centre and a centred
 * Done/Cancel row below, and decides when the dialog may close. Done checks the trimmed comment
 * against the configured minimum length and then calls the dialog's cleanUp(1), while Cancel or
 * Escape calls cleanUp(0). A document listener keeps Done enabled only while getComment yields
 * non-blank text, and a key listener replaces Tab traversal with a fixed cycle. The constructor
 * must run jbInit before wiring any listener, and dispose detaches them again before the entry
 * panel is released.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.AcceleratorAdapter;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceProperties;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This panel extracts the functionality of the
 * <code>CommentDisplayDialog</code> helping it to handle it.
 * 
 */

public class CommentDisplayPanel extends JPanel {

    /**
     * Auto-generated UID.
     */
    private static final long serialVersionUID = 0L;

    /** the parent dialog */
    private CommentDisplayDialog dlgCommentDisplay;

    /** the panel showing the predef comments */
    private CommentEntryPanel commentEntryPanel;

    /** the done button */
    private JButton btDone;

    /** the cancel button */
    private JButton btCancel;

    /** the action-listener for the buttons */
    private ActionListener buttonsActionListener;

    /** the key-listener for the components */
    private KeyListener keyListener;

    /** the document-listener for the comment text area */
    private DocumentListener docListener;

    /**
     * Ctor. Automatically calls the private method <code>jbInit</code>
     */
    CommentDisplayPanel(CommentDisplayDialog dialog, int[] alarmIds,
                                                        int[] selectedAlarmIds) {

        // init input parameters
        dlgCommentDisplay = dialog;

        // get restrictions
        BasicChartProperties basicChartProps = 
                SpaceProperties.getBasicChartProperties();
        // Declared final so the anonymous action listener below can read it; a comment whose
        // trimmed length is below this value is rejected when Done is pressed.
        final int minCommentLength = basicChartProps.getMinCommentLength();


        // Must run before the listener setup, because it creates btDone, btCancel and
        // commentEntryPanel, which every following statement dereferences.
        jbInit(alarmIds, selectedAlarmIds);

        // One listener serves both buttons and tells them apart by comparing the event source by
        // identity.
        buttonsActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Before each modal error box the current focus owner is remembered and refocused
                // afterwards, so the user returns to where they were typing; only a comment that
                // passes both checks reaches cleanUp(1).
                if (btDone == event.getSource()) {
                    // check for non-empty or incorrect
                    String s = getComment();
                    // no comment selected
                    if (s == null) {
                        // set focus owner
                        Component comp = dlgCommentDisplay.getFocusOwner();
                        // show error message
                        JOptionPane.showMessageDialog(dlgCommentDisplay,
                                                      Localizer.localize(this, 
                                                      "msg.min_comment_null", 
                                                      "No Comment selected!"),
                                                      CommonLocalizedTexts.
                                                      getErrLabel(),
                                                      JOptionPane.ERROR_MESSAGE);
                        // set focus
                        comp.requestFocus();
                        return;
                    } // if comment didn't meet the min-lenth-requirement
                    else if (s.length() < minCommentLength) {
                        // set focus owner
                        Component comp = dlgCommentDisplay.getFocusOwner();
                        // show error message
                        JOptionPane.showMessageDialog(dlgCommentDisplay,
                                                      Localizer.localize(this, 
                                                      "msg.min_comment", 
                                      "The minimum comment length (in characters) is {0} !", 
                                                      minCommentLength), 
                                                      CommonLocalizedTexts.
                                                      getErrLabel(), 
                                                      JOptionPane.ERROR_MESSAGE);
                        // Example: with a minimum of 10, the text "  too short " trims to 9
                        // characters, so the error box is shown and the listener returns here
                        // without closing the dialog.
                        comp.requestFocus(); // set focus
                        return;
                    }
                    // comment ok
                    else {
                        // tells the dialog process the selected comment
                        dlgCommentDisplay.cleanUp(1);
                    }
                }
                // Checked separately from the Done branch; since the two buttons are distinct
                // objects, at most one branch matches a given event.
                if (btCancel == event.getSource()) {
                    // tells the dialog to clean up and exit
                    dlgCommentDisplay.cleanUp(0);
                }
            }
        };
        btDone.addActionListener(buttonsActionListener);
        // Binds F4 through an AcceleratorAdapter for the whole focused window, so the binding
        // applies even when the text area or the table holds focus.
        btDone.registerKeyboardAction(new AcceleratorAdapter(btDone), KeyStroke
                                                              .getKeyStroke(
                                                                   KeyEvent.VK_F4,
                                                                   0, false),
                       JComponent.WHEN_IN_FOCUSED_WINDOW); // add Accelerator
        btCancel.addActionListener(buttonsActionListener);
        // Escape is bound the same way for Cancel, window-wide.
        btCancel.registerKeyboardAction(new AcceleratorAdapter(btCancel),
                                        KeyStroke
                                        .getKeyStroke(KeyEvent.VK_ESCAPE, 0,
                                                      false),
                        JComponent.WHEN_IN_FOCUSED_WINDOW); // add Accelerator

        // Tab moves from the table to the text area, then to Done, then to Cancel, then to the
        // free-comment radio, or back to the table when that radio is disabled. Each handled Tab
        // is consumed so Swing's default traversal does not move focus a second time. Escape from
        // any component carrying this listener cancels the dialog.
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // get components
                JTable ctvpPredefComments = commentEntryPanel.getCommentTable()
                                            .getTableView();
                JTextArea ctaIndivComment = commentEntryPanel.getCommentArea();
                JRadioButton btFreeComment = commentEntryPanel
                                             .getFreeCommentButton();

                // get source of event
                Object evSrc = e.getSource();

                // escape event
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dlgCommentDisplay.cleanUp(0);
                // tabs
                else if ((e.getKeyCode() == KeyEvent.VK_TAB)
                                    && (evSrc == ctvpPredefComments)) {
                    ctaIndivComment.requestFocus();
                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_TAB)
                                && (evSrc == ctaIndivComment)) {
                    btDone.requestFocus();
                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_TAB)
                                && (evSrc == btDone)) {
                    btCancel.requestFocus();
                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_TAB)
                                && (evSrc == btCancel)) {
                    if (btFreeComment.isEnabled())
                        btFreeComment.requestFocus();
                    else
                        ctvpPredefComments.requestFocus();
                    e.consume();
                }
            }
        };

        // Don't allow the comment text area to contain nothing
        docListener = new DocumentListener() {
            // All three callbacks test the same condition. getComment trims the text, so
            // whitespace-only text gives an empty string and keeps Done disabled. In select mode,
            // no selection or a non-selectable entry also gives an empty string.
            public void insertUpdate(DocumentEvent e) {
                btDone.setEnabled(getComment().length() > 0);
            }

            public void removeUpdate(DocumentEvent e) {
                btDone.setEnabled(getComment().length() > 0);
            }

            public void changedUpdate(DocumentEvent e) {
                btDone.setEnabled(getComment().length() > 0);
            }
        };

        // add the listeners
        btDone.addKeyListener(keyListener);
        // The free-comment radio gets no key listener, so Tab pressed on it falls back to the
        // default traversal.
        btCancel.addKeyListener(keyListener);
        // These listeners sit on the entry panel's own text area and table view; dispose must
        // remove them from the same objects before that panel is disposed.
        commentEntryPanel.getCommentArea().getDocument()
        .addDocumentListener(docListener);
        commentEntryPanel.getCommentArea().addKeyListener(keyListener);
        commentEntryPanel.getCommentTable().getTableView().addKeyListener(
                                                          keyListener);

    }

    /**
     * Initialise this panel, should only be called from the ctor.
     */
    private void jbInit(int[] alarmIds, int[] selectedAlarmIds) {

        // add buttons for done/cancel
        JPanel pnButtons = new JPanel();
        pnButtons.setLayout(new BoxLayout(pnButtons, BoxLayout.X_AXIS));
        btDone = CommonLocalizedComponents.getDoneBtF4();
        // Starts disabled; the document listener enables it once the comment area holds non-blank
        // text.
        btDone.setEnabled(false);
        btCancel = CommonLocalizedComponents.getCancelBtEsc();
        // Both buttons get the wider of the two preferred widths and a fixed height of 25; for
        // example, preferred widths of 70 and 84 give two buttons of 84 by 25.
        int btWidth = Math.max(btDone.getPreferredSize().width, btCancel
                                                                .getPreferredSize().width);
        Dimension btDim = new Dimension(btWidth, 25);
        btDone.setPreferredSize(btDim);
        btCancel.setPreferredSize(btDim);

        // create the central panel
        commentEntryPanel = new CommentEntryPanel(alarmIds);
        // Marks as selected the comments of the given alarms plus the global comments with alarm
        // id -1, and marks every other comment as not selected.
        commentEntryPanel.setSelectedAlarms(selectedAlarmIds);

        // Glue on both sides centres the pair, with a 15-pixel rigid gap between the buttons.
        pnButtons.add(Box.createHorizontalGlue());
        pnButtons.add(btDone);
        pnButtons.add(Box.createRigidArea(new Dimension(15, 15)));
        pnButtons.add(btCancel);
        pnButtons.add(Box.createHorizontalGlue());

        // show the panel in the dialog
        setLayout(new BorderLayout());
        add(commentEntryPanel, BorderLayout.CENTER);
        add(pnButtons, BorderLayout.SOUTH);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /*
     * (non-Javadoc)
     * @see java.awt.Component#requestFocusInWindow()
     */
    public boolean requestFocusInWindow() {
        // Delegates, so focus goes to the table or to the text area depending on which radio
        // button is selected, not to this container.
        return commentEntryPanel.requestFocusInWindow();
    }

    /**
     * <p>
     * Returns the current comment stored in the <code>commentEntryPanel</code>
     * </p>
     * 
     * @return the current comment stored in the <code>commentEntryPanel</code>
     */
    String getComment() {
        // In select mode the entry panel returns null when nothing is selected or the selected
        // entry is not selectable. Both that case and a null text map to an empty string; any
        // other text is returned trimmed.
        Comment comment = commentEntryPanel.getComment();

        if (comment != null) {
            String s = comment.getText();
            return s != null ? s.trim() : "";
        } else
            return "";
    }

    /**
     * <p>
     * Prepares for garbage-collection.
     * </p>
     * 
     */
    void dispose() {

        // should set the parents of all children to 'null'
        this.removeAll();

        // remove all listeners
        btDone.removeActionListener(buttonsActionListener);
        btCancel.removeActionListener(buttonsActionListener);
        buttonsActionListener = null;
        btDone.removeKeyListener(keyListener);
        btCancel.removeKeyListener(keyListener);

        // cleanup
        btDone = null;
        btCancel = null;

        // The text area and table are reached through commentEntryPanel, so their listeners are
        // removed here before the panel itself is disposed and dropped.
        if (commentEntryPanel != null) {
            JTextArea ctaIndivComment = commentEntryPanel.getCommentArea();
            ctaIndivComment.getDocument().removeDocumentListener(docListener);
            ctaIndivComment.removeKeyListener(keyListener);
            commentEntryPanel.getCommentTable().getTableView().removeKeyListener(
                                                              keyListener);
            commentEntryPanel.dispose();
            commentEntryPanel = null;
        }
        // Cleared only after the block above, because removing the listener from the text area and
        // the table still needs this reference.
        keyListener = null;
        dlgCommentDisplay = null;

    }

}
