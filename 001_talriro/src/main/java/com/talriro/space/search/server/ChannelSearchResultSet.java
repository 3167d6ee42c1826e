/*
 * Builds the WHERE-clause text of an SQL search over channel definitions and their key
 * combinations (rows with CKC_ID > 0) for one LDS id. appendChannelSQL looks up each optional
 * condition in the inherited searchConditions map by the condition's class name and calls the
 * matching helper for each one present. Every helper appends a fragment that starts with "and", so
 * each depends on the LDS equality being written first. The channelSearch and ckcSearch flags, set
 * through their setters before appendChannelSQL runs, decide whether plain channels, key
 * combinations or both can match.
 */
package com.talriro.space.search.server;

import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.DeletedCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.KeysCondition.Op;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;

public abstract class ChannelSearchResultSet extends SearchResultSet {
    
    /**
     * Both flags start true, which means neither channel-only nor CKC-only, so no CKC_ID
     * restriction is added unless a setter changes them.
     */
    protected boolean channelSearch = true;
    protected boolean ckcSearch = true;

    /**
     * Appends the whole filter to script in a fixed order: LDS id, channel/CKC scope, then each
     * condition found in searchConditions, then the deleted-state filter; a condition absent from
     * the map adds nothing.
     */
    protected void appendChannelSQL(StringBuffer script) {
        OwnerCondition ownerCond =
                (OwnerCondition)searchConditions.get(OwnerCondition.class.getName());
        DivisionCondition divCond =
                (DivisionCondition)searchConditions.get(DivisionCondition.class.getName());
        FolderCondition folderCond =
                (FolderCondition)searchConditions.get(FolderCondition.class.getName());
        ParameterNameCondition paramCond =
                (ParameterNameCondition)searchConditions.get(ParameterNameCondition.class.getName());
        NameDescriptionCondition nameCond =
                (NameDescriptionCondition)searchConditions.get(NameDescriptionCondition.class.getName());
        ChannelFilterKeysCondition keysCond =
                (ChannelFilterKeysCondition)searchConditions.get(ChannelFilterKeysCondition.class.getName());
        DeletedCondition deletedCond =
                (DeletedCondition)searchConditions.get(DeletedCondition.class.getName());

        StringBuffer whereClause = new StringBuffer();
        
        // This is the only fragment without a leading "and", so it must stay first for the later
        // fragments to form valid SQL.
        whereClause.append(" T_CHANNEL_DEF.LDS_ID = ").append(searchSet.getLdsId());
        
        // Example: setChannelSearch(false) with ckcSearch still true makes isCkcOnlySearch true,
        // so the else branch adds "TS.CKC_ID > 0"; with both flags true or both false neither
        // branch adds anything.
        if (isChannelOnlySearch()) {
            whereClause.append(" and TS.CKC_ID = 0");
        }
        else if (isCkcOnlySearch()) {
            whereClause.append(" and TS.CKC_ID > 0");
        }

        if (ownerCond != null) {
            appendOwnerCondSQLScript(whereClause, ownerCond);
        }

        if (divCond != null) {
            appendDivisionCondSQLScript(whereClause, divCond);
        }

        if (folderCond != null) {
            appendFolderCondSQLScript(whereClause, folderCond, "T_CHANNEL_DEF.FOLDER_ID");
        }

        if (paramCond != null) {
            appendParamCondSQLScript(whereClause, paramCond, "T_CHANNEL_DEF.PARAMETER_NAME");
        }

        if (nameCond != null) {
            appendNameDescriptionCondSQLScript(whereClause, nameCond);
        }

        // Both helpers read the same parallel arrays, and each one skips the operators it does not
        // handle, so inclusion and exclusion keys can be mixed in one condition.
        if (keysCond != null) {
            appendChannelKeysCondSQLScript(whereClause, keysCond);
            appendChannelExcludeKeysCondSQLScript(whereClause, keysCond);
        }
        
        // An explicit DeletedCondition replaces the default filter, so it can show deleted items
        // even when isViewDeleted() is false.
        if (deletedCond != null) {
            appendDeletedCondSQLScript(whereClause, deletedCond);
        }
        else { // default behaviour: do not show deleted items
            if (!isViewDeleted()) {
                whereClause.append(" AND ts.deleted = 'N'");
            }
        }
        
        script.append(whereClause);
    }

