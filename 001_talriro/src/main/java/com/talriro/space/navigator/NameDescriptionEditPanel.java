package com.talriro.space.navigator;

import com.talriro.input.InheritInputPanel;
import com.talriro.input.InheritInputPanelFactory;
import com.talriro.input.PanelMetrics;
import com.talriro.input.TextAreaPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.nfm.targeteditor.TargetManager;
import com.talriro.nfm.util.EventTarget;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Vertical stack of a read-only Id row, a name row and a description area. A fourth row with the
 * notification button and "Inherit" checkbox is added only by setEmailVisible(true).
 */
public class NameDescriptionEditPanel extends JPanel {

    /**
     * Used only by setInheritEmail to log misuse with a stack trace.
     */
    static Logger log4j = Logger.getLogger(NameDescriptionEditPanel.class);

    private static final long serialVersionUID = 0L;

    private static final LocalizedMenuText  lmtId =
        Localizer.localizeMenu(NameDescriptionEditPanel.class, "mn.id", "Id", '\0', "", "", 1);
    private static final LocalizedMenuText  lmtDescr =
        Localizer.localizeMenu(NameDescriptionEditPanel.class, "mn.description", "Description", 'D', "", "", 1);

    private static final String  LABEL_ID = lmtId.getLabel();
    private static final String  LABEL_NAME = Localizer.localize(NameDescriptionEditPanel.class, "label.name", "Name");
    private static final String  LABEL_DESCR = lmtDescr.getLabel();

    /**
     * Width 280 is used both for the name field and the description area; height 55 goes to the
     * description area.
     */
    private static final Dimension  DEFAULT_TA_DIM = new Dimension(280,55);

    private InheritInputPanel  iipId;
    private InheritInputPanel  iipName;
    private String nameLabelText;
    private TextAreaPanel      iipDescription;
    private JButton btNotifReceiver;
    private JCheckBox cbEmail;
    private String parentEmail;
    private String email;
    /**
     * Created at field initialisation so the email row exists before getEmailPanel fills it.
     */
    private JPanel pEmail = new JPanel();
    /**
     * Starts false, so a new panel has no email row and a hidden button and checkbox.
     */
    private boolean emailVisible;
    

    /**
     * Create a panel containing an uneditable Id field, an editable name field,
     * and an editable multiline description-field. The default name label is used.<br>
     * The width of all labels is the maximum width of the labels.
     */
    public NameDescriptionEditPanel() {
        // A plain name string is wrapped by getLocalizedText, giving a label with no mnemonic.
        this(getLocalizedText(LABEL_NAME), getLabelsMaxDim(LABEL_NAME), DEFAULT_TA_DIM);
    }

    /**
     * Create a panel containing an uneditable Id-field, an editable name field, and
     * an editable multiline description panel. The default name label is used.<br>
     * The width of all labels is defined by the parameter
     * '<i>labelMaxWidth</i>'.
     *
     * @param labelMaxWidth maximum length of all labels
     */
    public NameDescriptionEditPanel(int labelMaxWidth) {
        this(getLocalizedText(LABEL_NAME), labelMaxWidth, DEFAULT_TA_DIM);
    }

    /**
     * Create a panel containing an uneditable Id field, an editable name field, 
     * and an editable multiline description-field. The default name label is
     * used, the dimension of the description-field can be 
     * defined by the parameter <i>taDim</i>.<br>
     * The width of all labels is the maximum width of the labels.
     *
     * @param taDim dimension of the description text area
     */
    public NameDescriptionEditPanel(Dimension taDim) {
        this(getLocalizedText(LABEL_NAME), getLabelsMaxDim(LABEL_NAME), taDim);
    }

    /**
     * Create a panel containing an uneditable Id-field, an editable name field,
     * and an editable multiline description panel. The default name label is
     * used, the dimension of the description-field can be 
     * defined by the parameter <i>taDim</i>.<br>
     * The width of all labels is defined by the parameter '
     * <i>labelMaxWidth</i>'.
     * 
     * @param labelMaxWidth maximum length of all labels
     * @param taDim dimension of the description text area
     */
    public NameDescriptionEditPanel(int labelMaxWidth, Dimension taDim) {
        this(getLocalizedText(LABEL_NAME), labelMaxWidth, taDim);
    }

