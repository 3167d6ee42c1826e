package com.talriro.space.navigator;

import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.data.DataMPCDef;
import com.talriro.utility.CamVector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * 
 * <p>
 * Description: A panel class for editing the MPC layout of an MPC definition, including the Xaxis setup and the sort/align
 * rules together with their inherit flags.
 * </p>
 */
final class MpcLayoutPanel extends FolderMpcLayoutPanel implements ActionListener {
  private static final long serialVersionUID = 0L;

  // members
  private transient DataMPCDef mpcDef;
  private MpcChartSetup tmpMpcSetup;
  private SpcChartSetup tmpSpcSetup;
  private List<SortAlignRule> tmpSAR;

  /**
   * Constructor.
   */
  MpcLayoutPanel() {
  	super(false);

    // The both checkboxes are visible here 
    chkInheritXaxis.setVisible(true);
    chkInheritSA.setVisible(true);

    // install listeners
    chkInheritXaxis.addActionListener(this);
    chkInheritSA.addActionListener(this);
  }

  /**
   * ActionListener for inheritXaxis checkbox. 
   */
  private void chkInheritXaxisActionListener() {
    // The MPC panel's editability follows the checkbox before its content is swapped.
    setReadOnly(chkInheritXaxis.isSelected());
    
    if (chkInheritXaxis.isSelected()) {
      // remember the local one
      mpcDef.setXAxisBlobInherit(true);
      // apply pushes pending edits into the panel's setup first, so the saved local setup includes
      // them.
      pnMpc.apply();
      tmpMpcSetup = pnMpc.getMpcChartSetup();
      tmpSpcSetup.setMpcChartSetup(mpcDef.getMpcSetup());
      // tmpSpcSetup is the caller's object from setMpcDefinition and is changed in place.
      pnMpc.setMpcChartSetup(tmpSpcSetup);
    }
    else if (tmpMpcSetup != null) {
      // set the earlier instance of MPC setup
      tmpSpcSetup.setMpcChartSetup(tmpMpcSetup);
      // Unchecking restores a local setup only if an earlier check in this panel saved one.
      // Otherwise the panel keeps its current content.
      pnMpc.setMpcChartSetup(tmpSpcSetup);
    }
  }

  /**
   * ActionListener for inheritSA checkbox. 
   */
  private void chkInheritSAActionListener() {
    // The flag is written to mpcDef at once, not only in applyMPCDefinition.
    mpcDef.setSortAlignInherit(chkInheritSA.isSelected());
    
    pnSortAlign.setReadOnly(chkInheritSA.isSelected());

    // The definition must have a parent LDS. It supplies the full rule list for both branches.
    CamVector<SortAlignRule> allSARs = mpcDef.getParentLds().getAllSARs();
    
    if (chkInheritSA.isSelected()) {
      // remember the local ones
      tmpSAR = pnSortAlign.applySortAlignRules();
      // set as inherited
      pnSortAlign.setSortAlignRules(mpcDef.getSortAlignRules(), allSARs);
    }
    else if (tmpSAR != null) {
      // set the earlier instance of SARs
      pnSortAlign.setSortAlignRules(tmpSAR, allSARs);
    }
  }

  /**
   * Setter.<br>
   * Sets the MPC definition for actual modification.
   * 
   * @param theMpcDef Instance of the {@link DataMPCDef}, cannot be {@code null}.
   * @param theSetup {@link SpcChartSetup} object, cannot be {@code null}.
   */
  void setMpcDefinition(final DataMPCDef theMpcDef, final SpcChartSetup theSetup) {
    // Both arguments are checked up front. The checkbox listeners later dereference these fields
    // without checks.
    if (theMpcDef == null) {
      throw new IllegalArgumentException("theMpcDef cannot be null. Found null!");
    }
    
    if (theSetup == null) {
      throw new IllegalArgumentException("theSetup cannot be null. Found null!");
    }

    // remember the object
    mpcDef = theMpcDef;
    // remember the spc setup for returning it
    tmpSpcSetup = theSetup;
    // set the mpc setup
    MpcChartSetup mpcSetup = theMpcDef.getMpcSetup();
    // The caller's SpcChartSetup is modified in place and shared with the panel.
    tmpSpcSetup.setMpcChartSetup(mpcSetup);
    pnMpc.setMpcChartSetup(tmpSpcSetup);

    // handle inherit xaxis
    chkInheritXaxis.setSelected(theMpcDef.isXAxisBlobInherit());
    
    // Read-only state is applied here explicitly rather than left to the action listener.
    setReadOnly(theMpcDef.isXAxisBlobInherit());

    // handle SARs
    CamVector<SortAlignRule> allSARs = theMpcDef.getParentLds().getAllSARs();
    // set local rules
    pnSortAlign.setSortAlignRules(theMpcDef.getSortAlignRules(), allSARs);
    
    // store the inherited flag
    chkInheritSA.setSelected(theMpcDef.isSortAlignInherit());
    
    // apply
    pnSortAlign.setReadOnly(chkInheritSA.isSelected());
  }

  /**
   * Getter.
   * 
   * @return Returns provided and modified MpcDef object.
   */
  DataMPCDef applyMPCDefinition() {
    // apply
    pnMpc.apply();

    // store the mpc setup
    MpcChartSetup mpcSetup = pnMpc.getMpcChartSetup();
    // apply runs first so that edits typed into the panel reach this setup.
    mpcDef.setMpcSetup(mpcSetup);
    // store the inherited flag
    mpcDef.setXAxisBlobInherit(chkInheritXaxis.isSelected());
    
    // store SARs
    mpcDef.setSortAlignRules(pnSortAlign.applySortAlignRules());
    // store the inherited flag
    mpcDef.setSortAlignInherit(chkInheritSA.isSelected());
    
    // The same instance passed to setMpcDefinition, now modified. No copy is made.
    return mpcDef;
  }

  @Override
  public void setReadOnly(boolean state) {
  	// Affects only the MPC panel. Sort/align read-only state is set separately from chkInheritSA.
  	pnMpc.setReadOnly(state);
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // A null event is ignored.
    if (e == null) {
      return;
    }

    // route the actions
    if (e.getSource() == chkInheritXaxis) {
      chkInheritXaxisActionListener();
    }
    
    if (e.getSource() == chkInheritSA) {
      chkInheritSAActionListener();
    }
  }
  
  @Override
  void dispose() {
    super.dispose();
    
    // After dispose, setMpcDefinition must be called again before any checkbox event. The
    // listeners use these fields directly.
    mpcDef = null;
    tmpMpcSetup = null;
    tmpSpcSetup = null;
    tmpSAR = null;
  }
  
}
