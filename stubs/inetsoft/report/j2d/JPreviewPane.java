/*
 * Stand-in for inetsoft.report.j2d.JPreviewPane of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.j2d;

import inetsoft.report.StyleSheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the pages of a report, one at a time, drawn through Java2D. Its first child is the tool
 * bar: page buttons (child 0), the status text (child 1) and a panel (child 2) with the zoom
 * choice, the page size and the orientation.
 */
public class JPreviewPane extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final String[] ZOOMS = { "50%", "75%", "100%", "150%", "200%" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private transient StyleSheet sheet;
	private transient PageLayout layout;
	private double pageWidth = 8.5;
	private double pageHeight = 11;
	private int orientation = 1;
	private double zoom = 1;
	private int page = 1;

	private final JLabel pageLabel = new JLabel();
	private final JLabel status = new JLabel();
	private final JLabel sizeLabel = new JLabel();
	private final JLabel orientationLabel = new JLabel();
	private final JComboBox<String> zoomBox = new JComboBox<String>(ZOOMS);
	private final PageView view = new PageView();

	/**
	 * Creates an empty pane for letter pages.
	 */
	public JPreviewPane() {
		super(new BorderLayout());
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel nav = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		JButton prev = new JButton("<"); //$NON-NLS-1$
		JButton next = new JButton(">"); //$NON-NLS-1$
		prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gotoPage(JPreviewPane.this.page - 1);
			}
		});
		next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gotoPage(JPreviewPane.this.page + 1);
			}
		});
		nav.add(prev);
		nav.add(this.pageLabel);
		nav.add(next);
		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		this.zoomBox.setSelectedIndex(2);
		this.zoomBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String s = (String) JPreviewPane.this.zoomBox.getSelectedItem();
				zoom(Integer.parseInt(s.substring(0, s.length() - 1)) / 100.0);
			}
		});
		tools.add(this.zoomBox);
		tools.add(this.sizeLabel);
		tools.add(this.orientationLabel);
		bar.add(nav);
		bar.add(this.status);
		bar.add(tools);
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(this.view), BorderLayout.CENTER);
		update();
	}

	/**
	 * Lays the report out and shows its first page that still exists.
	 * @param aSheet the report
	 */
	public void print(StyleSheet aSheet) {
		this.sheet = aSheet;
		relayout();
	}

	/** @param inches page width */
	public void setPageWidth(double inches) {
		this.pageWidth = inches;
		relayout();
	}

	/** @param inches page height */
	public void setPageHeight(double inches) {
		this.pageHeight = inches;
		relayout();
	}

	/** @param o 1 for portrait, 0 for landscape; width and height are given as they lie */
	public void setOrientation(int o) {
		this.orientation = o;
		update();
	}

	/** @param factor the zoom, 1 for 72 points to 72 pixels */
	public void zoom(double factor) {
		this.zoom = factor;
		update();
	}

	/** @return the shown page, from 1 */
	public int getPageNumber() {
		return this.page;
	}

	/** @return number of pages of the report, 0 without one */
	public int getPageCount() {
		return this.layout == null ? 0 : this.layout.getPageCount();
	}

	/** @param n the page to show, from 1; other numbers are ignored */
	public void gotoPage(int n) {
		if (n >= 1 && n <= getPageCount()) {
			this.page = n;
			update();
		}
	}

	/** @param text a status text shown in the tool bar */
	public void showStatus(String text) {
		this.status.setText(text);
	}

	private void relayout() {
		this.layout = this.sheet == null ? null : new PageLayout(this.sheet, this.pageWidth * 72, this.pageHeight * 72);
		this.page = Math.max(1, Math.min(this.page, getPageCount()));
		update();
	}

	private void update() {
		this.pageLabel.setText(this.page + "/" + getPageCount()); //$NON-NLS-1$
		this.sizeLabel.setText(String.format("%.2f x %.2f in", Double.valueOf(this.pageWidth), //$NON-NLS-1$
				Double.valueOf(this.pageHeight)));
		this.orientationLabel.setText(this.orientation == 1 ? "Portrait" : "Landscape"); //$NON-NLS-1$ //$NON-NLS-2$
		this.view.revalidate();
		this.view.repaint();
	}

	/**
	 * Draws the shown page on white paper.
	 */
	private final class PageView extends JComponent {
		private static final long serialVersionUID = 1L;

		@Override
		public Dimension getPreferredSize() {
			return new Dimension((int) (JPreviewPane.this.pageWidth * 72 * JPreviewPane.this.zoom) + 20,
					(int) (JPreviewPane.this.pageHeight * 72 * JPreviewPane.this.zoom) + 20);
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.gray);
			g.fillRect(0, 0, getWidth(), getHeight());
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.translate(10, 10);
				g2.scale(JPreviewPane.this.zoom, JPreviewPane.this.zoom);
				int w = (int) (JPreviewPane.this.pageWidth * 72);
				int h = (int) (JPreviewPane.this.pageHeight * 72);
				g2.setColor(Color.white);
				g2.fillRect(0, 0, w, h);
				g2.clipRect(0, 0, w, h);
				if (JPreviewPane.this.layout != null && getPageCount() > 0) {
					JPreviewPane.this.layout.paintPage(g2, JPreviewPane.this.page - 1);
				}
			}
			finally {
				g2.dispose();
			}
		}
	}
}
