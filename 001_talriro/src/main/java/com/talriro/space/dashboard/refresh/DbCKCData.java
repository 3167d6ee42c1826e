package com.talriro.space.dashboard.refresh;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.common.SpecCutoffState;
import com.talriro.space.statcalc.Sample;

import java.util.Date;

public final class DbCKCData {

	final static String Y_FLAG = "Y";
	/**
	 * The time window parameter is in hours, so 24 becomes 86,400,000 ms.
	 */
	private final static long HOUR_IN_MSEC = 3600000L;

	/** channel for this ckc */
	private DbChannelData channel;
	
	/** database value for ckc_id */
	private Integer ckcId;
	
	private Date updated;
	
	/** db timestamp at last row change of ckc in database */
	private Date dbUpdated;
	
	/** explanatory keys of current ckc */
	private String exval00;
	private String exval01;
	private String exval02;
	private String exval03;
	private String exval04;
	private String exval05;
	private String exval06;
	private String exval07;
	private String exval08;
	private String exval09;
	private String exval10;
	private String exval11;
	private String exval12;
	private String exval13;
	private String exval14;
	private String exval15;
	private String exval16;
	private String exval17;
	private String exval18;
	private String exval19;
	
	/** samples for current ckc */
	private Sample[] samples;
	
	/** metrics of current ckc */
	private DbCKCMetrics metrics;
	
	/** Timestamp of last sample of current ckc */
	private Date lastSampleDate;
	
	/** first sample of cpk time window */
	private Long firstSampleCpkId;
	
	/** timestamp of first sample of cpk time window */
	private Date firstSampleCpkDate;
	
	/** first sample of time window */
	private Long firstSampleId;
	
	/** timestamp of first sample of time window */
	private Date firstSampleDate;
	
	/** flagged samples in sampwindow */
	private Short numFlagged;
	
	/** last sample of current ckc */
	private Long lastSampleId;

	/** normalization parameter A */
	private Double normA;	
	/** normalization parameter B */
	private Double normB;
	
	/**
	 * messages written as result of calculations, separated by ", "
	 */
	private String calcMessage;
	
	private Short oldCollFrequencyCat;
	private Short newCollFrequencyCat;
	
	/**
	 * collect interval of the samples
	 */
	private int collectInterval;
	
	private Short updateCase;

	public DbChannelData getChannel() {
		return channel;
	}

	public void setChannel(DbChannelData theChannel) {
		this.channel = theChannel;
	}

	public Integer getCkcId() {
		return ckcId;
	}

	public void setCkcId(Integer theCkcId) {
		this.ckcId = theCkcId;
	}

	public Date getDbUpdated() {
		return dbUpdated;
	}

	public void setDbUpdated(Date theDbUpdated) {
		this.dbUpdated = theDbUpdated;
	}

	public String getExval00() {
		return exval00;
	}

	public void setExval00(String theExval00) {
		this.exval00 = theExval00;
	}

	public String getExval01() {
		return exval01;
	}

	public void setExval01(String theExval01) {
		this.exval01 = theExval01;
	}

	public String getExval02() {
		return exval02;
	}

	public void setExval02(String theExval02) {
		this.exval02 = theExval02;
	}

	public String getExval03() {
		return exval03;
	}

	public void setExval03(String theExval03) {
		this.exval03 = theExval03;
	}

	public String getExval04() {
		return exval04;
	}

	public void setExval04(String theExval04) {
		this.exval04 = theExval04;
	}

	public String getExval05() {
		return exval05;
	}

	public void setExval05(String theExval05) {
		this.exval05 = theExval05;
	}

	public String getExval06() {
		return exval06;
	}

	public void setExval06(String theExval06) {
		this.exval06 = theExval06;
	}

	public String getExval07() {
		return exval07;
	}

	public void setExval07(String theExval07) {
		this.exval07 = theExval07;
	}

	public String getExval08() {
		return exval08;
	}

	public void setExval08(String theExval08) {
		this.exval08 = theExval08;
	}

	public String getExval09() {
		return exval09;
	}

	public void setExval09(String theExval09) {
		this.exval09 = theExval09;
	}

	public String getExval10() {
		return exval10;
	}

	public void setExval10(String theExval10) {
		this.exval10 = theExval10;
	}

	public String getExval11() {
		return exval11;
	}

	public void setExval11(String theExval11) {
		this.exval11 = theExval11;
	}

	public String getExval12() {
		return exval12;
	}

	public void setExval12(String theExval12) {
		this.exval12 = theExval12;
	}

	public String getExval13() {
		return exval13;
	}

