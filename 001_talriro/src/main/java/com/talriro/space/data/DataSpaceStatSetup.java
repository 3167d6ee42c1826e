/*
 * Holds one statistical chart-design setup, reads and writes it through the stat server's
 * functions object, and checks its fields before saving. Static initializers set class-wide
 * defaults: a header-file blob read from a resource bundled next to this class, and three
 * evaluation-strategy codes picked from the strategies the server reports. Constructors start from
 * those defaults. fetchDetails copies every server-held value into the fields through CORBA
 * holders, while insert and update push the fields back and take on the id the server returns.
 * getId decides, from inheritance and revisioning state, whether to insert, update or leave the
 * setup as it is, and isValid reports the first broken field rule as a localized message.
 */
package com.talriro.space.data;

import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.space.core.MsChartType;
import com.talriro.space.core.UnsupportedHashCodeException;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Cloneable so that clone() can start from Object.clone's field-by-field copy; only the header
 * blob is then copied into a new array, while the other reference fields, such as the strings and
 * the MsChartType, are shared with the copy.
 */
public class DataSpaceStatSetup implements Cloneable {

	private static Logger log4j = Logger.getLogger( DataSpaceStatSetup.class );

	/**
	 * Change kinds.
	 */
	public static final int UPDATE = 0;
	public static final int INSERT = 1;
	public static final int DELETE = 2;

	/**
	 * Represents a spec version that inherits the Stat Setup from another spec version.
	 */
	public static final int REMAINS_INHERITED = 3;

	/**
	 * Represents a spec version that explicitly uses its own Stat Setup, which remains the
	 * same over many spec versions.
	 */
	public static final int UNCHANGED = 4;

