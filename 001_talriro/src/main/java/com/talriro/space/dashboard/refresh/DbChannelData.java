/*
 * Holds one channel's data as a mutable bean: its ids, names, calculation parameters, folder path,
 * a 50-slot array of cf values, sample ids, its ckc set and a synchronized set of violations. The
 * folder-name and folder-path getters pass through to the DbFolderPath given to setFolder, so
 * setFolder must be called before them. Equality and hashing depend only on chId, so chId must be
 * set before an instance goes into a hash-based collection and must not change while it is there.
 */
package com.talriro.space.dashboard.refresh;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * objects of this class contain the data of one channel
 * together with its ckcs and violations
 *
 */
public class DbChannelData {

	/**
	 * Holds 50 entries, the same count of cf_value_ columns (cf_value_00 to cf_value_49) that
	 * DashboardUtilities.generateCfColList builds.
	 */
	private String[] cfValues=new String[ 50 ];
	
	/** database value for ch_id */
	private Integer chId;	
	
	/** parameter name of the channel */
	private String parameterName;
	
	/** parameter unit of the channel */
	private String parameterUnit;
	
	/** calculation parameters for this channel */
	private DBParameters dbParameters;

	private Integer ldsId;
	private String ldsName;
	
	/** database value for folder_path.folder_id */
	private Integer folderId;
			
	private Integer folderDivisionId;
	private String folderDivisionName;
	private String folderOwner;
	
	/** folder path with the folder names of the hierarchy */ 
	private DbFolderPath folder;
	
	/** divisionid from CHART_DESIGN */
	private Integer chartDivisionId;
	private String chartDivisionName;
	private String chartOwner;
	
	/** chart design id */
	private int chartDesignId;
	
	/** normalization type */
	private short normalizeType;	

	/** sample ids of this channel */
	private long[] channelSampleIds;
	
	/** all ckcs for this channel */
	private Set<DbCKCData> ckcList;
	
	/** all violations for this channel */
	private Set<DbViolations> violationList = Collections.synchronizedSet(new HashSet<DbViolations>() );
	
	/**
	 * Valid indexes are 0..49; any other index throws ArrayIndexOutOfBoundsException, and a slot
	 * never set returns null.
	 */
	public String getCfValue(int idx) {
		return cfValues[idx];
	}
	
	/**
	 * Zusatzinformationen 
	 * 
	 * @param theCfValue
	 * @param idx
	 */
	public void setCfValue(String theCfValue, int idx) {
		// Uses the same 0..49 range as getCfValue and overwrites whatever the slot held.
		cfValues[idx] = theCfValue;
	}
	
	public long[] getChannelSampleIds() {
		return channelSampleIds;
	}
	public void setChannelSampleIds(long[] theChannelSampleIds) {
		this.channelSampleIds = theChannelSampleIds;
	}
	public int getChartDesignId() {
		return chartDesignId;
	}

	public void setChartDesignId(int theChartDesignId) {
		this.chartDesignId = theChartDesignId;
	}

	public Integer getChartDivisionId() {
		return chartDivisionId;
	}

	public void setChartDivisionId(Integer theChartDivisionId) {
		this.chartDivisionId = theChartDivisionId;
	}

	public String getChartDivisionName() {
		return chartDivisionName;
	}

	public void setChartDivisionName(String theChartDivisionName) {
		this.chartDivisionName = theChartDivisionName;
	}

	public String getChartOwner() {
		return chartOwner;
	}

	public void setChartOwner(String theChartOwner) {
		this.chartOwner = theChartOwner;
	}

	public Integer getChId() {
		return chId;
	}

	public void setChId(Integer theChId) {
		this.chId = theChId;
	}

	/**
	 * Returns the stored set itself, so changes made by the caller change this channel's ckcs; it
	 * is null until setCkcList is called.
	 */
	public Set<DbCKCData> getCkcList() {
		return ckcList;
	}

