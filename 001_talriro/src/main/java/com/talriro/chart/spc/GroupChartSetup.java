package com.talriro.chart.spc;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.spc.filter.MatchingKeyCombination;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.views.painters.BoxPlotPainter;
import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.space.core.IMatchingProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.data.DataLDSSampleDate;
import com.talriro.space.data.DataLDSSampleId;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.navigator.MpcGroup;
import com.talriro.utility.CamVector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * This is class is handling the complete SPC Chart setup for one or more parameters (group of parameters)
 * in SPC Views, Drill Down Views.<br />
 * This is the central container for SPC chart display setup customization. Its role is to deal with SPC charts
 * setups available for parameter(s) displayed in current Drill Down/SPC View.
 * <p>
 * It offers methods for listening to changes in the SPC charts setup and to apply various modifications on SPC charts 
 * viewing setups (display/hide charts and histograms, autoscale, overlay mode, linear/logarithmic on charts and histograms, 
 * cursor info etc.).
 * </p>
 * <p>
 * For each parameter that is displayed inside a drill down view/SPC view, it contains a SpcChartSetup instance.
 * The first of these setups is used as master setup holding the common information.
 * </p>
 */
public final class GroupChartSetup {

    private static final Logger logger = Logger.getLogger(GroupChartSetup.class);
    
    /** msec String kept here to avoid different declarations */
    private static final String MSEC = " msec";
    /** the minimum number of histogram classes allowed */
    public static final int MIN_NUM_HISTO_CLASSES = 2;
    /** the maximum number of histogram classes allowed */
    public static final int MAX_NUM_HISTO_CLASSES = 1000;
    
    /** the array holding all children SpcChartSetups (one for each parameter viewed), it can never be null */
    private SpcChartSetup[] setups;
    /** the master SpcChartSetup that holds common information */
    private SpcChartSetup master;
    
    /** data needed for the SortAligment, contains info about how data is sorted and aligned */
    private List<SortAlignRule> mpcSortAlignRules;
    
    /** The current Matching definition, it can be either null or the defined {@link DataMatchingDefinition#NO_MATCHING_DEF} or associated matching */
    private DataMatchingDefinition matchingDef;
    /** The current selected matching keys ids list */
    private short[] matchingKeyIds;
    
    /** Holds the keys values of all excluded equipments combinations when in matching mode */
    private Vector<Vector<String>> matchingExclCombs;
    
    /** Holds the keys values of all FILTERED (means that their samples were removed
     *  from current display but they still being marked as hidden) 
     *  equipments combinations when in matching mode */
    private List<List<String>> matchingCombsFiltered;
    
    /** the matching provider  */
    private IMatchingProvider matchingProvider;
    
    /** Whether the currently set matching definition in {@link #matchingDef} is predefined or custom added.
     * For custom ones the {@link #matchingDef} is just a temporarily created object.
     * NOTE: this flag is set from outside via {@link #setPredefinedMatchingDef(boolean)} */
    private boolean predefinedMatchingDef = true;
    
    /** the current MPC group; exists only if there is a MPCView */
    private MpcGroup mpcGroup;
    /** the current MPCDef type; exists only if there is a MPCView */
    private DataMPCDef.Type mpcType;
    
    
    /**
     * Constructor.<br />
     * This constructor is used for matching or sort&align or single parameter view.
     * 
     * @param theSetups the array of SpcChartSetups to be contained in this GroupChartSetup
     * @param theMatchingProvider the matching provider
     * @param theMatchingExclCombs the previously saved excluded matching combinations list 
     */
    public GroupChartSetup(final SpcChartSetup[] theSetups, 
            final IMatchingProvider theMatchingProvider, final Vector<Vector<String>> theMatchingExclCombs) {
        // No MPC group or MPC type, so getMpcGroup and getMpcType return null.
        this(theSetups, theMatchingProvider, theMatchingExclCombs, null, null);
    }

    /**
     * Constructor.<br />
     * This constructor is used for MPCView (simple).
     * 
     * @param theSetups the array of SpcChartSetups to be contained in this GroupChartSetup
     * @param theMatchingProvider the matching provider
     * @param theMatchingExclCombs the previously saved excluded matching combinations list
     * @param theMpcGroup a group of DLEs
     * @param theMpcType a MPCDef type
     */
    public GroupChartSetup(final SpcChartSetup[] theSetups, 
            final IMatchingProvider theMatchingProvider, final Vector<Vector<String>> theMatchingExclCombs,
            final MpcGroup theMpcGroup, final DataMPCDef.Type theMpcType) {
        
        if (theSetups == null) {
            throw new IllegalArgumentException("Expected an array of setups not null. Found null!");
        }
        
        for (int i = 0; i < theSetups.length; i++) {
            if (theSetups[i] == null) {
                throw new IllegalArgumentException(
                        "Expected the elements of setups array not null. Found null on index " + i + " !");
            }
        }
        
        //clone
        setups = new SpcChartSetup[theSetups.length];
        for (int i = 0; i < theSetups.length; i++) {
            // Each element is replaced by the result of its clone(). The caller's array itself is
            // never stored, so later changes to that array do not reach this group.
            setups[i] = theSetups[i].clone();
        }
        
        // master is the same object as setups[0], not a separate setup, so every call on master
        // also changes the first parameter's setup. An empty array passes both checks above but
        // fails here with an ArrayIndexOutOfBoundsException, so at least one setup is required.
        master = setups[0];
        matchingProvider = theMatchingProvider;
        
        //only in MPC mode
        mpcGroup = theMpcGroup;
        mpcType  = theMpcType;
        
        
        if (matchingProvider != null) {
            //in matching view the matching switch...
            final boolean isMatching = matchingProvider.isMatchingModeRequired()
                && matchingProvider.isMatchingModeAllowed();
            for (int i = 0; i < setups.length; i++) {
                // Matching is on only when the provider both requires and allows it.
                setups[i].setMatching(isMatching);
            }
            master.setMatching(isMatching);
            // The MPC setup is set on master only. getMpcSetup and the MPC-mode checks all read it
            // from there.
            master.setMpcChartSetup(matchingProvider.getMpcSetup()); // MpcChartSetup
            mpcSortAlignRules = matchingProvider.getSortAlignRules(); // SAR in MPC Mode
            matchingDef = matchingProvider.getDefaultMatchingDefinition(); // get initially set MD
            // Without a default matching definition the key ids come from the provider. When no
            // provider is given at all, matchingKeyIds stays null until setCurrentMatchingData
            // runs.
            matchingKeyIds = matchingDef == null ? matchingProvider.getMatchingKeyIds() : matchingDef.getKeyIds();
        }
        
        if (mpcSortAlignRules == null) {
            mpcSortAlignRules = new CamVector<SortAlignRule>();
        }
        
        // Applies both when the provider gave no rules and when it gave an empty list. Samples are
        // sorted and aligned by sample date first, then sorted without alignment by sample id.
        if (mpcSortAlignRules.isEmpty()) {// default sort rules
            // initially sorted by sample date
            this.mpcSortAlignRules.add(new SortAlignRule(DataLDSSampleDate.SAMPLE_DATE.getId(),
                    true /* sorting required */, true));
            // then sorted by sample id
            this.mpcSortAlignRules.add(new SortAlignRule(
                    DataLDSSampleId.SAMPLE_ID.getId(), true /* sorting required */,
                    false));
        }
        
        // Stored as given and may be null. isMatchingCombinationsExcluded reports the null case.
        // setMatchingComb and isMatchingCombExcluded need a non-null list, which
        // setCurrentMatchingData always installs.
        this.matchingExclCombs = theMatchingExclCombs;
        this.matchingCombsFiltered = new ArrayList<List<String>>();
        
        for (int i = 0; i < setups.length; i++) {
            // Runs after all the setter calls above, so the events queue of every setup is cleared
            // of anything they added before any listener is registered.
            setups[i].clearEventsQueue();
        }
    }
    
    /**
     * Returns the matching provider
     * @return the matchingProvider
     */
    public IMatchingProvider getMatchingProvider() {
        return matchingProvider;
    }
    
