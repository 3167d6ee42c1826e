/*
 * Writes the samples of one or more SPC display containers to a CSV or plain-text table file.
 * doExport opens the file and passes this object, as the table model, to a CSV or ASCII table
 * exporter. getHeaderLines, getColumnHeaders and getRowValues supply that model's content.
 * getRowValues returns one row per call and null once nothing is left; it keeps its position in
 * containers, samples, raw values and attribute entries in fields between calls, so rows must be
 * read in sequence. getColumnHeaders and getRowValues build their columns in the same order from
 * the same export properties, and the two must be kept in step.
 */
package com.talriro.space.export;

import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.Category;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.utility.CamStringDecorator;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.StringShort;
import com.talriro.utility.export.ASCIITableExporter;
import com.talriro.utility.export.CSVTableExporter;
import com.talriro.utility.export.ITableExportModel;
import com.talriro.utility.export.TableExporter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class SpaceSampleExporter extends Exporter implements ITableExportModel {
	
	/**
	 * The logging facility used in this class.
	 */
	private static Logger log4j = Logger.getLogger(SpaceSampleExporter.class);

	/**
	 * Filter name/value pairs shared by every display container, built by the constructor and
	 * written out by getHeaderLines. It starts as an empty table, so a header still works when the
	 * order has no containers.
	 */
	private Hashtable<String, String> headerHash = new Hashtable<String, String>();
	
	/**
	 * The container whose samples are being exported; null until the first getRowValues call loads
	 * one through toNextContainer.
	 */
	private ISpcDataProvider ds;
	/** index of the current display series the overall export is currently dealing with */
	private int idxDs;
	
	/**
	 * The sample that is currently producing rows; null means the next getRowValues call must
	 * fetch a new sample before building a row.
	 */
	private SpcSample spcSample;
	/**
	 * The "STAT" row holds one data point per sample. The "XRAW" row holds the raw values of all
	 * samples of the container, read one after another through idxRaw.
	 */
	private IDataRow drSamples, drRaws;
	/**
	 * idxSample is the next sample to fetch and idxRaw the position in XRAW across the whole
	 * container. idxRawInSample counts the raws already written for the current sample, and
	 * idxAttrDetail selects the attribute entry for the current row.
	 */
	private int nrTotSamples, nrTotRaws, idxSample, idxRaw, idxRawInSample, idxAttrDetail; 
	/**
	 * Attribute-count entries of the current sample; in statistic mode with attributive details,
	 * each entry yields its own row.
	 */
	private AttributeCount[] attrDetails;
	
	private TableExporter te;

	/**
	 * Keeps, in headerHash, only those filters whose key and value are equal in all containers of
	 * the order.
	 */
	public SpaceSampleExporter(ExportOrder expOrder, boolean gui) {

		super(expOrder, gui);
		
		int numDss = expOrder.getDisplayContainerCount(); 
		// With no containers the empty table from the field initializer stays in place.
		if (numDss == 0)
			return;
		headerHash = expOrder.getFilters(0);
		
		// remove all headers that differ from the first one
		for (int i=1;i<numDss;i++) 
		{
			Hashtable<String, String> itemHash = expOrder.getFilters(i);
			Enumeration<String> enumeration = headerHash.keys();
			while (enumeration.hasMoreElements()) 
			{
				String key = enumeration.nextElement();
				String value = headerHash.get(key);
				// get the corresponding info of the current DataContainer
				String refKey = itemHash.get(key);
				// Example: container 0 has {LINE=A, SHIFT=1} and container 1 has {LINE=A,
				// SHIFT=2}; SHIFT differs and is dropped, leaving only LINE=A.
				if (refKey == null) 
					headerHash.remove(key);
				else if (!refKey.equals(value))
					headerHash.remove(key);
			}
		}	
		
		// The listing is built only when debug logging is on, so normal runs skip the string work.
		if (log4j.isDebugEnabled()) {
			Enumeration<String> enumeration = headerHash.keys();
			StringBuilder x = new StringBuilder("Common keys:\n");
			while (enumeration.hasMoreElements()) 
			{
				String key = enumeration.nextElement();
				String value = headerHash.get(key);  				
				x.append(key).append(":").append(value).append("\n");
			}		
			log4j.debug(x.toString());
		}		
	}
	
	/**
	 * Builds the whole column-header line as one quoted, comma-separated string. It returns an
	 * empty array when column headers are turned off in the export properties.
	 */
	public String[] getColumnHeaders() {
		ExportProperties expProps = expOrd.getExportProperties();
		if (!expProps.generateColumnHeaders)
			return new String[0];
		
 		List<StringShort> v = expProps.columnSelect;
		StringBuffer firstLine = new StringBuffer();
		// These seven fixed columns match the first seven values added by getRowValues, in the
		// same order.
		firstLine.append("\"PARAMETER\"");
		firstLine.append(",\"UNIT\"");
		firstLine.append(",\"SAMPLE_DATE\"");
		firstLine.append(",\"SAMPLE_SIZE\"");
		firstLine.append(",\"SAMPLE_ID\"");
		firstLine.append(",\"CH_QT_ID\"");
		firstLine.append(",\"CKC_QU_ID\"");

		// Raw mode gives one value column, plus an optional flags column; statistic mode gives
		// five statistic columns instead.
		if (expProps.exportRawValues) {
			firstLine.append(",\"RAW_VALUE\"");
			if (expProps.exportRawLevelFlags)
				firstLine.append(",\"RAW_LEVEL_FLAGS\"");
		} else {
			firstLine.append(",\"MV\"");
			firstLine.append(",\"SIGMA\"");
			firstLine.append(",\"MIN\"");
			firstLine.append(",\"MAX\"");
			firstLine.append(",\"MEDIAN\"");
		}
		
		// Four names are written here, while getRowValues adds one value per Category constant, so
		// the two counts must agree.
		if (expProps.exportAttributiveDetails)
			firstLine.append(",\"ATTRIBUTE_TYPE\",\"ATTRIBUTE_LOCATION\",\"ATTRIBUTE_CAUSE\",\"ATTRIBUTE_COUNT\"");
		
		// A type-2 entry with a known group name expands into its fixed column names. Any other
		// entry is a single key column, titled with its CSV-encoded name.
		for (int i = 0; i < v.size(); i++) {
			StringShort ss = v.get(i);
			short t = ss.getShortValue();
			String s =ss.getStringValue();
			if ((t == 2) && s.equals(ExportOrder.FLAGS_COL)) {
				firstLine.append(",\"FLAG_INTERN\"");
				firstLine.append(",\"FLAG_EXTERN\"");
			} else if ((t == 2) && s.equals(ExportOrder.COMMS_COL)) {
				firstLine.append(",\"COM_INTERN\"");
				firstLine.append(",\"COM_EXTERN\"");
			} else if ((t == 2) && s.equals(ExportOrder.SPECS_COL)) {
				firstLine.append(",\"SPEC_LOWER\"");
				firstLine.append(",\"SPEC_TARGET\"");
				firstLine.append(",\"SPEC_UPPER\"");
			} else if ((t == 2) && s.equals(ExportOrder.EXT_SPECS_COL)) {
				firstLine.append(",\"EXT_SPEC_LOWER\"");
				firstLine.append(",\"EXT_SPEC_UPPER\"");
			} else if ((t == 2) && s.equals(ExportOrder.LIMS_COL)) {
				firstLine.append(",\"MV_LCL\"");
				firstLine.append(",\"MV_CENTER\"");
				firstLine.append(",\"MV_UCL\"");
				firstLine.append(",\"RANGE_LCL\"");
				firstLine.append(",\"RANGE_CENTER\"");
				firstLine.append(",\"RANGE_UCL\"");
				firstLine.append(",\"SIGMA_LCL\"");
				firstLine.append(",\"SIGMA_CENTER\"");
				firstLine.append(",\"SIGMA_UCL\"");
				firstLine.append(",\"RAW_LCL\"");
				firstLine.append(",\"RAW_CENTER\"");
				firstLine.append(",\"RAW_UCL\"");				
			} else if ((t == 2) && s.equals(ExportOrder.VIOLS_COL)) {
				firstLine.append(",\"VIOLATION_ID\"");
				firstLine.append(",\"VIOL_COMMENT\"");
				firstLine.append(",\"VIOL_COMMENT_FLAG\"");
				firstLine.append(",\"ADDITIONAL_VIOL_IDS\"");
			} else if ((t == 2) && s.equals(ExportOrder.MOVVALS_COL)) {
				firstLine.append(",\"EWMA (Mean)\"");
				firstLine.append(",\"EWMA (S)\"");
				firstLine.append(",\"EWMA (R)\"");
				firstLine.append(",\"MA\"");
				firstLine.append(",\"MS\"");
			} else if ((t == 2) && s.equals(ExportOrder.MOVLIMS_COL)) {
				firstLine.append(",\"EWMA_MEAN_LCL\"");
				firstLine.append(",\"EWMA_MEAN_CENTER\"");
				firstLine.append(",\"EWMA_MEAN_UCL\"");
				firstLine.append(",\"EWMA_S_LCL\"");
				firstLine.append(",\"EWMA_S_CENTER\"");
				firstLine.append(",\"EWMA_S_UCL\"");
				firstLine.append(",\"EWMA_R_LCL\"");
				firstLine.append(",\"EWMA_R_CENTER\"");
				firstLine.append(",\"EWMA_R_UCL\"");
				firstLine.append(",\"MA_LCL\"");
				firstLine.append(",\"MA_CENTER\"");
				firstLine.append(",\"MA_UCL\"");
				firstLine.append(",\"MS_LCL\"");
				firstLine.append(",\"MS_CENTER\"");
				firstLine.append(",\"MS_UCL\"");
			} else if ((t == 2) && s.equals(ExportOrder.ALARM_LIMS_COL)) {
				firstLine.append(",\"MV_LAL\"");
				firstLine.append(",\"MV_UAL\"");
				firstLine.append(",\"RANGE_LAL\"");
				firstLine.append(",\"RANGE_UAL\"");
				firstLine.append(",\"SIGMA_LAL\"");
				firstLine.append(",\"SIGMA_UAL\"");
				firstLine.append(",\"RAW_LAL\"");
				firstLine.append(",\"RAW_UAL\"");
			} else if ((t == 2) && s.equals(ExportOrder.NORM_VALS_COL)) {				
				// As in getRowValues, raw mode adds one normalized raw column and statistic mode
				// adds five normalized statistic columns.
				firstLine.append(",\"NORMALIZE_MODE\"");				
				if (expProps.exportRawValues) {
					firstLine.append(",\"NORM_RAW_VALUE\"");
				} else {
					firstLine.append(",\"NORM_MIN\"");
					firstLine.append(",\"NORM_MAX\"");
					firstLine.append(",\"NORM_MEAN\"");
					firstLine.append(",\"NORM_SIGMA\"");
					firstLine.append(",\"NORM_RANGE\"");
				}								
			} else if ((t == 2) && s.equals(ExportOrder.NORM_LIMS_COL)) {				
				firstLine.append(",\"NORM_USL\"");
				firstLine.append(",\"NORM_LSL\"");
				firstLine.append(",\"NORM_TARGET\"");
				
				firstLine.append(",\"NORM_RAW_LCL\"");
				firstLine.append(",\"NORM_RAW_CENTER\"");
				firstLine.append(",\"NORM_RAW_UCL\"");
				firstLine.append(",\"NORM_RAW_LAL\"");
				firstLine.append(",\"NORM_RAW_UAL\"");
				
				firstLine.append(",\"NORM_EXT_USL\"");
				firstLine.append(",\"NORM_EXT_LSL\"");
				
				// The normalized mean, sigma and range limits exist only in statistic mode,
				// matching the same condition in getRowValues.
				if (!expProps.exportRawValues) {
					firstLine.append(",\"NORM_MEAN_LCL\"");
					firstLine.append(",\"NORM_MEAN_CENTER\"");
					firstLine.append(",\"NORM_MEAN_UCL\"");
					firstLine.append(",\"NORM_MEAN_LAL\"");
					firstLine.append(",\"NORM_MEAN_UAL\"");
					
					firstLine.append(",\"NORM_SIGMA_LCL\"");
					firstLine.append(",\"NORM_SIGMA_CENTER\"");
					firstLine.append(",\"NORM_SIGMA_UCL\"");
					firstLine.append(",\"NORM_SIGMA_LAL\"");
					firstLine.append(",\"NORM_SIGMA_UAL\"");
					
					firstLine.append(",\"NORM_RANGE_LCL\"");
					firstLine.append(",\"NORM_RANGE_CENTER\"");
					firstLine.append(",\"NORM_RANGE_UCL\"");
					firstLine.append(",\"NORM_RANGE_LAL\"");
					firstLine.append(",\"NORM_RANGE_UAL\"");
				}					
			} else {
				String encodedCSV = CamStringDecorator.encodeCSV(s, 0, ',');
				firstLine.append("," + encodedCSV);
			}
		}				

		return new String[] { firstLine.toString() };
	}
	
	/**
	 * Returns two lines when a header is requested: the common filter pairs, then the selection
	 * start, end and sample limit.
	 */
	public String[] getHeaderLines() {
		if (!expOrd.getExportProperties().generateHeader)
			return new String[0];
		
		StringBuilder line1 = new StringBuilder();
		// The pairs appear in the Hashtable's enumeration order, which is not the order in which
		// they were added.
		Enumeration<String> enumeration = headerHash.keys();
		while (enumeration.hasMoreElements()) {
			String key = enumeration.nextElement();
			String value = headerHash.get(key);
			if (line1.length() != 0)
				line1.append(",");
			line1.append("\"").append(key).append("\",\"").append(value).append("\"");
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		SpcSelectionInterval si = expOrd.getExportProperties().getSelectionInterval();
		String line2 = "\"" + sdf.format(si.getProcessedStartAsDate()) + "\",";
		line2 += "\"" + sdf.format(si.getProcessedEndAsDate()) + "\",";
		// The sample limit is appended without quotes, unlike the two dates before it.
		line2 += si.getAtMostSamples();
		
		return new String[] { line1.toString(), line2 };
	}

	/**
	 * Loads the next container that has at least one sample and resets the per-container counters.
	 * It returns false when all containers have been used.
	 */
	protected boolean toNextContainer() throws UserException {

		boolean noResult;
		do {
			// The previous container is handed back to the order before the next one is fetched.
			expOrd.disposeDisplayContainer(ds);
			// idxDs counts containers already loaded, so equality with the count means none are
			// left.
			if (idxDs == expOrd.getDisplayContainerCount())
				return false;
			
			noResult=false;
			if (null != expOrd.getIProgress())
				expOrd.getIProgress().start(Localizer.localize(this,"label.selecting_","Selecting..."));
			
			ds = expOrd.getDisplayContainer(idxDs);
			
			if (null != expOrd.getIProgress()) {
				expOrd.getIProgress().setProgressCount(idxDs);
				expOrd.getIProgress().start(Localizer.localize(this,"label.exporting_","Exporting..."));
			}
			
			// The row names must match those provided by the data provider; getCount of STAT gives
			// the number of samples.
			drSamples = ds.getDataRow("STAT");
			drRaws = ds.getDataRow("XRAW");
			nrTotSamples = drSamples.getCount();
			// An empty container is skipped by looping. For example, with sample counts 5, 0 and
			// 3, the second container is loaded and passed over, and export continues with the
			// third.
			if (nrTotSamples == 0)
				noResult=true;
			idxDs++ ;
		} while (noResult);
		// idxRaw restarts at zero because XRAW now belongs to the new container.
		idxSample=0;
		idxRaw=0;
		spcSample = null;
		return true;
	}

	/**
	 * Builds the next table row, or returns null when the export is canceled or every container is
	 * exhausted. State is advanced at the end, so each call continues where the last one stopped.
	 */
	public Object[] getRowValues() throws UserException {
	
		if (canceled)
			return null;
		
		try {
			ExportProperties expProps = expOrd.getExportProperties();
			// The first call loads the first non-empty container lazily.
			if (ds == null)
				if (!toNextContainer())
					return null;

			while (spcSample == null) {
				
				// The current container is used up, so it moves to the next one; if none is left,
				// the export ends.
				if (idxSample == nrTotSamples)
					if (!toNextContainer())
						return null;
				
				spcSample = (SpcSample) drSamples.getDataPoint(idxSample);
				// The raw count and attribute entries are read before any skip decision, because a
				// skipped sample still needs its raw count to keep idxRaw aligned.
				nrTotRaws = (Integer) spcSample.get(DpKey.NUM_RAW_VALUES);
				attrDetails = (AttributeCount[]) spcSample.get(DpKey.COUNTS);
				
				// skip samples without raw values when raw values are exported
				if (expProps.exportRawValues && (nrTotRaws == 0))
					spcSample = null;
				
				// check if we want to write samples with problems
				if (spcSample != null) { 
					if (((spcSample.get(DpKey.FLAG_EXT) != null)
							|| (spcSample.get(DpKey.FLAG_INT) != null)) 
							&& !expProps.exportFlaggedSamples) {
						// Skipping a flagged sample still moves past its raws in XRAW. For
						// example, if sample 1 has raws 3 and 4 and is flagged, idxRaw goes from 3
						// to 5, so sample 2 starts at its own first raw.
						idxRaw += nrTotRaws;
						spcSample = null;
					}
				}
				// The sample index advances whether or not the sample was kept, and the per-sample
				// counters restart for the new sample.
				idxSample += 1;
				idxRawInSample = 0;
				idxAttrDetail=0;
			}
			
			List<Object> vx = new CamVector();

			/* parameter_name */
			vx.add(ds.get(DsKey.PARAM_NAME));

			/* parameter_unit */
			vx.add(ds.get(DsKey.PARAM_UNIT));

			/* sample date, converted into a string */
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			Date dSampleDate = (Date) spcSample.get(DpKey.DSAMPLE_DATE);
			String dateString = formatter.format(dSampleDate);
			vx.add(dateString);

			vx.add(spcSample.get(DpKey.SAMPLE_SIZE));

			vx.add(spcSample.get(DpKey.SAMPLE_ID));

			vx.add(ds.get(DsKey.QT_CH_ID));

			vx.add(ds.get(DsKey.QU_CKC_ID));
			
			// Set only in raw mode; later it decides whether key columns are read from the raw
			// value or from the sample.
			SpcRaw rawOfSample = null;

			/* Export the RAW_VALUE and RAW_LEVEL_FLAGS columns */
			if (expProps.exportRawValues) {
				// idxRaw points at the raw for this row inside the container-wide XRAW sequence.
				rawOfSample = (SpcRaw)drRaws.getDataPoint(idxRaw);				
				vx.add(rawOfSample.get(RawKey.RAWV));
				if (expProps.exportRawLevelFlags) {
					// TODO move the following lines into an utility method rawLevelFlags
					@SuppressWarnings("unchecked")
					Map<DataLDSDatKey, String> sampleExkeys = (Map<DataLDSDatKey, String>) spcSample.get(KeyKey.ALL_EXKEYS2);
					// One character per key: '1' where the key's value is ".", otherwise '0';
					// ex-keys come first, then da-keys, in each map's iteration order. For
					// example, ex-key values ".", "A" and a da-key value "." give "101".
					Set<Map.Entry<DataLDSDatKey, String>> sampleExkeyEntries = sampleExkeys.entrySet();
					StringBuffer sb = new StringBuffer();
					for (Map.Entry<DataLDSDatKey, String> entry : sampleExkeyEntries) {
						String keyValue = entry.getValue();
						sb.append(".".equals(keyValue) ? '1' : '0');
					}
					@SuppressWarnings("unchecked")
					Map<DataLDSDatKey, String> sampleDakeys = (Map<DataLDSDatKey, String>) spcSample.get(KeyKey.ALL_DAKEYS2);
					Set<Map.Entry<DataLDSDatKey, String>> sampleDakeyEntries = sampleDakeys.entrySet();
					for (Map.Entry<DataLDSDatKey, String> entry : sampleDakeyEntries) {
						String keyValue = entry.getValue();
						sb.append(".".equals(keyValue) ? '1' : '0');
					}
					vx.add(sb.toString());
				}

			} else { /* export statistic columns */
				vx.add(spcSample.get(StatisticKey.MV));
				vx.add(spcSample.get(StatisticKey.SV));
				vx.add(spcSample.get(StatisticKey.MIN));
				vx.add(spcSample.get(StatisticKey.MAX));
				vx.add(spcSample.get(StatisticKey.MEDIAN));
			}
			
			// export counted defect details
			// note that we prepared data in {attrDetails} already
			if (expProps.exportAttributiveDetails) {
				// The order of Category.values() fixes the order of the attribute columns.
				Category[] categs = Category.values();
				// In raw mode idxAttrDetail is never advanced, so each raw row carries the first
				// attribute entry; a sample with no entries gets empty strings instead.
				if ((attrDetails != null) && (idxAttrDetail < attrDetails.length)) { 
					// export counted data...
					for (int i=0;i<categs.length;i++)
						vx.add(attrDetails[idxAttrDetail].getValue(categs[i]));
				} else {
					// no data for sample!
					for (int i=0;i<categs.length;i++)
						vx.add("");
				}
			}

			// Each selected column adds values in the same order that getColumnHeaders writes its
			// names.
			List<StringShort> v = expProps.columnSelect;
			
			for (int i = 0; i < v.size(); i++) {
				StringShort ss = v.get(i);
				short t = ss.getShortValue();
				String s =ss.getStringValue();
				if ((t == 2) && s.equals(ExportOrder.FLAGS_COL)) {
					vx.add((spcSample.get(DpKey.FLAG_INT) != null) ? "Y" : "N");
					vx.add((spcSample.get(DpKey.FLAG_EXT) != null) ? "Y" : "N");
				} else if ((t == 2) && s.equals(ExportOrder.COMMS_COL)) {
					vx.add(spcSample.get(DpKey.COMMENT_INT));
					vx.add(spcSample.get(DpKey.COMMENT_EXT));
				} else if ((t == 2) && s.equals(ExportOrder.SPECS_COL)) {
					vx.add(spcSample.get(SpecKey.LOWER));
					vx.add(spcSample.get(SpecKey.TARGET));
					vx.add(spcSample.get(SpecKey.UPPER));
				} else if ((t == 2) && s.equals(ExportOrder.EXT_SPECS_COL)) {
					vx.add(spcSample.get(SpecKey.RAW_EXT_LOWER));
					vx.add(spcSample.get(SpecKey.RAW_EXT_UPPER));
				} else if ((t == 2) && s.equals(ExportOrder.LIMS_COL)) {
					vx.add(spcSample.get(StatisticCLKey.MEAN_LOWER));
					vx.add(spcSample.get(StatisticCLKey.MEAN_CENTER));
					vx.add(spcSample.get(StatisticCLKey.MEAN_UPPER));
					
					vx.add(spcSample.get(StatisticCLKey.RANGE_LOWER));
					vx.add(spcSample.get(StatisticCLKey.RANGE_CENTER));
					vx.add(spcSample.get(StatisticCLKey.RANGE_UPPER));
					
					vx.add(spcSample.get(StatisticCLKey.SIGMA_LOWER));
					vx.add(spcSample.get(StatisticCLKey.SIGMA_CENTER));
					vx.add(spcSample.get(StatisticCLKey.SIGMA_UPPER));
					
					vx.add(spcSample.get(RawCLKey.RAW_LOWER));
					vx.add(spcSample.get(RawCLKey.RAW_CENTER));
					vx.add(spcSample.get(RawCLKey.RAW_UPPER));					
				} else if ((t == 2) && s.equals(ExportOrder.VIOLS_COL)) {
					vx.add(spcSample.get(DpKey.TOP_VIOL_ID));
					vx.add(spcSample.get(DpKey.COMMENT_VIOL));
					vx.add(spcSample.get(DpKey.IS_UNCOMMENTED));
					// The ids are joined with ", ", so {3, 7} becomes "3, 7"; when there is no
					// array, a null value keeps the column in place.
					int[] violIds = (int[]) spcSample.get(DpKey.ADDITIONAL_VIOL_IDS);

					if (violIds != null) {
						StringBuilder text = new StringBuilder();

						for (int k = 0; k < violIds.length; k++) {
							if (k > 0) text.append(", ");
							text.append(violIds[k]);
						}
						vx.add(text.toString());
					} else {
						vx.add(null);
					}					
				} else if ((t == 2) && s.equals(ExportOrder.MOVVALS_COL)) {
					vx.add(spcSample.get(MovingKey.EWMA_MEAN));
					vx.add(spcSample.get(MovingKey.EWMA_S));
					vx.add(spcSample.get(MovingKey.EWMA_R));
					vx.add(spcSample.get(MovingKey.MA));
					vx.add(spcSample.get(MovingKey.MS));
				} else if ((t == 2) && s.equals(ExportOrder.MOVLIMS_COL)) {
					vx.add(spcSample.get(MovingCLKey.EWMA_MEAN_LOWER));
					vx.add(spcSample.get(MovingCLKey.EWMA_MEAN_CENTER));
					vx.add(spcSample.get(MovingCLKey.EWMA_MEAN_UPPER));
					
					vx.add(spcSample.get(MovingCLKey.EWMA_SIGMA_LOWER));
					vx.add(spcSample.get(MovingCLKey.EWMA_SIGMA_CENTER));
					vx.add(spcSample.get(MovingCLKey.EWMA_SIGMA_UPPER));
					
					vx.add(spcSample.get(MovingCLKey.EWMA_RANGE_LOWER));
					vx.add(spcSample.get(MovingCLKey.EWMA_RANGE_CENTER));
					vx.add(spcSample.get(MovingCLKey.EWMA_RANGE_UPPER));
					
					vx.add(spcSample.get(MovingCLKey.MA_LOWER));
					vx.add(spcSample.get(MovingCLKey.MA_CENTER));
					vx.add(spcSample.get(MovingCLKey.MA_UPPER));
					
					vx.add(spcSample.get(MovingCLKey.MS_LOWER));
					vx.add(spcSample.get(MovingCLKey.MS_CENTER));
					vx.add(spcSample.get(MovingCLKey.MS_UPPER));					
				} else if ((t == 2) && s.equals(ExportOrder.ALARM_LIMS_COL)) {
					vx.add(spcSample.get(StatisticCLKey.MEAN_LAL));
					vx.add(spcSample.get(StatisticCLKey.MEAN_UAL));
					
					vx.add(spcSample.get(StatisticCLKey.RANGE_LAL));
					vx.add(spcSample.get(StatisticCLKey.RANGE_UAL));
					
					vx.add(spcSample.get(StatisticCLKey.SIGMA_LAL));
					vx.add(spcSample.get(StatisticCLKey.SIGMA_UAL));
					
					vx.add(spcSample.get(RawCLKey.RAW_LAL));
					vx.add(spcSample.get(RawCLKey.RAW_UAL));					
				} else if ((t == 2) && s.equals(ExportOrder.NORM_VALS_COL)) {					
					// The mode is always written, even for a sample that is not normalized.
					NormalizationMode normMode = (NormalizationMode) spcSample.get(DsKey.NORMALIZATION_MODE);									
					vx.add(normMode.getExportCol());
					// For a sample that is not normalized, each normalized column gets null, so
					// the row keeps the same width as the header.
					boolean n = (normMode == NormalizationMode.NOT_NORMALIZED); // true if the sample is not normalized
					if (expProps.exportRawValues) {
						// Same raw index as the raw-value column above, so both refer to the raw
						// of this row.
						rawOfSample = (SpcRaw)drRaws.getDataPoint(idxRaw);	
						vx.add(n ? null : rawOfSample.get(RawKey.NORM_RAWV));
						
					} else { /* export statistic columns */
						vx.add(n ? null : spcSample.get(StatisticKey.NORM_MIN));
						vx.add(n ? null : spcSample.get(StatisticKey.NORM_MAX));
						vx.add(n ? null : spcSample.get(StatisticKey.NORM_MV));
						vx.add(n ? null : spcSample.get(StatisticKey.NORM_SV));
						vx.add(n ? null : spcSample.get(StatisticKey.NORM_RV));
					}																														
				} else if ((t == 2) && s.equals(ExportOrder.NORM_LIMS_COL)) {										
					NormalizationMode normMode = (NormalizationMode) spcSample.get(DsKey.NORMALIZATION_MODE);
					boolean n = (normMode == NormalizationMode.NOT_NORMALIZED); // true if the sample is not normalized
					vx.add(n ? null : spcSample.get(SpecKey.NORM_RAW_UPPER));
					vx.add(n ? null : spcSample.get(SpecKey.NORM_RAW_LOWER));
					vx.add(n ? null : spcSample.get(SpecKey.NORM_RAW_TARGET));
					
					vx.add(n ? null : spcSample.get(RawCLKey.NORM_RAW_LOWER));
					vx.add(n ? null : spcSample.get(RawCLKey.NORM_RAW_CENTER));
					vx.add(n ? null : spcSample.get(RawCLKey.NORM_RAW_UPPER));
					vx.add(n ? null : spcSample.get(RawCLKey.NORM_RAW_LAL));
					vx.add(n ? null : spcSample.get(RawCLKey.NORM_RAW_UAL));
					
					vx.add(n ? null : spcSample.get(SpecKey.NORM_RAW_EXT_UPPER));
					vx.add(n ? null : spcSample.get(SpecKey.NORM_RAW_EXT_LOWER));					
					
					if (!expProps.exportRawValues) {
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_MEAN_LOWER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_MEAN_CENTER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_MEAN_UPPER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_MEAN_LAL));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_MEAN_UAL));
						
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_SIGMA_LOWER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_SIGMA_CENTER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_SIGMA_UPPER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_SIGMA_LAL));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_SIGMA_UAL));
						
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_RANGE_LOWER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_RANGE_CENTER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_RANGE_UPPER));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_RANGE_LAL));
						vx.add(n ? null : spcSample.get(StatisticCLKey.NORM_RANGE_UAL));
					}					
				} else { 
					// add the keys or attributes. This check assumes that the data (such as h-f exkeys) is already in the
					// spcSample data object
					if (rawOfSample == null) {
						// In statistic mode, key values come from the sample itself.
						vx.add(getKeyValue(ss, spcSample));	// don't use the data of the SPCRAW object					
					} else {
						// In raw mode, key values come from the raw value of this row, so a key
						// can differ from one raw to the next.
						vx.add(getKeyValue(ss, rawOfSample)); //use the data of the raw object
					}
				}
			}


			Object[] arr = new Object[vx.size()];
			vx.toArray(arr);

			// In raw mode, the sample is kept until all of its raws have been written. For
			// example, with 3 raws, the third row makes idxRawInSample 3 and clears the sample.
			if (expProps.exportRawValues) {
				idxRaw++;
				idxRawInSample++;
				if ((nrTotRaws != 0) && (idxRawInSample != nrTotRaws))
					return arr;
				spcSample = null;
				return arr;
			}
			
			// Without attributive details, each sample gives exactly one statistic row.
			if (!expProps.exportAttributiveDetails) {
				spcSample = null;
				return arr;
			}
			
			// export counted values on request
			idxAttrDetail++;
			// With attributive details, the sample gives one row per entry; 2 entries mean two
			// rows, and no entries still mean one row.
			if ((attrDetails != null) && (idxAttrDetail < attrDetails.length))
				return arr;
			spcSample = null;
			return arr;
			
		} catch (UserException e) {
			// The failure is recorded before rethrowing, so callers can see that the export did
			// not complete.
			exportOK = false;
			throw e;
		}
	}
	
	/**
	 * Looks up a key column on a sample by type: 0 looks only in ex-keys, 1 only in da-keys, and 3
	 * tries ex-keys, then da-keys; any other type gives null.
	 */
	private static String getKeyValue(StringShort key,SpcSample sample) {
		String keyName = key.getStringValue();
		short keyType = key.getShortValue();
		String keyValue = null;
		if ((keyType == 0) || (keyType == 3)) {
			keyValue = sample.findExkeyValue(keyName);
			// Only an empty string counts as "not found" here; any other result, null included, is
			// returned at once.
			if (!"".equals(keyValue))
				return keyValue;
			if (keyType == 0)
				return null;
		}
		
		// Type 3 reaches this point only when the ex-key lookup gave an empty string.
		if ((keyType == 1) || (keyType == 3)) {
			keyValue = sample.findDakeyValue(keyName);
			if (!"".equals(keyValue))
				return keyValue;
		}
		return null;
	}
	
	// TODO remove duplicate method
	private static String getKeyValue(StringShort key,SpcRaw spcRaw) {
		// Same lookup rules as the sample version, applied to a single raw value.
		String keyName = key.getStringValue();
		short keyType = key.getShortValue();
		String keyValue = null;
		if ((keyType == 0) || (keyType == 3)) {
			keyValue = spcRaw.findExkeyValue(keyName);
			if (!"".equals(keyValue))
				return keyValue;
			if (keyType == 0)
				return null;
		}
		
		if ((keyType == 1) || (keyType == 3)) {
			keyValue = spcRaw.findDakeyValue(keyName);
			if (!"".equals(keyValue))
				return keyValue;
		}
		return null;
	}

	/**
	 * Opens the output file, runs the table exporter over this model, and always stops the
	 * progress and signals the order as done afterwards.
	 */
	@Override
	public void doExport() {
		
		PrintWriter pw = null;
		String fileName = expOrd.getExportProperties().fileName;
		try {
			
			// File type 2 selects CSV output; every other type produces ASCII text.
			if (expOrd.getExportProperties().fileType == 2) {
				// Only the last name component is checked for a dot. For example, "out/data"
				// becomes "out/data.csv", while "data.dat" stays as it is.
				if (-1 == new File(fileName).getName().indexOf('.'))
					fileName = fileName + ".csv";
			} else {
				if (-1 == new File(fileName).getName().indexOf('.'))
					fileName = fileName + ".txt";
			}
			pw = new PrintWriter(new FileWriter(fileName));
			// This object is passed as the table model, so the exporter gets its header and row
			// content through the methods above.
			te = (expOrd.getExportProperties().fileType == 2) ?
				new CSVTableExporter(pw, this) : new ASCIITableExporter(pw, this);
			te.export();
			
		} catch (Exception e) {

			// The writer is closed before the error is reported; closing it again in finally has
			// no effect on an already closed PrintWriter.
			if (pw != null)
				pw.close();
			exception = e;
			exportOK = false;
			if (hasGUI) {
				// The error dialog is posted to the Swing event thread, so it does not run on the
				// thread doing the export.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Navigator.getErrorCode().displayException(
								exception, "errors",
								null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
					}
				});
			}
			// Even after this return, the finally block still runs, so progress is stopped and the
			// order is completed.
			return;
		} finally {
			/*
			 * If a progress is attached, stop it
			 */
			if (expOrd.getIProgress() != null) {
				// Progress ends as canceled or complete depending on the inherited canceled flag,
				// including when an error occurred.
				expOrd.getIProgress().stop(canceled ? IProgress.CANCELED : IProgress.COMPLETE);

			}
			expOrd.done();

			if (pw != null) {
				pw.close();
			}
		}
	}
	
	/**
	 * Drops the references to the sample data and the exporter. Call it only after the export has
	 * finished, because getHeaderLines and getRowValues read these fields.
	 */
	@Override
	public void dispose() {
		spcSample = null;
		drSamples = null;
		drRaws = null;
		attrDetails = null;
		ds = null;
		headerHash = null;		
		te = null;
	}
}