	public void setCkcList(Set<DbCKCData> theCkcList) {
		this.ckcList = theCkcList;
	}

	public DBParameters getDbParameters() {
		return dbParameters;
	}

	public void setDbParameters(DBParameters theDbParameters) {
		this.dbParameters = theDbParameters;
	}

	public Integer getFolderDivisionId() {
		return folderDivisionId;
	}

	public void setFolderDivisionId(Integer theFolderDivisionId) {
		this.folderDivisionId = theFolderDivisionId;
	}

	public String getFolderDivisionName() {
		return folderDivisionName;
	}

	public void setFolderDivisionName(String theFolderDivisionName) {
		this.folderDivisionName = theFolderDivisionName;
	}

	public Integer getFolderId() {
		return folderId;
	}

	public void setFolderId(Integer theFolderId) {
		this.folderId = theFolderId;
	}

	/**
	 * Each folder-name getter reads straight from the DbFolderPath and throws NullPointerException
	 * if setFolder has not been called.
	 */
	public String getFolderName00() {
		return folder.getFolderName00();
	}

	public String getFolderName01() {
		return folder.getFolderName01();
	}

	public String getFolderName02() {
		return folder.getFolderName02();
	}

	public String getFolderName03() {
		return folder.getFolderName03();
	}

	public String getFolderName04() {
		return folder.getFolderName04();
	}

	public String getFolderName05() {
		return folder.getFolderName05();
	}

	public String getFolderName06() {
		return folder.getFolderName06();
	}

	public String getFolderName07() {
		return folder.getFolderName07();
	}

	public String getFolderName08() {
		return folder.getFolderName08();
	}

	public String getFolderName09() {
		return folder.getFolderName09();
	}

	public String getFolderOwner() {
		return folderOwner;
	}

	public void setFolderOwner(String theFolderOwner) {
		this.folderOwner = theFolderOwner;
	}	

	public String getFolderPath() {
		return folder.getFolderPath();
	}
	public Integer getLdsId() {
		return ldsId;
	}
	public void setLdsId(Integer theLdsId) {
		this.ldsId = theLdsId;
	}
	public String getLdsName() {
		return ldsName;
	}
	public void setLdsName(String theLdsName) {
		this.ldsName = theLdsName;
	}

	public short getNormalizeType() {
		return normalizeType;
	}

	public void setNormalizeType(short theNormalizeType) {
		this.normalizeType = theNormalizeType;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String theParameterName) {
		this.parameterName = theParameterName;
	}

	public String getParameterUnit() {
		return parameterUnit;
	}

	public void setParameterUnit(String theParameterUnit) {
		this.parameterUnit = theParameterUnit;
	}
	
	/**
	 * Adds go through the synchronized wrapper, but walking the returned iterator is not covered
	 * by that wrapper's lock.
	 */
	public Iterator<DbViolations> getViolationList() {
		return violationList.iterator();
	}

	/**
	 * Whether a violation counts as a duplicate, and is therefore not stored twice, depends on
	 * DbViolations' own equals and hashCode.
	 */
	public void addViolation(DbViolations violation) {
		this.violationList.add(violation);
	}	

	public void setFolder(DbFolderPath theFolder) {
		this.folder = theFolder;
	}
	
	/**
	 * Unboxes chId, so hashing a channel whose chId is null throws NullPointerException; for
	 * example, chId 42 gives hash 42.
	 */
	@Override
	public int hashCode() {
		// chId ist eindeutig
		return chId.intValue();
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj == this )
			return true;
		
		// The instanceof test also makes equals(null) return false.
		if ( !(obj instanceof DbChannelData) )
			return false;
		
		final DbChannelData other = (DbChannelData)obj;		
		// Calls other.getChId() first, so a null chId on the other object throws
		// NullPointerException, while a null chId only on this side gives false.
		return other.getChId().equals(chId);
	}
}
