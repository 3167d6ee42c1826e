package com.talriro.space.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Leaf node for one excluded entry: no children, not editable, but removable.
 */
public abstract class DataExcludeEntry extends DataObject {

 /**
  * parameter name (excluded entry)
  */	
 private String parameterName = "";

 /**
  * exclude flag (excluded entry)
  */	
private String excludeFlag = "";

 /**
  * sample date (excluded entry)
  */	
private Date  sampleDate = new Date();

 /**
  * extractor key with values (excluded entry)
  */	
private List<DataCKCkey>  	extractorKeyValues = new ArrayList<DataCKCkey>();

	public DataExcludeEntry() {
		super("");
	}
	
	public DataExcludeEntry(String pLabel) {
		super(pLabel);
	}
	
	/**
	 * The id and all fields are set through the setters, so the list is kept as given rather than
	 * copied.
	 */
	public DataExcludeEntry(int pId, String pParamName, String pExclFlag, Date pSampleDate, List<DataCKCkey> pExtractorKeyValues) {
		super("");
		setId(pId);
		setParameterName(pParamName);
		setExcludeFlag(pExclFlag);
		setSampleDate(pSampleDate);
		setExtractorKeyValues(pExtractorKeyValues);
	}

	/**
	 * @see com.talriro.space.data.DataObject#getClassIdent()
	 */
	public String getClassIdent() {
		return "DataExcludeEntry";
	}

	public String toString() {
	  StringBuffer sb = new StringBuffer();
	  sb.append("ExcludeId = ").append(getId());
	  sb.append(" parameterName = ").append(getParameterName());
	  sb.append(" exvals = [");
	  // A separator goes only between items, e.g. filters a and b give "exvals = [a, b]"; an empty
	  // list gives "exvals = []".
	  for(int i = 0 ; i < extractorKeyValues.size(); i++) {
	    DataCKCkey dataCKCkey = extractorKeyValues.get(i);
	    if(i > 0) {
	      sb.append(", ");  
	    }
	    
	    sb.append(dataCKCkey.getFilter());
	  }
	  
	  sb.append("]");
	  
		return sb.toString();
	}

	/**
	 * no children allowed in this huge leaf-class
	 * @see com.talriro.space.data.DataObject#getChildNum()
	 */
	public int getChildNum() {
		return 0;
	}
	
	
	/**
	 * no children allowed in this huge leaf-class
	 * @see com.talriro.space.data.DataObject#getChildren()
	 */
	public List<DataObject> getChildren() {
		// Returns null rather than an empty list, so callers must check isParent or getChildNum
		// before iterating.
		return null;
	}
	
	/**
	 * @see com.talriro.space.data.DataObject#isParent()
	 */
	public boolean isParent() {
		return false;
	}

	/**
	 * It's not allowed to do changes to single entries
	 */
	public boolean isEditable() {
		return false;
	}
	
	/**
	 * @see com.talriro.space.data.DataObject#getColumnValue(int)
	 */
	public Object getColumnValue(int anIndex) {
		return null;
	}

	/**
	 * @return Returns the parameterName.
	 */
	public String getParameterName() {
		return parameterName;
	}
	
	/**
	 * @param newParameterName The parameterName to set.
	 */
	public void setParameterName(String newParameterName) {
		parameterName = newParameterName;
	}
	
	/**
	 * @return Returns the excludeFlag.
	 */
	public String getExcludeFlag() {
		return excludeFlag;
	}
	
	/**
	 * @param newExcludeFlag The excludeFlag to set.
	 */
	public void setExcludeFlag(String newExcludeFlag) {
		excludeFlag = newExcludeFlag;
	}
	
	/**
	 * @return Returns the sampleDate.
	 */
	public Date getSampleDate() {
		return sampleDate;
	}
	
	/**
	 * @param newSampleDate The sampleDate to set.
	 */
	public void setSampleDate(Date newSampleDate) {
		sampleDate = newSampleDate;
	}
	
	/**
	 * @return Returns the extractorKeyValues.
	 */
	public List<DataCKCkey> getExtractorKeyValues() {
		return extractorKeyValues;
	}
	
	/**
	 * @param newExtractorKeyValues The extractorKeyValues to set.
	 */
	public void setExtractorKeyValues(List<DataCKCkey> newExtractorKeyValues) {
		// The given list is stored as is; a null list makes toString throw.
		extractorKeyValues = newExtractorKeyValues;
	}

	public boolean isRemoveable() {
		return true;
	}
}
