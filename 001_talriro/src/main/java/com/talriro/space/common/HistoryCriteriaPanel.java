/*
 * Lets the user build a history search from a sample's key names, run it on the server and get
 * back a result panel. The caller builds the panel, calls initData to fill the available keys and
 * the time window, then calls showDialog, which blocks until the modal dialog closes. Initial
 * choices come from a serialized settings file if one can be read, and otherwise from application
 * properties scoped by the sample's LDS id. The search button checks the input, closes the dialog
 * and calls call_i_history2. That method queries each chosen LDS, groups the flat result arrays
 * into one entry per sample, and stores the panel that showDialog returns.
 */
package com.talriro.space.common;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.ProgressIndicator;
import com.talriro.jfc.utility.SelectionInterval;
import com.talriro.jfc.utility.SelectionIntervalPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.server.space.search.SearchException;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.search.HistorySearch;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Panel to select history search keys with their values and the search interval.
 * Shown as a modal dialog, it runs the history search and returns the result panel.
 *
 * @see HistoryResultPanel
 * @see HistorySearchKey
 * @see HistorySearchTableEntry
 * @see HistoryResultTableEntry
 */
public final class HistoryCriteriaPanel extends JPanel {

	private static final long serialVersionUID = 0L;

	private static Logger logger = Logger.getLogger(HistoryCriteriaPanel.class);
	
    /**
     * Message for the save handler when the selected-key table is empty; the search handler
     * localizes the same key again rather than using this constant.
     */
    private static final String NO_FILTER_KEY_SELECTED = 
        Localizer.localize(HistoryCriteriaPanel.class, "msg.no_key_selected",
                "Search criteria should have at least one filter key");

    /**
     * Sent to the server as the end time, start time or row limit when the interval is "now",
     * unlimited or not restricted by record count; when the limit is ZERO, the maximum-records
     * warning is not shown.
     */
    private static final Integer ZERO = 0;

    /**
     * Result of the last search; showDialog resets it to null, so it stays null when the dialog is
     * cancelled or the search yields nothing.
     */
    private HistoryResultPanel pnHistoryResult;

    /**
     * Left table holds the keys chosen for the search with their filter values; right table holds
     * the keys still available.
     */
    private TableAddMovePanel<HistorySearchTableEntry> tampKeys;
    /**
     * Shown only in offline mode; when selected, call_i_history2 searches every LDS that hsp
     * reports.
     */
    private JCheckBox cbAcrossLDS;

    private SelectionIntervalPanel pnSelectionInterval;
    private JPanel buttonsPanel = new JPanel();

    private ISampleChart sampleChart;
    /**
     * Source of the parent frame, offline flag, app properties, LDS key names, permission manager
     * and the base name of the settings file.
     */
    private IHistorySupportProvider hsp;
    private Properties properties;
    private JButton btnSearch, btnCancel, btnSaveSettings, btnDefaultSettings;
    /**
     * Created in showDialog; the cancel and search handlers close it by dispatching a
     * WINDOW_CLOSING event.
     */
    private JDialog dialog;
    private ProgressIndicator progressPanel = new ProgressIndicator(true);
    
    /**
     * hsp must be non-null here, because its properties are read before the GUI is built.
     */
    public HistoryCriteriaPanel(ISampleChart aSampleChart, IHistorySupportProvider anHsp) {
        sampleChart = aSampleChart;        
        hsp = anHsp;
        properties = hsp.getAppProperties();
        createGUI();
    }

