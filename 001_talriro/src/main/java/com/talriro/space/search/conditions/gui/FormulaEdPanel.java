package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.FormulaCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * FormulaEditorPanel.java
 * This is the editor panel used by the FormulaCond,
 * displaying the list of formulas.
 */

public class FormulaEdPanel extends EditorPanel
  {

  /**
   * Generated serial id
   */
  private static final long serialVersionUID = 0L;

  /**
   * The controller wraps the prompt panel, so both fields always refer to the same prompt instance
   * created in the constructor.
   */
  private PromptControllerPanel pnController;
  private FormulaEdPanelPrompt pnFormulaPrompt;

  /**
   * Default constructor.
   */
  public FormulaEdPanel()
    {

    // initialize the content
    Border insideBorder = BorderFactory.createEmptyBorder( 5, 5, 5, 5 );
    Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize( this, "label.formula_matches", "Formula matches" ) );
    Border compoundBorder = BorderFactory.createCompoundBorder( outsideBorder, insideBorder );
    this.setBorder(compoundBorder);

    pnFormulaPrompt = new FormulaEdPanelPrompt(false, false);
    pnController = new PromptControllerPanel("", pnFormulaPrompt);

    this.setLayout( new BorderLayout() );
    this.add(pnController, BorderLayout.CENTER);
    }

  /**
   * Set FormulaCond object (setTarget)
   * It populates the full panel with the data from FormulaCond
   * @param fc
   */
  public void setFormulaCond(FormulaCondition fc)
    {
    // The formula list is filled even when prompting is on, so the stored selection is still there
    // if the user switches prompting off.
    pnController.setPromptSelected(fc.isPrompt());
    pnFormulaPrompt.setFormulaCond(fc);
    }

  /**
   * Apply FormulaCond object
   * It applies the FormulaCond from the different internal panels
   * @param fc
   */
  public void applyFormulaCond(FormulaCondition fc)
    {
    fc.setPrompt(pnController.isPromptSelected());
    pnFormulaPrompt.applyFormulaCond(fc);
    }

  /**
   * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
   */
  public void beginEdit()
    {
    FormulaCondition origFC = (FormulaCondition)super.getTarget();
    // The panel is filled from a clone, so editing never changes the target; only applyEdit writes
    // back into it.
    setFormulaCond((FormulaCondition)origFC.clone());
    }

  /**
   * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
   */
  public void applyEdit()
    {
    FormulaCondition origFC = (FormulaCondition)super.getTarget();
    applyFormulaCond(origFC);
    }

  /**
   * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
   */
  public boolean isInputValidated()
    {
    // In prompt mode the formula list is not checked, so an empty selection is accepted.
    if (pnController.isPromptSelected()) return true;
    if (!pnFormulaPrompt.isInputValidated()) {
      setErrorText(pnFormulaPrompt.getErrorText());
      return false;
      }
    return true;
    }

  /**
   * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
   */
  public void dispose()
    {
    // Children are disposed before the base class; the fields are nulled, so no method may be
    // called after dispose.
    pnController.dispose();
    pnController = null;

    pnFormulaPrompt.dispose();
    pnFormulaPrompt = null;

    super.dispose();
    }

}
