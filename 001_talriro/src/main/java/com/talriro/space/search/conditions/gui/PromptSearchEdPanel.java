package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.OwnerCondition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel that is tailor made to handle all the
 * prompt conditions belonging to a search configuration.
 * <p>
 * The class is the parent editor panel that contains all 
 * the individual panels used in the gui for editing.
 */
public class PromptSearchEdPanel extends EditorPanel 
{
	private static final long			serialVersionUID	= 0L;
	private static final int	MAX_HEIGHT			= 450;

    // Array of prompt GUI components that will hold the individual sub-condition
    // editors. One element will contain the GUI elements for one condition.
    // The individual editors that will set the prompt condition will be contained 
    // in the second dimension.
    private EditorPanel[][] edPnConds ;

    // Texts of the second column labels, one per sub-condition editor.
    private String[][] lbSecondCols ;

    // The panel onto which all the prompt search components shall be added.
    private JPanel pnPromptSearch;

    // array of prompt conditions that are part of this search
    private Condition[] conds;

	/**
	 * Constructor.
	 * Ensures that all the conditions present in search are handled at once.
	 * 
	 * @param	condArray			Array of all the prompt conditions that constitute
	 * 								a part of the search.
	 */
    public PromptSearchEdPanel(Condition[] condArray)
    {
        // With a null array the constructor returns before any field is set or any component is
        // added. Every later method therefore guards against null fields, and isAnythingPrompt()
        // answers false.
        if (condArray == null)
        {
            return;
        }

        // store the prompt condition array for later reference
        conds = condArray;

        // create the various prompt condition editors
        edPnConds = new EditorPanel[conds.length][];
        lbSecondCols = new String[conds.length][];

        JLabel []   lbTitles = new JLabel[conds.length];

        // create the main panel where all other components shall reside
        pnPromptSearch = new JPanel();
        pnPromptSearch.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // Add each condition in a row starting from top.
        // Each condition row has three columns:
        //
        //      Condition Name, second column label, Editor Panel
        //

        int noRows = 0 ;

        // noRows counts grid rows across all conditions, one per non-null sub-editor. This keeps
        // the rows of successive conditions from overlapping.
        for (int i = 0; i < conds.length; i++)
        {
            // create the individual editors
            edPnConds[i] = SearchGUIFactory.getPromptPanelsFor(conds[i], this);
            lbSecondCols[i] = SearchGUIFactory.getPromptLabelsFor(conds[i]);

            // A condition without prompt editors gets neither a title nor a row, and its lbTitles
            // slot stays null.
            if (edPnConds[i] == null)
            {
                continue;
            }

            // condition Title
            lbTitles[i] = new JLabel(conds[i].getName());

            // Now add the various components into appropriate row and column
            // Condition Name
            gbc.gridy = noRows;
            gbc.gridx  = 0;
            gbc.insets = new Insets(5, 0, 0, 5);

            // give it minimum space for its display..add to Prompt panel
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0;

            // find out how much height is required for this particular panel
            int gridHeight = 0;

            // The title spans one row per non-null sub-editor. For example, three editors with one
            // of them null give a title two rows high.
            for (int k = 0; k < edPnConds[i].length; k++)
            {
                if (edPnConds[i][k] != null)
                {
                    gridHeight++ ;
                }
            }

            // If every sub-editor is null, the title is left out so no empty row appears.
            if (gridHeight > 0)
            {
                gbc.gridheight = gridHeight;
                pnPromptSearch.add(lbTitles[i], gbc);
                // Reset to one row so that the label and editor cells added next do not inherit
                // the title's span.
                gbc.gridheight = 1;
            }

            // add the middle column as label
            for (int k = 0; k < edPnConds[i].length; k++)
            {
                if (edPnConds[i][k] == null)
                {
                    continue;
                }

                // the second column starts here
                gbc.gridy = noRows;
                gbc.gridx  = 1;
                gbc.fill = GridBagConstraints.NONE;
                gbc.weightx = 0;
                gbc.insets = new Insets(5, 0, 0, 5);

                // Labels are read in parallel with the editors. lbSecondCols[i] must be non-null
                // and at least as long as edPnConds[i], or this line throws.
                JLabel lbSecondCol = new JLabel(lbSecondCols[i][k]);
                pnPromptSearch.add(lbSecondCol, gbc);

                // and finally the condition
                gbc.gridx = 2;
                gbc.insets = new Insets(5, 0, 0, 0);

                // Only the editor column takes extra horizontal space. The title and label columns
                // keep their preferred width because their weightx is 0.
                gbc.weightx = 0.5;
                gbc.fill = GridBagConstraints.BOTH;
                pnPromptSearch.add(edPnConds[i][k], gbc);

                // increase the row number
                noRows++ ;
            }
        }

        // now add Prompt Panel in scroll pane
        JScrollPane pnScrl = new JScrollPane(pnPromptSearch);
        pnScrl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Height is capped at MAX_HEIGHT so taller content scrolls. Width 300 with height 600
        // gives 330 x 450, and 300 x 200 gives 330 x 210. The +10 applies only at or below the
        // cap, so 445 yields 455.
        pnScrl.setPreferredSize(
		    new Dimension((int)pnPromptSearch.getPreferredSize().getWidth() + 5 + 25,
		                  (pnPromptSearch.getPreferredSize().getHeight() > MAX_HEIGHT) ? MAX_HEIGHT : 
		                  	(int)pnPromptSearch.getPreferredSize().getHeight() + 10));

        setLayout(new BorderLayout());
        add(pnScrl, BorderLayout.CENTER);
    }

