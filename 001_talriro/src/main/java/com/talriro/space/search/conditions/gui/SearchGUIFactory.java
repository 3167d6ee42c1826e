/*
 * Builds the prompt user interface for saved searches: for a search condition it returns the
 * captions of its prompts and the editor panels that collect the prompted values. Both public
 * methods test the condition's concrete type in a long instanceof chain, so the first matching
 * branch wins, and a condition that matches no branch yields null. Many branches build a
 * fixed-size array whose slots follow the order of the captions, such as newer-than then
 * older-than, and leave a slot null when that prompt is switched off. Branches with a variable
 * number of prompts (custom fields, keys, changes) fill a full-size array and then copy only the
 * used part. Each panel created is bound to its condition with setTarget, so the values entered
 * flow back into that condition.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.search.Condition;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.CAAttributesCondition;
import com.talriro.space.search.conditions.CFCondition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.CalculatedIndexCondition;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.ChannelSampleDateCondition;
import com.talriro.space.search.conditions.CommentsCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.ControlLimitsCondition;
import com.talriro.space.search.conditions.DeletedCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.EventCondition;
import com.talriro.space.search.conditions.FlagsAcceptedCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.FormulaCondition;
import com.talriro.space.search.conditions.FormulaTextCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.ListCondition;
import com.talriro.space.search.conditions.MailAddressCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.PrerunCondition;
import com.talriro.space.search.conditions.QueryFilterKeysCondition;
import com.talriro.space.search.conditions.ReportResultCondition;
import com.talriro.space.search.conditions.SampleDateCondition;
import com.talriro.space.search.conditions.SampleIdCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.space.search.conditions.SampleTagCondition;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.space.search.conditions.TriggerKeysCondition;
import com.talriro.space.search.conditions.Util;
import com.talriro.space.search.conditions.ValuationCondition;
import com.talriro.space.search.conditions.ViolationCondition;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The creation of the graphical elements for the prompts is outsourced to this
 * factory class.
 */
public class SearchGUIFactory {
  /**
   * Holds no state; every member is static, so an instance is never needed to call them.
   */
  public SearchGUIFactory() {
  }

