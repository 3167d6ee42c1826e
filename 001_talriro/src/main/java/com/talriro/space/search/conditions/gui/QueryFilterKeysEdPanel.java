/*
 * Editor panel for query filter key conditions: beginEdit loads a copy of the target condition
 * into the panel, and applyEdit writes the panel's keys and query kinds back into the target. The
 * two labels go to FilterKeysEdPanel, and the code below reads the first check box as free queries
 * and the second as channel-based queries.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.QueryFilterKeysCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

/**
 * Filter keys editor of query and report definition searches. For a query search two check
 * boxes choose free queries and channel-based queries, in that order; a report definition
 * search has no such choice.
 */
public class QueryFilterKeysEdPanel extends FilterKeysEdPanel {

    private static final long serialVersionUID = 0L;

    private boolean querySearch;

    /**
     * @param isQuerySearch true for a query search, false for a report definition search
     */
    public QueryFilterKeysEdPanel(boolean isQuerySearch) {

        super(Localizer.localize(QueryFilterKeysEdPanel.class, "label.free_queries", "Free queries"),
              Localizer.localize(QueryFilterKeysEdPanel.class, "label.channel_queries", "Channel-based queries"));
        querySearch = isQuerySearch;
        // The check box panel is hidden for a report definition search, though
        // setQueryFilterKeysCond still sets the boxes.
        pnSearchFor.setVisible(isQuerySearch);
    }

    public void setQueryFilterKeysCond(QueryFilterKeysCondition qfkc) {

        this.setEntries(qfkc);
        this.ckb1.setSelected(qfkc.isFreeQuerySearch());
        this.ckb2.setSelected(qfkc.isChannelQuerySearch());
    }

    /**
     * The query kinds are stored only for a query search.
     */
    public void applyQueryFilterKeysCond(QueryFilterKeysCondition qfkc) {

        this.setKeys(qfkc);
        // Outside a query search the condition's query-kind flags are left as they were.
        if (querySearch) {
            qfkc.setFreeQuerySearch(ckb1.isSelected());
            qfkc.setChannelQuerySearch(ckb2.isSelected());
        }
    }

    public void beginEdit() {

        QueryFilterKeysCondition origQFKC = (QueryFilterKeysCondition)this.getTarget();
        // The panel is filled from a clone, so the target stays unchanged until applyEdit; the
        // target must be a QueryFilterKeysCondition or the cast throws ClassCastException.
        this.setQueryFilterKeysCond((QueryFilterKeysCondition)origQFKC.clone());
    }

    public void applyEdit() {

        QueryFilterKeysCondition origQFKC = (QueryFilterKeysCondition)this.getTarget();
        this.applyQueryFilterKeysCond(origQFKC);
    }

   /**
    * The operators of query keys.
    */
   public CamVector<KeysCondition.Op> getOperators() {
	   return KeysCondition.Op.getAllOperators(KeysCondition.QUERY_OPERATOR);
   }
}
