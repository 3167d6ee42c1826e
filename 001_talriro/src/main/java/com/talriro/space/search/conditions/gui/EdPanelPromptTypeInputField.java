/*
 * Shows a text field plus a "..." button that opens a dialog listing the rows of a table panel.
 * Subclasses decide through makeDifference which rows leave the table before each opening, and
 * through makeJoin what text is written back when Add is pressed. The dialog is built on the first
 * selection and reused afterwards. Close and Add only hide it. The model is taken from the table
 * panel once, so rows removed from it stay removed across openings.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.search.conditions.CondUtil;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Classes derived from this class must implement the following methods:
 * <ul>
 * <li> makeDifference
 * <li> makeJoin
 * <li> getSelectedObjects
 * <li> setAvailableObjects
 * </ul>
 */
public abstract class EdPanelPromptTypeInputField<T extends ICamTableEntry> extends EditorPanel
{
  private static final long serialVersionUID = 0L;

  /**
   * Holds the comma-separated text; getInputField and setInputField convert it to and from token
   * arrays through CondUtil.
   */
  protected CamStringInputField inputField;
  private JButton btSelect;
  protected CamTableViewPanel<T> ctvp;
  protected CamTableModel<T> model;
  /**
   * Stays null until the first selectActionPerformed, which creates it with the table and button
   * panel inside.
   */
  private JDialog dShow;
  private JButtonPanel pnButtons;

  public EdPanelPromptTypeInputField(CamTableViewPanel<T> aCtvp)
  {
    ctvp = aCtvp;
    model = ctvp.getDataModel();
    inputField = new CamStringInputField();
    inputField.setPreferredSize(new Dimension(200, 20));
    inputField.setMinimumSize(new Dimension(200, 20));
    // Height is fixed at 20 while the width may stretch along the X axis; the button stays at 30
    // by 20.
    inputField.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
    btSelect = new JButton("...");
    btSelect.setPreferredSize(new Dimension(30, 20));
    btSelect.setMinimumSize(new Dimension(30, 20));
    btSelect.setMaximumSize(new Dimension(30, 20));
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(inputField);
    add(Box.createRigidArea(new Dimension(5,0)));
    add(btSelect);
    pnButtons = new JButtonPanel();
    JButton btAdd = CommonLocalizedComponents.getAddBt();
    pnButtons.addButton(btAdd);
    JButton btCancel = CommonLocalizedComponents.getCloseBt();
    pnButtons.addButton(btCancel);
    // Rows can only be picked in the dialog, not edited.
    ctvp.setGlobalEditingEnable(false);
    ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    ctvp.setPreferredSize(new Dimension(300, 300));
    btSelect.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        selectActionPerformed();
      }
    });
    btCancel.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        cancelActionPerformed();
      }
    });
    btAdd.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        addActionPerformed();
      }
    });
  }
  
  /**
   * Each opening first prunes the model, then shows the shared dialog centred on screen.
   */
  void selectActionPerformed()
  {
    // A null list means nothing is removed.
    List<T> toBeRemoved = makeDifference();
    for (int i = 0; toBeRemoved != null && i < toBeRemoved.size(); i++)
    {
      model.removeEntry(toBeRemoved.get(i));
    }
    ctvp.revalidate();
    if (dShow == null)
    {
      Window w = SomeUtilities.getParentWindow(this);
      // If the parent window is neither a JFrame nor a JDialog, d is null and the dialog is
      // created without an owner.
      JFrame f = w instanceof JFrame ? (JFrame)w : null;
      JDialog d = w instanceof JDialog ? (JDialog)w : null;
      dShow = f != null ? new JDialog(f) : new JDialog(d);
      dShow.setTitle(Localizer.localize(this, "label.select_available_entries", "Select Entries"));
      dShow.getContentPane().add(ctvp, BorderLayout.CENTER);
      dShow.getContentPane().add(pnButtons, BorderLayout.SOUTH);
    }
    // Packed on every opening because the row count may have changed since the last one.
    dShow.pack();
    SomeUtilities.centerDialog(dShow);
    dShow.setVisible(true);
  }
  
  void cancelActionPerformed()
  {
    dShow.setVisible(false);
  }
  
  void addActionPerformed()
  {
    // The field text is replaced with the formatted join result, not appended to.
    String[] combinedEntries = makeJoin();
    String res = CondUtil.formatCommaSeparatedList(combinedEntries, false);
    inputField.setText(res);
    // The chosen rows are removed from the model, so they are no longer offered the next time the
    // dialog opens.
    List<T> selItems = ctvp.getSelectedItemsCamVector();
    T iEntry = null;
    for (int i = 0; selItems != null && i < selItems.size(); i++)
    {
      iEntry = selItems.get(i);
      model.removeEntry(iEntry);
    }
    ctvp.revalidate();
    dShow.setVisible(false);
  }

  protected String[] getInputField()
  {
    String txt = inputField.getText();
    return CondUtil.getTokens(txt);
  }

  protected void setInputField(String[] inputs)
  {
    inputField.setText(CondUtil.formatCommaSeparatedList(inputs, false));
  }
  
  /**
   * Returns true when a token repeats. For the tokens a,b,a, adding the second a fails and the
   * loop stops with the set at 2, which is less than 3. An empty or null token array gives false.
   */
  boolean hasDuplicates()
  {
    String[] inputs = getInputField();
    if (inputs == null || inputs.length == 0)
      return false;
    HashSet<String> hs = new HashSet<String>();
    int i;
    // stops at the first token that is already in the set
    for (i = 0; i < inputs.length && hs.add(inputs[i]); i++);
    return hs.size() < inputs.length;
  }

  protected CamVector<T> getTableEntries()
  {
    return model.getContentCamVector();
  }
  
  protected abstract List<T> makeDifference();
  
  protected abstract String[] makeJoin();
  
  protected abstract Object[] getSelectedObjects();
  
  protected abstract void setAvailableObjects(List<Object> availableObjects);
  
  /**
   * Defaults to null; subclasses may return the strings to apply.
   */
  protected String[] makeApply()
  {
    return null;
  }
  
  /**
   * The table panel and the dialog are disposed before their references are cleared, and the super
   * call comes last.
   */
  @Override
  public void dispose()
  {
    inputField = null;
    btSelect = null;
    if (ctvp != null)
    {
      ctvp.dispose();
      ctvp = null;
    }
    model = null;
    if (dShow != null)
    {
      dShow.dispose();
      dShow = null;
    }
    pnButtons = null;
    super.dispose();
  }

}
