package com.talriro.space.chart.ui;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.navigator.DataMatchingSelectEditorPanel;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * This is the Dialog edit the matching within the Grouped ChartNode Dialog.
 * Predefined matching definitions are edited with a Matching selection panel.
 * User defined matching definitions are edited with a Keys Panel
 *
 */
public final class MatchingDialog extends JDialog
{
    private static final long serialVersionUID = 0L;
    
    
    /** The predefined matchings editor panel */
    private DataMatchingSelectEditorPanel pnPredefMatchings;
    /** The Panel for user defined matchings */
    private JPanel pnUserDefMatching;
    /** The Center panel  for holding the matching editor panel*/
    private JPanel pnCenter;
    /** The radio button for predefined matchings */
    private JRadioButton rbPredefMatchings;
    /** The radio button for user defined matchings */
    private JRadioButton rbUserDefMatching;
    
    /** The OK Button in case User-defined macthings were selected */
    private JButton btOk;
    
    /** The cancel Button in case User-defined macthings were selected */
    private JButton btCancel;

    private DataMatchingDefinition tempMatchingDef;
    
    
    /**
     * Constructor
     * @param ownerFrame The main frame
     * @param datasources The datasources 
     * @param gcs The group chart settings
     */
    public MatchingDialog(final JFrame ownerFrame, final ISpcDataProvider[] datasources, final GroupChartSetup gcs)
    {
        // The dialog is modal, so display() blocks until one of the dispose paths runs.
        super(ownerFrame,Localizer.localize(MatchingDialog.class, "label.edit_matching", "Edit Matching"), true);
        
        // Closing the window calls the overridden dispose() below. It leaves the chart setup
        // unchanged, the same as Cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);        
          
        //Create Predefined Matching Editor
        pnPredefMatchings = new DataMatchingSelectEditorPanel(datasources, gcs);

        //Create User defined matching editor
        pnUserDefMatching = createPnUserMatching(datasources, gcs);

        //Enable escape functionality
        SomeUtilities.setEscape(this, pnUserDefMatching);
        // Escape is registered on both editors because only one of them is in the dialog at a
        // time.
        SomeUtilities.setEscape(this, pnPredefMatchings);
        
        //Handle the OK / Cancel buttons in the Predefined editor.
        pnPredefMatchings.setDefaultButton(this);
        
        //Create matching choice panel. It holds the radio buttons 
        //for predefined matching or user defined matching
        JPanel pnMatchingChoice = createPnMatchingChoice(gcs);
        
        //Create center panel -- uses border layout for changing panel (from predef matching to user 
        //defined matchings editor and vice versa) 
        pnCenter = new JPanel();
        pnCenter.setLayout(new BorderLayout());
        // The first editor follows the chart setup, the same flag that selects the radio buttons.
        // This keeps the visible panel and the selected button in step.
        pnCenter.add(gcs.isPredefinedMatchingDef() ? pnPredefMatchings : pnUserDefMatching, BorderLayout.CENTER);
        
        //Add center panel
        getContentPane().add(pnCenter);
        //add matching choice
        getContentPane().add(pnMatchingChoice, BorderLayout.NORTH);
        // The dialog is sized once for the editor shown at start. Switching editors later does not
        // pack again.
        pack();

        pnPredefMatchings.requestFocusInWindow();

        //Center dialog
        SomeUtilities.centerDialog(this);
    }



