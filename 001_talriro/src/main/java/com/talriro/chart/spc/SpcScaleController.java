package com.talriro.chart.spc;

import com.talriro.chart.base.Const;
import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.MathUtilities;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.views.IChartView;
import com.talriro.chart.views.Series;
import com.talriro.utility.StringDouble;

import java.util.List;
import java.util.Locale;

final class SpcScaleController extends SpcScaleControllerTemplate {
	
	@Override
	void scaleOnY(IChartView chartView, ChartType ct, Const.Scale scaleAssign){
		final ChartProperties chartProps = (ChartProperties)chartView.getChartProperties();
		// Representation 1 takes the linear branches below. Any other value takes the logarithmic
		// ones.
		boolean isLin = chartProps.getRepresentation() == 1;
		//default values as max and min for lcl-ucl, lsl-usl
		double 
			tmpMinY = Double.MAX_VALUE, tmpMaxY = -Double.MAX_VALUE,
			minUCL = Double.MAX_VALUE, maxUCL = -Double.MAX_VALUE, 
			minLCL = Double.MAX_VALUE, maxLCL = -Double.MAX_VALUE,
			minUSL = Double.MAX_VALUE, maxUSL = -Double.MAX_VALUE, 
			minLSL = Double.MAX_VALUE, maxLSL = -Double.MAX_VALUE;
		boolean 
			scaleFromValues = chartProps.getScaleFromValues(ct),
			scaleFromSL = chartProps.getScaleFromSpec(ct),
			scaleFromCL = chartProps.getScaleFromCL(ct);//find out whether we scale from values and from limits
		IDataRow dr = null;
		// Only rows that are visible on the requested side contribute to the range.
		List<String> xVisibleRows = scaleAssign == Const.Scale.SA_LEFT_BOTTOM ? chartView.getLeftVisibleRows() : chartView.getRightVisibleRows();
		String rowName = null;
		LineType drType = null;
		for(int i = 0; i < xVisibleRows.size(); i++){
			rowName = xVisibleRows.get(i);
			dr = chartView.getDataSource().getDataRow(rowName);
			// Missing or empty rows are skipped, so the MAX_VALUE sentinels stay in place when
			// nothing contributes.
			if(dr != null && dr.getCount() != 0){				
				// A vertical histogram writes straight into the minY/maxY fields. Limit rows are
				// ignored, and the block after the loop is skipped.
				if(chartProps.isHistogram() && chartProps.isVertical()){
					minY = dr.getMinY() < minY ? dr.getMinY() : minY;
					maxY = dr.getMaxY() > maxY ? dr.getMaxY() : maxY;
				}else{
					drType = (LineType)dr.get(SpcDataRow.K_LINE_TYPE);
					//calculus of minY and maxY[value] - if we have list boxplots we check for BPW type rows
					if(ct == ChartType.RAW && chartProps.isBoxAndWhiskers()){
						if(drType == LineType.BPW){
							tmpMinY = tmpMinY > dr.getMinY() ? dr.getMinY() : tmpMinY;
							tmpMaxY = tmpMaxY < dr.getMaxY() ? dr.getMaxY() : tmpMaxY;
						}
					}else if(drType == LineType.VALUE || drType == LineType.OVERLAY){
						//classical scaling by values
						tmpMinY = tmpMinY > dr.getMinY() ? dr.getMinY() : tmpMinY;
						tmpMaxY = tmpMaxY < dr.getMaxY() ? dr.getMaxY() : tmpMaxY;
					}					
					//calculus of min and max - lcl - ucl - if necessary
					if(scaleFromCL){
						if(drType == LineType.LCL || drType == LineType.LAL || drType == LineType.OVERLAY_LCL//
								|| drType == LineType.CALC_LCL || drType == LineType.CALC_OVERLAY_LCL //
								|| drType == LineType.CKC_LCL || drType == LineType.CKC_OVERLAY_LCL //
								|| drType == LineType.CKC_LAL || drType == LineType.CALC_LAL){
							minLCL = minLCL > dr.getMinY() ? dr.getMinY() : minLCL;
							maxLCL = maxLCL < dr.getMaxY() ? dr.getMaxY() : maxLCL;
						}
						if(drType == LineType.UCL || drType == LineType.UAL || drType == LineType.OVERLAY_UCL//
								|| drType == LineType.CALC_UCL || drType == LineType.CALC_OVERLAY_UCL//
								|| drType == LineType.CKC_UCL || drType == LineType.CKC_OVERLAY_UCL //
								|| drType == LineType.CKC_UAL || drType == LineType.CALC_UAL ){
							minUCL = minUCL > dr.getMinY() ? dr.getMinY() : minUCL;
							maxUCL = maxUCL < dr.getMaxY() ? dr.getMaxY() : maxUCL;
						}						
					}
					//calculus of min and max - lsl - usl - if necessary
					if(scaleFromSL){
						if(drType == LineType.LSL || drType == LineType.LSLRAW //
								|| drType == LineType.RAW_EXT_LSL || drType == LineType.MEAN_EXT_LSL){
							minLSL = minLSL > dr.getMinY() ? dr.getMinY() : minLSL;
							maxLSL = maxLSL < dr.getMaxY() ? dr.getMaxY() : maxLSL;
						}
						if(drType == LineType.USL || drType == LineType.USLRAW//
								|| drType == LineType.RAW_EXT_USL || drType == LineType.MEAN_EXT_USL){
							minUSL = minUSL > dr.getMinY() ? dr.getMinY() : minUSL;
							maxUSL = maxUSL < dr.getMaxY() ? dr.getMaxY() : maxUSL;
						}
					}
				}
			}
		}
		//set min and max as min[ucl, usl, value] and max[lcl, lsl, value]
		boolean 
			minLCLDefined = true, maxUCLDefined = true, 
			minLSLDefined = true, maxUSLDefined = true;
		// A vertical histogram keeps the range it got inside the loop.
		if(!chartProps.isHistogram() || !chartProps.isVertical()){
			//if at least one of the raw and mean data are present we refer tmpMinY, tmpMaxY
			if(scaleFromCL){
				// No control limit row was found. The value range is used as a fallback and marked
				// undefined, so it gets no percentage padding.
				if(minLCL == Double.MAX_VALUE && maxUCL == -Double.MAX_VALUE){//see if it is not assigned, to skip it from applying improvement
					minLCL = tmpMinY;
					maxUCL = tmpMaxY;
					minLCLDefined = false;
					maxUCLDefined = false;
				}
				// Only upper limits were found. For example, minUCL 10 with values 2..8 gives
				// minLCL 2.
				if(minLCL == Double.MAX_VALUE){
					minLCL = Math.min(minUCL, tmpMinY);
					minLCLDefined = false;
				}
				if(maxUCL == -Double.MAX_VALUE){
					maxUCL = Math.max(maxLCL, tmpMaxY);
					maxUCLDefined = false;
				}
			}
			if(scaleFromSL){
				if(minLSL == Double.MAX_VALUE && maxUSL == -Double.MAX_VALUE){//see if it is not assigned, to skip it from applying improvement
					minLSL = tmpMinY;
					maxUSL = tmpMaxY;
					minLSLDefined = false;
					maxUSLDefined = false;
				}
				if(minLSL == Double.MAX_VALUE){
					minLSL = Math.min(minUSL, tmpMinY);
					minLSLDefined = false;
				}
				if(maxUSL == -Double.MAX_VALUE){
					maxUSL = Math.max(maxLSL, tmpMaxY);
					maxUSLDefined = false;
				}
			}
			//apply scaling improvement on min and max for lcl-ucl, lsl-usl - if necessary 
			if(scaleFromCL){
				// The order matters: maxUCL is padded using the minLCL that was already padded.
				// With linear 0..100 and 10%, min becomes -12.5 and max becomes 114.0625.
				minLCL = applyImprovementToMin(minLCL, maxUCL, minLCLDefined, chartProps.getScalePercentCL(ct), isLin);
				maxUCL = applyImprovementToMax(minLCL, maxUCL, maxUCLDefined, chartProps.getScalePercentCL(ct), isLin);
			}
			if(scaleFromSL){
				minLSL = applyImprovementToMin(minLSL, maxUSL, minLSLDefined, chartProps.getScalePercentSpec(ct), isLin);
				maxUSL = applyImprovementToMax(minLSL, maxUSL, maxUSLDefined, chartProps.getScalePercentSpec(ct), isLin);	
			}
			//updating globals
			if(scaleFromValues || scaleFromCL || scaleFromSL){
				// Holds up to six candidate bounds. Sentinel values are filtered out below.
				double[] bunch = new double[6];
				int cnt = 0;				
				if(scaleFromValues){
					bunch[cnt++] = tmpMinY;
					bunch[cnt++] = tmpMaxY;
				}				
				if(scaleFromCL){
					bunch[cnt++] = minLCL;
					bunch[cnt++] = maxUCL;
				}				
				if(scaleFromSL){
					bunch[cnt++] = minLSL;
					bunch[cnt++] = maxUSL;
				}
				for(int i = 0; i < cnt; i++){
					if(bunch[i] != -Double.MAX_VALUE && bunch[i] != Double.MAX_VALUE){
						minY = bunch[i] < minY ? bunch[i] : minY;
						maxY = bunch[i] > maxY ? bunch[i] : maxY;
					}
				}
			}		
		}
		// Nothing usable was found, so the range falls back to [-1, 1] and yDefault is set.
		if(minY == Double.MAX_VALUE || maxY == -Double.MAX_VALUE){//this means we did not found any y data and/or CL related (ucl, lcl, usl, lsl)
			minY = -1; maxY = 1;
			yDefault = true;
		}
		//finally make vertical scale nice
		if(isLin){
			// A span of zero height is widened symmetrically, so the axis has a non-zero range.
			if(Math.abs(maxY - minY) <= 1e-13){
				double offset = getDynamicOffset(maxY);
				maxY += offset;
				minY -= offset;
			}
		}else{
			//this correction here is needed, only when data are on one scale[e.g. 1, 2, 3 or 3, 4, 5]
			if(!yDefault && minY * maxY > 0 && Math.abs(MathUtilities.lg(maxY/minY)) <= 1){
				StringDouble[] ticLabels = Series.makeLgLabels(minY, maxY, Locale.getDefault());
				// With three or fewer labels, the labels are rebuilt from the snapped end values.
				if(ticLabels.length <= 3){
					minY = ticLabels[0].getDoubleValue();
					maxY = ticLabels[ticLabels.length-1].getDoubleValue();
					if(Math.abs(minY) > 1e-13 || Math.abs(maxY) > 1e-13){
						ticLabels = Series.makeLgLabels(minY, maxY, Locale.getDefault());
					}
				}
				minY = ticLabels[0].getDoubleValue();
				maxY = ticLabels[ticLabels.length-1].getDoubleValue();				
			}
		}
	}

