/*
 * Builds the header of a query template editor: name and description, sample count, the chosen
 * query parameter with its unit, and the key editor panel below them. Most setters and getters
 * pass values straight through to those sub-panels, so the owner loads the panel with the set
 * methods and reads it back with the get methods. Pressing the parameter select button refreshes
 * the enclosing editor's limits panel and collects candidate parameters. The candidates are the
 * query's own parameters plus, unless restricted to the pool, those the server returns for the
 * parent target, and they are shown in a selection dialog. A choice made in that dialog is written
 * into this panel and into the enclosing editor, which is found by walking up the component tree.
 * setParentTarget supplies the target for that server lookup, and dispose ends the panel's use.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.navigator.NameDescriptionEditPanel;
import com.talriro.space.qr.data.DataParametersNode;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * The header panel contains all the basic fields
 * for the editor panels.
 */

class QueryHeaderEditPanel extends JPanel {
  private static final long       serialVersionUID = 0L;

  /**
   * All three labelled sub-panels get the same label width, the largest any of them needs, so
   * their fields line up in the grid. The helper is static because it runs during field
   * initialisation, before the constructor body.
   */
  private NameDescriptionEditPanel  nameDescriptionEditPanel = new NameDescriptionEditPanel(getMaxLabelWidth());
  private SampleCountEditPanel    sampleCountEditPanel = new SampleCountEditPanel(getMaxLabelWidth());
  private ParameterUnitEditPanel  parameterUnitEditPanel = new ParameterUnitEditPanel(getMaxLabelWidth());
  private QueryKeyEditPanel       keyEditPanel = new QueryKeyEditPanel();
  
  /**
   * Target handed to the server lookup in selectButton_actionPerformed; transient, so it is left
   * out of serialisation, and cleared by dispose.
   */
  private transient DataQueryTemplate       myParentTarget;
  /**
   * The query's own parameters; the selection dialog always starts from these, and setParameters
   * replaces this reference with the caller's list.
   */
  private List<DataQueryParameter>    parameters = new CamVector();

