package com.talriro.space.common;

import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableColumnPanelEvent;
import com.talriro.jfc.utility.TableColumnPanelListener;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISampleChartProvider;
import com.talriro.space.core.SpaceCoreUtilities;
import com.talriro.utility.CamVector;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * A result panel to show in a frame as a result from a query to the HIST
 * table.
 * 
 */
public final class HistoryResultPanel extends JPanel implements TableColumnPanelListener, ISampleChartProvider {

    private static final long serialVersionUID = 0L;

    private static Logger log4j = Logger.getLogger(HistoryResultPanel.class);

    private JFrame frame;
    private IHistorySupportProvider hsp;
    private CamTableViewPanel<HistoryResultTableEntry> ctvpHistoryEntries;
    private JPanel pnlButtons;
    private CamTableModel<HistoryResultTableEntry> tableModel;
    private JButton btnSampleProperties;
    private JButton btnAppendComment;
    private JButton btnShowChart;
    private JButton btnLaunch;
    private JButton btnClose;

    private HistoryShowSampleProperties histShowSampleProperties;
    private HistoryShowAppendComment histShowAppendComment;
    private ShowOfflineChartsForHistorySamples histShowChart;
    private HistoryLaunchLastProgram histLaunchLastProg;

    private ActionListener disposer;

    /**
     * Construct a panel to display the history result. Note: nothing is
     * shown if historyEntries is null or empty.
     * 
     * @param aHsp
     *            specific parameters about the history support
     * @param historyKeySearchCriteria
     *            the search criteria used to build the frame title
     * @param historyEntries
     *            the collection with the samples to show.
     */
    public HistoryResultPanel(IHistorySupportProvider aHsp, List<HistorySearchKey> historyKeySearchCriteria,
            CamVector<HistoryResultTableEntry> historyEntries) {
        // On an empty or missing result the panel stays empty, no frame is created, and hsp stays
        // null.
        if (historyEntries == null || historyEntries.size() == 0)
            return;

        this.hsp = aHsp;

        // The table must be built before the buttons panel, because the button handlers receive
        // ctvpHistoryEntries when they are created and would otherwise get null.
        createTable(historyEntries);
        createButtonsPanel();

        enableButtons();

        setLayout(new BorderLayout());
        add(ctvpHistoryEntries, BorderLayout.CENTER);
        add(pnlButtons, BorderLayout.SOUTH);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        createAndDisplayFrame(historyKeySearchCriteria);
    }

    /**
     * Construct the table which displays the Stat Info objects for every Sample
     * entry
     * 
     * @param historyEntries
     *            the entries to show
     */
    @SuppressWarnings("unchecked")
    private void createTable(CamVector<HistoryResultTableEntry> historyEntries) {
        tableModel = new CamTableModel(historyEntries);

        // the first entry serves as the prototype
        HistoryResultTableEntry prototype = historyEntries.get(0);
        // The prototype is also set as the header value of the statistics column in
        // setTableHeader.
        tableModel.setPrototype(prototype);

        String histSerializationFileBaseName = hsp.getHistSerializationFileBaseName();
        if (histSerializationFileBaseName != null) {
            // The "_hist" suffix must stay. checkFolderSerializationFiles cuts the base name at
            // "_hist" to build the copy targets.
            histSerializationFileBaseName = histSerializationFileBaseName + "_hist";
            // older files may still use the LdsId based names
            checkFolderSerializationFiles(histSerializationFileBaseName);
        }

        // if in offline mode, users can store column settings to be used next
        // time
        if (hsp.isOffline())
            ctvpHistoryEntries = new CamTableViewPanel<HistoryResultTableEntry>(tableModel,
                    histSerializationFileBaseName, 7);
        else
            ctvpHistoryEntries = new CamTableViewPanel<HistoryResultTableEntry>(tableModel, null, 7);

        ctvpHistoryEntries.getTableView().setUseToolTips(true);
        ctvpHistoryEntries.setPreferredSize(new Dimension(550, 150));
        ctvpHistoryEntries.sortColumn(Localizer.localize(this, "label.date", "Date"), false);

        ctvpHistoryEntries.addCamTableListener(new ICamTableListener() {
            public void actionPerformed(CamTableEvent e) {
                if (e.getType() == 1) {
                    // The listener only runs after construction, by which time the button exists.
                    // doClick fires nothing on a disabled button, so this takes effect only when
                    // exactly one row is selected.
                    btnSampleProperties.doClick();
                }
            }
        });

        ctvpHistoryEntries.getTableView().setDefaultRenderer(HistoryResultTableEntry.class,
                new HistoryTableCellRenderer());

        // The header is set once here, and again from columnChanged after the column listener
        // below is registered.
        setTableHeader();
        ctvpHistoryEntries.addColumnCamTableListener(this);

        ctvpHistoryEntries.addCamTableListener(new ICamTableListener() {
            public void actionPerformed(CamTableEvent e) {
                if (e.getType() == 100) {
                    enableButtons();
                }
            }
        });

    }

