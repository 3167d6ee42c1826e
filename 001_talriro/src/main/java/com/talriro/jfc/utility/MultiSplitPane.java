/*
 * Lays components out in a grid of rows and columns whose widths and heights are proportional to
 * two weight arrays, with DIVIDER_SIZE pixels between neighbouring cells. On each layout
 * GridLayoutManager turns the weights into pixel starts (gridX, gridY) and fires an MspChangeEvent
 * when these starts or the pane size have changed. DividerDragger reads the same starts to find
 * the gap under the mouse, moves weight between the two cells beside it and revalidates, which
 * lays out again. The cell lists and the weight arrays must keep the same shape, which the row and
 * column methods keep by editing both together. layoutFromPreferredHeights derives the row weights
 * from the preferred heights of the components and makes the pane prefer their sum.
 */
package com.talriro.jfc.utility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A grid of cells, one component each, whose column widths and row heights follow weights. The
 * user drags the gaps between columns or rows to move weight from one to its neighbour; each
 * change is reported to the ChangeListeners as an {@link MspChangeEvent}.
 */
public class MultiSplitPane extends JPanel
{
	private static final long serialVersionUID = 0L;

	/** The width of the gap between two cells, in pixels. */
	public static final int DIVIDER_SIZE = 5;

	/** Tells the listeners that the sizes of the cells changed. */
	public static class MspChangeEvent extends ChangeEvent
	{
		private static final long serialVersionUID = 0L;

		/**
		 * @param source the pane
		 */
		public MspChangeEvent(Object source)
		{
			super(source);
		}
	}

	/**
	 * An empty cell holds null; the row count is the size of this list, while the column count is
	 * read from weightX.
	 */
	private final List<List<Component>> cells = new ArrayList<List<Component>>(); // [row][col]
	private double[] weightX;
	private double[] weightY;
	private final boolean resizableX;
	private final boolean resizableY;
	/**
	 * When false, a drag changes the weights only when the mouse is released.
	 */
	private boolean continuousLayout = true;
	/**
	 * Set by layoutFromPreferredHeights; setWeightX, setWeightY and any drag clear it, after which
	 * the pane again prefers initialSize or the size set.
	 */
	private boolean preferredHeights;
	private Dimension initialSize;
	private JScrollPane scrollPane;
	/**
	 * Left edge of each column in pixels, insets included, as last laid out; empty until the first
	 * layout, so a press before it finds no gap.
	 */
	private int[] gridX = new int[0];
	private int[] gridY = new int[0];
	/**
	 * Pane size at the last reported layout, compared so that a resize that leaves the starts
	 * equal is still reported.
	 */
	private Dimension laidOut;
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	/** lays out the cells, also when a subclass sets another layout manager */
	private final GridLayoutManager grid = new GridLayoutManager();

	/**
	 * @param cols the number of columns
	 * @param rows the number of rows
	 * @param aResizableX true if the user may drag the gaps between columns
	 * @param aResizableY true if the user may drag the gaps between rows
	 */
	public MultiSplitPane(int cols, int rows, boolean aResizableX, boolean aResizableY)
	{
		resizableX = aResizableX;
		resizableY = aResizableY;
		for (int r = 0; r < rows; r++)
			cells.add(newRow(cols));
		weightX = equal(cols);
		weightY = equal(rows);
		setLayout(grid);
		DividerDragger d = new DividerDragger();
		addMouseListener(d);
		addMouseMotionListener(d);
	}

	/**
	 * Lays out the cells by their weights, whatever layout manager is set.
	 */
	@Override
	public void doLayout()
	{
		grid.layoutContainer(this);
	}

	/**
	 * @return the size the cells prefer when laid out from their preferred heights, else the size
	 *         set
	 */
	@Override
	public Dimension getPreferredSize()
	{
		// With preferred heights in use, or no preferred size set, the size comes from the
		// components; otherwise the size set, e.g. by setInitialSize, is returned.
		return preferredHeights || !isPreferredSizeSet() ? grid.preferredLayoutSize(this) : super.getPreferredSize();
	}

	private static List<Component> newRow(int cols)
	{
		List<Component> row = new ArrayList<Component>();
		for (int c = 0; c < cols; c++)
			row.add(null);
		return row;
	}

	private static double[] equal(int n)
	{
		double[] w = new double[n];
		java.util.Arrays.fill(w, 1.0);
		return w;
	}

	/**
	 * Puts a component into a cell, replacing the one there.
	 * @param c the component
	 * @param col the column
	 * @param row the row
	 */
	public void add(Component c, int col, int row)
	{
		// col and row must lie inside the grid, since the list lookups throw otherwise, unlike
		// getComponent, which returns null for them.
		Component old = cells.get(row).get(col);
		if (old != null)
			super.remove(old);
		cells.get(row).set(col, c);
		super.add(c);
		revalidate();
	}