  //======================================================================
  QueryHeaderEditPanel() {
    // top
    JPanel topPanel = new JPanel();
    topPanel.setLayout(new GridBagLayout());
    // One constraints object is reused for all three rows, so each change to row, insets or width
    // carries over to every row added after it.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill   = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0,0,5,0);
    topPanel.add(nameDescriptionEditPanel, gbc);
    gbc.gridy = 1;
    gbc.insets = new Insets(0,0,7,0);
    topPanel.add(sampleCountEditPanel, gbc);
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(0,0,0,0);
    topPanel.add(parameterUnitEditPanel, gbc);
    // The enclosing editor's limits panel is refreshed before the dialog opens; when this panel
    // sits in no such editor, the refresh is skipped and the dialog still opens.
    parameterUnitEditPanel.addActionListenerToSelect(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DataQueryEditorPanel qep = getQueryEditorPanel();
        if(qep!=null) qep.limitsEditPanel.updateGui();
        selectButton_actionPerformed(e);
      }
    });
    keyEditPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray));

    //
    this.setLayout(new BorderLayout());
    this.add(topPanel, BorderLayout.NORTH);
    this.add(keyEditPanel, BorderLayout.CENTER);
    // Name and unit are read-only, so the parameter can change only through the selection dialog;
    // setEditMode later hides the select button as well.
    parameterUnitEditPanel.setSelectButtonVisible(true);
    parameterUnitEditPanel.setNameFieldEditable(false);
    parameterUnitEditPanel.setUnitFieldEditable(false);
    nameDescriptionEditPanel.setNameLength(0,256);
  }
  
  /**
   * Returns the widest of the three default label widths, e.g. widths of 90, 110 and 100 give 110.
   */
  private static int getMaxLabelWidth(){
    int maxWidth = Math.max(NameDescriptionEditPanel.getDefaultLabelsMaxDim(), 
                            SampleCountEditPanel.getMaxLabelWidth());
    return Math.max(maxWidth, ParameterUnitEditPanel.getMaxLabelWidth());
}
  //----------------------------------------------------------------------
  void setParentTarget(DataQueryTemplate parentTarget){
    myParentTarget = parentTarget;
  }

  //----------------------------------------------------------------------
  void setQueryName(String name){
    nameDescriptionEditPanel.setTextName(name);
  }

  //----------------------------------------------------------------------
  String getQueryName(){
    return nameDescriptionEditPanel.getTextName();
  }

  //----------------------------------------------------------------------
  void setDescription(String newDescription){
    nameDescriptionEditPanel.setDescriptionTextArea(newDescription);
  }

  //----------------------------------------------------------------------
  String getDescription(){
    return nameDescriptionEditPanel.getDescriptionTextArea();
  }

  //----------------------------------------------------------------------
  void setId(int newId){
    nameDescriptionEditPanel.setIdNumber(newId);
  }
  
  //----------------------------------------------------------------------
  void setSampleCountInherited(boolean newInherited){
      sampleCountEditPanel.setSampleCountInherited(newInherited);
  }

  //----------------------------------------------------------------------
  boolean isSampleCountInherited(){
    return sampleCountEditPanel.isSampleCountInherited();
  }

  //----------------------------------------------------------------------
  void setSampleCount(int newSampleCount){
    sampleCountEditPanel.setSampleCount(newSampleCount);
  }

  //----------------------------------------------------------------------
  int getSampleCount(){
    return sampleCountEditPanel.getSampleCount();
  }

  //----------------------------------------------------------------------
  void setParentSampleCount(int newParentSampleCount){
    sampleCountEditPanel.setParentSampleCount(newParentSampleCount);
  }
  
  //----------------------------------------------------------------------
  List<DataExkeyValueExclude> getQTExKeys() {
    return keyEditPanel.getLeftDataVector();
  }

  //----------------------------------------------------------------------
  void setParameters(List<DataQueryParameter> newParameters){
    // Keeps the list reference as given; no copy is made here.
    parameters = newParameters;
  }

  //----------------------------------------------------------------------
  void setAllKeys(List<DataLDSExKey> newLdsExKeys, List<DataChannelExkey> newQTKeys, List<DataChannelExkey> newExcludeKeys, EditorMode mode) {
    keyEditPanel.setAllValues(newLdsExKeys, newQTKeys, newExcludeKeys, mode);
  }

  //----------------------------------------------------------------------
  void setEditMode() {
    // In edit mode the key table's left side is locked and there is no longer a way to pick
    // another parameter.
    keyEditPanel.setEditMode();
    parameterUnitEditPanel.setSelectButtonVisible(false);
  }

  //----------------------------------------------------------------------
  void setAllFieldsEnabled(boolean newEnabled) {
    nameDescriptionEditPanel.setAllFieldsEnable(newEnabled);
    keyEditPanel.setAllFieldsEnabled(newEnabled);        
  }
  
  //----------------------------------------------------------------------
  DataQueryParameter getParameter(){
    return parameterUnitEditPanel.getParameter();
  }
  
  //----------------------------------------------------------------------
  void setParameter(DataQueryParameter newPar){
    parameterUnitEditPanel.setParameter(newPar);
  }
  
  //----------------------------------------------------------------------
  void setUndefKeyValues(List<DataExkeyValueExclude> newUndef){
    keyEditPanel.setUndefKeyValues(newUndef);
  }
  
  //----------------------------------------------------------------------
  void selectButton_actionPerformed(ActionEvent e){
    // first open the dialog
    QueryParameterSelectionDialog selectionDialog = 
            new QueryParameterSelectionDialog(SomeUtilities.getParentFrame(this),
                                         Localizer.localize(this,"label.query_parameter_selection", "Query Parameter Selection"), 
                                         true);
    // attach listener
    selectionDialog.addChangeListener(new ChangeListener(){
        public void stateChanged(ChangeEvent ev){
          selectionDialog_stateChanged(ev);
        }
    });

    // add some parameters
    CamVector<DataQueryParameter> params = new CamVector(parameters);
    try {
      // When the parameter is restricted to the pool, no server call is made and only the query's
      // own parameters are offered.
      if(!parameterUnitEditPanel.isRestrictToPool()){
        // request server to get all the defined
        List<DataQueryParameter> v = DataParametersNode.getExternalLDSParameters2(myParentTarget);
      
        // collect the parameters from the server
        HashSet<DataQueryParameter> qp = new HashSet<DataQueryParameter>(10000);
        qp.addAll(v);
      
        // from all the existing parameters, deduct the ones from the QT
        for(int j=0; j<params.size(); j++){
          // Removing each query parameter leaves only server parameters the query lacks; these are
          // appended after the query's own, in the set's iteration order rather than the server's
          // order.
          qp.remove(params.get(j));
        }
      
        // add the remaining server parameters
        params.addAll(qp);
      }
    } catch (SystemException ex) {
      // Both CORBA failure kinds are reported the same way, and the dialog still opens afterwards
      // with whatever params already holds.
      handle(ex);
    } catch (UserException ex) {
      handle(ex);
    }
    selectionDialog.setParameters(params);
    SomeUtilities.centerDialog(selectionDialog);
    selectionDialog.setVisible(true);
  }
  //----------------------------------------------------------------------
  private void handle(Exception ex){
    Navigator.getErrorCode().displayException(ex,"errors",null,
      Localizer.localize(this, "label.cannot_get_parameters_from_server","Cannot get parameters from server"),Navigator.getNavigator());
  }
  //----------------------------------------------------------------------
  void selectionDialog_stateChanged(ChangeEvent e) {
    
    // The dialog reports the chosen parameter as the event source, so the cast relies on the
    // source being a DataQueryParameter.
    DataQueryParameter entry = (DataQueryParameter)e.getSource();
    setParameter(entry);
    DataQueryEditorPanel qep = getQueryEditorPanel();
    // The enclosing editor receives the same parameter so its state matches what the header shows.
    if(qep!=null) qep.setParameter(entry);
  }
  
  //----------------------------------------------------------------------
  DataQueryEditorPanel getQueryEditorPanel(){
    // Walks up the parent chain to the nearest DataQueryEditorPanel and returns null when the
    // panel is not inside one, which is why both callers test for null.
    for(Container c = getParent(); c!=null; c=c.getParent()){
      if(c instanceof DataQueryEditorPanel) return (DataQueryEditorPanel)c;
    }
    return null;
  }

  //----------------------------------------------------------------------
  void dispose(){

    // Each sub-panel is disposed before its field is nulled; afterwards, methods that delegate to
    // these panels throw NullPointerException, so dispose must be the last call.
    this.keyEditPanel.dispose();
    this.keyEditPanel = null;

    this.sampleCountEditPanel .dispose();
    this.sampleCountEditPanel = null;

    this.nameDescriptionEditPanel.dispose();
    this.nameDescriptionEditPanel = null;
    
    myParentTarget  = null;
  }

}
