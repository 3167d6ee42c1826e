/*
 * Represents one defined parameter as a four-column table row: running index, parameter name,
 * maximum age in days and reference keys. Setters store what the row shows. The age is kept as
 * display text and turned back into a number by getMaxAge, and the key lists are stored as cloned
 * copies. One ColumnSettings object serves every column and is reset to a white background on each
 * request.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.util.List;

/** class defines the display (or service) of a defined parameter entries within the infoPanel. */
class DefinedParamsEntry extends DefaultCamTableEntry {

    /**
     * Instance field initializers run before this body regardless of their textual position, so ts
     * and columnSettings already exist here.
     */
    DefinedParamsEntry () {
        ts.setRowHeight(null);
        ts.addColumnSettings(columnSettings);
    }

    private static final String UNLIMITED = Localizer.localize(DefinedParamsEntry.class,
        "label.unlimited", "unlimited");

    private int idx = 0;
    private String paramName = "";
    /**
     * Held as text because the Days column shows it directly; getMaxAge parses it back, giving
     * -2.0 until setMaxAge is called.
     */
    private String maxAge="-2.0";
    private String refParamMinSmp = "";
    private String refParamMaxSmp = "";
    private List<DataExkeyValueExclude> leftExKeys = new CamVector<DataExkeyValueExclude>();
    private List<DataExkeyValueExclude> ritghtExKeys = new CamVector<DataExkeyValueExclude>();
    private ColumnSettings columnSettings = new ColumnSettings("", Color.black);

    TableSettings ts = new TableSettings(null, null, 3, null, null, null);

    boolean left;

    //___Table Content Informations___//
    /**
     * {@inheritDoc}
     *
     * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnCount()
     */
    @Override
	public int getColumnCount() {
        return 4;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnName(int)
     */
    @Override
	public String getColumnName(int col) {
        switch (col){
            case 0: return "#";
            case 1: return Localizer.localize(this, "label.parameter", "Parameter");
            case 2: return Localizer.localize(this, "label._days_", "Days");
            case 3: return Localizer.localize(this, "label.reference_keys", "Reference Keys");
            default: return "";
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnValue(int)
     */
    @Override
    public Object getColumnValue(int col) {
        switch (col){
            case 0: return idx;
            case 1: return paramName;
            case 2: return maxAge;
            // Only the left keys are shown, each as its name, then "=", then its filter unless the
            // filter trims to "=". For example, A with filter "=" and B with filter ">5" give "A=,
            // B=>5", and an empty list gives "".
            case 3: {
                    DataExkeyValueExclude deve;
                    StringBuffer strBuffAux =  new StringBuffer();
                    for (int i = 0; i < leftExKeys.size(); i++){
                        if (i > 0){
                            strBuffAux.append(", ");
                        }
                        deve = leftExKeys.get(i);
                        strBuffAux.append(deve.getName()).append("=");
                        if (!deve.getFilter().trim().equalsIgnoreCase("=")){
                            strBuffAux.append(deve.getFilter());
                        }
                    }
                return strBuffAux.toString();
            }
            default: return null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnSettingsFor(int)
     */
    @Override
	public ColumnSettings getColumnSettingsFor(int col) {
        // The same instance is returned for every column, so a change a caller makes to it affects
        // all columns.
        columnSettings.setBackground(Color.white);
        return columnSettings;
    }

    public TableSettings getTableSettings(){
        return ts;
    }

    /**
     * Widths follow the column order of getColumnName: index, parameter, days, reference keys.
     */
    public int getDefaultColumnWidth(int c){
        switch (c){
            case 0: return 30;
            case 1: return 110;
            case 2: return 60;
            case 3: return 200;
            default: return 0;
        }
    }

    @Override
    public void setLeft(boolean isLeft){
        left = isLeft;
    }

    boolean isMoveAllowed(){
        return false;
    }

    void setIdx(int newIdx){
        idx = newIdx;
    }

    void setParamName(String newParamName){
        paramName = newParamName;
    }

    void setMaxAge(double newMaxAge){
        // -1.0 is shown as the localized "unlimited" text. Any other value is stored through
        // string concatenation, so 30 becomes "30.0".
        if (newMaxAge == -1.0){
            maxAge = UNLIMITED;
        } else {
            maxAge = ""+newMaxAge;
        }
    }

    void setLeftExKeys(List<DataExkeyValueExclude> newLeftExKeys){
        // Each element is cloned into a fresh list. Clearing the old list first also empties any
        // list previously handed out by getLeftExKeys.
        CamVector<DataExkeyValueExclude> aux = new CamVector<DataExkeyValueExclude>();
        for (int i = 0; i < newLeftExKeys.size(); i++) {
            aux.add(newLeftExKeys.get(i).clone());
        }
        leftExKeys.clear();
        leftExKeys = aux;
    }

    void setRightExKeys(List<DataExkeyValueExclude> newRightExKeys){
        CamVector<DataExkeyValueExclude> aux = new CamVector<DataExkeyValueExclude>();
        for (int i = 0; i < newRightExKeys.size(); i++) {
            aux.add(newRightExKeys.get(i).clone());
        }
        ritghtExKeys.clear();
        ritghtExKeys = aux;
    }

    int getIdx(){
        return idx;
    }

    String getParameterName(){
        return paramName;
    }

    /**
     * Reverses setMaxAge: "30.0" gives 30.0, and text that does not parse, such as the "unlimited"
     * label, gives -1, matching the value that produced it.
     */
    double getMaxAge(){
        double maxAget;
        try {
            maxAget = Double.parseDouble(maxAge);
        } catch (NumberFormatException nfe) {
            maxAget = -1;
        }
        return maxAget;
    }

    List<DataExkeyValueExclude> getLeftExKeys(){
        // Returns the stored list itself, not a copy, so changes made by the caller alter what the
        // row shows.
        return leftExKeys;
    }

    List<DataExkeyValueExclude> getRightExKeys(){
        return ritghtExKeys;
    }

	public String getRefParamMinSmp() {
		return refParamMinSmp;
	}

	public void setRefParamMinSmp(String refParamMinSmp) {
		this.refParamMinSmp = refParamMinSmp;
	}

	public String getRefParamMaxSmp() {
		return refParamMaxSmp;
	}

	public void setRefParamMaxSmp(String refParamMaxSmp) {
		this.refParamMaxSmp = refParamMaxSmp;
	}
}
