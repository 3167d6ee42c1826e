/*
 * Writes the raw values of one chart's samples as key lines into a .dfx file, padding each sample
 * to the same number of rows; the exporter sets the chart number and fill count before writing
 * that chart's samples.
 */
package com.talriro.space.export;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class writes DFX files.
 */
final class DFXWriter
    extends  PrintWriter {
//---------------------------------------------------------------------
// Instance variables
//---------------------------------------------------------------------
    /** Number of rows to fill up */
    private int fill;
    /** Chart number */
    private int no;
//---------------------------------------------------------------------
// Methods
//---------------------------------------------------------------------
    /**
     * dfxWriter
     *
     * @param fileName    String
     * @exception IOException
     */
    public DFXWriter( String fileName )
        throws IOException {
        // The extension is appended here, so callers pass the base name.
        super( new FileWriter( fileName + ".dfx" ) );
    }

    /**
     * Setze fill
     *
     * @param i	int
     */
    public void setFill( int i ) {
        fill = i;
    }

    /**
     * Setze number
     *
     * @param i	int
     */
    public void setNo( int i ) {
        // Stores a one-based chart number, printed after the slash of every key.
        no = i + 1;
    }

    /**
     * write
     *
     * @param spcSample
     */
    public void write( SpcSample spcSample ) {
        SpcRaw[] rawVals = (SpcRaw[])spcSample.get( DpKey.RAW_VALUES );
        // A sample without raw values writes nothing, not even padding rows.
        if( rawVals == null ) {
            return;
        }

		// attr is 0 when neither the internal nor the external flag is set, else 8; a K0002 line
		// is written per value only when it is non-zero.
		int attr =  spcSample.get(DpKey.FLAG_INT) == null && spcSample.get(DpKey.FLAG_EXT) == null ?
						0 : 8;

		for( int i = 0; i < rawVals.length; i++ ){
			Double val = (Double)rawVals[i].get( RawKey.RAWV );
			print("K0001/");print(no);
			print(" ");
			print(val);
			println();

			print("K0004/");print(no);
			print(" ");
			print(((Integer)spcSample.get( DpKey.ISAMPLE_DATE)).intValue());
			println();

			if (attr != 0) {
				print( "K0002/" ); print( no ); print( " " ); print( attr );
				println();
			}
		}

		attr = 255;
		// Padding fills the sample up to fill rows: fill 5 with 3 values writes 2 rows of value 0
		// and attribute 255, and with fill or more values it writes none.
		final int noDummyRows = fill - rawVals.length;
		for( int i = 0; i < noDummyRows; i++ ){
			print("K0001/");print(no);
			print(" ");
			print("0");
			println();

			print("K0002/");print(no);
			print(" ");
			print( attr );
			println();
		}
    }
}