    /**
     * The null checks cover both a constructor that returned early and a panel that has already
     * been disposed.
     */
    public void beginEdit()
    {
        // tell each editor to transfer the settings
        for (int i = 0; edPnConds != null && i < edPnConds.length; i++)
        {
            EditorPanel [] edPnSubConds = edPnConds[i];

            for (int j = 0; edPnSubConds != null && j < edPnSubConds.length; j++)
            {
                if (edPnSubConds[j] != null)
                {
                    edPnSubConds[j].beginEdit();
                }
            }
        }
    }

    public void applyEdit()
    {
        for (int i = 0; edPnConds != null && i < edPnConds.length; i++)
        {
            EditorPanel [] edPnSubConds = edPnConds[i];

            for (int j = 0; edPnSubConds != null && j < edPnSubConds.length; j++)
            {
                if (edPnSubConds[j] != null)
                {
                    edPnSubConds[j].applyEdit();
                }
            }
        }
    }

    /**
     * Every failing sub-editor is collected rather than stopping at the first, giving one "-
     * message" line each. The error text is set only when something failed.
     */
    public boolean isInputValidated()
    {
        boolean validInput = true ;

        StringBuffer errorText = new StringBuffer();

        for (int i = 0; edPnConds != null && i < edPnConds.length; i++)
        {
            EditorPanel [] edPnSubConds = edPnConds[i];

            for (int j = 0; edPnSubConds != null && j < edPnSubConds.length; j++)
            {
                if (edPnSubConds[j] != null &&
                    (edPnSubConds[j].isInputValidated() == false))
                {
                    validInput = false ;
                    errorText.append("- ");
				    errorText.append(edPnSubConds[j].getErrorText());
				    errorText.append('\n');
                }
            }
        }

        if (validInput == false)
        {
            setErrorText(errorText.toString());
        }

        return (validInput);
    }

	
	/**
	 * Answer whether something has to be prompted for?
	 * @return			true if some condition has something to prompt, else false
	 */
    public boolean isAnythingPrompt()
    {
        // The panel has components only if at least one condition produced a non-null editor,
        // because titles are added only in that case. After dispose() this returns false.
        return (pnPromptSearch != null && pnPromptSearch.getComponentCount() > 0);
    }
    
    
    // ------------------------------------------------------------------------
    // Parameters Manager
    // ------------------------------------------------------------------------
    
    /**
     * Initialize the various prompt parameters that are as part of the
     * main condition.
     * <p>
     * Since for now only four prompt parameters have been provided, the method
     * looks for only for these particular condition, viz.
     * <br>DivisionCondition
     * <br>FolderCondition
     * <br>OwnerCondition
     * <br>KeysCondition
     */
    public void initParameterManager()
    {
    	// Each condition of the four known types is handed to ParametersManager, and all other
    	// types are ignored. If a type occurs twice, the later one is handed over last. Because
    	// dispose() leaves conds set, this still works afterwards.
    	for (int i = 0; conds != null && i < conds.length; i++)
    	{
    		if ( conds[i] instanceof DivisionCondition )
    		{
    			ParametersManager.setDivisionCondition( (DivisionCondition)conds[i] );
    		}
    		else if ( conds[i] instanceof FolderCondition )
    		{
    			ParametersManager.setFolderCondition( (FolderCondition)conds[i] );
    		}
    		else if ( conds[i] instanceof OwnerCondition )
    		{
    			ParametersManager.setOwnerCondition( (OwnerCondition)conds[i] );
    		}
    		else if ( conds[i] instanceof KeysCondition )
    		{
    			ParametersManager.setKeysCondition( (KeysCondition)conds[i] );
    		}
    	}
    }
    
    
    // ------------------------------------------------------------------------
    // Destructor
    // ------------------------------------------------------------------------
    public void dispose()
    {
        // The sub-editors are disposed and the arrays nulled, so a second call finds only null
        // fields and does nothing further.
        super.dispose();

        if (pnPromptSearch != null)
        {
            pnPromptSearch.removeAll();
            pnPromptSearch = null;
        }

        this.removeAll();

        if (edPnConds != null)
        {
            for (int i = 0; i < edPnConds.length; i++)
            {
                if (edPnConds[i] != null)
                {
                    for (int j = 0; j < edPnConds[i].length; j++)
                    {
                        if (edPnConds[i][j] != null)
                        {
                            edPnConds[i][j].dispose();
                            edPnConds[i][j] = null ;
                        }
                    }

                    edPnConds[i] = null ;
                }
            }

            edPnConds = null ;
        }
    }
}
