/*
 * Edits a ChangesCondition with a one-of/none-of option above two tables: the left table holds the
 * chosen changes and the right table holds the rest, each shown as "abbreviation: description".
 * beginEdit fills the widgets from a clone of the target through setChangesCond, which first
 * stores the condition's search type. Every later lookup switches on that stored type to choose
 * one of four change legends: listing all changes, turning ids into text, and turning text back
 * into ids. applyEdit writes the option code and the ids parsed from the left table into the
 * target itself, so setChangesCond must have run first for the parsing to use the right legend.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.common.SpcSampleChangeLegend;
import com.talriro.space.data.DataCKCChangeLegend;
import com.talriro.space.data.DataCalcParameterChangeLegend;
import com.talriro.space.data.DataSpecCKCChangeLegend;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;

public class ChangesTypeEdPanel extends EditorPanel {
    
    private static final long serialVersionUID = 0L;
    /**
     * Option codes 2 and 3 are paired with the one-of and none-of labels; the chosen code is what
     * applyChangesCond stores with setWhichChangeType.
     */
    private OptionPanel pnChangesOpt = new OptionPanel(new short[] { 2, 3 }, new String[] { CondConsts.STR_ONE_OF, CondConsts.STR_NONE_OF }, new short[] { 0, 0 });

    /**
     * The left table holds the chosen changes and the right table holds the available ones, as set
     * in setChangesCond and read in getSelectedChangesIds.
     */
    private TableAddMovePanel<StringCamTableEntry> tampChanges;
    /**
     * Taken from the condition in setChangesCond. Every lookup switches on it: SAMPLE_SEARCH to CALC_PARAM_SEARCH select a
     * legend, and any other value yields no entries.
     */
    private short searchType;

    /** Constructor */
    public ChangesTypeEdPanel() {
        Dimension dimTable = new Dimension(150, 150);
        StringCamTableEntry rightPrototype = new StringCamTableEntry("Change available", false);
        StringCamTableEntry leftPrototype = new StringCamTableEntry("Change selected", true);
        // The right prototype is passed before the left one; the boolean in each prototype marks
        // its side.
        tampChanges = new TableAddMovePanel<StringCamTableEntry>(4, rightPrototype, leftPrototype);

        tampChanges.setLeftTablePreferredSize(dimTable);
        tampChanges.setRightTablePreferredSize(dimTable);
        tampChanges.getLeftViewPanel().setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
        tampChanges.getRightViewPanel().setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
        tampChanges.removeTitle();
        pnChangesOpt.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        setLayout(new BorderLayout());
        add(pnChangesOpt, BorderLayout.NORTH);
        add(tampChanges, BorderLayout.CENTER);
    }

    /** Fill in panel with values of given changes condition.
        @param cc changes condition to edit
    */
    public void setChangesCond(ChangesCondition cc) {
        pnChangesOpt.setSelected(cc.getWhichChangeType());
        // This must be stored before the two lookups below, because both switch on it.
        searchType = cc.getWhichSearchType();
        List<String> selectedChanges = getChangesFor(cc.getChangeIds());
        List<String> availableChanges = getAvailableChangesFor(cc.getChangeIds());

        // A null list leaves that table as it was. This happens for null ids or for a search type
        // outside the four handled.
        if (selectedChanges != null)
            tampChanges.setLeftDataVector(StringCamTableEntry.transferInTblEntries(selectedChanges, true));
        if (availableChanges != null)
            tampChanges.setRightDataVector(StringCamTableEntry.transferInTblEntries(availableChanges, false));
    }

    /** Apply information from panel to given changes condition.
    */
    public void applyChangesCond(ChangesCondition cc) {
        cc.setWhichChangeType(pnChangesOpt.whichIsSelected());
        cc.setChangeIds(getSelectedChangesIds());
    }

    /**
     * Each legend row is read as [abbreviation, description]. Returns null for a search type
     * outside SAMPLE_SEARCH to CALC_PARAM_SEARCH or when the legend is null.
     */
    private List<String> getAllChangesFor() {
        List<String> result = new CamVector<String>();
        String[][] changes;
        switch (searchType) {
            case ChangesCondition.SAMPLE_SEARCH:
                changes = SpcSampleChangeLegend.getLegend();
            break;
            case ChangesCondition.CKC_SEARCH:
                changes = DataCKCChangeLegend.getLegend();
                break;
            case ChangesCondition.SPEC_SEARCH:
                changes = DataSpecCKCChangeLegend.getLegend();
                break;
            case ChangesCondition.CALC_PARAM_SEARCH:
                changes = DataCalcParameterChangeLegend.getLegend();
                break;
            default:
            return null;
        }
        if (changes == null)
            return null;
        // Rows are formatted in legend order, for example ["AB", "Added"] becomes "AB: Added".
        for (int i = 0; i < changes.length; i++)
            result.add(formatChange(changes[i][0], changes[i][1]));
        return result;
    }

    /**
     * The ": " separator is what getSelectedChangesIds cuts at, so an abbreviation must not
     * contain ':' or it would be cut short when read back.
     */
    private static String formatChange(String abbrev, String descr) {return abbrev + ": " + descr;}

    /**
     * Maps each left-table string back to an id by taking the text before its first ':' and asking
     * the current legend. The result keeps table order. Each entry must have been built by
     * formatChange, and a search type outside the four cases leaves its slots at 0.
     */
    private short[] getSelectedChangesIds() {
        List<StringCamTableEntry> selectedEntries = tampChanges.getLeftDataVector();
        // A missing left vector gives null ids rather than an empty array.
        if (selectedEntries == null)
            return null;
        short[] selectedChangesIds = new short[selectedEntries.size()];
        StringCamTableEntry entry;
        for (int i = 0; i < selectedEntries.size(); i++) {
            entry = selectedEntries.get(i);
            String change = (String) entry.getObj();
            int idx = change.indexOf(':');

            switch (searchType) {
                case ChangesCondition.SAMPLE_SEARCH:
                    selectedChangesIds[i] = SpcSampleChangeLegend.getIdFor(change.substring(0, idx));
                break;
                case ChangesCondition.CKC_SEARCH:
                    selectedChangesIds[i] = DataCKCChangeLegend.getIdFor(change.substring(0, idx));
                    break;
                case ChangesCondition.SPEC_SEARCH:
                    selectedChangesIds[i] = DataSpecCKCChangeLegend.getIdFor(change.substring(0, idx));
                    break;
                case ChangesCondition.CALC_PARAM_SEARCH:
                    selectedChangesIds[i] = DataCalcParameterChangeLegend.getIdFor(change.substring(0, idx));
                    break;
            }
        }
        return selectedChangesIds;
    }

    // get name of changes for the given ids
    private List<String> getChangesFor(short[] ids) {
        // Null ids give null, so setChangesCond leaves the left table untouched and
        // getAvailableChangesFor lists every change.
        if (ids == null)
            return null;
        String[] abbrevs = new String[ids.length];
        String[] descriptions = new String[ids.length];
        // Builds one formatted string per id, in the order of the ids, from the legend of the
        // current search type.
        List<String> result = new CamVector<String>(ids.length);
        switch (searchType) {
            case ChangesCondition.SAMPLE_SEARCH:
                for (short i = 0; i < ids.length; i++) {
                    abbrevs [i] = SpcSampleChangeLegend.getAbbreviationsFor(ids[i]);
                    descriptions [i] = SpcSampleChangeLegend.getDescriptionFor(ids[i]);
                    result.add( formatChange(abbrevs[i], descriptions[i]) );
                }
                return result;
            case ChangesCondition.CKC_SEARCH:
                for (int i = 0; i < ids.length; i++) {
                    abbrevs [i] = DataCKCChangeLegend.getAbbreviationFor(ids[i]);
					descriptions [i] = DataCKCChangeLegend.getDescriptionFor(ids[i]);
					result.add( formatChange(abbrevs[i], descriptions[i]) );
                }
                return result;
            case ChangesCondition.SPEC_SEARCH:
                for (int i = 0; i < ids.length; i++) {
                    abbrevs [i] = DataSpecCKCChangeLegend.getAbbreviationFor(ids[i]);
					descriptions [i] = DataSpecCKCChangeLegend.getDescriptionFor(ids[i]);
					result.add( formatChange(abbrevs[i], descriptions[i]) );
                }
                return result;
            case ChangesCondition.CALC_PARAM_SEARCH:
                for (int i = 0; i < ids.length; i++) {
                    abbrevs [i] = DataCalcParameterChangeLegend.getAbbreviationFor(ids[i]);
					descriptions [i] = DataCalcParameterChangeLegend.getDescriptionFor(ids[i]);
					result.add( formatChange(abbrevs[i], descriptions[i]) );
                }
                return result;
            default:
            return null;
        }
    }

    /**
     * The available changes are all legend rows minus the selected ones. With null ids, the full
     * list is returned.
     */
    private List<String> getAvailableChangesFor(short[] selectedIds) {
        List<String> allChanges = getAllChangesFor();
        if (selectedIds == null)
            return allChanges;
        List<String> selectedChanges = getChangesFor(selectedIds);
        // Removal is by string equality, so the id-to-text lookup must produce exactly the legend
        // row text. For example, all ["A: x", "B: y"] minus selected ["B: y"] leaves ["A: x"].
        allChanges.removeAll(selectedChanges);
        return allChanges;
    }

    @Override
    public void setEnabled(boolean enable) {
        // Only the two child components are toggled; the panel's own enabled state is left alone.
        pnChangesOpt.setEnabled(enable);
        tampChanges.setEnabled(enable);
    }

    //--- editor panel --------------------------------------------------------
    @Override
    public void beginEdit() {
        ChangesCondition origCC = (ChangesCondition) getTarget();
        // The widgets are loaded from a clone, so the target changes only when applyEdit writes
        // back.
        setChangesCond((ChangesCondition) origCC.clone());
    }

    @Override
    public void applyEdit() {
        ChangesCondition origCC = (ChangesCondition) getTarget();
        applyChangesCond(origCC);
    }

    @Override
    public void dispose() {
        pnChangesOpt.dispose();
        // The fields are nulled, so the panel must not be used after dispose.
        pnChangesOpt = null;
        tampChanges.dispose();
        tampChanges = null;
        
        super.dispose();
    }
}
