/*
 * Holds a set of dashboard settings: an enable flag, an age limit, a time window with its minimum
 * sample count, Cpk calculation settings, a mail address and a template id. Four flags say which
 * groups are inherited rather than set locally. Values enter through the constructors, each of
 * which ends in init or in the protected boolean constructor, and through setters that clamp
 * numbers into fixed ranges, while init stores its values without clamping. The ...Str getters
 * render flags as "Y" or "N". equals compares a settings group only when its inherit flag is off,
 * and hashCode is built from fields that agree with that rule.
 */
package com.talriro.space.common;

import org.apache.log4j.Logger;

public class DefaultDashboard implements IDashboardInh,Cloneable {
    
    private static Logger log4j = Logger.getLogger(DefaultDashboard.class);   
	/**
	 * Text forms returned by every ...Str getter; they are protected, so subclasses see the same
	 * values.
	 */
	protected static final String Y="Y";
	protected static final String N="N";
	private boolean inheritAgeEnabled,inheritWindow,inheritCpk,inheritMail;
	private boolean enable;
	private short timeAge;
	private short timeWindow;
	private short minSamples;
	private short minSamplesCpk;
	private short minRawCpk;
	private boolean calcCpk;
	private String mailAddr;
	private int templateId;
	// ===============================================================
	public DefaultDashboard(){
		// The public no-argument constructor builds a dashboard that inherits all four groups.
		this(false);
	} //constructor ================================================
	// ===============================================================
	protected DefaultDashboard(boolean lds){
		// When lds is true every group is local and nothing is inherited; when it is false all
		// four groups are inherited.
		inheritAgeEnabled=!lds;
		inheritWindow=!lds;
		inheritCpk=!lds;
		inheritMail=!lds;
		enable=false;
		timeAge=48;
		timeWindow=0;
		minSamples=1;
		minSamplesCpk=20;
		minRawCpk=1;
		calcCpk=true;
		mailAddr="";
		templateId=-1;
	} //constructor ================================================
	// ===============================================================
	DefaultDashboard(
		boolean isEnable,short theTimeAge,short theTimeWindow,short theMinSamples
		,boolean theCalcCpk,short theMinSamplesCpk,short theMinRawCpk
		,String theMailAddr,int theTemplateId
		,boolean inhAgeEnabled,boolean inhWindow,boolean inhCpk,boolean inhMail
	){
		// Values are stored as passed, bypassing the setter clamps, so out-of-range numbers
		// survive.
		init(isEnable,theTimeAge,theTimeWindow,theMinSamples
			,theCalcCpk,theMinSamplesCpk,theMinRawCpk
			,theMailAddr,theTemplateId
			,inhAgeEnabled,inhWindow,inhCpk,inhMail
		);
	} //constructor ================================================
	// ===============================================================
	DefaultDashboard(
		boolean isEnable,short theTimeAge,short theTimeWindow,short theMinSamples
		,boolean theCalcCpk,short theMinSamplesCpk,short theMinRawCpk
		,String theMailAddr,int theTemplateId
	){
		// This form sets all four inherit flags to false, so every group counts as local in
		// equals.
		init(isEnable,theTimeAge,theTimeWindow,theMinSamples
			,theCalcCpk,theMinSamplesCpk,theMinRawCpk
			,theMailAddr,theTemplateId
			,false,false,false,false
		);
	} //constructor ================================================
	// ===============================================================
	// ===============================================================
	protected void init(
		boolean en,short age,short window,short minSmp
		,boolean cCpk,short minCpkSmp,short minCpkRaw
		,String mail,int templ
		,boolean inhAgeEnabled,boolean inhWindow,boolean inhCpk,boolean inhMail
	){
		// Assigns every field directly. Unlike the setters it applies no range limits and keeps a
		// null mail address as null, which equals handles explicitly.
		this.inheritAgeEnabled=inhAgeEnabled;
		this.inheritWindow=inhWindow;
		this.inheritCpk=inhCpk;
		this.inheritMail=inhMail;
		this.enable=en;
		this.timeAge=age;
		this.timeWindow=window;
		this.minSamples=minSmp;
		this.minSamplesCpk=minCpkSmp;
		this.minRawCpk=minCpkRaw;
		this.calcCpk=cCpk;
		this.mailAddr=mail;
		this.templateId=templ;
	} //init ========================================================
	// ===============================================================
	@Override
	public boolean isInheritAgeEnable(){
		return inheritAgeEnabled;
	} // isInheritAgeEnable ==========================================
	// ===============================================================
	public String getInheritAgeEnableStr(){
		return inheritAgeEnabled?Y:N;
	} // getInheritAgeEnableStr =======================================
	// ===============================================================
	@Override
	public void setInheritAgeEnable(boolean inherit){
		inheritAgeEnabled=inherit;
	} // setInheritAgeEnable =========================================
	// ===============================================================
	@Override
	public boolean isInheritWindow() {
		return inheritWindow;
	}
	// ===============================================================
	public String getInheritWindowStr(){
		return inheritWindow?Y:N;
	}
	// ===============================================================
	@Override
	public void setInheritWindow(boolean inherit) {
		inheritWindow=inherit;
	}
	// ===============================================================
	@Override
	public boolean isInheritCpk() {
		return inheritCpk;
	}
	// ===============================================================
	public String getInheritCpkStr(){
		return inheritCpk?Y:N;
	}
	// ===============================================================
	@Override
	public void setInheritCpk(boolean inherit) {
		inheritCpk=inherit;
	}
	// ===============================================================
	@Override
	public boolean isInheritMail() {
		return inheritMail;
	}
	// ===============================================================
	public String getInheritMailStr(){
		return inheritMail?Y:N;
	}
	// ===============================================================
	@Override
	public void setInheritMail(boolean inherit) {
		inheritMail=inherit;
	}
	// ===============================================================
	@Override
	public boolean getDbEnable(){
		return enable;
	} //getDbEnable ===============================================
	public String getDbEnableStr(){
		return enable?Y:N;
	} //getDbEnableStr ============================================
	// ===============================================================
	@Override
	public void setDbEnable(boolean isEenable){
		enable=isEenable;
	} //setDbEnable ==============================================
	// ===============================================================
	@Override
	public short getDbTimeAge(){
		return timeAge;
	} //getDbTimeAge =============================================
	// ===============================================================
	@Override
	public void setDbTimeAge(short age){
		// Clamped to 1..360, so 0 becomes 1 and 400 becomes 360.
		if(age<1)age=1;
		if(age>360)age=360;
		timeAge=age;
	} //setDbTimeAge =============================================
	// ===============================================================
	@Override
	public short getDbTimeWindow(){
		return timeWindow;
	} //getDbTimeWindow ================================================
	// ===============================================================
	@Override
	public void setDbTimeWindow(short window){
		// Clamped to 0..24000. A window of 0 is allowed, and equals then ignores the minimum
		// sample count.
		if(window<0)window=0;
		if(window>24000)window=24000;
		timeWindow=window;
	} //setDbTimeWindow ================================================
	// ===============================================================
	@Override
	public short getDbMinSamples(){
		return minSamples;
	} //getDbMinSamples ================================================
	// ===============================================================
	@Override
	public void setDbMinSamples(short min){
		if(min==0){
			minSamples=min;
			return;// 0 is accepted as is
		}
		// Values other than 0 are clamped to 1..99, so -5 becomes 1 and 150 becomes 99.
		if(min<1)min=1;
		if(min>99)min=99;
		minSamples=min;
	} //setDbMinSamples ================================================
	// ===============================================================
	@Override
	public boolean getDbCalcCpk(){
		return calcCpk;
	} //getDbCalcCpk ================================================ 
	public String getDbCalcCpkStr(){
		return calcCpk?Y:N;
	} //getDbCalcCpkStr ============================================= 
	// ===============================================================
	@Override
	public void setDbCalcCpk(boolean isCalcCpk){
		calcCpk = isCalcCpk;
	} //setDbCalcCpk ================================================ 
	// ===============================================================
	@Override
	public short getDbMinSamplesCpk(){
		return minSamplesCpk;
	} //getDbMinSamplesCpk =========================================
	// ===============================================================
	@Override
	public void setDbMinSamplesCpk(short min){
		// Clamped to 1..99; unlike minSamples, 0 is raised to 1 here.
		if(min<1)min=1;
		if(min>99)min=99;
		minSamplesCpk=min;
	} //setDbMinSamplesCpk =========================================
	// ===============================================================
	@Override
	public short getDbMinRawValuesCpk(){
		return minRawCpk;
	} //getDbMinRawValuesCpk ======================================
	// ===============================================================
	@Override
	public void setDbMinRawValuesCpk(short min){
		// Clamped to 1..999, so 1000 becomes 999 and 0 becomes 1.
		if(min<1)min=1;
		if(min>999)min=999;
		minRawCpk=min;
	} //setDbMinRawValuesCpk ======================================
	// ===============================================================
	@Override
	public String getDbMailAddr(){
		return mailAddr;
	} //getDbMailAddr =================================================
	// ===============================================================
	@Override
	public void setDbMailAddr(String theMailAddr){
		// Null is stored as empty text, so a mail address set through this method is never null.
		String mailAd=theMailAddr;
		if(mailAd==null)
			mailAd="";
		mailAddr=mailAd;
	} //setDbMailAddr =================================================
	// ===============================================================
	@Override
	public int getDbTemplateId(){
		return templateId;
	} //getDbTemplateId ==============================================
	// ===============================================================
	@Override
	public void setDbTemplateId(int theTemplateId){
		templateId=theTemplateId;
	} //setDbTemplateId =============================================
	// ===============================================================
// INTERFACE CLONEABLE ===========================================
	// ===============================================================
	@Override
	public Object clone(){
		try{
			// Object.clone copies the fields one by one. Every field is a primitive or an
			// immutable String, so the copy shares nothing that can change. The catch cannot be
			// reached, because the class implements Cloneable.
			return super.clone();
		}catch(CloneNotSupportedException e){
	        log4j.debug( "Unable to clone", e );
	        return null;
		}
	} //clone ======================================================
// END OF INTERFACE CLONEABLE ====================================
	// ===============================================================
	@Override
	public boolean equals(Object obj){
		// Any DefaultDashboard, including a subclass instance, can match; null fails the
		// instanceof test.
		if(!(obj instanceof DefaultDashboard))return false;
		DefaultDashboard dd=(DefaultDashboard)obj;
		// The four inherit flags and the template id must always match. Each group's values are
		// compared only when its inherit flag is off, and with a zero window minSamples is
		// skipped. For example, two dashboards that both inherit age but hold ages 10 and 300 are
		// still equal, and two with window 0 and minSamples 5 and 7 also compare equal.
		return	isInheritMail()==dd.isInheritMail()
			&&	isInheritAgeEnable()==dd.isInheritAgeEnable()
			&&	isInheritCpk()==dd.isInheritCpk()
			&&	isInheritWindow()==dd.isInheritWindow()
			&&	getDbTemplateId()==dd.getDbTemplateId()
			&&	(!isInheritAgeEnable()?(
				getDbTimeAge()==dd.getDbTimeAge()
				&&	(getDbEnable()==dd.getDbEnable())
			):true)
			&&	(!isInheritWindow()?(
				getDbTimeWindow()==dd.getDbTimeWindow()
				&&	(getDbTimeWindow()==0?true:getDbMinSamples()==dd.getDbMinSamples())
			):true)
			&&	(!isInheritCpk()?(
				getDbMinSamplesCpk()==dd.getDbMinSamplesCpk()
				&&	getDbMinRawValuesCpk()==dd.getDbMinRawValuesCpk()
			):true)
			&&	(!isInheritCpk()?(
				getDbCalcCpk()==dd.getDbCalcCpk()
				&&	getDbMinRawValuesCpk()==dd.getDbMinRawValuesCpk()
			):true)
			&&	(!isInheritMail()?(getDbMailAddr()==null?dd.getDbMailAddr()==null:getDbMailAddr().equals(dd.getDbMailAddr())):true)
		;
	} //equals ======================================================
	// ===============================================================
	@Override
	public int hashCode(){
		// Built only from the mail flag, which equals always compares, and from the mail address,
		// which equals compares when that flag is off. This keeps the rule that equal dashboards
		// produce equal hashes.
		int retVal
			= (isInheritMail()?(1<<20)|(1<<21)|(1<<22)|(1<<23):0)
		;
		if((!isInheritMail())&&getDbMailAddr()!=null)
			retVal|=getDbMailAddr().hashCode();
		return retVal;
	} //hashCode ====================================================
	// ===============================================================
	// ===============================================================
} //END OF DefaultDashboard CLASS =======================================
// ====================================================================
