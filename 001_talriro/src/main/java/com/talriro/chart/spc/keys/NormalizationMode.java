/*
 * Defines the normalization modes offered for SPC chart values, and builds the NormConverter
 * coefficients (a, b) for a sample, chart type and mode. getNormalizationConverter is the entry
 * point: it rejects unsupported chart types, then hands off to a builder for the control-limit,
 * spec or target mode. Each builder reads its limits from the sample by key. The control-limit
 * builder picks CKC or SpcConstants keys, and when a chart's own limits are unusable it falls back
 * to the companion dispersion chart's limits, adjusted by d2, or to the spec limits. The
 * control-limit and spec builders both pass through canNormalize before dividing by a limit gap.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrLib;

import org.apache.log4j.Logger;

public enum NormalizationMode {

	/**
	 * Each constant carries a localized label, an export column code (null for NOT_NORMALIZED) and
	 * an id from 0 to 3.
	 */
	NOT_NORMALIZED(Localizer.localize(
			NormalizationMode.class, "label.not_normalized",
			"Not Normalized"), null, 0),
	NORMALIZED_TO_TARGET(Localizer.localize(
			NormalizationMode.class, "label.normalized_to_target",
			"Normalized to Target"), "T", 1),
	NORMALIZED_TO_SPEC(Localizer.localize(
			NormalizationMode.class, "label.normalized_to_spec",
			"Normalized to Spec"), "S", 2),
	NORMALIZED_TO_CL(Localizer.localize(
			NormalizationMode.class, "label.normalized_to_control_limits",
			"Normalized to Control Limits"), "C", 3);

	private static Logger logger = Logger.getLogger(NormalizationMode.class);
	
	/**
	 * Chooses the key family for control-limit lookup: CKC selects CkcStatisticCLKey or
	 * CkcRawCLKey keys, and any other value falls to the SpcConstants keys through the default
	 * branches.
	 */
	public enum NormConverterType {
		DATASOURCE,
		CKC;
	}
	
	private String locName;
	private String exportCol;
	private int id;

	/**
	 * The constructor runs while the enum class initializes, so an empty label here makes loading
	 * NormalizationMode itself fail.
	 */
	NormalizationMode(String theLocName, String expCol, int anId) {

		if (theLocName == null || theLocName.trim().equals("")) {

			throw new IllegalArgumentException(
					"Expected a not empty localization");
		}

		this.locName = theLocName;
		this.exportCol = expCol;
		this.id = anId;
	}

	public String toString() {

		return this.locName;
	}
	public String getExportCol() {
		return exportCol;
	}
	
	/**
	 * The id is stored as an int and narrowed to short on return; the ids 0 to 3 fit without loss.
	 */
	public short getId() {

		return (short) this.id;
	}
	
	/**
	 * Returns true when the limits give a positive span. With both bounds present it needs only
	 * upper > lower and ignores center. With one bound missing it needs center and a positive gap
	 * from center to the other bound. With both bounds null it returns false. For example,
	 * lower=null, center=5, upper=5 gives false.
	 */
	private static boolean canNormalize(ChartType ct, Double lower, Double center, Double upper) {
		logger.debug(ct + "_LCL = " + (lower != null ? lower : "null"));
		logger.debug(ct + "_CENTER = " + (center != null ? center : "null"));
		logger.debug(ct + "_UCL = " + (upper != null ? upper : "null"));
		
		if (lower == null) {
			return center != null && upper != null && upper - center > 0;
		} else  if (upper == null) {
			return center != null && center - lower > 0;
		} else {
			return upper - lower > 0;
		}
	}
	
	/**
	 * Only MEAN, SIGMA, RANGE, RAW and MS are accepted; any other chart type throws a localized
	 * IllegalArgumentException. converterType matters only for NORMALIZED_TO_CL.
	 */
	public static NormConverter getNormalizationConverter(SpcSample sample, ChartType ct, 
			NormalizationMode normMode, NormConverterType converterType) {
		
		switch (ct) {
		case MEAN:
		case SIGMA:
		case RANGE:
		case RAW:
		case MS:
			
			switch (normMode) {
			
			case NOT_NORMALIZED:
				return null;
			case NORMALIZED_TO_CL:
				return getNormToCLConverter(sample, ct, converterType);
				
			case NORMALIZED_TO_SPEC:
				return getNormToSpecConverter(sample, ct);
			case NORMALIZED_TO_TARGET:
				return getNormToTargetConverter(sample, ct);
			}
			
			return null;
		default:
			throw new IllegalArgumentException(Localizer.localize(
					NormalizationMode.class,
					"msg.invalid_chart_type",
					"Invalid chart type {0}", ct.toString()));
		}

	}

	/**
	 * Settles on a key triple (upper, lower, center), reads it from the sample and derives the
	 * coefficients. SIGMA and RANGE may switch to each other's limits, and RAW may switch to spec
	 * limits.
	 */
	private static NormConverter getNormToCLConverter(SpcSample sample, ChartType ct, NormConverterType normConvType) {

		Double ucl = null;
		Double lcl = null;
		Double center = null;

		boolean applyD2Function = false;
		Object uclKey = null;
		Object lclKey = null;
		Object centerKey = null;
		// For MEAN and MS this switch only picks keys; the values are read after the switch, along
		// with every other path.
		switch (ct) {
		case MEAN:
		case MS:
			
			switch (normConvType) {
			case CKC:
				uclKey = CkcStatisticCLKey.CKC_MEAN_UPPER;
				lclKey = CkcStatisticCLKey.CKC_MEAN_LOWER;
				centerKey = CkcStatisticCLKey.CKC_MEAN_CENTER;
				break;
			default:
				uclKey = SpcConstants.K_MEAN_UCL;
				lclKey = SpcConstants.K_MEAN_LCL;
				centerKey = SpcConstants.K_MEAN_CENTER;
				break;
			}
			
			break;
		case SIGMA:
			
			switch (normConvType) {
			case CKC:
				uclKey = CkcStatisticCLKey.CKC_SIGMA_UPPER;
				lclKey = CkcStatisticCLKey.CKC_SIGMA_LOWER;
				centerKey = CkcStatisticCLKey.CKC_SIGMA_CENTER;
				break;
			default:
				uclKey = SpcConstants.K_S_UCL;
				lclKey = SpcConstants.K_S_LCL;
				centerKey = SpcConstants.K_S_CENTER;
				break;
			}
			
			ucl = (Double)sample.get(uclKey);
			lcl = (Double)sample.get(lclKey);
			center = (Double)sample.get(centerKey);
			// When sigma limits have no usable span, the range limits of the same key family are
			// tried, and applyD2Function marks that b must be rescaled.
			if (!canNormalize(ct, lcl, center, ucl)) {
				int sample_size = (Integer)sample.get(DpKey.SAMPLE_SIZE);
				if (sample_size < 2) {
					// With fewer than two points there is nothing to fall back on, so the identity
					// coefficients (1, 0) are returned instead of throwing.
					return new NormConverter(1.,0.);
				}
				
				switch (normConvType) {
				case CKC:
					uclKey = CkcStatisticCLKey.CKC_RANGE_UPPER;
					lclKey = CkcStatisticCLKey.CKC_RANGE_LOWER;
					centerKey = CkcStatisticCLKey.CKC_RANGE_CENTER;
					break;
				default:
					uclKey = SpcConstants.K_R_UCL;
					lclKey = SpcConstants.K_R_LCL;
					centerKey = SpcConstants.K_R_CENTER;
					break;
				}
				
				ucl = (Double)sample.get(uclKey);
				lcl = (Double)sample.get(lclKey);
				center = (Double)sample.get(centerKey);
				if (!canNormalize(ct, lcl, center, ucl)) {					
					throw new IllegalStateException(Localizer.localize(
							NormalizationMode.class, "msg.invalid_cl_norm_sample",
							"The sample cannot be normalized to CL"));					
				}
				applyD2Function = true;
			}
			break;
		case RANGE:
			
			switch (normConvType) {
			case CKC:
				uclKey = CkcStatisticCLKey.CKC_RANGE_UPPER;
				lclKey = CkcStatisticCLKey.CKC_RANGE_LOWER;
				centerKey = CkcStatisticCLKey.CKC_RANGE_CENTER;
				break;
			default:
				uclKey = SpcConstants.K_R_UCL;
				lclKey = SpcConstants.K_R_LCL;
				centerKey = SpcConstants.K_R_CENTER;
				break;
			}
			
			ucl = (Double)sample.get(uclKey);
			lcl = (Double)sample.get(lclKey);
			center = (Double)sample.get(centerKey);
			// Mirror of the SIGMA case: unusable range limits fall back to sigma limits, also
			// marked for d2 rescaling.
			if (!canNormalize(ct, lcl, center, ucl)) {
				int sample_size = (Integer)sample.get(DpKey.SAMPLE_SIZE);
				if (sample_size < 2) {
					return new NormConverter(1.,0.);
				}
				
				switch (normConvType) {
				case CKC:
					uclKey = CkcStatisticCLKey.CKC_SIGMA_UPPER;
					lclKey = CkcStatisticCLKey.CKC_SIGMA_LOWER;
					centerKey = CkcStatisticCLKey.CKC_SIGMA_CENTER;
					break;
				default:
					uclKey = SpcConstants.K_S_UCL;
					lclKey = SpcConstants.K_S_LCL;
					centerKey = SpcConstants.K_S_CENTER;
					break;
				}
				
				ucl = (Double)sample.get(uclKey);
				lcl = (Double)sample.get(lclKey);
				center = (Double)sample.get(centerKey);
				if (!canNormalize(ct, lcl, center, ucl)) {					
					throw new IllegalStateException(Localizer.localize(
							NormalizationMode.class, "msg.invalid_cl_norm_sample",
							"The sample cannot be normalized to CL"));					
				}
				applyD2Function = true;
			}
			break;
		case RAW:
			switch (normConvType) {
			case CKC:
				uclKey = CkcRawCLKey.CKC_RAW_UPPER;
				lclKey = CkcRawCLKey.CKC_RAW_LOWER;
				centerKey = CkcRawCLKey.CKC_RAW_CENTER;
				break;
			default:
				uclKey = SpcConstants.K_RAW_UCL;
				lclKey = SpcConstants.K_RAW_LCL;
				centerKey = SpcConstants.K_RAW_CENTER;
				break;
			}
			
			ucl = (Double)sample.get(uclKey);
			lcl = (Double)sample.get(lclKey);
			center = (Double)sample.get(centerKey);
			// RAW falls back to USL, LSL and target with no d2 step, because applyD2Function stays
			// false on this path.
			if (!canNormalize(ct, lcl, center, ucl)) {
				uclKey = SpcConstants.K_USL;
				lclKey = SpcConstants.K_LSL;
				centerKey = SpcConstants.K_TARGET;
			}
			break;
		}
		
		// These reads use whatever keys were chosen last, so the final check applies to the
		// fallback keys as well as the primary ones.
		ucl = (Double)sample.get(uclKey);
		lcl = (Double)sample.get(lclKey);
		center = (Double)sample.get(centerKey);
		if (!canNormalize(ct, lcl, center, ucl)) {					
			throw new IllegalStateException(Localizer.localize(
					NormalizationMode.class, "msg.invalid_cl_norm_sample",
					"The sample cannot be normalized to CL"));					
		}

		// With both limits, a = 6/(ucl-lcl) and b = -3(ucl+lcl)/(ucl-lcl), so a*lcl+b = -3 and
		// a*ucl+b = 3. Example: lcl=4, ucl=10 gives a=1 and b=-7, mapping 4→-3, 7→0 and 10→3. With
		// one limit, center maps to 0 and that limit maps to ±3.
		double a, b;
		if (lcl == null) {
			double diff = (ucl - center);
			a = 3.0 / diff;
			b = -3.0 * center / diff;
			
		} else if (ucl == null) {
			double diff = (center - lcl);
			a = 3.0 / diff;
			b = -3.0 * center / diff;
		} else {
			double diff = (ucl - lcl);
			a = 6.0 / diff;
			b = -3.0 * (ucl + lcl) / diff;
		}
		
		// Only b is rescaled. It is divided by d2 for SIGMA and multiplied by d2 for RANGE, and
		// left alone when d2 is not positive.
		if (applyD2Function) {
			int sample_size = (Integer)sample.get(DpKey.SAMPLE_SIZE);
			
			double d2 = NrLib.d2(sample_size);
			if (d2 > 0) {
				if (ct == ChartType.SIGMA)	// invert the function
					b /= d2;
				else
					b *= d2;
			}
		}
		
		// MS keeps the scale a but drops the offset.
		switch (ct) {
		case MS:
			b = 0.0;
		}
		return new NormConverter(a, b);
	}

	private static NormConverter getNormToSpecConverter(SpcSample sample, ChartType ct) {

		Double usl = (Double)sample.get(SpcConstants.K_USL);
		Double lsl = (Double)sample.get(SpcConstants.K_LSL);
		Double target = (Double)sample.get(SpcConstants.K_TARGET);
		
		return getNormToSpecConverter(ct, lsl, target, usl);

	}
	
	/**
	 * Uses the same canNormalize gate as the control-limit mode. With both limits, a = 2/(usl-lsl)
	 * and b = -(usl+lsl)/(usl-lsl). Example: lsl=2, usl=6 gives a=0.5 and b=-2, mapping 2→-1 and
	 * 6→1. With one limit, target maps to 0 and that limit maps to ±1.
	 */
	public static NormConverter getNormToSpecConverter(ChartType ct, Double lsl, Double target, Double usl) {

		if (!canNormalize(ct, lsl, target, usl)) {					

			throw new IllegalStateException(Localizer.localize(
					NormalizationMode.class, "msg.invalid_spec_norm_sample",
					"The sample cannot be normalized to spec"));					
		}

		double a, b;
		if (lsl == null) {
			double diff = (usl - target);
			a = 1.0 / diff;
			b = -1.0 * target / diff;
			
		} else if (usl == null) {

			double diff = (target - lsl);
			a = 1.0 / diff;
			b = -1.0 * target / diff;
			
		} else {
			double diff = (usl - lsl);
			a = 2.0 / diff;
			b = -1.0 * (usl + lsl) / diff;
		}

		// For the dispersion-type charts only the scale is kept; the offset derived from the spec
		// centre is dropped.
		switch (ct) {
		case SIGMA:
		case RANGE:
		case MS:
			b = 0.0;
		}
		
		return new NormConverter(a, b);
	}
 
	private static NormConverter getNormToTargetConverter(SpcSample sample, ChartType ct) {
		
		Double target = (Double)sample.get(SpcConstants.K_TARGET);
		return getNormToTargetConverter(ct, target);
	}
	
	/**
	 * Only target is required, with no limit check.
	 */
	public static NormConverter getNormToTargetConverter(ChartType ct, Double target) {
		
		if (target == null) {
			
			throw new IllegalStateException(Localizer.localize(
					NormalizationMode.class, "msg.invalid_target_norm_sample",
							"The sample cannot be normalized to target"));		
		
		}
		// SIGMA, RANGE and MS get the shared NEUTRAL_CONVERTER. Other charts get (1, -target), so
		// target=5 turns a=1 with offset -5.
		switch (ct) {
		case SIGMA:
		case RANGE:
		case MS:
			return NormConverter.NEUTRAL_CONVERTER;
		default:
			return new NormConverter(1., -target);
		}
	}
}