    /**
     * A convenient getter method. 
     * If the data source visualization is done in MPC Sort&Align mode, the master setup is returned, otherwise
     * the specific chart setup for each parameter is returned.
     * 
     * @param paramIdx the parameter's index
     * @return the appropriate reference of SpcChartSetup to be dealt with
     */
    public SpcChartSetup getCommonSpcChartSetup(final int paramIdx) {
        // In Sort&Align mode paramIdx is ignored and master is returned. Otherwise paramIdx is not
        // range-checked.
        return isSortAlignMode() ? master : setups[paramIdx];
    }
    
    /**
     * Getter method for the <strong>MASTER SpcChartSetup</strong>.
     * 
     * @return the reference to the master SpcChartSetup
     */
    public SpcChartSetup getMasterSetup() {
        return master;
    }
    
    /**
     * Returns the MpcChartSetup containing information for MPC display setup.
     *
     * @return the mpcSetup of the master setup
     */
    public MpcChartSetup getMpcSetup() {
        return master.getMpcChartSetup();
    }
    
    /**
     * Getter method for the SpcChartSetup array.
     * @return the reference to SpcChartSetup array, never null
     */
    public SpcChartSetup[] getSpcChartSetups() {
        return setups;
    }
    
    /**
     * Getter method.
     * @param nIndex the index of SpcChartSetup to be returned
     * @return The reference to SpcChartSetup
     */
    public SpcChartSetup getSpcChartSetup(final int nIndex) {
        return setups[nIndex];
    }
    
    /**
     * @return true if matching is set for viewing, false otherwise
     */
    public boolean isMatchingEnabled() {
        return master.isMatching();
    }
    
    /**
     * @return TRUE if the setups are sorted, false otherwise
     */
    public boolean isMatchingSorted() {
        return master.isShowSortedMatching();
    }
    
    /**
     * Set or removes the sorting in matching mode, the sorting will be done according to current matching keys.
     * @param isSorted TRUE for starting the sorting in matching mode, false otherwise
     */
    public void toggleMatchingSorted(final boolean isSorted) {
        final MpcChartSetup mpcSetup = master.getMpcChartSetup();
        // Turning sorting on forces date mode off on master's MPC setup. Turning sorting off does
        // not turn date mode back on.
        if (isSorted) {
            //never sort for dates; will be set on false if at the moment in date mode
            mpcSetup.setXDateMode(false);
        }
        master.setShowSortedMatching(isSorted);
        master.fireStateChanged();
    }    
    
    /**
     * Applies the matching change on master and fires StateChangedEvent on master.
     */
    public void changeMatching() {
        // Only master applies the change and fires.
        master.changeMatching();
        master.fireStateChanged();
    }

    /**
     * @return true if a matching definition was added to this group setup (or is predefined) 
     */
    public boolean isMatchingDefinition() {
        // NO_MATCHING_DEF counts as no definition, just like null.
        return matchingDef != null && matchingDef != DataMatchingDefinition.NO_MATCHING_DEF;
    }

    /**
     * @return true if the exclusion of matching combinations is active
     */
    public boolean isMatchingCombinationsExcluded() {
        // Reports only whether a list exists. An empty list still counts as active.
        return matchingExclCombs != null;
    }

    /**
     * This method is used for saving permanently the matching excluded values via the matching provider.
     * 
     * @param aExclCombinations the combinations of values, the keys being specified in matching definition 
     * @param aMatchingDef the matching definition
     * @param ids ids for parameters being filtered
     */
    public void saveExcludedMatchingCombinations(final Vector<Vector<String>> aExclCombinations,
        final DataMatchingDefinition aMatchingDef, final int[] ids) {
        // Requires a matching provider. The MPC type given at construction is passed along, which
        // is null for the three-argument constructor.
        matchingProvider.saveExcludeMatchingCombinations(aExclCombinations, aMatchingDef, ids, mpcType);
    }
    
    /**
     * Saves permanently the current excluded matching combinations for the current matching definition.
     * 
     * @param ids for parameters being filtered
     */
    public void saveExcludedMatchingCombinations(final int[] ids) {
        // Saves the current exclusion list under the current definition; either may be null if
        // nothing was set.
        saveExcludedMatchingCombinations(matchingExclCombs, matchingDef, ids);
    }
    
    /**
     * Loads the excluded matching combinations from wherever the given matching provider deems.
     * 
     * @param aMatchingDef the matching definition
     * @param matchingProvider the matching provider to load from
     * @param ids ids for parameters being filtered
     * @param mpcType an MPC def use case
     */
    public static Vector<Vector<String>> loadExcludedMatchingCombinations(
        final DataMatchingDefinition aMatchingDef, 
        final IMatchingProvider matchingProvider,
        final int[] ids, 
        final DataMPCDef.Type mpcType) {
        // Static, so it depends only on the given provider and not on any group state.
        return matchingProvider.getExcludedMatchingCombinations(aMatchingDef, ids, mpcType);
    }
    