	/**
	 * Localized label, with "3 sigma" passed to Localizer as the default text.
	 */
	public static final String TRIPLE_SIGMA = Localizer.localize( DataSpaceStatSetup.class, "label.3_sigma", "3 sigma" ); //$NON-NLS-2$
	public static final String DEFAULT_NAME = Localizer.localize( DataSpaceStatSetup.class, "label.default_stat_setup_name", "Default Statistical Setup" ); //$NON-NLS-2$
	/**
	 * The no-arg constructor uses this path and file name, and the file name is also the resource
	 * that the static block below looks up.
	 */
	public static final String DEFAULT_DFD_PATH = ".";
	public static final String DEFAULT_DFD_NAME = "film1.dfd";
	// loaded from the bundled default header file; falls back to 1,2,3,4 if it cannot be read
	public static byte[] DEFAULT_BLOB;
	static {
		// A relative resource name resolves against this class's package directory, so the header
		// file has to sit beside the class on the classpath.
		InputStream in = DataSpaceStatSetup.class.getResourceAsStream( DEFAULT_DFD_NAME );
		if( in != null ) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// Copies the resource in 1024-byte chunks until read returns -1; for example, a
				// 2500-byte file arrives as reads of 1024, 1024 and 452 bytes.
				byte[] buffer = new byte[1024];
				int read = 0;
				while( ( read = in.read( buffer ) ) != -1 ) {
					out.write( buffer, 0, read );
				}
			} catch( IOException ioe ) {
				// Setting out to null marks a failed read, so partly read bytes are never used and
				// the fallback branch below applies instead.
				out = null;
			} finally {
				try {
					// Closing in finally releases the stream even after a read error; a close
					// failure is only logged, so bytes that were read completely still become the
					// default.
					in.close();
				} catch( IOException e ) {
					log4j.warn( "error closing stream", e );
				}
			}
			if( out != null ) {
				DEFAULT_BLOB = out.toByteArray();
			} else {
				// The four-byte fallback is shorter than the 45 bytes isValid demands, so a setup
				// that keeps this blob fails validation with the header-file message.
				DEFAULT_BLOB = new byte[] { 1, 2, 3, 4 };
			}
		} else {
			DEFAULT_BLOB = new byte[] { 1, 2, 3, 4 };
		}
	}

	/**
	 * Three default strategy codes, filled by the static block below and copied into every setup
	 * by the no-arg constructor.
	 */
	public static String DEFAULT_QSTAT_SIGMA;
	public static String DEFAULT_QSTAT_MEANRANGE;
	public static String DEFAULT_QSTAT_PROC;
	static {
		Vector<QSEvaluationStrategy> v;
		boolean strat14_13_14 = false;
		boolean strat10004_10003_10004 = false;
		try {
			// Asks the stat server for its installed strategies while the class loads; a
			// UserException is caught below, so loading still finishes without them.
			v = QSEvaluationStrategy.getQSStrategies();
			for( int i = 0 ; i < v.size() ; i++ ) {
				QSEvaluationStrategy strat = v.get( i );
				// The first triple wins at once and stops the scan; the second triple only sets a
				// flag and the scan goes on, so a later first-triple match still takes precedence.
				// Example: a list of 10004/10003/10004 then 14/13/14 leaves both flags true and
				// picks 14/13/14.
				if( "14".equals( strat.getSigma() ) && "13".equals( strat.getMeanRange() ) && "14".equals( strat.getProcIndexes() ) ) {
					strat14_13_14 = true;
					break;
				} else if( "10004".equals( strat.getSigma() ) && "10003".equals( strat.getMeanRange() ) && "10004".equals( strat.getProcIndexes() ) ) {
					strat10004_10003_10004 = true;
				}
			}
		} catch( UserException e ) {
			// On failure both flags stay false, so the last branch below supplies the codes.
			v = null;
			log4j.debug( "Static initializer - Not able to fetch the installed strategies. space_stat running?", e );
		}
		if( strat14_13_14 ) {
			DEFAULT_QSTAT_SIGMA = "14";
			DEFAULT_QSTAT_MEANRANGE = "13";
			DEFAULT_QSTAT_PROC = "14";
		} else if( strat10004_10003_10004 ) {
			DEFAULT_QSTAT_SIGMA = "10004";
			DEFAULT_QSTAT_MEANRANGE = "10003";
			DEFAULT_QSTAT_PROC = "10004";
		} else {
			// The fallback repeats the first branch's codes, so the first triple is chosen both
			// when it is installed and when neither triple is found.
			DEFAULT_QSTAT_SIGMA = "14"; //if all else fails, try this one
			DEFAULT_QSTAT_MEANRANGE = "13";
			DEFAULT_QSTAT_PROC = "14";
		}
	}

	/**
	 * Runs after the field initializers, so setupId ends as 0 rather than -1, while fields not
	 * assigned here (maTrimPct, msChartType, the three flags, qccWarnFlags, description) keep
	 * their initializer values. The blob stored is the DEFAULT_BLOB array itself, not a copy.
	 */
	public DataSpaceStatSetup() {
		setupId = 0;
		setupName = DEFAULT_NAME;
		minSampleSize = 5;
		normSampleSize = 5;
		maxSampleSize = 5;
		ewmaMFactor = 0.4;
		ewmaMMvCenterEst = 1;
		ewmaMMvAlpha = 0.0027;
		ewmaSFactor = 0.4;
		ewmaSMVCenterEst = 1;
		ewmaSLimitFactor = 3.0;
		ewmaRFactor = 0.4;
		ewmaRMVCenterEst = 1;
		ewmaRLimitFactor = 3.0;
		fxsModel = 1;
		maWindow = 7;
		maMvCenterEst = 1;
		msMvWindow = 2;
		maMvAlpha = 0.0027;
		msMvAlpha = 0.0027;
		qsStatDirectory = DEFAULT_DFD_PATH;
		qsStatHeaderFile = DEFAULT_DFD_NAME;
		setQsBlob( DEFAULT_BLOB );
		qsStatSigma = DEFAULT_QSTAT_SIGMA;
		qsStatProc = DEFAULT_QSTAT_PROC;
		qsStatMeanRange = DEFAULT_QSTAT_MEANRANGE;
	}

	/**
	 * Same defaults as the no-arg constructor, then the given id replaces 0.
	 */
	public DataSpaceStatSetup(int pSetupId) {
		this();
		setupId = pSetupId;
	}

	/**
	 * Starts from the defaults and then replaces directory, file name and blob with the given
	 * location and that file's content; an IOException from reading leaves the caller with no
	 * object.
	 */
	public DataSpaceStatSetup(String path, String file) throws IOException {
		this();
		setQsStatDirectory( path );
		setQsStatHeaderFile( file );
		byte[] blob = Utilities.getFileContent( path, file );
		setQsBlob( blob );
	}

	public DataSpaceStatSetup clone() {
		DataSpaceStatSetup tmpSetup = null;
		try {
			// Object.clone copies every field, including setupId and detailsCached, so the clone
			// reports the same id and cache state as this object.
			tmpSetup = (DataSpaceStatSetup)super.clone();
		} catch( CloneNotSupportedException e ) {
			log4j.warn( "Unable to clone DataSpaceStatSetup object", e );
			return null;
		}
		// The blob is copied byte by byte so that changing the copy's array leaves this object's
		// array untouched; all other fields stay as super.clone set them.
		byte[] original = getQsBlob();
		if( original == null ) {
			setQsBlob( null );
		} else {
			byte[] copy = new byte[original.length];
			for( int i = 0 ; i < original.length ; i++ ) {
				copy[i] = original[i];
			}
			tmpSetup.setQsBlob( copy );
		}
		return tmpSetup;
	}

	/**
	 * Gates fetchDetails: while true, fetchDetails returns without contacting the server.
	 */
	public boolean isDetailsCached() {
		return detailsCached;
	}

	public void setDetailsCached(boolean pCached) {
		detailsCached = pCached;
	}

	/**
	 * Function flag 0 asks the server to create the setup; the id it assigns is stored by
	 * setDetails.
	 */
	public void insert() throws UserException {
		setDetails( (short)0 );
	}

	/**
	 * Function flag 1 asks the server to rewrite the setup with the current id.
	 */
	public void update() throws UserException {
		setDetails( (short)1 );
	}

	/**
	 * Reads every field through its getter into a local and passes them all to w_chd_sdt in the
	 * order that call expects. The id travels in an IntHolder both ways, and the value left in it
	 * afterwards becomes setupId. A UserException from the server propagates before that
	 * assignment, so the id stays unchanged on failure. detailsCached is left as it was.
	 */
	private void setDetails(short functionFlag) throws UserException {
		IntHolder chart_design_id = new IntHolder( getSetupId() );
		short function_flag = functionFlag;
		String chart_design_name = getSetupName();
		String chart_design_descr = getDescription();
		double ewma_factor = getEwmaMFactor();
		short ewma_mv_center_est = getEwmaMMvCenterEst();
		double ewma_mv_alpha = getEwmaMMvAlpha();
		double ewma_s_factor = getEwmaSFactor();
		short ewma_s_mv_center_est = getEwmaSMVCenterEst();
		double ewma_s_limit_factor = getEwmaSLimitFactor();
		double ewma_r_factor = getEwmaRFactor();
		short ewma_r_mv_center_est = getEwmaRMVCenterEst();
		double ewma_r_limit_factor = getEwmaRLimitFactor();
		short fxs_model = getFxsModel();
		short ma_window = getMaWindow();
		short ma_mv_center_est = getMaMvCenterEst();
		double ma_mv_alpha = getMaMvAlpha();
		double ma_trim_pct = getMaTrimPct();
		short ms_mv_window = getMsMvWindow();
		double ms_mv_alpha = getMsMvAlpha();
		// The chart type goes to the server as a short; fetchDetails maps it back through
		// MsChartType.convertToEnum.
		short ms_chart_type = getMsChartType().getTypeAsShort();
		String ewma_disable_flag = getEwmaDisableFlag();
		String ooc_reset_flag = getOocResetFlag();
		String center_change_reset_flag = getCenterChangeResetFlag();
		int normal_sample_size = getNormSampleSize();
		int min_sample_size = getMinSampleSize();
		int max_sample_size = getMaxSampleSize();
		String qs_filepath = getQsStatDirectory();
		String qs_dfd_file = getQsStatHeaderFile();
		byte[] qs_dfd_blob = getQsBlob();
		String qs_ev_strat = getQsStatSigma();
		String proc_ind_strat = getQsStatProc();
		String qs_r_ev_strat = getQsStatMeanRange();
		String qcc_warn_flags = getQccWarnFlags();
		SpaceServersWrapper.getStatServer().getFunctions().w_chd_sdt( chart_design_id, function_flag, chart_design_name, chart_design_descr, fxs_model, ewma_factor,
				ewma_mv_center_est, ewma_mv_alpha, ma_window, ma_mv_center_est, ma_mv_alpha, ma_trim_pct, ms_mv_window, ms_mv_alpha, ms_chart_type, ewma_s_factor,
				ewma_s_mv_center_est, ewma_s_limit_factor, ewma_r_factor, ewma_r_mv_center_est, ewma_r_limit_factor, ooc_reset_flag, normal_sample_size, min_sample_size,
				max_sample_size, qs_filepath, qs_dfd_file, qs_dfd_blob, qs_ev_strat, qs_r_ev_strat, proc_ind_strat, qcc_warn_flags, center_change_reset_flag,
				ewma_disable_flag );
		// For an insert this is the id newly assigned by the server, and getId returns it.
		setSetupId( chart_design_id.value );
	}

	/**
	 * Loads every field for the current setupId from the server unless details are already cached;
	 * a second call does nothing until setDetailsCached(false) is called. Each holder starts empty
	 * and is filled by w_chd_gdt.
	 */
	public void fetchDetails() throws UserException {
		if( isDetailsCached() ) {
			return;
		}
		int chart_design_id = getSetupId();
		StringHolder chart_design_name = new StringHolder();
		StringHolder chart_design_descr = new StringHolder();
		DoubleHolder ewma_factor = new DoubleHolder();
		ShortHolder ewma_mv_center_est = new ShortHolder();
		ShortHolder fxs_model = new ShortHolder();
		DoubleHolder ewma_mv_alpha = new DoubleHolder();
		DoubleHolder ewma_s_factor = new DoubleHolder();
		ShortHolder ewma_s_mv_center_est = new ShortHolder();
		DoubleHolder ewma_s_limit_factor = new DoubleHolder();
		DoubleHolder ewma_r_factor = new DoubleHolder();
		ShortHolder ewma_r_mv_center_est = new ShortHolder();
		DoubleHolder ewma_r_limit_factor = new DoubleHolder();
		ShortHolder ma_window = new ShortHolder();
		ShortHolder ma_mv_center_est = new ShortHolder();
		DoubleHolder ma_mv_alpha = new DoubleHolder();
		DoubleHolder ma_trim_pct = new DoubleHolder();
		ShortHolder ms_mv_window = new ShortHolder();
		DoubleHolder ms_mv_alpha = new DoubleHolder();
		ShortHolder ms_chart_type = new ShortHolder();
		StringHolder ewma_disable_flag = new StringHolder();
		StringHolder ooc_reset_flag = new StringHolder();
		StringHolder center_change_reset_flag = new StringHolder();
		IntHolder normal_sample_size = new IntHolder();
		IntHolder min_sample_size = new IntHolder();
		IntHolder max_sample_size = new IntHolder();
		StringHolder qs_filepath = new StringHolder();
		StringHolder qs_dfd_file = new StringHolder();
		octet_sequenceHolder qs_dfd_blob = new octet_sequenceHolder();
		StringHolder qs_ev_strat = new StringHolder();
		StringHolder proc_ind_strat = new StringHolder();
		StringHolder qs_r_ev_strat = new StringHolder();
		StringHolder qcc_warn_flags = new StringHolder();
		// The holders are positional: the list follows w_chd_sdt's order minus the function flag,
		// and the id goes in as a plain int. Swapping two holders of the same type would still
		// compile but would store values in the wrong fields.
		SpaceServersWrapper.getStatServer().getFunctions().w_chd_gdt( chart_design_id, chart_design_name, chart_design_descr, fxs_model, ewma_factor, ewma_mv_center_est,
				ewma_mv_alpha, ma_window, ma_mv_center_est, ma_mv_alpha, ma_trim_pct, ms_mv_window, ms_mv_alpha, ms_chart_type, ewma_s_factor, ewma_s_mv_center_est,
				ewma_s_limit_factor, ewma_r_factor, ewma_r_mv_center_est, ewma_r_limit_factor, ooc_reset_flag, normal_sample_size, min_sample_size, max_sample_size,
				qs_filepath, qs_dfd_file, qs_dfd_blob, qs_ev_strat, qs_r_ev_strat, proc_ind_strat, qcc_warn_flags, center_change_reset_flag, ewma_disable_flag );
		// setSetupName and setDescription turn a null into defaults; the other setters store what
		// the server returned as it is.
		setSetupName( chart_design_name.value );
		setDescription( chart_design_descr.value );
		setEwmaMFactor( ewma_factor.value );
		setEwmaMMvCenterEst( ewma_mv_center_est.value );
		setEwmaMMvAlpha( ewma_mv_alpha.value );
		setFxsModel( fxs_model.value );
		setEwmaSFactor( ewma_s_factor.value );
		setEwmaSMVCenterEst( ewma_s_mv_center_est.value );
		setEwmaSLimitFactor( ewma_s_limit_factor.value );
		setEwmaRFactor( ewma_r_factor.value );
		setEwmaRMVCenterEst( ewma_r_mv_center_est.value );
		setEwmaRLimitFactor( ewma_r_limit_factor.value );
		setMaWindow( ma_window.value );
		setMaMvCenterEst( ma_mv_center_est.value );
		setMaMvAlpha( ma_mv_alpha.value );
		setMaTrimPct( ma_trim_pct.value );
		setMsMvWindow( ms_mv_window.value );
		setMsMvAlpha( ms_mv_alpha.value );
		// The short read back is turned into the enum field that equals compares by reference.
		setMsChartType( MsChartType.convertToEnum( ms_chart_type.value ) );
		setEwmaDisableFlag( ewma_disable_flag.value );
		setOocResetFlag( ooc_reset_flag.value );
		setCenterChangeResetFlag( center_change_reset_flag.value );
		setNormSampleSize( normal_sample_size.value );
		setMinSampleSize( min_sample_size.value );
		setMaxSampleSize( max_sample_size.value );
		setQsStatDirectory( qs_filepath.value );
		setQsStatHeaderFile( qs_dfd_file.value );
		setQsBlob( qs_dfd_blob.value );
		setQsStatSigma( qs_ev_strat.value );
		setQsStatProc( proc_ind_strat.value );
		setQsStatMeanRange( qs_r_ev_strat.value );
		setQccWarnFlags( qcc_warn_flags.value );
		// Set only after all setters have run, so an exception from the server call leaves the
		// flag false and the next call tries again.
		setDetailsCached( true );
	}

	public int getSetupId() {
		return setupId;
	}

	public void setSetupId(int newSetupId) {
		setupId = newSetupId;
	}

	/**
	 * A null name becomes DEFAULT_NAME, so equals and isValid can call methods on the name without
	 * a null check.
	 */
	public void setSetupName(String newSetupName) {
		if( newSetupName == null ) {
			setupName = DEFAULT_NAME;
		} else {
			setupName = newSetupName;
		}
	}

	public String getSetupName() {
		return setupName;
	}

	/**
	 * A null description becomes the empty string for the same reason.
	 */
	public void setDescription(String newDescription) {
		if( newDescription == null ) {
			description = "";
		} else {
			description = newDescription;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setMinSampleSize(int newMinSampleSize) {
		minSampleSize = newMinSampleSize;
	}

	public int getMinSampleSize() {
		return minSampleSize;
	}

	public void setNormSampleSize(int newNormSampleSize) {
		normSampleSize = newNormSampleSize;
	}

	public int getNormSampleSize() {
		return normSampleSize;
	}

	public void setMaxSampleSize(int newMaxSampleSize) {
		maxSampleSize = newMaxSampleSize;
	}

	public int getMaxSampleSize() {
		return maxSampleSize;
	}

	public void setQsStatDirectory(String newQsStatDirectory) {
		qsStatDirectory = newQsStatDirectory;
	}

	public String getQsStatDirectory() {
		return qsStatDirectory;
	}

	public void setQsStatHeaderFile(String newQsStatHeaderFile) {
		qsStatHeaderFile = newQsStatHeaderFile;
	}

	public String getQsStatHeaderFile() {
		return qsStatHeaderFile;
	}

	public void setQsStatSigma(String newQsStatSigma) {
		qsStatSigma = newQsStatSigma;
	}

	public void setQsStatProc(String newQsStatProc) {
		qsStatProc = newQsStatProc;
	}

	public String getQsStatProc() {
		return qsStatProc;
	}

	public String getQsStatSigma() {
		return qsStatSigma;
	}

	public void setQsStatMeanRange(String newQsStatMeanRange) {
		qsStatMeanRange = newQsStatMeanRange;
	}

	public String getQsStatMeanRange() {
		return qsStatMeanRange;
	}

	/**
	 * Stores the array reference without copying, so later changes a caller makes to the array
	 * show up in this setup.
	 */
	public void setQsBlob(byte[] newBlob) {
		qsBlob = newBlob;
	}

	/**
	 * Returns the installed strategy matching this setup's three codes, or null when any code is
	 * empty, when the server lookup throws (logged) or when nothing matches. The lookup builds a
	 * probe with empty first two arguments and finds it through List.indexOf, so matching follows
	 * QSEvaluationStrategy.equals. The codes are dereferenced, so they must be non-null here.
	 */
	public QSEvaluationStrategy getStrategy() {
		String sigma = getQsStatSigma();
		String meanrange = getQsStatMeanRange();
		String procInd = getQsStatProc();
		QSEvaluationStrategy strategy = null;
		if( sigma.length() > 0 && meanrange.length() > 0 && procInd.length() > 0 ) {
			QSEvaluationStrategy currentEv = new QSEvaluationStrategy( "", "", sigma, meanrange, procInd );
			try {
				List<QSEvaluationStrategy> evStrategies = QSEvaluationStrategy.getQSStrategies();
				int idx = evStrategies.indexOf( currentEv );
				if( idx >= 0 ) {
					strategy = evStrategies.get( idx );
				}
			} catch( UserException e ) {
				log4j.warn( "Unable to get QSStrategies", e );
			}
		}
		return strategy;
	}

	public byte[] getQsBlob() {
		return qsBlob;
	}

	public String getQccWarnFlags() {
		return qccWarnFlags;
	}

	public void setQccWarnFlags(String flags) {
		qccWarnFlags = flags;
	}

	/**
	 * Compares every persisted field but not setupId or detailsCached, so two setups with
	 * different ids but the same content are equal. The blob is compared by content through
	 * Arrays.equals, doubles with ==, and msChartType by reference. String fields of this object
	 * are dereferenced and must be non-null.
	 */
	public boolean equals(Object obj) {
		if( obj == null || !( obj instanceof DataSpaceStatSetup ) ) {
			return false;
		}
		DataSpaceStatSetup dsss = (DataSpaceStatSetup)obj;
		boolean qsBlobEqual = Arrays.equals( qsBlob, dsss.getQsBlob() );
		return ( setupName.equals( dsss.getSetupName() ) && description.equals( dsss.getDescription() ) && minSampleSize == dsss.getMinSampleSize()
				&& normSampleSize == dsss.getNormSampleSize() && maxSampleSize == dsss.getMaxSampleSize() && ewmaMFactor == dsss.getEwmaMFactor()
				&& ewmaMMvCenterEst == dsss.getEwmaMMvCenterEst() && fxsModel == dsss.getFxsModel() && ewmaMMvAlpha == dsss.getEwmaMMvAlpha() && maWindow == dsss
				.getMaWindow() && maMvCenterEst == dsss.getMaMvCenterEst() && maMvAlpha == dsss.getMaMvAlpha() && maTrimPct == dsss.getMaTrimPct() && msMvWindow == dsss
				.getMsMvWindow() && msMvAlpha == dsss.getMsMvAlpha() && msChartType == dsss.msChartType && ewmaSFactor == dsss.getEwmaSFactor()
				&& ewmaSMVCenterEst == dsss.getEwmaSMVCenterEst() && ewmaSLimitFactor == dsss.getEwmaSLimitFactor() && ewmaRFactor == dsss.getEwmaRFactor()
				&& ewmaRMVCenterEst == dsss.getEwmaRMVCenterEst() && ewmaRLimitFactor == dsss.getEwmaRLimitFactor()
				&& ewmaDisableFlag.equals( dsss.getEwmaDisableFlag() ) && oocResetFlag.equals( dsss.getOocResetFlag() )
				&& centerChangeResetFlag.equals( dsss.getCenterChangeResetFlag() ) && qsStatDirectory.equals( dsss.getQsStatDirectory() )
				&& qsStatHeaderFile.equals( dsss.getQsStatHeaderFile() ) && qsStatSigma.equals( dsss.getQsStatSigma() ) && qsStatProc.equals( dsss.getQsStatProc() )
				&& qsStatMeanRange.equals( dsss.getQsStatMeanRange() ) && qccWarnFlags.equals( dsss.getQccWarnFlags() ) && qsBlobEqual );
	}

	/**
	 * Calls UnsupportedHashCodeException.throwIfEnabled before returning Object's identity hash.
	 */
	public int hashCode() {
		UnsupportedHashCodeException.throwIfEnabled();
		return super.hashCode();
	}

	public String toString() {
		return "id/name=" + setupId + "/" + setupName;
	}

	/**
	 * False until fetchDetails completes, or until a caller sets it.
	 */
	private boolean detailsCached = false;
	/**
	 * Every shown constructor replaces this -1 with 0 or with a given id.
	 */
	private int setupId = -1;
	private String setupName;
	private String description = "";
	private short fxsModel;
	private int minSampleSize;
	private int normSampleSize;
	private int maxSampleSize;
	private double ewmaMFactor;
	private short ewmaMMvCenterEst;
	private double ewmaMMvAlpha;
	private double ewmaSFactor;
	private short ewmaSMVCenterEst;
	private double ewmaSLimitFactor;
	private double ewmaRFactor;
	private short ewmaRMVCenterEst;
	private double ewmaRLimitFactor;
	private short maWindow;
	private short maMvCenterEst;
	private double maMvAlpha;
	/**
	 * Set only here and by its setter or fetchDetails; no constructor assigns it.
	 */
	private double maTrimPct = 100;
	private short msMvWindow;
	private double msMvAlpha;
	private MsChartType msChartType = MsChartType.MS;
	private String ewmaDisableFlag = "N";
	private String oocResetFlag = "N";
	private String centerChangeResetFlag = "Y";
	private String qsStatDirectory;
	private String qsStatHeaderFile;
	private byte[] qsBlob;
	private String qsStatSigma;
	private String qsStatProc;
	private String qsStatMeanRange;
	/**
	 * Sent to the server as written unless replaced through setQccWarnFlags or fetchDetails.
	 */
	private String qccWarnFlags = "aaaaaaAN";

	public double getEwmaMFactor() {
		return ewmaMFactor;
	}

	public double getEwmaMMvAlpha() {
		return ewmaMMvAlpha;
	}

	public short getEwmaMMvCenterEst() {
		return ewmaMMvCenterEst;
	}

	public short getFxsModel() {
		return fxsModel;
	}

	public short getMaMvCenterEst() {
		return maMvCenterEst;
	}

	public short getMaWindow() {
		return maWindow;
	}

	public double getMsMvAlpha() {
		return msMvAlpha;
	}

	public short getMsMvWindow() {
		return msMvWindow;
	}

	public MsChartType getMsChartType() {
		return msChartType;
	}

	public double getMaMvAlpha() {
		return maMvAlpha;
	}

	public String getEwmaDisableFlag() {
		return ewmaDisableFlag;
	}

	public String getOocResetFlag() {
		return oocResetFlag;
	}

	public String getCenterChangeResetFlag() {
		return centerChangeResetFlag;
	}

	public void setEwmaMFactor(double factor) {
		ewmaMFactor = factor;
	}

	public void setEwmaMMvAlpha(double mvAlpha) {
		ewmaMMvAlpha = mvAlpha;
	}

	public void setEwmaMMvCenterEst(short mvCenterEst) {
		ewmaMMvCenterEst = mvCenterEst;
	}

	public void setFxsModel(short fxsmodel) {
		fxsModel = fxsmodel;
	}

	public void setMaMvCenterEst(short mamvCenterEst) {
		maMvCenterEst = mamvCenterEst;
	}

	public void setMaWindow(short mawindow) {
		maWindow = mawindow;
	}

	public void setMsMvAlpha(double msmvAlpha) {
		msMvAlpha = msmvAlpha;
	}

	public void setMsMvWindow(short msmvWindow) {
		msMvWindow = msmvWindow;
	}

	public void setMsChartType(MsChartType mschartType) {
		msChartType = mschartType;
	}

	public void setMaMvAlpha(double mamvAlpha) {
		maMvAlpha = mamvAlpha;
	}

	public void setEwmaDisableFlag(String flag) {
		ewmaDisableFlag = flag;
	}

	public void setOocResetFlag(String flag) {
		oocResetFlag = flag;
	}

	public void setCenterChangeResetFlag(String flag) {
		centerChangeResetFlag = flag;
	}

	/**
	 * Returns null when every rule passes, else the localized message for the first rule that
	 * fails; the checks run in a fixed order, so one call reports one problem. Example: minimum 6
	 * and normal 5 yields the normal-versus-minimum message even if the EWMA factors are also out
	 * of range.
	 */
	public String isValid() {
		String errorMessage = null;
		// check all mandatory fields
		if( getSetupName().length() == 0 || getSetupName().length() > 100 ) {
			// name must be between 1 and 100 characters
			errorMessage = Localizer.localize( this, "msg.no_setup_name_entered", "No setup name entered.\nProvide a proper name for the statistical setup" );
		} else if( getDescription().length() > 2000 ) {
			// Reached only with a name of 1 to 100 characters; the description may be empty but no
			// longer than 2000.
			errorMessage = Localizer.localize( this, "msg.description_too_long", "Input field <Description> is too long (max 2000 characters)" );
		} else if( getQsBlob().length < 45 ) {
			// A blob shorter than 45 bytes, such as the four-byte fallback, gets this message.
			errorMessage = Localizer.localize( this, "msg.no_header_file_or_damaged",
					"No header file or a damaged one was specified!\nSelect a proper header file on the qs-STAT tab" );
		} else if( getMinSampleSize() <= 0 ) {
			// input must be greater than 0
			errorMessage = Localizer.localize( this, "msg.input_must_be_grater_than_0", "Input field <Sample sizes: minimum> must be greater than 0" );
		} else if( getMinSampleSize() > getNormSampleSize() ) {
			// normal must not be less than minimum
			errorMessage = Localizer
					.localize( this, "msg.input_must_be_grater_than_min",
							"Input field <Sample sizes: normal> must be greater than or equal to \ninput field <minimum>" );
		} else if( getNormSampleSize() > getMaxSampleSize() ) {
			// maximum must not be less than normal
			errorMessage = Localizer
					.localize( this, "msg.input_must_be_grater_than_normal",
							"Input field <Sample sizes: maximum> must be greater than or equal to \ninput field <normal>" );
		} else if( getEwmaMFactor() <= 0 || getEwmaMFactor() >= 1 ) {
			// input must be greater than 0 and less than 1
			errorMessage = Localizer.localize( this, "msg.ewma_m_between_0_and_1", "Input field <EWMA (Mean): factor p> must be greater than 0 and less than 1" );
		} else if( getEwmaSFactor() <= 0 || getEwmaSFactor() >= 1 ) {
			// input must be greater than 0 and less than 1
			errorMessage = Localizer.localize( this, "msg.ewma_s_between_0_and_1", "Input field <EWMA (S): factor p> must be greater than 0 and less than 1" );
		} else if( getEwmaRFactor() <= 0 || getEwmaRFactor() >= 1 ) {
			// input must be greater than 0 and less than 1
			errorMessage = Localizer.localize( this, "msg.ewma_r_between_0_and_1", "Input field <EWMA (R): factor p> must be greater than 0 and less than 1" );
		} else if( getMaWindow() == 0 ) {
			// A window of 0 gets the mandatory message before the range check; a negative window
			// gets the range message, 100 is accepted and 101 rejected.
			errorMessage = Localizer.localize( this, "msg.ma_ws_mandatory", "Input field <Moving Average: window size> is mandatory" );
		} else if( getMaWindow() < 1 || getMaWindow() > 100 ) {
			// input must be between 1 and 100
			errorMessage = Localizer
					.localize( this, "msg.ma_ws_between_1_and_100", "Input field <Moving Average: window size> must be greater than 0 and less than 100" );
		} else if( getMsMvWindow() == 0 ) {
			// Zero gets the mandatory message; the range check that follows accepts only 2 to 100,
			// so a window of 1 is rejected there.
			errorMessage = Localizer.localize( this, "msg.ms_ws_mandatory", "Input field <Moving Standard Deviation: window size> is mandatory" );
		} else if( getMsMvWindow() <= 1 || getMsMvWindow() > 100 ) {
			// input must be greater than 1 and at most 100
			errorMessage = Localizer.localize( this, "msg.ms_ws_between_1_100",
					"Input field <Moving Standard Deviation: window size>\nmust be greater than 1 and less than 100" );
		} else if( getMaMvAlpha() <= 0 || getMaMvAlpha() > .5 ) {
			// input must be greater than 0 and at most 0.5
			errorMessage = Localizer.localize( this, "msg.moving_average_false_alarm_between_00_05",
					"Input field <<Moving Average: false alarm prob.>\nmust be between 0.0 and 0.5" );
		} else if( getEwmaMMvAlpha() <= 0 || getEwmaMMvAlpha() > .5 ) {
			// input must be greater than 0 and at most 0.5
			errorMessage = Localizer.localize( this, "msg.ewma_mean_false_alarm_between_00_05",
					"Input field <EWMA (Mean): false alarm prob.>\n must be between 0.0 and 0.5" );
		} else if( getMsMvAlpha() <= 0 || getMsMvAlpha() > .5 ) {
			// input must be greater than 0 and at most 0.5
			errorMessage = Localizer.localize( this, "msg.moving_standard_dev_false_alarm_00_05",
					"Input field <Moving standard deviation: false alarm prob.>\nmust be between 0.0 and 0.5" );
		} else if( getQsStatDirectory() == null || getQsStatDirectory().length() == 0 ) {
			// Reached only after all three false-alarm probabilities lie in (0, 0.5], so 0.5
			// passes while 0 fails; the directory must then be non-null and non-empty.
			errorMessage = Localizer.localize( this, "msg.qsstat_dir_mandatory", "Input field <Header file: Directory> is mandatory" );
		} else if( getQsStatDirectory().length() > 100 ) {
			// A directory of 101 characters or more is rejected.
			errorMessage = Localizer.localize( this, "msg.qsstat_dir_too_long", "Input field <Header file: Directory> is too long (max 100 characters)" );
		} else if( getQsStatHeaderFile() == null || getQsStatHeaderFile().length() == 0 ) {
			errorMessage = Localizer.localize( this, "msg.qsstat_file_mandatory", "Input field <Header file: File> is mandatory" );
		} else if( getQsStatMeanRange() == null || getQsStatMeanRange().length() == 0 || getQsStatProc() == null || getQsStatProc().length() == 0
				|| getQsStatSigma() == null || getQsStatSigma().length() == 0 ) {
			// All three strategy codes must be non-null and non-empty, which are also the
			// conditions getStrategy needs before it looks anything up.
			errorMessage = Localizer.localize( this, "msg.evaluation_strategy_mandatory", "Input field <Evaluation Strategy> is mandatory" );
		}
		return errorMessage;
	}

	/**
	 * Determines the correct stat setup id, based on the boolean input.
	 *
	 * @param oldInherit TRUE, if old spec inherits its stat from parent, FALSE otherwise
	 * @param newInherit TRUE, if new spec version shall inherit its stat from parent, FALSE otherwise
	 * @param isRevisioningActive TRUE, if revisioning is enabled, FALSE otherwise
	 * @param changes the changes of the new spec version determined in advance (may be null)
	 * @return the correct stat setup id based on the boolean input, or -1 if the new spec version inherits
	 */
	public int getId(boolean oldInherit, boolean newInherit, boolean isRevisioningActive, String[] changes) throws UserException {
		// if in the current spec instance we refer to parent, do nothing
		// (id should not be written to the database)
		if( newInherit ) {
			// Returns -1 without any server call, so nothing is written for an inheriting spec
			// version.
			return -1;
		}
		// if in the new spec instance we don't refer anymore to the stat setup of the parent,
		// a new stat setup is inserted
		if( oldInherit )
		{
			// Moving from an inherited setup to an own one always inserts, whatever changes holds,
			// and returns the id the server assigned.
			insert();
			return getSetupId();
		}
		//if both in the new and in the old spec instance we are referring to the own stat setup
		boolean hasStatDesignChanged = false;
		int numberOfChanges = -1;
		if( changes != null ) {
			numberOfChanges = changes.length;
			for( int i = 0 ; i < numberOfChanges ; i++ ) {
				// Stops at the first entry equal to SPACEChangeLegendUtils.SS, which marks the
				// statistical design as changed.
				if( changes[i].equals( SPACEChangeLegendUtils.SS ) ) {
					hasStatDesignChanged = true;
					break;
				}
			}
		}
		//with revisioning active, a changed stat design is inserted as a new one
		//and other changes keep the current id
		if( isRevisioningActive )
		{
			if( hasStatDesignChanged )
			{
				// With revisioning on, a changed design is stored as a new record and its new id
				// returned. Example: (false, false, true, {SS}) inserts.
				insert();
				return getSetupId();
			}
			else if( changes != null ) {
				// With revisioning on and a changes array without SS, even an empty one, the
				// current id is returned with no server write. Example: (false, false, true, {})
				// keeps the id.
				return getSetupId();
			}
		}
		// Reached when revisioning is off, whatever the changes, or when it is on but changes is
		// null; the existing record is rewritten in place. Example: (false, false, true, null) and
		// (false, false, false, {SS}) both update.
		update();
		return getSetupId();
	}

	public double getEwmaRFactor() {
		return ewmaRFactor;
	}

	public void setEwmaRFactor(double factor) {
		ewmaRFactor = factor;
	}

	public double getEwmaRLimitFactor() {
		return ewmaRLimitFactor;
	}

	public void setEwmaRLimitFactor(double factor) {
		ewmaRLimitFactor = factor;
	}

	public short getEwmaRMVCenterEst() {
		return ewmaRMVCenterEst;
	}

	public void setEwmaRMVCenterEst(short centerEst) {
		ewmaRMVCenterEst = centerEst;
	}

	public double getEwmaSFactor() {
		return ewmaSFactor;
	}

	public void setEwmaSFactor(double factor) {
		ewmaSFactor = factor;
	}

	public double getEwmaSLimitFactor() {
		return ewmaSLimitFactor;
	}

	public void setEwmaSLimitFactor(double factor) {
		ewmaSLimitFactor = factor;
	}

	public short getEwmaSMVCenterEst() {
		return ewmaSMVCenterEst;
	}

	public void setEwmaSMVCenterEst(short centerEst) {
		ewmaSMVCenterEst = centerEst;
	}

	public double getMaTrimPct() {
		return maTrimPct;
	}

	/**
	 * isValid does not check this value; it is sent to the server as set, starting from 100.
	 */
	public void setMaTrimPct(double trimPct) {
		maTrimPct = trimPct;
	}
}
