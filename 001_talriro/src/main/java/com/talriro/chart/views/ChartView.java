/*
 * Draws a data source in a Swing panel and handles its cursor, zoom, mouse and keys. Each paint
 * lays out the plot rectangle from the axis sizes, which linked layout synchronizers can widen,
 * and scales the left and right rows. It then builds one mapper per scale and paints axes, rows
 * and cursor through them. The cursor is stored as a row name plus an index, and moving it with
 * notify set calls the cursor synchronizer. Zoom state is an X window and a value window, null
 * meaning the whole scale. The visible row lists are cached until a data source or property change
 * clears them.
 */
package com.talriro.chart.views;

import com.talriro.chart.base.AxisStyle;
import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.ChartNameDecoration;
import com.talriro.chart.base.ChartViewEvent;
import com.talriro.chart.base.Const;
import com.talriro.chart.base.DpTooltipData;
import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataObject;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IDataSourceListener;
import com.talriro.chart.base.ILinePainter;
import com.talriro.chart.base.IPointPainter;
import com.talriro.chart.base.IScaleController;
import com.talriro.chart.base.ITooltipProvider;
import com.talriro.chart.base.LegendItem;
import com.talriro.chart.base.MathUtilities;
import com.talriro.chart.base.TicLabelMetadata;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.deco.IDecoration;
import com.talriro.chart.deco.PointDecorator;
import com.talriro.chart.sync.CursorSynchronizer;
import com.talriro.chart.sync.LayoutSynchronizer;
import com.talriro.chart.sync.ResetSynchronizer;
import com.talriro.chart.sync.ZoomSynchronizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Draws a data source with plain Java2D: the axes with their scales and tic labels, the rows that
 * the properties show, each with its painter, and the cursor. The cursor is moved with the mouse
 * and the arrow keys; the view zooms in and out and keeps linked views in line through the
 * synchronizers.
 */