    /**
     * Initiates/removes the matching for the drill down view system.
     * Saving this matching information is not responsibility of this class.
     * 
     * @param isMatchingOn TRUE if the matching should be on, false otherwise 
     */
    public void toggleMatching(final boolean isMatchingOn) {
        // The elapsed time in milliseconds is logged only when debug is enabled.
        long start = System.currentTimeMillis();
        
        master.setMatching(isMatchingOn);
        for (int i = 0; i < setups.length; i++) {
            setups[i].setMatching(isMatchingOn);
        }

        // Only master fires the change. The queues of all setups, master included, are cleared
        // after that firing, never before it.
        master.fireStateChanged();
        for (int i = 0; i < setups.length; i++) {
            setups[i].clearEventsQueue();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    
    /**
     * This method is used for setting the new matching definition and the corresponding exclusion
     * matching combinations list.
     * Even if the parameter theMatchingExclComb is null, an empty list will be set instead.<br />
     * If a matching definition is set, the {@link #toggleMatching(boolean)}
     * or the {@link #changeMatching()} will be called (if at the moment the matching is active),
     * otherwise the matching is switched off.<br />
     * Whether is a predefined matching definition or a custom one is set via {@link #setPredefinedMatchingDef(boolean)}
     * 
     * @param theMatchingDef the matching definition
     * @param theMatchingExclComb the list with all matching excluded combinations
     */
    public void setCurrentMatchingData(
        final DataMatchingDefinition theMatchingDef, final Vector<Vector<String>> theMatchingExclComb) {
        // Matching definition
        this.matchingDef = theMatchingDef;
        
        // Excluded combinations
        this.matchingExclCombs = theMatchingExclComb != null ? theMatchingExclComb : new Vector<Vector<String>>();
        
        // A null definition gives an empty key list. NO_MATCHING_DEF still contributes its own
        // getKeyIds().
        this.matchingKeyIds = matchingDef != null ? matchingDef.getKeyIds() : new short[0];
        
        // Matching is switched off both for null and for NO_MATCHING_DEF.
        if (matchingDef != null && matchingDef != DataMatchingDefinition.NO_MATCHING_DEF) {
            if (!isMatchingEnabled()) {
                // When matching goes from off to on, matchingCombsFiltered is kept. It is cleared
                // only on the branch below, where matching was already on.
                toggleMatching(true);
            }
            else {
                //clear previous filtered
                this.matchingCombsFiltered.clear();
                changeMatching();
            }
        }
        else {
            toggleMatching(false);
        }
    }
    
    /**
     * Setter for {@link #predefinedMatchingDef} field.
     * @param isPredefined the new setting
     */
    public void setPredefinedMatchingDef(final boolean isPredefined) {
        this.predefinedMatchingDef = isPredefined;
    }
    
    /**
     * Getter for {@link #predefinedMatchingDef} field.
     * @return the isPredefinedMatchDef value
     */
    public boolean isPredefinedMatchingDef() {
        return predefinedMatchingDef;
    }
    
    /**
     * Getter for the internal matching definition.
     * @return the matchingDef
     */
    public DataMatchingDefinition getCurrentMatchingDef() {
        return (matchingDef);
    }
    
    /**
     * Getter for the matching ids list.
     * @return the matchingKeyIds
     */
    public short[] getMatchingKeyIds() {
        return matchingKeyIds;
    }
    
    /**
     * Getter for {@link #matchingExclCombs}.
     * @return the exclude matching combinations
     */
    public Vector<Vector<String>> getMatchingExcludedCombinations() {
        return matchingExclCombs;
    }

    /**
     * Returns true if the given exclusion combination for matching is listed in the exclusion list.
     * 
     * @param exclComb the combination of values for the matching keys as to be seen as combination
     *  for combinations exlusion
     * @return whether it is excluded or not
     */
    public boolean isMatchingCombExcluded(final List<String> exclComb) {
        // List.equals is used, so any List holding the same strings in the same order matches,
        // whatever its class.
        return matchingExclCombs.contains(exclComb);
    }

    /**
     * Adds or removes from/to the excluding matching combinations list the given 
     * matching combination. 
     * 
     * @param mkc a matching combination which state is to be changed
     */
    public void setMatchingComb(final MatchingKeyCombination mkc) {
        final Vector<String> mcKeyValues = mkc.getKeyValues();
        
        //exclude matching combinations
        if (mkc.isVisible()) {
            // Vector.remove and contains compare with List.equals, element by element. A visible
            // combination such as ["E1", "C2"] is removed from the exclusion list; a hidden one is
            // added only if not already present, so no duplicates build up.
            matchingExclCombs.remove(mcKeyValues);
        }
        else if (!matchingExclCombs.contains(mcKeyValues)) {
            matchingExclCombs.add(mcKeyValues);
        }
        
        //TODO exclude from the filtered combinations the included ones
        
        //add to filtered and visible combinations list, the corresponding value  
        if (mkc.isFiltered()) {
            // Same rule for the filtered list: a filtered combination is added once, and an
            // unfiltered one is removed.
            if (!matchingCombsFiltered.contains(mcKeyValues)) {
                matchingCombsFiltered.add(mcKeyValues);
            }
        }
        else {
            matchingCombsFiltered.remove(mcKeyValues);
        }
    }
    
    /**
     * Returns true if the given exclusion combination for matching is filtered.
     * 
     * @param matchingCombValues the combination of values for the matching keys as to be seen as combination
     *  for combinations exclusion
     * @return whether it is filtered or not
     */
    public boolean isMatchingCombFiltered(final List<String> matchingCombValues) {
        return matchingCombsFiltered.contains(matchingCombValues);
    }
    
    /**
     * Method used for filtering data in matching mode.<br />
     * In matching mode, this method will check if the given data point is hidden (by user) or filtered (not shown, but 
     * user still want it visible later).
     * 
     * Next, this method is filtering the dp only if the matching is set and sorted.
     * Otherwise always will return TRUE.
     * 
     * @param dp the DataPoint to be checked
     * @return whether it is visible or not
     */
    public boolean isVisible(final IDataPoint dp) {
        // Passes only when matching is enabled and sorted. In every other state each point counts
        // as visible, even when its combination is in the exclusion or filtered list.
        if (isMatchingEnabled() && (!isMatchingEnabled() || isMatchingSorted())) {
            final MatchingKeyCombination kc = new MatchingKeyCombination(dp, this);
            return !isMatchingCombExcluded(kc.getKeyValues()) && !isMatchingCombFiltered(kc.getKeyValues());
        }
        
        return true;
    }
    
    /**
     * Creates a list of sort&align rules, one for each matching key (in the order keys were set),
     * to be used for sorting the samples in matching view.
     * For a matching key that is also an MPC key the corresponding MPC rule is used.
     * The list is empty if matching is not enabled or not sorted.
     * 
     * @param alwaysInMpc force matching as it is in MPC (use case MPC ...)
     * @return a list with the sort&align rules for the matching keys
     */
    private CamVector<SortAlignRule> getMatchingSortAlignRule(final boolean alwaysInMpc) {
        final CamVector<SortAlignRule> matchingSARs = new CamVector<SortAlignRule>();
        
        if (isMatchingEnabled() && isMatchingSorted()) {
            for (int i = 0; i < matchingKeyIds.length; i++) {
                SortAlignRule sar = getCorrespondentMpcSar(matchingKeyIds[i], alwaysInMpc);
                if (sar == null) { // matching key not a MPC key
                    // Rule for a matching key that is not an MPC key: always sorted, and aligned
                    // only in MPC Sort&Align mode.
                    sar = new SortAlignRule(matchingKeyIds[i], true /* sorted */, 
                        isMPCMode() && isSortAlignMode() ? true : false /* align initially only in Sort&Align mode ! */);
                }
                matchingSARs.add(sar);
            }
        }
        
        return matchingSARs;
    }
    
    /**
     * Find for the given aKeyId matching key in MPC sar list the 
     * correspondent sar. 
     * @param aKeyId matching key for which we search corresponding {@link SortAlignRule}
     * @param alwaysInMpc force matching as it is in MPC (use case MPC ...)
     * @return corresponding {@link SortAlignRule#getKeyId()} == aKeyId or null otherwise
     */
    private SortAlignRule getCorrespondentMpcSar(final short aKeyId, final boolean alwaysInMpc) {
        final List<SortAlignRule> sars = getMpcSortAlignRules(alwaysInMpc);
        for (SortAlignRule sar : sars) {
            if (sar.getKeyId() == aKeyId) {
                return sar; 
            }
        }
        return null;
    }    
    
    /**
     * @param alwaysInMpc force matching as it is in MPC (use case MPC ...)
     * @return the {@link #mpcSortAlignRules} or an empty list if not in MPC mode or
     *  not in Sort&Align mode (unless alwaysInMpc is set)
     */
    public List<SortAlignRule> getMpcSortAlignRules(final boolean alwaysInMpc) {
        if (isMPCMode()) {
            if (isSortAlignMode()) {
                // Returns the stored list itself, not a copy, so callers that change it change the
                // group's rules. Outside MPC mode, or in MPC mode without Sort&Align and without
                // alwaysInMpc, a new empty list is returned.
                return mpcSortAlignRules;
            }
            if (alwaysInMpc) {
                return mpcSortAlignRules;
            }
            
        }
        return new CamVector<SortAlignRule>();
    }
    
    /**
     * @param alwaysInMpc force matching as it is in MPC (use case MPC ...)
     * @return a new {@link CamVector} containing the Matching's and MPC's information without any duplicate
     */
    public CamVector<SortAlignRule> getAllSortAlignRules(final boolean alwaysInMpc) {
        final List<SortAlignRule> matchingSars = getMatchingSortAlignRule(alwaysInMpc);
        final List<SortAlignRule> mpcSars      = getMpcSortAlignRules(alwaysInMpc);
        
        final CamVector<SortAlignRule> allRules = new CamVector<SortAlignRule>();
        allRules.addAll(matchingSars);
        
        for (SortAlignRule sar: mpcSars) {
            // A matching key that is also an MPC key gets the MPC rule instance itself from
            // getCorrespondentMpcSar, so contains() finds it here and it is not added twice. It
            // keeps its matching position. Example: matching keys [A], MPC rules [date, A, id]
            // give [A, date, id].
            if (!allRules.contains(sar)) {
                allRules.add(sar);
            }
        }
        
        return allRules;
    }
    
    /**
     * @return whether or not this SPC view is handled via MPC view
     */
    public boolean isMPCMode() {
        // With a single setup the group is never in MPC mode, so isSortAlignMode is always false.
        return setups.length > 1;
    }
    
    /**
     * Returns the MPCGroup provided at construction time, could be null.
     * 
     * @return the MPCGroup, or null if none was provided at construction time
     */
    public MpcGroup getMpcGroup() {
        return mpcGroup;
    }
    
    /**
     * Returns the MPCDef Type provided at construction time, could be null.
     * 
     * @return the MPC Def Type, or null if none was provided at construction time
     */
    public DataMPCDef.Type getMpcType() {
        return mpcType;
    }
    /**
     * Returns the name given by the matching provider, followed by the MPC group name if there is one.
     */
    public String getMpcName() {
        // Requires a matching provider. Example: provider name "L1" with group "G" gives "L1 / G".
        String mpcName =  matchingProvider.getName();
        if (mpcGroup != null) {
            mpcName = mpcName + " / " + mpcGroup.getName();
        }
        return mpcName;
    }
    
    /**
     * A auxiliary method used for controlling the parameter index.
     * 
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return true if the param idx is valid, false otherwise
     */
    private boolean isAValidParam(final int paramIdx) {
        // The valid range is 0 to setups.length - 1. Most per-parameter getters return false or
        // null outside it instead of throwing.
        return paramIdx >= 0 && paramIdx < setups.length;
    }

    /**
     * Method for toggling the data source visualization mode, 
     * which can be, also, in Sort&Align/ Synchronized drill down mode.
     * 
     * @param isSortAlign true if the data visualization should be in Sort&Align mode, false otherwise
     */
    public void toggleSortAlignMode(final boolean isSortAlign) {
        long start = System.currentTimeMillis();
        
        master.getMpcChartSetup().setSortAlign(isSortAlign);
        master.fireStateChanged();
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }

    /**
     * Getter method for sort align mode.
     * 
     * @return TRUE if the SPC is in Sort&Align mode, false otherwise
     */
    public boolean isSortAlignMode() {
        // Always false outside MPC mode, whatever master's MPC setup holds.
        return isMPCMode() ? master.getMpcChartSetup().isSortAlign() : false;
    }

    /**
     * @return TRUE if the current visualization is in date mode, false otherwise
     * TODO move on MPC
     */
    public boolean isDateMode() {
        // In MPC mode the flag is read from master's MPC setup. With one parameter it is read from
        // master itself.
        return isMPCMode() ? master.getMpcChartSetup().isXDateMode() : master.isXDateMode();
    }
    
    /**
     * Method for toggling the sample mode based on the MPC setup of the master, 
     * applied to the master and to all setups.
     */
    public void toggleSampleMode() {
        long start = System.currentTimeMillis();
        
        final MpcChartSetup mpcSetup = master.getMpcChartSetup();
        // The new mode comes from master's MPC setup and is the opposite of its current value.
        final boolean isDateMode = !mpcSetup.isXDateMode();
        
        master.setXDateMode(isDateMode);
        mpcSetup.setXDateMode(isDateMode);
        
        // Each setup and its own MPC setup get the same mode, but only master fires a change.
        for (int i = 0; i < setups.length; i++) {
            setups[i].setXDateMode(isDateMode);
            setups[i].getMpcChartSetup().setXDateMode(isDateMode);
        }
        
        master.fireStateChanged();
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }

    /**
     * Method for switching on/off the overlaying of values on all SPC Charts.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */
    public void toggleOverlay(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return;
        }
        final long start = System.currentTimeMillis();
        
        // The new value is the opposite of paramIdx's current state and is applied to every setup.
        // Setups that differed before all end up equal. Example: if p has overlay on, every setup
        // gets overlay off.
        final boolean isOverlay = setups[paramIdx].isOverlayModeON();
        for (int i = 0; i < setups.length; i++) {
            setups[i].setOverlayModeON(!isOverlay);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }    
    
    /**
     * Returns TRUE if the overlay mode was applied, false otherwise.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */
    public boolean isOverlayMode(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isOverlayModeON();
    }

    /**
     * Method for toggling the Y Axis linear/logarithmic view for all SPC Charts and histograms.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */
    public void toggleLinearLog(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return;
        }
        final long start = System.currentTimeMillis();
        
        // Same rule as overlay: every setup gets the opposite of paramIdx's current Y axis mode.
        final boolean isLogarithmic = setups[paramIdx].isYAxisLogarithmic();
        for (int i = 0; i < setups.length; i++) {
            setups[i].setYAxisLogarithmic(!isLogarithmic);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * Returns TRUE if the Y Axis is logarithmic, false otherwise.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */
    public boolean isLogarithmic(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isYAxisLogarithmic();
    }
    
    /**
     * Method for displaying the cursor info.
     */
    public void toggleCursorInfo() {
        final long start = System.currentTimeMillis();
        
        // With one parameter master's own flag is toggled. In MPC mode the flag on master's MPC
        // setup is toggled instead.
        if (!this.isMPCMode()) {
            master.setCursorInfoVisible(!master.isCursorInfoVisible());
        }
        else {
            final MpcChartSetup mpcSetup = master.getMpcChartSetup();
            mpcSetup.setCursorInfoVisible(!mpcSetup.isCursorInfoVisible());
        }
        master.fireStateChanged();
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    // DDV VIEWS MENU METHODS ITEMS methods
    /**
     * Method for displaying/hiding histograms for all parameters: if at least one histogram is shown,
     * all are hidden, otherwise all are shown.
     * This call will never show the common histogram; it is on the user responsibility to get this visible.
     */
    public void toggleHistogramsPerAllParameters() {
        long start = System.currentTimeMillis();
        
        boolean isHistoShown = false;
        // Stops at the first visible non-COMMON histogram. isHistoShown then stays true, so the
        // next loop hides all histograms. Only when none is visible are all of them shown.
        OUT: for (int i = 0; i < setups.length; i++) {
            for (ChartType ct: ChartType.values()) {
                if (ct == ChartType.COMMON) {
                    continue;
                }
                //check first if at least one histo is displayed and then hide/show all along for all parameters
                isHistoShown = setups[i].isHistogramVisible(ct);
                if (isHistoShown) {
                    break OUT;
                }
            }
        }

        for (int i = 0; i < setups.length; i++) {
            for (ChartType ct: ChartType.values()) {
                if (ct == ChartType.COMMON) {
                    continue;
                }
                // COMMON histograms are never changed by this call.
                setups[i].setHistogramVisible(ct, !isHistoShown);
            }
            setups[i].fireStateChanged(); //fire state changed for all params
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }

    /**
     * Method for reversing the histogram mode for all parameters
     */
    public void toggleHistoTypePerAllParameters() {
        long start = System.currentTimeMillis();
        
        for (int i = 0; i < setups.length; i++) {
            for (ChartType ct: ChartType.values()) {
                if (ct == ChartType.COMMON) {
                    continue;
                }
                HistoMode crtHistoMode = setups[i].getHistogramMode(ct);
                //switch to the reverse histo mode
                setups[i].setHistogramMode(ct, crtHistoMode.getReverse());
            }
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }

    /**
     * Method for modifying the histogram orientation (HOR, VERT) for all parameters
     */
    public void toggleHistoOrientationPerAllParameters() {
        long start = System.currentTimeMillis();
        
        for (int i = 0; i < setups.length; i++) {
            for (ChartType ct: ChartType.values()) {
                if (ct == ChartType.COMMON) {
                    continue;
                }
                HistoOrientation crtHistoOrientation = setups[i].getHistogramOrientation(ct);
                setups[i].setHistogramRotation(ct, crtHistoOrientation.reverse());
            }
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    /**
     * Method for increasing the histogram classes number for all parameters
     */
    public void increaseHistoClasses() {
        long start = System.currentTimeMillis();
        
        for (int i = 0; i < setups.length; i++) {
            for (ChartType ct: ChartType.values()) {
                if (ct == ChartType.COMMON) {
                    continue;
                }
                int newHistoClasses = setups[i].getHistogramClasses(ct) + 1;
                // Clamps at MAX_NUM_HISTO_CLASSES, so a count of 1000 stays at 1000.
                newHistoClasses = newHistoClasses > MAX_NUM_HISTO_CLASSES ? MAX_NUM_HISTO_CLASSES : newHistoClasses;
                setups[i].setHistogramClasses(ct, newHistoClasses);
            }
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * Method for decreasing the histogram classes number for all parameters
     */
    public void decreaseHistoClasses() {
        long start = System.currentTimeMillis();
        
        for (int i = 0; i < setups.length; i++) {
            for (ChartType ct: ChartType.values()) {
                if (ct == ChartType.COMMON) {
                    continue;
                }
                int newHistoClasses = setups[i].getHistogramClasses(ct) - 1;
                // Clamps at MIN_NUM_HISTO_CLASSES. A count of 2 stays at 2, and a count already
                // below 2 is raised to 2.
                newHistoClasses = newHistoClasses < MIN_NUM_HISTO_CLASSES ? MIN_NUM_HISTO_CLASSES : newHistoClasses;
                setups[i].setHistogramClasses(ct, newHistoClasses);
            }
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE if CKC Overview for current parameter's Alarms and Zones should be displayed/visible, false otherwise
     */
    public boolean isCKCOverview2BeShown(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isCKCViolationsShown();
    }

    /**
     * Method for displaying/hiding the CKC Overview (Alarms or Zones Violations and Limits) for all SPC charts regardless of source param.
     * 
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */
    public void toggleCKCOverview(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return;
        }
        final long start = System.currentTimeMillis();
        SpcChartSetup currentSetup = null;
        // Both violations and limits are set from paramIdx's violations flag, so afterwards they
        // always match on every setup.
        final boolean isCkcOverviewOn = isCKCOverview2BeShown(paramIdx);

        for (int i = 0; i < setups.length; i++) {
            currentSetup = setups[i];
            currentSetup.setCKCViolationsShown(!isCkcOverviewOn);
            currentSetup.setCKCLimitsShown(!isCkcOverviewOn);
        }
        
        // Only the last setup in the array fires a change.
        if (currentSetup != null) {
            currentSetup.fireStateChanged();
        }
        
        final long end = System.currentTimeMillis();
        // Logged at info level on every call, unlike the other timings, which are logged only when
        // debug is enabled.
        logger.info((end - start) + MSEC);
    }
    
    // DDV ANALYSIS_OVERVIEW ITEM CONTEXTUAL MENU methods
    /**
     * Method for checking if the Zones Are displayed for this DDV.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE if Zones are displayed, false otherwise
     */
    public boolean isZonesDisplayed(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isZonesShown();
    }

    /**
     * Method for checking if the Alarms Are displayed for this DDV.
     * 
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE if Alarms are displayed, false otherwise
     */
    public boolean isAlarmsDisplayed(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isAlarmsShown();
    }

    //FIXME SHOULD AT LEAST FIRE STATE CHANGED ONTO THE MASTER
    /**
     * Method for applying the zone's visibility for all Charts in this setup.
     * @param viewZones the TRUE if the zone should be set as visible, false for applying the contrary for them
     */
    public void toggleViewZones(final boolean viewZones) {
        final long start = System.currentTimeMillis();
        //TODO needed to be optimized: setShowZones && setShowAlarms should be put here
        //TODO factorize these routines. shouldnt be so much copy&paste... 
        for (int i = 0; i < setups.length; i++) {
            setups[i].setShowZones(viewZones);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * Method for applying the alarm's visibility for all Charts in this setup.
     * @param viewAlarms the TRUE if the alarms should be set as visible, false for applying the contrary for them
     */
    public void toggleAlarms(final boolean viewAlarms) {
        final long start = System.currentTimeMillis();
        for (int i = 0; i < setups.length; i++) {
            setups[i].setShowAlarms(viewAlarms);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    // TODO ideally, the master level should be dealt here only. 
    /**
     * Method for checking if the spec Are displayed for this DDV.
     * 
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE if spec are displayed, false otherwise
     */
    public boolean isSpecificationsDisplayed(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isSpecLimitsShown();
    }
    
    // TODO ideally, the master level should be dealt here only.
    // TODO special case in matching mode, SPC mode where there is no parameter ...
    /**
     * Method for applying the specification visibility for all Charts in this setup.
     * @param viewSpec the viewSpec
     */
    public void setViewSpecifications(final boolean viewSpec) {
        final long start = System.currentTimeMillis();
        //TODO factorize should be avoid repetition of same code...
        SpcChartSetup cs = null;
        for (int i = 0; i < setups.length; i++) {
            cs = setups[i];
            setups[i].setShowSpec(viewSpec);
        }
        // Only the last setup fires a change after the loop.
        if (cs != null) {
            cs.fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * Method for checking if the extended spec Are displayed for this DDV.
     * 
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE if extended spec are displayed, false otherwise
     */
    public boolean isExtSpecificationsDisplayed(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isExtSpecLimitsShown();
    }
    
    // TODO ideally, the master level should be dealt here only.
    /**
     * Method for applying the extended specification visibility for all Charts in this setup.
     * @param viewExtSpec the viewSpec
     */
    public void setViewExtSpecifications(final boolean viewExtSpec) {
        final long start = System.currentTimeMillis();
        SpcChartSetup cs = null;
        for (int i = 0; i < setups.length; i++) {
            cs = setups[i];
            setups[i].setShowExtSpec(viewExtSpec);
        }
        // Only the last setup fires a change after the loop.
        if (cs != null) {
            cs.fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }

    /**
     * Method for checking if the flagged samples Are displayed for this DDV.
     * 
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE if flagged samples are displayed, false otherwise
     */
    public boolean isFlaggedSamplesDisplayed(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].getShowFlaggedSamples();
    }
    
    /**
     * Checks if at least one param has he's show flagged samples enabled. If yes then all params 
     * will have this view enabled.
     */
    public void synchronizeViewFlaggedSamples() {
        boolean visible = false;
        for (int i = 0; i < setups.length; i++) {
            if (setups[i].getShowFlaggedSamples()) {
                visible = true;
                break;
            }
        }
        // Only ever switches flagged samples on, never off, and fires no change event.
        if (visible) {
            for (int i = 0; i < setups.length; i++) {
                setups[i].setShowFlaggedSamples(true);
            }
        }
    }
    
    // TODO ideally, the master level should be dealt here only.
    /**
     * Method for applying the flagged samples visibility for all Charts in this setup.
     * @param viewFS the TRUE if the flagged samples should be set as labled, false for applying the contrary for them
     */
    public void toggleViewFlaggedSamples(final boolean viewFS) {
        final long start = System.currentTimeMillis();
        SpcChartSetup cs = null;
        for (int i = 0; i < setups.length; i++) {
            cs = setups[i];
            setups[i].setShowFlaggedSamples(viewFS);
        }
        // Only the last setup fires a change after the loop.
        if (cs != null) {
            cs.fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * Method for syncing the charts scaling (this method is an auxiliary method)
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */
    private void syncChartsScaling(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return;
        }
        // Each scaling flag of paramIdx's setup is read and written back to the same setup through
        // its setter. No other setup is touched.
        boolean value = setups[paramIdx].isScaledFromValues(); 
        setups[paramIdx].setScaleFromValues(value);
        
        value = setups[paramIdx].isScaledFromCL();                    
        setups[paramIdx].setScaleFromCL(value);
        
        value = setups[paramIdx].isScaledFromSpec();     
        setups[paramIdx].setScaleFromSpec(value);

        value = setups[paramIdx].isScaleFixedLimit();
        setups[paramIdx].setScaleFromFixedLimit(value);
    }

    // ##############################################################
    // TODO ideally all these scaling functions should be made 
    // private with a common toggle method that is simple...
    // ##############################################################
    
    /**
     * Setter for the "Scale from values" for all SPC Charts in this view.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup from which one is to get 
     * scaling decision for all other SPC Views in this Group
     * @param scaling the scaling to set
     */
    public void setScaleFromValues(final int paramIdx, final boolean scaling) {
        // The check uses the other scaling flags of paramIdx's setup only, but the new value is
        // applied to every setup. Switching off is skipped entirely when no other mode stays on
        // there. Example: with only "values" on, setScaleFromValues(p, false) changes nothing, so
        // a chart always keeps at least one scaling source.
        for (int i = 0; i < setups.length; i++) {
            syncChartsScaling(paramIdx);
            /* switch scaling off only if another scaling stays active */
            if (scaling || isScaledFromSpecLimits(paramIdx) || isScaledFromControlLimits(paramIdx) || isScaledFromFixedLimits(paramIdx)) {
                setups[i].setScaleFromValues(scaling);
                setups[i].fireStateChanged();
            }
        }
    }
    
    /**
     * Setter for the "Scale from spec limits" for all SPC Charts in this view.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup from which one is to get 
     * scaling decision for all other SPC Views in this Group
     * @param scaling the scaling to set
     */
    public void setScaleFromSpecLimits(final int paramIdx, final boolean scaling) {
        for (int i = 0; i < setups.length; i++) {
            syncChartsScaling(paramIdx);
            /* switch scaling off only if another scaling stays active */
            if (scaling || isScaledFromValues(paramIdx) || isScaledFromControlLimits(paramIdx) || isScaledFromFixedLimits(paramIdx)) {
                setups[i].setScaleFromSpec(scaling);
                setups[i].fireStateChanged();
            }
        }
    }
        
    /**
     * Setter for the "Scale from control limits" for all SPC Charts in this view.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup from which one is to get 
     * scaling decision for all other SPC Views in this Group
     * @param scaling the scaling to set
     */
    public void setScaleFromControlLimits(final int paramIdx, final boolean scaling) {
        for (int i = 0; i < setups.length; i++) {
            syncChartsScaling(paramIdx);
            /* switch scaling off only if another scaling stays active */
            if (scaling || isScaledFromSpecLimits(paramIdx) || isScaledFromValues(paramIdx) || isScaledFromFixedLimits(paramIdx)) {
                setups[i].setScaleFromCL(scaling);
                setups[i].fireStateChanged();
            }
        }
    }
    
    /**
     * Setter for the "Scale from fixed limits" for all SPC Charts in this view.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup from which one is to get 
     * scaling decision for all other SPC Views in this Group
     * @param scaling the scaling to set
     */
    public void setScaleFromFixedLimits(final int paramIdx, final boolean scaling) {
        for (int i = 0; i < setups.length; i++) {
            syncChartsScaling(paramIdx);
            /* switch scaling off only if another scaling stays active */
            if (scaling || isScaledFromSpecLimits(paramIdx) || isScaledFromValues(paramIdx) || isScaledFromControlLimits(paramIdx)) {
                setups[i].setScaleFromFixedLimit(scaling);
                setups[i].fireStateChanged();
            }
        }       
    }    
    
    /**
     * Getter for the "Scale from values" information for a chart in this view.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return true if scale from values is enabled, false otherwise
     */
    public boolean isScaledFromValues(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isScaledFromValues();
    }
    
    /**
     * Getter for the "Scale from spec" information for a chart in this view.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return true if scale from spec is enabled, false otherwise
     */
    public boolean isScaledFromSpecLimits(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isScaledFromSpec();
    }
    
    /**
     * Getter for the "Scale from control limits" information for a chart in this view.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return true if scale from control limits is enabled, false otherwise
     */
    public boolean isScaledFromControlLimits(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isScaledFromCL();
    }
    
    /**
     * Getter for the "Scale from Fixed limits" value for a chart in this view.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return true if scale from fixed limits is enabled, false otherwise
     */
    public boolean isScaledFromFixedLimits(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isScaleFixedLimit();
    }
    
    // TODO horrible useless and wrong: in mpc or matching etc should be certain charts can't be set to true
    /**
     * Method for checking if current setup has each of charts enabled.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE for each chart being enabled , false otherwise
     */
    public boolean[] isCharts2BEnabled(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            // For an invalid index the result is an all-false array with one slot per id up to
            // ChartType.getMaxId(), indexed by getSpcK().
            return new boolean[ChartType.getMaxId() + 1];
        }
        return setups[paramIdx].getCharts2BEnabled();
    }
    
    // Must/should be protected and created one getDisplayedCharts (return list of charts)
    
    /**
     * Method for checking if current setup has each of charts displayed.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE for each chart being displayed, false otherwise
     */
    public boolean[] isCharts2BDisplayed(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            // For an invalid index the result is an all-false array sized like the one from
            // isCharts2BEnabled.
            return new boolean[ChartType.getMaxId() + 1];
        }
        return setups[paramIdx].getCharts2BDisplayed();
    }


    /**
     * Method for checking if a certain Chart Type should be displayed or not based on this GroupSpcChartSetup.
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return TRUE if the Common X Axis should be shown, false otherwise
     */
    public boolean isCommonXAxis2BeShown(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        // In Sort&Align mode master's MPC setup decides and paramIdx only has to be valid.
        // Otherwise the setup at paramIdx decides.
        return isSortAlignMode() 
            ? master.getMpcChartSetup().isXAxis(ChartType.COMMON)
            : setups[paramIdx].isChartReally2BDisplayed(ChartType.COMMON);
    }
    //TODO common X should depend if at least one chart is true 
    
    /**
     * Setter for the display/hide charts knowing that this operation may affect many setups 
     * (for all parameters).
     * 
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @param ct the chart to display
     * @param visibility TRUE if this chart should be displayed, false othwerise
     */
    public void setChartsVisibility(final int paramIdx, final ChartType ct, final boolean visibility) {
        if (!isAValidParam(paramIdx)) {
            return;
        }
        /* no loop here will be done:
         *  - parameter chart visibility (common affected only via Sort&Align mode/MPC Mode) */
        if (ct == null || ct == ChartType.COMMON) {
            // The COMMON chart is never changed here.
            return; //======= RETURN HERE =======
        }

        // A chart that is not enabled for this parameter is never shown or hidden through this
        // call.
        if (!isCharts2BEnabled(paramIdx)[ct.getSpcK()]) {
            return; //======= RETURN HERE =======
        }
        
        long start = System.currentTimeMillis();

        // Only this parameter's setup changes and fires.
        setups[paramIdx].setCharts2BDisplayed(ct, visibility);
        setups[paramIdx].fireStateChanged();
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * Setter for the display/hide charts for all parameters based on currently selected charts.
     * @param ct the chart to display
     * @param visibility TRUE if this chart should be displayed, false othwerise
     */
    public void setChartsVisibilityForAllParams(final ChartType ct, final boolean visibility) {
        if (ct == null) {
            return;
        }
        
        final long start = System.currentTimeMillis();
        
        for (int i = 0; i < setups.length; i++) {
            // Parameters whose chart is not enabled are skipped, and no event is fired for them.
            if (!isCharts2BEnabled(i)[ct.getSpcK()]) {
                continue;
            }
            setups[i].setCharts2BDisplayed(ct, visibility);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * Setter for the display/hide parameter chart, when used within Drill Down View.
     * @param paramIdx the param index for selecting the chart within group setups
     * @param visibility TRUE if the chart should be displayed, false othwerise
     */
    public void setParameterVisibility(final int paramIdx, final boolean visibility) {
        if (!isAValidParam(paramIdx)) {
            return;
        }
        final long start = System.currentTimeMillis();
        
        for (ChartType ct: ChartType.values()) {
            // never affected by this call
            if (ct != ChartType.COMMON) {
                // A chart ends up displayed only if it is enabled, visibility is true and it is
                // displayed by default. Hiding therefore clears every non-COMMON chart, and
                // showing restores only the default ones, not the ones the user had picked.
                setups[paramIdx].setCharts2BDisplayed(ct, isCharts2BEnabled(paramIdx)[ct.getSpcK()] 
                             && visibility && setups[paramIdx].isDefaultCharts2BDisplayed(ct));
            }
        }
        setups[paramIdx].fireStateChanged();

        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }

    /**
     * @return the percentage of the width occupied by the cursor info.
     */
    public double getCursorInfoWidthPercentage() {
        // Falls back to 30.0 only in MPC mode when master has no MPC setup.
        double dPerc = 30.0;
        
        if (setups.length > 1) {
            final MpcChartSetup mpcSetup = master.getMpcChartSetup();
            if (mpcSetup != null) {
                dPerc = mpcSetup.getPreferredCursorInfoWidth();
            }
        }
        else {
            dPerc = master.getPreferredCursorInfoWidth();
        }
        
        return dPerc;
    }
    
    /**
     * @return true if any histogram is visible, false otherwise.
     */
    public boolean isAtLeastOneHistogramVisible() {
        for (int i = 0; i < setups.length; i++) {
            for (final ChartType ct: ChartType.values()) {
                // A histogram counts only when its chart is really displayed. COMMON is never
                // counted.
                if (ct != ChartType.COMMON && setups[i].isChartReally2BDisplayed(ct)
                    && setups[i].isHistogramVisible(ct)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the percentage of the width occupied by the histogram.
     */
    public double getHistogramsWidthPercentage() {
        // Falls back to 30.0 only in MPC mode when master has no MPC setup.
        double dPerc = 30.0;
        
        if (setups.length > 1) {
            final MpcChartSetup mpcSetup = master.getMpcChartSetup();
            if (mpcSetup != null) {
                dPerc = mpcSetup.getPreferredHistogramWidth();
            }
        }
        else {
            dPerc = master.getPreferredHistogramWidth();
        }
        
        return dPerc;
    }
    /**
     * @param newPercentage double percentage value for the new dimension relative to available view area
     * @param addEvent whether it should be this call thrown as a state changed event
     */
    public void setHistogramWidthPercentage(final double newPercentage, final boolean addEvent) {
        // The width is left unchanged while no histogram is shown.
        if (!isAtLeastOneHistogramVisible()) {
            return;
        }
        
        // Converts a fraction into a whole percent, rounding up. Example: 0.25 gives 25, and 0.254
        // gives 26.
        final int perc = (int) Math.ceil(newPercentage * 100.0);
        
        // In MPC mode the width is stored on master's MPC setup, and nothing happens if that is
        // null. With one parameter it is stored on master.
        if (setups.length > 1) {
            final MpcChartSetup mpcSetup = master.getMpcChartSetup();
            if (mpcSetup != null) {
                mpcSetup.setPreferredHistogramWidth(perc, addEvent);
            }
        }
        else {
            master.setPreferredHistogramWidth(perc, addEvent);
        }
    }

    /**
     * Forces the BPW mode on the SPC Chart of the given parameter depending on whether
     * raw values were fetched for its data source.<br />
     * WARNING: the line chart will be then hidden
     * 
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @param dss the DataSources associated to this parameter's chart that may be displayed
     */
    public void forceBpw(final int paramIdx, final ISpcDataProvider[] dss) {
        final ISpcDataProvider ds = dss[paramIdx];
        // Boolean.TRUE.equals treats a missing or non-Boolean value as false, so BPW is forced
        // unless raw values are explicitly marked as fetched. paramIdx is not range-checked, so
        // dss and setups must both have an entry at that index.
        final boolean areRawValueFetched = Boolean.TRUE.equals(ds.get(DsKey.DS_HAS_RAWS_FETCHED));
        
        //if nothing found, bpw mode can be applied
        final boolean isBpwChanged = setups[paramIdx].forceBpw(!areRawValueFetched);
        
        // Fires only when forceBpw reports that the setup actually changed.
        if (isBpwChanged) {
            setups[paramIdx].fireStateChanged();
        }
    }

    /**
     * @return true if at least one chart was set to BPW, false otherwise.
     */
    public boolean isAnyChartForcedToBpw() {
        for (int i = 0; i < setups.length; i++) {
            if (setups[i] != null && setups[i].isBpwForced()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Display the raw values in BPW.
     * @param aBpwStyle the new applied {@link BoxPlotPainter.BwpStyle} for the raw values
     */
    public void displayRawValuesInBPW(final BoxPlotPainter.BwpStyle aBpwStyle) {
        long start = System.currentTimeMillis();
        
        for (int i = 0; i < setups.length; i++) {
            // BPW is switched on with the given style for every setup, and each setup fires its
            // own change.
            setups[i].setBoxAndWhiskers(true, aBpwStyle);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }
    
    /**
     * Display the raw values in one row, not stacked.
     */
    public void displayRawValuesInRow() {
        long start = System.currentTimeMillis();
        
        for (int i = 0; i < setups.length; i++) {
            setups[i].setRawStacked(false);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }

    /**
     * Display raw values stacked, to reduce the y size when there are many values in a sample.
     */
    public void displayRawValuesInStacked() {        
        long start = System.currentTimeMillis();

        for (int i = 0; i < setups.length; i++) {
            setups[i].setRawStacked(true);
            setups[i].fireStateChanged();
        }

        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }        
    }    
    
    /**
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return whether raw values has to be displayed in BPW or not
     */
    public boolean isRawValueInBPWDisplayed(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isBoxAndWhiskers();
    }
    
    /**
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return the last {@link BoxPlotPainter.BwpStyle Box and Whisker Plot style} value specified by user
     */
    public BoxPlotPainter.BwpStyle getBwpStyle(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            // An invalid index gives null.
            return null;
        }
        return setups[paramIdx].getBwpStyle();
    }
    
    /**
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return the last Boolean value specified by user if this is a raw 
     * stacked send mode or not
     */
    public boolean isRawStacked(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isRawStacked();
    }
    
    /**
     * Method for toggling additional annotations on charts.
     * {@link #isAdditionalAnnotationsShown(int)}
     *
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */
    public void toggleAdditionalAnnotations(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return;
        }        
        final long start = System.currentTimeMillis();
        // Every setup gets the opposite of paramIdx's current state.
        final boolean isAddAnnotationsShown = setups[paramIdx].isAdditionalAnnotationsShown();
        for (int i = 0; i < setups.length; i++) {
            setups[i].setAdditionalAnnotationsShown(!isAddAnnotationsShown);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }

    /**
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return whether the annotations should be displayed for the selected parameter
     */
    public boolean isAdditionalAnnotationsShown(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isAdditionalAnnotationsShown();
    }
    
    /**
     * Method for displaying/hiding the CKC extra limits on charts
     *
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */    
    public void toggleCKCLimitsOnOff(final int paramIdx) {         
        if (!isAValidParam(paramIdx)) {
            return;
        }        
        final long start = System.currentTimeMillis();
        
        // Every setup gets the opposite of paramIdx's current limits state.
        final boolean isCKCLimitsShown = setups[paramIdx].isCKCLimitsShown();
        for (int i = 0; i < setups.length; i++) {
            setups[i].setCKCLimitsShown(!isCKCLimitsShown);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }    

    /**
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return whether the CKC limits should be shown for selected parameter
     */
    public boolean isCkcLimitsShown(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isCKCLimitsShown();
    }

    /**
     * Method for displaying/hiding the CKC Violations on charts
     *
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */    
    public void toggleCKCViolationsOnOff(final int paramIdx) {        
        if (!isAValidParam(paramIdx)) {
            return;
        }        
        final long start = System.currentTimeMillis();
        
        // Every setup gets the opposite of paramIdx's current violations state.
        final boolean isCKCViolationsShown = setups[paramIdx].isCKCViolationsShown();
        for (int i = 0; i < setups.length; i++) {
            setups[i].setCKCViolationsShown(!isCKCViolationsShown);            
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }    

    /**
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return whether the CKC violations should be shown for selected parameter
     */
    public boolean isCkcViolationsShown(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            return false;
        }
        return setups[paramIdx].isCKCViolationsShown();
    }    
    
    /**
     * Method for displaying/hiding the original scale in Normalized Mode on charts
     *
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     */    
    public void toggleOriginalScaleInNormModeOnOff(final int paramIdx) {         
        if (!isAValidParam(paramIdx)) {
            return;
      }        
        final long start = System.currentTimeMillis();
        
        // Every setup gets the opposite of paramIdx's current state.
        final boolean isOrigScaleInNormModeHidden = setups[paramIdx].isOriginalScaleInNormModeHidden();
        
        for (int i = 0; i < setups.length; i++) {
            setups[i].setOriginalScaleInNormModeHidden(
                !isOrigScaleInNormModeHidden);
            setups[i].fireStateChanged();
        }
        
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + MSEC);
        }
    }    

    /**
     * @return whether the original scale in normalized Mode should be shown or not
     */
    public boolean isOriginalScaleInNormModeOn() {
        for (int i = 0; i < setups.length; i++) {
          // True as soon as any setup does not hide the original scale. An empty group is not
          // possible, and all-hidden gives false.
          if (!setups[i].isOriginalScaleInNormModeHidden())
              return true;
        }
        return false;
    }    

    /**
     * Gets the line styles for the basic linetypes in chart.
     *
     * @param aParamIdx the parameter's index for this GroupSpcChartSetup
     * @param aLineType Type of line
     *
     * @return the line decoration for the specified {@link LineType}
     */
    public LineStyle getBasicLineStyle(final int aParamIdx, final LineType aLineType) {
        if (!isAValidParam(aParamIdx)) {
            return null;
        }

        // A null aLineType makes the switch throw a NullPointerException. An invalid index or a
        // line type not listed here gives null.
        switch (aLineType) {
            case VALUE:
            case BPW:
                return (setups[aParamIdx]).getValuesStyle().getLineDecoration();
            case OVERLAY:
                return (setups[aParamIdx]).getOverlayEWMAValuesStyle().getLineDecoration();
            case UCL:
            case LCL:
            case CKC_UCL:
            case CKC_LCL:
                return (setups[aParamIdx]).getControlLimitsStyle().getLineDecoration();
            case UAL:
            case LAL:
            case CKC_UAL:
            case CKC_LAL:
                return (setups[aParamIdx]).getAlarmLimitsStyle().getLineDecoration();
            case CALC_UAL:
            case CALC_LAL:
                return (setups[aParamIdx]).getCalcAlarmLimitsStyle().getLineDecoration();
            case CENTER:
            case CKC_CENTER:
                return (setups[aParamIdx]).getControlCenterStyle().getLineDecoration();
            case CALC_LCL:
            case CALC_UCL:
                return (setups[aParamIdx]).getCalcControlLimitsStyle().getLineDecoration();
            case CALC_CENTER:
                return (setups[aParamIdx]).getCalcControlCenterStyle().getLineDecoration();
            case LSL:
            case USL:
            case USLRAW:
            case LSLRAW:
                return (setups[aParamIdx]).getSpecificationLimitsStyle().getLineDecoration();
            case RAW_EXT_LSL:
            case RAW_EXT_USL:
            case MEAN_EXT_LSL:
            case MEAN_EXT_USL:
                return (setups[aParamIdx]).getExtSpecificationLimitsStyle().getLineDecoration();
            case TARGET:
            case TARGETRAW:
                return (setups[aParamIdx]).getSpecificationTargetStyle().getLineDecoration();
            case ZONE_A_LOWER:
            case ZONE_A_UPPER:
            case ZONE_C_LOWER:
            case ZONE_C_UPPER:
            case CKC_ZONE_A_LOWER:
            case CKC_ZONE_A_UPPER:
            case CKC_ZONE_C_LOWER:
            case CKC_ZONE_C_UPPER:
                return (setups[aParamIdx]).getZonesStyle().getLineDecoration();
            case OVERLAY_LCL:
            case OVERLAY_UCL:
            case CKC_OVERLAY_LCL:
            case CKC_OVERLAY_UCL:
                return (setups[aParamIdx]).getOverlayEWMAControlLimitsStyle().getLineDecoration();
            case OVERLAY_CENTER:
            case CKC_OVERLAY_CENTER:
                return (setups[aParamIdx]).getOverlayEWMAControlCenterStyle().getLineDecoration();
            case CALC_OVERLAY_LCL:
            case CALC_OVERLAY_UCL:
                return (setups[aParamIdx]).getCalcOverlayEWMAControlLimitsStyle().getLineDecoration();
            case CALC_OVERLAY_CENTER:
                return (setups[aParamIdx]).getCalcOverlayEWMAControlCenterStyle().getLineDecoration();
            default:
                return null;
        }
    }

    /**
    * Gets the style for histogram bars.
    *
    * @param aParamIdx the parameter's index for this GroupSpcChartSetup
    *
    * @return the bar style for the histogram chart
    */
    public BarStyle getHistogramBarStyle(final int aParamIdx) {
        if (!isAValidParam(aParamIdx)) {
            return null;
        }

        final Color histoColor = (setups[aParamIdx]).getHistogramBarColor();
        // A new BarStyle is built from the setup's colour on every call.
        return new BarStyle(histoColor);
    }

    /**
     * Gets the style for histogram normal distribution line.
     *
     * @param aParamIdx the parameter's index for this GroupSpcChartSetup
     *
     * @return the line decoration for the histogram's normal distribution line
     */
    public LineDecorator getHistogramNormDistribStyle(final int aParamIdx) {
        if (!isAValidParam(aParamIdx)) {
            return null;
        }

        final Color color = (setups[aParamIdx]).getHistogramNDColor();
        // A new solid LineDecorator is built from the setup's colour on every call.
        return new LineDecorator(color, LineStyle.Style.SOLID);
    }

    /**
     * Gets the lower manual limit.
     *
     * @param aParamIdx the parameter's index for this GroupSpcChartSetup
     * @param aCt Type of chart for which limits are given
     * @return the lower limit else null
     */
    public Double getManualLowerLimit(final int aParamIdx, final ChartType aCt) {
        if (!isAValidParam(aParamIdx)) {
            return null;
        }

        // May return null when no lower limit is set for aCt.
        return ((setups[aParamIdx]).getFixedScaleLimits()).getLowerLimitFor(aCt);
    }

    /**
     * Gets the upper manual limit.
     *
     * @param aParamIdx the parameter's index for this GroupSpcChartSetup
     * @param aCt Type of chart for which limits are given
     * @return the upper limit else null
     */
    public Double getManualUpperLimit(final int aParamIdx, final ChartType aCt) {
        if (!isAValidParam(aParamIdx)) {
            return null;
        }

        // May return null when no upper limit is set for aCt.
        return ((setups[aParamIdx]).getFixedScaleLimits()).getUpperLimitFor(aCt);
    }
    
    /**
     * @param aParamIdx the parameter's index for this GroupSpcChartSetup
     * @return true if the corresponding data source which is found at 
     *  the provided parameter position in the list of Data Sources is currently visible within current chart view.
     */
    public boolean isParameterVisible(final int aParamIdx) {
        if (!isAValidParam(aParamIdx)) {
            return false;
        }
        return setups[aParamIdx].isDataSourceVisible();
    }

    /**
     * @param aParamIdx the parameter's index for this GroupSpcChartSetup
     * @return whether defects has to be displayed as Defect per Type or not
     */
    public boolean isDefectPerType(final int aParamIdx) {
        if (!isAValidParam(aParamIdx)) {
            return false;
        }
        return setups[aParamIdx].isDefectPerType();
    }

    /**
    * @param aParamIdx the parameter's index for this GroupSpcChartSetup
    * @return whether defects has to be displayed as Defect per Location or not
    */
    public boolean isDefectPerLocation(final int aParamIdx) {
        if (!isAValidParam(aParamIdx)) {
            return false;
        }
        return setups[aParamIdx].isDefectPerLocation();
    }

    /**
     * @param aParamIdx the parameter's index for this GroupSpcChartSetup
     * @return whether defects has to be displayed as Defect per Cause or not
     */
    public boolean isDefectPerCause(final int aParamIdx) {
        if (!isAValidParam(aParamIdx)) {
            return false;
        }
        return setups[aParamIdx].isDefectPerCause();
    }    
    
    /**
     * @param paramIdx the parameter's index for this GroupSpcChartSetup
     * @return the last defect lines styles used for painting defect charts
     */
    public List<BarStyle> getDefectBarStyles(final int paramIdx) {
        if (!isAValidParam(paramIdx)) {
            // An invalid index gives a new empty list, not null.
            return new ArrayList<BarStyle>();
        }
        
        return setups[paramIdx].getDefectsBarStyles();
    }
    
    /**
     * Reset zoom and layout for all charts.
     */
    public void resetZoomAndLayout() {
        // Only master resets and fires. The other setups are not touched directly.
        master.resetZoomAndLayout();
        master.fireStateChanged();
    }
    
    /**
     * Add a common listener for master setup and childrens.
     *
     * @param c ChangeListener which has to be registered for this view
     */
    public void addListeners(final ChangeListener c) {
        // A null listener is ignored.
        if (c == null) {
            return;
        }
        
        // Because master is setups[0], addChangeListener is called twice on that setup, once here
        // and once in the loop. removeListeners makes the same two calls.
        master.addChangeListener(c);
        
        for (int i = 0; i < setups.length; i++) {
            setups[i].addChangeListener(c);
        }
    }
    
    /**
     * Removes a previously added common listener for master setup and children.
     *
     * @param c ChangeListener which has to be unregistered
     */
    public void removeListeners(final ChangeListener c) {
        // A null listener is ignored.
        if (c == null) {
            return;
        }
        
        // Mirrors addListeners: master is setups[0], so that setup gets removeChangeListener
        // twice.
        master.removeChangeListener(c);
        
        for (int i = 0; i < setups.length; i++) {
            
            setups[i].removeChangeListener(c);
        }
    }    
}