    /**
     * Create a panel containing an uneditable Id-field, an editable name field, and
     * an editable multiline description panel. The string <i>name</i> is used as
     * name of the name-label.<br>
     * The width of all labels is the maximum width of the labels.
     *
     * @param name string which will be displayed for the name-label
     */
    public NameDescriptionEditPanel(String name) {
        this(getLocalizedText(name), getLabelsMaxDim(name), DEFAULT_TA_DIM);
    }
    
    /**
     * Create a panel containing an uneditable Id-field, an editable name field, and
     * an editable multiline description panel. The text <i>lmt</i> is used as
     * name of the name-label.<br>
     * The width of all labels is the maximum width of the labels.
     *
     * @param lmt the localized text for name-label
     */
    public NameDescriptionEditPanel(LocalizedMenuText lmt) {
        // The label width is measured from the lmt label, so labels line up with the Id and
        // description labels.
        this(lmt, getLabelsMaxDim(lmt.getLabel()), DEFAULT_TA_DIM);
    }
    
    /**
     * Create a panel containing an uneditable Id-field, an editable name field, 
     * and an editable multiline description-field. The text <i>lmt</i> is used
     * as name of the name-label, the dimension of the description-field can be 
     * defined by the parameter <i>taDim</i>.<br>
     * The width of all labels is the maximum width of the labels.
     *
     * @param lmt the localized text for name-label
     * @param taDim dimension of the description text area
     */
    public NameDescriptionEditPanel(LocalizedMenuText lmt, Dimension taDim) {
        this(lmt, getLabelsMaxDim(lmt.getLabel()), taDim);
    }
    
    /**
     * Create a panel containing an uneditable Id field, an editable name field, 
     * and an editable multiline description-field. The text <i>lmt</i> is used
     * as name of the name-label.<br>
     * The width of all labels is defined by the parameter '<i>labelMaxDim</i>'.
     *
     * @param lmt the localized text for name-label
     * @param labelMaxDim maximum length of all labels
     */
    public NameDescriptionEditPanel(LocalizedMenuText lmt, int labelMaxDim) {
        this(lmt, labelMaxDim, DEFAULT_TA_DIM);
    }
    
    /**
     * Helper. Used by constructors to create a LocalizedMenuText object from a given
     * string. 
     * 
     * @param text Input text for the LocalizedMenuText object
     * @return An object of type LocalizedMenuText filled with the given string 
     */
    private static LocalizedMenuText getLocalizedText(String text) {
    	// (char)0 means no mnemonic; the text fills every text slot.
    	return new LocalizedMenuText(text, (char)0, text, text, 7);
    }

