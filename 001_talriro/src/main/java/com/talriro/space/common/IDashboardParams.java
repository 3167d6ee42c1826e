package com.talriro.space.common;

public interface IDashboardParams {
	short DB_MIN_TIME_AGE 								= 1;
	short DB_MAX_TIME_AGE 								= 360;
	/**
	 * 12*4 = 48, inside the allowed range 1..360.
	 */
	short DB_DEFAULT_TIME_AGE 							= 12*4;

	short DB_MIN_TIME_WINDOW 							= 0;
	/**
	 * 400*60 = 24000, which fits a short (max 32767). A product above 32767 would not compile as a
	 * short constant.
	 */
	short DB_MAX_TIME_WINDOW 							= 400*60;
	short DB_DEFAULT_TIME_WINDOW						= 0;

	/**
	 * Zero means no restriction. It lies below DB_MIN_MIN_SAMPLES, so range checks against 1..99
	 * would reject it.
	 */
	short DB_MIN_SAMPLES_NO_RESTRICTION					= 0;
	short DB_MIN_MIN_SAMPLES			 				= 1;
	short DB_MAX_MIN_SAMPLES			 				= 99;
	short DB_DEFAULT_MIN_SAMPLES			 			= 1;
	                      		
	short DB_MIN_MIN_SAMPLES_CPK 						= 1;		
	short DB_MAX_MIN_SAMPLES_CPK 						= 99;			
	/**
	 * The default of 20 lies inside 1..99.
	 */
	short DB_DEFAULT_MIN_SAMPLES_CPK 					= 20;	
	                      		
	short DB_MIN_MIN_RAWS_CPK 							= 1;		
	short DB_MAX_MIN_RAWS_CPK 							= 999;		
	short DB_DEFAULT_MIN_RAWS_CPK 						= 1;	
	
	/**
	 * This value can never collide with a stored id, since setDbTemplateId accepts only zero or
	 * positive values.
	 */
	int DB_TEMPLATE_ID_INHERIT							= -1;//value when TEMPLATE_ID is inherited

	boolean getDbEnable();
	void setDbEnable(boolean ENABLE);

	short getDbTimeAge();
	void setDbTimeAge(short DB_TIME_AGE);

	short getDbTimeWindow();
	void setDbTimeWindow(short DB_TIME_WINDOW);

	short getDbMinSamples();
	void setDbMinSamples(short DB_MIN_SAMPLES);

	boolean getDbCalcCpk();
	void setDbCalcCpk(boolean DB_CALC_CPK);

	short getDbMinSamplesCpk();
	void setDbMinSamplesCpk(short DB_MIN_SAMPLES_CPK);

	short getDbMinRawValuesCpk();
	void setDbMinRawValuesCpk(short DB_MIN_RAWS_CPK);

	String getDbMailAddr();
	void setDbMailAddr(String DB_MAIL_ADDR);
	
	/**
	 * Get the definitive Id of the dashboard. this is based on the concept
	 * that the database is used as efficiently as possible by using the default values
	 * where possible (they are not stored into the database).
	 * This template Id is in most cases {@link #DB_TEMPLATE_ID_INHERIT}. As soon as one of the
	 * values of the template is set, it overrules the inherited value (inheritance is
	 * "all or nothing").
	 * This templateId defines an entry in the database table which holds the parameters
	 * which are used for the individual template configurations.
	 * @return the id of the (effective) template in the database, or {@link #DB_TEMPLATE_ID_INHERIT} if consistent default values shall be used.
	 */
	int getDbTemplateId();
	
	/**
	 * Set the templateId.<br>
	 * The value must be positive, or zero. A zero value means: set it to the default
	 * of this mode. Note that the default depends on the actually set paramters: if all
	 * parameters are equal to default (including TIME_AGE, etc.), then this value is
	 * DB_TEMPLATE_ID_INHERIT (-1). If any parameter is set to a non default value, or
	 * the templateId is set to zero, then this value is 0, indicating, that its own
	 * id shall be searched in the database. Setting it explicitly to a positive value
	 * sets it to this value which may lead to inconsistencies (mail address is not managed
	 * here).
	 * <br><br>
	 * Note: this numbers are managed in the backend, so this is not expected to be called
	 * from outside, except for special circumstances like testing, etc. Note that calling
	 * this method might result in inconsistencies, and the inheritance might not work
	 * automatically!
	 * @param templateId the new templateId.
	 */
	void setDbTemplateId(int templateId);

}
