/*
 * Shows the properties of one sample: an upper area with its extractor-key and data-key tables,
 * date, id, violations and flags, and below it a tabbed pane of comment, corrective-action,
 * raw-value and, when the admin server enables revisioning, revision tabs. The constructor creates
 * the tab panels, then initGui lays everything out and wires Alt shortcuts and a change listener.
 * Tab panels other than comments fill in their content only when tabChanged calls activate on
 * them. Callers read edits back through the getEdited methods, and must call dispose last to drop
 * listeners, key bindings and child panels.
 */
package com.talriro.space.common;

import com.talriro.input.CamDateInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.omg.CORBA.UserException;

public final class SamplePropertiesPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Selectors for getKeyTablePanel: EXKEYS reads the sample's extractor keys, and any other
     * value reads its data keys.
     */
    private static final int EXKEYS = 0;
    private static final int DAKEYS = 1;

    private JTabbedPane tabbedPane = new JTabbedPane();

    private JPanel upperPanel = new JPanel();
    private JPanel mainPanel = new JPanel();

    private CamTableViewPanel<SampleKeysTableEntry> exkeyTablePanel;
    private CamTableViewPanel<SampleKeysTableEntry> dakeyTablePanel;

    private CommentPanel commentPanel;
    
    private TabInitPanel caPanel;
    private TabInitPanel rawValuesPanel;
    private TabInitPanel revPanel;

    private JCheckBox cbInternalFlag;
    private JCheckBox cbExternalFlag;

    private ISampleChart sampleChart;
    private ChangeListener changeListener;
    /**
     * Only the internal-flag checkbox follows this; the comment panel gets it in the constructor,
     * and the external flag stays disabled regardless.
     */
    private boolean editable = false;

    /**
     * Tab panels are created here, before initGui, because initGui adds only those that are
     * non-null; revPanel stays null unless the server reports revisioning enabled, so that tab
     * then never appears.
     */
    public SamplePropertiesPanel(ISampleChart aSampleChart, boolean isEditable, boolean isStartWithRaw, JFrame frame) throws UserException
    {
        sampleChart = aSampleChart;
        editable = isEditable;
        this.commentPanel = new CommentPanel(sampleChart, editable);
        this.caPanel = new CAPanel(sampleChart);
        this.rawValuesPanel = new SampleRawValuesPanel(sampleChart, frame);
        // The revisioning setting is read once, so a server-side change takes effect only for
        // panels built later.
        final SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();
        final SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();
        if (adminServerSettings.isRevisioningEnabled())
        	this.revPanel = new SampleRevisionPanel(sampleChart);
        this.initGui(isEditable, isStartWithRaw);
    }

	/**
	 * The single GridBagConstraints object is reused for every cell, so fields set for one cell
	 * (gridwidth, anchor, insets) carry into the next unless reset.
	 */
	private void initGui(boolean isEditable, boolean isStartWithRaw) throws UserException
	{
		GridBagConstraints gbc =  new GridBagConstraints();
        setLayout(new BorderLayout());
        
        String strComment = Localizer.localize(this, "label.tab_comment", "Comments");
        this.tabbedPane.addTab(strComment, this.commentPanel);
        
        if (this.caPanel != null)
        {
        	String strCA = Localizer.localize(this, "label.tab_ca", "Corrective Action");
        	this.tabbedPane.addTab(strCA, this.caPanel);
        }

        if(this.rawValuesPanel != null)
        {
            String strRawVal = null;
            // Attributive charts get an "Attribute Counts" title because SampleRawValuesPanel
            // shows attribute counts instead of raw values for them.
            if (this.sampleChart.isAttributive())
            	strRawVal = Localizer.localize(this, "label.tab_attributes", "Attribute Counts");
            else
            	strRawVal = Localizer.localize(this, "label.tab_raw_values", "Raw Values");
            this.tabbedPane.addTab(strRawVal, this.rawValuesPanel);
        }

        if (this.revPanel != null)
        {
        	String strRev = Localizer.localize(this, "label.tab_rev", "Revisions");
            this.tabbedPane.addTab(strRev, this.revPanel);
        }
         
        // WHEN_IN_FOCUSED_WINDOW makes the shortcuts work from any component of the window. The
        // command strings must match those tested in KeyActionListener: Alt+M comments, Alt+A
        // corrective action, Alt+R raw values, Alt+E revisions, the last being ignored when there
        // is no revision tab.
        KeyActionListener actionHandler = new KeyActionListener();

        this.tabbedPane.registerKeyboardAction(actionHandler, "Comments", KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.tabbedPane.registerKeyboardAction(actionHandler, "CorrectiveAction", KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.tabbedPane.registerKeyboardAction(actionHandler, "RawValues", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.tabbedPane.registerKeyboardAction(actionHandler, "Revisions", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Kept in a field so dispose can remove this exact listener from the tabbed pane.
        this.changeListener = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                tabChanged();
            }
        };
        
        this.tabbedPane.addChangeListener(this.changeListener);
		 
        
        upperPanel.setLayout(new GridBagLayout());
        
        // Extractor keys table
        JLabel lb = null; 
        // With no chart the upper area stays empty and only the tabs are shown.
        if (this.sampleChart != null)
        {
            // Labels go in row 0 and tables in row 1, in columns 0 and 2; each table gets weightx
            // 0.5 so the two share extra width equally, and weighty 1.0 so they take extra height.
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(10, 20, 0, 10);
            
            lb = new JLabel(Localizer.localize(this, "label.exkeys", "Extractor Keys")); 
            this.upperPanel.add(lb, gbc); 

            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 0.5;
            gbc.weighty = 1.0;
            gbc.insets = new Insets (0, 20, 5, 10);
            // The same 250x150 size is used as both preferred and minimum so GridBagLayout does
            // not collapse either table when space is short.
            Dimension sDim = new Dimension (250, 150);
            this.exkeyTablePanel = this.getKeyTablePanel(EXKEYS);
            this.exkeyTablePanel.setPreferredSize(sDim);
            this.exkeyTablePanel.setMinimumSize(sDim);
            this.upperPanel.add(this.exkeyTablePanel, gbc); 
            

            gbc.gridx = 2;
            gbc.gridy = 0;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(10, 20, 0, 10);
            lb = new JLabel(Localizer.localize(this, "label.dakeys", "Data Keys"));
            this.upperPanel.add(lb, gbc);
 
            gbc.gridy = 1;
            gbc.weightx = 0.5;
            gbc.weighty = 1.0;
            gbc.insets =  new Insets (0, 20, 5, 10);
            gbc.fill = GridBagConstraints.BOTH;
            
            this.dakeyTablePanel = getKeyTablePanel(DAKEYS);
            this.dakeyTablePanel.setPreferredSize(sDim);
            this.dakeyTablePanel.setMinimumSize(sDim);
            upperPanel.add(this.dakeyTablePanel, gbc);
            
            // Row 2 holds date and id; gridwidth 2 stays set from here on, so later cells also
            // span two columns.
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 2;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            LightSample sample = this.sampleChart.getSample();
            Date aSampleDate = sample.getSampleDate();
            lb = new JLabel(CommonLocalizedTexts.getSampleDate() + ": ");
            // The date is shown with CamDateInputField's default format, requested with false.
            JLabel lb3 = new JLabel(CamDateInputField.getDefaultFormat(false).format(aSampleDate));
            JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT,0,3));
            p1.add(lb);
            p1.add(lb3);
            this.upperPanel.add(p1, gbc);
            
            gbc.gridx = 2;
            lb = new JLabel(CommonLocalizedTexts.getSampleId() + ": ");
            lb3 = new JLabel(Long.toString(sample.getId()));
            JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT,0,3));
            p2.add(lb);
            p2.add(lb3);
            this.upperPanel.add(p2, gbc);
            
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.gridwidth = 2;
            gbc.anchor = GridBagConstraints.WEST; 
            JPanel pnViolation = new JPanel();
            pnViolation.setLayout(new BoxLayout(pnViolation, BoxLayout.X_AXIS));
            lb = new JLabel(Localizer.localize(this, "label.primary_violation_", "Primary violation: "));
            pnViolation.add(lb);
            // A violation shows its top violation text in red; otherwise a green localized "none"
            // is shown, both in bold.
            if (this.sampleChart.isViolation())
            {
                lb = new JLabel(this.sampleChart.getTopViolIdText());
                lb.setForeground(Color.red);
            }
            else
            {
                lb = new JLabel(Localizer.localize(this, "label.none", "none"));
                lb.setForeground(Color.green.darker());
            }
            lb.setFont(lb.getFont().deriveFont(Font.BOLD));
            pnViolation.add(lb);
            this.upperPanel.add(pnViolation, gbc);
             
            // Additional ids are joined with ", ": for {3, 7, 12} the label reads "3, 7, 12". A
            // null array adds no panel, while an empty array adds the title with an empty label.
            int violIds[] = this.sampleChart.getAdditionalViolationIds(); 
            if (null != violIds)
            {
                gbc.gridx = 2;
            	JPanel pnAddViols = new JPanel();
            	pnAddViols.setLayout(new BoxLayout(pnAddViols, BoxLayout.X_AXIS));
                lb = new JLabel(Localizer.localize(this, "label.add_violations_", "Additional violations: "));
                pnAddViols.add(lb);
                StringBuilder labelText = new StringBuilder();
                for(int i=0;i<violIds.length;i++)
                {
               	 if (i > 0)
                        labelText.append(", ");
                    labelText.append(violIds[i]);
                }
                lb = new JLabel(labelText.toString());
                pnAddViols.add(lb);
                this.upperPanel.add(pnAddViols, gbc);
            }

            gbc.insets = new Insets(0,10,5,10);
            gbc.anchor = GridBagConstraints.WEST; 
            gbc.gridx = 0;
            gbc.gridy = 4;
            this.cbInternalFlag = (JCheckBox)Localizer.localizeButton(this, "cb.internal_flag", new LocalizedMenuText("Internal flag", '\0', "", "", 7));
	    	Boolean internalFlag = sample.isInternalFlagged();
	        // Boolean.TRUE.equals treats a null flag as unchecked rather than failing on unboxing.
	        this.cbInternalFlag.setSelected(Boolean.TRUE.equals(internalFlag));
        	this.cbInternalFlag.setEnabled(isEditable);
        	
            this.cbExternalFlag = (JCheckBox)Localizer.localizeButton(this, "cb.external_flag", new LocalizedMenuText("External flag", '\0', "", "", 7));
	        Boolean externalFlag = sample.isExternalFlagged();
	        this.cbExternalFlag.setSelected(Boolean.TRUE.equals(externalFlag));
	        // The external flag is display-only; getEditedFlag reports only the internal flag.
	        this.cbExternalFlag.setEnabled(false);

	        JPanel pnFlags = new JPanel();
            pnFlags.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
            pnFlags.add(this.cbInternalFlag);
            pnFlags.add(this.cbExternalFlag);
            gbc.gridwidth = 2;
            this.upperPanel.add(pnFlags, gbc);
            this.upperPanel.validate();
        }

        // The upper area and the tabbed pane each get weighty 0.5, so extra height is split evenly
        // between them; insets, anchor and gridwidth here may still hold values from the upper
        // area.
        mainPanel.setLayout(new GridBagLayout());
         
        gbc.gridx  = 0; 
        gbc.gridy  = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 0.5;
        this.mainPanel.add(this.upperPanel, gbc);
        
        gbc.gridx  = 0; 
        gbc.gridy  = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 0.5;
        this.mainPanel.add(this.tabbedPane, gbc);
        
        this.add(this.mainPanel, BorderLayout.CENTER);
        
        // Selecting the raw tab fires the change listener, so tabChanged activates it and its data
        // loads at once instead of on first click.
        if(isStartWithRaw)
        	this.tabbedPane.setSelectedComponent(this.rawValuesPanel); 
	}

    public boolean isEditable()
    {
        return this.editable;
    } 

    /**
     * Called on every selection change; each panel's activate decides whether to build, rebuild or
     * reload, so repeated selections are expected. The comment tab needs no activation.
     */
    private void tabChanged()
    {
    	if (this.tabbedPane.getSelectedComponent() == this.rawValuesPanel)
            this.rawValuesPanel.activate();
    	else if (this.tabbedPane.getSelectedComponent() == this.caPanel)
            this.caPanel.activate();
    	else if (this.revPanel != null && this.tabbedPane.getSelectedComponent() == this.revPanel)
            this.revPanel.activate();
    }
    
    public void setViolComment(String aComment)
    {
        this.commentPanel.setViolComment(aComment);
    }

    public void setInternalComment(String aComment)
    {
    	this.commentPanel.setInternalComment(aComment);
    }
    
    public String getEditedInternalComment()
    {
        return this.commentPanel.getEditedInternalComment();
    }

    public String getEditedViolationComment()
    {
    	return this.commentPanel.getEditedViolationComment();
    }
    
    /**
     * Returns only the internal flag, autoboxed from the checkbox state.
     */
    public Boolean getEditedFlag()
    {
        return this.cbInternalFlag.isSelected();
    } 
    
    /**
     * Returns the chart passed to the constructor, not an edited copy; null after dispose.
     */
    public ISampleChart getEditedCKCData()
    {
        return this.sampleChart;
    }

    /**
     * Builds a two-column name/value table from the chosen key map in the map's iteration order. A
     * value of "." is shown as the localized "<raw value level>". The map and each value must be
     * non-null, since entrySet and equals are called on them without checks.
     */
    private CamTableViewPanel<SampleKeysTableEntry> getKeyTablePanel(int whichKeys)
    {
        Map<DataLDSDatKey, String> sampleKeys= null;
        
        LightSample sample = this.sampleChart.getSample();

        if (whichKeys == EXKEYS)
            sampleKeys= sample.getExkeys();
        else
            sampleKeys= sample.getDakeys();

        // Create some data for the table
        CamVector<SampleKeysTableEntry> v = new CamVector<SampleKeysTableEntry>();
        Set<Entry<DataLDSDatKey, String>> sampleKeysSet = sampleKeys.entrySet();
		for (Entry<DataLDSDatKey, String> entry : sampleKeysSet)
		{
			DataLDSDatKey key = entry.getKey();
			String keyValue = entry.getValue();
			if (keyValue.equals("."))
				keyValue = Localizer.localize(this, "label.raw.value.level", "<raw value level>");
			SampleKeysTableEntry keyTableEntry = new SampleKeysTableEntry(key.getName(), keyValue);
			v.add(keyTableEntry);
        }
		
		// create the model
        CamTableModel<SampleKeysTableEntry> model;
        model = new CamTableModel<SampleKeysTableEntry>(v);
        // The empty prototype entry gives the model its column count and names even when the map
        // has no entries.
        model.setPrototype(new SampleKeysTableEntry("",""));

        // then create the view
        CamTableViewPanel<SampleKeysTableEntry> tablePanel;
        tablePanel = new CamTableViewPanel<SampleKeysTableEntry>(model, "", 0);
        tablePanel.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        return tablePanel;
    }

    /**
     * Maps the shortcut commands to tabs; the raw and revision cases check for a null panel before
     * selecting.
     */
    private class KeyActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getActionCommand().equals("Comments"))
                SamplePropertiesPanel.this.tabbedPane.setSelectedComponent(SamplePropertiesPanel.this.commentPanel);
            else if (evt.getActionCommand().equals("CorrectiveAction"))
                SamplePropertiesPanel.this.tabbedPane.setSelectedComponent(SamplePropertiesPanel.this.caPanel);
            else if (evt.getActionCommand().equals("RawValues"))
            {
                if (SamplePropertiesPanel.this.rawValuesPanel != null)
                	SamplePropertiesPanel.this.tabbedPane.setSelectedComponent(SamplePropertiesPanel.this.rawValuesPanel);
            }
            else if (SamplePropertiesPanel.this.revPanel != null && evt.getActionCommand().equals("Revisions"))
            		SamplePropertiesPanel.this.tabbedPane.setSelectedComponent(SamplePropertiesPanel.this.revPanel);
        }
    }

    /**
     * Row type for the key tables: column 0 is the key name and column 1 its value; any other
     * column yields an empty string and width 0.
     */
    static private class SampleKeysTableEntry extends DefaultCamTableEntry
    {
        private String keyName;
        private String keyValue;

        public SampleKeysTableEntry(String theKeyName, String theKeyValue)
        {
            this.keyName = theKeyName;
            this.keyValue = theKeyValue;
        }
        
        public String getColumnName(int col)
        {
            switch (col)
            {
                case 0:
                    return Localizer.localize(this, "label.name", "Name");
                case 1:
                    return Localizer.localize(this, "label.value", "Value");
                default:
                    return "";
            }
        }

        public int getColumnCount()
        {
            return 2;
        }

        public Object getColumnValue(int col)
        {
            switch (col)
            {
                case 0:
                    return this.keyName;
                case 1:
                    return this.keyValue;
                default:
                    return "";
            }
        }

        public int getDefaultColumnWidth(int c)
        {
            switch (c)
            {
                case 0:
                    return 123;
                case 1:
                    return 123;
                default:
                    return 0;
            }
        }        
    }

    /**
     * Tears down in order: key bindings and listeners first, then each child panel is disposed and
     * nulled. Afterwards the comment getters, getEditedFlag and the tabs can no longer be used,
     * because the fields they rely on are null or emptied.
     */
    public void dispose()
    {
        removeAll();
        getActionMap().clear();
        getInputMap(WHEN_IN_FOCUSED_WINDOW).clear();
        SomeUtilities.removeCompListeners(this.tabbedPane);
        this.tabbedPane.getActionMap().clear();
        this.tabbedPane.getInputMap(WHEN_IN_FOCUSED_WINDOW).clear();

        this.tabbedPane.removeChangeListener(this.changeListener);
        this.tabbedPane.removeAll();

        if (this.exkeyTablePanel != null)
        {
        	this.exkeyTablePanel.dispose();
        	this.exkeyTablePanel = null;
        }
        if (this.dakeyTablePanel != null)
        {
        	this.dakeyTablePanel.dispose();
        	this.dakeyTablePanel = null;
        }
        if (this.upperPanel != null)
        {
        	this.upperPanel.removeAll();
        	this.upperPanel = null;
        }
        if (this.caPanel != null)
        {
        	this.caPanel.dispose();
        	this.caPanel = null;
        }
        if (this.rawValuesPanel != null)
        {
        	this.rawValuesPanel.dispose();
        	this.rawValuesPanel = null;
        }
        if (this.revPanel != null)
        {
        	this.revPanel.dispose();
        	this.revPanel = null;
        }
        if (this.commentPanel != null)
        {
        	this.commentPanel.dispose();
        	this.commentPanel = null;
        }
        this.sampleChart = null;
    }

}