	@Override
	void applyBorderOnX(IChartView chartView, Const.Scale scaleAssign) {
		IChartProperties chartProps = chartView.getChartProperties();
		// A histogram with representation 2 gets no x border.
		if(chartProps.getRepresentation() == 2 && chartProps.isHistogram()){
			return;
		}
		// A 3% padding; for example, 0..100 becomes -3..103. A histogram always pads max, but pads
		// min only when it is vertical.
		double xadd = (maxX - minX) * .03;
		if(!chartProps.isHistogram()){
			minX -= xadd;
			maxX += xadd;
		}		
		if(chartProps.isHistogram()){
			if(chartProps.isVertical()){
				minX -= xadd;
			}
			maxX += xadd;
		}
	}

	@Override
	void applyBorderOnY(IChartView chartView, Const.Scale scaleAssign) {
		IChartProperties chartProps = chartView.getChartProperties();
		// Representation 2 gets no y border.
		if(chartProps.getRepresentation() == 2){
			return;
		}
		double yadd = (maxY-minY) * .03;
		minY -= yadd; maxY +=yadd;
	}

	@Override
	void overrideDynScale(IChartView chartView, ChartType ct) {
		ChartProperties chartProps = (ChartProperties)chartView.getChartProperties();
		//it is possible that at this stage to have only common x axis visible
		if(ct == null || ct == ChartType.COMMON){
			return;
		}
		if(chartProps.isHistogram() && chartProps.isVertical()){
			return;
		}
		if(ct != ChartType.COMMON){
			Double upperFixLimit = chartProps.getUpperFixedScale(ct);
			Double lowerFixLimit = chartProps.getLowerFixedScale(ct);
			double tmpMaxY = upperFixLimit != null ? upperFixLimit : maxY;
			double tmpMinY = lowerFixLimit != null ? lowerFixLimit : minY;
			// With representation 2, a fixed limit of 0 counts as unset and the computed bound is
			// kept.
			if(chartProps.getRepresentation() == 2){
				tmpMaxY = tmpMaxY == 0 ? maxY : tmpMaxY;
				tmpMinY = tmpMinY == 0 ? minY : tmpMinY;
			}
			// Reversed fixed limits are swapped, so that minY is never greater than maxY.
			minY = Math.min(tmpMinY, tmpMaxY);
			maxY = Math.max(tmpMinY, tmpMaxY);
			//clamp on y
			if(Math.abs(maxY - minY) <= 1e-13){
				double offset = getDynamicOffset(maxY);
				minY = minY - offset;
				maxY = maxY + offset;
			}			
		}
	}