    /**
     * Construct the buttons panel for the dialog
     * 
     */
    private JPanel createButtonsPanel() {
        btnSampleProperties = (JButton) Localizer.localizeButton(this, "bt.sample_prop", new LocalizedMenuText(
                "Sample Properties", '\0', "", "", 5));
        btnSampleProperties.setIcon(CommonLocalizedComponents.getSamplePropertiesIcon(Icons.Size.SMALL,
                Icons.State.ENABLED));
        btnSampleProperties.setDisabledIcon(CommonLocalizedComponents.getSamplePropertiesIcon(Icons.Size.SMALL,
                Icons.State.DISABLED));

        btnAppendComment = (JButton) Localizer.localizeButton(this, "bt.sample_comment", new LocalizedMenuText(
                "Append Comment", '\0', "", "", 5));
        btnAppendComment.setIcon(CommonLocalizedComponents.getAppendCommentIcon(Icons.Size.SMALL, Icons.State.ENABLED));
        btnAppendComment.setDisabledIcon(CommonLocalizedComponents.getAppendCommentIcon(Icons.Size.SMALL,
                Icons.State.DISABLED));

        btnShowChart = (JButton) Localizer.localizeButton(this, "bt.show_chart", new LocalizedMenuText(
                "Show Offline Charts", '\0', "", "", 5));
        btnShowChart
                .setIcon(CommonLocalizedComponents.getShowChannelsAndCkcsChartsIcon(Icons.Size.SMALL,
                        Icons.State.ENABLED));
        btnShowChart.setDisabledIcon(CommonLocalizedComponents.getShowChannelsAndCkcsChartsIcon(Icons.Size.SMALL,
                Icons.State.DISABLED));

        btnLaunch = (JButton) Localizer.localizeButton(this, "bt.launch", new LocalizedMenuText("Launch",
                '\0', "", "", 5));
        btnLaunch.setIcon(CommonLocalizedComponents
                .getLaunchExternalApplicationIcon(Icons.Size.SMALL, Icons.State.ENABLED));
        btnLaunch.setDisabledIcon(CommonLocalizedComponents.getLaunchExternalApplicationIcon(Icons.Size.SMALL,
                Icons.State.DISABLED));

        btnClose = CommonLocalizedComponents.getCloseBt();

        // make the same size
        int maxW = Math.max(btnSampleProperties.getPreferredSize().width, btnAppendComment.getPreferredSize().width);
        maxW = Math.max(maxW, btnShowChart.getPreferredSize().width);
        maxW = Math.max(maxW, btnLaunch.getPreferredSize().width);
        maxW = Math.max(maxW, btnClose.getPreferredSize().width);
        Dimension dim = new Dimension(maxW, btnClose.getPreferredSize().height);

        btnSampleProperties.setPreferredSize(dim);
        btnAppendComment.setPreferredSize(dim);
        btnShowChart.setPreferredSize(dim);
        btnLaunch.setPreferredSize(dim);
        btnClose.setPreferredSize(dim);

        pnlButtons = new JPanel();
        pnlButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
        pnlButtons.add(btnSampleProperties);
        pnlButtons.add(btnAppendComment);
        pnlButtons.add(btnShowChart);
        pnlButtons.add(btnLaunch);
        pnlButtons.add(btnClose);

        histShowSampleProperties = new HistoryShowSampleProperties(ctvpHistoryEntries, hsp);
        btnSampleProperties.addActionListener(histShowSampleProperties);

        histShowAppendComment = new HistoryShowAppendComment(ctvpHistoryEntries, hsp);
        btnAppendComment.addActionListener(histShowAppendComment);

        // The chart action reads the selection back through this panel as ISampleChartProvider.
        histShowChart = new ShowOfflineChartsForHistorySamples(this);
        btnShowChart.addActionListener(histShowChart);

        histLaunchLastProg = new HistoryLaunchLastProgram(ctvpHistoryEntries, hsp);
        btnLaunch.addActionListener(histLaunchLastProg);

        disposer = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        btnClose.addActionListener(disposer);

        return pnlButtons;
    }

