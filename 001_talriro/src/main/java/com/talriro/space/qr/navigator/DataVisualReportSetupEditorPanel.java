/*
 * Implements a dialog that edits a DataVisualReportSetup on Styles, Logos and Rolling tabs.
 * setData loads the object into the two panels and the rolling radio buttons. OK writes them back
 * into that same object, sets okPressed and hides the dialog, while Cancel only hides it. Callers
 * therefore call setData before showing the dialog and read isOkPressed once it is hidden. dispose
 * releases the components, and a second call returns at once.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * The panel used for creation and modification of DataVisualReportSetup objects.
 */
public class DataVisualReportSetupEditorPanel extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 0L;
	
	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();
	private JPanel jPanelButtons = new JPanel();

	private VisualReportSetupStylesPanel stylesPanel = new VisualReportSetupStylesPanel();
	private VisualReportSetupLogosPanel logosPanel = new VisualReportSetupLogosPanel();
	private JRadioButton rbRollingNormal = 
    (JRadioButton)Localizer.localizeButton(DataVisualReportSetupEditorPanel.class, "rb.normal", 
	new LocalizedMenuText("Normal", '\0', "", "", 6));
	private JRadioButton rbRollingNormalAndRolling = 
    (JRadioButton)Localizer.localizeButton(DataVisualReportSetupEditorPanel.class, "rb.normal_and_rolling", 
	new LocalizedMenuText("Normal and Rolling", '\0', "", "", 6));
	private JRadioButton rbRollingNormalAndTrend = 
    (JRadioButton)Localizer.localizeButton(DataVisualReportSetupEditorPanel.class, "rb.normal_and_trend", 
	new LocalizedMenuText("Normal and Trend", '\0', "", "", 6));
	/**
	 * The group makes the three rolling choices mutually exclusive, so at most one is selected at
	 * a time.
	 */
	private ButtonGroup bgRolling = new ButtonGroup();
    
	private JPanel pnlInitialRolling = new JPanel();
	private JPanel pnlRolling = new JPanel();
    
	private DataVisualReportSetup myVisualReportSetup = null;
	
	private JButton btOk = CommonLocalizedComponents.getOkBt();
	private JButton btCancel = CommonLocalizedComponents.getCancelBt();

	private boolean okPressed = false;

    public DataVisualReportSetupEditorPanel(Frame parent)
    {
        // Modal, with a localized default title.
        this(parent, 
			Localizer.localize(
				DataVisualReportSetupEditorPanel.class, "label.visual_report_setup", "Visual Report Setup"), true);
    }
    
    public DataVisualReportSetupEditorPanel(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        
		stylesPanel.setVisible(true);
		logosPanel.setVisible(true);

		btOk.addActionListener(this);
		btCancel.addActionListener(this);

		jPanelButtons.add(btOk, null);
		jPanelButtons.add(btCancel, null);
        
		bgRolling.add(rbRollingNormal);
		bgRolling.add(rbRollingNormalAndRolling);
		bgRolling.add(rbRollingNormalAndTrend);
		pnlInitialRolling.setLayout(new BoxLayout(pnlInitialRolling, BoxLayout.Y_AXIS));
		pnlInitialRolling.add(rbRollingNormal);
		pnlInitialRolling.add(rbRollingNormalAndRolling);
		pnlInitialRolling.add(rbRollingNormalAndTrend);
		// A titled border outside, and inside it 5 pixels of top and bottom and 50 pixels of side
		// padding around the radio buttons.
		pnlInitialRolling.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Localizer.localize(this, "label.initial_rolling_display", "Initial Rolling Display")),
				BorderFactory.createEmptyBorder(5,50,5,50)));
        
		pnlRolling.setLayout(new java.awt.BorderLayout());
		pnlRolling.add(pnlInitialRolling, java.awt.BorderLayout.NORTH);
		pnlRolling.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
        
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.styles","Styles"), stylesPanel); //$NON-NLS-1$//$NON-NLS-2$
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.logos","Logos"), logosPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.rolling","Rolling"), pnlRolling);

		SomeUtilities.setEscape(this, stylesPanel);
		SomeUtilities.setEscape(this, logosPanel);
		SomeUtilities.setEscape(this, pnlRolling);

		getContentPane().setLayout(new java.awt.BorderLayout());
		getContentPane().add(mainEditorTabbedPane, java.awt.BorderLayout.CENTER);
		getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);
    }

    // Public methods:
    
    public void setData(DataVisualReportSetup data)
    {
        // data must not be null, since its initialRollingDisplay is read below; the object is kept
        // and edited in place when OK is pressed.
        myVisualReportSetup = data;
        
		stylesPanel.refrsh(myVisualReportSetup);
		
        logosPanel.refrsh(myVisualReportSetup);

        // 1 = normal, 2 = normal and rolling, 3 = normal and trend
        switch (myVisualReportSetup.initialRollingDisplay)
        {
        case 3 :
            rbRollingNormalAndTrend.setSelected(true);
            break;
            
        case 2 :
            rbRollingNormalAndRolling.setSelected(true);
            break;
            
        // Any value other than 2 or 3, for example 0, selects Normal, so pressing OK afterwards
        // stores it as 1.
        default:
            rbRollingNormal.setSelected(true);
            break;
        }
    }

	/**
	 * Becomes true only on OK; Cancel leaves it false, and nothing here sets it back to false.
	 */
	boolean isOkPressed()
	{
		return okPressed;
	}

    // Implementation of ActionListener's interface:
    
	public void actionPerformed(ActionEvent e)
	{
		if(e == null)
            return;
        
		// OK writes styles, logos and the rolling choice into the object given to setData, so
		// setData must have been called first.
		if(e.getSource() == btOk)
		{
			stylesPanel.applyEdit(myVisualReportSetup);
			logosPanel.applyEdit(myVisualReportSetup);
            
            // Turns the radio buttons back into 1, 2 or 3, the reverse of setData; Normal, or no
            // selection, gives 1.
            int rollType = 1;
            
            if (rbRollingNormalAndRolling.isSelected()) 
			{
				rollType = 2;
			}
            else if (rbRollingNormalAndTrend.isSelected())
			{
                rollType = 3;
			}
            
            myVisualReportSetup.initialRollingDisplay = rollType;
			okPressed = true;
			setVisible(false);
		}
        
		// Cancel writes nothing back to the setup object.
		if(e.getSource() == btCancel)
		{
			setVisible(false);
		}
	}
    
	public void dispose()
	{
		// The tabbed pane is nulled at the end of this method, so this check makes any later call
		// return at once.
		if (mainEditorTabbedPane == null)
			return;
		super.dispose();
		
		// Clearing the button listeners and keyboard actions drops the buttons' references back to
		// this dialog, which is registered as their ActionListener.
		SomeUtilities.removeListeners(btOk);
		SomeUtilities.removeListeners(btCancel);
		
		btCancel.resetKeyboardActions();
		
		getContentPane().setLayout(null);
		getContentPane().removeAll();
		getRootPane().removeAll();
		removeAll();
		
		mainEditorTabbedPane.removeAll();
		
		stylesPanel.dispose();
		
		mainEditorTabbedPane = null;
		stylesPanel = null;
		btOk = null;
		btCancel = null;
		bgRolling = null;
		jPanelButtons = null;
		logosPanel = null;
		myVisualReportSetup = null;
		pnlInitialRolling = null;
		pnlRolling = null;
		rbRollingNormal = null;
		rbRollingNormalAndRolling = null;
		rbRollingNormalAndTrend = null;
	}
}