    /**
     * Restricts the result to rows flagged deleted, then narrows them further with a date test on
     * TS.DEL_DATE built from the condition.
     */
    private static void appendDeletedCondSQLScript(StringBuffer whereClause,
                                                   DeletedCondition cond) {
        whereClause.append(" and (TS.DELETED = 'Y'");
        
        // When the older-than type is LONGER_THAN_PROTECTION, the caller's condition is overwritten with {0, delete
        // protection period, 0} before the date SQL is built, so the change stays on the condition
        // object after this call.
        if (cond.isOlderThan() && 
            cond.getLongerThanType() == DeletedCondition.LONGER_THAN_PROTECTION) {
            // in this case delete protection period should be used in searching
            cond.setOlderAge(new short[] {
                0, SpaceSearchServer.getEnv().getDeleteProtectionPeriod(), 0});
        }
        
        appendDateCondSQLScript(whereClause, cond, "TS.DEL_DATE");
        // Closes the parenthesis opened with the DELETED test so that the deleted flag and the
        // date SQL form a single group.
        whereClause.append(")");
    }
    
    /**
     * Writes one parenthesised group holding a channel branch, a CKC branch or both joined by
     * "or", chosen by the two search flags; plain channels are matched on CH_NAME/CH_DESCR and key
     * combinations on their own name and description.
     */
    protected void appendNameDescriptionCondSQLScript(StringBuffer script,
                                                      NameDescriptionCondition cond) {
        script.append(" and (");
        
        if (channelSearch) {
            script.append("(TS.CKC_ID = 0");
            if (cond.isNameLike()) {
                String nameText = cond.getNameLikeText();
                script.append(" and CH_NAME like ").append(setOracleWildcards(nameText, false));
            }
               
            if (cond.isDescriptionLike()) {
                String descriptionText = cond.getDescriptionLikeText();
                script.append(" and CH_DESCR like ").append(setOracleWildcards(descriptionText, false));
            }
            script.append(")");
            
            // The "or" is written only when the CKC branch follows, so a channel-only search
            // leaves no dangling operator.
            if (ckcSearch) script.append(" or ");
        }
        
        if (ckcSearch) {
            script.append("(TS.CKC_ID > 0");
            if (cond.isNameLike()) {
                String nameText = cond.getNameLikeText();
                // Key-combination names are stored in T_KEY_COMBINATIONS, so the match goes
                // through a correlated exists on both CH_ID and CKC_ID rather than a column of TS.
                script.append(" and exists (select TK.CH_ID from T_KEY_COMBINATIONS TK where");
                script.append(" TS.CH_ID = TK.CH_ID and TS.CKC_ID = TK.CKC_ID and CKC_NAME like ");
                script.append(setOracleWildcards(nameText, false));
                script.append(")");
            }
               
            if (cond.isDescriptionLike()) {
                String descriptionText = cond.getDescriptionLikeText();
                script.append(" and exists (select TK.CH_ID from T_KEY_COMBINATIONS TK where");
                script.append(" TS.CH_ID = TK.CH_ID and TS.CKC_ID = TK.CKC_ID and CKC_DESCRIPTION like ");
                script.append(setOracleWildcards(descriptionText, false));
                script.append(")");
            }
            script.append(")");
        }
        
        script.append(")");
    }