  /**
   * This static method maps a search condition to an array of prompt labels.
   * 
   * @param condition
   *          A search condition.
   * @return An array of prompt labels - one for each prompt that is used by the
   *         condition.
   */
  public static String[] getPromptLabelsFor(Condition condition) {
    // Set only by the parameter, violation and attribute branches, which choose between the "one
    // of" and "none of" captions.
    String label = null;

    // These first three tests are separate if statements rather than an else-if chain, but each
    // returns, so they behave like the rest of the chain. A single empty caption stands for one
    // prompt shown without a label.
    if (condition instanceof DivisionCondition) {
      return new String[] { "" };
    }

    if (condition instanceof OwnerCondition) {
      return new String[] { "" };
    }

    if (condition instanceof FolderCondition) {
      return new String[] { "" };
    }

    else if (condition instanceof EventCondition) {
      return new String[] { "" };
    }

    else if (condition instanceof StateCondition) {
      return new String[] { "" };
    }

    else if (condition instanceof ValuationCondition) {
      // Two captions, rule then inheritance, in the same order as panel slots 0 and 1 built for a
      // valuation condition.
      return new String[] { CondConsts.STR_VAL_RULE, CondConsts.STR_VAL_INH };
    }

    else if (condition instanceof ParameterNameCondition) {
      ParameterNameCondition pnc = (ParameterNameCondition) condition;

      // Only the value 2 gives the "one of" caption; every other value, such as 0 or 1, falls to
      // "none of". The violation and attribute branches below use the same rule.
      if (pnc.getWhichParameter() == 2) {
        label = CondConsts.STR_ONE_OF;
      }
      else {
        label = CondConsts.STR_NONE_OF;
      }

      return new String[] { label };
    }

    else if (condition instanceof ViolationCondition) {
      ViolationCondition pnc = (ViolationCondition) condition;

      if (pnc.getWhichViolation() == 2) {
        label = CondConsts.STR_ONE_OF;
      }
      else {
        label = CondConsts.STR_NONE_OF;
      }

      return new String[] { label };
    }

    else if (condition instanceof CAAttributesCondition) {
      CAAttributesCondition pnc = (CAAttributesCondition) condition;

      if (pnc.getWhichAttribute() == 2) {
        label = CondConsts.STR_ONE_OF;
      }
      else {
        label = CondConsts.STR_NONE_OF;
      }

      return new String[] { label };
    }

    else if (condition instanceof ControlLimitsCondition) {
      // Limits then mode, matching panel slots 0 and 1 of the control-limits branch.
      return new String[] { CondConsts.STR_CLF, CondConsts.STR_CLM };
    }

    else if (condition instanceof SampleDateCondition) {
      return new String[] { CondConsts.STR_NEWER_THAN, CondConsts.STR_OLDER_THAN };
    }

    else if (condition instanceof DeletedCondition) {
      return new String[] { CondConsts.STR_NEWER_THAN, CondConsts.STR_OLDER_THAN };
    }

    else if (condition instanceof PrerunCondition) {
      // Three captions in the same order as the started, newer-than and older-than panel slots.
      return new String[] { CondConsts.STR_STARTED, CondConsts.STR_NEWER_THAN,
              CondConsts.STR_OLDER_THAN };
    }

    else if (condition instanceof ReportResultCondition) {
      return new String[] { CondConsts.STR_CYCLES, CondConsts.STR_NEWER_THAN,
              CondConsts.STR_OLDER_THAN };
    }

    else if (condition instanceof FlagsAcceptedCondition) {
      return new String[] { "" };
    }

    else if (condition instanceof KeysCondition) {
      // Every KeysCondition subtype shares one label helper; only the panel side tells the
      // subtypes apart by operator type.
      KeysCondition kc = (KeysCondition) condition;

      return getKeyLabels(kc);
    }

    else if (condition instanceof CFConditions) {
      CFConditions cond = (CFConditions) condition;
      CFCondition[] cfConds = cond.getCfConditions();
      boolean[] prompts = cond.getPrompts();
      // Sized for all custom-field conditions, then filled only with the prompted ones. The
      // prompts array is read at each index, so it must be at least as long as the condition
      // array. Example: three conditions with prompts {true, false, true} give two names.
      String[] cfNames = new String[(cfConds != null ? cfConds.length : 0)];
      int noPromptCFNames = 0;

      for (int i = 0; ((cfConds != null) && (i < cfConds.length)); i++) {
        if (prompts[i]) {
          cfNames[noPromptCFNames++] = cfConds[i].getCF().getName();
        }
      }

      // Trims the array to the prompted count so every returned entry is non-null.
      String[] promptCFNames = new String[noPromptCFNames];

      System.arraycopy(cfNames, 0, promptCFNames, 0, noPromptCFNames);
      return promptCFNames;
    }

    else if (condition instanceof ListCondition) {
      return new String[] { "" };
    }

    else if (condition instanceof NameDescriptionCondition) {
      return new String[] { CondConsts.STR_NAME_LIKE, CondConsts.STR_DESCRIPTION_LIKE };
    }

    else if (condition instanceof CommentsCondition) {
      return new String[] { CondConsts.STR_VIOL_COMMENT, CondConsts.STR_INT_COMMENT,
              CondConsts.STR_EXT_COMMENT };
    }

    else if (condition instanceof SampleIdCondition) {
      return new String[] { "" };
    }

    else if (condition instanceof ChangesCondition) {
      ChangesCondition cc = (ChangesCondition) condition;
      // Five slots, one per optional prompt. The order here (newer, older, made by, revision
      // comment, type of change) is the same order the panel branch uses, so caption i and panel i
      // belong together. Example: only older-than and made-by prompted gives a two-entry array.
      String[] labels = new String[5];
      int noLabels = 0;

      if (cc.isNewerThanPrompt()) {
        labels[noLabels++] = CondConsts.STR_NEWER_THAN;
      }
      if (cc.isOlderThanPrompt()) {
        labels[noLabels++] = CondConsts.STR_OLDER_THAN;
      }
      if (cc.isPromptMadeBy()) {
        // Localized captions take the key on this class and fall back to the given English text.
        labels[noLabels++] = Localizer.localize(SearchGUIFactory.class, "label.made_by", "Made by");
      }
      if (cc.isPromptRevComment()) {
        labels[noLabels++] =
                Localizer.localize(SearchGUIFactory.class, "label.revision_comment_is_like",
                        "Revision comment is like");
      }
      if (cc.isPromptTypeOfChange()) {
        labels[noLabels++] =
                Localizer.localize(SearchGUIFactory.class, "label.type_of_change",
                        "Type of change is");
      }
      String[] realLabels = new String[noLabels];
      System.arraycopy(labels, 0, realLabels, 0, noLabels);
      return realLabels;
    }

    else if (condition instanceof FormulaCondition) {
      return new String[] { "" };
    }
    else if (condition instanceof CalculatedIndexCondition) {
      return new String[] { "" };
    }
    else if (condition instanceof SampleTagCondition) {
      return new String[] { "" };
    }
    // Unknown conditions yield null rather than an empty array.
    return null;
  } // getPromptLabelsFor

