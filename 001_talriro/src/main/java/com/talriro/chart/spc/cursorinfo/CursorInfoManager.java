/*
 * Builds and migrates the ordered list of cursor-info groups that an SPC chart setup stores, where
 * each group holds the items shown for the data point under the cursor. initCursorInfoForSpace5
 * builds the full default list. convertCursorInfoToSpace5 turns the old flat descriptor vector
 * into groups and items, then calls addCursorInfoForSpace5, which ends with
 * addNormalizationGroups. addCursorInfoForSpace6, addCursorInfoForSpace7 and
 * changeCursorInfoForSpace7 patch an existing list in place. All methods are static and share no
 * state except the logger; they work by looking groups up with getFixedGroup or getFixedGroupIndex
 * and inserting groups or items next to existing ones.
 */
package com.talriro.chart.spc.cursorinfo;

import com.talriro.chart.spc.CursorInfoNodeDescr;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.CkcDpKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.GroupKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class contains only static methods to create and modify cursor infos for spc charts
 * created by the different spc spaces.
 * @see CursorInfoItem
 *
 */
public class CursorInfoManager
{
    /** log4j logger */
    private static Logger log4j = Logger.getLogger( CursorInfoManager.class );
    
    /**
     * This static method will be used for conversion from space version &lt; s5
     * to s5. It converts old stored cursor info to a new version and throws 
     * away some stuff.
     * In particular it will add a new fixed group "QCC Parameters" and
     * some cursor info items. It will also handle old LDS keys.
     * 
     * @param oldEntries the OLD cursor info from SpcChartSetup
     * @param setup the spc setup
     * @return new cursor infos
     */
    public static List<CursorInfoGroup> convertCursorInfoToSpace5( CamVector<CursorInfoNodeDescr> oldEntries, SpcChartSetup setup )
    {
        // A null descriptor vector yields null rather than an empty list, so callers must check
        // for null before storing the result.
        if ( oldEntries == null )
        {
            return null;
        }
        // Only groups enter this list directly; items, key sets and separators reach the result
        // only through the group that was current when they were read.
        List<CursorInfoGroup> newEntries = new ArrayList<CursorInfoGroup>();
        // Reused across iterations; each pass overwrites it with the descriptor at the current
        // position.
        CursorInfoNodeDescr cind = null;
        boolean mpcVis = false;
        // group and items
        // use the latest created entries..
        CursorInfoGroup ciGroup = null;
        // Holds the item built in the current pass so the shared attach step at the end of each
        // case can add it to the current group.
        CursorInfoItem ciItem = null;
        // Order matters: the old format is flat, and each item descriptor belongs to the nearest
        // group descriptor before it, so the vector must be walked front to back.
        for ( int i = 0; i < oldEntries.size(); i++ )
        {
            cind = oldEntries.elementAt( i );
            // The MPC flag is taken from every descriptor, whatever its kind, and passed to the
            // group, item or separator built from it.
            mpcVis = cind.isMPCAlways();
            // The selection code picks the kind of entry: 0 is a single item, 1 and 10 start a new
            // group, 2 is a separator, and any other value aborts the whole conversion with an
            // exception.
            switch ( cind.getSelection() )
            {
            case 0:
            {
                // the reference is either a key name or an old numeric key
                ISpcK spcK = null;
                // The reference type decides how the key is resolved; a reference that is neither
                // a String nor an Integer leaves spcK null and the entry is skipped below.
                Object ref = cind.getReference();
                if ( ref instanceof String )
                {
                    String keyName = ( String ) ref;
                    // A String reference is resolved by name through the setup, so the result
                    // depends on which keys the setup currently knows.
                    spcK = setup.getSpcK( keyName );
                }
                else if ( ref instanceof Integer )
                {
                    Integer oldRefKey = ( Integer ) ref;
                    // An Integer reference is an old numeric key and goes through KeyTranslator
                    // instead of the setup.
                    spcK = KeyTranslator.getKeyFor( oldRefKey );
                }
                // An unresolved reference produces no item at all; the break leaves before the
                // attach step, so the previous ciItem is not added a second time. The debug lines
                // list the setup's current exkey and dakey names for comparison.
                if ( spcK == null )
                {
                    log4j.debug( ref + " corresponds to ISpcK = " + spcK ); //$NON-NLS-1$
                    log4j.debug( "Actual LDS Exkeys: " + Arrays.asList( setup.getExkeyNames() ) ); //$NON-NLS-1$
                    log4j.debug( "Actual LDS Dakeys: " + Arrays.asList( setup.getDakeyNames() ) ); //$NON-NLS-1$
                    break;
                }
                // The old always flag becomes the item's shown flag, while the MPC flag was read
                // separately above.
                boolean shown = cind.isAlways();
                KeyKey kk = null;
                // Only KeyKey references can become key sets or LDS key items; any other ISpcK
                // falls through to a plain fixed item.
                if ( spcK instanceof KeyKey )
                {
                    kk = ( KeyKey ) spcK;
                }
                // These are identity comparisons against the KeyKey constants, so only the exact
                // shared instances match.
                if ( kk == KeyKey.ALL_FIX_EXKEYS )
                {
                    // Converted key sets are marked not to expand in the setup, whereas the
                    // defaults built by initCursorInfoForSpace5 expand the exkey and dakey sets.
                    ciItem = new CursorInfoKeySet( CursorInfoKeySet.FIX_EXKEYS, kk, setup, mpcVis, shown );
                    ( ( CursorInfoKeySet ) ciItem ).setExpandInSetup( false );
                }
                else if ( kk == KeyKey.ALL_EXKEYS )
                {
                    ciItem = new CursorInfoKeySet( CursorInfoKeySet.EXKEYS, kk, setup, mpcVis, shown );
                    ( ( CursorInfoKeySet ) ciItem ).setExpandInSetup( false );
                }
                else if ( kk == KeyKey.ALL_DAKEYS )
                {
                    ciItem = new CursorInfoKeySet( CursorInfoKeySet.DAKEYS, kk, setup, mpcVis, shown );
                    ( ( CursorInfoKeySet ) ciItem ).setExpandInSetup( false );
                }
                else if ( kk != null && ( kk.isKeyForExkeyName() || kk.isKeyForExkeyValue() ) )
                {
                    // Both the name and the value variant of an exkey map onto the same entry of
                    // getExkeyVals, chosen by the key's index; for example, a name key and a value
                    // key that both report index 2 become the same LDS key item.
                    ciItem = new CursorInfoLdsKey( CursorInfoLdsKey.EXKEY, KeyKey.getExkeyVals()[kk.getIndexForKey()], setup, mpcVis, shown );
                }
                else if ( kk != null && ( kk.isKeyForDakeyName() || kk.isKeyForDakeyValue() ) )
                {
                    // Same mapping as for exkeys, but indexing the dakey value array and tagged as
                    // DAKEY.
                    ciItem = new CursorInfoLdsKey( CursorInfoLdsKey.DAKEY, KeyKey.getDakeyVals()[kk.getIndexForKey()], setup, mpcVis, shown );
                }
                else
                {
                    // Any resolved key that is not one of the special KeyKey cases becomes a plain
                    // fixed item with the descriptor's flags.
                    ciItem = new CursorInfoFixedItem( spcK, setup, mpcVis, shown );
                }
                // Items read before the first group descriptor have no group to join and are
                // dropped.
                if ( ciGroup != null )
                {
                    ciGroup.addItem( ciItem );
                }
            }
                break;
            // Selections 1 and 10 both start a new group; they differ only in the shownIfNull
            // setting applied to fixed groups below.
            case 1:
            case 10:
                int enabledInCharts = 0;
                // The old chart-combination bits are translated one by one into the new
                // CursorInfoGroup bits; for example, an old value with only the MEAN and RAW bits
                // set yields CursorInfoGroup.MEAN | CursorInfoGroup.RAW, and bits not listed here
                // are dropped.
                int chartComb = cind.getChartComb();

                /* Korrektur fuer Space 5 */
                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.MEAN ) > 0 ? CursorInfoGroup.MEAN : 0;
                // Each line tests one old flag and ORs in the matching new flag, so the order of
                // these lines does not change the result.
                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.SIGMA ) > 0 ? CursorInfoGroup.SIGMA : 0;
                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.RANGE ) > 0 ? CursorInfoGroup.RANGE : 0;
                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.RAW ) > 0 ? CursorInfoGroup.RAW : 0;
                // The old EWMA mean flag maps to the new EWMA_M constant, whose name differs from
                // the old one.
                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.EWMA_MEAN ) > 0 ? CursorInfoGroup.EWMA_M : 0;

                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.EWMA_S ) > 0 ? CursorInfoGroup.EWMA_S : 0;
                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.EWMA_R ) > 0 ? CursorInfoGroup.EWMA_R : 0;
                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.MA ) > 0 ? CursorInfoGroup.MA : 0;
                enabledInCharts |= ( chartComb & CursorInfoNodeDescr.MS ) > 0 ? CursorInfoGroup.MS : 0;

                /**
                 * a String reference denotes a custom group
                 */
                if ( cind.getReference() instanceof String )
                {
                    // A custom group keeps its name and takes the MPC flag and chart mask, but
                    // needs no setup or key.
                    String name = ( String ) cind.getReference();
                    ciGroup = new CursorInfoCustomGroup( name, mpcVis, enabledInCharts );
                }
                else
                // an Integer reference denotes a fixed group
                {
                    ISpcK spcK = null;
                    // Any non-String group reference must be an Integer here; it is translated
                    // from the old numeric key like an item reference.
                    Integer oldRefKey = ( Integer ) cind.getReference();
                    spcK = KeyTranslator.getKeyFor( oldRefKey );
                    // add group fixed group
                    if ( cind.getSelection() == 10 )
                    {
                        // Selection 10 builds the same fixed group as selection 1 but with
                        // shownIfNull switched off.
                        ciGroup = new CursorInfoFixedGroup( spcK, setup, mpcVis, enabledInCharts );
                        ( ( CursorInfoFixedGroup ) ciGroup ).setShownIfNull( false );
                    }
                    else
                    {
                        ciGroup = new CursorInfoFixedGroup( spcK, setup, mpcVis, enabledInCharts );
                    }
                }
                // The new group becomes current, so every following item and separator descriptor
                // is attached to it until the next group descriptor.
                newEntries.add( ciGroup );
                break;
            // Separators attach to the current group like items, using the descriptor's MPC and
            // always flags.
            case 2:
                /*
                 * if old order is used in setup then we have to create a
                 * separator between fixed and grouped node
                 */
                ciItem = new CursorInfoSeparator( mpcVis, cind.isAlways() );
                // As with items, a separator read before any group descriptor is dropped.
                if ( ciGroup != null )
                {
                    ciGroup.addItem( ciItem );
                }
                break;
            default:
                // An unknown selection stops the conversion; groups built so far are discarded and
                // oldEntries is left unchanged.
                throw new IllegalStateException( "illegal CursorInfoNodeDescr.selection: " + cind.getSelection() ); //$NON-NLS-1$
            }
        }
        // The Space 5 additions run only after the whole old list has been converted, because they
        // search the converted groups to decide what is missing and where to insert.
        addCursorInfoForSpace5( newEntries, setup );
        // The caller's vector is emptied after a successful conversion, so the old descriptors are
        // no longer available from it.
        oldEntries.clear();
        return newEntries;
    }
    
    /**
     * Adds missing group and Items to cursor info for space 5.
     * @param entries the entries from setup which were converted
     * from OLD to NEW.
     * @param setup the current spc setup
     * @see SpcChartSetup#setCursorInfoList(List)
     */
    private static void addCursorInfoForSpace5( List<CursorInfoGroup> entries, SpcChartSetup setup )
    {
        // These two variables are reused for every group and item created below; each new object
        // is added before the variable is overwritten.
        CursorInfoFixedGroup groupToAdd = null;
        CursorInfoFixedItem itemToAdd = null;
        // Each missing group is checked by key, so a converted list that already has the EWMA
        // sigma group keeps its own version.
        int idxToAdd = getFixedGroupIndex( entries, GroupKey.GROUP_EWMA_S );
        if ( idxToAdd == -1 )
        {
            // group not found => add it
            groupToAdd = new CursorInfoFixedGroup( GroupKey.GROUP_EWMA_S, setup, true, CursorInfoGroup.EWMA_S );
            // The value item is always visible in MPC, while the three limit items are not; all
            // four are shown.
            itemToAdd = new CursorInfoFixedItem( MovingKey.EWMA_S, setup, true, true );
            groupToAdd.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( MovingCLKey.EWMA_SIGMA_UPPER, setup, false, true );
            groupToAdd.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( MovingCLKey.EWMA_SIGMA_CENTER, setup, false, true );
            groupToAdd.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( MovingCLKey.EWMA_SIGMA_LOWER, setup, false, true );
            groupToAdd.addItem( itemToAdd );
            // special process to add Group s next to group m
            int idxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_EWMA_M );
            // Inserting after the EWMA mean group keeps the EWMA groups together; without that
            // group the new one is appended at the end.
            if ( idxToSearch > -1 )
            {
                entries.add( idxToSearch + 1, groupToAdd );
            }
            else
            {
                entries.add( groupToAdd );
            }
        }
        // This search runs after the EWMA sigma group may have been inserted, so the EWMA range
        // group lands after it and the order becomes mean, sigma, range.
        idxToAdd = getFixedGroupIndex( entries, GroupKey.GROUP_EWMA_R );
        if ( idxToAdd == -1 )
        {
            // group not found => add it
            groupToAdd = new CursorInfoFixedGroup( GroupKey.GROUP_EWMA_R, setup, true, CursorInfoGroup.EWMA_R );
            itemToAdd = new CursorInfoFixedItem( MovingKey.EWMA_R, setup, true, true );
            groupToAdd.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( MovingCLKey.EWMA_RANGE_UPPER, setup, false, true );
            groupToAdd.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( MovingCLKey.EWMA_RANGE_CENTER, setup, false, true );
            groupToAdd.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( MovingCLKey.EWMA_RANGE_LOWER, setup, false, true );
            groupToAdd.addItem( itemToAdd );
            // special process to add Group r next to group s
            int idxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_EWMA_S );
            if ( idxToSearch > -1 )
            {
                entries.add( idxToSearch + 1, groupToAdd );
            }
            else
            {
                entries.add( groupToAdd );
            }
        }
        // The QCC group is inserted at index 0 and shifts every later group, which is harmless
        // because every following step searches again instead of reusing stored indices.
        idxToAdd = getFixedGroupIndex( entries, GroupKey.GROUP_QCC );
        if ( idxToAdd == -1 )
        {
            // group not found => add it
            groupToAdd = new CursorInfoFixedGroup( GroupKey.GROUP_QCC, setup, false, CursorInfoGroup.ALWAYS );
            // The QCC group is created without items and, like the groups for selection 10, with
            // shownIfNull switched off.
            groupToAdd.setShownIfNull( false );
            // special process to add at first position
            entries.add( 0, groupToAdd );
        }
        // The raw limit items are inserted only when both the raw group and its raw value item
        // exist.
        int idxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_RAW );
        if ( idxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( idxToSearch );
            // The pre-increment on each insert places the limits right after the raw value item in
            // the order upper, center, lower; for example, a raw value at index 0 yields upper at
            // 1, center at 2 and lower at 3.
            idxToSearch = groupToSearch.getFixedItemIndex( RawKey.RAWV );
            if ( idxToSearch > -1 )
            {
                itemToAdd = new CursorInfoFixedItem( RawCLKey.RAW_UPPER, setup, false, true );
                groupToSearch.addItem( ++idxToSearch, itemToAdd );
                itemToAdd = new CursorInfoFixedItem( RawCLKey.RAW_CENTER, setup, false, true );
                groupToSearch.addItem( ++idxToSearch, itemToAdd );
                itemToAdd = new CursorInfoFixedItem( RawCLKey.RAW_LOWER, setup, false, true );
                groupToSearch.addItem( ++idxToSearch, itemToAdd );
            }
        }
        // find group flags, alarm, comments
        idxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_FLAG_ALARM_COMMENTS );
        // These violation, cluster-analysis and comment items are appended to the end of the flag,
        // alarm and comments group without checking whether they are already there.
        if ( idxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( idxToSearch );
            itemToAdd = new CursorInfoFixedItem( DpKey.ADDITIONAL_VIOL_IDS, setup, false, true );
            groupToSearch.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( DpKey.ADDITIONAL_VIOL_TEXTS, setup, false, true );
            groupToSearch.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( CkcDpKey.CKC_VIOL_IDS, setup, false, true );
            groupToSearch.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( CkcDpKey.CKC_VIOL_TEXTS, setup, false, true );
            groupToSearch.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( CkcDpKey.CKC_COMMENT_VIOL, setup, false, true );
            groupToSearch.addItem( itemToAdd );
            itemToAdd = new CursorInfoFixedItem( CkcDpKey.CKC_CA_SELECTED, setup, false, true );
            groupToSearch.addItem( itemToAdd );
        }
        /**
         * Adds the calculated mean limits right after the corresponding mean limits,
         * taking over their visibilities
         */
        int grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_MEAN );
        // Each calculated limit copies both visibility flags from its matching limit and is
        // inserted directly behind it; a missing limit means its calculated counterpart is not
        // added.
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            // The index is looked up again for each limit, so earlier insertions that shift
            // positions do not affect where the next item goes.
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.MEAN_LOWER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_MEAN_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                // Only the item after the found limit moves; because the next lookup searches by
                // key, the center and upper limits are still found at their shifted positions.
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.MEAN_UPPER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_MEAN_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.MEAN_CENTER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_MEAN_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }
        /**
         * Adds the calculated sigma limits right after the corresponding sigma limits,
         * taking over their visibilities
         */
        grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_SIGMA );
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.SIGMA_LOWER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_SIGMA_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.SIGMA_UPPER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_SIGMA_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.SIGMA_CENTER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_SIGMA_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }
        /**
         * Adds the calculated range limits right after the corresponding range limits,
         * taking over their visibilities
         */
        grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_RANGE );
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            // Unlike the blocks above, the range and raw blocks read the matching item through a
            // conditional expression before the test; the resulting item and position are the
            // same.
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.RANGE_LOWER );
            CursorInfoItem itemToSearch = itemIdxToSearch > -1 ? groupToSearch.getItem( itemIdxToSearch ) : null;
            if ( itemIdxToSearch > -1 )
            {
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_RANGE_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.RANGE_UPPER );
            itemToSearch = itemIdxToSearch > -1 ? groupToSearch.getItem( itemIdxToSearch ) : null;
            if ( itemIdxToSearch > -1 )
            {
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_RANGE_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( StatisticCLKey.RANGE_CENTER );
            itemToSearch = itemIdxToSearch > -1 ? groupToSearch.getItem( itemIdxToSearch ) : null;
            if ( itemIdxToSearch > -1 )
            {
                itemToAdd = new CursorInfoFixedItem( StatisticCLKey.CALC_RANGE_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }
        /**
         * Adds the calculated raw limits right after the corresponding raw limits,
         * taking over their visibilities
         */
        grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_RAW );
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            // Worked case after the raw limits were added above: raw value, upper, center, lower
            // at 0 to 3; the calculated lower goes to 4, the calculated upper to 2, then center is
            // found at 3 and its calculated item goes to 4, giving value, upper, calc upper,
            // center, calc center, lower, calc lower.
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( RawCLKey.RAW_LOWER );
            CursorInfoItem itemToSearch = itemIdxToSearch > -1 ? groupToSearch.getItem( itemIdxToSearch ) : null;
            if ( itemIdxToSearch > -1 )
            {
                itemToAdd = new CursorInfoFixedItem( RawCLKey.CALC_RAW_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( RawCLKey.RAW_UPPER );
            itemToSearch = itemIdxToSearch > -1 ? groupToSearch.getItem( itemIdxToSearch ) : null;
            if ( itemIdxToSearch > -1 )
            {
                itemToAdd = new CursorInfoFixedItem( RawCLKey.CALC_RAW_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( RawCLKey.RAW_CENTER );
            itemToSearch = itemIdxToSearch > -1 ? groupToSearch.getItem( itemIdxToSearch ) : null;
            if ( itemIdxToSearch > -1 )
            {
                itemToAdd = new CursorInfoFixedItem( RawCLKey.CALC_RAW_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }
        /**
         * Adds the calculated EWMA mean limits right after the corresponding EWMA mean limits,
         * taking over their visibilities
         */
        grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_EWMA_M );
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_MEAN_LOWER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_MEAN_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_MEAN_UPPER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_MEAN_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_MEAN_CENTER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_MEAN_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }
        /**
         * Adds the calculated EWMA sigma limits right after the corresponding EWMA sigma limits,
         * taking over their visibilities
         */
        grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_EWMA_S );
        // This also covers an EWMA sigma group created earlier in this method, which at that point
        // has only the plain limits, so the calculated sigma limits are added to it here.
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_SIGMA_LOWER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_SIGMA_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_SIGMA_UPPER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_SIGMA_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_SIGMA_CENTER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_SIGMA_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }
        /**
         * Adds the calculated EWMA range limits right after the corresponding EWMA range limits,
         * taking over their visibilities
         */
        grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_EWMA_R );
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_RANGE_LOWER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_RANGE_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_RANGE_UPPER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_RANGE_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.EWMA_RANGE_CENTER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_RANGE_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }
        /**
         * Adds the calculated MA limits right after the corresponding MA limits,
         * taking over their visibilities
         */
        grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_MA );
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.MA_LOWER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_MA_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.MA_UPPER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_MA_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.MA_CENTER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_MA_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }
        /**
         * Adds the calculated MS limits right after the corresponding MS limits,
         * taking over their visibilities
         */
        grpIdxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_MS );
        if ( grpIdxToSearch > -1 )
        {
            CursorInfoFixedGroup groupToSearch = ( CursorInfoFixedGroup ) entries.get( grpIdxToSearch );
            int itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.MS_LOWER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_MS_LOWER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.MS_UPPER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_MS_UPPER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
            itemIdxToSearch = groupToSearch.getFixedItemIndex( MovingCLKey.MS_CENTER );
            if ( itemIdxToSearch > -1 )
            {
                CursorInfoItem itemToSearch = groupToSearch.getItem( itemIdxToSearch );
                itemToAdd = new CursorInfoFixedItem( MovingCLKey.CALC_MS_CENTER, setup, itemToSearch.isAlwaysInMpc(), itemToSearch.isShown() );
                groupToSearch.addItem( ++itemIdxToSearch, itemToAdd );
            }
        }

        // Normalization groups come last because they copy visibility from the regular groups,
        // which by now contain the calculated limits and the groups added above.
        addNormalizationGroups( entries, setup );
    }
    
    /**
     * This static method creates cursor infos for space 5. See {@link CursorInfoItem} for more
     * detailed information.
     * @param setup the setup for which the cursor info shall created
     * @return the space defaults for cursor infos
     * @see SpcChartSetup#setCursorInfoList(List)
     */
    public static List<CursorInfoGroup> initCursorInfoForSpace5( SpcChartSetup setup )
    {
        // The defaults are built in display order; the position at which each group is added is
        // the order in which it appears.
        List<CursorInfoGroup> newEntries = new ArrayList<CursorInfoGroup>();
        
        // The QCC group is first, empty, shown for every chart and hidden from MPC, with
        // shownIfNull switched off.
        CursorInfoFixedGroup fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_QCC, setup, false, CursorInfoGroup.ALWAYS );
        fixedGroup.setShownIfNull( false );
        newEntries.add( fixedGroup );
        // The common group holds the data set identity items; the boolean pairs are MPC visibility
        // then shown.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_COMMON, setup, true, CursorInfoGroup.ALWAYS );
        newEntries.add( fixedGroup );
        CursorInfoFixedItem fixedItem = new CursorInfoFixedItem( DsKey.LDS_NAME, setup, true, true );
        fixedGroup.addItem( fixedItem );
        // The ID items are neither shown nor in MPC by default, while the matching name items are
        // shown.
        fixedItem = new CursorInfoFixedItem( DsKey.LDS_ID, setup, false, false );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.FOLDER_NAME, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.FOLDER_ID, setup, false, false );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.PARAM_NAME, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.PARAM_UNIT, setup, true, true );
        fixedGroup.addItem( fixedItem );
        // The characteristic and check IDs and names are in MPC but not shown in the setup by
        // default.
        fixedItem = new CursorInfoFixedItem( DsKey.QT_CH_ID, setup, true, false );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.QT_CH_NAME, setup, true, false );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.QU_CKC_ID, setup, true, false );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.QU_CKC_NAME, setup, true, false );
        fixedGroup.addItem( fixedItem );
        // The separator divides the common items from the fixed exkey set that follows.
        CursorInfoSeparator sepItem = new CursorInfoSeparator( false, true );
        fixedGroup.addItem( sepItem );
        // Here the fixed exkey set is not expanded in the setup, unlike the exkey and dakey sets
        // in their own groups further down.
        CursorInfoKeySet ldsKeysItem = new CursorInfoKeySet( CursorInfoKeySet.FIX_EXKEYS, KeyKey.ALL_FIX_EXKEYS, setup, false, true );
        ldsKeysItem.setExpandInSetup( false );
        fixedGroup.addItem( ldsKeysItem );
        // Each statistic group starts with its value item, the only one visible in MPC, followed
        // by each limit and its calculated twin in the order upper, center, lower.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_MEAN, setup, true, CursorInfoGroup.MEAN );
        newEntries.add( fixedGroup );
        // The value item leads the group; addNormalizationGroups later looks it up by key to copy
        // its flags into the normalized value item.
        fixedItem = new CursorInfoFixedItem( StatisticKey.MV, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.MEAN_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_MEAN_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.MEAN_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_MEAN_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.MEAN_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_MEAN_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( SpecKey.UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( SpecKey.TARGET, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( SpecKey.LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticKey.MIN, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticKey.MAX, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticKey.MEDIAN, setup, false, true );
        fixedGroup.addItem( fixedItem );

        // The sigma, range and moving groups follow the same layout as the mean group without the
        // spec and min, max, median items.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_SIGMA, setup, true, CursorInfoGroup.SIGMA );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( StatisticKey.SV, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.SIGMA_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_SIGMA_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.SIGMA_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_SIGMA_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.SIGMA_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_SIGMA_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );

        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_RANGE, setup, true, CursorInfoGroup.RANGE );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( StatisticKey.RV, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.RANGE_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_RANGE_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.RANGE_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_RANGE_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.RANGE_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticCLKey.CALC_RANGE_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );

        // The raw group repeats the mean group layout with raw keys, including spec limits and
        // min, max and median.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_RAW, setup, true, CursorInfoGroup.RAW );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( RawKey.RAWV, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( RawCLKey.RAW_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( RawCLKey.CALC_RAW_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( RawCLKey.RAW_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( RawCLKey.CALC_RAW_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( RawCLKey.RAW_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( RawCLKey.CALC_RAW_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        // Spec and min, max, median items appear only in the mean and raw groups, which is why
        // only those normalized groups receive normalized spec and extreme items later.
        fixedItem = new CursorInfoFixedItem( SpecKey.UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( SpecKey.TARGET, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( SpecKey.LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticKey.MIN, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticKey.MAX, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( StatisticKey.MEDIAN, setup, false, true );
        fixedGroup.addItem( fixedItem );

        // The EWMA groups are added in the order mean, sigma, range, which matches the order
        // addCursorInfoForSpace5 produces when it has to insert the sigma and range groups.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_EWMA_M, setup, true, CursorInfoGroup.EWMA_M );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( MovingKey.EWMA_MEAN, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_MEAN_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_MEAN_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_MEAN_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_MEAN_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_MEAN_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_MEAN_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );

        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_EWMA_S, setup, true, CursorInfoGroup.EWMA_S );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( MovingKey.EWMA_S, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_SIGMA_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_SIGMA_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_SIGMA_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_SIGMA_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_SIGMA_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_SIGMA_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );

        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_EWMA_R, setup, true, CursorInfoGroup.EWMA_R );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( MovingKey.EWMA_R, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_RANGE_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_RANGE_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_RANGE_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_RANGE_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.EWMA_RANGE_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_EWMA_RANGE_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );

        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_MA, setup, true, CursorInfoGroup.MA );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( MovingKey.MA, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.MA_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_MA_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.MA_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_MA_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.MA_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_MA_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );

        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_MS, setup, true, CursorInfoGroup.MS );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( MovingKey.MS, setup, true, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.MS_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_MS_UPPER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.MS_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_MS_CENTER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.MS_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( MovingCLKey.CALC_MS_LOWER, setup, false, true );
        fixedGroup.addItem( fixedItem );

        // The exkey and dakey groups each hold a single key set that expands in the setup, so the
        // individual keys are listed there.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_EXKEY, setup, false, CursorInfoGroup.ALWAYS );
        newEntries.add( fixedGroup );
        ldsKeysItem = new CursorInfoKeySet( CursorInfoKeySet.EXKEYS, KeyKey.ALL_EXKEYS, setup, false, true );
        ldsKeysItem.setExpandInSetup( true );
        fixedGroup.addItem( ldsKeysItem );

        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_DATAKEY, setup, false, CursorInfoGroup.ALWAYS );
        newEntries.add( fixedGroup );
        ldsKeysItem = new CursorInfoKeySet( CursorInfoKeySet.DAKEYS, KeyKey.ALL_DAKEYS, setup, false, true );
        ldsKeysItem.setExpandInSetup( true );
        fixedGroup.addItem( ldsKeysItem );

        // The other items group carries the selected cluster analysis ID, which
        // changeCursorInfoForSpace7 later replaces with the selected cluster analysis item.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_OTHERITEMS, setup, false, CursorInfoGroup.ALWAYS );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( DpKey.SAMPLE_SIZE, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.NUM_RAW_VALUES, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.SAMPLE_ID, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.SSAMPLE_DATE, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.CA_ID_SELECTED, setup, false, true );
        fixedGroup.addItem( fixedItem );

        // This group already contains the violation and cluster-analysis items that
        // addCursorInfoForSpace5 appends when converting old setups.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_FLAG_ALARM_COMMENTS, setup, false, CursorInfoGroup.ALWAYS );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( DpKey.FLAG_INT, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.FLAG_EXT, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.COMMENT_INT, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.COMMENT_EXT, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.COMMENT_VIOL, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.TOP_VIOL_ID, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.TOP_VIOL_TEXT, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.ADDITIONAL_VIOL_IDS, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.ADDITIONAL_VIOL_TEXTS, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.WE_TEXT, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( CkcDpKey.CKC_VIOL_IDS, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( CkcDpKey.CKC_VIOL_TEXTS, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( CkcDpKey.CKC_COMMENT_VIOL, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( CkcDpKey.CKC_CA_SELECTED, setup, false, true );
        fixedGroup.addItem( fixedItem );

        // Selection range, restriction and counts of the data set, plus raw availability of the
        // data point.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_MISC, setup, false, CursorInfoGroup.ALWAYS );
        newEntries.add( fixedGroup );
        fixedItem = new CursorInfoFixedItem( DsKey.SSELECT_FROM, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.SSELECT_TO, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.RESTRICTION_OPTIONS, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DsKey.SELECT_CNT, setup, false, true );
        fixedGroup.addItem( fixedItem );
        fixedItem = new CursorInfoFixedItem( DpKey.RAW_AVAIL, setup, false, true );
        fixedGroup.addItem( fixedItem );

        // The process index group is added empty with shownIfNull switched off.
        fixedGroup = new CursorInfoFixedGroup( GroupKey.GROUP_PROCIDX, setup, false, CursorInfoGroup.ALWAYS );
        fixedGroup.setShownIfNull( false );
        newEntries.add( fixedGroup );
        // The normalization groups are derived from the regular groups built above, so this call
        // must come after all of them.
        addNormalizationGroups( newEntries, setup );
        // The list contains only new objects and is not stored in the setup here; the caller
        // decides where to keep it.
        return newEntries;
    }
    
    /**
     * Adds missing group and items for space 6.
     * @param entries the cursor info entries to be extended
     * @param setup the current spc setup
     * @return the modified input param
     */
    public static List<CursorInfoGroup> addCursorInfoForSpace6( List<CursorInfoGroup> entries, SpcChartSetup setup )
    {
        // The counts group is keyed by DpKey.COUNTS instead of a GroupKey constant, so this lookup
        // uses the same key that is used to create it below.
        int idxToSearch = getFixedGroupIndex( entries, DpKey.COUNTS );
        if ( idxToSearch == -1 )
        {
            // If the common group is missing, the index is -1 and the counts group is inserted at
            // position 0.
            idxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_COMMON );
            CursorInfoFixedGroup fixedGroup = new CursorInfoFixedGroup( DpKey.COUNTS, setup, true, 401 );
            CursorInfoFixedItem fixedItem = new CursorInfoFixedItem( DpKey.GROUP_ATTRIBUTE, setup, false, true );
            fixedGroup.addItem( fixedItem );
            // Inserting right after the common group places counts between it and the group that
            // followed it.
            entries.add( idxToSearch + 1, fixedGroup );
        }
        // The annotations item is added only when the flags, alarms and comments group exists;
        // getFixedGroup returns null when it does not.
        CursorInfoFixedGroup fixedGroup = getFixedGroup( entries, GroupKey.GROUP_FLAG_ALARM_COMMENTS );
        if ( fixedGroup != null && fixedGroup.getFixedItemIndex( DpKey.ADDITIONAL_ANNOTATIONS ) == -1 )
        {
            // No search group is passed, so the annotations item always uses the defaults: not in
            // MPC, shown.
            addFixedItemToFixedGroup( null, null, fixedGroup, DpKey.ADDITIONAL_ANNOTATIONS, false, true, setup );
        }
        // The same list is returned after in-place changes, which lets callers chain this call.
        return entries;
    }
    
    /**
     * Adds missing group related cursor infos for space 7.
     * @param setup the SpcChartSetup to which the cursor info shall be added
     * @return the modified input param
     */
    public static List<CursorInfoGroup> addCursorInfoForSpace7( SpcChartSetup setup )
    {
        // check args
        if ( setup == null )
        {
            // A null setup fails fast, before the list is read.
            throw new IllegalArgumentException( "Expected setup not null. Found null!" );
        }
        // The list is taken from the setup and changed in place, so the setup sees the additions
        // without storing the list again.
        List<CursorInfoGroup> entries = setup.getCursorInfoList();
        if ( entries == null )
        {
            // A setup without cursor info is left as is, and the null is passed back to the
            // caller.
            return null;
        }
        // The sample tags group is added once; a list that already has it is left unchanged here.
        int idxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_STANDARD_SAMPLE_TAGS );
        if ( idxToSearch == -1 )
        {
            // If the other items group is missing, the index is -1 and the sample tags group is
            // inserted at position 0.
            idxToSearch = getFixedGroupIndex( entries, GroupKey.GROUP_OTHERITEMS );
            CursorInfoFixedGroup fixedGroup = new CursorInfoFixedGroup( 
                GroupKey.GROUP_STANDARD_SAMPLE_TAGS, setup, true, CursorInfoGroup.ALWAYS );
            CursorInfoFixedItem fixedItem = new CursorInfoFixedItem( DpKey.SAMPLE_TAGS, setup, false, true );
            fixedGroup.addItem( fixedItem );
            // The new group is shown in MPC for all charts and holds only the sample tags item.
            entries.add( idxToSearch + 1, fixedGroup );
        }
        // Like addCursorInfoForSpace6, this method skips the annotation tags when the flags
        // group is missing.
        CursorInfoFixedGroup flagsAlarmsCommentsGroup = getFixedGroup( entries, GroupKey.GROUP_FLAG_ALARM_COMMENTS );
        // Add Additional annotations tag
        if ( flagsAlarmsCommentsGroup != null && 
            flagsAlarmsCommentsGroup.getFixedItem( DpKey.ADDITIONAL_ANNOTATIONS_TAGS ) == null )
        {
            // The tags item copies visibility from the additional annotations item when that item
            // exists, otherwise it is in MPC and not shown.
            addFixedItemToFixedGroup( flagsAlarmsCommentsGroup, DpKey.ADDITIONAL_ANNOTATIONS,
                flagsAlarmsCommentsGroup, DpKey.ADDITIONAL_ANNOTATIONS_TAGS, true, false, setup);
        }
        
        // add real spec values for means and ranges as well as normalized mean and range spec values
        CursorInfoFixedGroup meanGroup = getFixedGroup( entries, GroupKey.GROUP_MEAN );
        // Each addition is guarded by a presence check, so running this method again adds nothing
        // twice.
        if ( meanGroup != null )
        {
            // The four items form a chain: each one copies visibility from the item added before
            // it, so they all end up with the flags of the calculated lower limit, or all with the
            // defaults (MPC on, not shown) when that limit is missing.
            if ( meanGroup.getFixedItem( StatisticCLKey.MEAN_UAL ) == null )
            {
                // Items are added with the single-argument addItem, so the search key only decides
                // the visibility flags and not where the new item goes.
                addFixedItemToFixedGroup( meanGroup, StatisticCLKey.CALC_MEAN_LOWER,
                    meanGroup, StatisticCLKey.MEAN_UAL, true, false, setup);
            }
            // Because the upper item was just added if missing, this lookup usually finds it and
            // copies its flags.
            if ( meanGroup.getFixedItem( StatisticCLKey.CALC_MEAN_UAL ) == null )
            {
                addFixedItemToFixedGroup( meanGroup, StatisticCLKey.MEAN_UAL,
                    meanGroup, StatisticCLKey.CALC_MEAN_UAL, true, false, setup);
            }
            if ( meanGroup.getFixedItem( StatisticCLKey.MEAN_LAL ) == null )
            {
                addFixedItemToFixedGroup( meanGroup, StatisticCLKey.CALC_MEAN_UAL,
                    meanGroup, StatisticCLKey.MEAN_LAL, true, false, setup);
            }
            if ( meanGroup.getFixedItem( StatisticCLKey.CALC_MEAN_LAL ) == null )
            {
                addFixedItemToFixedGroup( meanGroup, StatisticCLKey.MEAN_LAL,
                    meanGroup, StatisticCLKey.CALC_MEAN_LAL, true, false, setup);
            }
            // now add real spec values
            if ( meanGroup.getFixedItem( SpecKey.MEAN_EXT_UPPER ) == null )
            {
                // The extended spec items copy their flags from the upper item, so they follow the
                // same visibility as the limits.
                addFixedItemToFixedGroup( meanGroup, StatisticCLKey.MEAN_UAL,
                    meanGroup, SpecKey.MEAN_EXT_UPPER, true, false, setup);
            }
            if ( meanGroup.getFixedItem( SpecKey.MEAN_EXT_LOWER ) == null )
            {
                // Chained to the upper spec item added just before, so both share the same flags.
                addFixedItemToFixedGroup( meanGroup, SpecKey.MEAN_EXT_UPPER,
                    meanGroup, SpecKey.MEAN_EXT_LOWER, true, false, setup);
            }
            
        }
        // The normalized mean group gets the same four items with normalized keys, anchored on the
        // calculated normalized lower limit.
        CursorInfoFixedGroup meanNormGroup = getFixedGroup( entries, GroupKey.GROUP_NORM_MEAN );
        if ( meanNormGroup != null )
        {
            if ( meanNormGroup.getFixedItem( StatisticCLKey.NORM_MEAN_UAL ) == null )
            {
                addFixedItemToFixedGroup( meanNormGroup, StatisticCLKey.CALC_NORM_MEAN_LOWER,
                    meanNormGroup, StatisticCLKey.NORM_MEAN_UAL, true, false, setup);
            }
            if ( meanNormGroup.getFixedItem( StatisticCLKey.CALC_NORM_MEAN_UAL ) == null )
            {
                addFixedItemToFixedGroup( meanNormGroup, StatisticCLKey.NORM_MEAN_UAL,
                    meanNormGroup, StatisticCLKey.CALC_NORM_MEAN_UAL, true, false, setup);
            }
            if ( meanNormGroup.getFixedItem( StatisticCLKey.NORM_MEAN_LAL ) == null )
            {
                addFixedItemToFixedGroup( meanNormGroup, StatisticCLKey.CALC_NORM_MEAN_UAL,
                    meanNormGroup, StatisticCLKey.NORM_MEAN_LAL, true, false, setup);
            }
            if ( meanNormGroup.getFixedItem( StatisticCLKey.CALC_NORM_MEAN_LAL ) == null )
            {
                addFixedItemToFixedGroup( meanNormGroup, StatisticCLKey.NORM_MEAN_LAL,
                    meanNormGroup, StatisticCLKey.CALC_NORM_MEAN_LAL, true, false, setup);
            }
        }
        // The sigma, normalized sigma, range and normalized range groups repeat the chain with
        // their own keys but get no spec items.
        CursorInfoFixedGroup sigmaGroup = getFixedGroup( entries, GroupKey.GROUP_SIGMA );
        if ( sigmaGroup != null )
        {
            if ( sigmaGroup.getFixedItem( StatisticCLKey.SIGMA_UAL ) == null )
            {
                addFixedItemToFixedGroup( sigmaGroup, StatisticCLKey.CALC_SIGMA_LOWER,
                    sigmaGroup, StatisticCLKey.SIGMA_UAL, true, false, setup);
            }
            if ( sigmaGroup.getFixedItem( StatisticCLKey.CALC_SIGMA_UAL ) == null )
            {
                addFixedItemToFixedGroup( sigmaGroup, StatisticCLKey.SIGMA_UAL,
                    sigmaGroup, StatisticCLKey.CALC_SIGMA_UAL, true, false, setup);
            }
            if ( sigmaGroup.getFixedItem( StatisticCLKey.SIGMA_LAL ) == null )
            {
                addFixedItemToFixedGroup( sigmaGroup, StatisticCLKey.CALC_SIGMA_UAL,
                    sigmaGroup, StatisticCLKey.SIGMA_LAL, true, false, setup);
            }
            if ( sigmaGroup.getFixedItem( StatisticCLKey.CALC_SIGMA_LAL ) == null )
            {
                addFixedItemToFixedGroup( sigmaGroup, StatisticCLKey.SIGMA_LAL,
                    sigmaGroup, StatisticCLKey.CALC_SIGMA_LAL, true, false, setup);
            }
        }
        CursorInfoFixedGroup sigmaNormGroup = getFixedGroup( entries, GroupKey.GROUP_NORM_SIGMA );
        if ( sigmaNormGroup != null )
        {
            if ( sigmaNormGroup.getFixedItem( StatisticCLKey.NORM_SIGMA_UAL ) == null )
            {
                addFixedItemToFixedGroup( sigmaNormGroup, StatisticCLKey.CALC_NORM_SIGMA_LOWER,
                    sigmaNormGroup, StatisticCLKey.NORM_SIGMA_UAL, true, false, setup);
            }
            if ( sigmaNormGroup.getFixedItem( StatisticCLKey.CALC_NORM_SIGMA_UAL ) == null )
            {
                addFixedItemToFixedGroup( sigmaNormGroup, StatisticCLKey.NORM_SIGMA_UAL,
                    sigmaNormGroup, StatisticCLKey.CALC_NORM_SIGMA_UAL, true, false, setup);
            }
            if ( sigmaNormGroup.getFixedItem( StatisticCLKey.NORM_SIGMA_LAL ) == null )
            {
                addFixedItemToFixedGroup( sigmaNormGroup, StatisticCLKey.CALC_NORM_SIGMA_UAL,
                    sigmaNormGroup, StatisticCLKey.NORM_SIGMA_LAL, true, false, setup);
            }
            if ( sigmaNormGroup.getFixedItem( StatisticCLKey.CALC_NORM_SIGMA_LAL ) == null )
            {
                addFixedItemToFixedGroup( sigmaNormGroup, StatisticCLKey.NORM_SIGMA_LAL,
                    sigmaNormGroup, StatisticCLKey.CALC_NORM_SIGMA_LAL, true, false, setup);
            }
        }
        CursorInfoFixedGroup rangeGroup = getFixedGroup( entries, GroupKey.GROUP_RANGE );
        if ( rangeGroup != null )
        {
            if ( rangeGroup.getFixedItem( StatisticCLKey.RANGE_UAL ) == null )
            {
                addFixedItemToFixedGroup( rangeGroup, StatisticCLKey.CALC_RANGE_LOWER,
                    rangeGroup, StatisticCLKey.RANGE_UAL, true, false, setup);
            }
            if ( rangeGroup.getFixedItem( StatisticCLKey.CALC_RANGE_UAL ) == null )
            {
                addFixedItemToFixedGroup( rangeGroup, StatisticCLKey.RANGE_UAL,
                    rangeGroup, StatisticCLKey.CALC_RANGE_UAL, true, false, setup);
            }
            if ( rangeGroup.getFixedItem( StatisticCLKey.RANGE_LAL ) == null )
            {
                addFixedItemToFixedGroup( rangeGroup, StatisticCLKey.CALC_RANGE_UAL,
                    rangeGroup, StatisticCLKey.RANGE_LAL, true, false, setup);
            }
            if ( rangeGroup.getFixedItem( StatisticCLKey.CALC_RANGE_LAL ) == null )
            {
                addFixedItemToFixedGroup( rangeGroup, StatisticCLKey.RANGE_LAL,
                    rangeGroup, StatisticCLKey.CALC_RANGE_LAL, true, false, setup);
            }
        }
        CursorInfoFixedGroup rangeNormGroup = getFixedGroup( entries, GroupKey.GROUP_NORM_RANGE );
        if ( rangeNormGroup != null )
        {
            if ( rangeNormGroup.getFixedItem( StatisticCLKey.NORM_RANGE_UAL ) == null )
            {
                addFixedItemToFixedGroup( rangeNormGroup, StatisticCLKey.CALC_NORM_RANGE_LOWER,
                    rangeNormGroup, StatisticCLKey.NORM_RANGE_UAL, true, false, setup);
            }
            if ( rangeNormGroup.getFixedItem( StatisticCLKey.CALC_NORM_RANGE_UAL ) == null )
            {
                addFixedItemToFixedGroup( rangeNormGroup, StatisticCLKey.NORM_RANGE_UAL,
                    rangeNormGroup, StatisticCLKey.CALC_NORM_RANGE_UAL, true, false, setup);
            }
            if ( rangeNormGroup.getFixedItem( StatisticCLKey.NORM_RANGE_LAL ) == null )
            {
                addFixedItemToFixedGroup( rangeNormGroup, StatisticCLKey.CALC_NORM_RANGE_UAL,
                    rangeNormGroup, StatisticCLKey.NORM_RANGE_LAL, true, false, setup);
            }
            if ( rangeNormGroup.getFixedItem( StatisticCLKey.CALC_NORM_RANGE_LAL ) == null )
            {
                addFixedItemToFixedGroup( rangeNormGroup, StatisticCLKey.NORM_RANGE_LAL,
                    rangeNormGroup, StatisticCLKey.CALC_NORM_RANGE_LAL, true, false, setup);
            }
        }
        // The raw group gets the four limit items and then extended spec items whose flags come
        // from the lower spec item.
        CursorInfoFixedGroup rawGroup = getFixedGroup( entries, GroupKey.GROUP_RAW );
        if ( rawGroup != null )
        {
            if ( rawGroup.getFixedItem( RawCLKey.RAW_UAL ) == null )
            {
                addFixedItemToFixedGroup( rawGroup, RawCLKey.CALC_RAW_LOWER,
                    rawGroup, RawCLKey.RAW_UAL, true, false, setup);
            }
            if ( rawGroup.getFixedItem( RawCLKey.CALC_RAW_UAL ) == null )
            {
                addFixedItemToFixedGroup( rawGroup, RawCLKey.RAW_UAL,
                    rawGroup, RawCLKey.CALC_RAW_UAL, true, false, setup);
            }
            if ( rawGroup.getFixedItem( RawCLKey.RAW_LAL ) == null )
            {
                addFixedItemToFixedGroup( rawGroup, RawCLKey.CALC_RAW_UAL,
                    rawGroup, RawCLKey.RAW_LAL, true, false, setup);
            }
            if ( rawGroup.getFixedItem( RawCLKey.CALC_RAW_LAL ) == null )
            {
                addFixedItemToFixedGroup( rawGroup, RawCLKey.RAW_LAL,
                    rawGroup, RawCLKey.CALC_RAW_LAL, true, false, setup);
            }
            // now add real spec values
            if ( rawGroup.getFixedItem( SpecKey.RAW_EXT_LOWER ) == null )
            {
                // The lower spec item is the source of the flags; the extended upper item then
                // chains from this new item.
                addFixedItemToFixedGroup( rawGroup, SpecKey.LOWER,
                    rawGroup, SpecKey.RAW_EXT_LOWER, true, false, setup);
            }
            if ( rawGroup.getFixedItem( SpecKey.RAW_EXT_UPPER ) == null )
            {
                addFixedItemToFixedGroup( rawGroup, SpecKey.RAW_EXT_LOWER,
                    rawGroup, SpecKey.RAW_EXT_UPPER, true, false, setup);
            }
        }
        // The normalized raw group repeats the raw pattern with normalized keys.
        CursorInfoFixedGroup rawNormGroup = getFixedGroup( entries, GroupKey.GROUP_NORM_RAW );
        if ( rawNormGroup != null )
        {
            if ( rawNormGroup.getFixedItem( RawCLKey.NORM_RAW_UAL ) == null )
            {
                addFixedItemToFixedGroup( rawNormGroup, RawCLKey.CALC_NORM_RAW_LOWER,
                    rawNormGroup, RawCLKey.NORM_RAW_UAL, true, false, setup);
            }
            if ( rawNormGroup.getFixedItem( RawCLKey.CALC_NORM_RAW_UAL ) == null )
            {
                addFixedItemToFixedGroup( rawNormGroup, RawCLKey.NORM_RAW_UAL,
                    rawNormGroup, RawCLKey.CALC_NORM_RAW_UAL, true, false, setup);
            }
            if ( rawNormGroup.getFixedItem( RawCLKey.NORM_RAW_LAL ) == null )
            {
                addFixedItemToFixedGroup( rawNormGroup, RawCLKey.CALC_NORM_RAW_UAL,
                    rawNormGroup, RawCLKey.NORM_RAW_LAL, true, false, setup);
            }
            if ( rawNormGroup.getFixedItem( RawCLKey.CALC_NORM_RAW_LAL ) == null )
            {
                addFixedItemToFixedGroup( rawNormGroup, RawCLKey.NORM_RAW_LAL,
                    rawNormGroup, RawCLKey.CALC_NORM_RAW_LAL, true, false, setup);
            }
            // now add real spec values
            if ( rawNormGroup.getFixedItem( SpecKey.NORM_RAW_EXT_UPPER ) == null )
            {
                // The normalized raw lower spec item supplies the flags, and the extended lower
                // item copies from the extended upper item added before it.
                addFixedItemToFixedGroup( rawNormGroup, SpecKey.NORM_RAW_LOWER,
                    rawNormGroup, SpecKey.NORM_RAW_EXT_UPPER, true, false, setup);
            }
            if ( rawNormGroup.getFixedItem( SpecKey.NORM_RAW_EXT_LOWER ) == null )
            {
                addFixedItemToFixedGroup( rawNormGroup, SpecKey.NORM_RAW_EXT_UPPER,
                    rawNormGroup, SpecKey.NORM_RAW_EXT_LOWER, true, false, setup);
            }
        }

        // The returned list is the setup's own list, now changed.
        return entries;
    }
    
    /**
     * Replaces {@link DpKey#CA_ID_SELECTED} with {@link DpKey#CA_SELECTED} in the
     * other items group of the cursor info.
     * The later one shows the selected cluster analysis instead of the cluster analysis id.
     * @param setup the SpcChartSetup whose cursor info shall be changed
     */
    public static void changeCursorInfoForSpace7(SpcChartSetup setup )
    {
        // check args
        if ( setup == null )
        {
            // A null setup is rejected before any lookup.
            throw new IllegalArgumentException( "Expected setup not null. Found null!" );
        }
        // The list is changed in place through the setup's reference; a null list means nothing to
        // change.
        List<CursorInfoGroup> entries = setup.getCursorInfoList();
        if ( entries == null )
        {
            return;
        }
        // Every group is checked, so every fixed group keyed as other items gets the replacement,
        // not just the first.
        for(CursorInfoGroup cig : entries)
        {
            if(cig instanceof CursorInfoFixedGroup)
            {
                CursorInfoFixedGroup cifg = (CursorInfoFixedGroup)cig;
                // Custom groups are skipped by the instanceof test; only fixed groups carry a
                // reference key to compare.
                if(cifg.getReferenceKey().equals(GroupKey.GROUP_OTHERITEMS))
                {
                    // A group without the cluster analysis ID item is left untouched, so a second
                    // run has no effect.
                    int idxToBeReplaced = cifg.getFixedItemIndex(DpKey.CA_ID_SELECTED);
                    if(idxToBeReplaced > -1)
                    {
                        // remove caid selected and add ca selected
                        cig.removeItem(idxToBeReplaced);
                        // Removing first and inserting at the same index keeps the item's
                        // position; the new item does not take over the old flags and is always
                        // out of MPC and shown.
                        cig.addItem(idxToBeReplaced, new CursorInfoFixedItem(DpKey.CA_SELECTED, setup, false, true));
                    }
                }
            }
        }
    }

    // ///////////////////////////////////////////////////
    // private static methods
    /**
     * Returns the normalization group with key keyToAdd. If it is not yet
     * contained in entries, a new empty fixed group is created and added
     * right after groupToSearch, or at the end if groupToSearch is <code>null</code>.
     * 
     * @param entries the target entries list
     * @param groupToSearch the fixed group on which the normalization group shall be based
     * (by default this is the "normal" group, whose mpcVis and enabledInCharts are taken over)
     * @param keyToAdd the group key of the normalized group
     * @param defaultMpcVis mpcVis flag in case you pass groupToSearch = null
     * @param defaultEnabledCharts enabledInCharts flag in case you pass groupToSearch = null
     * @param setup the SpcChartSetup to which the normalization group is assigned
     * @return the found or newly added normalization group
     * @see GroupKey#GROUP_NORM_MEAN GROUP_NORM_MEAN
     */
    private static CursorInfoFixedGroup addNormalizationGroup( List<CursorInfoGroup> entries,
        CursorInfoGroup groupToSearch, ISpcK keyToAdd, boolean defaultMpcVis, 
        int defaultEnabledCharts, SpcChartSetup setup )
    {
        // An existing normalization group is returned unchanged, so its own flags and position
        // survive repeated calls.
        CursorInfoFixedGroup groupToAdd = getFixedGroup( entries, keyToAdd );
        // A missing group is created with shownIfNull switched off in both branches.
        if ( groupToAdd == null )
        {
            // add a new group
            if ( groupToSearch != null )
            {
                // if search group is set, add its mpcVis and enabledInCharts
                groupToAdd = new CursorInfoFixedGroup( keyToAdd, 
                    setup, groupToSearch.isAlwaysInMpc(), groupToSearch.getEnabledCharts() );
                // The MPC flag and chart mask come from the regular group, so the normalized group
                // is enabled for the same charts as its source.
                groupToAdd.setShownIfNull( false );
                // Placing it right after the source group keeps each normalized group next to its
                // regular counterpart.
                entries.add( entries.indexOf( groupToSearch ) + 1, groupToAdd );
            }
            else
            {
                // no group to search? => so use default values
                groupToAdd = new CursorInfoFixedGroup( keyToAdd, 
                    setup, defaultMpcVis, defaultEnabledCharts );
                groupToAdd.setShownIfNull( false );
                // Without a source group the new group goes to the end of the list and the default
                // flags passed by the caller are used.
                entries.add( groupToAdd );
            }
        }
        // The returned group is where addNormalizationGroups appends the normalized items.
        return groupToAdd;
    }

    /**
     * Adds a {@link CursorInfoFixedItem} with the key keyToAdd to the target fixed group groupToAdd.
     * In case the item with the key keyToSearch is found in the fixed group groupToSearch,
     * its visibilities are used and the params defaultMpcVis and defaultShown are ignored.
     * In all other cases the item is created with the default params as passed into this
     * method.
     * You can combine the two usage scenarios and pass groupToSearch = null.
     * <p>Note: To add a fixed group call before {@link #addNormalizationGroup(List, CursorInfoGroup, ISpcK, boolean, int, SpcChartSetup)}
     * @param groupToSearch the fixed node from which the item with key keyToSearch
     * shall be searched. As soon as the entry with the search key keyToSearch will be found
     * we use its boolean values mpcVis and shown to create the fixed item.
     * <b>Note:</b> Using this method you can clone a fixed item
     * from another group. Simply set groupToSearch = groupToAdd!
     * @param keyToSearch the key which shall be searched in fixed group groupToSearch 
     * @param groupToAdd the fixed group to which the item will be added
     * @param keyToAdd the key which shall be added to the fixed group. 
     * @param defaultMpcVis the default mpc visible flag. This state will
     * be used in case the search key could not be found in the fixed group
     * groupToSearch. <b>Note:</b> This state will be ignored if the corresponding
     * fixed item with key keyToSearch will be found in group groupToSearch.
     * @param defaultShown the default shown flag. This state will
     * be used in case the search key could not be found in the fixed group
     * groupToSearch. <b>Note:</b> This state will be ignored if the corresponding
     * fixed item with key keyToSearch will be found in group groupToSearch.
     * @param setup the SpcChartSetup to which the item is assigned
     */
    public static void addFixedItemToFixedGroup( CursorInfoFixedGroup groupToSearch,
        ISpcK keyToSearch, CursorInfoFixedGroup groupToAdd, ISpcK keyToAdd, 
        boolean defaultMpcVis, boolean defaultShown, SpcChartSetup setup )
    {
        // Both target arguments are required, while the search arguments are optional.
        if ( groupToAdd == null )
        {
            throw new IllegalArgumentException( "groupToAdd = null" ); //$NON-NLS-1$
        }
        if ( keyToAdd == null )
        {
            throw new IllegalArgumentException( "keyToAdd = null" ); //$NON-NLS-1$
        }
        // The search runs only when both search arguments are present; otherwise the defaults are
        // used as passed.
        if ( groupToSearch != null && keyToSearch != null )
        {
            // getFixedItem returns null for a missing key, which leaves the defaults in place.
            CursorInfoItem itemToSearch = groupToSearch.getFixedItem( keyToSearch );
            if ( itemToSearch != null )
            {
                // The parameters are overwritten so the single constructor call below serves both
                // the found and the default case.
                defaultMpcVis = itemToSearch.isAlwaysInMpc();
                defaultShown = itemToSearch.isShown();
            }
        }
        // A new item is built on every call; the method itself does not check whether the target
        // group already has this key.
        CursorInfoFixedItem itemToAdd = new CursorInfoFixedItem( keyToAdd, 
            setup, defaultMpcVis, defaultShown );
        // The item goes to the target group, which may be the same group that was searched.
        groupToAdd.addItem( itemToAdd );
    }
    
    /**
     * Adds one normalized group for each of the nine regular statistic and moving groups, and
     * fills each with normalized items whose visibility is copied from the matching regular items.
     * The regular group is looked up first so that it both places the normalized group and
     * supplies the flags; when it is missing, the normalized group is appended with the defaults,
     * and each item gets the default flags: the value item MPC on and shown, the others MPC off
     * and shown.
     */
    private static void addNormalizationGroups( List<CursorInfoGroup> entries, SpcChartSetup setup )
    {
        /*
         * add normalization groups if not found
         * but add from original groups because of the default mpc and slc visibilities!!!!
         */
        CursorInfoFixedGroup groupToSearch = getFixedGroup( entries, GroupKey.GROUP_MEAN );
        // The mean chart mask and MPC on are used only when the regular mean group is missing.
        CursorInfoFixedGroup groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_MEAN, true, CursorInfoGroup.MEAN, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.MV, groupToAdd, StatisticKey.NORM_MV, true, true, setup);
        // The normalized limit and its calculated twin both copy from the plain limit, not from
        // the calculated limit, so the calculated normalized item follows the plain limit's
        // visibility.
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.MEAN_UPPER, groupToAdd, StatisticCLKey.NORM_MEAN_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.MEAN_UPPER, groupToAdd, StatisticCLKey.CALC_NORM_MEAN_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.MEAN_CENTER, groupToAdd, StatisticCLKey.NORM_MEAN_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.MEAN_CENTER, groupToAdd, StatisticCLKey.CALC_NORM_MEAN_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.MEAN_LOWER, groupToAdd, StatisticCLKey.NORM_MEAN_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.MEAN_LOWER, groupToAdd, StatisticCLKey.CALC_NORM_MEAN_LOWER, false, true, setup);
        // Normalized spec items copy their flags from the regular spec items in the mean group.
        addFixedItemToFixedGroup( groupToSearch, SpecKey.UPPER, groupToAdd, SpecKey.NORM_MEAN_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, SpecKey.TARGET, groupToAdd, SpecKey.NORM_MEAN_TARGET, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, SpecKey.LOWER, groupToAdd, SpecKey.NORM_MEAN_LOWER, false, true, setup);
        // The normalized min, max and median items use the same keys for the mean and raw groups;
        // each copy takes its flags from the group it is derived from.
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.MIN, groupToAdd, StatisticKey.NORM_MIN, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.MAX, groupToAdd, StatisticKey.NORM_MAX, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.MEDIAN, groupToAdd, StatisticKey.NORM_MEDIAN, false, true, setup);

        // Each following block repeats the mean block for another group, with the value item
        // defaulting to MPC on and the limits to MPC off.
        groupToSearch = getFixedGroup( entries, GroupKey.GROUP_SIGMA );
        groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_SIGMA, true, CursorInfoGroup.SIGMA, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.SV, groupToAdd, StatisticKey.NORM_SV, true, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.SIGMA_UPPER, groupToAdd, StatisticCLKey.NORM_SIGMA_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.SIGMA_UPPER, groupToAdd, StatisticCLKey.CALC_NORM_SIGMA_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.SIGMA_CENTER, groupToAdd, StatisticCLKey.NORM_SIGMA_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.SIGMA_CENTER, groupToAdd, StatisticCLKey.CALC_NORM_SIGMA_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.SIGMA_LOWER, groupToAdd, StatisticCLKey.NORM_SIGMA_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.SIGMA_LOWER, groupToAdd, StatisticCLKey.CALC_NORM_SIGMA_LOWER, false, true, setup);
        
        groupToSearch = getFixedGroup( entries, GroupKey.GROUP_RANGE );
        groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_RANGE, true, CursorInfoGroup.RANGE, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.RV, groupToAdd, StatisticKey.NORM_RV, true, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.RANGE_UPPER, groupToAdd, StatisticCLKey.NORM_RANGE_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.RANGE_UPPER, groupToAdd, StatisticCLKey.CALC_NORM_RANGE_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.RANGE_CENTER, groupToAdd, StatisticCLKey.NORM_RANGE_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.RANGE_CENTER, groupToAdd, StatisticCLKey.CALC_NORM_RANGE_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.RANGE_LOWER, groupToAdd, StatisticCLKey.NORM_RANGE_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticCLKey.RANGE_LOWER, groupToAdd, StatisticCLKey.CALC_NORM_RANGE_LOWER, false, true, setup);
        
        // The raw block is the only other one with spec items and min, max and median, matching
        // the layout of the regular raw group.
        groupToSearch = getFixedGroup( entries, GroupKey.GROUP_RAW );
        groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_RAW, true, CursorInfoGroup.RAW, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, RawKey.RAWV, groupToAdd, RawKey.NORM_RAWV, true, true, setup);
        // The raw value item above copies from RAWV; these limits follow the same
        // plain-to-normalized pattern as the mean limits.
        addFixedItemToFixedGroup( groupToSearch, RawCLKey.RAW_UPPER, groupToAdd, RawCLKey.NORM_RAW_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, RawCLKey.RAW_UPPER, groupToAdd, RawCLKey.CALC_NORM_RAW_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, RawCLKey.RAW_CENTER, groupToAdd, RawCLKey.NORM_RAW_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, RawCLKey.RAW_CENTER, groupToAdd, RawCLKey.CALC_NORM_RAW_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, RawCLKey.RAW_LOWER, groupToAdd, RawCLKey.NORM_RAW_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, RawCLKey.RAW_LOWER, groupToAdd, RawCLKey.CALC_NORM_RAW_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, SpecKey.UPPER, groupToAdd, SpecKey.NORM_RAW_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, SpecKey.TARGET, groupToAdd, SpecKey.NORM_RAW_TARGET, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, SpecKey.LOWER, groupToAdd, SpecKey.NORM_RAW_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.MIN, groupToAdd, StatisticKey.NORM_MIN, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.MAX, groupToAdd, StatisticKey.NORM_MAX, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, StatisticKey.MEDIAN, groupToAdd, StatisticKey.NORM_MEDIAN, false, true, setup);

        // The EWMA and moving blocks have only the value item and the three limits with their
        // calculated twins.
        groupToSearch = getFixedGroup( entries, GroupKey.GROUP_EWMA_M );
        groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_EWMA_M, true, CursorInfoGroup.EWMA_M, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, MovingKey.EWMA_MEAN, groupToAdd, MovingKey.NORM_EWMA_MEAN, true, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_MEAN_UPPER, groupToAdd, MovingCLKey.NORM_EWMA_MEAN_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_MEAN_UPPER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_MEAN_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_MEAN_CENTER, groupToAdd, MovingCLKey.NORM_EWMA_MEAN_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_MEAN_CENTER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_MEAN_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_MEAN_LOWER, groupToAdd, MovingCLKey.NORM_EWMA_MEAN_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_MEAN_LOWER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_MEAN_LOWER, false, true, setup);
        
        groupToSearch = getFixedGroup( entries, GroupKey.GROUP_EWMA_S );
        groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_EWMA_S, true, CursorInfoGroup.EWMA_S, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, MovingKey.EWMA_S, groupToAdd, MovingKey.NORM_EWMA_S, true, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_SIGMA_UPPER, groupToAdd, MovingCLKey.NORM_EWMA_SIGMA_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_SIGMA_UPPER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_SIGMA_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_SIGMA_CENTER, groupToAdd, MovingCLKey.NORM_EWMA_SIGMA_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_SIGMA_CENTER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_SIGMA_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_SIGMA_LOWER, groupToAdd, MovingCLKey.NORM_EWMA_SIGMA_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_SIGMA_LOWER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_SIGMA_LOWER, false, true, setup);
        
        groupToSearch = getFixedGroup( entries, GroupKey.GROUP_EWMA_R );
        groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_EWMA_R, true, CursorInfoGroup.EWMA_R, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, MovingKey.EWMA_R, groupToAdd, MovingKey.NORM_EWMA_R, true, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_RANGE_UPPER, groupToAdd, MovingCLKey.NORM_EWMA_RANGE_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_RANGE_UPPER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_RANGE_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_RANGE_CENTER, groupToAdd, MovingCLKey.NORM_EWMA_RANGE_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_RANGE_CENTER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_RANGE_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_RANGE_LOWER, groupToAdd, MovingCLKey.NORM_EWMA_RANGE_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.EWMA_RANGE_LOWER, groupToAdd, MovingCLKey.CALC_NORM_EWMA_RANGE_LOWER, false, true, setup);
        
        groupToSearch = getFixedGroup( entries, GroupKey.GROUP_MA );
        groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_MA, true, CursorInfoGroup.MA, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, MovingKey.MA, groupToAdd, MovingKey.NORM_MA, true, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MA_UPPER, groupToAdd, MovingCLKey.NORM_MA_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MA_UPPER, groupToAdd, MovingCLKey.CALC_NORM_MA_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MA_CENTER, groupToAdd, MovingCLKey.NORM_MA_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MA_CENTER, groupToAdd, MovingCLKey.CALC_NORM_MA_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MA_LOWER, groupToAdd, MovingCLKey.NORM_MA_LOWER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MA_LOWER, groupToAdd, MovingCLKey.CALC_NORM_MA_LOWER, false, true, setup);
        
        // The moving sigma block is last, so its normalized group is the last one created when
        // every normalized group is missing and every regular group is absent.
        groupToSearch = getFixedGroup( entries, GroupKey.GROUP_MS );
        groupToAdd = addNormalizationGroup( entries, 
            groupToSearch, GroupKey.GROUP_NORM_MS, true, CursorInfoGroup.MS, setup );
        // and add selected keys
        addFixedItemToFixedGroup( groupToSearch, MovingKey.MS, groupToAdd, MovingKey.NORM_MS, true, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MS_UPPER, groupToAdd, MovingCLKey.NORM_MS_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MS_UPPER, groupToAdd, MovingCLKey.CALC_NORM_MS_UPPER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MS_CENTER, groupToAdd, MovingCLKey.NORM_MS_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MS_CENTER, groupToAdd, MovingCLKey.CALC_NORM_MS_CENTER, false, true, setup);
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MS_LOWER, groupToAdd, MovingCLKey.NORM_MS_LOWER, false, true, setup);
        // All additions happen on the shared entries list; nothing is returned.
        addFixedItemToFixedGroup( groupToSearch, MovingCLKey.MS_LOWER, groupToAdd, MovingCLKey.CALC_NORM_MS_LOWER, false, true, setup);
    }

    /**
     * Returns the fixed group in the entries from cursor info with 
     * key equals key. Note: The return value may be 
     * <code>null</code> if no fixed group with key
     * could be found in entries
     * @param entries the cursor info which shall be searched
     * @param key the reference key for which the fixed
     * group shall be found
     * @return the fixed group with key key or <code>null</code>
     */
    public static CursorInfoFixedGroup getFixedGroup( List<CursorInfoGroup> entries, ISpcK key )
    {
        // A linear search from the start, so the first matching group wins if a key occurs twice;
        // a null entries list throws.
        for ( int i = 0; i < entries.size(); i++ )
        {
            CursorInfoGroup cig = entries.get( i );
            // The cast is guarded by isFixedNode, which custom groups are expected to answer
            // false; the key comparison uses equals on the group's key.
            if ( cig.isFixedNode() && ( ( CursorInfoFixedGroup ) cig ).getReferenceKey().equals( key ) )
            {
                return ( CursorInfoFixedGroup ) cig;
            }
        }
        // Null means no fixed group with this key; callers test for null before using the result.
        return null;
    }
    
    /**
     * Same search as getFixedGroup but returns the position, for callers that insert a neighbour
     * right after the found group; -1 means not found, which callers use either as a flag or, in
     * the Space 6 and 7 steps, as -1 + 1 = 0 to insert at the front.
     */
    public static int getFixedGroupIndex( List<CursorInfoGroup> entries, ISpcK key )
    {
        for ( int i = 0; i < entries.size(); i++ )
        {
            CursorInfoGroup cig = entries.get( i );
            if ( cig.isFixedNode() && ( ( CursorInfoFixedGroup ) cig ).getReferenceKey().equals( key ) )
            {
                // The index of the first match is returned, so later duplicates are never seen.
                return i;
            }
        }
        // -1 follows the indexOf convention and is never a valid position.
        return -1;
    }
}