    /**
     * A little helper performing the dirty parts of the creation.
     * 
     * @param lmt the localized text for the name-label
     * @param labelMaxDim maximum length of all labels
     * @param taDim dimension of the description text area
     */
    private NameDescriptionEditPanel(
    		                         LocalizedMenuText lmt, 
    		                         int labelMaxDim, 
    		                         Dimension taDim
    		                        ) {
        
    	      super();
    	      
    	      //>-----------------------------------------------------
    	      // Layout the panel
    	      //-----------------------------------------------------
    	      setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    	     
    	      //>------------------------------------------------------
    	      // Create panels for ID and name input
    	      //------------------------------------------------------
    	      InheritInputPanelFactory idFact =
    	    	  
    	    	  new InheritInputPanelFactory(new PanelMetrics(
    	    			  	                                    labelMaxDim, 		//Width of label
    			  	                                            80,                 //Width of textfield
    			  	                                            0,                  //Width of checkbox
    			  	                                            5,                  //horizontal gap between label and textfield
    			  	                                            5                   //vertical gap between adjacent panels
    			  	                                           ) 
    			  	                                   );              
              
    	      
    	          idFact.createValidator();
    	          idFact.setCheckbox(false);
    	          iipId = idFact.create(0, LABEL_ID);
    	          // The Id is shown only. An empty Id counts as valid, so an object without an Id
    	          // is not flagged.
    	          iipId.setEditable(false);
    	          iipId.setEmptyIsValidState(true);

    	          // Name and description share these metrics, so both use the same label width and
    	          // taDim.width; their vertical gap is 6, the Id row's is 5.
    	          PanelMetrics pm = new PanelMetrics(
    	        		  								labelMaxDim,  //width of label 
            		                                    taDim.width,  //width of text field
            		                                    0,            //width of checkbox
            		                                    5,            //horizontal gap
            		                                    6             //vertical gap
            		                               ); 
    	          
    	          InheritInputPanelFactory fact = new InheritInputPanelFactory(pm);
    	          nameLabelText = lmt.getLabel();
    	          iipName = fact.create(3,
    	        		                nameLabelText,
    	                                1.0,
    	                                40.0,
    	                                true
    	                               );

    	          

    	      //>------------------------------------------------------
    	      // Create text area for description
    	      //------------------------------------------------------

    	          iipDescription = fact.createTextAreaPanel(
    	        		                                   LABEL_DESCR,
    				                                       taDim.height,
    				                                       160
    	        		                                  );
    	          // Sets the 'D' mnemonic from lmtDescr on the description label.
    	          iipDescription.setDisplayedMnemonic(lmtDescr);
    	
    	      //>------------------------------------------------------
    	      // Add button to call target editor
    	      //------------------------------------------------------
    	          fact.setCheckbox(true);
    	          btNotifReceiver = (JButton) Localizer.localizeButton(this, "bt.notification_receivers",
                  					new LocalizedMenuText("Notification Receivers ",
                  										  'E',
                  										  "",
                  										  "",
                  										  5
                  										  ));
    	          btNotifReceiver.addActionListener(new ActionListener() {
    	        	  public void actionPerformed(ActionEvent e) {
    	        		  callTargetEditor();
    	        	  } });
    	        
    	          cbEmail = (JCheckBox) Localizer.localizeButton(this, "cb.inherit",
                                                                new LocalizedMenuText("Inherit",
																(char) 0,
																"",
                                                                "",
                                                                7));
    	          
    	          // Shows the checkbox, but getEmailPanel hides it again while emailVisible is
    	          // still false.
    	          setCanInherit(true);

    	          // Must follow creation of the Id, name and description panels, because
    	          // getLabelsMaxDim() reads their label sizes.
    	          getEmailPanel();
    	          
    	          validate();
    	          // In a Y_AXIS BoxLayout all rows need the same X alignment, or rows with
    	          // different alignments are offset from each other.
    	          iipId.setAlignmentX(LEFT_ALIGNMENT);
    	          iipName.setAlignmentX(LEFT_ALIGNMENT);
    	          iipDescription.setAlignmentX(LEFT_ALIGNMENT);
    	          pEmail.setAlignmentX(LEFT_ALIGNMENT);

    	          // pEmail is not added here; setEmailVisible(true) appends it as the last row.
    	          add(iipId);
    	          add(iipName);
    	          add(iipDescription);
    }

    private  void getEmailPanel() {
    	 
    	pEmail.setLayout(new BoxLayout(pEmail, BoxLayout.X_AXIS));
    	// The spacer is as wide as the widest label plus 5, so the button lines up with the input
    	// fields.
    	pEmail.add(Box.createRigidArea(getLabelsMaxDim()));
    	pEmail.add(btNotifReceiver);

    	pEmail.add(Box.createRigidArea(new Dimension(10, 0)));
    	pEmail.add(cbEmail);

    	// Applies the current flag; with the default false the button and checkbox are hidden.
    	setEmailVisible(emailVisible);
    }

    /**
     * Helper method to calculate the maximum width for all the labels.
     * 
     * @param name string which will be displayed for the name-label
     * @return the maximum width
     */
    public static int getLabelsMaxDim(String name) {

        // Measures fresh labels with the default font, so this works before any panel exists.
        // Widths 20, 40 and 75 give 75.
        JLabel lb1 = new JLabel(LABEL_ID);
        JLabel lb2 = new JLabel(name);
        JLabel lb3 = new JLabel(LABEL_DESCR);

        int maxW = Math.max(lb1.getPreferredSize().width, lb2.getPreferredSize().width);
        maxW = Math.max(maxW, lb3.getPreferredSize().width);

        return maxW;
    }
    