	/**
	 * Indexes ids, ops and values in parallel, so ops and values must be at least as long as ids.
	 * Each handled key appends its own "and" term, so all key terms must hold together.
	 */
	protected static void appendChannelKeysCondSQLScript(StringBuffer script,
                                                         ChannelFilterKeysCondition cond) {
		int[] ids = cond.getKeyIds();
		Op[] ops = cond.getOperators();
		String[] values = cond.getValues();
		for (int i = 0; i < ids.length; i++) {
            // Only these seven operators are handled here; EXCLUDES, IS_USED_TO_EXCL and
            // DOES_NOT_EXCLUDE are left to appendChannelExcludeKeysCondSQLScript.
            if (ops[i].equals(Op.IS) || ops[i].equals(Op.IS_NOT)
                || ops[i].equals(Op.IS_NOT_USED) || ops[i].equals(Op.IS_FIXED_FILTER)
                || ops[i].equals(Op.IS_FILTER) || ops[i].equals(Op.IS_CKC_KEY)
                || ops[i].equals(Op.IS_NOT_CKC_KEY)) {
                // Unary operators carry no value, so values[i] is read only in the binary branch
                // below.
                if (ops[i].isUnary()) {
                    if (ops[i].equals(Op.IS_NOT_USED)) { // "is not used"
                        script.append(" and not");
                        script.append(" exists (select TK.CH_ID from T_CHANNEL_EXKEYS TK where TS.CH_ID = TK.CH_ID and");
                        script.append(" EXKEY_ID = ").append(ids[i]).append(')');
                    }
                    else if(ops[i].equals(Op.IS_FIXED_FILTER)) { // "is fixed filter"
                        script.append(" and");
                        script.append(" exists (select TK.CH_ID from T_CHANNEL_EXKEYS TK where TS.CH_ID = TK.CH_ID and");
                        script.append(" EXKEY_ID = ").append(ids[i]);
                        // The code treats an EXKEY_FILTER of '*' as a CKC key and any other filter
                        // as fixed, so this branch and IS_CKC_KEY test opposite sides of the same
                        // column.
                        script.append(" and EXKEY_FILTER <> '*')");
                    }
                    else if(ops[i].equals(Op.IS_FILTER)) { // "is filter"
                        script.append(" and");
                        script.append(" exists (select TK.CH_ID from T_CHANNEL_EXKEYS TK where TS.CH_ID = TK.CH_ID and");
                        script.append(" EXKEY_ID = ").append(ids[i]).append(')');
                    }
                    else if(ops[i].equals(Op.IS_CKC_KEY)) { // "is CKC key"
                        script.append(" and");
                        script.append(" exists (select TK.CH_ID from T_CHANNEL_EXKEYS TK where TS.CH_ID = TK.CH_ID and");
                        script.append(" EXKEY_ID = ").append(ids[i]);
                        script.append(" and EXKEY_FILTER = '*')");
                    }
                    else if(ops[i].equals(Op.IS_NOT_CKC_KEY)) { // "is not CKC key"
                        // Matches a channel that either lacks the key entirely or has it with a
                        // filter other than '*', which is the complement of IS_CKC_KEY.
                        script.append(" and (not");
                        script.append(" exists (select TK.CH_ID from T_CHANNEL_EXKEYS TK where TS.CH_ID = TK.CH_ID and");
                        script.append(" EXKEY_ID = ").append(ids[i]).append(") or");
                        script.append(" exists (select TK.CH_ID from T_CHANNEL_EXKEYS TK where TS.CH_ID = TK.CH_ID and");
                        script.append(" EXKEY_ID = ").append(ids[i]);
                        script.append(" and EXKEY_FILTER <> '*'))");
                    }
                }
                else {
                    // Binary operators match if the channel's own key filter satisfies the test,
                    // or if the key combination's value in T_CKC_KEYS does; the outer parenthesis
                    // keeps this "or" from leaking into the other "and" terms.
                    script.append(" and (");
                    script.append("exists (select TK.CH_ID from T_CHANNEL_EXKEYS TK where TS.CH_ID = TK.CH_ID and");
                    script.append(" EXKEY_ID = ").append(ids[i]);
                    if (ops[i].equals(Op.IS)) {
                        script.append(" and (");
                        script.append(buildLikeCondition("EXKEY_FILTER", values[i]));
                        script.append(')');
                    }
                    else if (ops[i].equals(Op.IS_NOT)) {
                        script.append(" and not (");
                        script.append(buildLikeCondition("EXKEY_FILTER", values[i]));
                        script.append(')');
                    }
                    script.append(')');

                    // This subquery ties on both CH_ID and CKC_ID, so it can only match rows that
                    // belong to a key combination.
                    script.append(" or exists (select T_CKC_KEYS.CH_ID from T_CKC_KEYS where");
                    script.append(" TS.CH_ID = T_CKC_KEYS.CH_ID and TS.CKC_ID = T_CKC_KEYS.CKC_ID and");
                    script.append(" EXKEY_ID = ").append(ids[i]);
                    if (ops[i].equals(Op.IS)) {
                        script.append(" and (");
                        script.append(buildLikeCondition("EXKEY_VALUE", values[i]));
                        script.append(')');
                    }
                    else if (ops[i].equals(Op.IS_NOT)) {
                        script.append(" and not (");
                        script.append(buildLikeCondition("EXKEY_VALUE", values[i]));
                        script.append(')');
                    }
                    script.append(')');
                    
                    // For IS_NOT, a channel without any entry for the key also counts as a match,
                    // because it cannot hold the excluded value.
                    if (ops[i].equals(Op.IS_NOT)) { 
                        script.append(" or not exists (select TK.CH_ID from T_CHANNEL_EXKEYS TK where TS.CH_ID = TK.CH_ID and");
                        script.append(" EXKEY_ID = ").append(ids[i]);
                        script.append(')');
                    }
                    
                    script.append(')');
                }
            }
        }
	}

