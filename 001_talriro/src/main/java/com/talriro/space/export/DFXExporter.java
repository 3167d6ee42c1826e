/*
 * Exports the charts of an ExportOrder as two files that share one base name: raw values go to a
 * .dfx file through DFXWriter, and per-chart header blocks go to a .dfd file through DFDWriter.
 * The constructor splits each chart's filter table into two sets. Keys whose value is equal in
 * every chart go into headerHash and are joined into the DFD header line, while the remaining
 * per-chart keys stay in objHash. doExport then walks the charts in order, writing raw values
 * first because that pass also collects the fill count and spec limits for the chart's DFD block.
 * dispose clears both tables, so it belongs after the export.
 */
package com.talriro.space.export;

import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Localizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * This class exports raw data in dfd/dfx format.<br>
 * K8500: number of fill fields<br>
 * K2100, K2101: target<br>
 * K2110: lower spec limit<br>
 * K2111: upper spec limit<br>
 * K2120: 1 if a lower spec limit is present<br>
 * K2121: 1 if an upper spec limit is present<br>
 * K2001: chart number<br>
 * K2002: parameter name and filter values<br>
 * K2142: parameter unit<br>
 */
public class DFXExporter
        extends Exporter {
//---------------------------------------------------------------------
// Class variables
//---------------------------------------------------------------------
    private static Logger log4j = Logger.getLogger(DFXExporter.class);

//---------------------------------------------------------------------
// Instance variables
//---------------------------------------------------------------------
    /** Name including path without Extension */
    private String fileName;

    /** HashTable, containing keys/values common to all selected graphical windows */
    private Hashtable<String, String> headerHash = new Hashtable<String, String>();

    /** List of Hashtable's containing keys/values for each single selected graphical window */
    private List<Hashtable<String, String>> objHash;

//---------------------------------------------------------------------
// Methods
//---------------------------------------------------------------------
	/**
	 * DFXExporter Konstruktor.
	 *
	 * @param	expOrder	export order
	 * @param	gui			gui
	 */
	public DFXExporter(ExportOrder expOrder, boolean gui) {
		super(expOrder, gui);
        if( log4j.isDebugEnabled() ) {
            log4j.debug("Constructor");
        }

		/**
		 * filename can contain name w/o ending or with *.dfx/*.dfd/*.dfq
		 */
		final String fname = expOrder.getExportProperties().fileName;
		// The base name drops one known extension, so "run.dfx" becomes "run" and the export
		// property is rewritten to "run.dfd"; any other name, say "run.txt", is kept whole and
		// becomes "run.txt.dfd".
		if( fname.endsWith(".dfd") || fname.endsWith(".dfq") || fname.endsWith(".dfx") ) {
			fileName = fname.substring(0, fname.length()-4);
		} else {
			fileName = fname;
		}
		expOrder.getExportProperties().fileName = fileName + ".dfd";

		/**
		 * determine common keys of all charts and fill them into headerHash
		 */
		int cnt = expOrder.getDisplayContainerCount();
		// Holds one filter table per chart, indexed like the display containers; the loop below
		// removes shared keys from these tables, which are the objects getFilters returned.
		objHash = new ArrayList<Hashtable<String, String>>();
		for( int i = 0; i < cnt; i++ ){
			objHash.add( expOrder.getFilters(i) );
		}

		// At least one chart is needed, since the first chart's table is the reference. The loop
		// iterates a shallow clone because it removes keys from the original tables, and
		// Hashtable's fail-fast iterator would throw ConcurrentModificationException if the
		// iterated table changed.
		Hashtable<String, String> hash = (Hashtable<String, String>)objHash.get(0).clone();
		Iterator<Map.Entry<String, String>> entryInterator = hash.entrySet().iterator();

		while (entryInterator.hasNext()) {
			boolean found = true;
			Map.Entry<String, String> entry = entryInterator.next();
			String key = entry.getKey();
			String refValue = entry.getValue();
			// A key counts as common only if every other chart has it with an equal value; a
			// missing key or a different value ends the check. With a single chart this loop is
			// empty, so all its keys move to the header.
			for ( int i = 1; i < cnt; i++ ) {
				final String value = objHash.get(i).get(key);
				if (value == null || !value.equals(refValue)) {
					found = false;
					break;
				}
			}
			if (found) {
				headerHash.put(key, refValue);
				// Shared keys are removed from every chart's table, so K2002 later lists only the
				// values that tell the charts apart.
				for (int i = 0; i < cnt; i++) {
					objHash.get(i).remove(key);	// vorhandenen Key entfernen
				}
			}
		}
		if( log4j.isDebugEnabled() ) {
			entryInterator = headerHash.entrySet().iterator();
			final StringBuilder sb = new StringBuilder("Common keys:\n");
			while(entryInterator.hasNext()) {
				Map.Entry<String, String> entry = entryInterator.next();
				sb.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
			}
			log4j.debug(sb);
		}
	}

    /**
     * Exportiere Zeitreihen-Information.
     */
    public void doExport() {
        DFXWriter dfx = null;
        DFDWriter dfd = null;
        // dfx writes to the base name plus .dfx, and dfd is given the base name, the chart count,
        // the joined common values and the processed start and end of the selection interval.
        try {
            dfx = new DFXWriter( fileName );
            dfd = new DFDWriter( fileName, expOrd.getDisplayContainerCount(),
            		getHeaderLine(),
            		expOrd.getExportProperties().getSelectionInterval().getProcessedStart(),
            		expOrd.getExportProperties().getSelectionInterval().getProcessedEnd() );

            // export each chart
            for( int i = 0; !canceled && i < expOrd.getDisplayContainerCount(); i++ ){
                ISpcDataProvider displayContainer = null;
                if( expOrd.getIProgress() != null ){
                    expOrd.getIProgress().start( Localizer.localize(this, "label.selecting_", "Selecting...") );
                }
                displayContainer = expOrd.getDisplayContainer(i);
                if( expOrd.getIProgress() != null ){
                    expOrd.getIProgress().setProgressCount(i);
                    expOrd.getIProgress().start( Localizer.localize(this, "label.exporting_", "Exporting...") );
                }
                // write raw values to dfx
                dfx.setNo(i);
                Hashtable<String, String> hash = new Hashtable<String, String>();
                // The raw-value pass must run first because it puts K8500 and the spec-limit keys
                // into hash before the unit, chart number and name are added.
                writeRawValuesToDFX(dfx, displayContainer, hash);
                hash.put("K2142", (String)displayContainer.get(DsKey.PARAM_UNIT));
                // Charts are numbered from 1 in both files: setNo stores i+1 and K2001 gets the
                // same number.
                hash.put("K2001", "" + (i+1));
                Enumeration<String> enumeration = objHash.get(i).keys();
                // K2002 is the parameter name followed by each remaining filter value after a
                // slash; "Diameter" with one leftover value "L2" gives "Diameter/L2". Values come
                // in Hashtable enumeration order, which is unspecified.
                StringBuilder sb = new StringBuilder( displayContainer.get( DsKey.PARAM_NAME ).toString() );
                while( enumeration.hasMoreElements() ) {
                    sb.append("/").append( objHash.get(i).get(enumeration.nextElement()) );
                }
                hash.put("K2002", sb.toString());
                // The DFD blob bytes are turned into text with the platform default charset and
                // written together with this chart's keys.
                dfd.writeBlob(i, new String(expOrd.getDFDBlob(i)), hash);

                // Each container is released after its chart is written, so only one is held at a
                // time.
                expOrd.disposeDisplayContainer(displayContainer);
            }
        } catch( UserException e ){
            // Both checked failures only log and mark the export as failed; the finally block
            // still closes whichever writers were opened and reports the outcome.
            log4j.warn("", e);
            exportOK = false;
        } catch( IOException e ){
            log4j.warn("", e);
            exportOK = false;
        } finally {
            if( dfx != null ){
                dfx.close();
            }
            if( dfd != null ){
                dfd.close();
            }
            if( expOrd.getIProgress() != null ){
                // Progress ends as CANCELED if the cancel flag was set and as COMPLETE otherwise,
                // even when an exception set exportOK to false.
                expOrd.getIProgress().stop(canceled ? IProgress.CANCELED : IProgress.COMPLETE);
            }
            // done is reached on every path, including failures.
            expOrd.done();
        }
    }

	/**
	 * Erzeuge 1. Zeile im Header.
	 *
	 * @return  String											Zeile
	 */
	public String getHeaderLine() {
		// Joins only the values of headerHash, not the keys, with "/" between them: values "A" and
		// "B" give "A/B", and an empty table gives "". Order follows the Hashtable enumeration.
		final StringBuilder line1 = new StringBuilder();
		final Enumeration<String> enumeration = headerHash.keys();
		while( enumeration.hasMoreElements() ){
			final String key = enumeration.nextElement();
			final String value = headerHash.get( key );
			if( line1.length() != 0 ) {
				line1.append("/");
			}
			line1.append( value );
		}
		return line1.toString();
	}

    /**
     * writeRawValuesToDFX
     *
     * @param dfx               writer for the raw values
     * @param displayContainer  data source of the chart
     * @param hash              receives the fill count and spec limit keys
     */
    protected void writeRawValuesToDFX(DFXWriter dfx, IDataSource displayContainer,
    		Hashtable<String, String> hash) {
        // The STAT row supplies the samples; both passes below use the same filter, so flagged
        // samples are skipped unless exportFlaggedSamples is set.
        IDataRow drStat = displayContainer.getDataRow("STAT");
        final int nrTotSamples = drStat.getCount();
        // max ends as the largest sample size among the included samples, or 0 if there are none;
        // a zero size is skipped and could not raise max anyway. With sizes 3, 5 and 0 it becomes
        // 5, which is the row count every sample is padded to in the DFX file and the value of
        // K8500.
        int max = 0;
        SpcSample spcSample;
        for( int i = 0; i < nrTotSamples; i++) {
            spcSample = (SpcSample)drStat.getDataPoint(i);
            if ( !expOrd.getExportProperties().exportFlaggedSamples && spcSample.get(DpKey.FLAGGED) != null ) {
                continue;
            }
            int nrTotRaws = ((Integer)spcSample.get(DpKey.SAMPLE_SIZE)).intValue();
            if ( nrTotRaws == 0 ) {
            	continue;
            } else {
            	max = max > nrTotRaws ? max : nrTotRaws;
            }
        }
        dfx.setFill(max);
        hash.put("K8500", "" + max );

        // Resetting to null keeps spcSample null when the row is empty, so no spec-limit keys are
        // written; otherwise it ends as the last sample read.
        spcSample = null;
        for( int i = 0; i < nrTotSamples; i++) {
            spcSample = (SpcSample)drStat.getDataPoint(i);
            if ( !expOrd.getExportProperties().exportFlaggedSamples && spcSample.get(DpKey.FLAGGED) != null ) {
                continue;
            }
            dfx.write(spcSample);
        }

        /**
         * for DFX take care of spec limits of last valid point
         */
        if( !expOrd.getExportProperties().exportFlaggedSamples ) {
            // Without flagged samples, the spec limits come from the last unflagged sample, found
            // by scanning backwards; if every sample is flagged, the scan runs out and leaves the
            // first sample. With flagged samples included, the last sample of the row is used.
            spcSample = null;
            for( int i = nrTotSamples-1; i >= 0; i-- ){
                spcSample = (SpcSample)drStat.getDataPoint( i );
                if( spcSample.get(DpKey.FLAGGED) == null ) {
                    break;
                }
            }
        }
        if( spcSample != null ) {
            // A missing limit is written as 0.0 with presence flag 0, and a present one with flag
            // 1. Upper 10.5 and no lower give K2111 "10.5", K2121 "1", K2110 "0.0", K2120 "0". The
            // target, or 0.0 if absent, goes into both K2100 and K2101.
            double target = 0.0, usl = 0.0, lsl = 0.0;
            int lslt = 1, uslt = 1;
            Double d = (Double)spcSample.get( SpecKey.UPPER );
            if( d != null ) {
                usl = d.doubleValue();
            } else {
                uslt = 0;
            }
            d = (Double)spcSample.get( SpecKey.LOWER );
            if( d != null ) {
                lsl = d.doubleValue();
            } else {
                lslt = 0;
            }
            d = (Double)spcSample.get( SpecKey.TARGET );
            if( d != null ) {
                target = d.doubleValue();
            }
            hash.put("K2101", "" + target);
            hash.put("K2100", "" + target);
            hash.put("K2111", "" + usl);
            hash.put("K2110", "" + lsl);
            hash.put("K2120", "" + lslt);
            hash.put("K2121", "" + uslt);
        }

    }

	/**
	 * Clear objects
	 */
	public void dispose() {
		// After this the exporter cannot export again, since doExport and getHeaderLine read these
		// tables.
		headerHash = null;
		objHash = null;
	}

}
