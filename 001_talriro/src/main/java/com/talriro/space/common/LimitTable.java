package com.talriro.space.common;

import com.talriro.chart.spc.Limit;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.space.core.UnsupportedHashCodeException;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class holds all {@link Limit} objects (control limits), asymptotic
 * limits, special control limits and the {@link #limitEnable} flags of the
 * configurable control limits.
 *
 * Since this object also deals with certain statistic information, there are
 * several interdependencies between the different objects in this class. For
 * example: some limits must not be changed if others have a specific setting.
 *
 * Changes are posted by calling {@link #valueChanged} or
 * {@link #engLimitChanged}, which keep the dependent values consistent.<br>
 * The state can be validated by calling {@link #getValidatedMsg}. The method
 * returns a <tt>String</tt> object (or <tt>null</tt>) letting the user know
 * whether any invalid values are present and if so what value has caused the
 * problem.
 */
@SuppressWarnings("all")
public class LimitTable implements Cloneable {

	private static Logger log4j = Logger.getLogger(LimitTable.class);

	/** Positions in the {@link #limitEnable} array */
	public static final short LIMIT_MV_LCL = 0;
	/**
	 * Each LIMIT_ position is also the character index in the 'Y'/'N' strings of
	 * getLimitEnableString and setLimitEnable(String). Renumbering changes how existing strings
	 * are read.
	 */
	public static final short LIMIT_MV_UCL = 1;
	public static final short LIMIT_R_S_LCL = 2;
	public static final short LIMIT_R_UCL = 3;
	public static final short LIMIT_S_UCL = 4;
	public static final short LIMIT_FIXED_LIMITS = 5;
	public static final short LIMIT_MV_CENTER = 6;
	public static final short LIMIT_S_CENTER = 7;
	public static final short LIMIT_R_CENTER = 8;
	public static final short LIMIT_ALL = 9;
	public static final short LIMIT_EWMA_MV_UCL = 10;
	public static final short LIMIT_EWMA_MV_CENTER = 11;
	public static final short LIMIT_EWMA_MV_LCL = 12;
	public static final short LIMIT_MA_MV_UCL = 13;
	public static final short LIMIT_MA_MV_CENTER = 14;
	public static final short LIMIT_MA_MV_LCL = 15;
	public static final short LIMIT_MS_MV_UCL = 16;
	public static final short LIMIT_MS_MV_CENTER = 17;
	public static final short LIMIT_MS_MV_LCL = 18;
	public static final short LIMIT_RAW_LCL = 19;
	public static final short LIMIT_RAW_CENTER = 20;
	public static final short LIMIT_RAW_UCL = 21;
	public static final short LIMIT_EWMA_S_LCL = 22;
	public static final short LIMIT_EWMA_S_CENTER = 23;
	public static final short LIMIT_EWMA_S_UCL = 24;
	public static final short LIMIT_EWMA_R_LCL = 25;
	public static final short LIMIT_EWMA_R_CENTER = 26;
	public static final short LIMIT_EWMA_R_UCL = 27;
	/** size of the {@link #limitEnable} array */
	public static final short LIMIT_SIZE = 28;

	/**
	 * used in {@link #engLimit} to mark which asymptotic limits are no longer
	 * calculated out of SamplingStatistics, but must be validated separately
	 */
	public static final short ENG_MV_LCL = 0;
	public static final short ENG_MV_CENTER = 1; //dummy engineering position, does not physically exist
	public static final short ENG_MV_UCL = 2;
	public static final short ENG_RAW_LCL = 3;
	public static final short ENG_RAW_CENTER = 4; //dummy engineering position, does not physically exist
	public static final short ENG_RAW_UCL = 5;
	public static final short ENG_SIGMA_LCL = 6;
	public static final short ENG_SIGMA_CENTER = 7; //dummy engineering position, does not physically exist
	public static final short ENG_SIGMA_UCL = 8;
	public static final short ENG_RANGE_LCL = 9;
	public static final short ENG_RANGE_CENTER = 10; //dummy engineering position, does not physically exist
	public static final short ENG_RANGE_UCL = 11;
	public static final short ENG_EWMA_MV_LCL = 12;
	public static final short ENG_EWMA_MV_CENTER = 13; //dummy engineering position, does not physically exist
	public static final short ENG_EWMA_MV_UCL = 14;
	public static final short ENG_MA_MV_LCL = 15;
	public static final short ENG_MA_MV_CENTER = 16; //dummy engineering position, does not physically exist
	public static final short ENG_MA_MV_UCL = 17;
	public static final short ENG_EWMA_S_LCL = 18;
	public static final short ENG_EWMA_S_CENTER = 19; //dummy engineering position, does not physically exist
	public static final short ENG_EWMA_S_UCL = 20;
	public static final short ENG_EWMA_R_LCL = 21;
	public static final short ENG_EWMA_R_CENTER = 22; //dummy engineering position, does not physically exist
	public static final short ENG_EWMA_R_UCL = 23;
	public static final short ENG_MS_MV_LCL = 24;
	public static final short ENG_MS_MV_CENTER = 25; //dummy engineering position, does not physically exist
	public static final short ENG_MS_MV_UCL = 26;
	/**
	 * This is the length of engLimit. setEngLimit(boolean[]) rejects arrays of any other length,
	 * and getEngLimitString returns this many characters.
	 */
	public static final int ENG_SIZE = 27;

	/**
	 * Identifiers of the values used with the {@link #valueChanged}
	 * function. */
	public static final short VAL_MV_LCL = 0;
	public static final short VAL_MV_CENTER = 1;
	public static final short VAL_MV_UCL = 2;
	public static final short VAL_RAW_LCL = 3;
	public static final short VAL_RAW_CENTER = 4;
	public static final short VAL_RAW_UCL = 5;
	public static final short VAL_SIGMA_LCL = 6;
	public static final short VAL_SIGMA_CENTER = 7;
	public static final short VAL_SIGMA_UCL = 8;
	public static final short VAL_RANGE_LCL = 9;
	public static final short VAL_RANGE_CENTER = 10;
	public static final short VAL_RANGE_UCL = 11;
	// up to here all is related to shewhart charts
	public static final short VAL_MAX_SHEWHART = 11;
	public static final short VAL_EWMA_MV_LCL = 12;
	public static final short VAL_EWMA_MV_CENTER = 13;
	public static final short VAL_EWMA_MV_UCL = 14;
	public static final short VAL_MA_MV_LCL = 15;
	public static final short VAL_MA_MV_CENTER = 16;
	public static final short VAL_MA_MV_UCL = 17;
	public static final short VAL_EWMA_S_LCL = 18;
	public static final short VAL_EWMA_S_CENTER = 19;
	public static final short VAL_EWMA_S_UCL = 20;
	public static final short VAL_EWMA_R_LCL = 21;
	public static final short VAL_EWMA_R_CENTER = 22;
	public static final short VAL_EWMA_R_UCL = 23;
	public static final short VAL_MS_MV_LCL = 24;
	public static final short VAL_MS_MV_CENTER = 25;
	public static final short VAL_MS_MV_UCL = 26;
	public static final short VAL_MV_SIGMA_E = 27;
	public static final short VAL_MV_SIGMA_L = 28;
	public static final short VAL_MV_SIGMA_TOT = 29;
	public static final short VAL_SIGMA_OF_S = 30;
	public static final short VAL_SIGMA_OF_R = 31;
	public static final short VAL_MS_MV_SIGMA = 32;
	/**
	 * valueChanged accepts VAL_MV_LCL up to this value. Values 0 to 26 equal the ENG_ position of
	 * the same limit.
	 */
	public static final short VAL_MAX_VALUE = 32;

	public static final short C_EWMA_MEAN_CENTER_EST_MEAN = 1;
	public static final short C_EWMA_MEAN_CENTER_EST_TARGET = 2;
	public static final short C_EWMA_MEAN_CENTER_EST_EWMA = 3;

	public static final short C_MA_CENTER_EST_MEAN = 1;
	public static final short C_MA_CENTER_EST_TARGET = 2;
	public static final short C_MA_CENTER_EST_MOVING_MEAN = 3;

	public static final short C_EWMA_S_CENTER_EST_MEAN = 1;
	public static final short C_EWMA_S_CENTER_EST_EWMA = 2;

	public static final short C_EWMA_R_CENTER_EST_MEAN = 1;
	public static final short C_EWMA_R_CENTER_EST_EWMA = 2;

	public static final short C_FXS_MODEL_ONE_COMPONENT = 0;
	public static final short C_FXS_MODEL_TWO_COMPONENTS = 1;

	/**
	 * Enum storing the enable position, the engineering position and the name
	 * key of each control limit. Needed to classify Shewhart and Moving Charts
	 * and their individual limits.
	 * 
	 **/
	public static enum LimitConstant {
		MEAN_UCL(LIMIT_MV_UCL, ENG_MV_UCL, StatisticCLKey.MEAN_UPPER),
		MEAN_CENTER(LIMIT_MV_CENTER, ENG_MV_CENTER, StatisticCLKey.MEAN_CENTER),
		MEAN_LCL(LIMIT_MV_LCL, ENG_MV_LCL, StatisticCLKey.MEAN_LOWER),
		SIGMA_UCL(LIMIT_S_UCL, ENG_SIGMA_UCL, StatisticCLKey.SIGMA_UPPER),
		SIGMA_CENTER(LIMIT_S_CENTER, ENG_SIGMA_CENTER, StatisticCLKey.SIGMA_CENTER),
		/**
		 * SIGMA_LCL and RANGE_LCL share the enable position LIMIT_R_S_LCL, so an enable position
		 * alone does not identify one constant.
		 */
		SIGMA_LCL(LIMIT_R_S_LCL, ENG_SIGMA_LCL, StatisticCLKey.SIGMA_LOWER),
		RANGE_UCL(LIMIT_R_UCL, ENG_RANGE_UCL, StatisticCLKey.RANGE_UPPER),
		RANGE_CENTER(LIMIT_R_CENTER, ENG_RANGE_CENTER, StatisticCLKey.RANGE_CENTER),
		RANGE_LCL(LIMIT_R_S_LCL, ENG_RANGE_LCL, StatisticCLKey.RANGE_LOWER),
		RAW_UCL(LIMIT_RAW_UCL, ENG_RAW_UCL, RawCLKey.RAW_UPPER),
		RAW_CENTER(LIMIT_RAW_CENTER, ENG_RAW_CENTER, RawCLKey.RAW_CENTER),
		RAW_LCL(LIMIT_RAW_LCL, ENG_RAW_LCL, RawCLKey.RAW_LOWER),
		EWMA_MEAN_UCL(LIMIT_EWMA_MV_UCL, ENG_EWMA_MV_UCL, MovingCLKey.EWMA_MEAN_UPPER),
		EWMA_MEAN_CENTER(LIMIT_EWMA_MV_CENTER, ENG_EWMA_MV_CENTER, MovingCLKey.EWMA_MEAN_CENTER),
		EWMA_MEAN_LCL(LIMIT_EWMA_MV_LCL, ENG_EWMA_MV_LCL, MovingCLKey.EWMA_MEAN_LOWER),
		EWMA_SIGMA_UCL(LIMIT_EWMA_S_UCL, ENG_EWMA_S_UCL, MovingCLKey.EWMA_SIGMA_UPPER),
		EWMA_SIGMA_CENTER(LIMIT_EWMA_S_CENTER, ENG_EWMA_S_CENTER, MovingCLKey.EWMA_SIGMA_CENTER),
		EWMA_SIGMA_LCL(LIMIT_EWMA_S_LCL, ENG_EWMA_S_LCL, MovingCLKey.EWMA_SIGMA_LOWER),
		EWMA_RANGE_UCL(LIMIT_EWMA_R_UCL, ENG_EWMA_R_UCL, MovingCLKey.EWMA_RANGE_UPPER),
		EWMA_RANGE_CENTER(LIMIT_EWMA_R_CENTER, ENG_EWMA_R_CENTER, MovingCLKey.EWMA_RANGE_CENTER),
		EWMA_RANGE_LCL(LIMIT_EWMA_R_LCL, ENG_EWMA_R_LCL, MovingCLKey.EWMA_RANGE_LOWER),
		MA_UCL(LIMIT_MA_MV_UCL, ENG_MA_MV_UCL, MovingCLKey.MA_UPPER),
		MA_CENTER(LIMIT_MA_MV_CENTER, ENG_MA_MV_CENTER, MovingCLKey.MA_CENTER),
		MA_LCL(LIMIT_MA_MV_LCL, ENG_MA_MV_LCL, MovingCLKey.MA_LOWER),
		MS_UCL(LIMIT_MS_MV_UCL, ENG_MS_MV_UCL, MovingCLKey.MS_UPPER),
		MS_CENTER(LIMIT_MS_MV_CENTER, ENG_MS_MV_CENTER, MovingCLKey.MS_CENTER),
		MS_LCL(LIMIT_MS_MV_LCL, ENG_MS_MV_LCL, MovingCLKey.MS_LOWER);

		//---------------------------------------------------------------------------

		private short enablePos;
		private short engPos;
		private ISpcK nameKey;

		/**
		 * Creates control limit constant for the given parameters.
		 * 
		 **/
		private LimitConstant(short newEnablePos, short newEngPos, ISpcK key) {
			enablePos = newEnablePos;
			engPos = newEngPos;
			nameKey = key;
		}

		//-------------------------------------------------------------------------
		public short getEnablePos() {
			return enablePos;
		}
		//-------------------------------------------------------------------------
		public short getEngPos() {
			return engPos;
		}
		//-------------------------------------------------------------------------
		public ISpcK getNameKey() {
			return nameKey;
		}
		//-------------------------------------------------------------------------
		public String getName(SpcChartSetup spcChartSetup) {
			return nameKey.getName(null, spcChartSetup);
		}
	}

	//-------------------------------------------------------------------------

	/**
	 * A class for information needed for enabling the control limits. That is,
	 * it holds all properties to check which control limits are needed for
	 * matching chart.
	 * 
	 **/
	public static final class ControlLimitEnable implements Cloneable, Serializable 
	{

		private static final long serialVersionUID = -4996616568759433049L;

		/**
		 * This is shared by all callers and filled once in the static block. getAllCLEs hands out
		 * clones, so the shared entries are not changed through them.
		 */
		private static final Vector<ControlLimitEnable> allCLEs = new Vector(LIMIT_SIZE);

		private String name;
		private short pos;
		private boolean enable;
		private short engPos;
		private boolean eng;

		static 
		{
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.mean_lcl", "Mean LCL"), LIMIT_MV_LCL, false, ENG_MV_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.mean_center", "Mean Center"), LIMIT_MV_CENTER, false, ENG_MV_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.mean_ucl", "Mean UCL"), LIMIT_MV_UCL, false, ENG_MV_UCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.raw_lcl", "Raw LCL"), LIMIT_RAW_LCL, false, ENG_RAW_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.raw_center", "Raw Center"), LIMIT_RAW_CENTER, false, ENG_RAW_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.raw_ucl", "Raw UCL"), LIMIT_RAW_UCL, false, ENG_RAW_UCL, false));
			// This entry and Sigma LCL below share LIMIT_R_S_LCL and differ only in engPos.
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.range_sigma_lcl", "Range&Sigma LCL"), LIMIT_R_S_LCL, false, ENG_RANGE_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.range_center", "Range Center"), LIMIT_R_CENTER, false, ENG_RANGE_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.range_ucl", "Range UCL"), LIMIT_R_UCL, false, ENG_RANGE_UCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.sigma_lcl", "Sigma LCL"), LIMIT_R_S_LCL, false, ENG_SIGMA_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.sigma_center", "Sigma Center"), LIMIT_S_CENTER, false, ENG_SIGMA_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.sigma_ucl", "Sigma UCL"), LIMIT_S_UCL, false, ENG_SIGMA_UCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_mean_lcl", "EWMA Mean LCL"), LIMIT_EWMA_MV_LCL, false, ENG_EWMA_MV_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_mean_center", "EWMA Mean Center"), LIMIT_EWMA_MV_CENTER, false, ENG_EWMA_MV_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_mean_ucl", "EWMA Mean UCL"), LIMIT_EWMA_MV_UCL, false, ENG_EWMA_MV_UCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_s_lcl", "EWMA S LCL"), LIMIT_EWMA_S_LCL, false, ENG_EWMA_S_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_s_center", "EWMA S Center"), LIMIT_EWMA_S_CENTER, false, ENG_EWMA_S_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_s_ucl", "EWMA S UCL"), LIMIT_EWMA_S_UCL, false, ENG_EWMA_S_UCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_r_lcl", "EWMA R LCL"), LIMIT_EWMA_R_LCL, false, ENG_EWMA_R_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_r_center", "EWMA R Center"), LIMIT_EWMA_R_CENTER, false, ENG_EWMA_R_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_r_ucl", "EWMA R UCL"), LIMIT_EWMA_R_UCL, false, ENG_EWMA_R_UCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ma_mean_lcl", "MA Mean LCL"), LIMIT_MA_MV_LCL, false, ENG_MA_MV_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ma_mean_center", "MA Mean Center"), LIMIT_MA_MV_CENTER, false, ENG_MA_MV_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ma_mean_ucl", "MA Mean UCL"), LIMIT_MA_MV_UCL, false, ENG_MA_MV_UCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ms_mv_lcl", "MS MV LCL"), LIMIT_MS_MV_LCL, false, ENG_MS_MV_LCL, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ms_mv_center", "MS MV Center"), LIMIT_MS_MV_CENTER, false, ENG_MS_MV_CENTER, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ms_mv_ucl", "MS MV UCL"), LIMIT_MS_MV_UCL, false, ENG_MS_MV_UCL, false));
			// The master flag and the independent-limits flag have no engineering position and use
			// -1.
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.limits_master_flag", "Limits master flag"), LIMIT_ALL, false, (short) -1, false));
			allCLEs.addElement(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.indep_limits_flag", "Independent limits flag"), LIMIT_FIXED_LIMITS, false, (short) -1, false));
		}

		/**
		 * Creates a control limit enable object for the given params.
		 * 
		 * 
		 **/
		public ControlLimitEnable(String newName, short newPos, boolean newEnable, short newEngPos, boolean newEng) 
		{
			this.name = newName;
			this.pos = newPos;
			this.enable = newEnable;
			this.engPos = newEngPos;
			this.eng = newEng;
		}

		/**
		 * Gets the value of <tt><b>pos</b></tt>.
		 *
		 * @return the pos
		 */
		public short getPos() {
			return this.pos;
		}

		/**
		 * Gets the value of <tt><b>name</b></tt>.
		 *
		 * @return the name
		 */
		public String getDescriptor() {
			return this.name;
		}

		/**
		 * Sets the value of <tt><b>name</b></tt>.
		 *
		 * @param newName
		 *            the name to set
		 */
		private void setDescriptor(String newName) {
			this.name = newName;
		}
		
		/**
		 * Returns whether this control limit is enabled.
		 */
		public boolean isEnabled() {
			return this.enable;
		}
					
		/**
		 * Sets whether this control limit is enabled.
		 */
		public void setEnabled(boolean newEnable) {
			this.enable = newEnable;
		}
		//-------------------------------------------------------------------------
		public short getEngPos() {
			return engPos;
		}
		//-------------------------------------------------------------------------
		public boolean isEngineering() {
			return eng;
		}
		//-------------------------------------------------------------------------
		public void setEngineering(boolean newEng) {
			eng = newEng;
		}

		/**
		 * Searches {@link #allCLEs} for the object with the given enable flag
		 * position and engineering position.
		 * 
		 * @return the index of the control limit enable object or -1 if no object
		 *         with the given position can be found
		 * @see #allCLEs
		 */
		private static int getCLEnableIndex(int enableFlagPos, short fixedFlagPos) 
		{
			for (int i = 0; i < allCLEs.size(); i++) 
			{
				ControlLimitEnable cle = 
										(ControlLimitEnable) allCLEs.get(i);
				
				// Both positions are compared, because LIMIT_R_S_LCL alone matches two entries.
				if (cle.getPos() == enableFlagPos && cle.getEngPos() == fixedFlagPos) 
				{
					return i;
				}
			}
			return -1;
		}

		/**
		 * Returns a copy of all control limit enable objects.
		 * 
		 * @param onlyEnabled if true the separate Sigma LCL entry is left out,
		 *        otherwise the shared LCL entry is named "Range LCL"
		 * @param onlyFixed if true the master flag and the independent limits
		 *        flag are left out
		 * @return a new (not whole) copy of <b>allCLEs</b>
		 * with individual descriptors if needed
		 */
		public static CamVector<ControlLimitEnable> getAllCLEs(boolean onlyEnabled,
				boolean onlyFixed) {
			// Index i of the copy matches index i of allCLEs until the first removal.
			CamVector<ControlLimitEnable> copyAllCLEs = new CamVector(allCLEs.size());
			for (int i = 0; i < allCLEs.size(); i++) {
				copyAllCLEs.add((ControlLimitEnable) ((ControlLimitEnable) allCLEs
						.get(i)).clone());
			}
			int idx;
			// remove the last entries first, so the indices of the earlier ones stay valid
			if (onlyFixed) {
				idx = getCLEnableIndex(LIMIT_FIXED_LIMITS, (short) -1);
				if (idx > -1) {
					copyAllCLEs.remove(idx);
				}
				idx = getCLEnableIndex(LIMIT_ALL, (short) -1);
				if (idx > -1) {
					copyAllCLEs.remove(idx);
				}
			}
			// Sigma LCL comes before both removed flag entries in allCLEs, so its index is still
			// valid in the shortened copy.
			if (onlyEnabled) {
				idx = getCLEnableIndex(LIMIT_R_S_LCL, (short) ENG_SIGMA_LCL);
				if (idx > -1) {
					copyAllCLEs.remove(idx);
				}
			} else {
				// When both LCL entries stay, the one with ENG_RANGE_LCL is renamed to Range LCL
				// in the copy only.
				idx = getCLEnableIndex(LIMIT_R_S_LCL, (short) ENG_RANGE_LCL);
				if (idx > -1) {
					((ControlLimitEnable) copyAllCLEs.get(idx))
							.setDescriptor(Localizer.localize(ControlLimitEnable.class, "label.range_lcl", "Range LCL"));
				}
			}

			return copyAllCLEs;
		}

		/**
		 * Determines whether this control limit enables object is equal to the
		 * given input object.
		 * 
		 * @return whether the both equals depending on the {@link #pos}
		 *         and the {@link #engPos} values
		 *
		 */
		public boolean equals(Object obj) {
			// Only pos and engPos count; name and both flags are ignored. A renamed or toggled
			// copy therefore still equals its source.
			if (obj == null || (obj instanceof ControlLimitEnable) == false) {
				return false;
			}
			ControlLimitEnable cleObj = (ControlLimitEnable) obj;
			return cleObj.pos == this.pos && cleObj.engPos == this.engPos;
		}

		/**
		 * Returns a hashcode for this <tt><b>ControlLimitEnable</b></tt>.
		 * Implemented since {@link #equals(Object)}
		 * is over-ridden, also fulfils the contract imposed by
		 * {@link java.lang.Object#hashCode()}. 
		 *
		 * 
		 * @return a hash code value for this object.
		 */
		public int hashCode() {
			// This matches equals. Example: pos 2 and engPos 9 give 2 * 65536 + 9 = 131081, and
			// engPos -1 gives pos * 65536 - 1.
			return (this.pos << 16) + this.engPos;
		}

		/**
		 * Creates and returns a copy of this object.
		 *
		 * 
		 * @return a shallow copy of the object. <code>null</code> if the
		 *         object's class is not cloneable.
		 */
		public Object clone() {
			Object newCLE = null;
			try {
				// The class implements Cloneable, so Object.clone does not throw here. The shallow
				// copy is enough, because all fields are primitives or a String.
				newCLE = super.clone();
			} catch (CloneNotSupportedException e2) {
				log4j.debug("Unable to clone", e2);
			}
			return newCLE;
		}
	}
	
	/**
	 * minimal sample size allowed for the limit table.
	 * 
	 */
	private int minSampleSize = 1;

	/**
	 * normal sample size for the limittable. Its position is kept as the only
	 * one if useFxs is switched off.
	 * 
	 */
	private int normalSampleSize = 1;

	/**
	 * see {@link #minSampleSize} . must not be smaller than {@link #minSampleSize} .
	 * 
	 */
	private int maxSampleSize = 1;

	/**
	 * whether Fixed Control Limits (FXS) are used.
	 * 
	 */
	private boolean useFxs = false;

	/// moving limits factors /////////////////////////////

	private double ewmaMvFactor, ewmaMvAlpha;

	private int maMvWindow;

	private double maMvAlpha;
	/**
	 * A value of exactly 0 means a moving median is configured. MA limits are then neither
	 * recalculated nor used to derive mvSigmaTot.
	 */
	private double maTrimPct;

	private double ewmaSK;
	private double ewmaSFactor;

	private double ewmaRK;
	private double ewmaRFactor;

	private int msMvWindow;
	private double msMvAlpha;

	/// control limit data ////////////////////////////////

	/**
	 * The Sigma within Samples for {@link #useFxs} is set to true.
	 * 
	 */
	private double mvSigmaE;

	/**
	 * The Sigma between Samples for {@link #useFxs} is set to true.
	 * 
	 */
	private double mvSigmaL;

	/**
	 * Total Sigma for {@link #useFxs} set to false.
	 * 
	 */
	private double mvSigmaTot;

	/**
	 * The total Sigma for 'Median of the moving standard deviations'
	 * 
	 */
	private double msMvSigma;

	/**
	 * These are derived from the EWMA S and EWMA R limits unless those carry engineering flags. A
	 * NaN or infinite result is stored as 0.
	 */
	private double sigmaOfS;
	private double sigmaOfR;
	
	private double mvLclOffset;
	private double mvUclOffset;
	private double ewmaLclOffset;
	private double ewmaUclOffset;
	private double maMvLclOffset;
	private double maMvUclOffset;

	/**
	 * an array holding boolean values on a per control limit base, indexed by
	 * the LIMIT_ positions: true = may be displayed and edited by users false =
	 * must not be displayed or edited by users
	 * 
	 */
	private boolean[] limitEnable = new boolean[LIMIT_SIZE];

	/**
	 * an array holding boolean values on a per control limit base, indexed by
	 * the ENG_ positions: true = no limit based on statistics may be
	 * calculated, it needs to be validated manually.
	 * 
	 */
	private boolean[] engLimit = new boolean[ENG_SIZE];

	/// control limits ////////////////////////////

	private Limit[] mvLimit = { new Limit() };
	/**
	 * As with mvLimit, there is one entry per sample size from minSampleSize on while FXS has
	 * several, otherwise a single entry. getFxsLimits and getCheckedIndex expect all three arrays
	 * to have the same length.
	 */
	private Limit[] sigmaLimit = { new Limit() };
	private Limit[] rangeLimit = { new Limit() };

	/////////////////////////////////////////////

	private Limit rawLimit = new Limit();
	private Limit ewmaMvLimit = new Limit();
	private Limit maMvLimit = new Limit();
	private Limit ewmaSLimit = new Limit();
	private Limit ewmaRLimit = new Limit();
	private Limit msMvLimit = new Limit();

	/**
	 * Gets the value of <tt><b>minSampleSize</b></tt>.
	 *
	 * @return minSampleSize
	 */
	public int getMinSampleSize() {
		return this.minSampleSize;
	}

	/**
	 * Sets the value of <tt><b>minSampleSize</b></tt>.
	 *
	 * @param newMinSampleSize <tt><b>the minSampleSize to set</b></tt>
	 */
	public void setMinSampleSize(int newMinSampleSize) {
		this.minSampleSize = newMinSampleSize;
	}

	/**
	 * Gets the value of <tt><b>maxSampleSize</b></tt>.
	 *
	 * @return maxSampleSize
	 */
	public int getMaxSampleSize() {
		return this.maxSampleSize;
	}

	/**
	 * Sets the value of <tt><b>maxSampleSize</b></tt>.
	 *
	 * @param newMaxSampleSize <tt><b>the maxSampleSize to set</b></tt>
	 */
	public void setMaxSampleSize(int newMaxSampleSize) {
		this.maxSampleSize = newMaxSampleSize;
	}

	/**
	 * Gets the value of <tt><b>normalSampleSize</b></tt>.
	 * 
	 * @return normalSampleSize
	 */
	public int getNormalSampleSize() {
		return normalSampleSize;
	}

	/**
	 * Sets the value of <tt><b>normalSampleSize</b></tt>.
	 * 
	 * @param newNormalSampleSize
	 *            <tt><b>the normalSampleSize to set</b></tt>
	 */
	public void setNormalSampleSize(int newNormalSampleSize) {
		this.normalSampleSize = newNormalSampleSize;
	}
	
	/**	
	 * Get Center. Returns the center of the first mean limit.
	 * 
	 * @return
	 */
	public double getMvCenter() {
		// Entry 0 stands for all, because setMvLimit and VAL_MV_CENTER give every entry the same
		// center.
		return mvLimit[0].getNominal().doubleValue();
	}

	/**
	 * Gets the value of <tt><b>mvLimit</b></tt>.
	 * 
	 * @param sampleSize
	 *            defines the position for the {@link #mvLimit} array
	 * @return the {@link Limit} at position
	 */
	public Limit getMvLimit(int sampleSize) {
		return mvLimit[getCheckedIndex(sampleSize)];
	}

	/**
	 * Set the values for the {@link #mvLimit} array, one limit per entry of
	 * <b>lows</b>, all sharing the same center.
	 * 
	 * @param lows
	 *            lower limits
	 * @param center
	 *            center
	 * @param highs
	 *            upper limits
	 */
	public void setMvLimit(double[] lows, double center, double[] highs) {
		// There is one limit per entry of lows, and highs needs at least as many entries. The
		// length becomes getLimitTableSize, with entry i belonging to sample size minSampleSize +
		// i.
		mvLimit = new Limit[lows.length];
		// All entries share this one Double center.
		Double dcenter = new Double(center);
		for (int i = 0; i < lows.length; i++) {
			Double dlow = new Double(lows[i]);
			Double dhigh = new Double(highs[i]);
			mvLimit[i] = new Limit(dlow, dcenter, dhigh);
		}
	}

	/**
	 * Gets the value of <tt><b>rawLimit</b></tt>.<br>
	 *
	 * 
	 * @return {@link #rawLimit}
	 */
	public Limit getRawLimit() {
		return this.rawLimit;
	}

	/**
	 * Sets the value of <tt><b>rawLimit</b></tt>.
	 *
	 * 
	 */
	public void setRawLimit(double lowLimit, double targetLimit, double highLimit) {
		this.rawLimit =
			new Limit(new Double(lowLimit),
				new Double(targetLimit),
				new Double(highLimit));
	}

	/**
	 * Gets the <b>sigmaLimit</b> at the defined sampleSize index.
	 * 
	 * @return sigmaLimit
	 *
	 * @param sampleSize to define the index.
	 */
	public Limit getSigmaLimit(int sampleSize) {
		return sigmaLimit[getCheckedIndex(sampleSize)];
	}

	/**
	 * Sets the <b>sigmaLimit</b> array, one limit per entry of <b>lows</b>.
	 * 
	 */
	public void setSigmaLimit(double[] lows, double[] centers, double[] highs) {
		// centers and highs need at least lows.length entries. getFxsLimits reads this array at
		// every mvLimit index.
		sigmaLimit = new Limit[lows.length];
		for (int i = 0; i < lows.length; i++) {
			Double dCenter = new Double(centers[i]);
			Double dlow = new Double(lows[i]);
			Double dhigh = new Double(highs[i]);
			sigmaLimit[i] = new Limit(dlow, dCenter, dhigh);
		}
	}

	/**
	 * Gets the <b>rangeLimit</b> at the defined sample size index.
	 * 
	 * @return rangeLimit
	 *
	 * @param sampleSize to define the index.
	 */
	public Limit getRangeLimit(int sampleSize) {
		return rangeLimit[getCheckedIndex(sampleSize)];
	}

	/**
	 * Sets the <b>rangeLimit</b> array, one limit per entry of <b>lows</b>.
	 * 
	 */
	public void setRangeLimit(double[] lows, double[] centers, double[] highs) {
		rangeLimit = new Limit[lows.length];
		for (int i = 0; i < lows.length; i++) {
			Double dCenter = new Double(centers[i]);
			Double dlow = new Double(lows[i]);
			Double dhigh = new Double(highs[i]);
			rangeLimit[i] = new Limit(dlow, dCenter, dhigh);
		}
	}

	/**
	 * Gets the value of <tt><b>ewmaMvLimit</b></tt>.<br>
	 * 
	 * @return ewmaMvLimit
	 */
	public Limit getEwmaMvLimit() {
		return ewmaMvLimit;
	}

	/**
	 * Sets the value of <tt><b>ewmaMvLimit</b></tt>.<br>
	 * 
	 * see {@link #ewmaMvLimit}.
	 * 
	 * @param Low,
	 *            center, High
	 *            <tt><b>the ewmaMvLimit to set</b></tt>
	 */
	public void setEwmaMvLimit(double Low, double center, double High) {
		ewmaMvLimit =
			new Limit(new Double(Low), new Double(center), new Double(High));
	}

	/**
	 * Gets the value of <tt><b>maMvLimit</b></tt>.<br>
	 * 
	 * @return maMvLimit
	 */
	public Limit getMaMvLimit() {
		return maMvLimit;
	}

	/**
	 * Sets the value of <tt><b>maMvLimit</b></tt>.
	 *
	 * see {@link #maMvLimit}.
	 */
	public void setMaMvLimit(double Low, double center, double High) {
		maMvLimit =
			new Limit(new Double(Low), new Double(center), new Double(High));
	}

	/**
	 * Gets the value of <tt><b>ewmaSLimit</b></tt>.
	 *
	 * @return ewmaSLimit
	 */
	public Limit getEwmaSLimit() {
		return ewmaSLimit;
	}

	/**
	 * Sets the value of <tt><b>ewmaSLimit</b></tt>.
	 *
	 * see {@link #ewmaSLimit}.
	 */
	public void setEwmaSLimit(double LowLimit, double centerLimit,
		double HighLimit) {
		this.ewmaSLimit =
			new Limit(new Double(LowLimit),
				new Double(centerLimit),
				new Double(HighLimit));
	}

	/**
	 * Gets the value of <tt><b>ewmaRLimit</b></tt>.
	 *
	 * @return ewmaRLimit
	 */
	public Limit getEwmaRLimit() {
		return ewmaRLimit;
	}

	/**
	 * Sets the value of <tt><b>ewmaRLimit</b></tt>.
	 *
	 * see {@link #ewmaRLimit}.
	 */
	public void setEwmaRLimit(double LowLimit, double centerLimit,
		double HighLimit) {
		this.ewmaRLimit =
			new Limit(new Double(LowLimit),
				new Double(centerLimit),
				new Double(HighLimit));
	}

	/**
	 * Gets the value of <tt><b>msMvLimit</b></tt>.
	 * 
	 * @return msMvLimit
	 */
	public Limit getMsMvLimit() {
		return msMvLimit;
	}

	/**
	 * Sets the value of <tt><b>msMvLimit</b></tt>.<br>
	 * see {@link #msMvLimit} 
	 */
	public void setMsMvLimit(double LowLimit, double centerLimit,
		double HighLimit) {
		this.msMvLimit =
			new Limit(new Double(LowLimit),
				new Double(centerLimit),
				new Double(HighLimit));
	}

	/**
	 * Copies the given values into <tt><b>limitEnable</b></tt>.
	 * 
	 * Only needed for data migration. should not be used in normal usage.
	 * 
	 */
	public void setLimitEnable(boolean[] newLimitEnable) {
		// Only newLimitEnable.length entries are copied. A shorter array leaves the rest
		// unchanged, and an array longer than LIMIT_SIZE makes System.arraycopy throw.
		System.arraycopy(newLimitEnable, 0, limitEnable, 0, newLimitEnable.length);
	}

	/**
	 * Sets the value of <tt><b>limitEnable</b></tt> from a string of 'Y' and
	 * 'N' characters.
	 *
	 * Only needed for data migration. should not be used in normal usage.
	 */
	public void setLimitEnable(String strLimitEnable) {
		if (strLimitEnable == null || strLimitEnable.length() == 0) {
			Arrays.fill(limitEnable, false);
		} else {
			// Exactly LIMIT_SIZE characters are read. A shorter non-empty string throws
			// StringIndexOutOfBoundsException, extra characters are ignored, and any character
			// other than 'Y' counts as false.
			for (int i = 0; i < limitEnable.length; i++) {
				limitEnable[i] = strLimitEnable.charAt(i) == 'Y';
			}
		}
	}

	/**
	 * Gets the value of <tt><b>limitEnable</b></tt>
	 *
	 * @return the value of limitEnable
	 */
	public boolean[] getLimitEnable() {
		// This returns the internal array, so writes to it bypass the index checks of
		// setLimitEnableAt.
		return this.limitEnable;
	}

	/**
	 * Gets the value of <tt><b>limitEnable</b></tt> as a string of 'Y' and
	 * 'N' characters.
	 *
	 * @return the value of limitEnable
	 */
	public String getLimitEnableString() {
		char[] tmp = new char[limitEnable.length];
		for (int i = 0; i < limitEnable.length; i++) {
			tmp[i] = (limitEnable[i]) ? 'Y' : 'N';
		}
		return new String(tmp);
	}

	/**
	 * Sets the value of <tt><b>limitEnable</b></tt>
	 * at defined index.
	 * 
	 * @param newLimitEnable to set.
	 * @param index value (0..27).
	 */
	public void setLimitEnableAt(short index, boolean newLimitEnable) {
		if (index < 0 || index >= LIMIT_SIZE) {
			throw new IllegalArgumentException("index=" + index + " not allowed");
		} else {
			this.limitEnable[index] = newLimitEnable;
		}
	}

	/**
	 * Gets the value of <tt><b>limitEnable</b></tt>
	 * at defined index.
	 * 
	 * @param index value (0..27).
	 *
	 * @return the value of limitEnable at index
	 */
	public boolean isLimitEnableAt(short index) {
		if (index < 0 || index >= LIMIT_SIZE) {
			throw new IllegalArgumentException("index=" + index + " not allowed ");
		}
		return this.limitEnable[index];
	}

	/**
	 * Gets the value of <tt><b>engLimit</b></tt>
	 *
	 * @return the engLimit
	 */
	public boolean[] getEngLimit() {
		// This returns the internal array, so writes to it skip the recalculation done by
		// engLimitChanged.
		return this.engLimit;
	}

	/**
	 * Gets the value of <tt><b>engLimit</b></tt> as a string of 'Y' and 'N'
	 * characters.
	 *
	 * @return the engLimit
	 */
	public String getEngLimitString() {
		char[] tmp = new char[engLimit.length];
		for (int i = 0; i < engLimit.length; i++) {
			tmp[i] = (engLimit[i]) ? 'Y' : 'N';
		}
		return new String(tmp);
	}

	/**
	 * Gets the value of <tt><b>engLimit</b></tt>
	 * at defined index.
	 * 
	 * @param index value (0..26).
	 *
	 * @return the engLimit at index
	 */
	public boolean isEngLimitAt(short index) {
		if (index < 0 || index >= ENG_SIZE) {
			throw new IllegalArgumentException("index = " + index + " not allowed ");
		}
		return engLimit[index];
	}

	/**
	 * Set the value of <tt><b>engLimit</b></tt>
	 * at defined index.
	 * 
	 * @param newEngLimit to set.
	 * @param index value (0..26).
	 */
	public void setEngLimitAt(short index, boolean newEngLimit) {
		// This goes through engLimitChanged, so clearing a flag also derives the dependent sigma.
		try {
			engLimitChanged(index, newEngLimit);
		} catch (NrException ex) {
			// Only the message of the NrException is kept in the unchecked exception.
			throw new IllegalStateException(ex.getMessage());
		}
	}

	/**
	 * Sets the value of <tt><b>engLimit</b></tt>
	 *
	 * 
	 * Only needed for data migration. should not be used in normal usage.
	 * 
	 *
	 * @throws IllegalArgumentException if newEngLimit's length is not equals to {@link #ENG_SIZE}
	 */
	public void setEngLimit(boolean[] newEngLimit) {
		if (newEngLimit.length != ENG_SIZE) {
			throw new IllegalArgumentException("engLimit must be of " + ENG_SIZE
					+ " length");
		}
		// The caller's array itself is stored, so later changes by the caller show through. No
		// recalculation is done.
		this.engLimit = newEngLimit;
	}

	/**
	 * Sets the value of <tt><b>engLimit</b></tt> from a string of 'Y' and 'N'
	 * characters.
	 *
	 * <br>
	 * Only needed for data migration. should not be used in normal usage.
	 * 
	 */
	public void setEngLimit(String strEngLimit) {
		if (strEngLimit == null || strEngLimit.length() == 0) {
			Arrays.fill(engLimit, false);
		} else {
			// This uses the same reading rule as setLimitEnable(String), over ENG_SIZE characters.
			for (int i = 0; i < engLimit.length; i++) {
				engLimit[i] = strEngLimit.charAt(i) == 'Y';
			}
		}
	}

	/**
	 * Returns index position of sample Size for array input parameter.
	 * <p>
	 * In case of <b>sampleSize</b> is below {@link #minSampleSize} or above 
	 * {@link #maxSampleSize}, index will assume edge value.
	 * 
	 * @param sampleSize to check.
	 * 	 
	 * @return index of sampleSize
	 */
	private int getCheckedIndex(int sampleSize) {
		// Clamping to min comes first, then to max. If minSampleSize exceeds maxSampleSize, the
		// result follows maxSampleSize and can give a negative index, which the check below turns
		// into 0.
		if (sampleSize < minSampleSize) {
			sampleSize = minSampleSize;
		}
		if (sampleSize > maxSampleSize) {
			sampleSize = maxSampleSize;
		}
		// Index 0 holds the limit for minSampleSize. Example: with min 2 and max 5, sampleSize 7
		// is clamped to 5 and gives index 3, and sampleSize 1 gives 0.
		int newIdx = sampleSize - minSampleSize;

		// The second clamp uses rangeLimit's length for all three arrays, so mvLimit and
		// sigmaLimit must be at least as long. With the single entry kept when FXS is off, every
		// sample size maps to 0.
		if (newIdx < 0) {
			newIdx = 0;
		} else if (newIdx > rangeLimit.length - 1) {
			newIdx = rangeLimit.length - 1;
		}
		return newIdx;
	}

	/**
	 * Gets the value of <tt><b>mvSigmaE</b></tt>.<br>
	 * The mvSigmaE object contains the SigmaE for FXS calculation.
	 *
	 * 
	 * @return the {@link #mvSigmaE} for FXS
	 */
	public double getMvSigmaE() {
		return this.mvSigmaE;
	}

	/**
	 * Sets the value of <tt><b>mvSigmaE</b></tt>.
	 * The mvSigmaE object contains the SigmaE for FXS calculation.
	 *
	 * 
	 */
	public void setMvSigmaE(double theMvSigmaE) {
		this.mvSigmaE = theMvSigmaE;
	}

	/**
	 * Gets the value of <tt><b>mvSigmaL</b></tt>.
	 * <p>
	 * The mvSigmaL object contains the SigmaL for FXS calculation.
	 *
	 * 
	 * @return the mvSigmaL for FXS
	 */
	public double getMvSigmaL() {
		return this.mvSigmaL;
	}

	/**
	 * Sets the value of <tt><b>mvSigmaL</b></tt>.
	 * The mvSigmaL object contains the SigmaL for FXS calculation.
	 *
	 * 
	 */
	public void setMvSigmaL(double theMvSigmaL) {
		this.mvSigmaL = theMvSigmaL;
	}

	/**
	 * Gets the value of <tt><b>mvSigmaTot</b></tt>.<br>
	 * The mvSigmaTot object contains the <b>mvSigmaTot</b> conditioned to
	 * {@link #useFxs} false for calculation.
	 *
	 * 
	 * @return the MvSigmaTot for non FXS
	 */
	public double getMvSigmaTot() {
		return this.mvSigmaTot;
	}

	/**
	 * Sets the value of <tt><b>mvSigmaTot</b></tt>, used if {@link #useFxs}
	 * is false.
	 *
	 * 
	 */
	public void setMvSigmaTot(double theMvSigmaTot) {
		this.mvSigmaTot = theMvSigmaTot;
	}

	/**
	 * Get the value of total Sigma for 'Median of the moving standard
	 * deviations'.
	 * 
	 * @return msMvSigma
	 */
	public double getMsMvSigma() {
		return msMvSigma;
	}

	/**
	 * Sets the value of total Sigma for 'Median of the moving standard
	 * deviations'.
	 * 
	 * @param theMsMvSigma value to set
	 */
	public void setMsMvSigma(double theMsMvSigma) {
		this.msMvSigma = theMsMvSigma;
	}

	/**
	 * Gets the value of {@link #ewmaMvFactor}.
	 * 
	 * @return ewmaMvFactor
	 */
	public double getEwmaMvFactor() {
		return this.ewmaMvFactor;
	}

	/**
	 * Gets the value of {@link #ewmaMvAlpha}.
	 * 
	 * @return ewmaMvAlpha
	 */
	public double getEwmaMvAlpha() {
		return ewmaMvAlpha;
	}

	/**
	 * Gets the value of {@link #maMvAlpha}.
	 * 
	 * @return maMvAlpha
	 */
	public double getMaMvAlpha() {
		return maMvAlpha;
	}

	/**
	 * Gets the value of  {@link #maMvWindow}.
	 *
	 * @return maMvWindow
	 */
	public int getMaMvWindow() {
		return maMvWindow;
	}

	/**
	 * Gets the value of  {@link #maTrimPct}.
	 * 
	 * @return maTrimPct
	 */
	public double getMaTrimPct() {
		return this.maTrimPct;
	}

	/**
	 * Gets the value of {@link #ewmaSFactor}.
	 * 
	 * @return ewmaSFactor
	 */
	public double getEwmaSFactor() {
		return this.ewmaSFactor;
	}

	/**
	 * Get the value of {@link #ewmaSK}.
	 * 
	 * @return ewmaSK
	 */
	public double getEwmaSK() {
		return this.ewmaSK;
	}

	/**
	 * Gets the value of {@link #ewmaRFactor}.
	 * 
	 * @return ewmaRFactor
	 */
	public double getEwmaRFactor() {
		return this.ewmaRFactor;
	}

	/**
	 * Gets the value of <tt><b>ewmaRK</b></tt>.
	 * 
	 * @return ewmaRK
	 */
	public double getEwmaRK() {
		return ewmaRK;
	}

	/**
	 * Gets the value of {@link #msMvAlpha}.
	 * 
	 * @return msMvAlpha
	 */
	public double getMsMvAlpha() {
		return this.msMvAlpha;
	}

	/**
	 * Gets the value of {@link #msMvWindow}.
	 *
	 * @return msMvWindow
	 */
	public int getMsMvWindow() {
		return this.msMvWindow;
	}

	/**
	 * Creates and returns a copy of this object, with its own copies of the
	 * limits and flag arrays.
	 *
	 * 
	 * @return a copy of the object. <code>null</code> if the object's
	 *         class is not cloneable.
	 */
	public Object clone() {
		LimitTable inst = null;
		try {
			// LimitTable implements Cloneable, so this does not throw and copies all primitive
			// fields. Arrays and Limit objects are copied below, so edits to the clone do not
			// reach this table.
			inst = (LimitTable) super.clone();
		} catch (CloneNotSupportedException e2) {
			log4j.debug("Unable to clone LimitTable object", e2);
			return null;
		}
		if (rangeLimit != null) {
			inst.rangeLimit = new Limit[rangeLimit.length];
			for (int i = 0; i < rangeLimit.length; i++) {
				inst.rangeLimit[i] =
					(rangeLimit[i] == null) ? null : (Limit) rangeLimit[i].clone();
			}
		} else {
			inst.rangeLimit = null;
		}
		if (sigmaLimit != null) {
			inst.sigmaLimit = new Limit[sigmaLimit.length];
			for (int i = 0; i < sigmaLimit.length; i++) {
				inst.sigmaLimit[i] =
					(sigmaLimit[i] == null) ? null : (Limit) sigmaLimit[i].clone();
			}
		} else {
			inst.sigmaLimit = null;
		}
		if (mvLimit != null) {
			inst.mvLimit = new Limit[mvLimit.length];
			for (int i = 0; i < mvLimit.length; i++) {
				inst.mvLimit[i] =
					(mvLimit[i] == null) ? null : (Limit) mvLimit[i].clone();
			}
		} else {
			inst.mvLimit = null;
		}
		if (rawLimit != null) {
			inst.rawLimit = (Limit) rawLimit.clone();
		}
		if (ewmaMvLimit != null) {
			inst.ewmaMvLimit = (Limit) ewmaMvLimit.clone();
		}
		if (maMvLimit != null) {
			inst.maMvLimit = (Limit) maMvLimit.clone();
		}
		if (ewmaSLimit != null) {
			inst.ewmaSLimit = (Limit) ewmaSLimit.clone();
		}
		if (ewmaRLimit != null) {
			inst.ewmaRLimit = (Limit) ewmaRLimit.clone();
		}
		if (msMvLimit != null) {
			inst.msMvLimit = (Limit) msMvLimit.clone();
		}
		if (limitEnable != null) {
			inst.limitEnable = new boolean[limitEnable.length];
			for (int i = 0; i < limitEnable.length; i++) {
				inst.limitEnable[i] = limitEnable[i];
			}
		} else {
			inst.limitEnable = null;
		}
		if (engLimit != null) {
			inst.engLimit = new boolean[engLimit.length];
			for (int i = 0; i < engLimit.length; i++) {
				inst.engLimit[i] = engLimit[i];
			}
		} else {
			inst.engLimit = null;
		}
		
		return inst;
	}

	/**
	 * Returns all valid SHEWHART Fixed Control Limits.
	 * 
	 *
	 * @return fxsL
	 */
	public double[][] getFxsLimits() {
		// This returns eight rows of Shewhart limits, with one column per sample size from
		// minSampleSize on. The rows are mean LCL and UCL; range LCL, center and UCL; sigma LCL,
		// center and UCL. The mean center is left out because all sample sizes share it.
		double[][] fxsL = new double[8][getLimitTableSize()];
		Limit l;
		// Columns follow mvLimit, so rangeLimit and sigmaLimit need at least as many entries.
		for (int i = 0; i < mvLimit.length; i++) {
			l = mvLimit[i];
			fxsL[0][i] = l.getLow().doubleValue(); // MV_LCL_FIXED
			fxsL[1][i] = l.getHigh().doubleValue(); // MV_UCL_FIXED
			l = rangeLimit[i];
			fxsL[2][i] = l.getLow().doubleValue(); // R_LCL_FIXED
			fxsL[3][i] = l.getNominal().doubleValue(); // R_CENTER_FIXED
			fxsL[4][i] = l.getHigh().doubleValue(); // R_UCL_FIXED
			l = sigmaLimit[i];
			fxsL[5][i] = l.getLow().doubleValue(); // S_LCL_FIXED
			fxsL[6][i] = l.getNominal().doubleValue(); // S_CENTER_FIXED
			fxsL[7][i] = l.getHigh().doubleValue(); // S_UCL_FIXED
		}
		return fxsL;
	}

	/**
	 * Returns the size of the mvLimit array. This corresponds to the range of
	 * possible sample sizes.
	 *
	 * 
	 * @return the size of the limit table.
	 */
	public int getLimitTableSize() {
		return mvLimit.length;
	}

	/**
	 * Returns the {@link #limitEnable} value at position {@link #LIMIT_FIXED_LIMITS}.
	 *
	 * 
	 * @see #limitEnable
	 * @see #LIMIT_FIXED_LIMITS
	 * @return <tt><b>true</b></tt> if independent limits are used,
	 */
	public boolean isIndependentLimits() {
		return limitEnable[LIMIT_FIXED_LIMITS];
	}

	/**
	 * Determines whether this limit table is equal to another one; equality means
	 * all internal limits are equal and the {@link #minSampleSize},
	 * {@link #maxSampleSize} and {@link #normalSampleSize} are equal, too.
	 *
	 * 
	 * @return whether the both equals
	 */
	public boolean equals(Object o) {
		// equalLimits checks the flags, limits, sigmas and offsets; only the sample sizes are
		// added here. The design factors from setChartDesignInfo and maTrimPct are never compared.
		if (!equalLimits(o)) 
		{
			return false;
		}

		//now test additional things needed for editing care
		LimitTable inst = (LimitTable) o;
		if (this.minSampleSize == inst.minSampleSize
				&& this.maxSampleSize == inst.maxSampleSize
				&& this.normalSampleSize == inst.normalSampleSize) 
		{
			return true;
		}

		return false;
	}

	public int hashCode() 
	{
		// The hash comes from Object, not from the fields that equals compares.
		UnsupportedHashCodeException.throwIfEnabled();
		return super.hashCode();
	}

	/**
	 * Returns a string representation of this object in the form:
	 * <code>
	 * classname@hashcode
	 * </code>
	 * Where classname represent the fully qualified name of the class and
	 * hashcode the hexadecimal representation of the identity hashcode of this instance.
	 * 
	 * @return A string representation in the format as indicated by Object.toString
	 *
	 */
	public String toString() 
	{
		return (getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(this)));
	}

	/**
	 * iterates over all members and compares them with the other object and
	 * returns whether they are all equal. Helper function for
	 * {@link #equals(Object)}.
	 *
	 * 
	 * @param o
	 *            the object to compare with
	 * @return whether they are equal
	 */
	public boolean equalLimits(Object o) 
	{
		if (!(o instanceof LimitTable)) 
		{
			return false;
		}
		LimitTable inst = (LimitTable) o;
		if (this.useFxs != inst.useFxs) 
		{
			return false;
		}

		// check boolean arrays
		if (this.limitEnable != null) 
		{
			if (this.limitEnable.length != inst.limitEnable.length) 
			{
				return false;
			}
			for (int i = 0; i < this.limitEnable.length; i++) 
			{
				if (this.limitEnable[i] != inst.limitEnable[i]) 
				{
					return false;
				}
			}
		} 
		else if (inst.limitEnable != null) 
		{
			return false;
		}
		if (this.engLimit != null) 
		{
			if (this.engLimit.length != inst.engLimit.length) 
			{
				return false;
			}
			for (int i = 0; i < this.engLimit.length; i++) 
			{
				if (this.engLimit[i] != inst.engLimit[i]) 
				{
					return false;
				}
			}
		} 
		else if (inst.engLimit != null) 
		{
			return false;
		}

		// check limit arrays
		if (this.mvLimit != null) 
		{
			if (this.mvLimit.length != inst.mvLimit.length) 
			{
				return false;
			}
			for (int i = 0; i < this.mvLimit.length; i++) 
			{
				if (this.mvLimit[i] == null || inst.mvLimit[i] == null) 
				{
					return false;
				} 
				else if (!this.mvLimit[i].equals(inst.mvLimit[i])) 
				{
					return false;
				}
			}
		} 
		else if (inst.mvLimit != null) 
		{
			return false;
		}

		if (this.sigmaLimit != null) 
		{
			if (this.sigmaLimit.length != inst.sigmaLimit.length) 
			{
				return false;
			}
			for (int i = 0; i < this.sigmaLimit.length; i++) 
			{
				if (this.sigmaLimit[i] == null || inst.sigmaLimit[i] == null) 
				{
					return false;
				} 
				else if (!this.sigmaLimit[i].equals(inst.sigmaLimit[i])) 
				{
					return false;
				}
			}
		} 
		else if (inst.sigmaLimit != null) 
		{
			return false;
		}

		if (this.rangeLimit != null) 
		{
			if (this.rangeLimit.length != inst.rangeLimit.length) 
			{
				return false;
			}
			for (int i = 0; i < this.rangeLimit.length; i++) 
			{
				if (this.rangeLimit[i] == null || inst.rangeLimit[i] == null) 
				{
					return false;
				} 
				else if (!this.rangeLimit[i].equals(inst.rangeLimit[i])) 
				{
					return false;
				}
			}
		} 
		else if (inst.rangeLimit != null) 
		{
			return false;
		}

		// check other single limit values
		Limit[][] limArr =
		{
			{ this.rawLimit, inst.rawLimit },
			{ this.ewmaMvLimit, inst.ewmaMvLimit },
			{ this.maMvLimit, inst.maMvLimit },
			{ this.ewmaSLimit, inst.ewmaSLimit },
			{ this.ewmaRLimit, inst.ewmaRLimit },
			{ this.msMvLimit, inst.msMvLimit } 
		};
		for (int i = 0; i < limArr.length; i++) 
		{
			if (limArr[i][0] != null) 
			{
				if (!limArr[i][0].equals(limArr[i][1])) 
				{
					return false;
				}
			} 
			else if (limArr[i][1] != null) 
			{
				if (!limArr[i][1].equals(limArr[i][0])) 
				{
					return false;
				}
			}
		}

		// These are compared with !=, so a NaN sigma or offset makes a table unequal even to its
		// own clone.
		if (this.mvSigmaE != inst.mvSigmaE) 
		{
			return false;
		}
		if (this.mvSigmaL != inst.mvSigmaL) 
		{
			return false;
		}
		if (this.mvSigmaTot != inst.mvSigmaTot) 
		{
			return false;
		}
		if (this.msMvSigma != inst.msMvSigma) 
		{
			return false;
		}
		if (this.sigmaOfS != inst.sigmaOfS) 
		{
			return false;
		}
		if (this.sigmaOfR != inst.sigmaOfR) 
		{
			return false;
		}
		if (this.mvLclOffset != inst.mvLclOffset) 
		{
			return false;
		}
		if (this.mvUclOffset != inst.mvUclOffset) 
		{
			return false;
		}
		if (this.ewmaLclOffset != inst.ewmaLclOffset) 
		{
			return false;
		}
		if (this.ewmaUclOffset != inst.ewmaUclOffset) 
		{
			return false;
		}
		if (this.maMvLclOffset != inst.maMvLclOffset) 
		{
			return false;
		}
		if (this.maMvUclOffset != inst.maMvUclOffset) 
		{
			return false;
		}

		return true;
	}

	/**
	 * Calculate and returns the asymptotic upper limit for the EWMA MV limit.
	 *
	 * 
	 * @return
	 * @throws NrException
	 */
	private double getAsymptoticEwmaUcl() throws NrException 
	{
		double sigma;
		// In FXS mode, sigma combines the within- and between-sample parts for normalSampleSize:
		// sqrt(sigmaE^2 / n + sigmaL^2). Example: sigmaE 4, n 4 and sigmaL 1.5 give sqrt(4 + 2.25)
		// = 2.5. A normalSampleSize of 0 makes it infinite.
		if (isUseFxs()) 
		{
			sigma = Math.sqrt(
					mvSigmaE * mvSigmaE / normalSampleSize + mvSigmaL * mvSigmaL);
		} 
		else 
		{
			sigma = mvSigmaTot;
		}
		// UCL = center + NrLib.z(1 - alpha / 2) * sigma * sqrt(f / (2 - f)), with f =
		// ewmaMvFactor. Example: z 3, sigma 2, f 0.2 and center 10 give 10 + 3 * 2 * 0.333 = 12. f
		// must stay below 2.
		return ewmaMvLimit.getNominal().doubleValue()
				+ NrLib.z(1.0 - ewmaMvAlpha / 2) * sigma
				* Math.sqrt(ewmaMvFactor / (2 - ewmaMvFactor));
	}

	/**
	 * Calculate and returns the asymptotic lower limit for the EWMA MV limit.
	 *
	 * 
	 * @return
	 * @throws NrException
	 */
	private double getAsymptoticEwmaLcl() throws NrException 
	{
		// The LCL mirrors the UCL about the center: center 10 and UCL 12 give 8. It is not clamped
		// at zero.
		return 2 * ewmaMvLimit.getNominal().doubleValue()
				- getAsymptoticEwmaUcl();
	}

	/**
	 * Calculate and returns the asymptotic upper limit of S limit. set only with
	 * {@link #sigmaOfS} first!
	 *
	 * 
	 */
	private double getAsymptoticEwmaSUcl() 
	{
		// UCL = center + ewmaSK * sigmaOfS * sqrt(f / (2 - f)). Example: K 3, sigmaOfS 0.2 and f
		// 0.2 give center + 0.2.
		return ewmaSLimit.getNominal().doubleValue() + ewmaSK * sigmaOfS
				* Math.sqrt(ewmaSFactor / (2 - ewmaSFactor));
	}

	/**
	 * Calculate and returns the asymptotic lower limit of S limit. set only with
	 * {@link #sigmaOfS} first!
	 *
	 * 
	 */
	private double getAsymptoticEwmaSLcl() 
	{
		return 2 * ewmaSLimit.getNominal().doubleValue()
				- getAsymptoticEwmaSUcl();
	}

	/**
	 * Calculate and set sigmaOfS value (Sigma of the EWMA for standard
	 * deviations).
	 *
	 * 
	 */
	private void calculateSigmaOfSFromEwmaSLimit(double ewmaSLim) 
	{

		// This is the inverse of getAsymptoticEwmaSUcl. Because the distance is taken as absolute,
		// either the LCL or the UCL may be passed. Example: limit 1.2 with center 1, K 3 and f 0.2
		// gives 0.2 / 1 = 0.2.
		sigmaOfS = Math.abs(ewmaSLim - ewmaSLimit.getNominal().doubleValue())
				/ (ewmaSK * Math.sqrt(ewmaSFactor / (2 - ewmaSFactor)));
		// An ewmaSK or ewmaSFactor of 0 makes the divisor 0 and the result NaN or infinite.
		// sigmaOfS is then stored as 0, so the recalculated S limits fall onto the center.
		if (Double.isNaN(sigmaOfS) || Double.isInfinite(sigmaOfS)) 
		{
			sigmaOfS = 0;
		}
	}

	/**
	 * Calculate and returns the asymptotic upper limit of the range. set only
	 * with {@link #sigmaOfR} first!
	 *
	 * 
	 */
	private double getAsymptoticEwmaRUcl() 
	{
		return ewmaRLimit.getNominal().doubleValue() + ewmaRK * sigmaOfR
				* Math.sqrt(ewmaRFactor / (2 - ewmaRFactor));
	}

	/**
	 * Calculate and returns the asymptotic lower limit of the range. set only
	 * with {@link #sigmaOfR} first!
	 *
	 * 
	 */
	private double getAsymptoticEwmaRLcl() 
	{
		return 2 * ewmaRLimit.getNominal().doubleValue()
				- getAsymptoticEwmaRUcl();
	}

	/**
	 * Calculate and set {@link #sigmaOfR} from ewma rLimit, lambda & k set
	 * {@link #ewmaRFactor} & {@link #ewmaRK} before.
	 * 
	 */
	private void calculateSigmaOfRFromEwmaRLimit(double ewmaRLim) 
	{
		// This is the same inverse for the range EWMA, including storing a NaN or infinite result
		// as 0.
		sigmaOfR = Math.abs(ewmaRLim - ewmaRLimit.getNominal().doubleValue())
				/ (ewmaRK * Math.sqrt(ewmaRFactor / (2 - ewmaRFactor)));
		if (Double.isNaN(sigmaOfR) || Double.isInfinite(sigmaOfR)) 
		{
			sigmaOfR = 0;
		}
	}

	/**
	 * Calculate and set mvSigmaTot from ewma mv limit, lambda & alpha. Set
	 * {@link #ewmaMvFactor} & {@link #ewmaMvAlpha} before.
	 *
	 * 
	 * @param ewmaLimit
	 * @throws NrException
	 */
	private void calculateSigmaTotFromEwmaLimit(double ewmaLimit)
	throws NrException 
	{
		// This is the inverse of getAsymptoticEwmaUcl, and either limit may be passed. Example:
		// limit 12, center 10, z 3 and f 0.2 give 2 / (3 * 0.333) = 2. A zero divisor is not
		// caught here, so mvSigmaTot then becomes infinite or NaN.
		mvSigmaTot =
			Math.abs(ewmaLimit - ewmaMvLimit.getNominal().doubleValue())
			/ (NrLib.z(1.0 - ewmaMvAlpha / 2)
					* Math.sqrt(ewmaMvFactor / (2 - ewmaMvFactor)));
	}

	/**
	 * Calculate and set mvSigmaTot from ma mv limit, window & alpha. Set
	 * {@link #maMvWindow} & {@link #maMvAlpha} before.
	 *
	 * 
	 * @param newMaLimit
	 * @throws NrException
	 */
	private void calculateSigmaTotFromMaLimit(double newMaLimit)
	throws NrException 
	{
		// This is the inverse of getAsymptoticMaUcl: sigma = |limit - center| * sqrt(window) / z.
		// Example: distance 3, window 4 and z 3 give 3 * 2 / 3 = 2.
		mvSigmaTot =
			Math.abs(newMaLimit - maMvLimit.getNominal().doubleValue())
			* Math.sqrt(maMvWindow) / NrLib.z(1.0 - maMvAlpha / 2);
	}

	/**
	 * Calculate and returns the asymptotic upper limit for the MA MV limit.
	 *
	 * 
	 * @return
	 * @throws NrException
	 */
	private double getAsymptoticMaUcl() throws NrException 
	{
		double sigma;
		if (isUseFxs()) 
		{
			sigma = Math.sqrt(
					mvSigmaE * mvSigmaE / normalSampleSize + mvSigmaL * mvSigmaL);
		} 
		else 
		{
			sigma = mvSigmaTot;
		}
		// UCL = center + NrLib.z(1 - alpha / 2) * sigma / sqrt(maMvWindow). Example: center 10, z
		// 3, sigma 2 and window 4 give 13. A maMvWindow of 0 makes it infinite.
		return maMvLimit.getNominal().doubleValue() + NrLib.z(1.0 - maMvAlpha / 2)
			* sigma / Math.sqrt(maMvWindow);
	}

	/**
	 * Calculate and returns the asymptotic lower limit for the MA MV limit.
	 *
	 * 
	 * @return
	 * @throws NrException
	 */
	private double getAsymptoticMaLcl() throws NrException 
	{
		return 2 * maMvLimit.getNominal().doubleValue() - getAsymptoticMaUcl();
	}

	/**
	 * Calculates and returns the asymptotic upper limit for the MS MV limit.
	 *
	 * 
	 * @throws NrException
	 */
	private double getAsymptoticMsMvUcl() throws NrException 
	{
		// This scales msMvSigma by sqrt(chi2inv(1 - alpha / 2, w - 1) / (w - 1)). msMvWindow must
		// be at least 2, because w - 1 is both the degrees of freedom and the divisor. Example: w
		// = 5 divides by 4.
		return msMvSigma
				* Math.sqrt(NrLib.chi2inv(1.0 - msMvAlpha / 2, msMvWindow - 1)
						/ (msMvWindow - 1));
	}

	/**
	 * Calculates and returns the asymptotic center for the MS MV limit.
	 *
	 * 
	 * @return
	 * @throws NrException
	 */
	private double getAsymptoticMsMvCenter() throws NrException 
	{
		// Both the MS center and the MS UCL are msMvSigma times a factor that depends only on
		// window and alpha. The two calculateMsMvSigmaFrom methods rely on this.
		return msMvSigma * NrLib.c4(msMvWindow);
	}

	/**
	 * Calculate and set msMvSigma from uclLimit
	 *
	 * 
	 * @param msUcl
	 * @throws NrException
	 */
	private void calculateMsMvSigmaFromMsUcl(double msUcl) throws NrException 
	{
		// msMvSigma is set to 1 first so that getAsymptoticMsMvUcl returns only the factor that
		// depends on window and alpha. Dividing the entered UCL by that factor then gives the new
		// sigma. Example: a factor of 1.5 and a UCL of 3 give msMvSigma 2. If NrLib throws,
		// msMvSigma is left at 1.
		msMvSigma = 1.0;
		msMvSigma = msUcl / getAsymptoticMsMvUcl();
	}

	/**
	 * Calculate and set msMvSigma from Center Limit
	 *
	 * 
	 * @param msCenter
	 * @throws NrException
	 */
	private void calculateMsMvSigmaFromMsCenter(double msCenter) throws NrException 
	{
		// This uses the same step as for the UCL. With msMvSigma at 1, getAsymptoticMsMvCenter
		// returns NrLib.c4(msMvWindow) alone, so the entered center divided by it is the new
		// sigma. If NrLib throws, msMvSigma is left at 1.
		msMvSigma = 1.0;
		msMvSigma = msCenter / getAsymptoticMsMvCenter();
	}

	/**
	 * Enables all limits in {@link #limitEnable}, except {@link #LIMIT_FIXED_LIMITS} and
	 * {@link #LIMIT_ALL}.
	 *
	 * 
	 * @param attributive
	 *            decides which limits must be set true
	 */
	public void enableAllButMasterFlag(boolean attributive) {
		// The master flag always ends disabled, and the independent-limits flag keeps its value.
		for (short k = 0; k < LIMIT_SIZE; k++) {
			if (k == LIMIT_FIXED_LIMITS) {
				// never set the independent-limits-flag here
				continue;
			}
			if (k == LIMIT_ALL) {
				// always disable the master flag here
				setLimitEnableAt(k, false);
			} else {
				if (attributive) {
					// Attributive charts get the same fourteen positions disabled as in
					// disableLimitsIfAttributive (sigma, range, raw, EWMA S and EWMA R). Every
					// other position is enabled.
					switch (k) {
						case LIMIT_S_CENTER :
						case LIMIT_R_S_LCL :
						case LIMIT_R_UCL :
						case LIMIT_R_CENTER :

						case LIMIT_RAW_LCL :
						case LIMIT_RAW_CENTER :
						case LIMIT_RAW_UCL :

						case LIMIT_S_UCL :
						case LIMIT_EWMA_S_LCL :
						case LIMIT_EWMA_S_CENTER :
						case LIMIT_EWMA_S_UCL :
						case LIMIT_EWMA_R_LCL :
						case LIMIT_EWMA_R_CENTER :
						case LIMIT_EWMA_R_UCL :
							setLimitEnableAt(k, false);
							break;
						default :
							setLimitEnableAt(k, true);
							break;
					}
				} else {
					setLimitEnableAt(k, true);
					
				}
			}
		}
	}

	/**
	 * Sets the chart construction values
	 *
	 * 
	 */
	public void setChartDesignInfo(DataSpaceStatSetup spaceStatSetup) 
	{

		// This only copies the values. No limit is recalculated and the limit arrays are not
		// resized, so the moving limits change only on the next calculateAsymptoticLimits or
		// valueChanged.
		ewmaMvFactor = spaceStatSetup.getEwmaMFactor();
		ewmaMvAlpha = spaceStatSetup.getEwmaMMvAlpha();

		maMvWindow = spaceStatSetup.getMaWindow();
		maMvAlpha = spaceStatSetup.getMaMvAlpha();

		msMvWindow = spaceStatSetup.getMsMvWindow();
		maTrimPct = spaceStatSetup.getMaTrimPct();
		msMvAlpha = spaceStatSetup.getMsMvAlpha();

		ewmaSK = spaceStatSetup.getEwmaSLimitFactor();
		ewmaSFactor = spaceStatSetup.getEwmaSFactor();

		ewmaRK = spaceStatSetup.getEwmaRLimitFactor();
		ewmaRFactor = spaceStatSetup.getEwmaRFactor();

		normalSampleSize = spaceStatSetup.getNormSampleSize();
		minSampleSize = spaceStatSetup.getMinSampleSize();
		maxSampleSize = spaceStatSetup.getMaxSampleSize();
	}

	/**
	 * Returns the SigmaOfS.
	 * 
	 *
	 * @return the sigmaOfS
	 */
	public double getSigmaOfS() {
		return sigmaOfS;
	}

	/**
	 * Sets theSigmaOfS.
	 *
	 * 
	 * @param theSigmaOfS
	 *            the sigmaOfS to set
	 */
	public void setSigmaOfS(double theSigmaOfS) {
		this.sigmaOfS = theSigmaOfS;
	}

	/**
	 * Returns the SigmaOfR.
	 *
	 * 
	 * @return the sigmaOfR
	 */
	public double getSigmaOfR() {
		return sigmaOfR;
	}

	/**
	 * Sets theSigmaOfR.
	 *
	 * 
	 * @param theSigmaOfR
	 *            the sigmaOfR to set
	 */
	public void setSigmaOfR(double theSigmaOfR) {
		this.sigmaOfR = theSigmaOfR;
	}

	/**
	 * Returns the MvLclOffset.
	 *
	 * 
	 * @return the mvLclOffset
	 */
	public double getMvLclOffset() {
		return mvLclOffset;
	}

	/**
	 * Sets theMvLclOffset.
	 *
	 * 
	 * @param theMvLclOffset
	 *            the mvLclOffset to set
	 */
	public void setMvLclOffset(double theMvLclOffset) {
		this.mvLclOffset = theMvLclOffset;
	}

	/**
	 * Returns the MvUclOffset.
	 *
	 * 
	 * @return the mvUclOffset
	 */
	public double getMvUclOffset() {
		return mvUclOffset;
	}

	/**
	 * Sets theMvUclOffset.
	 *
	 * 
	 * @param theMvUclOffset
	 *            the mvUclOffset to set
	 */
	public void setMvUclOffset(double theMvUclOffset) {
		this.mvUclOffset = theMvUclOffset;
	}

	/**
	 * Returns the EwmaLclOffset.
	 * 
	 *
	 * @return the ewmaLclOffset
	 */
	public double getEwmaLclOffset() {
		return ewmaLclOffset;
	}

	/**
	 * Sets theEwmaLclOffset.
	 *
	 * 
	 * @param theEwmaLclOffset
	 *            the ewmaLclOffset to set
	 */
	public void setEwmaLclOffset(double theEwmaLclOffset) {
		this.ewmaLclOffset = theEwmaLclOffset;
	}

	/**
	 * Returns the EwmaUclOffset.
	 *
	 * 
	 * @return the ewmaUclOffset
	 */
	public double getEwmaUclOffset() {
		return ewmaUclOffset;
	}

	/**
	 * Sets theEwmaUclOffset.
	 *
	 * 
	 * @param theEwmaUclOffset
	 *            the ewmaUclOffset to set
	 */
	public void setEwmaUclOffset(double theEwmaUclOffset) {
		this.ewmaUclOffset = theEwmaUclOffset;
	}

	/**
	 * Returns the MaMvLclOffset.
	 *
	 * 
	 * @return the maMvLclOffset
	 */
	public double getMaMvLclOffset() {
		return maMvLclOffset;
	}

	/**
	 * Sets theMaMvLclOffset.
	 *
	 * 
	 * @param theMaMvLclOffset
	 *            the maMvLclOffset to set
	 */
	public void setMaMvLclOffset(double theMaMvLclOffset) {
		this.maMvLclOffset = theMaMvLclOffset;
	}

	public double getMaMvUclOffset() { 
		return maMvUclOffset;
	}

	/**
	 * Sets theMaMvUclOffset.
	 *
	 * 
	 * @param theMaMvUclOffset
	 *            the maMvUclOffset to set
	 */
	public void setMaMvUclOffset(double theMaMvUclOffset) {
		this.maMvUclOffset = theMaMvUclOffset;
	}

	/**
	 * Keep this in ascending order, because valueChanged looks values up with Arrays.binarySearch.
	 * An entry out of order would be missed, and its change would be applied instead of ignored.
	 */
	private static short[] cannotChangedIfFxsShewhart = {
		VAL_MV_LCL,
		VAL_MV_UCL,
		VAL_SIGMA_LCL,
		VAL_SIGMA_CENTER,
		VAL_SIGMA_UCL,
		VAL_RANGE_LCL,
		VAL_RANGE_CENTER,
		VAL_RANGE_UCL
	}; // 0,2,6-11

	/**
	 * Keep this in ascending order for Arrays.binarySearch as well. The MA limits are listed here,
	 * but valueChanged still lets them through while a moving median is configured.
	 */
	private static short[] cannotChangedIfFxsMoving = {
		VAL_EWMA_MV_LCL,
		VAL_EWMA_MV_UCL,
		VAL_MA_MV_LCL,
		VAL_MA_MV_UCL,
		VAL_EWMA_S_LCL,
		VAL_EWMA_S_UCL,
		VAL_EWMA_R_LCL,
		VAL_EWMA_R_UCL
	}; // 12,14,!15,!17,18,20,21,23
	
	/**
	 * Value has changed. Sets the value selected by valType and updates the
	 * dependent values and the asymptotic limits.
	 * <p>
	 * Subject could be a limit or a control limit.
	 * 
	 * @param valType defines which value shall be changed
	 * @param newValue value of the limit
	 * @throws NrException 
	 */
	public void valueChanged(short valType, double newValue) throws NrException {
		if (valType < VAL_MV_LCL || valType > VAL_MAX_VALUE) {
			throw new IllegalArgumentException("invalid valType value : " + valType);
		}

		// some values in FXS mode are invisible => shouldn't be valueChanged()
		// - we just ignore such events
		if (isUseFxs()) {
			// In FXS mode, Shewhart values are blocked only when there are several sample sizes.
			// With a single entry, every Shewhart value can still be edited, including LCL and
			// UCL. The MV center is never in the blocked list.
			if (valType <= VAL_MAX_SHEWHART) {
				if (mvLimit.length > 1) {
					if (Arrays.binarySearch(cannotChangedIfFxsShewhart, valType) >= 0) {
						return;
					}
				}
			} else if (!limitEnable[LIMIT_FIXED_LIMITS]) {
				// Moving limits are blocked only while limits are not independent, because they
				// are then recalculated from the sigmas anyway. Independent limits accept every
				// edit.
				if (Arrays.binarySearch(cannotChangedIfFxsMoving, valType) >= 0) {
					// Only VAL_MA_MV_LCL and VAL_MA_MV_UCL fall through, and only while a moving
					// median is configured. In that case calculateAsymptoticLimits does not
					// recalculate MA limits, so they must stay editable.
					if (valType < VAL_MA_MV_LCL || valType > VAL_MA_MV_UCL
							|| (!isMovingMedianConfigured())) {
						return;
					}
				}
			}
		}

		Double d = new Double(newValue);

		// set mvLimit center to new value for all sample sizes.
		if (valType == VAL_MV_CENTER) {
			// The center is shared by all sample sizes, so every mvLimit entry gets it. The switch
			// below then sets entry 0 to the same value again.
			for (int i = 0; i < mvLimit.length; i++) {
				mvLimit[i].setNominal(d);
			}
		}

		// Only entry 0 of the mv, sigma and range arrays is set here. With FXS and several sample
		// sizes, those edits were already ignored above, except the MV center. Sigma values
		// (VAL_MV_SIGMA_E to VAL_MS_MV_SIGMA) replace the stored sigma directly.
		switch (valType) {
			case VAL_MV_LCL :
				mvLimit[0].setLow(d);
				break;							
			case VAL_MV_CENTER :
				mvLimit[0].setNominal(d);
				break;
			case VAL_MV_UCL :
				mvLimit[0].setHigh(d);
				break;
			case VAL_RAW_LCL :
				rawLimit.setLow(d);
				break;
			case VAL_RAW_CENTER :
				rawLimit.setNominal(d);
				break;
			case VAL_RAW_UCL :
				rawLimit.setHigh(d);
				break;
			case VAL_SIGMA_LCL :
				sigmaLimit[0].setLow(d);
				break;
			case VAL_SIGMA_CENTER :
				sigmaLimit[0].setNominal(d);
				break;
			case VAL_SIGMA_UCL :
				sigmaLimit[0].setHigh(d);
				break;
			case VAL_RANGE_LCL :
				rangeLimit[0].setLow(d);
				break;
			case VAL_RANGE_CENTER :
				rangeLimit[0].setNominal(d);
				break;
			case VAL_RANGE_UCL :
				rangeLimit[0].setHigh(d);
				break;
			case VAL_EWMA_MV_LCL :
				ewmaMvLimit.setLow(d);
				break;								
			case VAL_EWMA_MV_CENTER :
				ewmaMvLimit.setNominal(d);
				break;
			case VAL_EWMA_MV_UCL :
				ewmaMvLimit.setHigh(d);
				break;
			case VAL_MA_MV_LCL :
				maMvLimit.setLow(d);
				break;
			case VAL_MA_MV_CENTER :
				maMvLimit.setNominal(d);
				break;
			case VAL_MA_MV_UCL :
				maMvLimit.setHigh(d);
				break;
			case VAL_EWMA_S_LCL :
				ewmaSLimit.setLow(d);
				break;								
			case VAL_EWMA_S_CENTER :
				ewmaSLimit.setNominal(d);
				break;								
			case VAL_EWMA_S_UCL :
				ewmaSLimit.setHigh(d);
				break;								
			case VAL_EWMA_R_LCL :
				ewmaRLimit.setLow(d);
				break;								
			case VAL_EWMA_R_CENTER :
				ewmaRLimit.setNominal(d);
				break;								
			case VAL_EWMA_R_UCL :
				ewmaRLimit.setHigh(d);
				break;								
			case VAL_MS_MV_LCL :
				msMvLimit.setLow(d);
				break;								
			case VAL_MS_MV_CENTER :
				msMvLimit.setNominal(d);
				break;								
			case VAL_MS_MV_UCL :
				msMvLimit.setHigh(d);
				break;
			case VAL_MV_SIGMA_E :
				mvSigmaE = newValue;
				break;								
			case VAL_MV_SIGMA_L :
				mvSigmaL = newValue;
				break;								
			case VAL_MV_SIGMA_TOT :
				mvSigmaTot = newValue;
				break;								
			case VAL_SIGMA_OF_S :
				sigmaOfS = newValue;
				break;								
			case VAL_SIGMA_OF_R :
				sigmaOfR = newValue;
				break;								
			case VAL_MS_MV_SIGMA :
				msMvSigma = newValue;
				break;

		}

		// calculate other dependent values
		if (!isIndependentLimits()) {
			// A sigma is derived from the edited limit only when limits are dependent and the
			// limit has no engineering flag. The recalculation below then reproduces the entered
			// limit and mirrors the opposite one. Example: an EWMA UCL of 12 with center 10 gives
			// mvSigmaTot = 2 / (z * sqrt(f / (2 - f))), and the LCL then becomes 8. Center edits
			// and the MS LCL derive nothing.
			switch (valType) {
				// dependent on S.D. estimates
				case VAL_EWMA_MV_LCL :
					if (!isEngLimitAt(LimitTable.ENG_EWMA_MV_LCL)) {
						if (!isUseFxs()) {
							// dont calculate SigmaTot in FXS mode
							calculateSigmaTotFromEwmaLimit(newValue);
						}
					}
					break;
				case VAL_EWMA_MV_UCL :
					if (!isEngLimitAt(LimitTable.ENG_EWMA_MV_UCL)) {
						if (!isUseFxs()) {
							// dont calculate SigmaTot in FXS mode
							calculateSigmaTotFromEwmaLimit(newValue);
						}
					}
					break;
				case VAL_MA_MV_LCL :
					if (!isEngLimitAt(LimitTable.ENG_MA_MV_LCL)) {
						if ((!isUseFxs()) && (!isMovingMedianConfigured())) {
							// dont calculate SigmaTot in FXS mode
							calculateSigmaTotFromMaLimit(newValue);
						}
					}
					break;
				case VAL_MA_MV_UCL :
					if (!isEngLimitAt(LimitTable.ENG_MA_MV_UCL)) {
						if ((!isUseFxs()) && (!isMovingMedianConfigured())) {
							// dont calculate SigmaTot in FXS mode
							calculateSigmaTotFromMaLimit(newValue);
						}
					}
					break;
				case VAL_EWMA_S_LCL :		
					if (!isEngLimitAt(LimitTable.ENG_EWMA_S_LCL)) {
						calculateSigmaOfSFromEwmaSLimit(newValue);
					}
					break;								
				case VAL_EWMA_S_UCL :
					if (!isEngLimitAt(LimitTable.ENG_EWMA_S_UCL)) {
						calculateSigmaOfSFromEwmaSLimit(newValue);
					}
					break;
				case VAL_EWMA_R_LCL :
					if (!isEngLimitAt(LimitTable.ENG_EWMA_R_LCL)) {
						calculateSigmaOfRFromEwmaRLimit(newValue);
					}
					break;
				case VAL_EWMA_R_UCL :
					if (!isEngLimitAt(LimitTable.ENG_EWMA_R_UCL)) {
						calculateSigmaOfRFromEwmaRLimit(newValue);
					}
					break;
				case VAL_MS_MV_CENTER :
					if (!isEngLimitAt(LimitTable.ENG_MS_MV_CENTER)) {
						calculateMsMvSigmaFromMsCenter(newValue);
					}
					break;
				case VAL_MS_MV_UCL :
					if (!isEngLimitAt(LimitTable.ENG_MS_MV_UCL)) {
						calculateMsMvSigmaFromMsUcl(newValue);
					}
					break;
			}
		}

		// This runs after every edit, sigma values included, so that all moving limits without an
		// engineering flag follow the new sigma or center. It returns at once if limits are
		// independent.
		calculateAsymptoticLimits();
	}

	/**
	 * Updates the {@link #engLimit} array depending on the given value.
	 * 
	 * @param engLimitType defines which value shall be changed
	 * @param newValue the new value for {@link #engLimit}
	 * @throws NrException
	 */
	public void engLimitChanged(short engLimitType, boolean newValue)
	throws NrException
	{
		if (engLimitType < ENG_MV_LCL || engLimitType > ENG_SIZE) {
			throw new IllegalArgumentException("invalid engLimitType value : " + engLimitType);
		} if (engLimit[engLimitType] == newValue) {
			// value unchanged
			return;
		}

		// Setting the flag to true changes nothing else. The limit keeps its present value and is
		// from then on skipped by calculateAsymptoticLimits and by the sigma derivation in
		// valueChanged.
		engLimit[engLimitType] = newValue;

		// Clearing the flag hands the limit back to the calculation. Its current value is turned
		// into a sigma, or in FXS mode the limit is recomputed from the FXS sigmas.
		if (!newValue) {
			// Independent limits are never recalculated, so clearing the flag has no further
			// effect.
			if (isIndependentLimits()) {
				return;
			}
			// Positions below ENG_EWMA_MV_LCL (mean, raw, sigma and range) have no derived values
			// here.
			if (engLimitType < ENG_EWMA_MV_LCL) {
				return;
			}
			
			// special case MA chart
			if (maTrimPct == 0) { // -> calcs below no more possible
				if (engLimitType >= ENG_MA_MV_LCL && engLimitType <= ENG_MA_MV_UCL) {
					return;
				}
			}

			// The MS sigma is derived from the stored center or UCL in FXS and non-FXS mode alike.
			// No calculateAsymptoticLimits call follows in this method. The remaining limits
			// therefore keep their values until the next valueChanged or an explicit call.
			if (engLimitType == ENG_MS_MV_CENTER) {
				calculateMsMvSigmaFromMsCenter(msMvLimit.getNominal().doubleValue());
			} else if (engLimitType == ENG_MS_MV_UCL) {
				calculateMsMvSigmaFromMsUcl(msMvLimit.getHigh().doubleValue());
			} else {
				// The dummy center positions and ENG_MS_MV_LCL match no case and only store the
				// flag. In FXS mode, EWMA and MA mean limits are recomputed from mvSigmaE and
				// mvSigmaL instead of deriving mvSigmaTot.
				switch (engLimitType) {
					case ENG_EWMA_MV_LCL :
						if (!isUseFxs()) {
							calculateSigmaTotFromEwmaLimit(ewmaMvLimit.getLow().doubleValue());
						} else {
							// calculate asymptotic limit and set it.
							ewmaMvLimit.setLow(new Double(getAsymptoticEwmaLcl()));
						}
						break;
					case ENG_EWMA_MV_UCL :
						if (!isUseFxs()) {
							// calculate sigma total
							calculateSigmaTotFromEwmaLimit(ewmaMvLimit.getHigh().doubleValue());
						} else {
							// calculate asymptotic limit and set it.
							ewmaMvLimit.setHigh(new Double(getAsymptoticEwmaUcl()));
						}
						break;
					case ENG_MA_MV_LCL :
						if (!isUseFxs()) {
							calculateSigmaTotFromMaLimit(maMvLimit.getLow().doubleValue());
						} else {
							// calculate asymptotic limit and set it.
							maMvLimit.setLow(new Double(getAsymptoticMaLcl()));
						}
						break;
					case ENG_MA_MV_UCL :
						if (!isUseFxs()) {
							// calculate sigma total
							calculateSigmaTotFromMaLimit(maMvLimit.getHigh().doubleValue());
						} else {
							// calculate asymptotic limit and set it.
							maMvLimit.setHigh(new Double(getAsymptoticMaUcl()));
						}
						break;
					case ENG_EWMA_S_LCL :
						calculateSigmaOfSFromEwmaSLimit(ewmaSLimit.getLow().doubleValue());
						break;
					case ENG_EWMA_S_UCL :
						calculateSigmaOfSFromEwmaSLimit(ewmaSLimit.getHigh().doubleValue());
						break;
					case ENG_EWMA_R_LCL :
						calculateSigmaOfRFromEwmaRLimit(ewmaRLimit.getLow().doubleValue());
						break;
					case ENG_EWMA_R_UCL :
						calculateSigmaOfRFromEwmaRLimit(ewmaRLimit.getHigh().doubleValue());
						break;
				}
			}
		}
	}
	
	/**
	 * This rewrites every moving limit whose engineering flag is clear, using the current centers
	 * and sigmas. That covers both ends of the EWMA mean, MA, EWMA S and EWMA R limits, plus the
	 * MS center and UCL. The MS LCL and all Shewhart and raw limits are never touched.
	 */
	public void calculateAsymptoticLimits()
	throws NrException
	{
		if (isIndependentLimits()) {
			return;
		}

		if (!isEngLimitAt(LimitTable.ENG_EWMA_MV_LCL)) {
			ewmaMvLimit.setLow(new Double(getAsymptoticEwmaLcl()));
		}
		if (!isEngLimitAt(LimitTable.ENG_EWMA_MV_UCL)) {
			ewmaMvLimit.setHigh(new Double(getAsymptoticEwmaUcl()));
		}
		// MA limits are recalculated only with a positive trim percentage. At 0 (moving median)
		// they stay as entered.
		if (maTrimPct > 0) {
			if (!isEngLimitAt(LimitTable.ENG_MA_MV_LCL)) {
				maMvLimit.setLow(new Double(getAsymptoticMaLcl()));
			}
			if (!isEngLimitAt(LimitTable.ENG_MA_MV_UCL)) {
				maMvLimit.setHigh(new Double(getAsymptoticMaUcl()));
			}
		}

		// EWMA S and R limits use sigmaOfS and sigmaOfR in every mode. FXS only affects the
		// mean-based EWMA and MA limits.
		if (!isEngLimitAt(LimitTable.ENG_EWMA_S_LCL)) {
			ewmaSLimit.setLow(new Double(getAsymptoticEwmaSLcl()));
		}
		if (!isEngLimitAt(LimitTable.ENG_EWMA_S_UCL)) {
			ewmaSLimit.setHigh(new Double(getAsymptoticEwmaSUcl()));
		}

		if (!isEngLimitAt(LimitTable.ENG_EWMA_R_LCL)) {
			ewmaRLimit.setLow(new Double(getAsymptoticEwmaRLcl()));
		}
		if (!isEngLimitAt(LimitTable.ENG_EWMA_R_UCL)) {
			ewmaRLimit.setHigh(new Double(getAsymptoticEwmaRUcl()));
		}

		if (!isEngLimitAt(LimitTable.ENG_MS_MV_CENTER)) {
			msMvLimit.setNominal(new Double(getAsymptoticMsMvCenter()));
		}
		if (!isEngLimitAt(LimitTable.ENG_MS_MV_UCL)) {
			msMvLimit.setHigh(new Double(getAsymptoticMsMvUcl()));
		}
	}

	/**
	 * Gets the value of <tt><b>useFxs</b></tt>.
	 * <p>
	 * This flag indicates whether Fixed Control Limits (FXS) are used.
	 *
	 * 
	 * @return
	 */
	public boolean isUseFxs() {
		return useFxs;
	}

	/**
	 * Sets the value of <tt><b>useFxs</b></tt>.
	 * <p>
	 * This flag indicates whether Fixed Control Limits (FXS) are used.
	 *
	 * 
	 * @param anUseFxs
	 */
	public void setUseFxs(boolean anUseFxs) {
		useFxs = anUseFxs;
		if (anUseFxs) {
			// Turning FXS on clears the engineering flags of mean LCL and UCL and of all sigma and
			// range positions (ENG 0, 2 and 6 to 11). Nothing is recalculated.
			engLimit[0] = false;
			engLimit[2] = false;
			engLimit[6] = false;
			engLimit[7] = false;
			engLimit[8] = false;
			engLimit[9] = false;
			engLimit[10] = false;
			engLimit[11] = false;
		}
		if (!useFxs) {
			// Turning FXS off keeps only the limit for normalSampleSize in each Shewhart array,
			// and the kept Limit object is reused, not copied. Example: min 2 and normal 5 keep
			// entry 3. The other entries are dropped and do not come back when FXS is turned on
			// again.
			if (mvLimit.length != 1) {
				// normalSampleSize - minSampleSize must be a valid index in all three arrays.
				Limit normalSampleSizeLimit = mvLimit[normalSampleSize - minSampleSize];
				mvLimit = new Limit[] { normalSampleSizeLimit };
				normalSampleSizeLimit = rangeLimit[normalSampleSize - minSampleSize];
				rangeLimit = new Limit[] { normalSampleSizeLimit };
				normalSampleSizeLimit = sigmaLimit[normalSampleSize - minSampleSize];
				sigmaLimit = new Limit[] { normalSampleSizeLimit };
			}
		}
	}
	
	/**
	 * Validates whether the values of all limit tables are consistent with each other and validates
	 * that the sigma values are still greater equal zero.
	 * <p>
	 * Example: if checks that uclLimit > centerLimit > lclLimit<br>
	 * <p>
	 * Conclusively if limit table is not valid then returns the error message with {@link #checkLimits}
	 * otherwise returns null.
	 *
	 * @param isNPChart does this may be an NP Chart in FXS mode?
	 * @return the error message or null if valid
	 */
	public String getValidatedMsg(SpcChartSetup spcChartSetup, boolean isNPChart) {
		// if the limits master flag is off, there is nothing to validate
		if (!limitEnable[LIMIT_ALL]) {
			return null;
		}

		String errText = null;
		double lcl, center, ucl;
		boolean lclEnabled, centerEnabled, uclEnabled;

		// validate mv limits
		center = getMvCenter();
		// Checks run in a fixed order and the first failure is returned: mean, sigma, range, raw,
		// EWMA mean, MA, EWMA S, EWMA R, MS, then the sigma signs.
		lclEnabled = limitEnable[LIMIT_MV_LCL];
		centerEnabled = limitEnable[LIMIT_MV_CENTER];
		uclEnabled = limitEnable[LIMIT_MV_UCL];

		for (int i = 0; i < mvLimit.length; i++) {
			lcl = mvLimit[i].getLow().doubleValue();
			ucl = mvLimit[i].getHigh().doubleValue();
			
			// For an NP chart with FXS and several sample sizes, the center grows linearly with
			// the sample size. Example: center 0.1, minSampleSize 10 and entry 2 (sample size 12)
			// are checked against 1.2.
			if (isNPChart && isUseFxs() && getLimitTableSize() > 1) {
				// only for NP CARD we have to use the center linear depending
				// on the samplesize -> eg. center for average is not compatible
				center = getMvCenter() * (i + getMinSampleSize());
			}

			errText = checkLimits(getChartName(spcChartSetup, ChartType.MEAN), lcl, center, ucl, lclEnabled, centerEnabled, uclEnabled);
			if (errText != null) {
				return errText;
			}
		}

		// validate sigma limits
		lclEnabled = limitEnable[LIMIT_R_S_LCL];
		// Sigma and range share the LCL enable flag LIMIT_R_S_LCL, so turning it off skips the LCL
		// checks of both.
		centerEnabled = limitEnable[LIMIT_S_CENTER];
		uclEnabled = limitEnable[LIMIT_S_UCL];

		for (int i = 0; i < sigmaLimit.length; i++) {
			lcl = sigmaLimit[i].getLow().doubleValue();
			center = sigmaLimit[i].getNominal().doubleValue();
			ucl = sigmaLimit[i].getHigh().doubleValue();

			errText = checkLimits(getChartName(spcChartSetup, ChartType.SIGMA), lcl, center, ucl, lclEnabled, centerEnabled, uclEnabled);
			if (errText != null) {
				return errText;
			}
		}
		
		// validate range limits
		lclEnabled = limitEnable[LIMIT_R_S_LCL];
		centerEnabled = limitEnable[LIMIT_R_CENTER];
		uclEnabled = limitEnable[LIMIT_R_UCL];

		for (int i = 0; i < rangeLimit.length; i++) {
			lcl = rangeLimit[i].getLow().doubleValue();
			center = rangeLimit[i].getNominal().doubleValue();
			ucl = rangeLimit[i].getHigh().doubleValue();

			errText = checkLimits(getChartName(spcChartSetup, ChartType.RANGE), lcl, center, ucl, lclEnabled, centerEnabled, uclEnabled);
			if (errText != null) {
				return errText;
			}
		}

		// validate raw limits
		errText = checkLimits(getChartName(spcChartSetup, ChartType.RAW), rawLimit.getLow().doubleValue(), rawLimit.getNominal().doubleValue(), rawLimit.getHigh()
				.doubleValue(), limitEnable[LIMIT_RAW_LCL], limitEnable[LIMIT_RAW_CENTER], limitEnable[LIMIT_RAW_UCL]);
		if (errText != null) {
			return errText;
		}

		// validate ewma moving limits
		errText = checkLimits(getChartName(spcChartSetup, ChartType.EWMA_MEAN),
				ewmaMvLimit.getLow().doubleValue(),
				ewmaMvLimit.getNominal().doubleValue(),
				ewmaMvLimit.getHigh().doubleValue(),
				limitEnable[LIMIT_EWMA_MV_LCL],
				limitEnable[LIMIT_EWMA_MV_CENTER],
				limitEnable[LIMIT_EWMA_MV_UCL]);

		if (errText != null) {
			return errText;
		}

		// validate ma moving limits
		errText = checkLimits(getChartName(spcChartSetup, ChartType.MA), maMvLimit.getLow().doubleValue(), maMvLimit.getNominal().doubleValue(), maMvLimit.getHigh()
				.doubleValue(), limitEnable[LIMIT_MA_MV_LCL], limitEnable[LIMIT_MA_MV_CENTER], limitEnable[LIMIT_MA_MV_UCL]);

		if (errText != null) {
			return errText;
		}

		// validate ewma s moving limits
		errText = checkLimits(getChartName(spcChartSetup, ChartType.EWMA_S), ewmaSLimit.getLow().doubleValue(),
				ewmaSLimit.getNominal().doubleValue(), ewmaSLimit.getHigh().doubleValue(), limitEnable[LIMIT_EWMA_S_LCL], limitEnable[LIMIT_EWMA_S_CENTER],
				limitEnable[LIMIT_EWMA_S_UCL]);
		if (errText != null) {
			return errText;
		}

		// validate ewma r moving limits
		errText = checkLimits(getChartName(spcChartSetup, ChartType.EWMA_R), ewmaRLimit.getLow().doubleValue(), ewmaRLimit.getNominal().doubleValue(), ewmaRLimit.getHigh()
				.doubleValue(), limitEnable[LIMIT_EWMA_R_LCL], limitEnable[LIMIT_EWMA_R_CENTER], limitEnable[LIMIT_EWMA_R_UCL]);

		if (errText != null) {
			return errText;
		}

		// validate ms moving limits
		errText = checkLimits(getChartName(spcChartSetup, ChartType.MS), msMvLimit.getLow().doubleValue(), msMvLimit.getNominal().doubleValue(), msMvLimit.getHigh()
				.doubleValue(), limitEnable[LIMIT_MS_MV_LCL], limitEnable[LIMIT_MS_MV_CENTER], limitEnable[LIMIT_MS_MV_UCL]);

		if (errText != null) {
			return errText;
		}

		// The sign checks follow the mode: FXS checks sigma within and between samples, otherwise
		// the total sigma is checked. Zero is accepted.
		if (isUseFxs()) {
			if (getMvSigmaE() < 0) {
				return Localizer.localize(this, "msg.cl_sigma_within_samples", "Control Limits: Sigma within samples < 0");
			}
			if (getMvSigmaL() < 0) {
				return Localizer.localize(this, "msg.cl_sigma_between_samples", "Control Limits: Sigma between samples < 0");
			}
		} else {
			if (getMvSigmaTot() < 0) {
				return Localizer.localize(this, "msg.cl_sigma_of_mean", "Control Limits: Sigma of mean < 0");
			}
		}
		if (getSigmaOfS() < 0) {
			return Localizer.localize(this, "msg.cl_sigma_of_s", "Control Limits: Sigma of S < 0");
		}
		if (getSigmaOfR() < 0) {
			return Localizer.localize(this, "msg.cl_sigma_of_r", "Control Limits: Sigma of R < 0");
		}

		return null;
	}
				
	/**
	 * Gets the chart's name depending on its type.
	 * 
	 * @param cs chart setup, may be null
	 * @param ct chart's type
	 * @return chart label
	 */
	private String getChartName(SpcChartSetup cs, ChartType ct) {
		String chartName;
		// Without a setup, the ChartType's toString is used as the name in messages.
		if (cs == null) {
			chartName = ct.toString();
		} else {
			chartName = cs.getChartLabel(ct);
		}
		return chartName;
	}
	
	/**
	 * Checks the order of the enabled control limits.
	 * Example: checks if uclLimit >= centerLimit >= lclLimit
	 * 
	 * @param chartName used in output message
	 * @param lcl lower control limit
	 * @param center center control limit
	 * @param ucl upper control limit
	 * @param lclEnabled inserted control limit will be validated
	 * @param centerEnabled inserted control limit will be validated
	 * @param uclEnabled inserted control limit will be validated
	 * @return error message if any control limits are invalid otherwise returns null
	 */
	private static String checkLimits(String chartName, double lcl, double center,
			double ucl, boolean lclEnabled, boolean centerEnabled,
			boolean uclEnabled) 
	{
		// Only enabled limits take part. Equal values pass, because only a negative difference
		// fails. Only the first failing pair is reported.
		String errText = null;

		if (uclEnabled) 
		{
			if (centerEnabled && ucl - center < 0) {
				errText = Localizer.localize(LimitTable.class, "msg.ucl_grater_than_center", "UCL needs to be greater than CENTER");
			}
			if (errText == null && lclEnabled && ucl - lcl < 0) {
				errText = Localizer.localize(LimitTable.class, "msg.ucl_grater_than_lcl", "UCL need to be greater than LCL");
			}
		}

		// Center against LCL is checked even when the UCL is disabled.
		if (errText == null) {
			if (centerEnabled && lclEnabled && center - lcl < 0) {
				errText = Localizer.localize(LimitTable.class, "msg.center_grater_than_lcl", "CENTER needs to be greater than LCL");
			}
		}

		if (errText == null) {
			return null;
		} else {
			return Localizer.localize(LimitTable.class, "msg.cl_err", "Control Limits: {0}: \n {1}",
					new Object[] { chartName, errText });
		}
	}

	/**
	 * Used for preview mode only: subtracts the LCL offsets from and adds the
	 * UCL offsets to the EWMA and MA limits. Does nothing if independent
	 * limits are used.
	 *
	 * 
	 */
	public void addMovingOffsetsForPreview() {
		// Adding twice widens the limits twice, so every call needs a matching
		// removeMovingOffsetsForPreview. Example: an EWMA LCL of 8 with ewmaLclOffset 0.5 becomes
		// 7.5.
		if (isIndependentLimits()) {
			return;
		}
		double ewmaLcl = ewmaMvLimit.getLow().doubleValue();
		double ewmaUcl = ewmaMvLimit.getHigh().doubleValue();

		ewmaLcl -= ewmaLclOffset;
		ewmaUcl += ewmaUclOffset;

		ewmaMvLimit.setLow(new Double(ewmaLcl));
		ewmaMvLimit.setHigh(new Double(ewmaUcl));

		double maLcl = maMvLimit.getLow().doubleValue();
		double maUcl = maMvLimit.getHigh().doubleValue();

		maLcl -= maMvLclOffset;
		maUcl += maMvUclOffset;

		maMvLimit.setLow(new Double(maLcl));
		maMvLimit.setHigh(new Double(maUcl));
	}

	/**
	 * reverts {@link #addMovingOffsetsForPreview()}. If independent limits are
	 * used, the limits have not been changed, so they are left alone.
	 * 
	 * 
	 */
	public void removeMovingOffsetsForPreview() {
		// This restores the values exactly only if the offsets and the independent-limits flag are
		// unchanged since addMovingOffsetsForPreview, and no recalculation ran in between.
		if (isIndependentLimits()) {
			return;
		}
		double maLcl = maMvLimit.getLow().doubleValue();
		double maUcl = maMvLimit.getHigh().doubleValue();
		double ewmaLcl = ewmaMvLimit.getLow().doubleValue();
		double ewmaUcl = ewmaMvLimit.getHigh().doubleValue();

		maLcl += maMvLclOffset;
		maUcl -= maMvUclOffset;
		ewmaLcl += ewmaLclOffset;
		ewmaUcl -= ewmaUclOffset;

		maMvLimit.setLow(new Double(maLcl));
		maMvLimit.setHigh(new Double(maUcl));
		ewmaMvLimit.setLow(new Double(ewmaLcl));
		ewmaMvLimit.setHigh(new Double(ewmaUcl));
	}

	/**
	 * Checks if the moving median configured.
	 *
	 * 
	 * @return true, if is moving median configured
	 */
	public boolean isMovingMedianConfigured() {
		// This is an exact comparison: any non-zero trim percentage counts as no moving median
		// here. calculateAsymptoticLimits, however, recalculates MA limits only for positive
		// values.
		return this.maTrimPct == 0;
	}
	
	/**
	 * Disables the limits not used by attributive charts in the limitEnable
	 * String when it is an attributive chart.
	 *
	 * 
	 * @param isAtt
	 *            whether it is an attributive chart.
	 * @return the new String with these limits disabled
	 */
	public static String disableLimitsIfAttributive(boolean isAtt, String limEnable) {
		if (!isAtt) {
			// For non-attributive charts the given string is returned unchanged.
			return limEnable;
		}
		// limEnable must have at least LIMIT_SIZE characters, or the higher positions throw
		// ArrayIndexOutOfBoundsException.
		char[] arr = limEnable.toCharArray();
		arr[LIMIT_S_UCL] = 'N';
		arr[LIMIT_S_CENTER] = 'N';
		arr[LIMIT_R_S_LCL] = 'N';
		arr[LIMIT_R_UCL] = 'N';
		arr[LIMIT_R_CENTER] = 'N';

		arr[LIMIT_RAW_LCL] = 'N';
		arr[LIMIT_RAW_UCL] = 'N';
		arr[LIMIT_RAW_CENTER] = 'N';

		arr[LIMIT_EWMA_S_UCL] = 'N'; //24;
		arr[LIMIT_EWMA_S_CENTER] = 'N'; //23;
		arr[LIMIT_EWMA_S_LCL] = 'N'; //22;

		arr[LIMIT_EWMA_R_UCL] = 'N'; //27;
		arr[LIMIT_EWMA_R_CENTER] = 'N'; //26;
		arr[LIMIT_EWMA_R_LCL] = 'N'; //25;
		return new String(arr);
	}

	/**
	 * Disables the limits not used by attributive charts in the limitEnable
	 * array when it is an attributive chart.
	 *
	 * 
	 * @param isAtt
	 *            whether it is an attributive chart.
	 * @param limEn
	 *            the boolean array representing the current limitEnable.
	 * @return the new array with these limits disabled
	 */
	public static boolean[] disableLimitsIfAttributive(boolean isAtt, boolean[] limEn) {
		if (!isAtt) {
			// For non-attributive charts the given array itself is returned, not a copy.
			return limEn;
		}
		boolean[] retLimEn = new boolean[LIMIT_SIZE]; // fill with default false
		// Shorter input is padded with false up to LIMIT_SIZE. Input longer than LIMIT_SIZE makes
		// System.arraycopy throw.
		System.arraycopy(limEn, 0, retLimEn, 0, limEn.length);
		retLimEn[LIMIT_S_UCL] = false;
		retLimEn[LIMIT_S_CENTER] = false;
		retLimEn[LIMIT_R_S_LCL] = false;
		retLimEn[LIMIT_R_UCL] = false;
		retLimEn[LIMIT_R_CENTER] = false;

		retLimEn[LIMIT_RAW_LCL] = false;
		retLimEn[LIMIT_RAW_UCL] = false;
		retLimEn[LIMIT_RAW_CENTER] = false;

		retLimEn[LIMIT_EWMA_S_UCL] = false; //24;
		retLimEn[LIMIT_EWMA_S_CENTER] = false; //23;
		retLimEn[LIMIT_EWMA_S_LCL] = false; //22;

		retLimEn[LIMIT_EWMA_R_UCL] = false; //27;
		retLimEn[LIMIT_EWMA_R_CENTER] = false; //26;
		retLimEn[LIMIT_EWMA_R_LCL] = false; //25;
		return retLimEn;
	}

	/**
	 * Disables the given limit in a limitEnable string of 'Y' and 'N'
	 * characters.
	 *
	 * 
	 * @param limits the string to change
	 * @param limitIdxToDisable the index of the position to disable.
	 * @return the new String with limit disabled.
	 */
	public static String disableLimit(String limits, int limitIdxToDisable) {
		if (limits.length() != LIMIT_SIZE) {
			throw new IllegalArgumentException("'limit' input parameter must have length " + LIMIT_SIZE);
		}
		if (limitIdxToDisable < 0 || limitIdxToDisable >= LIMIT_SIZE) {
			throw new IllegalArgumentException("'idxToDisable' must be in range 0.." + (LIMIT_SIZE - 1));
		}
		char[] cs = limits.toCharArray();
		cs[limitIdxToDisable] = 'N';
		limits = new String(cs);
		return limits;
	}

	/**
	 * Converts a string of 'Y' and 'N' characters to a boolean array<br>
	 *
	 * 
	 * @param s
	 *            the string
	 * @return the computed boolean array
	 */
	public static boolean[] convertStringToArr(String s) {
		// There is no length check: the array is as long as the string, and any character other
		// than 'Y' becomes false.
		boolean[] bLim = new boolean[s.length()];
		for (int i = s.length() - 1; i >= 0; i--) {
			bLim[i] = s.charAt(i) == 'Y';
		}
		return bLim;
	}

	/**
	 * Converts a boolean array to a string of 'Y' and 'N' characters
	 *
	 * 
	 * @param bLim
	 *            the boolean array
	 * @return the computed String
	 */
	public static String convertArrToString(boolean[] bLim) {
		char[] chLim = new char[bLim.length];
		for (int i = bLim.length - 1; i >= 0; i--) {
			chLim[i] = bLim[i] ? 'Y' : 'N';
		}
		return new String(chLim);

	}

	/**
	 * Checks wheter the given string is a valid limit descriptor. Length must be
	 * {@link #LIMIT_SIZE} and all characters must be Y (Yes) or N (No).
	 * 
	 */
	public static boolean isValidLimitEnable(String limEn) {
		if (limEn == null) {
			return false;
		}
		char[] cs = limEn.toCharArray();
		if (cs.length != LIMIT_SIZE) {
			return false;
		}
		for (int i = 0; i < cs.length; i++) {
			// The check is case-sensitive, so a lower-case 'y' or 'n' makes the string invalid.
			if (!(cs[i] == 'Y' || cs[i] == 'N')) {
				return false;
			}
		}
		return true;
	}

}