	public void setExval13(String theExval13) {
		this.exval13 = theExval13;
	}

	public String getExval14() {
		return exval14;
	}

	public void setExval14(String theExval14) {
		this.exval14 = theExval14;
	}

	public String getExval15() {
		return exval15;
	}

	public void setExval15(String theExval15) {
		this.exval15 = theExval15;
	}

	public String getExval16() {
		return exval16;
	}

	public void setExval16(String theExval16) {
		this.exval16 = theExval16;
	}

	public String getExval17() {
		return exval17;
	}

	public void setExval17(String theExval17) {
		this.exval17 = theExval17;
	}

	public String getExval18() {
		return exval18;
	}

	public void setExval18(String theExval18) {
		this.exval18 = theExval18;
	}

	public String getExval19() {
		return exval19;
	}

	public void setExval19(String theExval19) {
		this.exval19 = theExval19;
	}

	public Date getLastSampleDate() {
		return lastSampleDate;
	}

	public void setLastSampleDate(Date theLastSampleDate) {
		this.lastSampleDate = theLastSampleDate;
	}

	public Date getFirstSampleCpkDate() {
		return firstSampleCpkDate;
	}

	public void setFirstSampleCpkDate(Date theFirstSampleCpkDate) {
		this.firstSampleCpkDate = theFirstSampleCpkDate;
	}

	public Long getFirstSampleCpkId() {
		return firstSampleCpkId;
	}

	public void setFirstSampleCpkId(Long theFirstSampleCpkId) {
		this.firstSampleCpkId = theFirstSampleCpkId;
	}

	public Date getFirstSampleDate() {
		return firstSampleDate;
	}

	public void setFirstSampleDate(Date theFirstSampleDate) {
		this.firstSampleDate = theFirstSampleDate;
	}

	public Long getFirstSampleId() {
		return firstSampleId;
	}

	public void setFirstSampleId(Long theFirstSampleId) {
		this.firstSampleId = theFirstSampleId;
	}

	public Long getLastSampleId() {
		return lastSampleId;
	}

	public void setLastSampleId(Long theFastSampleId) {
		this.lastSampleId = theFastSampleId;
	}

	public DbCKCMetrics getMetrics() {
		return metrics;
	}

	public void setMetrics(DbCKCMetrics theMetrics) {
		this.metrics = theMetrics;
	}

	public Short getOldCollFrequencyCat() {
		return oldCollFrequencyCat;
	}

	public void setOldCollFrequencyCat(Short theOldCollFrequencyCat) {
		this.oldCollFrequencyCat = theOldCollFrequencyCat;
	}

	public Short getNewCollFrequencyCat() {
		return newCollFrequencyCat;
	}

	public void setNewCollFrequencyCat(Short theNewCollFrequencyCat) {
		this.newCollFrequencyCat = theNewCollFrequencyCat;
	}

	public Sample[] getSamples() {
		return samples;
	}

	public void setSamples(Sample[] theSamples) {
		this.samples = theSamples;
	}

	public Short getUpdateCase() {
		return updateCase;
	}

	public void setUpdateCase(Short theUpdateCase) {
		this.updateCase = theUpdateCase;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date theUpdated) {
		this.updated = theUpdated;
	}

	public Double getNormA() {
		return normA;
	}

	public void setNormA(Double theNormA) {
		this.normA = theNormA;
	}

	public Double getNormB() {
		return normB;
	}

	public void setNormB(Double theNormB) {
		this.normB = theNormB;
	}
	
	public String getCalcMessage() {
		return calcMessage;
	}

	/**
	 * Appends instead of replacing: with "S" already set, setCalcMessage("[1]") leaves "S, [1]".
	 * Only a null or empty current message is overwritten, so this setter cannot clear a non-empty
	 * message.
	 */
	public void setCalcMessage(String calculationMessage) {
		if ( calcMessage != null && calcMessage.length()>0)			
			this.calcMessage = calcMessage + ", " + calculationMessage;
		else
			this.calcMessage = calculationMessage;
	}	

	public Short getNumFlagged() {
		return numFlagged;
	}

	public void setNumFlagged(Short theNumFlagged) {
		this.numFlagged = theNumFlagged;
	}	
	public int getCollectInterval() {
		return collectInterval;
	}

	public void setCollectInterval(int theCollectInterval) {
		this.collectInterval = theCollectInterval;
	}	
	