    /**
     * Handles only the exclusion operators, which work on T_CH_EXCL_KEYVAL; each handled key adds
     * one more "and" term.
     */
    protected static void appendChannelExcludeKeysCondSQLScript(StringBuffer script,
                                                                ChannelFilterKeysCondition cond) {
        int[] ids = cond.getKeyIds();
        Op[] ops = cond.getOperators();
        String[] values = cond.getValues();
        for (int i = 0; i < ids.length; i++) {
            if (ops[i].equals(Op.EXCLUDES) || ops[i].equals(Op.IS_USED_TO_EXCL)
                || ops[i].equals(Op.DOES_NOT_EXCLUDE)) {
                // IS_USED_TO_EXCL needs only some exclusion row for the key, while EXCLUDES also
                // requires EXCLUDE_VALUE to match values[i].
                if (ops[i].equals(Op.EXCLUDES) || ops[i].equals(Op.IS_USED_TO_EXCL)) {
                    script.append(" and exists (select TEK.CH_ID from T_CH_EXCL_KEYVAL TEK where TEK.CH_ID = TS.CH_ID");
                    script.append(" and EXKEY_ID = ").append(ids[i]);
                    if (ops[i].equals(Op.EXCLUDES)) {
                        script.append(" and (").append(buildLikeCondition("EXCLUDE_VALUE", values[i])).append(")");
                    }
                    script.append(")");
                }
                else if (ops[i].equals(Op.DOES_NOT_EXCLUDE)) {
                    script.append(" and (");
                    
                    // values[i] can hold several values; each one becomes its own not-exists term,
                    // and the terms are joined with "or", so a channel passes if at least one of
                    // the listed values is not among its exclusions for that key.
                    String[] excl_values = getSeparateStringValues(values[i]);
                    for (int k=0; k<excl_values.length; k++) {
                        script.append("not exists (select TEK.CH_ID from T_CH_EXCL_KEYVAL TEK where TEK.CH_ID = TS.CH_ID");
                        script.append(" and EXKEY_ID = ").append(ids[i]);
                        script.append(" and EXCLUDE_VALUE");
                        // A value with wildcards is compared with "like" after conversion to
                        // Oracle wildcards; otherwise it is quoted and compared with "=".
                        if (hasWildcards(excl_values[k])) {
                            script.append(" like ").append(setOracleWildcards(excl_values[k], false));
                        }
                        else {
                            script.append(" = ").append(setOracleStringQuoted(excl_values[k]));
                        }
                        script.append(")");
                        
                        // Writes "or" between terms but not after the last one; for two values the
                        // result is "(not exists (...) or not exists (...))".
                        if (k < excl_values.length-1) { 
                            script.append(" or ");
                        }
                    }
                    script.append(")");
                }
            }
		}
    }

    /**
     * True only when channelSearch is true and ckcSearch is false; both true or both false gives
     * false here and in isCkcOnlySearch.
     */
    public boolean isChannelOnlySearch() {
        return channelSearch && !ckcSearch;
    }

    public boolean isCkcOnlySearch() {
        return ckcSearch && !channelSearch;
    }

    /**
     * The flag is read while the SQL is built, so it must be set before appendChannelSQL to take
     * effect.
     */
    public void setChannelSearch(boolean theChannelSearch) {
        channelSearch = theChannelSearch;
    }

    public void setCkcSearch(boolean theCkcSearch) {
        ckcSearch = theCkcSearch;
    }

}
