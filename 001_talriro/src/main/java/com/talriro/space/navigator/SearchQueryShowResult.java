/*
 * Asks the result chosen in a search query result to create its comparison report, with icons and
 * labels set up for the navigator table.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataSearchQueryResult;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.ReportType;
import com.talriro.utility.Icons.Size;
import com.talriro.utility.Icons.State;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Action that calls to show the comparison report of the selected result.
 */
public final class SearchQueryShowResult extends NavigatorTableAction<DataSearchQueryResult> {

   private static final long serialVersionUID = 0L;

   /**
    * Localized once per class load; it is both the visible name and the tooltip.
    */
   private static final String LMT_SHOW_RESULT = Localizer.localize(SearchQueryShowResult.class, "label.show_result",
                                                                    "Show Comparison Report Result");

   public SearchQueryShowResult(DataSearchQueryResult aTarget) {
      // The target is stored by the base class and reached through actionTarget when the action
      // fires.
      super(LMT_SHOW_RESULT, aTarget);

      putValue(Action.NAME, LMT_SHOW_RESULT);
      putValue(Action.SHORT_DESCRIPTION, LMT_SHOW_RESULT);
      putValue(Action.SMALL_ICON, CommonLocalizedComponents.getComparisonReportIcon(Size.SMALL, State.ENABLED));
      putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getComparisonReportIcon(Size.MEDIUM, State.ENABLED));
   }

   @Override
   public int getActivationPolicy() {
      // Same fixed policy value as the other search query result action, for the
      // NavigatorTableAction base to interpret.
      return 1;
   }

   @Override
   public Icon getDisabledIcon(String iconKey) {
      if (Action.SMALL_ICON.equals(iconKey))
         return CommonLocalizedComponents.getComparisonReportIcon(Size.SMALL, State.DISABLED);
      else if(Action.LARGE_ICON_KEY.equals(iconKey))
         return CommonLocalizedComponents.getComparisonReportIcon(Size.MEDIUM, State.DISABLED);
      else
         return null;
   }

   public void actionPerformed(ActionEvent ae) {     
      // The chosen result is read at click time, so it reflects whatever was chosen on the target
      // by then; a null result means nothing is created.
      DataResult result = actionTarget.getChoosenResult();
      if(result == null) {
         return;
      }
      
      // Report creation is left entirely to the DataResult.
      result.createReport(ReportType.COMPARISION);
   }
}