    /**
     * Helper method to calculate the maximum width for all labels with "name"
     * as default label for the name.
     * 
     * @return the maximum width
     */
    public static int getDefaultLabelsMaxDim() {
        return getLabelsMaxDim(LABEL_NAME);
    }
    
    /**
     * Helper method to retrieve the preferred size for the labels.
     * 
     * @returns a dimension object containing the width of the labels and the 
     *          basic height of a text field.
     */
    public Dimension getLabelsMaxDim()
    {
        
        // Needs the Id, name and description panels; it throws if called before they exist or
        // after dispose().
        Dimension d1 = iipId.getLabelPreferredSize();
        Dimension d2 = iipName.getLabelPreferredSize();
        Dimension d3 = iipDescription.getLabelPreferredSize();
        
        int maxWidth = d1.width > d2.width ? d1.width : d2.width;
        maxWidth = maxWidth > d3.width ? maxWidth : d3.width;
        
        // The extra 5 matches the horizontal gap in the PanelMetrics. Labels 30, 45 and 70 wide
        // give width 75 and the Id row's height.
        return new Dimension(maxWidth + 5, iipId.getPreferredSize().height);
    }

    /**
     * Helper method to open a target editor. All contents will be read from
     * the member variables or cb.isSelected().
     */
    protected void callTargetEditor()
    {
		boolean readOnly = cbEmail.isSelected();
		// When "Inherit" is ticked the editor opens read-only on the parent's targets, and its
		// result is never stored.
		String sTargetIds = readOnly ?  parentEmail : email;

		List<EventTarget> selectedTargets = TargetEditorDialog.showTargetEditorDialog(this, sTargetIds, readOnly);
        // A null result leaves the stored email unchanged.
        boolean bTargetChanged = (selectedTargets != null);

        if (bTargetChanged && !readOnly) {
            setEmail(TargetManager.getTargetsAsString(selectedTargets));
        }
    }

    /**
     * If set to false the "Inherit"-checkbox will not be visible, it also 
     * automatically deselects the checkbox.
     * 
     * @param inherit flag to set inherit disabled or enabled
     */
    public void setCanInherit(boolean inherit) {
        // Hiding also clears the tick, so getEmail then returns this level's own email.
        cbEmail.setVisible(inherit);
        
        if (!inherit)
            cbEmail.setSelected(false);
    }

    /**
     * Set the text field containing the name to a new value.
     * 
     * @param s the new text for the name text field
     */
    public void setTextName(String s) {
        iipName.setData(s);
    }

    /**
     * Get the content from the name-text field (shortcut for
     * text field).<br>
     * Returns an empty string if the value is not valid.
     * 
     * @returns the content of the text field
     */
    public String getTextName() {
        // An invalid value returns "", so callers cannot tell it from an empty name; getErrorText
        // tells them apart.
        if (!iipName.isValueValid()) 
            return "";
        else
            return iipName.stringValue();
    }

    /**
     * Set the text (text area) for the description-text area.
     * 
     * @param s a new text for the description text area
     */
    public void setDescriptionTextArea(String s) {
        iipDescription.setText(s);
    }

    /**
     * Get the text (text area) from the description-text area.
     * 
     * @return the content of the description text area
     */
    public String getDescriptionTextArea() {
        return iipDescription.getText();
    }

    /**
     * Get the ID-number.
     * 
     * @returns the ID number
     */
    public int getIdNumber() {
        return iipId.intValue();
    }

    /**
     * Set id-number.
     * 
     * @param i id-number
     */
    public void setIdNumber(int i) {
             iipId.setData(i);
    }

    /**
     * Enables or disables all fields.
     * 
     * @param e enables if true
     */
    public void setAllFieldsEnable(boolean e) {
        setNameFieldEnabled(e);
        setEmailFieldEnabled(e);
        iipDescription.setEnabled(e);
        iipDescription.setEditable(e);
    }
 
    /**
     * Enables or disables the name-field.
     * 
     * @param e if true, the field will be set editable
     */
    public void setNameFieldEnabled(boolean e) {
        iipName.setEnabled(e); 
        iipName.setEditable(e);
        // A disabled name field is also made non-opaque.
        iipName.setOpaque(e);
    }

