package com.talriro.space.dashboard.refresh;

import com.talriro.space.common.IDashboardParams;

/**
 * Class which contains the dash board parameters
 * 
 */
public class DBParameters implements IDashboardParams {
	
	/* private data */
	private boolean dbEnable;
	/**
	 * Every field starts at its Java default (false, 0 or null) until its setter runs.
	 */
	private short dbTimeAge;
	private short dbTimeWindow;
	/**
	 * The setters do no validation, so zero, negative or inconsistent counts pass through
	 * unchanged.
	 */
	private short dbMinSamples;
	private boolean dbCalcCpk;
	/**
	 * The short fields hold -32768 to 32767. Callers holding an int must cast, and larger values
	 * wrap silently at that cast.
	 */
	private short dbMinSamplesCpk;
	private short dbMinRawValuesCpk;
	/**
	 * The address is stored exactly as passed and may stay null if never set.
	 */
	private String dbMailAddr;
	private int dbTemplateId;

	/**
	 * Get dbEnable value
	 * @return  dbEnable value
	 */
	public boolean getDbEnable() {
		return dbEnable;
	} // getDbEnable

	/**
	 * Set dbEnable value
	 * @param enable  dbEnable value
	 */
	public void setDbEnable(boolean enable) {
		dbEnable = enable;
	} // setDbEnable

	/**
	 * Get dbCalcCpk value
	 * @return dbCalcCpk value
	 */
	public boolean getDbCalcCpk() {
		return dbCalcCpk;
	} // getDbCalcCpk

	/**
	 * Set dbCalcCpk value
	 * @param isDbCalcCpk  dbCalcCpk value
	 */
	public void setDbCalcCpk(boolean isDbCalcCpk) {
		this.dbCalcCpk = isDbCalcCpk;
	} // setDbCalcCpk

	/**
	 *  Getter method for DBMailAddr
	 *  @return DBMailAddr
	 */
	public String getDbMailAddr() {
		return dbMailAddr;
	} // getDbMailAddr

	/**
	 *  Setter method for DBMailAddr
	 *  @param isDbMailAddr the DBMailAddr to set
	 */
	public void setDbMailAddr(String isDbMailAddr) {
		this.dbMailAddr = isDbMailAddr;
	} // setDbMailAddr

	/**
	 *  Getter method for DBMinRawValuesCpk
	 *  @return DBMinRawValuesCpk
	 */
	public short getDbMinRawValuesCpk() {
		return dbMinRawValuesCpk;
	} // getDbMinRawValuesCpk

	/**
	 *  Setter method for DBMinRawValuesCpk
	 *  @param isDbMinRawValuesCpk the DBMinRawValuesCpk to set
	 */
	public void setDbMinRawValuesCpk(short isDbMinRawValuesCpk) {
		this.dbMinRawValuesCpk = isDbMinRawValuesCpk;
	} // setDbMinRawValuesCpk

	/**
	 *  Getter method for DBMinSamples
	 *  @return DBMinSamples
	 */
	public short getDbMinSamples() {
		return dbMinSamples;
	} // getDbMinSamples

	/**
	 *  Setter method for DBMinSamples
	 *  @param theDbMinSamples the DBMinSamples to set
	 */
	public void setDbMinSamples(short theDbMinSamples) {
		this.dbMinSamples = theDbMinSamples;
	} // setDbMinSamples

	/**
	 *  Getter method for DBMinSamplesCpk
	 *  @return DBMinSamplesCpk
	 */
	public short getDbMinSamplesCpk() {
		return dbMinSamplesCpk;
	} // getDbMinSamplesCpk

	/**
	 *  Setter method for DBMinSamplesCpk
	 *  @param theDbMinSamplesCpk the DBMinSamplesCpk to set
	 */
	public void setDbMinSamplesCpk(short theDbMinSamplesCpk) {
		this.dbMinSamplesCpk = theDbMinSamplesCpk;
	} // setDbMinSamplesCpk

	/**
	 *  Getter method for DBTemplateId
	 *  @return DBTemplateId
	 */
	public int getDbTemplateId() {
		return dbTemplateId;
	} // getDbTemplateId

	/**
	 *  Setter method for DBTemplateId
	 *  @param theDbTemplateId the DBTemplateId to set
	 */
	public void setDbTemplateId(int theDbTemplateId) {
		this.dbTemplateId = theDbTemplateId;
	} // setDbTemplateId

	/**
	 *  Getter method for DBTimeAge
	 *  @return DBTimeAge
	 */
	public short getDbTimeAge() {
		return dbTimeAge;
	} // getDbTimeAge

	/**
	 *  Setter method for DBTimeAge
	 *  @param theDbTimeAge the DBTimeAge to set
	 */
	public void setDbTimeAge(short theDbTimeAge) {
		this.dbTimeAge = theDbTimeAge;
	} // setDbTimeAge

	/**
	 *  Getter method for DBTimeWindow
	 *  @return DBTimeWindow
	 */
	public short getDbTimeWindow() {
		return dbTimeWindow;
	} // getDbTimeWindow

	/**
	 *  Setter method for DBTimeWindow
	 *  @param theDbTimeWindow the DBTimeWindow to set
	 */
	public void setDbTimeWindow(short theDbTimeWindow) {
		this.dbTimeWindow = theDbTimeWindow;
	} // setDbTimeWindow

}