    /**
     * Create the frame for the history samples and display it.
     * 
     * @param historyKeySearchCriteria
     *            the search keys used to build the frame title
     */
    private void createAndDisplayFrame(List<HistorySearchKey> historyKeySearchCriteria) {
        // The keys' filters are joined with ", ", so filters "A" and "B" give the title "A, B". An
        // empty list gives an empty title.
        StringBuffer title = new StringBuffer(100);
        for (int i = 0; i < historyKeySearchCriteria.size(); i++) {
            HistorySearchKey hsk = historyKeySearchCriteria.get(i);
            if (i > 0)
                title.append(", ");
            title.append(hsk.filter);
        }
        String frameTitle = title.toString();
        frame = new JFrame(frameTitle);

        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Closing the window with its window controls runs the same cleanup as the Close button.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // release the panel's resources
                dispose();
            }
        });

        // A single adapter is shared by the root pane and the table view, so both get the same
        // shortcuts.
        final KeyAdapter ka = new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                tableViewKeyPressed(e);
            }
        };

        // History icon
        ImageIcon iiHistory = Icons.getIcon(HistoryResultPanel.class, "history_small_ena");
        frame.setIconImage(iiHistory.getImage());

        frame.getContentPane().add(this, BorderLayout.CENTER);
        // Enter in the frame triggers sample properties. The key listener adds the same mapping
        // for the table view.
        frame.getRootPane().setDefaultButton(btnSampleProperties);
        // we need to add a key listener for ALT-key binding
        frame.getRootPane().addKeyListener(ka);
        // the same for the internal table view!
        ctvpHistoryEntries.getTableView().addKeyListener(ka);

        // The frame is packed first so it has its final size before it is centered.
        frame.pack();
        SomeUtilities.centerFrame(frame);
        SomeUtilities.setEscape(frame, this);

        frame.setVisible(true);
    }

    /**
     * A key pressed when the table view is focused. Grab some ALT-key bindings.
     * The "Enter" key opens the sample properties like ALT-S.
     * 
     * @param e
     *            the pressed key
     */
    private void tableViewKeyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER || (e.getKeyCode() == KeyEvent.VK_S && e.isAltDown())) {
            btnSampleProperties.doClick();
            // Consuming the event keeps the table's own key bindings from running as well, for
            // example Enter moving the selection to the next row.
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_A && e.isAltDown()) {
            btnAppendComment.doClick();
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_K && e.isAltDown()) {
            btnShowChart.doClick();
            e.consume();
        }

    }

    /**
     * Decide what button to enable depending on user selection. Sample
     * properties and launch --> exactly one sample, append comment and show
     * chart --> at least one sample. Show chart and launch only in offline
     * mode.
     */
    private void enableButtons() {
        // Called from the constructor and on every selection event of type 100.
        List<HistoryResultTableEntry> v = ctvpHistoryEntries.getSelectedItemsCamVector();
        btnSampleProperties.setEnabled(v.size() == 1);
        btnAppendComment.setEnabled(v.size() > 0);
        // more than one chart can be displayed at a time
        btnShowChart.setEnabled(hsp.isOffline() && v.size() > 0);
        btnLaunch.setEnabled(v.size() == 1 && hsp.isOffline());
    }

    /**
     * Inner class to accept only .ser files starting with the filter, except
     * the "_crit.ser" ones.
     */
    private static class SerFilter implements FilenameFilter {
        private String filter;

        SerFilter(String theFilter) {
            filter = theFilter;
        }

        public boolean accept(File dir, String name) {
            // With filter "abc_hist", "abc_hist_x.ser" is accepted, while "abc_hist_crit.ser" and
            // "abc_hist.txt" are rejected.
            return name.startsWith(filter) && name.endsWith(".ser") && !name.endsWith("_crit.ser");
        }
    };

    /**
     * If there are no serialization files for the given base name, this method
     * searches for those built from the LdsId and copies them to the given
     * base name.
     * 
     * @param histSerializationFileBaseName
     *            base name to use
     */
    private void checkFolderSerializationFiles(final String histSerializationFileBaseName) {
        // A base name without a path separator is looked up in the current directory.
        int idx = histSerializationFileBaseName.lastIndexOf(File.separatorChar);
        String dir;
        String base;
        if (idx < 0) {
            dir = ".";
            base = histSerializationFileBaseName;
        } else {
            dir = histSerializationFileBaseName.substring(0, idx);
            base = histSerializationFileBaseName.substring(idx + 1);
        }
        File f = new File(dir);
        SerFilter ff = new SerFilter(base);
        // The list is null when the directory does not exist or cannot be read. In that case the
        // method goes on to the LdsId lookup.
        String[] fileNameList = f.list(ff);
        if (!(fileNameList == null || fileNameList.length <= 0))
            // nothing to do
            return;

        // check for LdsId based file names instead
        Integer ldsId = hsp.getLdsId();
        // The filter object is reused with the LdsId based prefix, for example "lds12_hist" for
        // LdsId 12. "_crit.ser" files are still excluded.
        ff.filter = "lds" + ldsId.toString() + "_hist";

        File[] fileList = f.listFiles(ff);
        if (!(fileNameList == null || fileList.length == 0)) {
            // Worked example for a base name "dir/abc_hist" and a file "lds12_hist_a.ser": the
            // target prefix becomes "dir/abc", the kept suffix is "_hist_a.ser", and the copy is
            // written to "dir/abc_hist_a.ser". The "_hist" that createTable appends is what this
            // indexOf finds.
            base = dir + File.separatorChar + base.substring(0, base.indexOf("_hist"));
            for (int i = 0; i < fileList.length; i++) {
                String fname = fileList[i].getName();
                // Keeps the part from "_hist" onward, so the copy gets the same suffix under the
                // new base name.
                fname = fname.substring(fname.indexOf("_hist"));
                // Files are copied, not moved, so the LdsId based originals stay in place.
                SpaceCoreUtilities.copyFile(fileList[i].getAbsolutePath(), base + fname);
            }
        }
    }

    /**
     * Called when columns change. The header is set again when column
     * properties change.
     */
    public void columnChanged(TableColumnPanelEvent e) {
        // Only events with bit 0x10 set rebuild the header. Every other bit combination is
        // ignored.
        if ((e.getType() & 0x10) == 0)
            return; // ignore any other changes

        setTableHeader();
    }

    /**
     * Set the header renderer of the statistics column and set the prototype
     * as its header value.
     * 
     * Repeated when the column properties change.
     */
    private void setTableHeader() {
        try {
            // JTable.getColumn throws IllegalArgumentException when no column has this identifier.
            // That exception is caught below and only logged, so a hidden statistics column leaves
            // the header unchanged.
            TableColumn col = ctvpHistoryEntries.getTableView().getColumn(SampleStatInfoRenderer.statColumnName);
            if (col != null) {
                col.setHeaderRenderer(new HistoryTableHeaderRenderer());
                col.setHeaderValue(tableModel.getPrototype());
                // When no identifier is set, TableColumn falls back to the header value as its
                // identifier. The header value is now the prototype entry, so the name is set
                // again here to keep later getColumn lookups by name working.
                col.setIdentifier(SampleStatInfoRenderer.statColumnName);
            }
        } catch (IllegalArgumentException ex) {
            log4j.warn("Check the argument when creating TableColumn object", ex);
        }
    }

    /**
     * getSelectedCharts for first selected chart
     * 
     * @return the first selected chart
     */
    public ISampleChart getSelectedChartSample() {
        List<Long> orphanSampleIds = new ArrayList<Long>();
        List<ISampleChart> allSamplesInCharts = getSelectedSamplesInCharts(orphanSampleIds, false);
        if (allSamplesInCharts != null && !allSamplesInCharts.isEmpty()) {
            return allSamplesInCharts.get(0);
        } else {
            return null;
        }
    }

    /**
     * Implements samples/charts selection.
     * 
     * @param orphanSampleIds
     *            this will be filled by IDs of the samples not mapped to
     *            charts.
     * @param testOnlyOne
     *            stop after the first sample mapped to charts
     * @return the selected samples which could be used as charts.
     */
    public List<ISampleChart> getSelectedSamplesInCharts(List<Long> orphanSampleIds, boolean testOnlyOne) {
        List<HistoryResultTableEntry> v = ctvpHistoryEntries.getSelectedItemsCamVector();

        List<ISampleChart> samplesInChart = new ArrayList<ISampleChart>();

        for (int i = 0; i < v.size(); ++i) {
            HistoryResultTableEntry entry = v.get(i);
            List<ISampleChart> sampleCharts = entry.getSampleChartArray();
            if (sampleCharts == null || sampleCharts.isEmpty()) {
                // Entries without charts are reported only through orphanSampleIds and never
                // appear in the returned list.
                orphanSampleIds.add(Long.valueOf(entry.getSampleId()));
            } else {
                samplesInChart.addAll(sampleCharts);
                // The loop stops at the first entry that has charts. Entries without charts that
                // were reached before it are still recorded as orphans.
                if (testOnlyOne) {
                    break;
                }
            }
        }

        // A single sample chart is returned without asking. With none or several, the choice goes
        // to CKCChooserPanel, and its selection is returned.
        if (samplesInChart.size() == 1) {
            return samplesInChart;
        }

        CKCChooserPanel pnCkcChooser = new CKCChooserPanel(hsp.getParentFrame(), samplesInChart, false);
        List<ISampleChart> selSamplesInChart = pnCkcChooser.getSelection(samplesInChart);

        return selSamplesInChart;
    }

    /**
     * Clean up all reference and close the frame.
     */
    void dispose() {
        // Each step is guarded by a null check. Unregistering from hsp and disposing the frame
        // come last, after the components and listeners are released.
        removeAll();

        setLayout(null);
        if (ctvpHistoryEntries != null) {
            ctvpHistoryEntries.dispose();
            ctvpHistoryEntries = null;
        }
        if (tableModel != null) {
            tableModel.dispose();
            tableModel = null;
        }
        if (pnlButtons != null) {
            pnlButtons.removeAll();
            pnlButtons.setLayout(null);
        }

        SomeUtilities.removeListeners(btnClose);
        SomeUtilities.removeListeners(btnSampleProperties);
        SomeUtilities.removeListeners(btnAppendComment);
        SomeUtilities.removeListeners(btnShowChart);
        SomeUtilities.removeListeners(btnLaunch);

        if (histShowSampleProperties != null)
            histShowSampleProperties.dispose();
        if (histShowAppendComment != null)
            histShowAppendComment.dispose();
        if (histLaunchLastProg != null)
            histLaunchLastProg.dispose();

        disposer = null;

        btnClose = null;
        btnSampleProperties = null;
        btnAppendComment = null;
        btnShowChart = null;
        btnLaunch = null;

        if (hsp != null) {
            // Removes this panel from the provider's list of open history panels before the
            // reference is dropped.
            hsp.removeHistResultPanel(this);
            hsp = null;
        }

        if (frame != null) {
            frame.getRootPane().removeAll();
            frame.getContentPane().removeAll();
            frame.dispose();
            frame = null;

        }

    }

    /**
     * Single cell display renderer for entries in the history table. It shows
     * the stat info of each entry in a shared renderer panel.
     */
    private static class HistoryTableCellRenderer implements TableCellRenderer {
        /**
         * One panel is reused for every cell, so each call must set all of its state again.
         */
        private SampleStatInfoRenderer.TableCellRendererPanel cellRenderer;

        HistoryTableCellRenderer() {
            cellRenderer = new SampleStatInfoRenderer.TableCellRendererPanel();
            cellRenderer.setPreferredSize(new Dimension(400, 200));
        }

        /**
         * Return a configured table cell renderer instance.
         * 
         * @param theTable
         *            parent table.
         * @param value
         *            element to display
         * @param isSelected
         *            whether the cell is selected
         * @param row
         *            relative cell row
         * @param col
         *            relative cell column
         * @return a configured renderer element
         */
        public Component getTableCellRendererComponent(JTable theTable, Object value, boolean isSelected,
                boolean hasFocus, int row, int col) {
            // The value must be a HistoryResultTableEntry, otherwise the cast throws.
            cellRenderer.setStatInfo((HistoryResultTableEntry) value, isSelected);
            return cellRenderer;
        }
    }

    /**
     * Header renderer for the statistics column of the history table.
     */
    private static class HistoryTableHeaderRenderer implements TableCellRenderer {
        // The actual header renderer component.
        private SampleStatInfoRenderer.TableHeaderRendererPanel headerRenderer;

        HistoryTableHeaderRenderer() {
            headerRenderer = new SampleStatInfoRenderer.TableHeaderRendererPanel();
            headerRenderer.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        }

        /**
         * Return a configured table header renderer instance.
         * 
         * @return a configured renderer element
         */
        public Component getTableCellRendererComponent(JTable theTable, Object value, boolean isSelected,
                boolean hasFocus, int row, int col) {
            SampleStatInfoRenderer.TableHeaderRendererPanel renderer;
            JTableHeader header = theTable.getTableHeader();
            renderer = headerRenderer;

            // The header is null when the table has none, and then the renderer keeps its previous
            // colors and font.
            if (header != null) {
                renderer.setForeground(header.getForeground());
                renderer.setBackground(header.getBackground());
                renderer.setFont(header.getFont());
            }

            renderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            renderer.setTable(theTable);
            return renderer;
        }
    }
}