	/**
	 * @param col the column
	 * @param row the row
	 * @return the component of the cell, or null
	 */
	public Component getComponent(int col, int row)
	{
		if (row < 0 || row >= cells.size() || col < 0 || col >= cells.get(row).size())
			return null;
		return cells.get(row).get(col);
	}

	/**
	 * Removes a component and empties its cell.
	 */
	@Override
	public void remove(Component c)
	{
		// Every cell that holds the component is emptied before the container drops it.
		for (List<Component> row : cells)
		{
			int i = row.indexOf(c);
			if (i >= 0)
				row.set(i, null);
		}
		super.remove(c);
		revalidate();
	}

	/**
	 * @return the number of rows
	 */
	public int getRowCount()
	{
		return cells.size();
	}

	/**
	 * @return the number of columns
	 */
	public int getColumnCount()
	{
		return weightX.length;
	}

	/**
	 * Inserts an empty row.
	 * @param row the index of the new row
	 * @param newWeightY the weights of all rows afterwards
	 */
	public void insertRow(int row, double[] newWeightY)
	{
		// newWeightY should give one weight for each row after the insert; fit pads a short array
		// with the mean and cuts a long one.
		cells.add(row, newRow(getColumnCount()));
		setWeightY(newWeightY);
	}

	/**
	 * Removes a row with its components; its weight is dropped.
	 * @param row the row
	 */
	public void removeRow(int row)
	{
		// super.remove is used because the row has already been taken out of cells, so the
		// overridden remove would have nothing left to clear.
		for (Component c : cells.remove(row))
		{
			if (c != null)
				super.remove(c);
		}
		weightY = drop(weightY, row);
		revalidate();
	}

	/**
	 * Appends an empty column.
	 * @param newWeightX the weights of all columns afterwards
	 */
	public void addColumn(double[] newWeightX)
	{
		for (List<Component> row : cells)
			row.add(null);
		// Sized for one more column; if newWeightX lists only the old columns, the new one gets
		// their mean, e.g. {2, 4} becomes {2, 4, 3}.
		weightX = fit(newWeightX, weightX.length + 1);
		revalidate();
	}

	/**
	 * Removes a column with its components; its weight is dropped.
	 * @param col the column
	 */
	public void removeColumn(int col)
	{
		for (List<Component> row : cells)
		{
			Component c = row.remove(col);
			if (c != null)
				super.remove(c);
		}
		weightX = drop(weightX, col);
		revalidate();
	}

	private static double[] drop(double[] w, int i)
	{
		double[] r = new double[w.length - 1];
		// The weights around the dropped one keep their values, so their shares grow; e.g.
		// dropping index 1 of {1, 2, 3} gives {1, 3}.
		System.arraycopy(w, 0, r, 0, i);
		System.arraycopy(w, i + 1, r, i, w.length - i - 1);
		return r;
	}

	/** Copies weights to the given length; missing weights get the mean of the given ones. */
	private static double[] fit(double[] w, int n)
	{
		double[] r = new double[n];
		double sum = 0;
		for (double d : w)
			sum += d;
		// The mean is taken over all given weights, zeros included; with none given or a sum that
		// is not positive it is 1. E.g. w {0, 4} and n 3: sum 4, mean 2, result {2, 4, 2}.
		double mean = w.length > 0 && sum > 0 ? sum / w.length : 1.0;
		for (int i = 0; i < n; i++)
			r[i] = i < w.length && w[i] > 0 ? w[i] : mean;
		return r;
	}

	/**
	 * @param w the relative widths of the columns, e.g. {80, 20}
	 */
	public void setWeightX(double[] w)
	{
		// Keeps the current column count: extra weights are ignored and missing or non-positive
		// ones get the mean.
		weightX = fit(w, weightX.length);
		preferredHeights = false;
		revalidate();
	}

	/**
	 * @return the shares of the columns in the width, summing to 1 (e.g. {0.8, 0.2})
	 */
	public double[] getWeightX()
	{
		return shares(weightX);
	}

	/**
	 * @param w the relative heights of the rows
	 */
	public void setWeightY(double[] w)
	{
		weightY = fit(w, cells.size());
		preferredHeights = false;
		revalidate();
	}

	/**
	 * @return the shares of the rows in the height, summing to 1
	 */
	public double[] getWeightY()
	{
		return shares(weightY);
	}