	/**
	 * Vermerkt Samples, ueber die der Prozessfaehigkeitsindex 
	 * berechnet werden soll.
	 * 
	 * Der Index wird ueber mindestens k Samples (k.min) und n Rohwerte (n.min)
	 * berechnet, d.h. wenn diese Anzahl nicht erreicht wird, wird keine
	 * fCpk-Berechnung durchgefuehrt.
	 * 
	 * - Samples mit internem oder externem Flag sowie Samples mit XPI-Tag
	 *   werden uebergangen.
	 * - Bei einem Sample mit RRW-Tag wird die Suche beendet.
	 * - Bei nicht normalisierten Daten wird die Suche bei einer
	 *   Spezifikationsaenderung beendet.
	 *   
	 * Ergebnis ist die Sampleselektion anhand der Listenindizierung (Samples-Array)
	 * @return firstSampleIndex oder -1
	 */
	int determineCpkFirstSampleIndex(DbSample[] dbSamples, NormalizationMode normType) {
		
		// Index 0 is treated as the newest sample. The loop walks upward while measuring age
		// against the last sample date.
		int kMin = channel.getDbParameters().getDbMinSamplesCpk();
		int nMin = channel.getDbParameters().getDbMinRawValuesCpk();
		// A time window of 0 disables the age test, so every eligible sample is counted.
		long tW = channel.getDbParameters().getDbTimeWindow() * HOUR_IN_MSEC;
		
		int noSamples = 0; // wird hochgezaehlt
		int noRawValues = 0;
		int firstSampleIndex = 0;
		// Requires lastSampleDate to be set. Unlike determineFirstSampleIndex, there is no null
		// check here.
		long currentTime = getLastSampleDate().getTime();
		final int noDbSamples = dbSamples.length;
		
		// Remembers the spec limits seen so far, so the first differing set stops the search.
		SpecCutoffState specState = new SpecCutoffState();						
		boolean specCutOff = false;
		
		// Samples rueckwaerts durchlaufen
		DbSample dbSample=null;
		for ( int i = 0; i < noDbSamples; i++ )
		{
			dbSample = dbSamples[i];
			final Sample sample = dbSample.getStatSample();
			
			// Sample uebergehen (weder anwenden noch Abbrechen)			
			// * Samples, deren Interner oder externer OOC Alarm gesetzt ist
			if ( Y_FLAG.equals(dbSample.getSpcFlagIntern()) )
				continue;
			if ( Y_FLAG.equals(dbSample.getSpcFlagExtern()) )
				continue;
					
			// Sample abbrechen
			// * Samples, bei denen ein RRW-TAG vorhanden ist				
			if ( dbSample.hasRRWTagEffect() ) {
				// An RRW tag ends the search outright. Samples beyond it are never counted, even
				// to reach the minimums.
				break;
			}												
											
			// Samples mit XPI-Tag uebergehen
			if ( dbSample.hasXPITagEffect() ) {
				continue;
			}				
			
			// Bei Spezifikationsaenderung abbrechen (nur nicht normalisiert)
			if ( normType == NormalizationMode.NOT_NORMALIZED ) {				
				if ( specState.isSpecChanged(dbSample.getSpecLower(),
						dbSample.getSpecTarget(),
						dbSample.getSpecUpper(),
						dbSample.getSpecTargetOrigin()
						)
						) {
					specCutOff=true;
					// "S" marks a spec cutoff. If the minimums then fail, "[1]" is appended,
					// giving "S, [1]".
					setCalcMessage("S");
					break;
				}
			}
			
			// Samples, ausserhalb der Zeitspanne herausgefallen sind, nur bis
			// zum Erreichen von k.min und n.min beruecksichtigen
			if ( tW != 0 && dbSample.getSampleDate() < currentTime - tW )
			{
				// Older samples are only taken until both minimums hold. For example, with kMin 5
				// and 3 samples inside the window, 2 older ones are added and then the loop stops.
				// The test precedes counting, so it never overshoots.
				if ( noSamples >= kMin && noRawValues >= nMin ) {
					break;
				}
				noSamples++;
				firstSampleIndex = i;			
				noRawValues += sample.getSampleSize();
			} else { // keine Zeitspanne gefordert oder i.rh. innerhalb Zeitfenster
				// Samples inside the window are always counted, even once the minimums are met.
				firstSampleIndex = i;
				noSamples++;
				noRawValues += sample.getSampleSize();				
			}							
		}
		 
		// k.min und n.min erreicht? fCpk Berechnung
		if ( noSamples >= kMin && noRawValues >= nMin ) 
			return firstSampleIndex;
		
		// deaktivieren
		channel.getDbParameters().setDbCalcCpk(false);
		if ( specCutOff ) {
			setCalcMessage("[1]");
		}			
		return -1;		
	}
	

