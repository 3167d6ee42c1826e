package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Panel to view and edit the query parameters of a parameter pool.
 */
class ParameterSelectionEditPanel extends JPanel
{
  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 0;

  private TableAddMovePanel<QueryParameterTableEntry> tamp;

  /**
   * Panel with the parameters in the pool (left) and the available parameters (right).
   */
  ParameterSelectionEditPanel()
  {
    super();

    int flags = 4358;
    // Prototype rows carry a null parameter. The getters below skip such rows, so placeholders
    // never reach callers.
    QueryParameterTableEntry leftPrototype = new QueryParameterTableEntry(null);
    QueryParameterTableEntry rightPrototype = new QueryParameterTableEntry(null);
    // The right prototype is passed before the left one.
    tamp = new TableAddMovePanel<QueryParameterTableEntry>(flags, rightPrototype, leftPrototype);
    tamp.setExtraSelectFrame(false);

    tamp.setAddRemoveButtons(true);
    tamp.setLeftGlobalEditingEnable(true);
    tamp.setLeftTitle(Localizer.localize(this, "label.parameters_in_pool", "Parameters in Pool"));
    tamp.setRightTitle(Localizer.localize(this, "label.available_parameters", "Available Parameters"));

    Dimension dim = new Dimension(200, 350);
    tamp.setLeftTablePreferredSize(dim);
    tamp.setRightTablePreferredSize(dim);

    tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    tamp.setAlignmentX(0.0F);

    setPreferredSize(new Dimension(485, 350));
    setLayout(new BorderLayout());
    add(tamp, BorderLayout.CENTER);
  }

  void setMovePanelEnabled(boolean enable)
  {
    tamp.setEnabled(enable);
  }

  /**
   * Return the parameters from the pool (left)
   *
   * @return CamVector containing {@link DataQueryParameter} objects.
   */
  CamVector<DataQueryParameter> getLeftDataVector()
  {
    CamVector<DataQueryParameter> leftVector = new CamVector<DataQueryParameter>();
    CamVector<QueryParameterTableEntry> content = tamp.getLeftDataVector();
    // Rows without a parameter, such as placeholders, are skipped.
    for (int i = 0; i < content.size(); i++)
    {
      DataQueryParameter qp = content.get(i).getQParam();
      if (qp != null)
        leftVector.add(qp);
    }
    return leftVector;
  }

  /**
   * Return the parameters associated with the query template of the pool (right).
   *
   * @return CamVector containing {@link DataQueryParameter} objects.
   */
  CamVector<DataQueryParameter> getRightDataVector()
  {
    CamVector<DataQueryParameter> rightVector = new CamVector<DataQueryParameter>();
    CamVector<QueryParameterTableEntry> content = tamp.getRightDataVector();
    for (int i = 0; i < content.size(); i++)
    {
      DataQueryParameter qp = content.get(i).getQParam();
      if (qp != null)
        rightVector.add(qp);
    }
    return rightVector;
  }

  /**
   * Get the selected parameter in the pool
   *
   * @return null if no parameter is selected.
   */
  DataQueryParameter getSelectedEntryOnLeft()
  {
    // Only the first selected row is considered.
    CamVector<QueryParameterTableEntry> selection = tamp.getLeftViewPanel().getSelectedItemsCamVector();
    if (selection.size() > 0)
    {
      DataQueryParameter qp = selection.get(0).getQParam();
      if (qp != null)
        return qp;
    }
    return null;
  }

  /**
   * Replace the first empty entry in the left table with newEntry.
   *
   * @param newEntry the entry to put in the left table.
   */
  void changeNewEntry(DataQueryParameter newEntry)
  {
    // Replaces only the first placeholder. The modified vector is then pushed back to the table.
    CamVector<QueryParameterTableEntry> content = tamp.getLeftDataVector();
    for (int i = 0; i < content.size(); i++)
    {
      DataQueryParameter qp = content.get(i).getQParam();
      if (qp == null)
      {
        content.set(i, new QueryParameterTableEntry(newEntry));
        tamp.setLeftDataVector(content);
        return;
      }
    }
  }

  /**
   * Divide pAll into pInPool (left) and the remaining items (right) and place them on the
   * proper dialog's table
   *
   * @param pInPool list of parameters which is at the moment in the pool
   *
   * @param pAll complete list of parameters associated with the query template of the pool
   */
  void setAllValues(CamVector<DataQueryParameter> pInPool, CamVector<DataQueryParameter> pAll)
  {
    CamVector<DataQueryParameter> left = new CamVector<DataQueryParameter>(pInPool);
    CamVector<DataQueryParameter> right = new CamVector<DataQueryParameter>(pAll);
    // Each pool entry removes at most one equal entry from the right side. For example, pool {A}
    // with all {A, B, A} leaves {B, A} on the right. Pool entries missing from pAll still appear
    // on the left.
    for (int i = 0; i < left.size(); i++)
    {
      DataQueryParameter entry1 = left.get(i);
      for (int j = 0; j < right.size(); j++)
      {
        DataQueryParameter entry2 = right.get(j);
        if (entry1.equals(entry2))
        {
          right.remove(j);
          break;
        }
      }
    }
    CamVector<QueryParameterTableEntry> rightTableVector = new CamVector<QueryParameterTableEntry>();
    for (int i = 0; i < right.size(); i++)
    {
      rightTableVector.add(new QueryParameterTableEntry(right.get(i)));
    }
    tamp.setRightDataVector(rightTableVector);
    // Data for the left table may be empty
    CamVector<QueryParameterTableEntry> leftTableVector = new CamVector<QueryParameterTableEntry>();
    for (int i = 0; i < left.size(); i++)
    {
      leftTableVector.add(new QueryParameterTableEntry(left.get(i)));
    }
    tamp.setLeftDataVector(leftTableVector);

    // The complete list is the left rows followed by the right rows.
    CamVector<QueryParameterTableEntry> allVector = new CamVector<QueryParameterTableEntry>();
    allVector.addAll(leftTableVector);
    allVector.addAll(rightTableVector);
    tamp.setCompleteList(allVector);
  }

  void dispose()
  {
    // The null check makes repeated dispose calls harmless.
    if (tamp != null)
    {
      tamp.dispose();
      tamp = null;
    }
  }
}