	private static double[] shares(double[] w)
	{
		double sum = 0;
		for (double d : w)
			sum += d;
		double[] r = new double[w.length];
		for (int i = 0; i < w.length; i++)
			r[i] = sum > 0 ? w[i] / sum : 0;
		return r;
	}

	/**
	 * Gives each row the height its components prefer; the pane then prefers the sum, which a
	 * scroll pane around it shows by scrolling.
	 */
	public void layoutFromPreferredHeights()
	{
		double[] w = new double[cells.size()];
		for (int r = 0; r < w.length; r++)
		{
			for (Component c : cells.get(r))
			{
				if (c != null)
					w[r] = Math.max(w[r], c.getPreferredSize().height);
			}
		}
		weightY = fit(w, w.length);
		// While this flag is set, preferredLayoutSize ignores initialSize and sums the preferred
		// row heights, so a scroll pane around the pane sees that height.
		preferredHeights = true;
		revalidate();
	}

	/**
	 * @param size the size the pane prefers
	 */
	public void setInitialSize(Dimension size)
	{
		initialSize = size;
		// Kept apart from the preferred size so that preferredLayoutSize can return it while
		// preferred heights are not in use.
		setPreferredSize(size);
	}

	/**
	 * @param continuous false to lay out the cells only when a drag ends
	 */
	public void setContinuousLayout(boolean continuous)
	{
		continuousLayout = continuous;
	}

	/**
	 * @param pane the scroll pane the pane is shown in
	 */
	public void setScrollPane(JScrollPane pane)
	{
		scrollPane = pane;
	}

	/**
	 * @return the viewport of the scroll pane the pane is shown in, or null
	 */
	public JViewport getScrollViewPort()
	{
		return scrollPane != null ? scrollPane.getViewport() : null;
	}

	/**
	 * @return the position of each gap between two rows (one less than the rows), in pixels, as
	 *         last laid out
	 */
	public int[] getGridYLoc()
	{
		int[] gaps = new int[Math.max(0, gridY.length - 1)];
		for (int i = 0; i < gaps.length; i++)
			gaps[i] = gridY[i + 1] - DIVIDER_SIZE;
		return gaps;
	}

	/**
	 * @param l told when the sizes of the cells change
	 */
	public void addChangeListener(ChangeListener l)
	{
		listeners.add(l);
	}

	/**
	 * @param l the listener to remove
	 */
	public void removeChangeListener(ChangeListener l)
	{
		listeners.remove(l);
	}

	private void fireChanged()
	{
		MspChangeEvent e = new MspChangeEvent(this);
		// A copy is walked, so a listener may remove itself while it is being told.
		for (ChangeListener l : new ArrayList<ChangeListener>(listeners))
			l.stateChanged(e);
	}

	/** Splits a length among weights after the gaps. */
	private static int[] split(int length, double[] w)
	{
		// Returns one more start than there are weights; the last one is length plus one gap, so
		// starts[i + 1] - starts[i] - DIVIDER_SIZE is the size of cell i, the last cell included.
		int[] starts = new int[w.length + 1];
		double sum = 0;
		for (double d : w)
			sum += d;
		int free = Math.max(0, length - DIVIDER_SIZE * Math.max(0, w.length - 1));
		double acc = 0;
		for (int i = 0; i < w.length; i++)
		{
			// E.g. length 205 and weights {3, 1}: free is 200, the starts are 0 and round(200 *
			// 0.75) + 5 = 155, the end is 210, and the cells get 150 and 50 pixels.
			starts[i] = (int) Math.round(free * (sum > 0 ? acc / sum : 0)) + i * DIVIDER_SIZE;
			acc += w[i];
		}
		starts[w.length] = length + DIVIDER_SIZE;
		return starts;
	}

	private final class GridLayoutManager implements LayoutManager
	{
		public void addLayoutComponent(String name, Component comp)
		{
		}

		public void removeLayoutComponent(Component comp)
		{
		}

		public Dimension preferredLayoutSize(Container parent)
		{
			// An initial size wins unless preferred heights are in use.
			if (initialSize != null && !preferredHeights)
				return initialSize;
			int w = 0;
			int h = 0;
			for (List<Component> row : cells)
			{
				int rw = 0;
				int rh = 0;
				for (Component c : row)
				{
					if (c != null)
					{
						// Widths add up across a row and heights take the row's maximum; the pane
						// takes the widest row and the sum of the row heights, plus insets and
						// gaps.
						rw += c.getPreferredSize().width;
						rh = Math.max(rh, c.getPreferredSize().height);
					}
				}
				w = Math.max(w, rw);
				h += rh;
			}
			Insets in = parent.getInsets();
			return new Dimension(w + in.left + in.right + DIVIDER_SIZE * Math.max(0, getColumnCount() - 1),
				h + in.top + in.bottom + DIVIDER_SIZE * Math.max(0, cells.size() - 1));
		}

