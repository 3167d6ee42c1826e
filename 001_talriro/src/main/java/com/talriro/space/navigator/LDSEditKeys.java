/*
 * Builds a modal dialog in which the user enters the name and description of a key, labelled as an
 * extractor key or a data key depending on the constructor flag. In extractor mode it also shows a
 * Reference Only check box, aligned under the edit panel's fields. The constructor only builds and
 * packs the dialog, so showing it is left to the caller. The caller can then read isOkPressed,
 * nameDescriptionEditPanel and bcReference. OK accepts only a non-empty name, and both OK and
 * Cancel dispose the dialog.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

final class LDSEditKeys extends JDialog {
    private static final long serialVersionUID = 0L;

    /**
     * Callers read these after the dialog closes; bcReference is created only in extractor mode
     * and stays null otherwise.
     */
    NameDescriptionEditPanel nameDescriptionEditPanel ;
    JCheckBox   bcReference ;
    private  JButton    btOk,btCancel;

    /**
     * Chooses the label text and whether the check box exists; it must be set before jbInit, which
     * reads it.
     */
    private  boolean        bExtractor;
    /**
     * Stays false until OK passes the name check; Cancel sets it to false explicitly.
     */
    boolean             isOkPressed;
    private  JPanel       pnComp = new JPanel();

    LDSEditKeys ( Frame  aOwner,String aTitle,boolean aExtractor ) {
        super( aOwner,aTitle,true) ;

        bExtractor=aExtractor;

        jbInit() ;


        pack() ;

        setNames();
        // bcReference exists only in extractor mode, so it is cleared only then and starts
        // unchecked.
        if (aExtractor)
            bcReference.setSelected(false);

    }

    private void jbInit () {
        LocalizedMenuText lmt;
        if ( bExtractor )
            lmt = Localizer.localizeMenu(this,"mn.extractor_key_name", "Extractor key name",  'E', "", "", 1) ;
        else
            lmt = Localizer.localizeMenu(this,"mn.data_key_name",      "Data key name",       'D', "", "", 1) ;

        nameDescriptionEditPanel = new NameDescriptionEditPanel (lmt);
        nameDescriptionEditPanel.setEmailVisible(false);
        nameDescriptionEditPanel.setCanInherit(false);

        JPanel  pnReference = new JPanel()       ;
        pnReference.setLayout(new BoxLayout( pnReference,BoxLayout.X_AXIS))   ;

        // An empty label with fixed min, preferred and max size equal to the edit panel's widest
        // label acts as a spacer, so the check box starts where the edit fields begin.
        JLabel  rigidArea   = new JLabel()       ;
        Dimension   dimLbDescr   = nameDescriptionEditPanel.getLabelsMaxDim ();
        rigidArea.setMinimumSize  (dimLbDescr );
        rigidArea.setPreferredSize(dimLbDescr );
        rigidArea.setMaximumSize  (dimLbDescr );

        if ( bExtractor ) {
            bcReference     = (JCheckBox) Localizer.localizeButton(this,"cb.reference_only",
                    new LocalizedMenuText("Reference Only",'R', "", "", 7) )   ;
            // The negative left margin pulls the check box three pixels further left.
            bcReference.setMargin(new Insets(0,-3,0,0))  ;
            pnReference.add(rigidArea );
            pnReference.add(bcReference )           ;
        }
        pnComp.setLayout(new BoxLayout(pnComp, BoxLayout.Y_AXIS));

        nameDescriptionEditPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        pnReference.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        pnComp.add(nameDescriptionEditPanel);
        // pnReference is added even in data key mode, where it holds nothing.
        pnComp.add(pnReference);

        pnComp.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // Button Panel
        JButtonPanel pnButtons = new JButtonPanel();

        // Okay
        btOk = pnButtons.addButton(CommonLocalizedComponents.getOkBt());
        btOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btOk_actionPerformed();
                }
            }
        );

        // Cancel
        btCancel = pnButtons.addButton(CommonLocalizedComponents.getCancelBt());
        btCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    isOkPressed = false;
                    dispose();
                }
            }
        );

        // Gives OK and Cancel the same size, taken from the larger of the two.
        pnButtons.equalizeButtonsToMax();

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(pnComp, BorderLayout.NORTH);
        panel.add(pnButtons, BorderLayout.SOUTH);

        getContentPane().add(panel);
        SomeUtilities.setEscape(this, panel);
    }

    void setNames() {
        if (nameDescriptionEditPanel != null)
            nameDescriptionEditPanel.setName("nameDescriptionEditPanel");
        if (btCancel != null)
            btCancel.setName("KeyCancel");
        if (btOk != null)
            btOk.setName("KeyOk");
    }

    void btOk_actionPerformed() {
        // Only an empty name is rejected here; the dialog then stays open, isOkPressed is left
        // unchanged and focus returns to the name panel.
        if (nameDescriptionEditPanel.getTextName().length() <= 0) {
            JOptionPane.
            showMessageDialog( this,
                      Localizer.localize(this,
                                         "msg.name_must_be_specified",
                                         "A Name must be specified (max 40 characters) "),
                      Localizer.localize(this,
                                         "label.add_new_key",
                                         "Add new key"),
                      JOptionPane.ERROR_MESSAGE);

            nameDescriptionEditPanel.grabFocus();
            return;
        }

        isOkPressed = true;
        dispose();
    }
}
