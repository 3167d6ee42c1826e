/*
 * Builds a Swing panel that shows one sample: its extractor and data key tables, date, id,
 * violations and internal/external flags on top, a tabbed area in the middle, and OK/Cancel/Apply
 * buttons below. The tabbed area always has a comment tab and holds up to three more tabs supplied
 * by the caller. init stores the sample and tab panels, hands the sample to each tab that is
 * present, then builds everything through jbInit. Every tab switch, whether by click, Alt shortcut
 * or the START_WITH_RAW flag, goes through tabChanged, which activates the newly shown tab. Button
 * clicks and ESC reach actionPerformed, which concrete subclasses must provide; those subclasses
 * read the edits back through the getEdited methods and call dispose to release listeners, key
 * maps and child panels.
 */
package com.talriro.space.common;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.chart.spc.sample.SpcDataSource;
import com.talriro.input.CamDateInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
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

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The <code>SampleInfoPanel</code> contains the Extractor/Data keys of a sample, and a tabbed panel
 * with Comment, Corrective Action, Raw Values/Attribute Counts and Revisions. The client must provide
 * them. Call the init() method in the constructor.
 */
public abstract class SampleInfoPanel
	extends JPanel
	implements ActionListener
{
	private static final long serialVersionUID = 7381330860520650037L;
	
	/**
	 * Selector values passed to getKeyTablePanel to choose which pair of name and key arrays is
	 * read from the sample.
	 */
	protected static final int EXKEYS=0, DAKEYS=1;

	/**
	 * Flags are tested bit by bit, so for example EDITABLE|START_WITH_RAW = 9 gives 9&1 != 0
	 * (editable) and 9&8 != 0 (start on the raw tab).
	 */
	public static final int NORMAL=0, EDITABLE=1;
	// passing START_WITH_RAW as an "or" flag makes the rawValuesPanel active first
	public static final int START_WITH_RAW = 0x0008;

	JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel upperPanel = new JPanel();
	CamTableViewPanel<SampleKeysTableEntry> exkeyTablePanel, dakeyTablePanel;
	private JPanel buttonPanel = new JPanel();
	private TabInitPanel caPanel;
	private TabInitPanel rawValuesPanel;
	private TabInitPanel revPanel;
	private CommentPanel commentPanel;
	protected JButton btOk, btApply, btCancel;
	private JCheckBox cbIntern, cbExtern;
	private IDataPoint sample;
	/**
	 * Kept in a field so dispose can remove exactly the listener that jbInit added.
	 */
	private ChangeListener changeListener;
	
	/**
	 * Leaves every field unset; a subclass using this constructor must call init itself before the
	 * panel is shown or queried.
	 */
	SampleInfoPanel() {}
	
	/**
	 * Parameters 2..4 must(!) be instances of <code>TabInitPanel</code>.<br>
	 * Several flags are available, they can be &quot;or'd&quot;: EDITABLE, START_WITH_RAW
	 */
	public SampleInfoPanel( IDataPoint point, TabInitPanel cPanel, TabInitPanel rawPanel, TabInitPanel rPanel
		, int flags
	) {
		init( point, cPanel, rawPanel, rPanel, flags);
	}
	
	void init( 
		IDataPoint _sample, TabInitPanel cPanel, TabInitPanel _rawValuesPanel, TabInitPanel rev
		, int flags
	) {
		// The fields must be assigned before jbInit, because jbInit reads them to decide which
		// tabs and sample widgets to create.
		sample = _sample;
		caPanel = cPanel;
		rawValuesPanel = _rawValuesPanel;
		revPanel = rev;
		
		commentPanel = new CommentPanel( sample, (flags&EDITABLE) != 0);	
		if( caPanel != null)
			caPanel.setSample( sample);
		if( rawValuesPanel != null)
			rawValuesPanel.setSample( sample);
		if( revPanel != null)
			revPanel.setSample( sample);

		// Selection may only happen after jbInit, since the raw tab has to be added first. The
		// change listener is already registered at that point, so selecting it also runs
		// tabChanged and activates the raw panel.
		jbInit();

		// cbIntern is created only when the sample is non-null, hence the check. Without EDITABLE
		// the internal flag stays read-only.
		if( cbIntern != null)
			cbIntern.setEnabled( (flags&EDITABLE) != 0);
		if( 0 != (START_WITH_RAW&flags) && rawValuesPanel != null)
			tabbedPane.setSelectedComponent( rawValuesPanel);
	}
	
	private void jbInit() {
	
		GridBagConstraints gbc = new GridBagConstraints();
		
		setLayout( new BorderLayout());
		
		buttonPanel.setLayout( new GridBagLayout());
		
		btOk = CommonLocalizedComponents.getOkBt();
		btApply = CommonLocalizedComponents.getApplyBt();
		btCancel = CommonLocalizedComponents.getCancelBt();
		
		// All three buttons get the same preferred size, 110 by 25, so they line up evenly in the
		// single button row.
		Dimension btDim = new Dimension( 110, 25);
		btOk.setPreferredSize( btDim);
		btApply.setPreferredSize( btDim);
		btCancel.setPreferredSize( btDim);
		
		// The same constraints object is reused further down for the upper panel, so every field
		// set here carries over unless it is reassigned there.
		gbc.gridheight = 1; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 10, 20, 10, 20);
		gbc.gridy = 0;
		gbc.gridx = 0; buttonPanel.add( btOk, gbc);
		gbc.gridx = 1; buttonPanel.add( btCancel, gbc);
		gbc.gridx = 2; buttonPanel.add( btApply, gbc);
		
		String strComment = Localizer.localize( this, "label.tab_comment", "Comments");
		tabbedPane.addTab( strComment, commentPanel);
		if( caPanel != null) {
			String strCA = Localizer.localize( this, "label.tab_ca", "Corrective Action");
			tabbedPane.addTab( strCA, caPanel);
		}
		if( rawValuesPanel != null) {
			String strRawVal = Localizer.localize( this, "label.tab_raw_attribute_counts", "Raw Values/Attribute Counts");
			tabbedPane.addTab( strRawVal, rawValuesPanel);
		}
		if( revPanel != null) {
			String strRev = Localizer.localize( this, "label.tab_rev", "Revisions");
			tabbedPane.addTab( strRev, revPanel);
		}

		// Each shortcut carries a command string that keyActionListenerActionPerformed matches:
		// Alt+M for comments, Alt+A for corrective action, Alt+R for raw values and Alt+E for
		// revisions. WHEN_IN_FOCUSED_WINDOW makes them work wherever the focus is inside the
		// window.
		KeyActionListener actionHandler = new KeyActionListener();
		tabbedPane.registerKeyboardAction(
			actionHandler, "Comments",
			KeyStroke.getKeyStroke( KeyEvent.VK_M, InputEvent.ALT_MASK, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		tabbedPane.registerKeyboardAction(
			actionHandler, "CorrectiveAction",
			KeyStroke.getKeyStroke( KeyEvent.VK_A, InputEvent.ALT_MASK, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		tabbedPane.registerKeyboardAction(
			actionHandler, "RawValues",
			KeyStroke.getKeyStroke( KeyEvent.VK_R, InputEvent.ALT_MASK, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		tabbedPane.registerKeyboardAction(
			actionHandler, "Revisions",
			KeyStroke.getKeyStroke( KeyEvent.VK_E, InputEvent.ALT_MASK, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		changeListener = new ChangeListener() {
			public void stateChanged( ChangeEvent e) { tabChanged();}
		};
		tabbedPane.addChangeListener( changeListener);
		{ // cancel on ESC
			ActionMap am = getActionMap();
			String key = "cancel";
			// ESC clicks the Cancel button programmatically, so the subclass's actionPerformed
			// handles it exactly like a mouse click on Cancel.
			am.put( key, new AbstractAction() {
				private static final long serialVersionUID = 0L;
	
				public void actionPerformed( ActionEvent evt) {
					btCancel.doClick();
				}
			});

			InputMap im = getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW);
			im.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0), key);
		}

		upperPanel.setLayout( new GridBagLayout());

		// Without a sample the upper area stays empty and neither key table is created.
		if( sample != null) {
		
			// Upper grid layout: column 0 holds extractor data and column 2 holds data keys. Row 0
			// has captions, row 1 the key tables, row 2 the date and id, row 3 the violations, row
			// 4 the flags.
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.weightx = 0.0; gbc.weighty = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets( 10, 20, 0, 10);
			JLabel lb = new JLabel( Localizer.localize( this, "label.exkeys", "Extractor Keys"));
			upperPanel.add( lb, gbc);
			
			gbc.gridy = 1; gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 0.5; gbc.weighty = 0.5;
			gbc.insets = new Insets( 0, 20, 5, 10);
			Dimension sDim = new Dimension( 250, 150);
			exkeyTablePanel = getKeyTablePanel( EXKEYS);
			exkeyTablePanel.setPreferredSize( sDim);
			exkeyTablePanel.setMinimumSize( sDim);
			upperPanel.add( exkeyTablePanel, gbc);
			
			gbc.gridx = 2; gbc.gridy = 0;
			gbc.weightx = 0.0; gbc.weighty = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets( 10, 20, 0, 10);
			lb = new JLabel( Localizer.localize( this, "label.dakeys", "Data Keys"));	
			upperPanel.add( lb, gbc);
			
			gbc.gridy = 1;
			gbc.weightx = 0.5; gbc.weighty = 0.5;
			gbc.insets = new Insets( 0, 20, 5, 10);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			dakeyTablePanel = getKeyTablePanel( DAKEYS);
			dakeyTablePanel.setPreferredSize( sDim);
			dakeyTablePanel.setMinimumSize( sDim);
			upperPanel.add( dakeyTablePanel, gbc);
			
			gbc.gridx = 0; gbc.gridy = 2;
			gbc.gridwidth = 2;
			gbc.weightx = 0.0; gbc.weighty = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			// The sample's date entry is cast to Date and formatted with the shared default format
			// of the date input field.
			Date aSampleDate = (Date)sample.get( SpcConstants.K_DSAMPLE_DATE);
			lb = new JLabel( Localizer.localize( this, "label.sample_date_", "Sample date: "));
			JLabel lb3 = new JLabel( CamDateInputField.getDefaultFormat( false).format( aSampleDate));
			JPanel p1 = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 3));
			p1.add( lb); p1.add( lb3);
			upperPanel.add( p1, gbc);

			gbc.gridx = 2;
			lb = new JLabel( Localizer.localize( this, "label.smpl_id_", "Sample Id: "));
			lb3 = new JLabel( "" + sample.get( SpcConstants.K_SAMPLE_ID));
			JPanel p2 = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 3));
			p2.add( lb); p2.add( lb3);
			upperPanel.add( p2, gbc);
			
			gbc.gridx = 0; gbc.gridy = 3;
			gbc.gridwidth = 2;
			gbc.anchor = GridBagConstraints.WEST;
			JPanel pnViolation = new JPanel();
			pnViolation.setLayout( new BoxLayout( pnViolation, BoxLayout.X_AXIS));
			lb = new JLabel( Localizer.localize( this, "label.primary_violation_", "Primary violation: "));
			pnViolation.add(lb);
			// Only whether the violations entry is present counts, not its value. When present,
			// the top violation text is shown in red; otherwise a localized "none" is shown in
			// dark green.
			if( sample.get( SpcConstants.K_HAS_VIOLATIONS) != null) {
				lb = new JLabel( (String)sample.get( SpcConstants.K_TOP_VIOL_TEXT));
				lb.setForeground( Color.red);
			} else {
				lb = new JLabel( Localizer.localize( this, "label.none", "none"));	
				lb.setForeground( Color.green.darker());
			}
			lb.setFont( lb.getFont().deriveFont( Font.BOLD));
			pnViolation.add(lb);
			upperPanel.add( pnViolation, gbc);

			// The additional violation ids are joined with ", ", so {3, 7} becomes "3, 7". The row
			// is skipped entirely when the sample has no such entry.
			int[] violIds = (int[])sample.get( SpcConstants.K_ADDITIONAL_VIOL_IDS);
			if( violIds != null) {
				gbc.gridx = 2;
				JPanel pnAddViols = new JPanel();
				pnAddViols.setLayout( new BoxLayout( pnAddViols, BoxLayout.X_AXIS));
				lb = new JLabel( Localizer.localize( this, "label.add_violations_", "Additional violations: "));
				pnAddViols.add(lb);
				
				String labelText = new String();
				for( int i=0; i<violIds.length; i++) {
					if( i > 0) {
						labelText += ", ";
					}
					labelText += ""+violIds[i];
				}
				lb = new JLabel( labelText);
				pnAddViols.add(lb);

				upperPanel.add( pnAddViols, gbc);
			}
			
			gbc.insets = new Insets( 0, 10, 5, 10);
			gbc.anchor = GridBagConstraints.WEST;

			gbc.gridx = 0; gbc.gridy = 4;
			
			cbIntern = (JCheckBox)Localizer.localizeButton( this, "cb.internal_flag"
				, new LocalizedMenuText( "Internal flag", '\0', "", "", 7)
				);
			// Each checkbox starts checked when its flag entry is present in the sample. The
			// external flag is always read-only here.
			cbIntern.setSelected( sample.get( SpcConstants.K_FLAG_INT) != null);

			cbExtern = (JCheckBox)Localizer.localizeButton( this, "cb.external_flag"
				, new LocalizedMenuText( "External flag", '\0', "", "", 7)
				);
			cbExtern.setSelected( sample.get( SpcConstants.K_FLAG_EXT) != null);
			cbExtern.setEnabled( false);

			JPanel pnFlags = new JPanel();
			pnFlags.setLayout( new FlowLayout( FlowLayout.LEFT, 10, 0));
			pnFlags.add( cbIntern);
			pnFlags.add( cbExtern);
			gbc.gridwidth = 2;

			upperPanel.add( pnFlags, gbc);

			upperPanel.validate();
		}

		add( tabbedPane, BorderLayout.CENTER);
		add( upperPanel, BorderLayout.NORTH);
		add( buttonPanel, BorderLayout.SOUTH);
		
		btOk.addActionListener( this); btApply.addActionListener( this); btCancel.addActionListener( this);
	}

	/**
	 * Only the optional tabs are activated, and only when the user switches to them. The comment
	 * tab needs no activation step.
	 */
	void tabChanged() {
		if( tabbedPane.getSelectedComponent() == rawValuesPanel)
			rawValuesPanel.activate();
		else if( tabbedPane.getSelectedComponent() == caPanel)
			caPanel.activate();
		else if( revPanel != null && tabbedPane.getSelectedComponent() == revPanel)
			revPanel.activate();
	}
	
	CommentPanel getCommentPanel() { return commentPanel; }
	
	/**
	 * @return the edited internal comment
	 */
	public String getEditedInternalComment() {
		return commentPanel.getEditedInternalComment();
	}
	
	/**
	 * @return the edited violation comment
	 */
	public String getEditedViolationComment() {
		return commentPanel.getEditedViolationComment();
	}
	
	/**
	 * @return the edited internal flag value, null if unchanged
	 */
	public Boolean getEditedFlag() {
		// Returns null when the checkbox still matches the sample's original flag presence. For
		// example, a flag that was present and whose box is now unchecked gives Boolean.FALSE.
		// This needs the panel to have been built with a sample, because cbIntern exists only
		// then.
		if( (sample.get( SpcConstants.K_FLAG_INT) != null) == cbIntern.isSelected())
			return null;
		return new Boolean( cbIntern.isSelected());
	}
	
	public IDataPoint getEditedSample() {
		return sample;
	}

	/**
	 * Name and key arrays are parallel: key i is looked up in the sample to get its String value,
	 * and names[i] labels that row. The names array therefore needs at least as many entries as
	 * the keys array, and every looked-up value must be a non-null String. A value equal to
	 * SpcDataSource.DOT is shown as a localized raw-value-level label.
	 */
	protected CamTableViewPanel<SampleKeysTableEntry> getKeyTablePanel( int whichKeys) {
		
		String[] keyNames = null;
		String keyValue = null;
		Object keyIndexes[] = null;
		if( whichKeys == EXKEYS) {
			keyNames = (String[])sample.get( SpcConstants.K_ALL_EXKEY_NAMES);
			keyIndexes = (Object[])sample.get( SpcConstants.K_ALL_EXKEYS);
		} else {
			keyNames = (String[])sample.get( SpcConstants.K_ALL_DAKEY_NAMES);
			keyIndexes = (Object[])sample.get( SpcConstants.K_ALL_DAKEYS);
		}
		CamVector<SampleKeysTableEntry> v = new CamVector<SampleKeysTableEntry>();
		for( int i=0; i<keyIndexes.length; i++) {
			keyValue = (String)sample.get( keyIndexes[i]);
			if( keyValue.equals( SpcDataSource.DOT))
				keyValue = Localizer.localize( this, "label.raw.value.level", "<raw value level>");
			v.addElement( new SampleKeysTableEntry( keyNames[i], keyValue));
		}
		CamTableModel<SampleKeysTableEntry> model = new CamTableModel<SampleKeysTableEntry>( v);
		// The prototype entry gives the model column names and count even when the key list is
		// empty.
		model.setPrototype( new SampleKeysTableEntry( "", ""));
		CamTableViewPanel<SampleKeysTableEntry> tablePanel = new CamTableViewPanel<SampleKeysTableEntry>( model, "", 0);
		tablePanel.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN);
		
		return tablePanel;
	}
	
	protected class SampleKeysTableEntry
		extends DefaultCamTableEntry
	{
		/**
		 * Immutable pair shown as one table row: column 0 is the name and column 1 is the value.
		 */
		private String keyName, keyValue;
		
		/**
		 * Creates a new instance of SampleKeysTableEntry
		 */
		public SampleKeysTableEntry( String theKeyName, String theKeyValue) {
			
			keyName = theKeyName;
			keyValue = theKeyValue;
		}
		
		 /* (non-Javadoc)
		  * @see com.talriro.jfc.utility.CamTableEntry#getColumnName(int)
		  */
		 public String getColumnName( int col) {
		
			switch( col) {
			
				case 0:
					return Localizer.localize( this, "label.name", "Name");
				case 1:
					return Localizer.localize( this, "label.value", "Value");
				default:
					return "";
			}
		}
		
		 /* (non-Javadoc)
		  * @see com.talriro.jfc.utility.CamTableEntry#getColumnCount()
		  */
		public int getColumnCount() { return 2; }

		/* (non-Javadoc)
		  * @see com.talriro.jfc.utility.CamTableEntry#getColumnValue(int)
		  */
		public Object getColumnValue( int col) {
			
			switch( col) {
			
				case 0: return keyName;
				case 1: return keyValue;
				default: return "";
			}
		}
		
		/**
		 * Both visible columns start at 123 pixels. Any other index gets width 0, matching
		 * getColumnCount of 2.
		 */
		public int getDefaultColumnWidth( int c) {
			switch( c) {
				case 0: return 123;
				case 1: return 123;
				default: return 0;
			}
		}
	}

	protected class KeyActionListener implements ActionListener {
		public void actionPerformed( ActionEvent evt) {
			keyActionListenerActionPerformed( evt);
		}
	} // end innerclass

	/**
	 * A shortcut for an absent tab does nothing; the null checks stop setSelectedComponent from
	 * being called with a panel that was never added.
	 */
	void keyActionListenerActionPerformed( ActionEvent evt) {
		if( evt.getActionCommand().equals( "Comments"))
			tabbedPane.setSelectedComponent( commentPanel);
		else if( evt.getActionCommand().equals( "CorrectiveAction")) {
			if( caPanel != null) tabbedPane.setSelectedComponent( caPanel);
		} else if( evt.getActionCommand().equals( "RawValues")) {
			if( rawValuesPanel != null) tabbedPane.setSelectedComponent( rawValuesPanel);
		} else if( revPanel != null && evt.getActionCommand().equals( "Revisions")) {
			tabbedPane.setSelectedComponent( revPanel);
		}
	}
	
	/**
	 * The change listener is removed before the tabs are cleared. Removing tabs changes the
	 * selection, and this way tabChanged cannot activate panels that are being released.
	 */
	public void dispose() {
		
		removeAll();
		getActionMap().clear();
		getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW).clear();

		SomeUtilities.removeCompListeners( tabbedPane);
		tabbedPane.getActionMap().clear();
		tabbedPane.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW).clear();
		tabbedPane.removeChangeListener( changeListener);
		// removes all panels in contrary to removeAll()!!
		tabbedPane.removeAll();
		
		// release all (possibly sub)panels
		exkeyTablePanel.dispose(); exkeyTablePanel = null;
		// The key table panels exist only if the panel was built with a sample.
		dakeyTablePanel.dispose(); dakeyTablePanel = null;
		upperPanel.removeAll();
		upperPanel = null;
		buttonPanel = null;
		if( caPanel != null)
			caPanel.dispose();
		caPanel = null;
		if( rawValuesPanel != null)
			rawValuesPanel.dispose();
		rawValuesPanel = null;
		if( revPanel != null)
			revPanel.dispose();
		revPanel = null;
		commentPanel = null;
		
		// release all remaining userobjects/references
		btOk.removeActionListener( this);
		btApply.removeActionListener( this);
		btCancel.removeActionListener( this);
		sample = null;
	}
	
}