		public Dimension minimumLayoutSize(Container parent)
		{
			// A zero minimum lets an enclosing layout shrink the pane to nothing.
			return new Dimension(0, 0);
		}

		public void layoutContainer(Container parent)
		{
			Insets in = parent.getInsets();
			int[] oldX = gridX;
			int[] oldY = gridY;
			int[] xs = split(parent.getWidth() - in.left - in.right, weightX);
			int[] ys = split(parent.getHeight() - in.top - in.bottom, weightY);
			// Only the starts of the cells are kept, not the end entry that split adds, so gridX
			// has one entry per column and gapAt finds only the gaps between cells.
			gridX = new int[weightX.length];
			gridY = new int[weightY.length];
			for (int c = 0; c < gridX.length; c++)
				gridX[c] = in.left + xs[c];
			for (int r = 0; r < gridY.length; r++)
				gridY[r] = in.top + ys[r];
			for (int r = 0; r < cells.size(); r++)
			{
				for (int c = 0; c < gridX.length; c++)
				{
					Component comp = cells.get(r).get(c);
					if (comp != null)
						comp.setBounds(gridX[c], gridY[r], xs[c + 1] - xs[c] - DIVIDER_SIZE, ys[r + 1] - ys[r] - DIVIDER_SIZE);
				}
			}
			// Listeners hear only of changed starts or a changed pane size, so a layout that moves
			// nothing fires no event.
			if (!java.util.Arrays.equals(oldX, gridX) || !java.util.Arrays.equals(oldY, gridY) || parent.getSize().equals(laidOut) == false)
			{
				laidOut = parent.getSize();
				fireChanged();
			}
		}
	}

	/** Moves weight between the two cells beside a dragged gap. */
	private final class DividerDragger extends MouseAdapter
	{
		private int col = -1;
		private int row = -1;
		private int last;

		private int gapAt(int[] grid, int pos)
		{
			// Index 0 is skipped because no gap precedes the first cell; the gap before cell i
			// covers the DIVIDER_SIZE pixels just before its start, e.g. with gridX {0, 155} an x
			// from 150 to 154 gives 1.
			for (int i = 1; i < grid.length; i++)
			{
				if (pos >= grid[i] - DIVIDER_SIZE && pos < grid[i])
					return i;
			}
			return -1;
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			// gapAt returns a positive index or -1, so a value above 0 means the mouse is over a
			// gap.
			boolean onX = resizableX && gapAt(gridX, e.getX()) > 0;
			boolean onY = resizableY && gapAt(gridY, e.getY()) > 0;
			setCursor(Cursor.getPredefinedCursor(onX ? Cursor.E_RESIZE_CURSOR : onY ? Cursor.N_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			col = resizableX ? gapAt(gridX, e.getX()) : -1;
			// A gap between columns wins; a row gap is looked for only when no column gap was hit,
			// so at most one of col and row is positive.
			row = col < 0 && resizableY ? gapAt(gridY, e.getY()) : -1;
			// last holds the coordinate along the dragged axis; when no gap was hit it holds y,
			// which move then ignores.
			last = col > 0 ? e.getX() : e.getY();
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			if (continuousLayout)
				move(e);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			// Release always applies the last step, which with continuous layout off is the whole
			// way from the press.
			move(e);
			col = -1;
			row = -1;
		}

		private void move(MouseEvent e)
		{
			if (col > 0)
			{
				// The pixels moved since the last step become weight, measured against the full
				// width, insets included.
				weightX = shift(weightX, col, e.getX() - last, getWidth());
				last = e.getX();
			}
			else if (row > 0)
			{
				weightY = shift(weightY, row, e.getY() - last, getHeight());
				last = e.getY();
			}
			else
				return;
			preferredHeights = false;
			revalidate();
		}

		/** Moves the weight of delta pixels from cell i to cell i-1 (or back). */
		private double[] shift(double[] w, int i, int delta, int length)
		{
			double sum = 0;
			for (double d : w)
				sum += d;
			// delta pixels are worth delta * sum / length of weight; e.g. weights {3, 1}, width
			// 200 and a drag of 20 to the right give dw 0.4 and {3.4, 0.6}. The clamp keeps both
			// weights at 0 or above, so a gap cannot pass its neighbour.
			double dw = length > 0 ? delta * sum / length : 0;
			double[] r = w.clone();
			dw = Math.max(-r[i - 1], Math.min(r[i], dw));
			r[i - 1] += dw;
			r[i] -= dw;
			return r;
		}
	}
}
