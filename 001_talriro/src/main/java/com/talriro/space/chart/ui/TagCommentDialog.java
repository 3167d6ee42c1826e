package com.talriro.space.chart.ui;

import com.talriro.input.CamTextArea;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

/**
 * A dialog used to enter a comment on a sample tag.
 */
public final class TagCommentDialog extends JDialog {

    private static final long   serialVersionUID = 0L;

    private static final String COMMENT_REQUIRED = Localizer.localize(TagCommentDialog.class,
                                                         "label.tag_comment_required", "Comment Required for samples: ");

    private static final String SAMPLE_TAG_COMMENT = Localizer.localize(TagCommentDialog.class,
                                                         "label.sample_tag_comment", "Sample Tag Comment");

    private CamTextArea       taComment;
    private JButton           btOk;
    private JButton           btCancel;
    private String            comment;
    /**
     * Starts true so that closing the dialog by its window frame, which bypasses both buttons,
     * counts as a cancel.
     */
    private boolean           cancelPressed = true;

    /**
     * Creates the modal comment dialog.
     *
     * @param aParent          the parent frame.
     * @param aSampleChartList The sample charts the comment is going to be applied to.
     * @param anAutoComment    The string used to initiate the text component with.
     */
    public TagCommentDialog(JFrame aParent, Collection<ISampleChart> aSampleChartList, String anAutoComment) {
        // The title shows the collection's string form after the label, so every chart in it
        // appears in the title.
        super(aParent, COMMENT_REQUIRED + aSampleChartList, true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel pn = new JPanel();
        pn.setLayout(new BorderLayout());

        Border brderdr = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        JLabel lbComment = new JLabel(SAMPLE_TAG_COMMENT);
        lbComment.setBorder(brderdr);
        taComment = new CamTextArea();
        taComment.setText(anAutoComment);
        taComment.setRange(1, 2000);
        taComment.setBorder(brderdr);
        JScrollPane scrollPane = new JScrollPane(taComment,
                                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dimension dimSp = new Dimension(300, 200);
        scrollPane.setPreferredSize(dimSp);
        scrollPane.setAutoscrolls(true);
        pn.add(lbComment, BorderLayout.NORTH);
        pn.add(scrollPane, BorderLayout.CENTER);

        JPanel pnButtons = new JPanel();
        // A GridLayout with no arguments puts all components in one row of equal cells, so the two
        // glue cells pad the buttons on either side.
        pnButtons.setLayout(new GridLayout());
        btOk = new JButton(CommonLocalizedTexts.getOKLabel());
        btCancel = new JButton(CommonLocalizedTexts.getCancelLabel());
        pnButtons.add(Box.createHorizontalGlue());
        pnButtons.add(btOk);
        pnButtons.add(btCancel);
        pnButtons.add(Box.createHorizontalGlue());

        getContentPane().add(pn, BorderLayout.CENTER);
        getContentPane().add(pnButtons, BorderLayout.SOUTH);

        btOk.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent aEvent) {
                // The comment stays null until Ok is pressed, and a null text leaves it null.
                comment = taComment.getText();
                if (comment != null) {
                    comment = comment.trim();
                }
                cancelPressed = false;
                // Hiding rather than disposing ends the modal setVisible(true) in display() while
                // the comment and flag stay readable; the caller still has to call dispose().
                setVisible(false);
            }
        });
        btCancel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent aEvent) {
                // Cancel leaves the comment untouched, so callers should check isCancelPressed()
                // before using getComment().
                cancelPressed = true;
                setVisible(false);
            }
        });
    }

    /**
     * Pack and center the dialog, and set it visible.
     * After this call, the comment accessed using <code>getComment()</code> is the
     * string that the user could eventually edit, if the Ok button was pressed.
     *
     * @see #getComment()
     */
    public void display() {
        pack();
        SomeUtilities.centerDialog(this);
        // The dialog is modal, so this call blocks until Ok, Cancel or a window close hides or
        // disposes it.
        setVisible(true);
    }

    /**
     * If the user pressed the Ok button on the dialog, the comment will contain
     * the trimmed text that he eventually edited.
     * Until then, the comment is null.
     *
     * @return the tag comment edited by the user.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Returns false if the user confirmed the dialog with the Ok button,
     * true otherwise.
     *
     * @return true if the dialog was not confirmed, false otherwise.
     */
    public boolean isCancelPressed() {
        return cancelPressed;
    }

    /**
     * Dispose the dialog. The component and its sub-components are disposed.
     */
    @Override
	public void dispose() {
        // The listeners are anonymous inner classes holding this dialog, so removing them drops
        // those references from the buttons.
        getContentPane().removeAll();
        taComment.dispose();
        SomeUtilities.removeCompListeners(btOk);
        SomeUtilities.removeCompListeners(btCancel);
        super.dispose();
    }
}