	/**
	 * Ermittelt das erste zu beachtende Sample rueckwaerts.
	 * Achtung: nicht zu verwechseln mit cpk/ctq, hier gelten andere
	 * Voraussetzungen!
	 * 
	 * Es wird in der Reihenfolge des Samples-Array gezaehlt.
	 * Siehe determineCpkFirstSampleIndex(...)
	 * 
	 * @return firstSampleIndex oder -1
	 */	
	int determineFirstSampleIndex(DbSample[] dbSamples) {
		
		int kMin = channel.getDbParameters().getDbMinSamples();
		long tW = channel.getDbParameters().getDbTimeWindow() * HOUR_IN_MSEC;
		
		int noSamples = 0; // wird hochgezaehlt
		// A ckc without samples has no last sample date and yields -1 before any loop.
		if ( getLastSampleDate() == null ) { // z.B. ckc ohne samples
			return -1;
		}
		// Starts at -1, unlike the cpk variant, so -1 means no sample qualified.
		int firstSampleIndex = -1;
		long currentTime = getLastSampleDate().getTime();
		final int noDbSamples = dbSamples.length;		
						
		// Samples rueckwaerts durchlaufen
		DbSample dbSample=null;
		for ( int i = 0; i < noDbSamples; i++ )
		{
			dbSample = dbSamples[i];
							
			// Sample uebergehen (weder anwenden noch Abbrechen)			
			// * Samples, deren Interner oder externer OOC Alarm gesetzt ist
			if ( Y_FLAG.equals(dbSample.getSpcFlagIntern()) )
				continue;
			if ( Y_FLAG.equals(dbSample.getSpcFlagExtern()) )
				continue;
					
			// Sample abbrechen
			// * Samples, bei denen ein RRW-TAG vorhanden ist				
			if ( dbSample.hasRRWTagEffect() ) {
				// Returns the index just before the tagged sample, even if that index was skipped
				// for a flag or XPI tag. At index 0 this gives -1. The fill-up phase below is
				// bypassed.
				return i-1;
			}						
											
			// Samples mit XPI-Tag uebergehen
			if ( dbSample.hasXPITagEffect() ) {
				continue;
			}				
			
			// Samples, ausserhalb der Zeitspanne herausgefallen sind, nur bis
			// zum Erreichen von k.min beruecksichtigen
			if ( tW != 0 && dbSample.getSampleDate() < currentTime - tW )
			{
				if ( noSamples >= kMin ) {
					break;
				}
				noSamples++;						
				firstSampleIndex = i;									
			} else { // keine Zeitspanne gefordert oder innerhalb Zeitfenster			
				noSamples++;					
				firstSampleIndex = i;				
			}							
		}
		
		/*
		 * Untergrenze aus Zeitintervall heraus wieder k MIN erreicht? 
		 * 		 
		 * Uebergangene Samples vor firstSample mitzaehlen und ggf.
		 * weitere Samples nach firstSample hinzunehmen.
		 */
		if ( tW != 0 && noSamples < kMin )
		{
			// Ab Start von 0 INTERN, EXTERN und XPI Tagevent durchlaufen
			for ( int i = 0; i < firstSampleIndex; i++ )
			{
				// Samples skipped for a flag or XPI tag before firstSampleIndex now count toward
				// kMin, though the first pass ignored them.
				dbSample = dbSamples[i];
				if ( Y_FLAG.equals(dbSample.getSpcFlagIntern()) )
					noSamples++;
				else if ( Y_FLAG.equals(dbSample.getSpcFlagExtern()) )
					noSamples++;
				else if ( dbSample.hasXPITagEffect() ) {					
					noSamples++;
				}
			}
			// If still short, later samples are taken without any flag, RRW or XPI check. When
			// firstSampleIndex is -1, nothing is extended and -1 is returned.
			if ( noSamples < kMin && firstSampleIndex >= 0 ) {				
				// Von firstSampleIndex beginnend durchlaufen (firstSampleIndex schon erledigt)
				for ( int i = firstSampleIndex+1; i < noDbSamples; i++ )
				{				
					if ( tW != 0 && dbSamples[i].getSampleDate() < currentTime - tW )
					{
						if ( noSamples >= kMin ) {
							break;
						}
						noSamples++;						
						firstSampleIndex = i;									
					} else { // keine Zeitspanne gefordert oder innerhalb Zeitfenster			
						noSamples++;					
						firstSampleIndex = i;				
					}							 						
				}
			}
		}		
		return firstSampleIndex;		
	}
}