public class ChartView extends JPanel implements IChartView, IDataSourceListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	private static Logger log4j = Logger.getLogger(ChartView.class);

	/**
	 * Pixel padding around tic labels, below the bottom axis and between legend items.
	 */
	private static final int GAP = 4;
	/**
	 * Size in pixels of an axis area that is switched off.
	 */
	private static final int MIN_AXIS = 6;
	/**
	 * Value tics aim at about this many intervals: the step is niceStep of the range divided by 6.
	 */
	private static final int TICS = 6;

	/**
	 * Used only by toString.
	 */
	private final int id;
	private IDataSource dataSource;
	private IChartProperties props;
	private final IScaleController scaleController;

	private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<ChangeListener>();
	private final List<ZoomSynchronizer> zoomSyncs = new CopyOnWriteArrayList<ZoomSynchronizer>();
	private final List<LayoutSynchronizer> layoutSyncs = new CopyOnWriteArrayList<LayoutSynchronizer>();
	private CursorSynchronizer cursorSync;
	private ResetSynchronizer resetSync;

	private JPopupMenu chartAreaPopup;
	private JPopupMenu bottomXAreaPopup;
	private Action dataPointAction;
	private Action chartAreaAction;
	private Action bottomXAreaAction;
	private Action leftYAreaMouseLeftAction;
	private Action leftYAreaMouseRightAction;
	private ITooltipProvider tooltipProvider;
	private ChartView associatedChart;

	/**
	 * Cached visible row names; null means "look them up again". Cleared by clearVisibleRowsCache,
	 * stateChanged and dataSourceChanged.
	 */
	private List<String> leftRows;
	private List<String> rightRows;

	/**
	 * The cursor as a row name and an index. getCursorPosition looks the row up again each time
	 * and treats an index outside the row as no cursor.
	 */
	private String cursorRow;
	private int cursorIndex = -1;

	/**
	 * The shown X window as {min, max}; null shows the whole left scale. The right scale is never
	 * zoomed in X.
	 */
	private double[] zoomX;
	/**
	 * The value window of the left scale only; windowY ignores it for the right scale.
	 */
	private double[] zoomY;

	/** The ranges of the last scaling: minX, maxX, minY, maxY of the left and right scales. */
	private double[] leftRange;
	/**
	 * Null when no rows are visible on the right scale; painting and hit testing then use the left
	 * mapper for everything.
	 */
	private double[] rightRange;
	/**
	 * Set by layoutPlot on each paint. Mouse handling and tooltips use the rectangle of the last
	 * paint; before the first paint it is empty, so plot.contains is false.
	 */
	private Rectangle plot = new Rectangle();

	/**
	 * @param theId the identifier of the view
	 * @param theDataSource the data source drawn
	 * @param theProps the properties the view is drawn with
	 * @param theScaleController computes the ranges of the scales
	 */
	public ChartView(int theId, IDataSource theDataSource, IChartProperties theProps,
			IScaleController theScaleController) {
		id = theId;
		dataSource = theDataSource;
		props = theProps;
		scaleController = theScaleController;
		setFocusable(true);
		setOpaque(true);
		// Listens to the data source and the properties; dispose removes both listeners again.
		if (dataSource != null) {
			dataSource.addDataSourceListener(this);
		}
		if (props != null) {
			props.addChangeListener(this);
		}
		MouseAdapter ma = new MouseHandler();
		addMouseListener(ma);
		// Registration makes Swing ask getToolTipText(MouseEvent) for each mouse position.
		ToolTipManager.sharedInstance().registerComponent(this);
		initKeys();
	}

	/**
	 * Binds every ChartAreaAction hotkey by name in the WHEN_FOCUSED map, so the keys work only
	 * while this view has focus; mousePressed requests focus for that reason.
	 */
	private void initKeys() {
		for (final ChartAreaAction caa : ChartAreaAction.values()) {
			getInputMap(JComponent.WHEN_FOCUSED).put(caa.getHotkey(), caa.name());
			getActionMap().put(caa.name(), new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					perform(caa);
				}
			});
		}
	}

	/**
	 * Runs a chart area action.
	 *
	 * @param caa the action
	 */
	void perform(ChartAreaAction caa) {
		// CURSOR_FIRST and CURSOR_LAST pass the sentinels that moveCursor treats as "first" and
		// "last". RESET_ZOOM goes through the reset synchronizer when one is set, which resets
		// this view too, since setResetSynchronizer registered it.
		switch (caa) {
		case CURSOR_LEFT:
			moveCursor(-1);
			break;
		case CURSOR_RIGHT:
			moveCursor(1);
			break;
		case CURSOR_FIRST:
			moveCursor(Integer.MIN_VALUE);
			break;
		case CURSOR_LAST:
			moveCursor(Integer.MAX_VALUE);
			break;
		case ZOOM_IN:
			zoomIn(true);
			break;
		case ZOOM_OUT:
			zoomOut(true);
			break;
		case RESET_ZOOM:
			if (resetSync != null) {
				resetSync.sync();
			} else {
				resetZoom();
			}
			break;
		default:
			break;
		}
	}

	/** The name of the chart as its properties give it. */
	@Override
	public String getName() {
		return props != null ? props.getName() : super.getName();
	}

	/** {@inheritDoc} */
	public IDataSource getDataSource() {
		return dataSource;
	}

	/** {@inheritDoc} */
	public IChartProperties getChartProperties() {
		return props;
	}

	// ------------------------------------------------------------------ rows

	/** {@inheritDoc} */
	public List<String> getLeftVisibleRows() {
		if (leftRows == null) {
			leftRows = visibleRows(Const.Scale.SA_LEFT_BOTTOM);
		}
		return leftRows;
	}

	/** {@inheritDoc} */
	public List<String> getRightVisibleRows() {
		if (rightRows == null) {
			rightRows = visibleRows(Const.Scale.SA_RIGHT_TOP);
		}
		return rightRows;
	}

	/**
	 * Keeps the data source's row order and takes only the rows the properties show on the scale.
	 * The early returns give an empty list.
	 */
	private List<String> visibleRows(Const.Scale sa) {
		List<String> names = new ArrayList<String>();
		if (dataSource == null || props == null) {
			return names;
		}
		Collection<String> all = dataSource.getRowNames();
		if (all == null) {
			return names;
		}
		for (String name : all) {
			IDataRow dr = dataSource.getDataRow(name);
			if (dr != null && props.isRowVisible(dr, sa)) {
				names.add(name);
			}
		}
		return Collections.unmodifiableList(names);
	}

	/** Forgets the rows found visible, so they are looked up again on the next use. */
	public void clearVisibleRowsCache() {
		leftRows = null;
		rightRows = null;
		repaint();
	}

	// ------------------------------------------------------------------ scales

	private void computeScales() {
		// The left scale is always computed. The right one is computed only when right rows exist,
		// and null is how the painters learn there is no right scale.
		leftRange = scale(Const.Scale.SA_LEFT_BOTTOM);
		rightRange = getRightVisibleRows().isEmpty() ? null : scale(Const.Scale.SA_RIGHT_TOP);
	}

	/**
	 * The scale controller keeps its result as state, so the getters are read right after scale
	 * runs for this scale. Each invalid pair is replaced by -1..1; for example, all Y values equal
	 * to 5 give minY == maxY, so Y becomes -1..1. Without a controller or properties, both axes
	 * are -1..1.
	 */
	private double[] scale(Const.Scale sa) {
		double[] r = new double[] { -1, 1, -1, 1 };
		if (scaleController == null || props == null) {
			return r;
		}
		scaleController.scale(this, sa, true, true);
		r[0] = scaleController.getMinX();
		r[1] = scaleController.getMaxX();
		r[2] = scaleController.getMinY();
		r[3] = scaleController.getMaxY();
		if (!valid(r[0], r[1])) {
			r[0] = -1;
			r[1] = 1;
		}
		if (!valid(r[2], r[3])) {
			r[2] = -1;
			r[3] = 1;
		}
		return r;
	}

	/**
	 * Rejects NaN, empty or reversed ranges, and bounds at or beyond ±Double.MAX_VALUE, infinities
	 * included.
	 */
	private static boolean valid(double min, double max) {
		return !Double.isNaN(min) && !Double.isNaN(max) && min < max && min > -Double.MAX_VALUE
				&& max < Double.MAX_VALUE;
	}

	/**
	 * A histogram is never drawn logarithmic, whatever the representation says.
	 */
	private boolean isLog() {
		return props != null && props.getRepresentation() == Const.REPR_LOG && !props.isHistogram();
	}

	/** @return the X window shown: the zoom, or the whole left scale */
	private double[] windowX(double[] range) {
		// When zoomed, the zoom window is returned whatever range is passed in.
		return zoomX != null ? zoomX : new double[] { range[0], range[1] };
	}

	/**
	 * For the left scale, zoomY has priority, then a window shared through linkedValueRange, then
	 * the scale itself. The right scale always shows its whole Y range.
	 */
	private double[] windowY(double[] range) {
		if (range == leftRange) {
			if (zoomY != null) {
				return zoomY;
			}
			double[] linked = linkedValueRange();
			if (linked != null) {
				return linked;
			}
		}
		return new double[] { range[2], range[3] };
	}

	/**
	 * @return the Y window this view must share with another view, <code>null</code> for its own
	 */
	protected double[] linkedValueRange() {
		return null;
	}

	/** @return the Y window of the left scale as it is shown now (its scale worked out anew, as a linked view may paint first) */
	public double[] getShownYWindow() {
		computeScales();
		double[] w = windowY(leftRange);
		return new double[] { w[0], w[1] };
	}

	/**
	 * The mapping of a scale to the plot area.
	 */
	private final class ScaleMapper implements IPointPainter.Mapper {
		private final double x0;
		private final double x1;
		private final double y0;
		private final double y1;
		private final boolean log;
		private final Rectangle area;

		/**
		 * Captures the windows and the plot rectangle when built, so a mapper has to be made after
		 * layoutPlot. The log mapping is used only when the lower window bound is positive; y0 and
		 * y1 then hold the lg values.
		 */
		ScaleMapper(double[] range, boolean isLeft) {
			double[] wx = isLeft || rightRange == null ? windowX(range) : new double[] { range[0], range[1] };
			double[] wy = windowY(range);
			log = isLog() && wy[0] > 0;
			x0 = wx[0];
			x1 = wx[1];
			y0 = log ? MathUtilities.lg(wy[0]) : wy[0];
			y1 = log ? MathUtilities.lg(wy[1]) : wy[1];
			area = new Rectangle(plot);
		}

		/**
		 * Linear mapping of the window onto the area, with Y flipped because screen Y grows
		 * downward. Example: area x 50, width 200, window 0..10, x = 5 gives 150. On a log
		 * mapping, y ≤ 0 yields NaN Y, and callers skip such points or tics.
		 */
		public Point2D toScreen(double x, double y) {
			double yy = log ? (y > 0 ? MathUtilities.lg(y) : Double.NaN) : y;
			double sx = area.x + (x - x0) / (x1 - x0) * area.width;
			double sy = area.y + area.height - (yy - y0) / (y1 - y0) * area.height;
			return new Point2D.Double(sx, sy);
		}
	}

	// ------------------------------------------------------------------ layout

	private boolean hasFlag(int flag) {
		return props != null && (props.getAreaFlags() & flag) != 0;
	}

	private Font ticFont() {
		Font f = props != null ? props.getTicFont() : null;
		return f != null ? f : getFont();
	}

	private FontMetrics metrics(Font f) {
		return getFontMetrics(f != null ? f : getFont());
	}

	/** @return the width the left axis needs by itself */
	public int getNaturalLeftWidth() {
		// Widest left tic label plus 2·GAP + 4 for the 3-pixel tic mark, plus one text line per
		// chart name drawn rotated beside the axis. Example: widest label 30 and two names of
		// height 14 give 30 + 8 + 4 + 28 = 70. The scales are computed first because yTics reads
		// leftRange.
		if (!hasFlag(Const.AREA_LEFT_Y)) {
			return MIN_AXIS;
		}
		computeScales();
		AxisStyle st = props.getLeftYAxisStyle();
		FontMetrics fm = metrics(ticFont());
		int w = 0;
		for (Tic t : yTics(leftRange, true, st)) {
			w = Math.max(w, fm.stringWidth(t.label));
		}
		int names = st != null ? st.getChartNames().length : 0;
		FontMetrics tm = metrics(st != null ? st.getTextFont() : null);
		return w + 2 * GAP + 4 + names * tm.getHeight();
	}

	/** @return the width the right axis needs by itself */
	public int getNaturalRightWidth() {
		// Space is reserved when the flag is set, or when a right style exists with right rows.
		// Without a right scale, the labels copy the left scale.
		if (!hasFlag(Const.AREA_RIGHT_Y) && (props == null || props.getRightYAxisStyle() == null
				|| getRightVisibleRows().isEmpty())) {
			return MIN_AXIS;
		}
		computeScales();
		FontMetrics fm = metrics(ticFont());
		int w = 0;
		double[] range = rightRange != null ? rightRange : leftRange;
		for (Tic t : yTics(range, rightRange == null, props.getRightYAxisStyle())) {
			w = Math.max(w, fm.stringWidth(t.label));
		}
		return w + 2 * GAP + 4;
	}

	/** @return the height the bottom axis needs by itself */
	public int getNaturalBottomHeight() {
		// A point axis needs one line per metadata entry, since pointTics joins the values with
		// line breaks. A rotated axis adds a line, and a legend adds a text-font line plus GAP.
		// Example: 2 entries and font height 12 give 24 + 8 + 4 = 36, or 48 when rotated.
		if (!hasFlag(Const.AREA_BOTTOM_X)) {
			return MIN_AXIS;
		}
		AxisStyle st = props.getBottomXAxisStyle();
		FontMetrics fm = metrics(ticFont());
		int lines = st != null && st.getTicLabelsMode() == AxisStyle.TicLabelsMode.POINT
				? Math.max(1, st.getTicLabelMetadata().size()) : 1;
		int h = lines * fm.getHeight() + 2 * GAP + 4;
		if (st != null && st.isRotated()) {
			h += fm.getHeight();
		}
		if (st != null && st.hasLegend()) {
			h += metrics(st.getTextFont()).getHeight() + GAP;
		}
		return h;
	}

	/**
	 * A full top axis exists only with a top style and a right scale. Otherwise the half line
	 * leaves room above the top left tic, whose label is drawn centered on it.
	 */
	private int topHeight() {
		if (props != null && props.getTopXAxisStyle() != null && rightRange != null) {
			return metrics(ticFont()).getHeight() + 2 * GAP + 4;
		}
		return MIN_AXIS + metrics(ticFont()).getHeight() / 2;
	}

	/**
	 * Takes each axis size as the larger of this view's own and the linked maximum: VERTICAL
	 * synchronizers widen left and right, any other orientation widens the bottom. computeScales
	 * runs again because getNaturalLeftWidth skips it when the left axis is off, and topHeight
	 * reads rightRange. Width and height are kept at least 1.
	 */
	private void layoutPlot() {
		int left = getNaturalLeftWidth();
		int right = getNaturalRightWidth();
		int bottom = getNaturalBottomHeight();
		for (LayoutSynchronizer ls : layoutSyncs) {
			if (ls.getOrientation() == LayoutSynchronizer.VERTICAL) {
				left = Math.max(left, ls.getLeftWidth());
				right = Math.max(right, ls.getRightWidth());
			} else {
				bottom = Math.max(bottom, ls.getBottomHeight());
			}
		}
		computeScales();
		int top = topHeight();
		plot = new Rectangle(left, top, Math.max(1, getWidth() - left - right), Math.max(1, getHeight() - top - bottom));
	}

	@Override
	public Dimension getPreferredSize() {
		// Width is a fixed 200; height is the chart area height from the properties plus the
		// bottom and top axis sizes. Before a paint, topHeight may see no right scale yet.
		if (isPreferredSizeSet() || props == null) {
			return super.getPreferredSize();
		}
		return new Dimension(200, props.getPreferredChartAreaHeight() + getNaturalBottomHeight() + topHeight());
	}

	// ------------------------------------------------------------------ tics

	/** A tic of an axis: the position in data units and its label. */
	private static final class Tic {
		private final double value;
		private final String label;

		Tic(double theValue, String theLabel) {
			value = theValue;
			label = theLabel;
		}
	}

	/**
	 * Decimals from the properties are clamped to 0..10; for example 3 gives exactly 3 and 12
	 * gives 10. Grouping is off, so no thousands separators appear in labels.
	 */
	private NumberFormat format(boolean onX, Const.Scale sa) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		int dec = props != null ? props.getTicLabelNumberOfDecimals(onX, sa) : 2;
		// a negative number (the setup's default): as many decimals as the tic value needs
		nf.setMinimumFractionDigits(Math.max(0, Math.min(dec, 10)));
		nf.setMaximumFractionDigits(dec < 0 ? 6 : Math.min(dec, 10));
		nf.setGroupingUsed(false);
		return nf;
	}

	/**
	 * Returns no tics unless max > min, which also rules out NaN. On a log axis the powers of ten
	 * inside the window are used; when none fall inside, linear tics are made instead. The linear
	 * loop starts at the first multiple of step not below min and allows a 1e-9·step overshoot for
	 * rounding. A value within that distance of zero is written as 0, so no "-0" label appears.
	 */
	private List<Tic> valueTics(double min, double max, boolean log, NumberFormat nf) {
		List<Tic> tics = new ArrayList<Tic>();
		if (!(max > min)) {
			return tics;
		}
		if (log && min > 0) {
			for (double p = Math.floor(MathUtilities.lg(min)); p <= Math.ceil(MathUtilities.lg(max)); p++) {
				double v = Math.pow(10.0, p);
				if (v >= min && v <= max) {
					tics.add(new Tic(v, nf.format(v)));
				}
			}
			if (!tics.isEmpty()) {
				return tics;
			}
		}
		// no finer than the decimals shown, so that no two tics get the same label
		double step = Math.max(MathUtilities.niceStep((max - min) / TICS), Math.pow(10, -nf.getMaximumFractionDigits()));
		for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-9; v += step) {
			double vv = Math.abs(v) < step * 1e-9 ? 0.0 : v;
			tics.add(new Tic(vv, nf.format(vv)));
		}
		return tics;
	}

	/**
	 * In point mode, point labels are used. When no point tics are found and no metadata is
	 * configured, the tics come from the original units instead. With metadata but no labelled
	 * points, the axis gets no tics.
	 */
	private List<Tic> yTics(double[] range, boolean isLeft, AxisStyle st) {
		double[] w = windowY(range);
		Const.Scale sa = isLeft ? Const.Scale.SA_LEFT_BOTTOM : Const.Scale.SA_RIGHT_TOP;
		if (st != null && st.getTicLabelsMode() == AxisStyle.TicLabelsMode.POINT) {
			List<Tic> pt = pointTics(st, sa, false);
			if (!pt.isEmpty() || !st.getTicLabelMetadata().isEmpty()) {
				return pt;
			}
			return originalScaleTics(w, format(false, sa));
		}
		return valueTics(w[0], w[1], isLog(), format(false, sa));
	}

	/**
	 * The tics of the left scale labelled in the original units of the normalized points.
	 */
	private List<Tic> originalScaleTics(double[] w, NumberFormat nf) {
		List<Tic> tics = valueTics(w[0], w[1], isLog(), nf);
		IDataPoint ref = firstNormalizedPoint();
		if (ref == null) {
			return tics;
		}
		double a = ref.getAValue().doubleValue();
		double b = ref.getBValue().doubleValue();
		List<Tic> result = new ArrayList<Tic>(tics.size());
		for (Tic t : tics) {
			result.add(new Tic(t.value, nf.format(a * t.value + b)));
		}
		return result;
	}

	/**
	 * Scans left rows that accept the cursor for the first point with Y, A and B values. A
	 * RuntimeException ends the whole search with null instead of trying later points.
	 */
	private IDataPoint firstNormalizedPoint() {
		for (String name : getLeftVisibleRows()) {
			IDataRow dr = dataSource.getDataRow(name);
			if (dr == null || !props.isRowAcceptsCursor(dr)) {
				continue;
			}
			for (int i = 0; i < dr.getCount(); i++) {
				IDataPoint dp = dr.getDataPoint(i);
				try {
					if (dp != null && dp.getYValue() != null && dp.getAValue() != null && dp.getBValue() != null) {
						return dp;
					}
				} catch (RuntimeException e) {
					log4j.debug("no normalization for point " + i + " of " + name, e);
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * The labels of a point axis: one per point of the rows that give tic labels.
	 */
	private List<Tic> pointTics(AxisStyle st, Const.Scale sa, boolean onX) {
		List<Tic> tics = new ArrayList<Tic>();
		List<TicLabelMetadata> meta = st.getTicLabelMetadata();
		if (meta.isEmpty() || dataSource == null) {
			return tics;
		}
		List<String> rows = sa == Const.Scale.SA_LEFT_BOTTOM ? getLeftVisibleRows() : getRightVisibleRows();
		List<IDataRow> sources = new ArrayList<IDataRow>();
		for (String name : rows) {
			IDataRow dr = dataSource.getDataRow(name);
			if (dr != null && props.isRowProvidingTicLabels(dr)) {
				sources.add(dr);
			}
		}
		List<Double> seen = new ArrayList<Double>();
		for (IDataRow dr : sources) {
			for (int i = 0; i < dr.getCount(); i++) {
				IDataPoint dp = dr.getDataPoint(i);
				Double pos = dp == null ? null : onX ? dp.getXValue() : dp.getYValue();
				if (pos == null || dp.getYValue() == null || seen.contains(pos)) {
					continue;
				}
				seen.add(pos);
				StringBuilder sb = new StringBuilder();
				for (TicLabelMetadata tlm : meta) {
					Object v = dp.get(tlm.getKey());
					if (sb.length() > 0) {
						sb.append('\n');
					}
					sb.append(v == null || v == IDataObject.NULL ? "" : String.valueOf(v));
				}
				tics.add(new Tic(pos.doubleValue(), sb.toString()));
			}
		}
		return tics;
	}

	// ------------------------------------------------------------------ painting

	@Override
	protected void paintComponent(Graphics g) {
		// Paints on a copy of the graphics that is disposed in finally. The order is layout,
		// background, axes, then rows and cursor clipped to the plot, whose clip is one pixel
		// larger so the border line is included. A RuntimeException is logged, and only the rest
		// of this view's painting is skipped.
		super.paintComponent(g);
		if (props == null || dataSource == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			layoutPlot();
			paintBackground(g2);
			ScaleMapper lm = new ScaleMapper(leftRange, true);
			ScaleMapper rm = rightRange != null ? new ScaleMapper(rightRange, false) : null;
			paintGridAndAxes(g2, lm, rm);
			Graphics2D clip = (Graphics2D) g2.create();
			clip.clipRect(plot.x, plot.y, plot.width + 1, plot.height + 1);
			paintRows(clip, getLeftVisibleRows(), lm);
			if (rm != null) {
				paintRows(clip, getRightVisibleRows(), rm);
			}
			paintCursor(clip, lm, rm);
			clip.dispose();
			if (hasFocus()) {
				g2.setColor(Color.gray);
				g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			}
		} catch (RuntimeException e) {
			log4j.error("painting of chart " + getName() + " failed", e);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * The whole panel gets the axis background first; the plot is then filled with the chart
	 * background, or a gradient from it to a brighter shade downward.
	 */
	private void paintBackground(Graphics2D g) {
		Color axisBg = props.getAxisBackground() != null ? props.getAxisBackground() : getBackground();
		g.setColor(axisBg);
		g.fillRect(0, 0, getWidth(), getHeight());
		Color chartBg = props.getChartBackground() != null ? props.getChartBackground() : Color.white;
		if (props.isBackgroundGradient()) {
			g.setPaint(new GradientPaint(plot.x, plot.y, chartBg, plot.x, plot.y + plot.height, chartBg.brighter()));
		} else {
			g.setColor(chartBg);
		}
		g.fill(plot);
	}

	private Color foreground() {
		return props.getForeground() != null ? props.getForeground() : Color.black;
	}

	private void paintGridAndAxes(Graphics2D g, ScaleMapper lm, ScaleMapper rm) {
		Font tf = ticFont();
		g.setFont(tf);
		FontMetrics fm = g.getFontMetrics();
		Color fg = foreground();
		Stroke old = g.getStroke();
		// Dashed 2-on, 2-off stroke for the grid lines; the previous stroke is restored after each
		// grid line.
		Stroke grid = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 2f, 2f }, 0f);

		// left Y axis
		List<Tic> ly = yTics(leftRange, true, props.getLeftYAxisStyle());
		for (Tic t : ly) {
			double sy = lm.toScreen(lm.x0, t.value).getY();
			// Skips tics that map to NaN on a log axis, and tics more than one pixel outside the
			// plot.
			if (Double.isNaN(sy) || sy < plot.y - 1 || sy > plot.y + plot.height + 1) {
				continue;
			}
			if (props.isShowYGrid()) {
				g.setColor(Color.lightGray);
				g.setStroke(grid);
				g.draw(new Line2D.Double(plot.x, sy, plot.x + plot.width, sy));
				g.setStroke(old);
			}
			if (hasFlag(Const.AREA_LEFT_Y)) {
				g.setColor(fg);
				g.draw(new Line2D.Double(plot.x - 3, sy, plot.x, sy));
				// Y axes show only the first line of a multi-line point label.
				String s = firstLine(t.label);
				g.drawString(s, plot.x - 4 - fm.stringWidth(s), (float) (sy + fm.getAscent() / 2.0 - 1));
			}
		}
		if (hasFlag(Const.AREA_LEFT_Y)) {
			paintChartNames(g, props.getLeftYAxisStyle());
		}

		// right Y axis
		AxisStyle rst = props.getRightYAxisStyle();
		// Without a right scale, the right axis labels mirror the left scale through the left
		// mapper.
		if (rst != null && (hasFlag(Const.AREA_RIGHT_Y) || rm != null)) {
			ScaleMapper m = rm != null ? rm : lm;
			g.setColor(fg);
			for (Tic t : yTics(rm != null ? rightRange : leftRange, rm == null, rst)) {
				double sy = m.toScreen(m.x0, t.value).getY();
				if (Double.isNaN(sy) || sy < plot.y - 1 || sy > plot.y + plot.height + 1) {
					continue;
				}
				g.draw(new Line2D.Double(plot.x + plot.width, sy, plot.x + plot.width + 3, sy));
				g.drawString(firstLine(t.label), plot.x + plot.width + 5, (float) (sy + fm.getAscent() / 2.0 - 1));
			}
		}

		// bottom X axis
		AxisStyle bst = props.getBottomXAxisStyle();
		List<Tic> bx = xTics(bst, Const.Scale.SA_LEFT_BOTTOM, lm);
		// Right edge plus GAP of the last bottom label drawn. A label starting at or before it is
		// dropped unless labels are rotated. Example: a label at 100 with width 30 sets 134, so a
		// label starting at 130 is skipped. Its grid line and tic mark are still drawn.
		int lastRight = Integer.MIN_VALUE;
		for (Tic t : bx) {
			double sx = lm.toScreen(t.value, lm.y0).getX();
			if (sx < plot.x - 1 || sx > plot.x + plot.width + 1) {
				continue;
			}
			if (props.isShowXGrid()) {
				g.setColor(Color.lightGray);
				g.setStroke(grid);
				g.draw(new Line2D.Double(sx, plot.y, sx, plot.y + plot.height));
				g.setStroke(old);
			}
			if (hasFlag(Const.AREA_BOTTOM_X)) {
				g.setColor(fg);
				g.draw(new Line2D.Double(sx, plot.y + plot.height, sx, plot.y + plot.height + 3));
				String[] lines = t.label.split("\n");
				int w = 0;
				for (String l : lines) {
					w = Math.max(w, fm.stringWidth(l));
				}
				int left = (int) sx - w / 2;
				if (left <= lastRight && !(bst != null && bst.isRotated())) {
					continue;
				}
				lastRight = left + w + GAP;
				for (int i = 0; i < lines.length; i++) {
					float by = plot.y + plot.height + 4 + fm.getAscent() + i * fm.getHeight();
					if (bst != null && bst.isRotated()) {
						AffineTransform at = g.getTransform();
						// Rotated labels turn by 45° around their start point, and the transform
						// is restored after each line.
						g.rotate(Math.PI / 4, sx, by);
						g.drawString(lines[i], (float) sx, by);
						g.setTransform(at);
					} else {
						g.drawString(lines[i], (float) (sx - fm.stringWidth(lines[i]) / 2.0), by);
					}
				}
			}
		}
		if (bst != null && bst.hasLegend() && hasFlag(Const.AREA_BOTTOM_X)) {
			paintLegend(g, bst);
		}

		// top X axis
		AxisStyle tst = props.getTopXAxisStyle();
		// The top axis shows the right scale's X range and needs both a top style and a right
		// scale.
		if (tst != null && rm != null) {
			g.setColor(fg);
			for (Tic t : xTics(tst, Const.Scale.SA_RIGHT_TOP, rm)) {
				double sx = rm.toScreen(t.value, rm.y0).getX();
				if (sx < plot.x - 1 || sx > plot.x + plot.width + 1) {
					continue;
				}
				g.draw(new Line2D.Double(sx, plot.y - 3, sx, plot.y));
				String s = firstLine(t.label);
				g.drawString(s, (float) (sx - fm.stringWidth(s) / 2.0), plot.y - 4);
			}
		}

		// Drawn last, so the frame lies over the grid lines.
		g.setColor(fg);
		g.drawRect(plot.x, plot.y, plot.width, plot.height);
	}

	private static String firstLine(String s) {
		int i = s.indexOf('\n');
		return i < 0 ? s : s.substring(0, i);
	}

	/**
	 * Value tics on X follow the mapper's window, which is the zoom for the left scale, and are
	 * never logarithmic.
	 */
	private List<Tic> xTics(AxisStyle st, Const.Scale sa, ScaleMapper m) {
		if (st != null && st.getTicLabelsMode() == AxisStyle.TicLabelsMode.POINT) {
			return pointTics(st, sa, true);
		}
		return valueTics(m.x0, m.x1, false, format(true, sa));
	}

	/**
	 * Each name is drawn turned by −90° around (x, center of plot) and centered vertically. The
	 * next name moves one line to the right, and the tic font is set again for later text.
	 */
	private void paintChartNames(Graphics2D g, AxisStyle st) {
		if (st == null || st.getChartNames().length == 0) {
			return;
		}
		Font f = st.getTextFont() != null ? st.getTextFont() : getFont();
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		int x = GAP + fm.getAscent();
		int cy = plot.y + plot.height / 2;
		for (ChartNameDecoration cnd : st.getChartNames()) {
			String n = cnd.getName() != null ? cnd.getName() : "";
			AffineTransform at = g.getTransform();
			g.rotate(-Math.PI / 2, x, cy);
			g.setColor(cnd.getColor() != null ? cnd.getColor() : foreground());
			g.drawString(n, x - fm.stringWidth(n) / 2, cy);
			g.setTransform(at);
			x += fm.getHeight();
		}
		g.setFont(ticFont());
	}

	/**
	 * One row of items along the bottom edge from plot.x. Each item gets a 20-pixel line sample in
	 * its own color and stroke and its description at +24, then the x position advances past it.
	 * The stroke is restored after every sample.
	 */
	private void paintLegend(Graphics2D g, AxisStyle st) {
		Collection<LegendItem> items = props.getLegendItems(dataSource);
		if (items == null || items.isEmpty()) {
			return;
		}
		Font f = st.getTextFont() != null ? st.getTextFont() : getFont();
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		int y = getHeight() - GAP - fm.getDescent();
		int x = plot.x;
		Stroke old = g.getStroke();
		for (LegendItem li : items) {
			if (li.getStyle() != null) {
				g.setColor(li.getStyle().getColor());
				if (li.getStyle().getStroke() != null) {
					g.setStroke(li.getStyle().getStroke());
				}
			}
			g.drawLine(x, y - fm.getAscent() / 2, x + 20, y - fm.getAscent() / 2);
			g.setStroke(old);
			g.setColor(foreground());
			String d = li.getDescription() != null ? li.getDescription() : "";
			g.drawString(d, x + 24, y);
			x += 24 + fm.stringWidth(d) + 3 * GAP;
		}
		g.setFont(ticFont());
	}

	/**
	 * Rows without a line renderer, or missing from the data source, are skipped.
	 */
	private void paintRows(Graphics2D g, List<String> names, ScaleMapper m) {
		for (String name : names) {
			IDataRow dr = dataSource.getDataRow(name);
			if (dr == null) {
				continue;
			}
			ILinePainter lp = props.getLineRenderer(dr);
			if (lp != null) {
				lp.paint(g, dr, m);
			}
		}
	}

	/**
	 * Draws a vertical line over the full plot height through the cursor point, plus an 8×8 cross
	 * on it. The left mapper is used unless the cursor row is visible only on the right scale.
	 */
	private void paintCursor(Graphics2D g, ScaleMapper lm, ScaleMapper rm) {
		CursorPosition cp = getCursorPosition();
		if (!cp.isValid() || cp.getDp().getXValue() == null || cp.getDp().getYValue() == null) {
			return;
		}
		ScaleMapper m = getLeftVisibleRows().contains(cursorRow) || rm == null ? lm : rm;
		Point2D p = m.toScreen(cp.getDp().getXValue().doubleValue(), cp.getDp().getYValue().doubleValue());
		IDecoration deco = props.getCursor();
		Color c = deco instanceof PointDecorator ? ((PointDecorator) deco).getColor() : Color.darkGray;
		g.setColor(c);
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(1f));
		g.draw(new Line2D.Double(p.getX(), plot.y, p.getX(), plot.y + plot.height));
		g.draw(new Line2D.Double(p.getX() - 4, p.getY() - 4, p.getX() + 4, p.getY() + 4));
		g.draw(new Line2D.Double(p.getX() - 4, p.getY() + 4, p.getX() + 4, p.getY() - 4));
		g.setStroke(old);
	}

	// ------------------------------------------------------------------ cursor

	/** {@inheritDoc} */
	public CursorPosition getCursorPosition() {
		// Never returns null: no cursor, a missing row or an index outside the row give an invalid
		// position.
		if (cursorRow != null && dataSource != null) {
			IDataRow dr = dataSource.getDataRow(cursorRow);
			if (dr != null && cursorIndex >= 0 && cursorIndex < dr.getCount()) {
				return new CursorPosition(this, dr, dr.getDataPoint(cursorIndex), cursorIndex);
			}
		}
		return new CursorPosition(this, null, null, -1);
	}

	/**
	 * Left rows come before right rows; only rows the properties let take the cursor are kept.
	 */
	private List<IDataRow> cursorRows() {
		List<IDataRow> rows = new ArrayList<IDataRow>();
		if (dataSource == null || props == null) {
			return rows;
		}
		List<String> names = new ArrayList<String>(getLeftVisibleRows());
		names.addAll(getRightVisibleRows());
		for (String name : names) {
			IDataRow dr = dataSource.getDataRow(name);
			if (dr != null && props.isRowAcceptsCursor(dr)) {
				rows.add(dr);
			}
		}
		return rows;
	}

	/**
	 * A null row clears the cursor. With notify, the cursor synchronizer aligns the other views
	 * without notifying, so the call does not come back here.
	 */
	private void setCursor(IDataRow dr, int index, boolean notify) {
		cursorRow = dr != null ? dr.getName() : null;
		cursorIndex = dr != null ? index : -1;
		repaint();
		if (notify && cursorSync != null) {
			cursorSync.sync(this);
		}
	}

	/** Hides the cursor of this view without telling the linked views. */
	public void hideCursor() {
		setCursor(null, -1, false);
	}

	/**
	 * Puts the cursor on the first point whose property under the key has the value.
	 *
	 * @param key a point key
	 * @param value the value looked for
	 * @return whether such a point was found
	 */
	public boolean selectPoint(Object key, Object value) {
		return selectPoint(key, value, true);
	}

	/**
	 * Puts the cursor on the first point whose property under the key has the value.
	 *
	 * @param key a point key
	 * @param value the value looked for
	 * @param notify whether the linked views follow
	 * @return whether such a point was found
	 */
	public boolean selectPoint(Object key, Object value, boolean notify) {
		// Takes the first match in cursorRows order, compared with equals and skipping points
		// without Y. A null value never matches.
		if (value == null) {
			return false;
		}
		for (IDataRow dr : cursorRows()) {
			for (int i = 0; i < dr.getCount(); i++) {
				IDataPoint dp = dr.getDataPoint(i);
				if (dp != null && dp.getYValue() != null && value.equals(dp.get(key))) {
					setCursor(dr, i, notify);
					return true;
				}
			}
		}
		return false;
	}

	/** {@inheritDoc} */
	public void restoreCursorSelection(CursorPosition cp) {
		// A position that came from this view is ignored while this view still has a valid cursor.
		// With a cursor synchronizer, this view is aligned by key value and the others are then
		// moved. Without one, the point is found by identity.
		if (cp == null || !cp.isValid()) {
			return;
		}
		if (cp.getCv() == this) {
			CursorPosition own = getCursorPosition();
			if (own.isValid()) {
				return;
			}
		}
		IDataPoint dp = cp.getDp();
		if (cursorSync != null) {
			if (cursorSync.align(this, dp)) {
				cursorSync.sync(this);
			}
		} else {
			selectSame(dp);
		}
	}

	/**
	 * Compares the unwrapped original points with ==, not equals, so only the same underlying
	 * point matches.
	 */
	private boolean selectSame(IDataPoint dp) {
		IDataPoint original = com.talriro.chart.base.DataPointHolder.getOriginalDataPoint(dp);
		for (IDataRow dr : cursorRows()) {
			for (int i = 0; i < dr.getCount(); i++) {
				IDataPoint p = dr.getDataPoint(i);
				if (p != null && com.talriro.chart.base.DataPointHolder.getOriginalDataPoint(p) == original) {
					setCursor(dr, i, false);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Moves the cursor along its row, skipping the gaps.
	 *
	 * @param delta the number of points; <code>Integer.MIN_VALUE</code> goes to the first,
	 *            <code>Integer.MAX_VALUE</code> to the last point
	 */
	void moveCursor(int delta) {
		// Stays on the current row while it still takes the cursor; otherwise it starts on the
		// first cursor row with no index. The search begins at index + delta, or at either end
		// when there is no cursor. It walks in the step's direction past points lacking X or Y,
		// and leaves the cursor unchanged if it runs off the row. Example: index 4, delta 1, point
		// 5 without Y and point 6 valid gives 6.
		List<IDataRow> rows = cursorRows();
		if (rows.isEmpty()) {
			return;
		}
		IDataRow dr = cursorRow != null ? dataSource.getDataRow(cursorRow) : null;
		if (dr == null || !rows.contains(dr)) {
			dr = rows.get(0);
			cursorIndex = -1;
		}
		int n = dr.getCount();
		int start;
		int step;
		if (delta == Integer.MIN_VALUE) {
			start = 0;
			step = 1;
		} else if (delta == Integer.MAX_VALUE) {
			start = n - 1;
			step = -1;
		} else {
			step = delta < 0 ? -1 : 1;
			start = cursorIndex < 0 ? (step > 0 ? 0 : n - 1) : cursorIndex + delta;
		}
		for (int i = start; i >= 0 && i < n; i += step) {
			IDataPoint dp = dr.getDataPoint(i);
			if (dp != null && dp.getXValue() != null && dp.getYValue() != null) {
				setCursor(dr, i, true);
				fireStateChanged(new ChartViewEvent(this, ChartViewEvent.EventType.MOVE_CURSOR));
				return;
			}
		}
	}

	/**
	 * Finds the nearest point by |dx|·4 + |dy|, so horizontal closeness dominates; dy is ignored
	 * when Y maps to NaN. Example: dx 2, dy 30 scores 38 and beats dx 10, dy 0 at 40. Any distance
	 * is accepted, and it needs leftRange and plot from a paint.
	 */
	private CursorPosition pointAt(int sx, int sy) {
		ScaleMapper lm = new ScaleMapper(leftRange, true);
		ScaleMapper rm = rightRange != null ? new ScaleMapper(rightRange, false) : null;
		IDataRow best = null;
		int bestIdx = -1;
		double bestDist = Double.MAX_VALUE;
		for (IDataRow dr : cursorRows()) {
			ScaleMapper m = getLeftVisibleRows().contains(dr.getName()) || rm == null ? lm : rm;
			for (int i = 0; i < dr.getCount(); i++) {
				IDataPoint dp = dr.getDataPoint(i);
				if (dp == null || dp.getXValue() == null || dp.getYValue() == null) {
					continue;
				}
				Point2D p = m.toScreen(dp.getXValue().doubleValue(), dp.getYValue().doubleValue());
				double d = Math.abs(p.getX() - sx) * 4 + (Double.isNaN(p.getY()) ? 0 : Math.abs(p.getY() - sy));
				if (d < bestDist) {
					bestDist = d;
					best = dr;
					bestIdx = i;
				}
			}
		}
		return best != null ? new CursorPosition(this, best, best.getDataPoint(bestIdx), bestIdx)
				: new CursorPosition(this, null, null, -1);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		// Only inside the plot after a first paint, and only when the nearest point is within 8
		// pixels horizontally.
		if (tooltipProvider == null || leftRange == null || !plot.contains(e.getPoint())) {
			return null;
		}
		CursorPosition cp = pointAt(e.getX(), e.getY());
		if (!cp.isValid()) {
			return null;
		}
		Point2D p = (getLeftVisibleRows().contains(cp.getDr().getName()) || rightRange == null
				? new ScaleMapper(leftRange, true) : new ScaleMapper(rightRange, false))
				.toScreen(cp.getDp().getXValue().doubleValue(), cp.getDp().getYValue().doubleValue());
		if (Math.abs(p.getX() - e.getX()) > 8) {
			return null;
		}
		DpTooltipData data = tooltipProvider.get(cp);
		if (data == null || data.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<html>");
		for (String line : data.getTextLines()) {
			sb.append(escape(line)).append("<br>");
		}
		sb.append("</html>");
		return sb.toString();
	}

	private static String escape(String s) {
		// The ampersand is replaced first; done later, it would turn the produced "&lt;" into
		// "&amp;lt;".
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------------------------------------------------------ zoom

	/** @return the X window of the zoom, <code>null</code> when not zoomed */
	public double[] getZoomX() {
		// Returns a copy; setZoomX also stores a copy, so callers never share the array held here.
		return zoomX != null ? zoomX.clone() : null;
	}

	/** @param window the X window to show, <code>null</code> for the whole scale */
	public void setZoomX(double[] window) {
		zoomX = window != null ? window.clone() : null;
		repaint();
	}

	/** @return the window of the value axis, <code>null</code> when not zoomed */
	public double[] getValueZoom() {
		// A vertical histogram has its value axis on X; every other chart has it on Y.
		boolean valueOnX = props != null && props.isHistogram() && props.isVertical();
		double[] z = valueOnX ? zoomX : zoomY;
		return z != null ? z.clone() : null;
	}

	/** @param window the window of the value axis, <code>null</code> for the whole scale */
	public void setValueZoom(double[] window) {
		boolean valueOnX = props != null && props.isHistogram() && props.isVertical();
		if (valueOnX) {
			zoomX = window != null ? window.clone() : null;
		} else {
			zoomY = window != null ? window.clone() : null;
		}
		repaint();
	}

	/** Shows the whole scales again. */
	public void resetZoom() {
		// Resets only this view; linked views are reset through the reset synchronizer.
		zoomX = null;
		zoomY = null;
		repaint();
	}

	/** {@inheritDoc} */
	public void syncZoom(int what) {
		for (ZoomSynchronizer zs : zoomSyncs) {
			zs.sync(what, this);
		}
	}

	/** {@inheritDoc} */
	public void zoomIn(boolean sync) {
		// Halves the X window; zoomOut with 2.0 doubles it.
		zoom(0.5, sync);
	}

	/** {@inheritDoc} */
	public void zoomOut(boolean sync) {
		zoom(2.0, sync);
	}

	/**
	 * Centers on the cursor's X when there is one, else on the window center. A window covering
	 * the whole scale becomes null. Otherwise it is clamped to the scale widened by half a window
	 * on each side. Example: scale 0..100, zoom in, no cursor gives 25..75, and zooming out again
	 * gives null. With the cursor at 90, zooming in gives 65..115.
	 */
	private void zoom(double factor, boolean sync) {
		if (leftRange == null) {
			// Computes the scales before the first paint, since windowX and the clamping read
			// leftRange.
			computeScales();
		}
		double[] w = windowX(leftRange);
		double center = (w[0] + w[1]) / 2;
		CursorPosition cp = getCursorPosition();
		if (cp.isValid() && cp.getDp().getXValue() != null) {
			center = cp.getDp().getXValue().doubleValue();
		}
		double half = (w[1] - w[0]) * factor / 2;
		double min = center - half;
		double max = center + half;
		if (min <= leftRange[0] && max >= leftRange[1]) {
			zoomX = null;
		} else {
			zoomX = new double[] { Math.max(min, leftRange[0] - half), Math.min(max, leftRange[1] + half) };
		}
		repaint();
		if (sync) {
			syncZoom(ZoomSynchronizer.SYNC_X | ZoomSynchronizer.SYNC_Y);
		}
	}

	// ------------------------------------------------------------------ synchronizers and actions

	/** @param cs the synchronizer that keeps the cursors of the linked views in line */
	public void attachCursorSynchronizer(CursorSynchronizer cs) {
		// Leaves the old synchronizer before joining the new one; null only leaves.
		if (cursorSync != null) {
			cursorSync.removeObserver(this);
		}
		cursorSync = cs;
		if (cs != null) {
			cs.addObserver(this);
		}
	}

	/** @param rs the synchronizer that resets the zoom of the linked views */
	public void setResetSynchronizer(ResetSynchronizer rs) {
		if (resetSync != null) {
			resetSync.removeObserver(this);
		}
		resetSync = rs;
		if (rs != null) {
			rs.addObserver(this);
		}
	}

	/** @param zs a synchronizer that hands the zoom on */
	public void addZoomSynchronizer(ZoomSynchronizer zs) {
		// Registers on both sides, so syncZoom reaches the synchronizer and the synchronizer
		// reaches this view.
		if (zs != null && !zoomSyncs.contains(zs)) {
			zoomSyncs.add(zs);
			zs.addObserver(this);
		}
	}

	/** @param zs a synchronizer to leave */
	public void removeZoomSynchronizer(ZoomSynchronizer zs) {
		if (zs != null) {
			zoomSyncs.remove(zs);
			zs.removeObserver(this);
		}
	}

	/** @param ls a synchronizer that aligns the axes */
	public void addLayoutSynchronizer(LayoutSynchronizer ls) {
		if (ls != null && !layoutSyncs.contains(ls)) {
			layoutSyncs.add(ls);
			ls.addObserver(this);
		}
	}

	/** @param l the listener to tell of the events of this view */
	public void addChangeListener(ChangeListener l) {
		if (l != null && !changeListeners.contains(l)) {
			changeListeners.add(l);
		}
	}

	/** @param l the listener to remove */
	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	/**
	 * Tells the listeners of an event of this view.
	 *
	 * @param e the event
	 */
	protected void fireStateChanged(ChartViewEvent e) {
		// Listeners are told first. Then the unwrapped original data source is told as well, if it
		// is an AbstractDataSource.
		for (ChangeListener l : changeListeners) {
			l.stateChanged(e);
		}
		IDataSource root = com.talriro.chart.base.DataSourceHolder.getOriginalDataSourceOf(dataSource);
		if (root instanceof com.talriro.chart.base.AbstractDataSource) {
			((com.talriro.chart.base.AbstractDataSource) root).fireChartViewChanged(e);
		}
	}

	/** @param popup the popup of the plot area */
	public void setChartAreaPopup(JPopupMenu popup) {
		chartAreaPopup = popup;
	}

	/** @param popup the popup of the bottom X axis */
	public void setBottomXAreaPopup(JPopupMenu popup) {
		bottomXAreaPopup = popup;
	}

	/** @param a the action run by a double click on a point */
	public void setDataPointAction(Action a) {
		dataPointAction = a;
	}

	/** @param a the action run by a double click in the plot area beside the points */
	public void setChartAreaAction(Action a) {
		chartAreaAction = a;
	}

	/** @param a the action run by a double click on the bottom X axis */
	public void setBottomXAreaAction(Action a) {
		bottomXAreaAction = a;
	}

	/** @param a the action run by a double click with the left button on the left Y axis */
	public void setLeftYAreaMouseLeftAction(Action a) {
		leftYAreaMouseLeftAction = a;
	}

	/** @param a the action run by a double click with the right button on the left Y axis */
	public void setLeftYAreaMouseRightAction(Action a) {
		leftYAreaMouseRightAction = a;
	}

	/** @param p the provider of the tooltips of the points */
	public void setDataPointTooltipProvider(ITooltipProvider p) {
		tooltipProvider = p;
	}

	/** @return the chart linked to this one, such as the histogram of a chart */
	public ChartView getAssociatedChart() {
		return associatedChart;
	}

	/** @param cv the chart linked to this one, <code>null</code> for none */
	public void setAssociatedChart(ChartView cv) {
		associatedChart = cv;
	}

	// ------------------------------------------------------------------ events

	/**
	 * A change of the data source: the rows are looked up again and the listeners are told that
	 * the content changed.
	 */
	public void dataSourceChanged(ChDsChangeEvent e) {
		// Keeps the cursor while its row exists and the index is still within it, even if a
		// different point now sits there. Only CHANGE_THIS_AND_SYNC_ALL changes are passed on to
		// listeners.
		leftRows = null;
		rightRows = null;
		IDataRow dr = cursorRow != null ? dataSource.getDataRow(cursorRow) : null;
		if (dr == null || cursorIndex >= dr.getCount()) {
			cursorRow = null;
			cursorIndex = -1;
		}
		revalidate();
		repaint();
		if (e.getEffectType() == ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL) {
			fireStateChanged(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT, e.getDsEventType()));
		}
	}

	/**
	 * A change of the properties, or a request such as a resize: the rows are looked up again and
	 * the view is laid out and painted again.
	 */
	public void stateChanged(ChangeEvent e) {
		// A RESET_ZOOM ChartViewEvent resets the zoom. Linked layout views repaint because this
		// view's axis sizes may have changed.
		leftRows = null;
		rightRows = null;
		if (e instanceof ChartViewEvent && ((ChartViewEvent) e).getType() == ChartViewEvent.EventType.RESET_ZOOM) {
			resetZoom();
		}
		for (LayoutSynchronizer ls : layoutSyncs) {
			ls.sync(this);
		}
		revalidate();
		repaint();
	}

	/** Stops listening and leaves all synchronizers; the view is not used afterwards. */
	public void dispose() {
		// Leaves every synchronizer it joined and drops all listeners, so linked views stop
		// reaching this one.
		if (dataSource != null) {
			dataSource.removeDataSourceListener(this);
		}
		if (props != null) {
			props.removeChangeListener(this);
		}
		attachCursorSynchronizer(null);
		setResetSynchronizer(null);
		for (ZoomSynchronizer zs : zoomSyncs) {
			zs.removeObserver(this);
		}
		zoomSyncs.clear();
		for (LayoutSynchronizer ls : layoutSyncs) {
			ls.removeObserver(this);
		}
		layoutSyncs.clear();
		changeListeners.clear();
		ToolTipManager.sharedInstance().unregisterComponent(this);
		associatedChart = null;
	}

	/**
	 * The mouse: a click selects the view and puts the cursor on the nearest point, a double click
	 * runs the action of the area, the popup trigger opens the popup of the area.
	 */
	private final class MouseHandler extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			// Takes focus so the hotkeys work. The popup is checked on both press and release
			// because platforms differ in which event is the popup trigger.
			requestFocusInWindow();
			fireStateChanged(new ChartViewEvent(ChartView.this, ChartViewEvent.EventType.SELECT));
			popup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			popup(e);
		}

		private void popup(MouseEvent e) {
			if (!e.isPopupTrigger()) {
				return;
			}
			// The plot popup opens inside the plot and the bottom popup below it; elsewhere
			// nothing opens.
			JPopupMenu pm = plot.contains(e.getPoint()) ? chartAreaPopup
					: e.getY() > plot.y + plot.height ? bottomXAreaPopup : null;
			if (pm != null) {
				pm.show(ChartView.this, e.getX(), e.getY());
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Ignores clicks before the first paint. Inside the plot, only left clicks count, and
			// since pointAt accepts any distance, the area action runs only when no cursor row has
			// a drawable point. Outside the plot, a double click below it runs the bottom action,
			// and one left of it runs the left- or right-button action.
			if (leftRange == null) {
				return;
			}
			ActionEvent ae = new ActionEvent(ChartView.this, ActionEvent.ACTION_PERFORMED, getName());
			if (plot.contains(e.getPoint())) {
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				CursorPosition cp = pointAt(e.getX(), e.getY());
				if (cp.isValid()) {
					setCursor(cp.getDr(), cp.getIndex(), true);
					fireStateChanged(new ChartViewEvent(ChartView.this, ChartViewEvent.EventType.CLICK_DP));
					if (e.getClickCount() == 2 && dataPointAction != null) {
						dataPointAction.actionPerformed(ae);
					}
				} else if (e.getClickCount() == 2 && chartAreaAction != null) {
					chartAreaAction.actionPerformed(ae);
				}
			} else if (e.getClickCount() == 2) {
				if (e.getY() > plot.y + plot.height && bottomXAreaAction != null) {
					bottomXAreaAction.actionPerformed(ae);
				} else if (e.getX() < plot.x) {
					Action a = SwingUtilities.isLeftMouseButton(e) ? leftYAreaMouseLeftAction
							: leftYAreaMouseRightAction;
					if (a != null) {
						a.actionPerformed(ae);
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		return "ChartView[" + id + ", " + getName() + "]";
	}
}