	/**
	 * Applies improvement or not in accordance with the parameters
	 * @param min double
	 * @param aMax double
	 * @param maxDefined boolean
	 * @param perc double
	 * @param isLinear boolean
	 * @return double
	 */
	private static double applyImprovementToMax(double min, double aMax, boolean maxDefined, double perc, boolean isLinear){
		// The padding is span*perc/(100-2*perc), which makes the original span (100-2*perc)% of
		// the padded span. For example, 0..80 at 10% gets 10 on each side. On a log scale the span
		// is measured in decades. Bounds of mixed sign are left unchanged.
		double max = aMax;
		if(!maxDefined){
			return max;
		}
		double diff = 0;
		//scale is linear
		if(isLinear){
			diff = ((max - min) * perc)/(100-2*perc);
			max += diff;
		}else{
			if(min > 0 && max > 0){
				diff = (MathUtilities.lg(max/min) * perc)/(100-2*perc);
				max = Math.pow(10.0, MathUtilities.lg(max) + diff);
			}else if(min < 0 && max < 0){
				diff = (MathUtilities.lg(min/max) * perc)/(100-2*perc);
				max = -Math.pow(10.0, MathUtilities.lg(Math.abs(max)) - diff);
			}
		}
		return max;
	}

	/**
	 * Applies improvement or not in accordance with the parameters
	 * @param aMin double
	 * @param max double
	 * @param minDefined boolean
	 * @param perc double
	 * @param isLinear boolean
	 * @return double
	 */
	private static double applyImprovementToMin(double aMin, double max, boolean minDefined, double perc, boolean isLinear){
		// Mirror of applyImprovementToMax for the lower bound. An undefined bound, which is a
		// fallback from the value range, is returned unpadded.
		double min = aMin;
		if(!minDefined){
			return min;
		}
		double diff = 0;	
		//scale is linear
		if(isLinear){
			diff = ((max - min) * perc)/(100-2*perc);
			min -= diff;
		}else{
			if(min > 0 && max > 0){
				diff = (MathUtilities.lg(max/min) * perc)/(100-2*perc);
				min = Math.pow(10.0, MathUtilities.lg(min) - diff);
			}else if(min < 0 && max < 0){
				diff = (MathUtilities.lg(min/max) * perc)/(100-2*perc);
				min = -Math.pow(10.0, MathUtilities.lg(Math.abs(min)) + diff);
			}
		}
		return min;
	}
	@Override
	public String toString(){
		return "Scale result:" + " minX = " + minX + 
								" maxX = " + maxX + 
								" minY = " + minY + 
								" maxY = " + maxY + 
								" xDefault = " + xDefault + 
								" yDefault = " + yDefault;
	}
}
