/*
 * Builds a Swing form for editing a DataSampleTag: name and description, an optional icon, a point
 * decoration style, a "provided by plug-in" flag, a grid of effect checkboxes and two
 * comment-requirement checkboxes. A caller fills it with setData, may check isValidated, copies
 * the user's choices back with applyEdit and finally calls dispose, after which the component
 * fields are null and the panel cannot be used again. Effects and comment requirements are written
 * back as strings with one character per flag, built by getEffectsPanel and getCommentReq, while
 * effects are read in from a list. The current icon lives in iiSampleTagIcon, which the browse and
 * delete buttons, setData and applyEdit share; outside dispose, each change to it is followed by
 * createPnIconBlock, which redraws the icon row.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamCheckBox;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.styles.PointStyleEditPanel;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.Ch;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SampleTagEffect;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.data.DataSampleTag;
import com.talriro.space.qr.navigator.PictureFileFilter;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class defines SampleTag editor panel.
 */
public final class SampleTagPanel
  extends javax.swing.JPanel
{
  private static final long serialVersionUID = 0L;

  /**
   * Header captions for the point decoration columns, fetched once when the class is loaded and
   * placed by createPnHeader above the matching PointStyleEditPanel components.
   */
  private static final String LB_SYMBOL       = CommonLocalizedTexts.getPointSymbol();
  private static final String LB_SIZE         = CommonLocalizedTexts.getPointSize();
  private static final String LB_THICKNESS    = CommonLocalizedTexts.getPointThickness();
  private static final String LB_COLOR        = CommonLocalizedTexts.getPointColor();
  private static final String LB_DECORATION   = CommonLocalizedTexts.getPointText();
  private static final String LB_ORIENTATION  = CommonLocalizedTexts.getPointPosition();

  /**
   * The icon slot is a fixed 64 by 64 box; loaded images at least this wide or high are scaled
   * down to fit one side, and the same box is used as an empty placeholder when there is no icon.
   */
  private static final int    ICON_WIDTH = 64;
  private static final int    ICON_HEIGHT = 64;
  private static final Dimension DIM_ICON = new Dimension(ICON_WIDTH, ICON_HEIGHT);

  /**
   * Extensions added to the single picture filter each time the file chooser is opened.
   */
  private static final String[] IMAGE_EXTENSIONS = { "png", "gif", "jpeg", "jpg" };
  
  public SampleTagPanel() {
    nameDescriptionEditPanel.setNameLength(1, 40); // At least 1 symbol is required
    nameDescriptionEditPanel.setVisible(true);
    nameDescriptionEditPanel.setVisible(true);
    // Clearing the icon and rebuilding the row swaps the icon label for an empty rigid area of the
    // same size, so the buttons stay where they were.
    btDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionevent) {
        iiSampleTagIcon = null;
        createPnIconBlock();
      }
    });
    
    JLabel lbRequest = new JLabel(Localizer.localize(this, "label.sampletag.request", "Request"));
    JLabel lbComment = new JLabel(Localizer.localize(this, "label.sampletag.comment", "comment when attaching/detaching from a sample"));
    
    // This must run before the first createPnIconBlock call below, because that method adds
    // pnForsampleBrowse to the icon row.
    pnForsampleBrowse = createSampleIconPanel();
    
    pnIconBlock.setLayout(new BoxLayout(pnIconBlock, BoxLayout.X_AXIS));
    pnIconBlock.setAlignmentX(LEFT_ALIGNMENT);
    
    pnIconBlock.setLayout(  new BoxLayout( pnIconBlock, BoxLayout.X_AXIS ) );
    pnIconBlock.setAlignmentX( javax.swing.JComponent.LEFT_ALIGNMENT );
    createPnIconBlock();

    // createPnHeader reads the component sizes of pointStyleEditPanel as they are at this moment
    // and creates pnPointDecoHeader, which the next line and pnPointDeco rely on being non-null.
    createPnHeader();
    pnPointDecoHeader.setAlignmentX( javax.swing.JComponent.LEFT_ALIGNMENT );
    pointStyleEditPanel.setAlignmentX(javax.swing.JComponent.LEFT_ALIGNMENT);
    // Size kinds: 1 = minimum, 2 = preferred, 4 = maximum
    setPointStylePanelSize(1);
    // Each call zeroes the first entry of the per-component size array for one size kind, so all
    // three kinds are handled the same way.
    setPointStylePanelSize(2);
    setPointStylePanelSize(4);

    pnPointDeco.setInsets(new java.awt.Insets(15, 20, 5, 20));
    pnPointDeco.setLayout(  new BoxLayout( pnPointDeco, BoxLayout.Y_AXIS ) );
    pnPointDeco.setAlignmentX( javax.swing.JComponent.LEFT_ALIGNMENT );
    pnPointDeco.add(pnPointDecoHeader);
    pnPointDeco.add(pointStyleEditPanel);

    // Zero margins make the checkboxes shorter so the five-row effects grid and the comment
    // options take less vertical space.
    reduceCheckboxHeight( new javax.swing.JCheckBox[] {chkXCL, chkXPI, chkXEXTPI, chkXV, chkRMC, chkSV, chkSMC, chkRRW, chkxCP, chkRevision, chkInternal} );
    
    createEffectsPanel();
   
    nameDescriptionEditPanel.setAlignmentX(javax.swing.JComponent.LEFT_ALIGNMENT);
    // Selecting the flag clears and disables every effect and both comment checkboxes; clearing it
    // only re-enables them and does not restore earlier selections.
    chkProvided.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(java.awt.event.ActionEvent actionevent){
        if (chkProvided.isSelected()) {
          // Annotation sampletag is selected
          chkXCL.setSelected(false);
          chkXPI.setSelected(false);
          chkXEXTPI.setSelected(false);
          chkXV.setSelected(false);
          chkRMC.setSelected(false);
          chkSV.setSelected(false);
          chkSMC.setSelected(false);
          chkRRW.setSelected(false);
          chkxCP.setSelected(false);
          chkRevision.setSelected(false);
          chkInternal.setSelected(false);
          
          setEnabledForEffects(false);   
        } else {
          setEnabledForEffects(true);          
        }
      }
    });
    chkProvided.setAlignmentX(LEFT_ALIGNMENT);
    
    pnEffects.setAlignmentX(LEFT_ALIGNMENT);
    
    lbRequest.setAlignmentX(LEFT_ALIGNMENT);
    chkRevision.setAlignmentX(LEFT_ALIGNMENT);
    chkInternal.setAlignmentX(LEFT_ALIGNMENT);
    lbComment.setAlignmentX(LEFT_ALIGNMENT);

    // Children are stacked top to bottom in the order added; each was left-aligned above so
    // BoxLayout lines them up on the left edge.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(nameDescriptionEditPanel);
    add(pnIconBlock);
    add(pnPointDeco);
    add(chkProvided);
    add(pnEffects);
    add(lbRequest);
    add(chkRevision);
    add(chkInternal);
    add(lbComment);
    
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
  }
  
  /**
   * Copies a tag into the controls; for NEW and INSERT it also resets the id on the caller's
   * object to -1 before showing it, so the passed tag is modified.
   */
  public void setData(DataSampleTag myTag, EditorMode mode) {
    if (mode == EditorMode.NEW || mode == EditorMode.INSERT) {
      // Clear explicitly set ID while mode is not "update"
      myTag.setId(-1);
    }
    
    // Fill the components
    
    nameDescriptionEditPanel.setIdNumber(myTag.getId());
    nameDescriptionEditPanel.setTextName(myTag.getName());
    nameDescriptionEditPanel.setDescriptionTextArea(myTag.getDescription());
    
    pointStyleEditPanel.setPointStyle(myTag.getPointDeco());
    
    // A null icon is allowed and makes createPnIconBlock show the empty placeholder instead of a
    // label.
    iiSampleTagIcon = myTag.getIcon();
    createPnIconBlock();

    // Only the ANNOTATION type selects chkProvided here; for other types the checkbox keeps
    // whatever state it already had.
    if (SampleTagType.ANNOTATION == myTag.getType()) {
      // Annotation sampletag is selected
      chkProvided.setSelected(true);
      setEnabledForEffects(false);
    } else {
      setEnabledForEffects(true);          
    }

    // Provided by the plug-in flag cannot be changed when updating
    chkProvided.setEnabled(mode != EditorMode.UPDATE);
    
    // A null effects list leaves the effect checkboxes as they were, including any cleared by the
    // annotation branch above.
    setEffectsPanel(myTag.getEffectsList());
    
    chkRevision.setSelected(myTag.isRevisionCommentReq());
    // This runs after setEnabledForEffects, so the revisioning setting alone decides whether
    // chkRevision is enabled, whatever the tag type.
    chkRevision.setEnabled(Navigator.isRevisioningEnabled());
    chkInternal.setSelected(myTag.isInternalCommentReq());
    
  }

  /**
   * Writes the controls back into the given tag; in VIEW mode the tag is left untouched, in all
   * other modes every edited field is overwritten.
   */
  public void applyEdit(DataSampleTag myTag, EditorMode mode) {
    if (mode == EditorMode.VIEW) {
      // Nothing to do
      return;
    }
    myTag.setName(nameDescriptionEditPanel.getTextName());
    myTag.setDescription(nameDescriptionEditPanel.getDescriptionTextArea());

    myTag.setIcon(iiSampleTagIcon);
    
    myTag.setPointDeco(pointStyleEditPanel.getPointStyle());

    // Accept provided by the plug-in flag
    myTag.setType(chkProvided.isSelected() ? SampleTagType.ANNOTATION : SampleTagType.STANDARD);

    myTag.setEffects(getEffectsPanel());
    
    myTag.setCommentReq(getCommentReq());
  }
  
  /**
   * True only when the name field returns a non-null, non-empty string; the description, icon and
   * effects are not checked.
   */
  public boolean isValidated() {
    String name = nameDescriptionEditPanel.getTextName();
    return name != null && name.length() > 0;
  }
  
  /*************************
   * Internal section
   *************************/
  
  private void createEffectsPanel () {
    pnEffects.setInsets(new java.awt.Insets(15, 20, 5, 20));

    // A 5 by 2 grid with 10 pixels between columns and 2 between rows; components fill it row by
    // row, so the add order below puts chkXCL, chkXPI, chkXEXTPI, chkXV and chkxCP in the left
    // column and chkRMC, chkRRW, chkSV and chkSMC in the right.
    pnEffects.setLayout(new java.awt.GridLayout(5, 2, 10, 2));
    pnEffects.add(chkXCL);
    pnEffects.add(chkRMC);
    pnEffects.add(chkXPI);
    pnEffects.add(chkRRW);
    pnEffects.add(chkXEXTPI);
    pnEffects.add(chkSV);
    pnEffects.add(chkXV);
    pnEffects.add(chkSMC);
    pnEffects.add(chkxCP);
    
  }
  
  private static void reduceCheckboxHeight( javax.swing.JCheckBox[] cbArr ) {
    for ( int i = 0; i < cbArr.length; i++ )
      cbArr[ i ].setMargin( new Insets( 0, 0, 0, 0 ) );
  } 
  
  /**
   * Builds the caption row for the point decorator and gives each caption the minimum, preferred
   * and maximum size of the PointStyleEditPanel component it names, looked up by that component's
   * COMPS ordinal, so captions line up over their controls.
   */
  private void createPnHeader() {
    JLabel lbSymbol = new JLabel(LB_SYMBOL);
    JLabel lbSize = new JLabel(LB_SIZE);
    JLabel lbThickness = new JLabel(LB_THICKNESS);
    JLabel lbColor = new JLabel(LB_COLOR);
    JLabel lbDecoration = new JLabel(LB_DECORATION);
    JLabel lbOrientation = new JLabel(LB_ORIENTATION);
        
    Dimension[] minDims = pointStyleEditPanel.getSize(1);
    Dimension[] prefDims = pointStyleEditPanel.getSize(2);
    Dimension[] maxDims = pointStyleEditPanel.getSize(4);
    
    lbSymbol.setMinimumSize(minDims[PointStyleEditPanel.COMPS.CB_SYMBOL.ordinal()]);
    lbSymbol.setPreferredSize(prefDims[PointStyleEditPanel.COMPS.CB_SYMBOL.ordinal()]);
    lbSymbol.setMaximumSize(maxDims[PointStyleEditPanel.COMPS.CB_SYMBOL.ordinal()]);
    lbSymbol.setHorizontalAlignment(SwingConstants.CENTER);

    lbSize.setMinimumSize(minDims[PointStyleEditPanel.COMPS.CB_SIZE.ordinal()]);
    lbSize.setPreferredSize(prefDims[PointStyleEditPanel.COMPS.CB_SIZE.ordinal()]);
    lbSize.setMaximumSize(maxDims[PointStyleEditPanel.COMPS.CB_SIZE.ordinal()]);
    lbSize.setHorizontalAlignment(SwingConstants.CENTER);

    lbThickness.setMinimumSize(minDims[PointStyleEditPanel.COMPS.CB_THICKNESS.ordinal()]);
    lbThickness.setPreferredSize(prefDims[PointStyleEditPanel.COMPS.CB_THICKNESS.ordinal()]);
    lbThickness.setMaximumSize(maxDims[PointStyleEditPanel.COMPS.CB_THICKNESS.ordinal()]);
    lbThickness.setHorizontalAlignment(SwingConstants.CENTER);
  
    lbColor.setMinimumSize(minDims[PointStyleEditPanel.COMPS.BT_COLOR.ordinal()]);
    lbColor.setPreferredSize(prefDims[PointStyleEditPanel.COMPS.BT_COLOR.ordinal()]);
    lbColor.setMaximumSize(maxDims[PointStyleEditPanel.COMPS.BT_COLOR.ordinal()]);
    lbColor.setHorizontalAlignment(SwingConstants.CENTER);

    lbDecoration.setMinimumSize(minDims[PointStyleEditPanel.COMPS.TF_TEXT.ordinal()]);
    lbDecoration.setPreferredSize(prefDims[PointStyleEditPanel.COMPS.TF_TEXT.ordinal()]);
    lbDecoration.setMaximumSize(maxDims[PointStyleEditPanel.COMPS.TF_TEXT.ordinal()]);
    lbDecoration.setHorizontalAlignment(SwingConstants.CENTER);
    
    lbOrientation.setMinimumSize(minDims[PointStyleEditPanel.COMPS.CB_TX_ORIENTATION.ordinal()]);
    lbOrientation.setPreferredSize(prefDims[PointStyleEditPanel.COMPS.CB_TX_ORIENTATION.ordinal()]);
    lbOrientation.setMaximumSize(maxDims[PointStyleEditPanel.COMPS.CB_TX_ORIENTATION.ordinal()]);
    lbOrientation.setHorizontalAlignment(SwingConstants.CENTER);
    
    pnPointDecoHeader = new JPanel();
    pnPointDecoHeader.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    
    // Set default constrains for all the components
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.fill = GridBagConstraints.HORIZONTAL;

    // Symbol label
    gbc.gridx = 1;
    // Extra width is split 0.2 : 0.4 : 0.4 between the symbol, size and thickness captions, which
    // also stretch horizontally.
    gbc.weightx = 0.2;
    pnPointDecoHeader.add(lbSymbol, gbc);   
    // Size label
    gbc.gridx = 2;
    gbc.weightx = 0.4;
    pnPointDecoHeader.add(lbSize, gbc);   
    // Thickness label
    gbc.gridx = 3;
    gbc.weightx = 0.4;
    pnPointDecoHeader.add(lbThickness, gbc);   
    // Color label
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.gridx = 4;
    pnPointDecoHeader.add(lbColor, gbc);
    // Decoration label
    gbc.gridx = 5;
    pnPointDecoHeader.add(lbDecoration, gbc);
    // Orientation label
    gbc.gridx = 6;
    pnPointDecoHeader.add(lbOrientation, gbc);
  }

  /**
   * Builds the vertical column of the browse and delete buttons; the delete button is forced to
   * the browse button's preferred size so both have the same width and height.
   */
  private JPanel createSampleIconPanel() {
    javax.swing.JPanel pnButtons = new JPanel();
    pnButtons.setLayout(new javax.swing.BoxLayout(pnButtons, javax.swing.BoxLayout.Y_AXIS));

    Dimension dimBtFile = btFileChooser.getPreferredSize();

    btDelete.setPreferredSize(dimBtFile);
    btDelete.setMinimumSize(dimBtFile);
    btDelete.setMaximumSize(dimBtFile);
 
    btFileChooser.setAlignmentX(Component.CENTER_ALIGNMENT);
    btDelete.setAlignmentX(Component.CENTER_ALIGNMENT);
    
    btFileChooser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseIconsButton_actionPerformed();
      }
    });

    pnButtons.add(btFileChooser);
    pnButtons.add(btDelete);
   
    return pnButtons;
  }
  
  /**
   * Encodes the nine effect checkboxes as a string in which the character at position i belongs to
   * the effect with ordinal i; a selected box gives Ch.Y's character and a cleared one Ch.N's, and
   * the result is upper-cased.
   */
  private String getEffectsPanel() {
    // The array length follows the number of SampleTagEffect values, and each slot is addressed by
    // ordinal, so the order of the checkboxes in this method does not matter.
    char[] effectsC = new char[SampleTagEffect.values().length];
    
    effectsC[SampleTagEffect.EXCLUDE_FROM_CL_CALCULATION.ordinal()] = chkXCL.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    effectsC[SampleTagEffect.EXCLUDE_FROM_PI_CALCULATION.ordinal()] = chkXPI.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    effectsC[SampleTagEffect.EXCLUDE_FROM_EXT_PI_CALCULATION.ordinal()] = chkXEXTPI.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    effectsC[SampleTagEffect.EXCLUDE_FROM_VIEW.ordinal()] = chkXV.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    effectsC[SampleTagEffect.RESET_MOVING_CHART_AND_VALUATION_WINDOW.ordinal()] = chkRMC.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    effectsC[SampleTagEffect.SUPPRESS_VIOLATION_WHEN_SENT.ordinal()] = chkSV.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    effectsC[SampleTagEffect.SKIP_IN_MOVING_STATS_CALCULATION.ordinal()] = chkSMC.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    effectsC[SampleTagEffect.RESET_REPORT_WINDOW.ordinal()] = chkRRW.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    effectsC[SampleTagEffect.EXCLUDE_FROM_CALCULATED_PARAM.ordinal()] = chkxCP.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();

    String res = new String(effectsC, 0, effectsC.length);
    return res.toUpperCase();
  }
  
  /**
   * Sets each effect checkbox from whether the list contains its effect; order and duplicates in
   * the list make no difference.
   */
  private void setEffectsPanel(List<SampleTagEffect> effects) {
    if (effects == null) return;
    
    chkXCL.setSelected(effects.contains(SampleTagEffect.EXCLUDE_FROM_CL_CALCULATION));
    chkXPI.setSelected(effects.contains(SampleTagEffect.EXCLUDE_FROM_PI_CALCULATION));
    chkXEXTPI.setSelected(effects.contains(SampleTagEffect.EXCLUDE_FROM_EXT_PI_CALCULATION));
    chkXV.setSelected(effects.contains(SampleTagEffect.EXCLUDE_FROM_VIEW));
    chkRMC.setSelected(effects.contains(SampleTagEffect.RESET_MOVING_CHART_AND_VALUATION_WINDOW));
    chkSV.setSelected(effects.contains(SampleTagEffect.SUPPRESS_VIOLATION_WHEN_SENT));
    chkSMC.setSelected(effects.contains(SampleTagEffect.SKIP_IN_MOVING_STATS_CALCULATION));
    chkRRW.setSelected(effects.contains(SampleTagEffect.RESET_REPORT_WINDOW));
    chkxCP.setSelected(effects.contains(SampleTagEffect.EXCLUDE_FROM_CALCULATED_PARAM));
  }
  
  /**
   * Builds a two-character string: position 0 comes from chkRevision and position 1 from
   * chkInternal, each taking Ch.Y's character when selected and Ch.N's otherwise.
   */
  private String getCommentReq() {
    int[] commentReq = new int[2];
    commentReq[0] = chkRevision.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();
    commentReq[1] = chkInternal.isSelected() ? Ch.Y.getChar() : Ch.N.getChar();

    // The String constructor here takes the ints as code points, from offset 0 for both entries.
    return new String(commentReq, 0, commentReq.length).toUpperCase();
  }
  
  /**
   * Enables or disables the nine effect checkboxes and both comment checkboxes together;
   * selections are not changed.
   */
  private void setEnabledForEffects(boolean enable) {
    chkXCL.setEnabled(enable);
    chkXPI.setEnabled(enable);
    chkXEXTPI.setEnabled(enable);
    chkXV.setEnabled(enable);
    chkRMC.setEnabled(enable);
    chkSV.setEnabled(enable);
    chkSMC.setEnabled(enable);
    chkRRW.setEnabled(enable);
    chkxCP.setEnabled(enable);
    chkRevision.setEnabled(enable);
    chkInternal.setEnabled(enable);    
  }
  
  /**
   * Lets the user pick one image file; on cancel, or if no file is returned, the method returns
   * early and the current icon is kept.
   */
  private void browseIconsButton_actionPerformed() {
    File file;

    String forIconFileName = "";
    
    file = null;
    // A new chooser and a new filter holding the four extensions are created on every click, so no
    // chooser state carries over between browses.
    fileChooser = new javax.swing.JFileChooser();
    mpFileFilter = new PictureFileFilter[] { new PictureFileFilter() };
    for(int i = 0; i < IMAGE_EXTENSIONS.length; ++i) {
      mpFileFilter[0].addExtension(IMAGE_EXTENSIONS[i]);
    }
    setFileFilter(mpFileFilter);
    if(mpFileFilter != null)
    {
      setFileFilter(mpFileFilter);
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setFileFilter(mpFileFilter[0]);
    }
    // A null approve text lets JFileChooser use its default label for the dialog's approve button.
    if( fileChooser.showDialog( SampleTagPanel.this, null ) == JFileChooser.APPROVE_OPTION )
    {
      file = fileChooser.getSelectedFile();
      if( file != null )
      {
        String p = file.getPath();
        forIconFileName = p;
      } 
    }

    if( file == null )
      return;

    iiSampleTagIcon = new ImageIcon( forIconFileName );
    
    int iconW = iiSampleTagIcon.getIconWidth(); 
    int iconH = iiSampleTagIcon.getIconHeight(); 
  
    // Bit 1: too wide, bit 2: too high; scale the larger side down, keeping the aspect ratio
    int scaleFlags = (iconW >= ICON_WIDTH ? 1 : 0) + (iconH >= ICON_HEIGHT ? 2 : 0);
    // With -1 as one side, getScaledInstance keeps the aspect ratio; for example 200x100 gives
    // flags 1 and becomes 64x32, 100x200 gives flags 2 and becomes 32x64, 100x300 gives flags 3
    // and, being taller, becomes about 21x64, while 50x50 gives 0 and is left as it is.
    switch(scaleFlags) {
    case 1: iconW = ICON_WIDTH; iconH = -1; break;
    case 2: iconH = ICON_HEIGHT; iconW = -1; break;
    // When both sides are too large the longer side is fitted to 64; a square image falls to the
    // else branch and is fitted by width.
    case 3: if (iconH > iconW) {
              iconH = ICON_HEIGHT; iconW = -1;
            } else {
              iconW = ICON_WIDTH; iconH = -1;
            }
            break;
    default: scaleFlags = 0;
    }
    if (scaleFlags != 0) {
      iiSampleTagIcon.setImage(iiSampleTagIcon.getImage().getScaledInstance(iconW, iconH, Image.SCALE_SMOOTH)); 
    }
    
    createPnIconBlock();
  }
  
  /**
   * Removes the chooser's currently selected filter and then adds each given filter as a choosable
   * one.
   */
  private void setFileFilter( PictureFileFilter[] pFileFilter )
  {
    fileChooser.removeChoosableFileFilter( fileChooser.getFileFilter() );
    for( int i = 0; i < pFileFilter.length; i++ )
      fileChooser.addChoosableFileFilter( pFileFilter[ i ] );
  }
  
  /**
   * Reads the per-component size array for one size kind (1, 2 or 4), sets its first entry to 0x0
   * and writes the whole array back for the same kind.
   */
  private void setPointStylePanelSize (int whichSize) {
    Dimension[] minSizes = pointStyleEditPanel.getSize(whichSize);
    minSizes[0] = new Dimension(0, 0);
    pointStyleEditPanel.setSize(minSizes, whichSize);
  }
    
  /**
   * Rebuilds the icon row from scratch: the "Icon:" label, then either a fixed 64x64 label showing
   * iiSampleTagIcon or an empty area of the same size when the icon is null, then the button
   * column; revalidate makes the layout pick up the new children.
   */
  private void createPnIconBlock() {
    pnIconBlock.removeAll();
    pnIconBlock.add(jlIcon);

    // A new label is created on each call so it shows the current icon; it is only added when that
    // icon is non-null.
    lbSampleIcon = new JLabel(iiSampleTagIcon);
    lbSampleIcon.setMinimumSize(DIM_ICON);
    lbSampleIcon.setPreferredSize(DIM_ICON);
    lbSampleIcon.setMaximumSize(DIM_ICON);
    pnIconBlock.add(iiSampleTagIcon != null ? lbSampleIcon : Box.createRigidArea(DIM_ICON));
    pnIconBlock.add(pnForsampleBrowse);
    pnIconBlock.revalidate();
  }
  
  /**
   * Detaches and clears every child component and nulls the fields; after this call the panel must
   * not be filled, read or shown again, because all those methods would use the nulled fields.
   */
  public void dispose() {
    
    removeAll();
    setBorder(null);

    if (pnIconBlock != null) {
      pnIconBlock.removeAll();
      pnIconBlock=null;
    }
    if (pnForsampleBrowse != null) {
      pnForsampleBrowse.removeAll();
      pnForsampleBrowse=null;
    }
    
    // The point style panel gets its own dispose and then has its listeners removed through
    // SomeUtilities before the field is cleared.
    if (pointStyleEditPanel != null) {
      pointStyleEditPanel.dispose();
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(pointStyleEditPanel);
      pointStyleEditPanel=null;
    }
    if (pnPointDeco != null) {
      pnPointDeco.removeAll();
      pnPointDeco=null;
    }
    
    if (pnPointDecoHeader != null) {
      pnPointDecoHeader.removeAll();
      pnPointDecoHeader=null;
    }

    if (pnEffects != null) {
      pnEffects.removeAll();
      pnEffects = null;  
    }
    
    if (nameDescriptionEditPanel != null) {
      nameDescriptionEditPanel.dispose();
      nameDescriptionEditPanel = null;
    }

    // The delete icon reference is dropped together with the delete button it belongs to.
    if (btDelete != null) {
      iiDelete=null;
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(btDelete);
      btDelete=null;
    }
    if (btFileChooser != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(btFileChooser);
      btFileChooser=null;
    }
    jlIcon = null;
    iiSampleTagIcon = null;
    lbSampleIcon = null;
   
    // Each checkbox has its listeners removed through SomeUtilities before its field is nulled;
    // the null checks let the method skip fields that are already cleared.
    if (chkProvided != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkProvided);
      chkProvided = null;
    }
    if (chkXPI != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkXPI);
      chkXPI = null;
    }
    if (chkXCL != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkXCL);
      chkXCL = null;
    }
    if (chkXEXTPI != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkXEXTPI);
      chkXEXTPI = null;
    }
    if (chkXV != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkXV);
      chkXV = null;
    }
    if (chkxCP != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkxCP);
      chkxCP = null;
    }
    if (chkRMC != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkRMC);
      chkRMC = null;
    }
    if (chkSV != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkSV);
      chkSV = null;
    }
    if (chkSMC != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkSMC);
      chkSMC = null;
    }
    if (chkRRW != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkRRW);
      chkRRW = null;
    }
    if (chkRevision != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkRevision);
      chkRevision = null;
    }
    if (chkInternal != null) {
      com.talriro.jfc.utility.SomeUtilities.removeCompListeners(chkInternal);
      chkInternal = null;
    }
  
  }
  
  /***********************************************************************
   * variables  *
  ***********************************************************************/
  private NameDescriptionEditPanel nameDescriptionEditPanel = new NameDescriptionEditPanel(80);
  /**
   * Edits the point decoration and provides the per-component sizes that the caption row and
   * setPointStylePanelSize use.
   */
  private PointStyleEditPanel pointStyleEditPanel = new PointStyleEditPanel(true);
  private JButton btFileChooser = new JButton("...");
  /**
   * The button column built by createSampleIconPanel and re-added to pnIconBlock each time the
   * icon row is rebuilt.
   */
  private JPanel pnForsampleBrowse;
  private JPanel pnIconBlock = new JPanel();
  /**
   * The icon currently shown and later written by applyEdit; null means the tag has no icon.
   */
  private ImageIcon iiSampleTagIcon;
  private ImageIcon iiDelete = com.talriro.utility.Icons.getIcon(SampleTagPanel.class, "DeleteCross");
  private JButton btDelete = new JButton(iiDelete);

  private JLabel jlIcon = new javax.swing.JLabel("Icon:"); 
  private JLabel lbSampleIcon = new JLabel(); 
  /**
   * Holds the single picture filter and is recreated on each browse together with fileChooser.
   */
  private PictureFileFilter mpFileFilter[];

  private CamPanel pnPointDeco = new CamPanel("Point decorator");
  /**
   * Created in createPnHeader and null until that method has run.
   */
  private JPanel pnPointDecoHeader;
  
  private CamPanel pnEffects = new CamPanel("Effects");
  private javax.swing.JFileChooser fileChooser; 
  
  /**
   * Marks the tag as an ANNOTATION tag; while selected, the effect and comment checkboxes stay
   * cleared and disabled.
   */
  private javax.swing.JCheckBox chkProvided = new CamCheckBox(Localizer.localize(this, "label.sampletag.provided", "Provided by additional plug-in"));
  private javax.swing.JCheckBox chkXCL = new CamCheckBox(SampleTagEffect.EXCLUDE_FROM_CL_CALCULATION.getFullName());
  private javax.swing.JCheckBox chkXPI = new CamCheckBox(SampleTagEffect.EXCLUDE_FROM_PI_CALCULATION.getFullName());
  private javax.swing.JCheckBox chkXEXTPI = new CamCheckBox(SampleTagEffect.EXCLUDE_FROM_EXT_PI_CALCULATION.getFullName());
  private javax.swing.JCheckBox chkXV = new CamCheckBox(SampleTagEffect.EXCLUDE_FROM_VIEW.getFullName());
  private javax.swing.JCheckBox chkRMC = new CamCheckBox(SampleTagEffect.RESET_MOVING_CHART_AND_VALUATION_WINDOW.getFullName());
  private javax.swing.JCheckBox chkSV = new CamCheckBox(SampleTagEffect.SUPPRESS_VIOLATION_WHEN_SENT.getFullName());
  private javax.swing.JCheckBox chkSMC = new CamCheckBox(SampleTagEffect.SKIP_IN_MOVING_STATS_CALCULATION.getFullName());
  private javax.swing.JCheckBox chkRRW = new CamCheckBox(SampleTagEffect.RESET_REPORT_WINDOW.getFullName());
  private javax.swing.JCheckBox chkxCP = new CamCheckBox(SampleTagEffect.EXCLUDE_FROM_CALCULATED_PARAM.getFullName());
  /**
   * These two checkboxes feed getCommentReq rather than the effects string, though
   * setEnabledForEffects enables and disables them together with the effects.
   */
  private JCheckBox chkRevision = new CamCheckBox(Localizer.localize(this, "label.sampletag.revision", "revision"));
  private JCheckBox chkInternal = new CamCheckBox(Localizer.localize(this, "label.sampletag.internal", "internal"));
}