    /**
     * Create panel for holding the matching choice aka, the two radio buttons
     * @param gcs The group chart setup
     * @return The panel 
     */
    private JPanel createPnMatchingChoice(final GroupChartSetup gcs)
    {
        JPanel pn = new JPanel();
        //Create radio buttons
        rbPredefMatchings = new JRadioButton(Localizer.localize(this, "matching.predef_matching", "Pre-defined Matching"));
        rbUserDefMatching = new JRadioButton(Localizer.localize(this, "matching.userdef_matching", "User defined Matching"));

        //Set the selected view according to given chart setup
        rbPredefMatchings.setSelected(gcs.isPredefinedMatchingDef());
        rbUserDefMatching.setSelected(!gcs.isPredefinedMatchingDef());
        
        //Add radiobuttons to group
        ButtonGroup bg = new ButtonGroup();
        bg.add(rbPredefMatchings);
        bg.add(rbUserDefMatching);
        
        //Add radio buttons
        pn.add(rbPredefMatchings);
        pn.add(rbUserDefMatching);
        
        /*
         * Add Action Listeners
         */
        rbPredefMatchings.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The old editor must be removed explicitly. Adding to CENTER does not take the
                // previous child out of the container.
                pnCenter.remove(pnUserDefMatching);
                pnCenter.add(pnPredefMatchings, BorderLayout.CENTER);
                getContentPane().add(pnCenter, BorderLayout.CENTER);
                // The dialog is already laid out, so revalidate and repaint are needed for the
                // swap to show.
                pnCenter.revalidate();
                repaint();
            }
        });

        rbUserDefMatching.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                pnCenter.remove(pnPredefMatchings);
                pnCenter.add(pnUserDefMatching, BorderLayout.CENTER);
                getContentPane().add(pnCenter, BorderLayout.CENTER);
                pnCenter.revalidate();
                repaint();
            }
        });        
        return pn;
    }


    /**
     * Create panel for holding the matching editor panel, in case use defined
     * matchings is checked 
     * @param gcs The chart setup
     * @param dss The datasources 
     */
    private JPanel createPnUserMatching(final ISpcDataProvider[] dss, final GroupChartSetup gcs)
    {
        JPanel pn = new JPanel();
        
        //Get all LDS Keys
        List<DataLDSDatKey> allLdsKeys = getAllLdsKeys(dss);
        
        //Create LDS Keys panel
        final LdsKeysPanel pnKeys = new LdsKeysPanel();
        //Set all Keys
        pnKeys.setAllKeys(getTempMatchingKeys(gcs), allLdsKeys);

        //Create button sub panel
        JPanel pnButtons = new JPanel();
        // One row, four equal cells: the glue at each end keeps OK and Cancel centered with equal
        // widths.
        pnButtons.setLayout(new GridLayout(1, 4));

        btOk = new JButton(CommonLocalizedTexts.getOKLabel());
        btCancel = new JButton(CommonLocalizedTexts.getCancelLabel());
        pnButtons.add(Box.createGlue());
        pnButtons.add(btOk);
        pnButtons.add(btCancel);
        pnButtons.add(Box.createGlue());

        //Sub panel and the button sub panel
        pn.setLayout(new BorderLayout());
        pn.add(pnKeys, BorderLayout.CENTER);
        pn.add(pnButtons, BorderLayout.SOUTH);
        
        /*
         * Add listeners
         */
        btOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                //Get selected keys
                List<DataLDSDatKey> matchingKeys = pnKeys.getSelectedKeys();
                
                // An empty selection is stored as NO_MATCHING_DEF rather than as a definition with
                // no keys.
                if(matchingKeys.isEmpty())
                {
                    gcs.setCurrentMatchingData(DataMatchingDefinition.NO_MATCHING_DEF, null);
                }else{
                    // A new definition is built on every OK and stored as the current matching of
                    // the setup.
                    tempMatchingDef = new DataMatchingDefinition("temp_matching_def");
                    tempMatchingDef.setKeys(matchingKeys);
                    
                    gcs.setCurrentMatchingData(tempMatchingDef, null);
                }
                
                //Store the predefined/selected matching type in the chart setup
                gcs.setPredefinedMatchingDef(rbPredefMatchings.isSelected());
                dispose();
            }
        });

        btCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel disposes without touching the chart setup.
                dispose();
            }
        });
        return pn;
    }
    
    /**
     * Display the dialog
     */
    public void display()
    {
        setVisible(true);   //show modal dialog
    }





    /**
     * Return all available DataLDSKeys, which means: all Datkeys and all ExKeys
     * This information comes from the LDS of the first datasource
     * @param dss An array of datasources
     * @return The list of data lds keys
     */
    private static List<DataLDSDatKey> getAllLdsKeys(ISpcDataProvider[] dss)
    {
        List<DataLDSDatKey> allKeys = new ArrayList<DataLDSDatKey>();

        // A null or empty array gives an empty list. Otherwise only the first datasource's LDS is
        // read.
        if(dss != null && dss.length > 0)
        {
            ISpcDataProvider ds = dss[0];
            IChartConfigProvider dataObj = ds.getDataObject();
            DataLDS lds = dataObj.getParentLds();
            
            // ExKeys are added before DatKeys, and this is the order they appear in the available
            // table.
            allKeys.addAll(lds.getExKeys());
            allKeys.addAll(lds.getDatKeys());
        }
        
        return allKeys;
    }




    /**
     * Returns the currently used matching keys.
     * @return The currently used matching keys
     */
    private List<DataLDSDatKey> getTempMatchingKeys(GroupChartSetup gcs)
    {
        List<DataLDSDatKey> keys = new ArrayList<DataLDSDatKey>();
        // Besides returning the keys, this sets the tempMatchingDef field to the setup's current
        // definition.
        tempMatchingDef = gcs.getCurrentMatchingDef();
        if(tempMatchingDef != null)
        {
            // The keys are copied, so the panel never receives the definition's own list.
            keys.addAll(tempMatchingDef.getKeys());
        }
        return keys;
    }




    /* (non-Javadoc)
     * @see javax.swing.JDialog#dispose()
     */
    public void dispose()
    {
        removeAll();
        
        SomeUtilities.removeAllJDialogListeners(this);

        pnPredefMatchings.dispose();
        
        SomeUtilities.removeCompListeners(btOk);
        SomeUtilities.removeCompListeners(btCancel);
        SomeUtilities.removeCompListeners(rbPredefMatchings);
        SomeUtilities.removeCompListeners(rbUserDefMatching);
                
        // super.dispose() comes last, after the editors and listeners have been released.
        super.dispose();
    }
    

}