  /**
   * This static method maps a search condition to an array of (prompt)
   * editorpanels.
   * 
   * @param condition
   *          A search condition.
   * @param pnPromptSearch
   *          Optional instance of the PromptSearchEdPanel.
   * @return An array of prompt editor panels.
   */
  public static EditorPanel[] getPromptPanelsFor(Condition condition, PromptSearchEdPanel pnPromptSearch) {
    // Stays null when a branch builds nothing, for example an unprompted list or formula-text
    // condition, so the caller may receive null for a known type.
    EditorPanel[] edPanels = null;

    if (condition instanceof DivisionCondition) {
      edPanels = new EditorPanel[1];
      // The division helper may return null, so this one-slot array can hold a null entry.
      edPanels[0] = getDivisionEdPanel((DivisionCondition)condition);
      return edPanels;
    }

    if (condition instanceof OwnerCondition) {
      OwnerCondition ownerCond = (OwnerCondition) condition;
      edPanels = new EditorPanel[1];
      // An unprompted owner still yields a one-slot array, with the slot null, keeping the count
      // equal to the single caption.
      edPanels[0] = (ownerCond.isPrompt()) ? new OwnerEdPanelPrompt(false, false) : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(ownerCond);
      }
      return edPanels;
    }

    if (condition instanceof FolderCondition) {
      FolderCondition folderCond = (FolderCondition) condition;
      edPanels = new EditorPanel[1];
      edPanels[0] = (folderCond.isPrompt()) ? new FolderEdPanelPrompt(false, false) : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(folderCond);
      }
      return edPanels;
    }

    else if (condition instanceof EventCondition) {
      EventCondition evCond = (EventCondition) condition;
      edPanels = new EditorPanel[1];
      // The event panel is built with the condition's none-of flag, so it opens in that mode.
      edPanels[0] = evCond.isPrompt() ? new EventEdPanelPrompt(evCond.isNoneOfType()) : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(evCond);
      }
      return edPanels;
    }

    else if (condition instanceof StateCondition) {
      StateCondition stateCond = (StateCondition) condition;
      edPanels = new EditorPanel[1];
      edPanels[0] = (stateCond.isPrompt()) ? new StateEdPanelPrompt(false, false) : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(stateCond);
      }
      return edPanels;
    }

    else if (condition instanceof ValuationCondition) {
      ValuationCondition valuationCond = (ValuationCondition) condition;
      edPanels = new EditorPanel[2];
      // Rule and inheritance prompts are independent; either slot may be null, and both panels
      // target the same condition.
      edPanels[0] = (valuationCond.isValPrompt()) ? new ValuationRuleEdPanelPrompt() : null;
      edPanels[1] = (valuationCond.isInheritancePrompt()) ? new ValuationInhEdPanelPrompt() : null;
      if (edPanels[0] != null) {
        edPanels[0].setTarget(valuationCond);
      }
      if (edPanels[1] != null) {
        edPanels[1].setTarget(valuationCond);
      }
      return edPanels;
    }

    else if (condition instanceof ParameterNameCondition) {
      ParameterNameCondition paramCond = (ParameterNameCondition) condition;
      edPanels = new EditorPanel[1];
      // Only the parameter panel receives the optional search panel; it is passed on even when
      // null.
      edPanels[0] = paramCond.isPrompt() ? new ParameterEdPanelPrompt(pnPromptSearch) : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(paramCond);
      }
      return edPanels;
    }

    else if (condition instanceof ViolationCondition) {
      ViolationCondition violCond = (ViolationCondition) condition;
      edPanels = new EditorPanel[1];
      edPanels[0] = violCond.isPrompt() ? new ViolationEdPanelInputPrompt() : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(violCond);
      }
      return edPanels;
    }

    else if (condition instanceof CAAttributesCondition) {
      CAAttributesCondition caAttrCond = (CAAttributesCondition) condition;
      edPanels = new EditorPanel[1];
      edPanels[0] = caAttrCond.isPrompt() ? new CAAttributesEdPanelPrompt() : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(caAttrCond);
      }
      return edPanels;
    }

    else if (condition instanceof ControlLimitsCondition) {
      ControlLimitsCondition clCond = (ControlLimitsCondition) condition;
      edPanels = new EditorPanel[2];
      edPanels[0] = clCond.isClPrompt() ? new ControlLimitsEdPanelPrompt() : null;
      edPanels[1] = clCond.isClModePrompt() ? new ControlLimitsModeEdPanelPrompt() : null;
      if (edPanels[0] != null) {
        edPanels[0].setTarget(clCond);
      }
      if (edPanels[1] != null) {
        edPanels[1].setTarget(clCond);
      }
      return edPanels;
    }

    else if (condition instanceof ChannelSampleDateCondition) {
      ChannelSampleDateCondition chDateCond = (ChannelSampleDateCondition) condition;
      // Checked before the plain sample-date branch, so a channel sample-date condition is handled
      // here first. Any search mode other than channels returns null.
      if (chDateCond.getWhichSearch() != ChannelSampleDateCondition.SEARCH_CHANNELS) {
        return null;
      }

      edPanels = new EditorPanel[2];
      // Code NEWER_THAN is used for every newer-than date panel and OLDER_THAN for every older-than one,
      // matching the label order.
      edPanels[0] = chDateCond.isNewerThanPrompt() ? new DateEdPanelPrompt(AgeCondition.NEWER_THAN)
              : null;

      // The older-than prompt needs both the prompt flag and older-than type OLDER_THAN. Otherwise slot 1
      // stays null, while the label array still has two entries.
      edPanels[1] = (chDateCond.isOlderThanPrompt() && (chDateCond.getOlderThanType() == AgeCondition.OLDER_THAN)) ? new DateEdPanelPrompt(AgeCondition.OLDER_THAN)
              : null;

      // Binds only the slots that were filled, leaving null slots untouched.
      for (int i = 0; i < edPanels.length; i++) {
        if (edPanels[i] != null) {
          edPanels[i].setTarget(chDateCond);
        }
      }
      return edPanels;
    }

    else if (condition instanceof SampleDateCondition) {
      SampleDateCondition sampleDateCond = (SampleDateCondition) condition;

      // Always two slots; a prompt that is switched off leaves its slot null.
      edPanels = new EditorPanel[2];
      edPanels[0] = sampleDateCond.isNewerThanPrompt() ? new DateEdPanelPrompt(AgeCondition.NEWER_THAN)
              : null;
      edPanels[1] = sampleDateCond.isOlderThanPrompt() ? new DateEdPanelPrompt(AgeCondition.OLDER_THAN)
              : null;

      for (int i = 0; i < edPanels.length; i++) {
        if (edPanels[i] != null) {
          edPanels[i].setTarget(sampleDateCond);
        }
      }
      return edPanels;
    }

    else if (condition instanceof DeletedCondition) {
      DeletedCondition delCond = (DeletedCondition) condition;
      edPanels = new EditorPanel[2];
      edPanels[0] = (delCond.isNewerThanPrompt()) ? new DateEdPanelPrompt(AgeCondition.NEWER_THAN)
              : null;
      // As for channel dates, the older-than panel also needs the longer-than type OLDER_THAN. Slot 1 may
      // stay null.
      edPanels[1] = (delCond.isOlderThanPrompt() && (delCond.getLongerThanType() == AgeCondition.OLDER_THAN)) ? new DateEdPanelPrompt(AgeCondition.OLDER_THAN)
              : null;

      for (int i = 0; i < edPanels.length; i++) {
        if (edPanels[i] != null) {
          edPanels[i].setTarget(delCond);
        }
      }
      return edPanels;
    }

    else if (condition instanceof PrerunCondition) {
      final PrerunCondition prerunCond = (PrerunCondition) condition;
      // The started panel exists only when the condition itself is prompted.
      final PrerunStartedEdPanel pnStarted = prerunCond.isPrompt() ? new PrerunStartedEdPanel() : null;
      // A date panel is omitted when its own bound is not prompted, or when the condition is
      // neither started nor prompted. Example: started false, prompt true, newer-than prompted
      // gives a newer-than panel, which is then disabled below.
      final DateEdPanelPrompt pnNewerThan = ((!prerunCond.isStarted() && !prerunCond.isPrompt()) ||
      !prerunCond.isNewerThanPrompt() ?
        null : new DateEdPanelPrompt(AgeCondition.NEWER_THAN));
      final DateEdPanelPrompt pnOlderThan = ((!prerunCond.isStarted() && !prerunCond.isPrompt()) ||
        !prerunCond.isOlderThanPrompt() ?
        null : new DateEdPanelPrompt(AgeCondition.OLDER_THAN));

      // The initial enabled state copies the condition's stored started flag, but only when a
      // started panel exists to toggle it; otherwise the date panels keep their default state.
      if (pnStarted != null) {
        if (pnNewerThan != null) pnNewerThan.setEnabled(prerunCond.isStarted());
        if (pnOlderThan != null) pnOlderThan.setEnabled(prerunCond.isStarted());
      }

      if (pnStarted != null) {
        // The date prompts are only enabled while "started" is selected.
        class StartedListener implements ActionListener {
          public void actionPerformed(ActionEvent e) {
            if (pnStarted != null) {
              if (pnNewerThan != null) pnNewerThan.setEnabled(pnStarted.isStarted());
              if (pnOlderThan != null) pnOlderThan.setEnabled(pnStarted.isStarted());
            }
          }
        }
        pnStarted.addActionListener(new StartedListener());
      }

      // Three slots in the started, newer-than, older-than order of the captions; any of them may
      // be null.
      edPanels = new EditorPanel[3];
      edPanels[0] = pnStarted;
      edPanels[1] = pnNewerThan;
      edPanels[2] = pnOlderThan;

      for (int i = 0; i < edPanels.length; i++) {
        if (edPanels[i] != null) {
          edPanels[i].setTarget(prerunCond);
        }
      }

      return edPanels;
    }

    else if (condition instanceof ReportResultCondition) {
      ReportResultCondition rrc = (ReportResultCondition) condition;
      // Unreported conditions get no panels at all (null), although the caption side still returns
      // three captions.
      if (!rrc.isReported()) {
        return null;
      }

      edPanels = new EditorPanel[3];
      edPanels[0] = rrc.isCycleListPrompt() ? new CyclesEdPanelPrompt() : null;
      edPanels[1] = rrc.isNewerThanPrompt() ? new DateEdPanelPrompt(AgeCondition.NEWER_THAN)
              : null;
      edPanels[2] = rrc.isOlderThanPrompt() ? new DateEdPanelPrompt(AgeCondition.OLDER_THAN)
              : null;

      for (int i = 0; i < edPanels.length; i++) {
        if (edPanels[i] != null) {
          edPanels[i].setTarget(rrc);
        }
      }
      return edPanels;
    }

    else if (condition instanceof FlagsAcceptedCondition) {
      FlagsAcceptedCondition fac = (FlagsAcceptedCondition) condition;
      edPanels = new EditorPanel[1];
      edPanels[0] = fac.isPrompt() ? new SampleFlagsEdPanelPrompt() : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(fac);
      }
      return edPanels;
    }

    else if (condition instanceof SampleKeysCondition) {
      // The four key subtypes differ only in the operator type handed to the helper; sample and
      // trigger keys share the basic operator, channel filters and query filters have their own.
      KeysCondition kc = (KeysCondition) condition;

      return getKeyPanels(kc, KeysCondition.BASIC_OPERATOR);
    }

    else if (condition instanceof ChannelFilterKeysCondition) {
      KeysCondition kc = (KeysCondition) condition;

      return getKeyPanels(kc, KeysCondition.CH_OPERATOR);
    }

    else if (condition instanceof TriggerKeysCondition) {
      KeysCondition kc = (KeysCondition) condition;

      return getKeyPanels(kc, KeysCondition.BASIC_OPERATOR);
    }

    else if (condition instanceof QueryFilterKeysCondition) {
      KeysCondition kc = (KeysCondition) condition;

      return getKeyPanels(kc, KeysCondition.QUERY_OPERATOR);
    }

    else if (condition instanceof CFConditions) {
      CFConditions cond = (CFConditions) condition;
      CFCondition[] cfConds = cond.getCfConditions();
      boolean[] prompts = cond.getPrompts();
      // Same compaction as on the caption side. Each panel is built from its custom field's type
      // and targets that single field condition, not the container, so entered values go to the
      // matching field.
      edPanels = new EditorPanel[(cfConds != null ? cfConds.length : 0)];
      int noPrompts = 0;

      for (int i = 0; ((cfConds != null) && (i < cfConds.length)); i++) {
        if (prompts[i]) {
          edPanels[noPrompts] = new CFCellCompEdPanel(cfConds[i].getCF().getType(), null);
          edPanels[noPrompts].setTarget(cfConds[i]);
          noPrompts++;
        }
      }

      EditorPanel[] realEdPanels = new EditorPanel[noPrompts];

      System.arraycopy(edPanels, 0, realEdPanels, 0, noPrompts);
      return realEdPanels;
    }

    else if (condition instanceof FormulaTextCondition) {
      // Tested before the general list branch and cast to ListCondition, so formula text gets a
      // plain string panel instead of a list panel; unprompted, it returns null.
      ListCondition lc = (ListCondition) condition;

      if (lc.isPrompt()) {
        StringPanelPrompt spp = new StringPanelPrompt();

        spp.setTarget(lc);
        edPanels = new EditorPanel[] { spp };
      }
      return edPanels;
    }

    else if (condition instanceof MailAddressCondition) {
      MailAddressCondition mailCond = (MailAddressCondition) condition;
      edPanels = new EditorPanel[1];
      edPanels[0] = (mailCond.isPrompt()) ? new MailEdPanelPrompt() : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(mailCond);
      }
      return edPanels;
    }

    else if (condition instanceof ListCondition) {
      // An array is built only when prompted; otherwise the method returns null.
      ListCondition lc = (ListCondition) condition;

      if (lc.isPrompt()) {
        ListEdPanelPrompt lepp = new ListEdPanelPrompt();

        lepp.setTarget(lc);
        edPanels = new EditorPanel[] { lepp };
      }
      return edPanels;
    }

    else if (condition instanceof NameDescriptionCondition) {
      NameDescriptionCondition ndc = (NameDescriptionCondition) condition;
      NamePanelPrompt npp = null;

      if (ndc.isNameLikePrompted()) {
        npp = new NamePanelPrompt();
        npp.setTarget(ndc);
      }

      DescriptionPanelPrompt dpp = null;

      if (ndc.isDescriptionLikePrompted()) {
        dpp = new DescriptionPanelPrompt();
        dpp.setTarget(ndc);
      }

      // The array contains only the panels that exist: name then description, just one of them, or
      // null when neither is prompted.
      if ((npp != null) || (dpp != null)) {
        if ((npp != null) && (dpp != null)) {
          edPanels = new EditorPanel[] { npp, dpp };
        }
        else if (npp != null) {
          edPanels = new EditorPanel[] { npp };
        }
        else if (dpp != null) {
          edPanels = new EditorPanel[] { dpp };
        }
      }
      return edPanels;
    }

    else if (condition instanceof CommentsCondition) {
      CommentsCondition cc = (CommentsCondition) condition;

      // Fixed three slots matching the violation, internal and external comment captions;
      // unprompted slots stay null.
      edPanels = new EditorPanel[3];

      edPanels[0] = cc.isViolCommentPrompted() ? new ViolCommPanelPrompt() : null;

      edPanels[1] = cc.isInternalCommentPrompted() ? new IntCommPanelPrompt() : null;

      edPanels[2] = cc.isExternalCommentPrompted() ? new ExtCommPanelPrompt() : null;

      for (int i = 0; i < edPanels.length; i++) {
        if (edPanels[i] != null) {
          edPanels[i].setTarget(cc);
        }
      }

      return edPanels;
    }

    else if (condition instanceof SampleIdCondition) {
      SampleIdCondition sic = (SampleIdCondition) condition;

      // Sample id checks no prompt flag, so it always yields one panel.
      SampleIdPanelPrompt sipp = new SampleIdPanelPrompt();

      sipp.setTarget(sic);
      edPanels = new EditorPanel[] { sipp };
      return edPanels;
    }

    else if (condition instanceof ChangesCondition) {
      ChangesCondition cc = (ChangesCondition) condition;
      // Filled in the same order as the five change captions, then trimmed; after the copy every
      // slot is non-null, so targets are set without a null check.
      edPanels = new EditorPanel[5];
      int noPanels = 0;

      if (cc.isNewerThanPrompt()) {
        edPanels[noPanels++] = new DateEdPanelPrompt(AgeCondition.NEWER_THAN);
      }

      if (cc.isOlderThanPrompt()) {
        edPanels[noPanels++] = new DateEdPanelPrompt(AgeCondition.OLDER_THAN);
      }

      if (cc.isPromptMadeBy()) {
        edPanels[noPanels++] = new ChangesMadeByEdPanel();
      }

      if (cc.isPromptRevComment()) {
        edPanels[noPanels++] = new ChangesRevCommentEdPanel();
      }

      if (cc.isPromptTypeOfChange()) {
        edPanels[noPanels++] = new ChangesTypeEdPanel();
      }

      EditorPanel[] realEdPanels = new EditorPanel[noPanels];
      System.arraycopy(edPanels, 0, realEdPanels, 0, noPanels);

      for (int i = 0; i < realEdPanels.length; i++)
        realEdPanels[i].setTarget(cc);

      return realEdPanels;
    }

    else if (condition instanceof FormulaCondition) {
      FormulaCondition fc = (FormulaCondition) condition;
      edPanels = new EditorPanel[1];
      edPanels[0] = fc.isPrompt() ? new FormulaEdPanelPrompt(false, false) : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(fc);
      }
      return edPanels;
    }
    else if (condition instanceof CalculatedIndexCondition) {
      CalculatedIndexCondition cic = (CalculatedIndexCondition) condition;
      edPanels = new EditorPanel[1];
      edPanels[0] = cic.isPrompt() ? new CalculatedIndexEdPanelPrompt() : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(cic);
      }
      return edPanels;
    }
    else if (condition instanceof SampleTagCondition) {
      SampleTagCondition stc = (SampleTagCondition) condition;
      edPanels = new EditorPanel[1];
      // The tag panel is created with its flag set to true and bound only when the condition is
      // prompted.
      edPanels[0] = stc.isPrompt() ? new SampleTagEdPanel(true) : null;

      if (edPanels[0] != null) {
        edPanels[0].setTarget(stc);
      }
      return edPanels;
    }
    // Conditions with no matching branch, including unmatched key subtypes, get null.
    return null;
  } // getPromptPanelsFor

  /**
   * Returns a prompting panel when the condition is prompted. Otherwise a panel is made only when
   * the division choice is 5 and no default division exists: the condition is then changed to
   * choice 2 in place, a change the caller keeps, and the panel is built with its last flag false.
   * In every other case it returns null.
   */
  private static EditorPanel getDivisionEdPanel(DivisionCondition divCond) {
    EditorPanel pnPrompt = null;

    if (divCond.isPrompt()) {
      pnPrompt = new DivisionEdPanelPrompt(false, false, true);
    }
    else {
      // Without a default division, switch the condition and show a prompt instead.
      if (divCond.getWhichDivision() == 5)
        if (Util.getDefaultDivision() == null)
        {
          divCond.setWhichDivision((short) 2);
          pnPrompt = new DivisionEdPanelPrompt(false, false, false);
        }
    } // else
    if (pnPrompt != null)
      pnPrompt.setTarget(divCond);

    return pnPrompt;
  } // getDivisionEdPanel

  /**
   * Prompt flags run parallel to the key list: flag i tells whether key i is prompted. A null
   * condition or key list gives an empty array, not null. Example: keys A, B, C with flags {false,
   * true, true} give {"B", "C"}.
   */
  private static String[] getKeyLabels(KeysCondition kc) {
    String[] keyNames = new String[(kc == null || kc.getKeys() == null ? 0 : kc.getKeys().size())];
    DataLDSDatKey daKey = null;
    int noPromptKeys = 0;

    for (int i = 0; (kc != null && kc.getKeys() != null && (i < kc.getKeys().size())); i++) {
      if (kc.getPromptValues()[i]) {
        daKey = kc.getKeys().elementAt(i);
        keyNames[noPromptKeys++] = daKey.getName();
      }
    }

    // Trims to the prompted count so no null names are returned.
    String[] promptKeyNames = new String[noPromptKeys];

    System.arraycopy(keyNames, 0, promptKeyNames, 0, noPromptKeys);

    return promptKeyNames;
  }

  /**
   * Builds one panel per prompted key, passing the key and the operator type, and binds each to
   * the shared keys condition. The filtering follows the label helper, so panel i matches caption
   * i. A null condition or key list gives an empty array.
   */
  private static EditorPanel[] getKeyPanels(KeysCondition kc, short type) {
    EditorPanel[] edPanels = new EditorPanel[(((kc == null) || (kc.getKeys() == null)) ? 0 : kc.getKeys().size())];
    DataLDSDatKey daKey = null;
    int noPrompts = 0;

    for (int i = 0; ((kc != null) && (kc.getKeys() != null) && (i < kc.getKeys().size())); i++) {
      daKey = kc.getKeys().elementAt(i);

      if (kc.getPromptValues()[i]) {
        edPanels[noPrompts] = new KeysEdPanelPrompt(daKey, type);
        edPanels[noPrompts].setTarget(kc);
        noPrompts++;
      }
    }

    // Trimmed copy, so every returned panel is non-null and already targeted.
    EditorPanel[] realEdPanels = new EditorPanel[noPrompts];

    System.arraycopy(edPanels, 0, realEdPanels, 0, noPrompts);
    return realEdPanels;
  } // getKeyPanels
} // class SearchGUIFactory
