/*
 * Moves the navigator to the result chosen in a search query result. actionPerformed reads the
 * chosen result from the target given at construction, bookmarks the query result and selects the
 * chosen one in the navigator panel.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataSearchQueryResult;
import com.talriro.space.qr.data.DataResult;
import com.talriro.utility.Icons.Size;
import com.talriro.utility.Icons.State;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public final class SearchQueryGoToResult extends NavigatorTableAction<DataSearchQueryResult> {
   
   private static final long serialVersionUID = 0L;
   
   /**
    * Localized once per class load; used as the action name and the tooltip.
    */
   private static final String LMT_GOTO_RESULT =
         Localizer.localize(SearchQueryGoToResult.class, "label.go_to_result", "Go to Result");
   
   public SearchQueryGoToResult(DataSearchQueryResult aTarget) {
      // The target is handed to the base class and read back through actionTarget in
      // actionPerformed.
      super(LMT_GOTO_RESULT, aTarget);
      
      putValue(Action.NAME, LMT_GOTO_RESULT);
      putValue(Action.SHORT_DESCRIPTION, LMT_GOTO_RESULT);
      putValue(Action.SMALL_ICON, CommonLocalizedComponents.getGoToReportResultIcon(Size.SMALL, State.ENABLED));
      putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getGoToReportResultIcon(Size.MEDIUM, State.ENABLED));
   }
   
   @Override
   public int getActivationPolicy() {
      return 1;
   }
   
   public void actionPerformed(ActionEvent ae) {
      // With no chosen result the action does nothing.
      DataResult result = actionTarget.getChoosenResult();
      if(result == null) {
         return;
      }
      
      // If no navigator panel is available, neither the bookmark nor the selection happens.
      NavigatorPanel<?> np = Navigator.getNavigatorPanel();
      if(np != null) {
         // The query result is bookmarked before the chosen result is selected.
         np.setBookmark(actionTarget);
         np.select(result);
      }
   }
   
   @Override
   public Icon getDisabledIcon(String iconKey) {
      if (Action.SMALL_ICON.equals(iconKey))
         return CommonLocalizedComponents.getGoToReportResultIcon(Size.SMALL, State.DISABLED);
      else if(Action.LARGE_ICON_KEY.equals(iconKey))
         return CommonLocalizedComponents.getGoToReportResultIcon(Size.MEDIUM, State.DISABLED);
      else
         return null;
   }
}
