/*
 * Navigator editor for a query template's parameters node, showing a single Parameter Pool tab
 * with a ParameterPoolEditPanel. beginEdit passes the node's current children and the template's
 * external LDS parameters to that panel, the latter sorted by name with repeats dropped. applyEdit
 * writes the result back: chosen parameters not yet tied to the template are inserted and become
 * children, and unchosen ones tied to it are deleted and removed. Both edit methods read the
 * target again, so applyEdit does not rely on fields set by beginEdit.
 */
package com.talriro.space.qr.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataParametersNode;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class DataParametersEditorPanel extends EditorPanel {

	private static Logger log4j = Logger.getLogger (DataParametersEditorPanel.class);
  @SuppressWarnings ("unused")
  private static final long serialVersionUID = 0L;

  private JTabbedPane mainEditorTabbedPane = new JTabbedPane();
  private ParameterPoolEditPanel parameterPoolEditPanel = new ParameterPoolEditPanel();
  private DataParametersNode myTarget;
  private DataQueryTemplate myParentTarget;

  public DataParametersEditorPanel(){

    super();

    JPanel poolPanel = new JPanel();
    poolPanel.setLayout(new BorderLayout());
    poolPanel.setPreferredSize(new Dimension(216, 90));
    poolPanel.setMinimumSize(new Dimension(216, 90));

    this.setPreferredSize(new Dimension(800, 600));
    mainEditorTabbedPane.setToolTipText("");
    parameterPoolEditPanel.setVisible(true);
    this.setLayout(new BorderLayout());
    this.add(mainEditorTabbedPane, BorderLayout.CENTER);

    poolPanel.add(parameterPoolEditPanel, BorderLayout.CENTER);
    mainEditorTabbedPane.addTab(Localizer.localize (this,"label.parameter_pool", "Parameter Pool"), poolPanel);

  }

  @Override
  public void beginEdit(){

  	this.myTarget = (DataParametersNode)(DataObject) this.getTarget();
    this.myParentTarget = (DataQueryTemplate) this.myTarget.getParent();
    this.parameterPoolEditPanel.setTargetObject (this.myTarget);

    // Empty defaults remain if loading fails. The failure is only logged, so the panel then shows
    // fewer parameters or none.
    List<DataObject> children = new ArrayList<DataObject> ();
    CamVector<DataQueryParameter> ldsPars = new CamVector<DataQueryParameter> ();
    try {
    	children = this.myTarget.getChildren();
    	ldsPars = DataParametersNode.getExternalLDSParameters2(this.myParentTarget);
    }
    catch (Exception ex) {
    	log4j.warn ("", ex);
    }

    CamVector<DataQueryParameter> paramChildren = new CamVector<DataQueryParameter> ();
    Iterator<?> iterator = children.iterator ();
    while (iterator.hasNext ()) {
      // Every child must be a DataQueryParameter, or the cast fails.
      IHierarchy child = (DataObject)iterator.next();
      paramChildren.add((DataQueryParameter)child);
    }

    this.parameterPoolEditPanel.setAllValues(paramChildren , this.sort(ldsPars));
    
    boolean crAllowed = this.myParentTarget.isCreateChildsAllowed();
    // Moving parameters is enabled only when the parent template allows creating children.
    this.parameterPoolEditPanel.setMovePanelEnabled(crAllowed);
    
  }
  
  /**
   * Selection sort by name through repeated extractMin. It empties the passed container and skips
   * an element that equals the last one kept, so duplicates that end up next to each other appear
   * once.
   */
  private CamVector<DataQueryParameter> sort (CamVector<DataQueryParameter> container) {

  	CamVector<DataQueryParameter> result = new CamVector<DataQueryParameter> ();

    DataQueryParameter elem = this.extractMin (container);
    while (elem != null) {
      if (result.size() == 0) {
        result.add(elem);
      }
      else {
      	DataQueryParameter dqpElem = elem;
        if (!dqpElem.equals(result.lastElement())) {
        	result.add(elem);
        }
      }
      elem = this.extractMin(container);
    }

    return result;

  }

	/**
	 * Returns and removes the element with the smallest name, taking the first one on ties because
	 * the comparison is strict; null or empty input gives null. Example: names b, a, a return the
	 * a at index 1.
	 */
	protected DataQueryParameter extractMin (CamVector<DataQueryParameter> container) {
    if (container == null || container.size() == 0) {
      return null;
    }
    int index = 0;
    DataQueryParameter elem1 = container.firstElement();
    DataQueryParameter elem2;
    for (int i = 1; i < container.size(); i++) {
      elem2 = container.elementAt(i);
      if (((elem2.getName()).compareTo(elem1.getName())) < 0) {
        elem1 = elem2;
        index = i;
      }
    }
    container.remove(index);
    return elem1;
  }

  @Override
  public void applyEdit(){

  	this.myTarget = (DataParametersNode)this.getTarget();
    this.myParentTarget = (DataQueryTemplate) this.myTarget.getParent();
    try
		{
      // Insert new children into current
      CamVector<DataQueryParameter> selPars = this.parameterPoolEditPanel.getSelectedValues();
      for (int i = 0 ; i<selPars.size() ; i++){
      	DataQueryParameter elem = selPars.elementAt(i);
        // A chosen parameter whose QT id differs from the template id is new to this template. It
        // is stamped with the template's author and id, inserted, and added to the node's
        // children.
        if (elem != null && elem.getQTId() != this.myParentTarget.getId()){
          elem.setAuthor(this.myParentTarget.getAuthor());
          elem.setQTId(this.myParentTarget.getId());
          elem.setParent(this.myTarget);
          elem.insert();
          (this.myTarget.getChildren()).add(elem);
        }
      }
		}
		catch (UserException e)
		{
			Navigator.getErrorCode ().displayException (e, "errors", null, CommonLocalizedTexts.getErrLabel (), this);
		}
    // Deletion runs in its own try block so an insert failure does not stop it. Inside each block,
    // the first UserException skips the remaining elements.
    try
		{
      // Delete unselected children
      CamVector<DataQueryParameter> availPars = this.parameterPoolEditPanel.getAvailableValues();
      for (int i = 0 ; i < availPars.size() ; i++){
      	DataQueryParameter elem = availPars.elementAt(i);
        // Only parameters tied to this template are deleted; unchosen pool entries from elsewhere
        // are left alone.
        if (elem.getQTId() == this.myParentTarget.getId()){
          elem.delete();
          this.myTarget.getChildren().remove(elem);
        }
      }
		}
		catch (UserException e)
		{
			Navigator.getErrorCode ().displayException (e, "errors", null, CommonLocalizedTexts.getErrLabel (), this);
		}
  }

  @Override
  public boolean isInputValidated(){
  	return true;
  }

  @Override
  public void dispose(){
    // The superclass is disposed first, then the pool panel and target references are released,
    // leaving the panel unusable.
    super.dispose();
    this.removeAll ();
    this.setLayout (null);
    this.mainEditorTabbedPane.removeAll ();
    this.parameterPoolEditPanel.dispose ();
    this.parameterPoolEditPanel = null;
    this.myParentTarget = null;
    this.myTarget = null;
  }

}