    /**
     * Sets the email fields enabled or disabled.
     * 
     * @param e the flag for enabling or disabling the email fields
     */
    public void setEmailFieldEnabled(boolean e) {
    	cbEmail.setEnabled(e);
        btNotifReceiver.setEnabled(e);
    }

    /**
     * Set a maximum or minimum length for the text entered in the 
     * description text area.
     * 
     * @param min minimum length of the text contained in the text area
     * @param max maximum length of the text contained in the text area
     */
    public void setDescriptionLength(int min, int max) {
        iipDescription.setRange(min, max);
    }

    /**
     * Set a maximum or minimum length for the text entered in the name-text
     * field. An empty name is valid if <i>min</i> is zero or negative.
     * 
     * @param min minimum length of the text contained in the text field
     * @param max maximum length of the text contained in the text field
     */
    public void setNameLength(int min, int max) {
        // The empty state is set before the range; for example setNameLength(0, 40) accepts an
        // empty name.
        iipName.setEmptyIsValidState(min <= 0);
        iipName.applyRange(min, max);
    }

    /**
     * Sets whether the email panel is visible or hidden.
     * 
     * @param visible true if email panel will be visible
     */
    public void setEmailVisible(boolean visible) {
        emailVisible = visible;
        // Adding again moves pEmail to the end rather than duplicating it. False hides the button
        // and checkbox but leaves pEmail and its spacer in place.
        if (emailVisible)
        	add(pEmail);
        btNotifReceiver.setVisible(emailVisible);
        // This re-shows the checkbox even after setCanInherit(false), so call setCanInherit after
        // this method.
        cbEmail.setVisible(emailVisible);
    }

    /**
     * Set email address(es) of this hierarchy level
     * 
     * @param mail email addresses
     */
    public void setEmail(final String mail) {
        email = mail;
    }

    /**
     * Set email address(es) of the parent hierarchy level
     * 
     * @param mail email addresses
     */
    public void setParentEmail(final String mail) {
        parentEmail = mail;
    }

    /**
     * Get the status of the inherit property.
     * 
     * @returns true if the email will be inherited
     */
    public boolean isInheritEmail() {
    	// The null check lets this be called after dispose(), returning false.
    	if (cbEmail == null)
        	return false;
        else
        	return cbEmail.isSelected();
    }

    /**
     * Set or unset the inherit property. The checkbox "Inherit" must be set
     * visible before this method may be used.
     * 
     * @param inherit set to true if email-fields shall be inherited from
     *     parent level
     */
    public void setInheritEmail(boolean inherit) {
        // Ignored unless the checkbox is visible, which requires setEmailVisible(true) and
        // setCanInherit(true) first.
        if (cbEmail == null || !cbEmail.isVisible()) {
        	log4j.warn("", new Throwable("inherit flag for email cannot be set"));
            return;
        }
        cbEmail.setSelected(inherit);
    }

    /**
     * Get email address(es), the parent's ones if inherited.
     * 
     * @return email addresses
     */
    public String getEmail() {
        // When inherited, the parent's email is returned even if this level has its own.
        if (cbEmail.isSelected()) {
            return parentEmail;
        }
        return email;
    }

    /**
     * This method sets the focus to the name-field.
     */
    public void grabFocus() {
       iipName.grabFocus();
    }

    /**
     * This method must be called if an instance of this class is no longer 
     * used.
     */
    public void dispose() {
        // Listeners are removed before the fields are cleared. Afterwards only isInheritEmail and
        // setInheritEmail stay usable; the other methods throw NullPointerException.
        SomeUtilities.removeCompListeners(this);
        removeAll();

           iipDescription = null;
           iipId = null;
           iipName = null;
          pEmail = null;
          SomeUtilities.removeListeners(btNotifReceiver);
          btNotifReceiver = null;
           SomeUtilities.removeListeners(cbEmail);
           cbEmail = null;
    }
    
    /**
     * This method checks whether the name field contains a valid value.
     * 
     * @return the error text if any or null
     */
    public String getErrorText()
    {
        // The message names the field by its actual label text, not the default "Name".
        if (!iipName.isValueValid()) {
          return Localizer.localize(this
                                 , "msg.input_required_in_input_field"
                                 , "Enter a value in the input field {0}"
                                 , new Object[] {nameLabelText}
                                );
        }
        else
          return null;
    } 
        
}
