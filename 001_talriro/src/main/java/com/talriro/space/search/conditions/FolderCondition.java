/*
 * Holds a search condition over a set of folders as parallel arrays of ids and names, plus a mode
 * value and a prompt flag. Callers fill it through the setters or readProperties and save it with
 * writeProperties, both using keys under the "folder." prefix. clone copies the arrays so the copy
 * and the original share neither array. refresh checks the stored folders against the ids returned
 * by RefreshModelManager and against the folders of the DataLDS held as a custom property, and
 * keeps only entries that pass both checks. isValid and toString depend on the ids being non-empty
 * unless the prompt flag is set.
 */
package com.talriro.space.search.conditions;

import com.talriro.jfc.utility.WildCard;
import com.talriro.navigator.search.Condition;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.utility.CamVector;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class FolderCondition extends Condition {
	
    private static Logger log4j = Logger.getLogger(FolderCondition.class);
    static final long serialVersionUID = 8567406254463093377L;
    /**
     * Starts true, so a new condition is valid before any folders are set; readProperties with
     * clearPrompts resets it to false.
     */
    private boolean prompt = true;
    /**
     * Mode read by toString: 2 renders with STR_ONE_OF, 3 with STR_NONE_OF, and any other value
     * leaves the brackets empty.
     */
    private short whichFolder = 2;
    /**
     * Parallel to folderNames: index i of each array describes the same folder, and
     * writeProperties and refresh keep them paired that way.
     */
    private int[] folderIds = new int[0];
    private String[] folderNames = new String[0];

    public FolderCondition(String name) {
        super(name);
    }

    /**
     * Returns a copy, so callers cannot change the stored ids; a null field yields an empty array.
     */
    public int[] getFolderIds() {
        int[] copyIds = new int[folderIds != null ? folderIds.length : 0];
        for (int i = 0; i < copyIds.length; ++i) {
            copyIds[i] = this.folderIds[i];
        }
        return copyIds;
    }

    public short getWhichFolder() {
        return this.whichFolder;
    }

    /**
     * Copies the given ids; null stores an empty array, which makes isDefaultValueValid false.
     */
    public void setFolderIds(int[] fldrIds) {
        this.folderIds = new int[fldrIds != null ? fldrIds.length : 0];
        if (fldrIds != null) {
            for (int i = 0; i < fldrIds.length; ++i) {
                this.folderIds[i] = fldrIds[i];
            }
        }
    }

    public void setWhichFolder(short which) {
        this.whichFolder = which;
    }

    public boolean isPrompt() {
        return this.prompt;
    }

    public void setPrompt(boolean isPrompt) {
        this.prompt = isPrompt;
    }

    public void setFolderNames(String[] names) {
        this.folderNames = names;
    }

    public String[] getFolderNames() {
        return this.folderNames;
    }

    @Override
    public boolean isValid(boolean ignorePrompt) {
        // With ignorePrompt the check needs at least one id; otherwise a prompting condition is
        // valid even with no ids.
        if (ignorePrompt) {
            return this.isDefaultValueValid();
        }
        return this.prompt ? true : this.isDefaultValueValid();
    }

    protected boolean isDefaultValueValid() {
        return this.folderIds != null && this.folderIds.length != 0;
    }

    /**
     * Keeps only the folders that are still known to the server and still
     * match a folder of the current LDS.
     */
    @Override
    public void refresh() {
        try {
            int i;
            // Snapshots the current pairs, because the fields are overwritten with the server's
            // answer below and the final result is built from these copies.
            int[] folderIdsBefore = new int[this.folderIds != null ? this.folderIds.length : 0];
            System.arraycopy(this.folderIds, 0, folderIdsBefore, 0, folderIdsBefore.length);
            String[] folderNamesBefore = new String[this.folderNames != null ? this.folderNames.length : 0];
            System.arraycopy(this.folderNames, 0, folderNamesBefore, 0, folderNamesBefore.length);
            // The result is read from RefreshModelManager's static folder_num, folder_id and
            // folder_name holders after this call; the server's names only last until the
            // compaction below replaces them.
            RefreshModelManager.getFoldersFromServer(this.folderIds);
            this.folderIds = new int[RefreshModelManager.folder_num.value];
            this.folderNames = new String[RefreshModelManager.folder_num.value];
            for (i = 0; i < RefreshModelManager.folder_num.value; ++i) {
                this.folderIds[i] = RefreshModelManager.folder_id.value[i];
                this.folderNames[i] = RefreshModelManager.folder_name.value[i];
            }
            // Marks with -1 and null every earlier id the server no longer returns; -1 is the
            // removal marker, so an id of -1 never survives.
            for (i = 0; i < folderIdsBefore.length; ++i) {
                if (FolderCondition.isIdFound(folderIdsBefore[i], this.folderIds)) continue;
                folderIdsBefore[i] = -1;
                folderNamesBefore[i] = null;
            }
            CamVector<DataLdsFolder> matchingFolders = new CamVector<DataLdsFolder>(10);
            // Drops entries whose stored name matches no folder of the current LDS; with no
            // DataLDS property there are no folders, so every entry is dropped.
            for (i = 0; i < folderNamesBefore.length; ++i) {
                matchingFolders.removeAllElements();
                if (folderNamesBefore[i] == null) continue;
                matchingFolders = this.getMatchingFoldersFor(folderNamesBefore[i]);
                if (matchingFolders.size() != 0) continue;
                folderNamesBefore[i] = null;
                folderIdsBefore[i] = -1;
            }
            // Example: before, ids 5,7,9 with names A,B,C; the server returns 5,9, so 7 is marked;
            // C matches no LDS folder, so 9 is marked; the count is 1 and the result is id 5 with
            // name A.
            int validIds = 0;
            for (i = 0; i < folderIdsBefore.length; ++i) {
                if (folderIdsBefore[i] == -1) continue;
                ++validIds;
            }
            this.folderIds = new int[validIds];
            this.folderNames = new String[validIds];
            int k = 0;
            for (i = 0; i < folderIdsBefore.length; ++i) {
                if (folderIdsBefore[i] == -1) continue;
                this.folderIds[k] = folderIdsBefore[i];
                this.folderNames[k] = folderNamesBefore[i];
                ++k;
            }
        }
        catch (UserException ue) {
            // A UserException is logged as a warning and not rethrown, so callers see no failure.
            log4j.warn("PANIC: the <" + this.getName() + "> condition could not be refreshed !", ue);
        }
    }

    private static boolean isIdFound(int id, int[] list) {
        if (list == null || list.length == 0) {
            return false;
        }
        for (int i = 0; i < list.length; ++i) {
            if (id != list[i]) continue;
            return true;
        }
        return false;
    }

    /**
     * Collects every LDS folder whose name WildCard.match pairs with genericName; an empty result
     * means no match, including when there is no DataLDS.
     */
    private CamVector<DataLdsFolder> getMatchingFoldersFor(String genericName) {
        List<DataLdsFolder> avFolders = this.getAllLdsFolders();
        DataLdsFolder ldsFolder = null;
        CamVector<DataLdsFolder> matchingFolders = new CamVector<DataLdsFolder>(10);
        for (int i = 0; avFolders != null && i < avFolders.size(); ++i) {
            ldsFolder = avFolders.get(i);
            if (!WildCard.match(ldsFolder.getName(), genericName)) continue;
            matchingFolders.add(ldsFolder);
        }
        return matchingFolders;
    }

    /**
     * Returns null when no DataLDS is attached; getMatchingFoldersFor treats that as no folders.
     */
    private List<DataLdsFolder> getAllLdsFolders() {
        DataLDS dataLds = this.getDataLds();
        if (dataLds == null) {
            return null;
        }
        return dataLds.getChildLdsFolders();
    }

    public DataLDS getDataLds() {
        // The DataLDS is stored as a custom property keyed by the DataLDS class name; the cast
        // throws ClassCastException if another type is stored under that key.
        return (DataLDS)this.getCustomProperty(DataLDS.class.getName());
    }

    @Override
    public String toString() {
        String res = "";
        if (!this.isValid(false)) {
            res = CondConsts.STR_INVALID_COND;
            return res;
        }
        // Collapses duplicate names before listing them, keeping first-occurrence order; for
        // example A,B,A lists A then B.
        Vector<String> compressedFolderNames = new Vector<String>();
        for (int i = 0; this.folderNames != null && i < this.folderNames.length; ++i) {
            if (compressedFolderNames.contains(this.folderNames[i])) continue;
            compressedFolderNames.add(this.folderNames[i]);
        }
        String[] tmpFolderNames = new String[compressedFolderNames.size()];
        tmpFolderNames = compressedFolderNames.toArray(tmpFolderNames);
        res = res + "[";
        switch (this.whichFolder) {
            case 2: {
                res = res + CondConsts.STR_ONE_OF + " " + CondUtil.formatCommaSeparatedList(tmpFolderNames);
                break;
            }
            case 3: {
                res = res + CondConsts.STR_NONE_OF + " " + CondUtil.formatCommaSeparatedList(tmpFolderNames);
            }
        }
        res = res + "]";
        if (this.prompt) {
            res = res + "<" + CondConsts.STR_PROMPT + ">";
        }
        return res;
    }

    @Override
    public Object clone() {
        // Copies both arrays into the clone, so changing one object's folders leaves the other's
        // untouched.
        FolderCondition fc = (FolderCondition)super.clone();
        int[] copyFolderIds = new int[this.folderIds != null ? this.folderIds.length : 0];
        for (int i = 0; this.folderIds != null && i < this.folderIds.length; ++i) {
            copyFolderIds[i] = this.folderIds[i];
        }
        String[] copyFolderNames = new String[this.folderNames != null ? this.folderNames.length : 0];
        for (int i = 0; this.folderNames != null && i < this.folderNames.length; ++i) {
            copyFolderNames[i] = this.folderNames[i];
        }
        fc.setFolderIds(copyFolderIds);
        fc.setFolderNames(copyFolderNames);
        return fc;
    }

    @Override
    public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
        // The labelled block lets a non-prompting condition skip all reading when onlyPrompts is
        // set, while clearPrompts below still applies.
        readValues : {
            int i;
            String prefix = this.getAutomationNamePrefix();
            if (onlyPrompts && !this.prompt) break readValues;
            String value = prop.getProperty(prefix + "which");
            if (value != null) {
                this.whichFolder = CondConsts.getWhichFromProperty(value);
            }
            // Reads num_folder pairs from folder_name.N and folder_id.N, with N counting from 1;
            // non-numeric values throw NumberFormatException from Integer.parseInt.
            if ((value = prop.getProperty(prefix + "num_folder")) != null) {
                int num = Integer.parseInt(value);
                int idx = 0;
                String[] names = new String[num];
                int[] ids = new int[num];
                String prefixParam = prefix + "folder_name.";
                String prefixParamId = prefix + "folder_id.";
                for (i = 1; i <= num; ++i) {
                    String valueName = prop.getProperty(prefixParam + i);
                    String valueId = prop.getProperty(prefixParamId + i);
                    // A pair missing either key is skipped, and the arrays are then trimmed: num 3
                    // with folder_id.2 absent yields two folders, from entries 1 and 3.
                    if (valueName == null || valueId == null) continue;
                    names[idx] = valueName;
                    ids[idx] = Integer.parseInt(valueId);
                    ++idx;
                }
                if (num == idx) {
                    this.folderNames = names;
                    this.folderIds = ids;
                } else {
                    this.folderNames = new String[idx];
                    System.arraycopy(names, 0, this.folderNames, 0, idx);
                    this.folderIds = new int[idx];
                    System.arraycopy(ids, 0, this.folderIds, 0, idx);
                }
            }
        }
        if (clearPrompts) {
            this.prompt = false;
        }
        return null;
    }

    @Override
    public void writeProperties(Properties prop) {
        // Writes the keys readProperties reads, numbering pairs from 1; the count comes from
        // folderNames, so folderIds must be at least as long.
        String prefix = this.getAutomationNamePrefix();
        prop.setProperty(prefix + "which", CondConsts.setWhichToProperty(this.whichFolder));
        prop.setProperty(prefix + "num_folder", Integer.toString(this.folderNames != null ? this.folderNames.length : 0));
        String prefixParam = prefix + "folder_name.";
        prop.setProperty(prefix + "num_folder", Integer.toString(this.folderNames != null ? this.folderNames.length : 0));
        String prefixParamId = prefix + "folder_id.";
        for (int i = 1; this.folderNames != null && i <= this.folderNames.length; ++i) {
            prop.setProperty(prefixParam + i, this.folderNames[i - 1]);
            prop.setProperty(prefixParamId + i, "" + this.folderIds[i - 1]);
        }
    }

    @Override
    public String getAutomationNamePrefix() {
        return "folder.";
    }
}