    private void createGUI() {
        // The two template entries differ only in their last flag, one for the right (available)
        // table and one for the left (selected) table.
        tampKeys = 
            new TableAddMovePanel<HistorySearchTableEntry>(
                 new HistorySearchTableEntry(sampleChart, new HistorySearchKey(true), false),
                new HistorySearchTableEntry(sampleChart, new HistorySearchKey(true), true));
        tampKeys.setLeftTitle(Localizer.localize(this, "label.search_keys_and_values", "Search Keys and Values"));
        tampKeys.setRightTitle(Localizer.localize(this, "label.available_keys", "Available Keys"));
        tampKeys.getRightViewPanel().setPreferredSize(new Dimension(220,100));
        tampKeys.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        tampKeys.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Re-sorts the available keys after every move between the tables, so keys moved back from
        // the left land in sorted order.
        tampKeys.addTableMovePanelListener(new TableMovePanelListener() {
            @Override
            public void objectMoved(TableMovePanelEvent evt) {
                Collections.sort(tampKeys.getRightDataVector());
            }            
        });
        
        // Limits typing of the filter values to 40 characters
        CamStringInputField tmpField = new CamStringInputField(0, 40);
        
        // Only String cells of the selected-key table get the length-limited editor, which means
        // only filter values typed there are capped.
        tampKeys.getLeftViewPanel().getTableView().setDefaultEditor(String.class, new DefaultCellEditor(tmpField));

        // Only the left table can be edited, so filter values can be set only on keys that are
        // already selected.
        tampKeys.setLeftGlobalEditingEnable(true);
        tampKeys.setRightGlobalEditingEnable(false);
        
        pnSelectionInterval = new SelectionIntervalPanel(null, 3);
        pnSelectionInterval.setLimitationsForField();

        btnSearch = 
            CommonLocalizedComponents.getSearchBt();        
        btnSaveSettings = (JButton) Localizer.localizeButton(this, 
        		"bt.save_settings", 
        		new LocalizedMenuText("Save Settings", '\0', "", "", 5));        
        btnDefaultSettings = (JButton) Localizer.localizeButton(this, 
        		"bt.default_settings", 
        		new LocalizedMenuText("Default Settings", '\0', "", "", 5));        
        btnCancel = 
            CommonLocalizedComponents.getCancelBt();        
        
        btnSearch.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
               btnSearchActionListener();
            }            
        });
        
        // Saving settings is offered only offline; the listener is attached only in that case, so
        // the hidden button has no handler online.
        btnSaveSettings.setVisible(hsp.isOffline());
        
        if(hsp.isOffline()) {
            btnSaveSettings.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                // Refuses to save an empty selection, matching the check the search handler makes.
                if(tampKeys.getLeftDataVector().size() == 0) {
                    JOptionPane.showMessageDialog(HistoryCriteriaPanel.this, 
                        NO_FILTER_KEY_SELECTED, CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                       saveHistorySearchCriteriaSettings(hsp.getHistSerializationFileBaseName());
                }            
            });
        }
        
        // Resets the selection to the property-driven defaults; see getDefaultValues.
        btnDefaultSettings.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {

                getDefaultValues();
                
            }            
        });
        
        buttonsPanel.add(btnSearch);
        buttonsPanel.add(btnCancel);
        buttonsPanel.add(btnSaveSettings);
        buttonsPanel.add(btnDefaultSettings);

        // Closing through WINDOW_CLOSING disposes the dialog without setting pnHistoryResult, so
        // showDialog returns null.
        btnCancel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
               dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }            
        });

        // Single-column grid: keys table (row 0, grows both ways), LDS checkbox (1), interval
        // panel (2, left-aligned, natural size), buttons (3) and progress indicator (4).
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        cbAcrossLDS = (JCheckBox) Localizer.localizeButton(this, "cb.scearch_in_all_ldses", 
        		new LocalizedMenuText("Search in all LDSes", '\0', "", "", 7));
        
        // These constraints are reused and only partly reset for each later row; row 4 therefore
        // inherits fill BOTH and zero weighty from row 3.
        gbc.insets = new Insets(0, 10, 10, 10);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        this.add(tampKeys,gbc);

        JPanel pnAcrossLDS = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnAcrossLDS.add(cbAcrossLDS);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        this.add(pnAcrossLDS,gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        this.add(pnSelectionInterval,gbc);
        
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        this.add(buttonsPanel,gbc);

        gbc.gridx = 0;
        gbc.gridy = 4;
        this.add(progressPanel, gbc);
    }

    /**
     * Fills the available keys from the current sample and sets the interval, then applies saved
     * settings. Returns true if the settings file was read, otherwise whatever readProperties
     * reports. Every call replaces both tables, so earlier choices are discarded before the
     * settings are reapplied.
     */
    public boolean initData(int startSelectionDate) {
        CamVector<HistorySearchTableEntry> rightDataVector = new CamVector<HistorySearchTableEntry>();

        LightSample sample = sampleChart.getSample();        
        int sampleDate = sample.getISampleDate();
        // The absolute value of startSelectionDate becomes the start and the sample's own date
        // becomes the end; for example, -5000 gives start 5000 with the interval marked unlimited.
        SelectionInterval si = new SelectionInterval(Math.abs(startSelectionDate), sampleDate, 2000);
        si.setRestricted(true);
        si.setNow(false);
        // A zero or negative start argument marks the interval unlimited, which later sends a
        // start time of 0.
        si.setUnlimited(startSelectionDate <= 0);
        pnSelectionInterval.setSelectionInterval(si);

            // Extended keys are wrapped with a true flag and the other (dakey) map with false;
            // both kinds go to the available list in the map's iteration order.
            Map<DataLDSDatKey, String> exkeys = sample.getExkeys();
            Set<Map.Entry<DataLDSDatKey, String>> exkeyEntries = exkeys.entrySet();
            for (Map.Entry<DataLDSDatKey, String> entry : exkeyEntries) {
                HistorySearchKey hsk = new HistorySearchKey(entry.getKey(), entry.getValue(), true);
                rightDataVector.add(new HistorySearchTableEntry(sampleChart, hsk, false));
            }
            Map<DataLDSDatKey, String> dakeys = sample.getDakeys();
            Set<Map.Entry<DataLDSDatKey, String>> dakeyEntries = dakeys.entrySet();
            for (Map.Entry<DataLDSDatKey, String> entry : dakeyEntries) {
                HistorySearchKey hsk = new HistorySearchKey(entry.getKey(), entry.getValue(), false);
                rightDataVector.add(new HistorySearchTableEntry(sampleChart, hsk, false));
            }
            tampKeys.setRightDataVector(rightDataVector);
            tampKeys.setLeftDataVector(new CamVector<HistorySearchTableEntry>());

            // Hidden online, where call_i_history2 also ignores the checkbox because it requires
            // isOffline().
            cbAcrossLDS.setVisible(hsp.isOffline());
        
        // A readable settings file takes precedence; application properties are used only when the
        // file read fails or no base name is set.
        boolean isSerSettingsRead = readSerializedSettings();
        if(!isSerSettingsRead)
            return readProperties(exkeyEntries.size(), dakeyEntries.size());
        else
            return true;
    }

    /**
     * Must follow initData. Because the dialog is modal, setVisible blocks until it is closed by
     * Cancel, Escape, the window close or a search. The return value is pnHistoryResult as set by
     * the search handler, or null.
     */
    public HistoryResultPanel showDialog() {
        pnHistoryResult = null;
        dialog = new JDialog(hsp.getParentFrame(), 
            Localizer.localize(this, "label.hist_crit_title", "History Search Criteria"),
            true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(this);
        // Enter in the dialog triggers the search button.
        dialog.getRootPane().setDefaultButton(btnSearch);
        dialog.setSize(650, 550);
        SomeUtilities.setEscape(dialog, this);
        SomeUtilities.centerDialog(dialog);
        dialog.setVisible(true);
        return pnHistoryResult;
    }

    /**
     * Validates the interval and requires at least one selected key, then closes the dialog and
     * runs the search. A UserException goes to the shared server error handler and leaves
     * pnHistoryResult null.
     */
    private void btnSearchActionListener() {
       if(!pnSelectionInterval.isValidInput()) {
         JOptionPane.showMessageDialog(this, 
            Localizer.localize(this, "msg.hist_invalid_input", 
                "The search interval setting are wrong!"),
                CommonLocalizedTexts.getErrLabel(), 
                JOptionPane.ERROR_MESSAGE);
              return;
       }
       
       if(tampKeys.getLeftDataVector().size() == 0) {
         JOptionPane.showMessageDialog(this, 
            Localizer.localize(this, "msg.no_key_selected",
                "Search criteria should have at least one filter key"),
                CommonLocalizedTexts.getErrLabel(),
                JOptionPane.ERROR_MESSAGE);
              return;
       }
       
       try {
          progressPanel.startProgressDisplay(
                  Localizer.localize(this, "label.fetch_data", "Fetching data ..."));
          // The dialog is closed before the search runs; the blocked showDialog call resumes only
          // after this handler returns, at which point pnHistoryResult has already been assigned.
          dialog.dispatchEvent(
            new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
          pnHistoryResult = call_i_history2();
       } catch(UserException e) {
           ServerExceptionHandler.handle(CommonLocalizedTexts.getHistoryError(), e, this);
        } finally {
        // Drops the chart reference after every attempt, successful or not; any later call that
        // reads sampleChart, such as initData or getDefaultValues, needs a new panel.
        sampleChart = null;
        progressPanel.stopProgressDisplay();
        progressPanel.stopThread();
       }
    }

    /**
     * Moves every selected key back to the available list and reapplies only the property
     * defaults; the serialized settings file is not consulted here. The counts come from the
     * sample's full exkey and dakey name arrays.
     */
    private void getDefaultValues() {
        LightSample sample = sampleChart.getSample();
        List<HistorySearchTableEntry> oldLeft = tampKeys.getLeftDataVector();
        tampKeys.getRightDataVector().addAll(oldLeft);
        oldLeft.clear();
        readProperties(sample.getAllExkeyNames().length, 
                           sample.getAllDakeyNames().length);
    }

    /**
     * Writes, in order: the SelectionInterval object, the number of selected keys, each
     * HistorySearchKey, and the across-LDS flag. readSerializedSettings expects exactly this
     * order. A null base name writes nothing.
     */
    private void saveHistorySearchCriteriaSettings(String histSerFileBaseName) {
        if (histSerFileBaseName == null)
            return;
        FileOutputStream f;
        try {
            // The file name is the provider's base name plus "_hist_crit.ser", the same name
            // readSerializedSettings opens.
            f = new FileOutputStream(histSerFileBaseName + "_hist_crit.ser");
        } catch (FileNotFoundException e) {
            logger.debug("Could not access the file", e);
            return;
        }
        
        ObjectOutputStream o = null;
        try {
        o = new ObjectOutputStream(f);
        o.writeObject(pnSelectionInterval.getSelectionInterval());

        // Keys are written in left-table order, which becomes the order they are re-selected when
        // the file is read.
        List<HistorySearchKey> v = getLeftDataVector();
        o.writeInt(v.size());
        for(int i = 0; i < v.size(); i++) {
            o.writeObject(v.get(i));
        }
        o.writeBoolean(cbAcrossLDS.isSelected());
    } catch (IOException e) {
        logger.warn("Could not open or read the streams !", e);
     } finally {
        // The object stream is closed before the file stream; if the object stream was never
        // created, only the file stream is closed.
        try {
            if(o != null)
                o.close();
            f.close();
        } catch (IOException e) {
            logger.warn("Could not close the streams !", e);
        }
    }
    }
    /**
     * Restores the interval, the selected keys and the LDS flag from the file written by
     * saveHistorySearchCriteriaSettings. Returns true only when everything up to and including the
     * close succeeds. A missing file, a read error or an unknown class is logged and returns
     * false, which sends initData on to readProperties.
     */
    private boolean readSerializedSettings() {
    boolean readSettings = false;
            String histSerFileName = hsp.getHistSerializationFileBaseName();            
            if (histSerFileName == null) {
                logger.debug(
                    "History settings serialization folder has not been defined");
                return readSettings;
            }

            ObjectInputStream in = null;

            try {
                FileInputStream f = new FileInputStream(histSerFileName + "_hist_crit.ser");

                in = new ObjectInputStream(f);

                // The saved interval is not used as-is; its flags and length are copied onto the
                // interval initData just set, so the window stays relative to the current end.
                SelectionInterval siSer = (SelectionInterval) in.readObject();
                SelectionInterval si = pnSelectionInterval.getSelectionInterval();

                si.setRestricted(siSer.isRestricted());

                // A saved "now" interval moves the end to the current time in whole seconds since
                // the epoch.
                if (siSer.isNow()) {
                    si.setNow(true);
                    si.setEnd((int)(new java.util.Date().getTime() / 1000));                    
                } else {
                    si.setNow(false);
                }

                if (siSer.isUnlimited()) {
                    si.setUnlimited(true);
                    si.setStart(0);
                } else {
                    si.setUnlimited(false);

                    // Keeps the saved length and counts it back from the current end. For example,
                    // a saved 1000..4600 is 3600 long; with a current end of 10000, the new start
                    // is 6400. A negative result is clamped to 0.
                    long diff = (siSer.getEnd() - siSer.getStart());
                    long start = (si.getEnd() - diff);
                    if (start < 0)
                        start = 0;

                    si.setStart((int)start);
                }

                si.setRestrictedToDays(siSer.isRestrictedToDays());
                si.setUserWish(siSer.getUserWish());

                pnSelectionInterval.setSelectionInterval(si);
                
                CamVector<HistorySearchTableEntry> right = tampKeys.getRightDataVector();
                CamVector<HistorySearchTableEntry> left = tampKeys.getLeftDataVector();
                int i, idx;
                HistorySearchKey hskSer, hsk;
                
                // Reads the saved key count, then that many keys. Each one is matched by equals
                // against the available list and moved to the selected list; a saved key with no
                // match is skipped.
                for(i = in.readInt(); i > 0; --i) {
                    hskSer = (HistorySearchKey)in.readObject();
                    
                    for(idx = 0; idx < right.size(); idx++) {
                        hsk = right.get(idx).getData();
                        if(!hsk.equals(hskSer))
                            continue;
                        
                        left.add(new HistorySearchTableEntry(sampleChart, hsk, true));
                        right.remove(idx);
                        // The fromSample flag is always restored, but the saved filter only when
                        // that flag is not TRUE, so a sample-derived filter keeps the value taken
                        // from the current sample.
                        hsk.fromSample = hskSer.fromSample;
                        if(!hskSer.fromSample.equals(Boolean.TRUE)) {
                            hsk.filter = hskSer.filter;
                        }
                        // Stops at the first match, which also keeps the index loop valid after
                        // the removal.
                        break;
                    }
                }
                
                tampKeys.setRightDataVector(right);
                tampKeys.setLeftDataVector(left);
                
                // The trailing boolean is optional: a file that ends before it still counts as
                // read, with the checkbox cleared.
                try {
                    cbAcrossLDS.setSelected(in.readBoolean());
                } catch(IOException ioe) {
                    cbAcrossLDS.setSelected(false);
                }
                
                in.close();
                readSettings = true;
            } catch (FileNotFoundException e) {
                logger.error("Error when reading history settings serialization file", e);                
            } catch (IOException e) {
                logger.error("Error when reading history settings serialization file", e);                
            } catch (ClassNotFoundException e) {
                logger.error("Error when reading history settings serialization file", e);                
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    logger.error("Error when reading history settings serialization file", e);                    
                }
            }
            return readSettings;
    }

    /**
     * Applies defaults from application properties named "sample_history_search.<ldsId>.", which
     * this method then extends. It returns true if any exkey, dakey, days or records property
     * exists, even when the named key has no match among the available keys.
     */
    private boolean readProperties(int numExkeys, int numDakeys) {
        boolean propertiesFound = false;

        LightSample sample = sampleChart.getSample();
        Integer ldsId = sample.getLdsId();

        String start = "sample_history_search." + ldsId + ".";
        
        CamVector<HistorySearchTableEntry> right = tampKeys.getRightDataVector();
        CamVector<HistorySearchTableEntry> left = tampKeys.getLeftDataVector();
        HistorySearchKey hsk;
        String keyValue = null;
        int idx, id;
        String s;
        {
        // Property exkey.N (N from 1 to numExkeys) selects the available key whose id is N. A
        // value of "?" clears the filter, "*" keeps the key's own filter, and any other text
        // becomes the filter and marks the key as fromSample.
        String keyName = start + "exkey.";
        for (id = 0; id < numExkeys; id++) {
        keyValue = properties.getProperty(keyName + (id + 1));
        if(keyValue != null) {
        for(idx = 0; idx < right.size(); idx++) {
            hsk = right.get(idx).getData();
            if(hsk.id == id + 1) {
                if(keyValue.equals("?")) {
                    hsk.filter = "";
                } else if(keyValue.equals("*")) {
                    ; // do nothing - value will be free
                } else {
                    hsk.filter = keyValue;
                    hsk.fromSample = Boolean.TRUE;
                }
                // The key is moved from the available list to the selected list; only the first
                // key with the matching id is moved.
                left.add(new HistorySearchTableEntry(sampleChart, hsk, true));
                right.remove(idx);
                break;
            }
        }
        propertiesFound = true;
        }
        }
        }
        {
        // Same rules as for exkeys, but property dakey.N matches the key whose id is -N; for
        // example, dakey.2 selects id -2.
        String keyName = start + "dakey.";
        for (id = 0; id < numDakeys; id++) {
        keyValue = properties.getProperty(keyName + (id + 1));
        if(keyValue != null) {
        for(idx = 0; idx < right.size(); idx++) {
            hsk = right.get(idx).getData();
            if(hsk.id == -id-1) {
                if(keyValue.equals("?")) {
                    hsk.filter = "";
                } else if(keyValue.equals("*")) {
                    ; // do nothing - value will be free
                } else {
                    hsk.filter = keyValue;
                    hsk.fromSample = Boolean.TRUE;
                }
                left.add(new HistorySearchTableEntry(sampleChart, hsk, true));
                right.remove(idx);
                break;
            }
        }
        propertiesFound = true;
        }
        }
        }
        tampKeys.setRightDataVector(right);
        tampKeys.setLeftDataVector(left);

        // The initial 7 is only a placeholder; the interval changes only when a days property
        // holds a positive integer.
        int days = 7;
        SelectionInterval si = pnSelectionInterval.getSelectionInterval();
        s = properties.getProperty((start + "days"));
        if (s != null) {
            try {
                days = Integer.parseInt(s);
                if(days > 0) {
                   // Both days and records are capped at the interval's getLimitSamples value; for
                   // example, days=500 with a limit of 200 becomes 200.
                   if (days > si.getLimitSamples())
                   	days = si.getLimitSamples();
                    
                    si.setUserWish(days);
                    si.setUnlimited(false);
                    si.setRestricted(true);
                    si.setRestrictedToDays(true);
                    pnSelectionInterval.setSelectionInterval(si);
                }
            } catch (NumberFormatException e) {
                logger.warn(
                    "Unable to parse " + s + " into int. Check Days format: ", e);
            }
            // A days entry counts as found even when it fails to parse or is not positive.
            propertiesFound = true;
        }

        // Records is handled after days, so when both are set, records wins: the user wish becomes
        // the record count and the interval is no longer restricted to days, while the unlimited
        // flag cleared by days stays cleared.
        int records = 99;
        s = properties.getProperty(start + "records");
        if (s != null) {
            try {
                records = Integer.parseInt(s);
                if(records > 0) {
                   if (records > si.getLimitSamples())
                       records = si.getLimitSamples();
                    
                    si.setUserWish(records);
                    si.setRestricted(true);
                    si.setRestrictedToDays(false);
                    pnSelectionInterval.setSelectionInterval(si);
                }
            } catch (NumberFormatException e) {
                logger.warn(
                    "Unable to parse " + s + " into int. Check Records format: ", e);
            }
            propertiesFound = true;
        }

        // Anything other than the exact string "true", including a missing property, clears the
        // checkbox.
        s = properties.getProperty(start + "across.lds", "false");
        cbAcrossLDS.setSelected("true".equals(s));
        return propertiesFound;

    }

    /**
     * Runs the history query for each chosen LDS and merges the results into one list of
     * per-sample entries. It returns null when no user permission manager is available, when no
     * records are found, or on a SearchException with id -1234567. After a SystemException or
     * another SearchException it shows a dialog and still returns a panel with the rows gathered
     * so far.
     */
    public HistoryResultPanel call_i_history2() throws UserException {

        // CORBA out-holders that i_history3 fills. Each *_sequenceHolder value is a parallel array
        // indexed by result row, except where noted in the grouping loop below.
        IntHolder samples_tot_l2 = new IntHolder();
        IntHolder key_num_tot = new IntHolder();
        ShortHolder viol_count = new ShortHolder();
        string_sequenceHolder parameter_name = new string_sequenceHolder();
        longlong_sequenceHolder sample_id = new longlong_sequenceHolder();
        long_sequenceHolder sample_date = new long_sequenceHolder();
        string_sequenceHolder spc_com_extern = new string_sequenceHolder();
        string_sequenceHolder spc_com_intern = new string_sequenceHolder();
        long_sequenceHolder ext_sample_size = new long_sequenceHolder();
        double_sequenceHolder ext_sigma = new double_sequenceHolder();
        double_sequenceHolder ext_mv = new double_sequenceHolder();
        double_sequenceHolder ext_min = new double_sequenceHolder();
        double_sequenceHolder ext_max = new double_sequenceHolder();
        double_sequenceHolder ext_median = new double_sequenceHolder();
        double_sequenceHolder spec_lower = new double_sequenceHolder();
        double_sequenceHolder spec_target = new double_sequenceHolder();
        double_sequenceHolder spec_upper = new double_sequenceHolder();
        string_sequenceHolder spec_limit_enable = new string_sequenceHolder();
        string_sequenceHolder spec_target_origin = new string_sequenceHolder();
        string_sequenceHolder rv_store_flag = new string_sequenceHolder();
        long_sequenceHolder created = new long_sequenceHolder();
        long_sequenceHolder updated = new long_sequenceHolder();
        string_sequenceHolder updated_by = new string_sequenceHolder();
        long_sequenceHolder ch_id = new long_sequenceHolder();
        long_sequenceHolder ckc_id = new long_sequenceHolder();
        short_sequenceHolder norm_mode = new short_sequenceHolder();
        double_sequenceHolder ext_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_mv_center = new double_sequenceHolder();
        string_sequenceHolder limit_enable = new string_sequenceHolder();
        short_sequenceHolder viol_viol_count = new short_sequenceHolder();
        string_sequenceHolder exkey_value = new string_sequenceHolder();
        long_sequenceHolder val_type_id = new long_sequenceHolder();
        long_sequenceHolder viol_ch_id = new long_sequenceHolder();
        long_sequenceHolder viol_ckc_id = new long_sequenceHolder();
        string_sequenceHolder viol_comment_flag = new string_sequenceHolder();
        string_sequenceHolder viol_comment = new string_sequenceHolder();
        long_sequenceHolder viol_comment_date = new long_sequenceHolder();
        long_sequenceHolder ca_id_selected = new long_sequenceHolder();

        // The row limit is the user wish only when the interval is restricted by record count; a
        // days restriction or no restriction sends ZERO.
        SelectionInterval si = pnSelectionInterval.getSelectionInterval();
        Integer select_max_count; 
        if (si.isRestricted()) {
            if (si.isRestrictedToDays())
                select_max_count = ZERO;
            else
                select_max_count = si.getUserWish();
        } else
            select_max_count = ZERO;

        Integer sel_end_time;
        if (si.isNow())
            sel_end_time = ZERO;
        else
            sel_end_time = si.getEnd();

        Integer sel_start_time;
        if (si.isUnlimited())
            sel_start_time = ZERO;
        else
            sel_start_time = si.getStart();

        Integer lds_id;
        int[] ldsIds = null;

        LightSample sample = sampleChart.getSample();

        // Across-LDS search happens only offline with the box ticked; if the provider returns no
        // LDS ids, only the sample's LDS is searched.
        if(cbAcrossLDS.isSelected() && hsp.isOffline()) {
            ldsIds = hsp.getAllLdsIds();
            if(ldsIds == null || ldsIds.length == 0)
                ldsIds = new int[] {sample.getLdsId()};
        } else {
            ldsIds = new int[] { sample.getLdsId() };
        }

        // Names of keys shared by every searched LDS; only these become visible columns in the
        // result entries.
        HashSet<String> exkeyIntersection = new HashSet<String>();
        HashSet<String> dakeyIntersection = new HashSet<String>();

        // With several LDSes the sets start as the first LDS's names and are narrowed with
        // retainAll. With one LDS they are simply the sample's names.
        if(ldsIds.length > 1) {
            HashSet<String> temp1 = new HashSet<String>();
            HashSet<String> temp2 = new HashSet<String>();
            
            for(int idx = 0; idx < ldsIds.length; idx++) {
                String[] exkeyNames = hsp.getLdsExkeyNames(ldsIds[idx]);
                String[] dakeyNames = hsp.getLdsDakeyNames(ldsIds[idx]);

                temp1.clear();
                for(int i = 0; i < exkeyNames.length; i++)
                    temp1.add(exkeyNames[i]);

                temp2.clear();
                for(int i = 0; i < dakeyNames.length; i++)
                    temp2.add(dakeyNames[i]);
                    
                if(idx == 0) {
                    exkeyIntersection.addAll(temp1);
                    dakeyIntersection.addAll(temp2);
                } else {
                    exkeyIntersection.retainAll(temp1);
                    dakeyIntersection.retainAll(temp2);
                }
            }
        } else {
            String[] exkeyNames = sample.getAllExkeyNames();
            String[] dakeyNames = sample.getAllDakeyNames();

            for(int i = 0; i < exkeyNames.length; i++)
                exkeyIntersection.add(exkeyNames[i]);
                    
            for(int i = 0; i < dakeyNames.length; i++)
                dakeyIntersection.add(dakeyNames[i]);
        }

        String whe_exkey_value[];
        short whe_exkey_count, countWheKeys = 0;
        short whe_exkey_vcnt[];
        short whe_exkey_id[];
        short set_exkey_count;
        short set_exkey_id[];

        // The selected keys are taken once, in left-table order, and reused for every LDS and for
        // the result panel.
        List<HistorySearchKey> tmpVector = getLeftDataVector();
        short wheKeyNr = (short)tmpVector.size();
        
        CamVector<HistoryResultTableEntry> resultVector = new CamVector<HistoryResultTableEntry>();
        // call server function
        try {
            // Iterates to search in all specified LDSes
            for(int idx = 0; idx < ldsIds.length; idx++) {
                
                // Every LDS can have its own exkey names:
                String[] exkeyNames;
                String[] dakeyNames;
                // Key ids depend on each LDS's name order, so the names are looked up again for
                // every LDS.
                if(ldsIds.length > 1) {
                    exkeyNames = hsp.getLdsExkeyNames(ldsIds[idx]);
                    dakeyNames = hsp.getLdsDakeyNames(ldsIds[idx]);
                } else { // sample contains already exkey names in certain order
                    exkeyNames = sample.getAllExkeyNames();
                    dakeyNames = sample.getAllDakeyNames();
                }

                short[] tmp_whe_exkey_id = new short[wheKeyNr];
                short[] tmp_whe_exkey_vcnt = new short[wheKeyNr];
                String[] tmp_whe_exkey_value = new String[wheKeyNr];
                
                countWheKeys = 0;
                
                // Maps each selected key to this LDS's id by name: the exkey at index i gets i+1
                // and the dakey at index j gets -(j+1). For example, with exkeys [A,B] and dakeys
                // [X], key B gets 2 and key X gets -1; a name not found leaves id 0.
                for(int k = 0; k < wheKeyNr; k++) {
                    HistorySearchKey hsk = tmpVector.get(k);
                    int i, id = 0;

                    for (i = 0; id == 0 && i < exkeyNames.length + dakeyNames.length; i++) {
                        if ((i < exkeyNames.length) && (exkeyNames[i].equals(hsk.name)))
                            id = i + 1;
                        else if(i >= exkeyNames.length && dakeyNames[i-exkeyNames.length].equals(hsk.name))
                            id = -(i-exkeyNames.length) - 1;
                    }
                    
                    // Keys absent from this LDS are dropped from its query; each kept key sends
                    // one value, its current filter.
                    if (id != 0) {
                        tmp_whe_exkey_vcnt[countWheKeys] = 1;
                        tmp_whe_exkey_id[countWheKeys] = (short) id;
                        tmp_whe_exkey_value[countWheKeys] = hsk.filter;
                        countWheKeys++;
                    } else {
                        // Skip this search key
                    }
                }
                
                // An LDS that matches none of the selected keys is not queried at all.
                if(countWheKeys == 0)
                    continue;
                    
                lds_id = ldsIds[idx];

                whe_exkey_count = countWheKeys;

                // The where-arrays are trimmed to the number of matched keys, because their
                // lengths must equal whe_exkey_count.
                whe_exkey_id = new short[countWheKeys];
                System.arraycopy(tmp_whe_exkey_id, 0, whe_exkey_id, 0, countWheKeys);
                
                whe_exkey_vcnt = new short[countWheKeys];
                System.arraycopy(tmp_whe_exkey_vcnt, 0, whe_exkey_vcnt, 0, countWheKeys);
                
                whe_exkey_value = new String[countWheKeys];
                System.arraycopy(tmp_whe_exkey_value, 0, whe_exkey_value, 0, countWheKeys);
                
                // Requests values for every key of the LDS, all exkey ids followed by all dakey
                // ids; for [A,B] and [X] that is [1,2,-1]. Each result row therefore carries
                // set_exkey_count values.
                set_exkey_count = (short)(exkeyNames.length + dakeyNames.length);
                set_exkey_id = new short[exkeyNames.length + dakeyNames.length];
                for(int j = 0; j < exkeyNames.length; j++)
                    set_exkey_id[j] = (short)(j + 1);
                for(int j = 0; j < dakeyNames.length; j++)
                    set_exkey_id[exkeyNames.length + j] = (short)(-j - 1);

                // Positions, in this LDS's name arrays, of the shared names. Every shared name
                // exists in each searched LDS, so every slot is filled, but the order follows
                // HashSet iteration.
                int[] exkeyIdxToShow = new int[exkeyIntersection.size()];
                int count = 0;
                Object name;
                
                for(Iterator<String> it = exkeyIntersection.iterator(); it.hasNext(); ) {
                    name = it.next();
                    for(int i = 0; i < exkeyNames.length; i++) {
                        if(name.equals(exkeyNames[i])) {
                            exkeyIdxToShow[count++] = i;
                            break;
                        }
                    }
                }
                
                int[] dakeyIdxToShow = new int[dakeyIntersection.size()];
                count = 0;

                for(Iterator<String> it = dakeyIntersection.iterator(); it.hasNext(); ) {
                    name = it.next();
                    for(int i = 0; i < dakeyNames.length; i++) {
                        if(name.equals(dakeyNames[i])) {
                            dakeyIdxToShow[count++] = i;
                            break;
                        }
                    }
                }
                
                UserPermissionManager upm = hsp.getUserPermissionManager();
                // This exits the whole method, so rows already gathered from earlier LDSes are
                // discarded.
                if(upm == null) return null;

                String logName = upm.getCurrentUser().getLoginName();

                // Read-division lists for channels and CKCs, derived from the user's permissions,
                // are passed with the login name to the server call.
                DataSPCChannel spcChannel = new DataSPCChannel();
                int[] rdDivisionsCH = spcChannel.getReadDivisions(upm);
            
                DataCKC ckc = new DataCKC();
                int[] rdDivisionsCKC = ckc.getReadDivisions(upm);

                HistorySearch.i_history3(
                    lds_id, 
                    sel_end_time, 
                    sel_start_time, 
                    select_max_count,
                    whe_exkey_count,
                    samples_tot_l2,
                    key_num_tot, 
                    viol_count,
                    whe_exkey_id,
                    whe_exkey_vcnt,
                    whe_exkey_value, 
                    set_exkey_id, 
                    parameter_name,
                    sample_id,
                    sample_date, 
                    spc_com_extern,
                    spc_com_intern, 
                    ext_sample_size,
                    ext_sigma, 
                    ext_mv, 
                    ext_min, 
                    ext_max, 
                    ext_median,
                    spec_lower, 
                    spec_target, 
                    spec_upper, 
                    spec_limit_enable,
                    spec_target_origin, 
                    rv_store_flag, 
                    created,
                    updated, 
                    updated_by, 
                    ch_id,
                    ckc_id, 
                    norm_mode,
                    ext_mv_ucl, 
                    ext_mv_lcl,
                    ext_mv_center, 
                    limit_enable,
                    viol_viol_count,
                    exkey_value,
                    val_type_id,
                    viol_ch_id,
                    viol_ckc_id,
                    viol_comment_flag,
                    viol_comment,
                    viol_comment_date,
                    ca_id_selected,
                    hsp.getParentFrame(),
                    logName,
                    rdDivisionsCH,
                    rdDivisionsCKC);
                
                // Rows of the same sample arrive next to each other. Rows are grouped by
                // sample_id, with sampleIdx marking the first row of the current group.
                if (samples_tot_l2.value != 0) {
                    int ti;
                    int keyIdx, violIdx, sampleIdx, violCount;

                    keyIdx = violIdx = sampleIdx = violCount = 0;
                    
                    // Runs one step past the last row so the final group is emitted. For example,
                    // with three rows and sample_id [7,7,9], the entry for 7 is built at ti=2 with
                    // rows 0..1, and the entry for 9 at ti=3.
                    for(ti = 0; ; ti++) {
                        // If this is another sample or the end of the result
                        if(ti == samples_tot_l2.value || sample_id.value[ti] != sample_id.value[sampleIdx]) {
                            String exkeyValues[] = new String[exkeyNames.length];
                            // exkey_value holds set_exkey_count values per row, exkey values first
                            // and then dakey values; keyIdx points at the first row of the group.
                            // In the example above with three keys, the second group starts at
                            // index 6.
                            System.arraycopy(exkey_value.value, keyIdx, exkeyValues, 0, exkeyNames.length);

                            String dakeyValues[] = new String[dakeyNames.length];
                            System.arraycopy(exkey_value.value, keyIdx+exkeyNames.length, dakeyValues, 0, dakeyNames.length);
                      
                            // Per-sample fields are taken from the group's first row. The date
                            // arrives in seconds and is converted to milliseconds for Date.
                            HistoryResultTableEntry entry = new HistoryResultTableEntry(
                                lds_id, 
                                sample_id.value[sampleIdx], 
                                new Date(sample_date.value[sampleIdx]*1000L),
                                parameter_name.value[sampleIdx], 
                                spc_com_extern.value[sampleIdx], 
                                spc_com_intern.value[sampleIdx], 
                                ext_sample_size.value[sampleIdx], 
                                ext_sigma.value[sampleIdx], 
                                ext_mv.value[sampleIdx], 
                                ext_min.value[sampleIdx], 
                                ext_max.value[sampleIdx], 
                                spec_lower.value[sampleIdx], 
                                spec_target.value[sampleIdx], 
                                spec_upper.value[sampleIdx], 
                                spec_limit_enable.value[sampleIdx],
                                rv_store_flag.value[sampleIdx], 
                                exkeyNames,
                                exkeyValues,
                                exkeyIdxToShow,
                                dakeyNames,
                                dakeyValues,
                                dakeyIdxToShow
                            );
                            
                            // Gives the entry the group's slice of the per-row channel and CKC
                            // arrays, starting at sampleIdx with a length of ti-sampleIdx.
                            entry.setCKCData(
                                ch_id.value, ckc_id.value, norm_mode.value, 
                                ext_mv_ucl.value, ext_mv_lcl.value, limit_enable.value, 
                                sampleIdx, ti-sampleIdx
                                );

                            // Violation arrays are not per row. Each row adds viol_viol_count[ti]
                            // violations, and violIdx advances past the previous group's
                            // violations, so the violation arrays are consumed in order.
                            if(violCount > 0) {
                                entry.setViolData(viol_ch_id.value, viol_ckc_id.value, val_type_id.value, 
                                    viol_comment.value, ca_id_selected.value, 
                                    violIdx, violCount);
                            }
                            resultVector.add(entry);

                            // At the end marker there is no next group to set up.
                            if(ti == samples_tot_l2.value)
                                break;
                                
                            // Sample changed
                            sampleIdx = ti;
                            violIdx += violCount;
                            violCount = 0;
                            keyIdx = ti * set_exkey_count;
                        }
                        // Adds this row's violations to the current group. It runs after the group
                        // switch, so the first row of a new group is counted in that new group.
                        violCount += viol_viol_count.value[ti];
                    }
                }
            }

            // The limit check counts sample entries across all LDSes, not raw rows; reaching the
            // limit only warns, and the results are still returned.
            if (resultVector.size() == 0) {
                 JOptionPane.showMessageDialog(hsp.getParentFrame(),
                    Localizer.localize(this, "msg.no_records_found",
                        "No records found!"), 
                    Localizer.localize(this, "label.no_records_found",
                        "No records found"), JOptionPane.WARNING_MESSAGE);
                return null;
            } else if (resultVector.size() >= select_max_count && select_max_count != ZERO) {
                 JOptionPane.showMessageDialog(hsp.getParentFrame(),
                   Localizer.localize(this, "msg.more_records_available",
                        "The maximum number of records reached\nThere may be additional records"), 
                   Localizer.localize(this, "label.hist_info",
                        "History results warning"), 
                    JOptionPane.WARNING_MESSAGE);
            }

           } catch (SystemException e) {
            // The error is shown and the method falls through, returning a panel built from the
            // results gathered so far.
            displayServerFunctionCallErrorDialog(hsp.getParentFrame(), e);
           } catch (SearchException e) {
           	
            // Returns null without a dialog for a SearchException with this id; any other id shows
            // the error dialog and falls through like a SystemException.
            if (e.exceptionId == -1234567)
                return null;
            displayServerFunctionCallErrorDialog(hsp.getParentFrame(), e);
           } catch(IllegalArgumentException e) {
           	// Logged and rethrown unchanged; the search handler catches only UserException, so
           	// this propagates out of the button handler.
           	logger.error("i_history2", e);
           	throw e;
           }
        
        return new HistoryResultPanel(hsp, tmpVector, resultVector);
    }

    /**
     * Shows the server failure dialog with the exception's string form filled into the message.
     */
    private void displayServerFunctionCallErrorDialog(Component parentComp, Throwable ex) {
        JOptionPane.showMessageDialog(parentComp, 
        Localizer.localize(this, "msg.srv_fnc_failed_", 
                "Server function failed!\n\n {0}", new Object[] {ex} ), 
                CommonLocalizedTexts.getErrLabel(), 
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Unwraps the selected table entries into their search keys, keeping table order; the save,
     * search and result-panel code all use this list.
     */
    private List<HistorySearchKey> getLeftDataVector() {
       List<HistorySearchTableEntry> tableEntries = tampKeys.getLeftDataVector();
       List<HistorySearchKey> keys = new CamVector<HistorySearchKey>();
       for(Iterator iterator = tableEntries.iterator(); iterator.hasNext();) {
        ICamTableEntry entry = (HistorySearchTableEntry) iterator.next();
        HistorySearchTableEntry histEntry = (HistorySearchTableEntry)entry;
        keys.add(histEntry.getData());
       }
       return keys;
    }
    
    /**
     * Must be called when this component is to be disposed.
     */
    public void dispose() {
        // Detaches children and listeners and drops references so the panel and its dialog can be
        // collected; the panel cannot be shown again afterwards.
        setLayout(null);
        removeAll();
        pnHistoryResult = null;
        if (tampKeys!=null) {
            tampKeys.dispose();
            tampKeys = null;
        }
        if (pnSelectionInterval!=null) {
            pnSelectionInterval.removeAll();
            pnSelectionInterval = null;
        }
        if (buttonsPanel!=null) {
            buttonsPanel.removeAll();
            buttonsPanel = null;
        }
        // Listeners are removed before the button references are cleared, because after nulling
        // there is no way to reach them.
        SomeUtilities.removeCompListeners(btnSearch);
        SomeUtilities.removeCompListeners(btnSaveSettings);
        SomeUtilities.removeCompListeners(btnDefaultSettings);
        SomeUtilities.removeCompListeners(btnCancel);
        btnSearch = null;
        btnSaveSettings = null;
        btnDefaultSettings = null;
        btnCancel = null;
        // The dialog's content is emptied and its default button cleared, but the dialog itself is
        // not disposed here.
        if (dialog!=null) {
            dialog.getContentPane().removeAll();
            dialog.getRootPane().setDefaultButton(null);
            dialog = null;
        }
        // Stops the progress indicator's thread, which the search handler also stops after each
        // search.
        if (progressPanel!=null) {
            progressPanel.stopThread();
            progressPanel = null;
        }
    }

}
