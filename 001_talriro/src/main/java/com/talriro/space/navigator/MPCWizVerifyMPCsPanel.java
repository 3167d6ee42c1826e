/*
 * Runs the verification step of the MPC import wizard. It lists every MPC from the importer in a
 * three-column table, checks the MPCs one at a time against the application server, and colours
 * each row by the per-parameter status codes that come back. Verification is a chain:
 * continueAction queues an MPCWizVerifyHelper on the Swing event thread, whose run verifies the
 * MPC at idxMpc, advances the index and calls continueAction again, until finishedAction shows a
 * summary. The helper fills the arrays statusMPCs, paramRequests and paramNames, indexed by MPC
 * position, and the table entries read them when they render. The cancelled flag stops the chain
 * between MPCs, and after the run only the Create column is editable; getCreatedMPCs copies those
 * checkboxes back onto the importer's helpers.
 */
package com.talriro.space.navigator;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.CamTableWrapper;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ProgressPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

final class MPCWizVerifyMPCsPanel extends MPCWizPanel implements MPCWizInterface 
{
    private static final long serialVersionUID = 0L;
    /**
     * Command strings that initAction assigns to the navigation buttons, so a listener added
     * through addActionListener can tell the buttons apart.
     */
    static final String PREVIOUS = "Previous";
    static final String RESUME = "Resume";
    static final String NEXT = "Next";
    static final String CANCEL = "Cancel";
    static final String HELP = "Help";
    
    /**
     * The Cancel button carries CANCEL_VERIFY while MPCs are being checked and CANCEL_WIZARD once
     * verification is stopped or finished, so one button can stand for either meaning.
     */
    static final String CANCEL_VERIFY = "Cancel verify MPCs";
    static final String CANCEL_WIZARD = "Cancel wizard";
    
    private CamTableViewPanel<MPCCamTableEntry> ctvpMPCs;
    /**
     * Rows are added in initAction in the same order as importer.getAllMPCs(); getCreatedMPCs
     * relies on row i matching MPC i.
     */
    CamTableModel<MPCCamTableEntry> ctvpModel;
    /**
     * Cached content vector, fetched again from the model before each use.
     */
    private CamVector<MPCCamTableEntry> ctvpContent;

    ProgressPanel pnProgress;
    /**
     * Progress value reached before the MPC at idxMpc; interruptAction saves it and continueAction
     * reapplies it, so a resumed run keeps its bar position.
     */
    int oldProgressValue = 0;

    private JButton btPrevious;
    private JButton btResume;
    JButton btNext;
    private JButton btCancel;
    private JButton btHelp;

    /**
     * Position of the next MPC to verify; the helper advances it after a success or a duplicate
     * and leaves it unchanged on other errors, so a later continueAction repeats that MPC.
     */
    volatile int idxMpc= 0;
    /**
     * Counts of duplicate MPCs and of MPCs with a status 1 parameter, reported in the dialog of
     * finishedAction and reset by startAction.
     */
    int idxDuplicates=0;
    int idxMissingParams=0;
    /**
     * One slot per MPC, indexed like the table rows: the server's per-parameter status codes, the
     * "Y"/"N" required flags, and the parameter names sent with that request.
     */
    short[][] statusMPCs;
    String[][] paramRequests;
    String[][] paramNames;
    private boolean cancelled = false;
    private JScrollPane scrollPane;
    /**
     * Vertical scroll bar of the table, taken in initAction; counter is the value that the next
     * task queued by scrollProgress sets on it.
     */
    JScrollBar sb;
    int counter = 0;
    
    MPCWizVerifyMPCsPanel(MPCImportFromCSV imp)
    {
        super(imp);
        init();
        informations=Localizer.localize(this, 
                "msg.informations_on_mpc_wizard_verification",
                "In this step it is checked if SPC channels/CKCs exist for all parameters of an MPC.\n" +
                "Red background in the status column indicates missing required parameters,\n"+ 
                "yellow background indicates that only non-required parameters are missing.\n" +
                "[1] = no channel found for this parameter;\n" +
                "[2] = channel exists, but do not match the trigger conditions;\n" +
                "[3] = channel exists, match the trigger conditions, but is in another folder.\n" +
                "With the 'create' checkbox You can determine whether a given MPC should be\n" +
                "created or not if when the verification is done."
                );
        icon=Icons.getIcon(MPCWizVerifyMPCsPanel.class, "MPCWiz2");
        taInformation.setText(informations);
        lbImage.setIcon(icon);
        // Kept for scrollProgress, which reads the viewport size from it; initAction fetches it
        // again before every run.
        scrollPane = ctvpMPCs.getScrollPane();
    }
    
    protected void createSubComponents()
    {
        pnProgress = new ProgressPanel(0);
        
        ctvpModel=new CamTableModel();
        ctvpModel.setPrototype(new MPCCamTableEntry("xxx", 0, "", false));
        ctvpMPCs=new CamTableViewPanel
        (
            ctvpModel, Navigator.getConfigDirectory()+SpaceSystemProperties.FILE_SEPARATOR+"mpc_wiz_table", 7
        );
        // Editing stays off while verification runs; finishedAction turns it on, and
        // isColumnValueEditable limits it to the Create column.
        ctvpMPCs.setGlobalEditingEnable(false);
        ctvpMPCs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ctvpMPCs.setPreferredSize(new Dimension(450,200));
        ctvpMPCs.setRequestFocusEnabled( true);
        
        btPrevious = (JButton) Localizer.localizeButton
        (
            this, "bt._previous", new LocalizedMenuText("< Previous", '\0', "", "", 5)
        );
        btResume = (JButton) Localizer.localizeButton
        (
            this, "bt.resume", new LocalizedMenuText("Resume", '\0', "", "", 5)
        );
        btNext = (JButton) Localizer.localizeButton(
            this, "bt.next_", new LocalizedMenuText("Next >", '\0', "", "", 5)
        );
        btCancel = CommonLocalizedComponents.getCancelBt();
        btHelp = CommonLocalizedComponents.getHelpBt();
    }
    
    protected void loadSubComponents()
    {
        pnAction.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();     
        
        //-- image --
        gbc.gridy=0; gbc.gridx=0;
        // The image sits in column 0 of row 0; the table takes column 1 and grows both ways, and
        // the progress panel beneath it stretches only horizontally.
        pnAction.add(lbImage,gbc);
        
        //-- MPC table --
        gbc.gridx=1; 
        gbc.weightx = 1.0; gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH; gbc.insets = new Insets(0,0,10,0);
        pnAction.add(ctvpMPCs, gbc);
        gbc.gridy=1; gbc.weightx = 0.0; gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnAction.add(pnProgress,gbc);
       
        pnButtons.setLayout(new FlowLayout());   

        pnButtons.add(btPrevious);
        pnButtons.add(btResume);
        pnButtons.add(btNext);
        pnButtons.add(btCancel);
        pnButtons.add(btHelp);
    }

    /**
     * One listener serves all five buttons; it tells them apart by the action commands set in
     * initAction.
     */
    void addActionListener(ActionListener listener)
    {
        btPrevious.addActionListener(listener);
        btResume.addActionListener(listener);
        btNext.addActionListener(listener);
        
        btCancel.addActionListener(listener);
        btHelp.addActionListener(listener);
    }
    
    void removeActionListener(ActionListener listener)
    {
        btPrevious.removeActionListener(listener);
        btResume.removeActionListener(listener);
        btNext.removeActionListener(listener);
        btCancel.removeActionListener(listener);
        btHelp.removeActionListener(listener);
    }

	/**
	 * Highlights the row at idx, the MPC just verified; a negative idx such as -1 passes an empty
	 * list, which clears the selection as finishedAction does.
	 */
	void selectRow(int idx) 
	{
	    CamVector<MPCCamTableEntry>ctvpSelItems = new CamVector<MPCCamTableEntry>();
	    MPCCamTableEntry ctvpEntry = null;
        ctvpSelItems.clear();
	    if (idx > -1)
	    {
	        ctvpContent = ctvpModel.getContentCamVector();
            ctvpEntry = ctvpContent.get(idx);
            ctvpSelItems.add(ctvpEntry);
	    }
	    
        ctvpMPCs.setSelectedItems(ctvpSelItems);    
	}
	/**
	 * Scrolls the table along with verification once the current row lies past the rows that fit
	 * on screen. With a 200 px viewport, 20 px rows, 30 rows and a scroll range of 600, 10 rows
	 * fit, 20 do not, and step is 600/20 = 30. From row index 11 on, each call queues a task that
	 * sets the bar to counter and then adds step to it.
	 */
	void scrollProgress(int idxCurrRow)
	{
        //we must also consider the vertical view ...
        CamTableWrapper<MPCCamTableEntry> ctw = ctvpMPCs.getTableView();
        int rowHeight = ctw.getRowHeight();
        
	    JViewport vp = scrollPane.getViewport();
        Dimension dimVisible = vp.getExtentSize();
        
        int noRowsVisible = ((int)dimVisible.getHeight())/rowHeight;
        int noRowsInvisible = ctw.getRowCount() - noRowsVisible;
        // With every row visible there is nothing to scroll, and returning here keeps the division
        // below from dividing by zero.
        if (noRowsInvisible == 0)
            return;
        
        final int step = (sb.getMaximum() - sb.getMinimum())/noRowsInvisible;
        if (idxCurrRow > noRowsVisible)
        {
           SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    sb.setValue(counter);
                    counter += step;
                }
            });
        }
	}
	/**
	 * True when any parameter of MPC idx has status 1, which the information text describes as no
	 * channel found; statuses 2 and 3, the duplicate marker 4 and the unprocessed -1 do not count.
	 * A copy is sorted because sorting the stored row would break its pairing with
	 * paramNames[idx]; for example, {0,3,1} sorts to {0,1,3} and the search finds 1.
	 */
	boolean isMissingParameter(int idx)
	{
	    //sort a copy of the status values and look for status 1
        short[] copy = new short[ statusMPCs[idx].length ];
        for(int i=0;i<copy.length;i++)
            copy[i] = statusMPCs[idx][i];
        
        Arrays.sort(copy);
        
        return Arrays.binarySearch(copy, (short)1) >= 0;
	}
	/**
	 * Writes each row's Create checkbox onto the importer's helper at the same position via
	 * setStatus, and returns the checked ones in table order. The pairing holds only while the
	 * table rows and getAllMPCs() share the order that initAction builds.
	 */
	CamVector<MPCWizHelper> getCreatedMPCs()
	{
	    MPCWizHelper currHelper  = null;
	    MPCCamTableEntry currEntry = null;
	    List<MPCWizHelper> allMPCs = importer.getAllMPCs();
	    CamVector<MPCWizHelper> createdMPCs = new CamVector<MPCWizHelper>();
	    ctvpContent = ctvpModel.getContentCamVector();
	    for (int i = 0; i < ctvpContent.size(); i++)
	    {//transfer the creation status from the table entry to the mpc helper
	        currHelper = allMPCs.get(i);
	        currEntry = ctvpContent.get(i);
	        boolean currStatus = ((Boolean)currEntry.getColumnValue(2)).booleanValue();
            currHelper.setStatus(currStatus);
	        if (currStatus)
                createdMPCs.add(currHelper);
	    }
	    return createdMPCs;
	}
    /**
     * Resets the step for a fresh run: it clears cancelled, zeroes the progress, enables only
     * Cancel, reassigns the action commands, builds one table row per MPC, moves the scroll bar to
     * the top, and resets every per-MPC array.
     */
    public void initAction()
    {
        
        cancelled = false;
        
        oldProgressValue =0;
        pnProgress.setValue(oldProgressValue);
        btCancel.setEnabled(true);
        
        btResume.setEnabled(false);
        btNext.setEnabled(false);
        btPrevious.setEnabled(false);
        
        btPrevious.setActionCommand(PREVIOUS);
        btResume.setActionCommand(RESUME);
        btCancel.setActionCommand(CANCEL_VERIFY);
        btNext.setActionCommand(NEXT);
        btHelp.setActionCommand(HELP);
        
        String currMpcName = null;
        MPCWizHelper currMpcHelper = null;
        List<MPCWizHelper> allMPCs =  importer.getAllMPCs();
        ctvpModel.removeAllEntries();
        for (int i = 0; i < allMPCs.size(); i++)
        {
            //fill the cam table model
            currMpcHelper = allMPCs.get(i);
            currMpcName = currMpcHelper.getMPCName();
            ctvpModel.addEntry(new MPCCamTableEntry(currMpcName,i));
        }
        //for the scrolling of the progress panel
        scrollPane = ctvpMPCs.getScrollPane();
        sb = scrollPane.getVerticalScrollBar();
        sb.setValue(sb.getMinimum());
        
        ctvpMPCs.setGlobalEditingEnable(false);

        statusMPCs = new short[allMPCs.size()][];
        paramRequests = new String[allMPCs.size()][];
        paramNames = new String[allMPCs.size()][];
        for (int i = 0; i < statusMPCs.length; i++)
        {
            // Each status row starts as {-1,-1}, which setInfos shows as a blank white status
            // until the server replies for that MPC.
            statusMPCs[i] = new short[]{-1,-1};
            paramRequests[i] = new String[]{"N","N"};
            paramNames[i] = new String[]{"",""};
        }
        // Paints at once, so the refilled table and the reset buttons show before the first
        // verification task is queued.
        paintImmediately(0,0, getWidth(), getHeight());
    }
    /**
     * Full restart from the first MPC; unlike a bare continueAction, it rebuilds the table and
     * clears both counters first.
     */
    public void startAction()
    {
        initAction();
        idxMpc = 0;
        idxDuplicates = 0;
        idxMissingParams=0;
        continueAction();
    }

    /**
     * Stops the verification chain: the next queued helper sees cancelled and returns without
     * verifying, which leaves idxMpc on the MPC not yet verified. The saved progress value, the
     * enabled Resume button and the focus let the user carry on from there, while Cancel now
     * carries CANCEL_WIZARD.
     */
    public void interruptAction()
    {
        cancelled = true;
        oldProgressValue = pnProgress.getValue();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        btCancel.setActionCommand(CANCEL_WIZARD);
        
        btPrevious.setEnabled(true);
        btResume.setEnabled(true);   
        btNext.setEnabled(false);
        btResume.grabFocus();
        
    }
    /**
     * Advances the chain by one MPC: it ends with finishedAction when idxMpc has reached the MPC
     * count, and otherwise queues a verify helper for the MPC at idxMpc with invokeLater. Because
     * each helper calls back here when done, button clicks and repaints are handled between MPCs.
     */
    public void continueAction()
    {
        if (idxMpc == importer.getAllMPCs().size())
        {
            finishedAction();
            return;
        }
        
        // Clearing the flag is what lets a call made after interruptAction restart the stopped
        // chain.
        cancelled = false;
        
        pnProgress.setValue(oldProgressValue);
        
        btCancel.setActionCommand(CANCEL_VERIFY);

        MPCWizHelper helperCurr =importer.getAllMPCs().get(idxMpc);
        

        MPCWizVerifyHelper verifyHelper = new MPCWizVerifyHelper(importer);
        verifyHelper.copyFrom(helperCurr);
        SwingUtilities.invokeLater(verifyHelper);
    }
    
    /**
     * Ends verification: it clears the selection, resets the progress bar and reports both
     * counters. Setting cancelled keeps isActionInterrupted true from here on. Next is enabled
     * only while at least one row has Create checked, and editing is turned on so the user can
     * change those checkboxes.
     */
    public void finishedAction()
    {
        selectRow(-1);
        oldProgressValue =0;
        pnProgress.setValue(0);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        JOptionPane.showMessageDialog(getParentDialog(), 
                Localizer.localize(this,"msg.missing_mps_params",
                        "{0} MPCs with missing parameters,\n {1} MPCs with duplicates detected.\nPlease check the status column before proceeding.",
                        idxMissingParams,idxDuplicates));
        cancelled = true;
        btCancel.setActionCommand(CANCEL_WIZARD);
        btPrevious.setEnabled(true);
        btResume.setEnabled(false);
        btNext.setEnabled(getCreatedMPCs().size() > 0);
        btNext.grabFocus();
        ctvpMPCs.setGlobalEditingEnable(true);
    }
    
    public boolean isActionInterrupted()
    {
        return cancelled;
    }

    /**
     * After the parent's cleanup, it strips the listeners from every button and disposes the table
     * view and model; both are set to null, so a repeated call skips them.
     */
    void dispose()
    {
        super.dispose();
        
        SomeUtilities.removeListeners(btPrevious);
        SomeUtilities.removeListeners(btResume);
        SomeUtilities.removeListeners(btNext);
        SomeUtilities.removeListeners(btCancel);
        SomeUtilities.removeListeners(btHelp);
        
        if (ctvpMPCs != null)
        {
            ctvpMPCs.dispose();
            ctvpMPCs=null;
        }
        if (ctvpModel != null)
        {
            ctvpModel.dispose();
            ctvpModel=null;
        }
    }
    /**
     * Runnable queued by continueAction. Each run verifies only the MPC at idxMpc, on the Swing
     * event thread, and then calls continueAction to queue the next one.
     */
    class MPCWizVerifyHelper extends MPCWizHelper implements Runnable
    {
        private MPCImportFromCSV mpcImporter;
        MPCWizVerifyHelper(MPCImportFromCSV imp)
        {
            super(imp);
            mpcImporter = imp;
        }
        public void run()
        {
            java.util.Date start = null;
            java.util.Date end = null; 
            try
            {
                // A cancel made between MPCs takes effect here, before any server call.
                if (isActionInterrupted())
                    return;
                start = new java.util.Date();
                // The status row must be stored before setInfos and isMissingParameter read it for
                // this index.
                statusMPCs[idxMpc] = verifyMpc();
                MPCCamTableEntry ctvpEntry = ctvpModel.childAt(idxMpc);
                ctvpEntry.setInfos();
                
                selectRow(idxMpc);
                scrollProgress(idxMpc);
                
                if (isMissingParameter(idxMpc))
                    idxMissingParams++;
                
                end = new java.util.Date();
    
                String estimatedTime = getEstimatedTime(start, end, mpcImporter.getAllMPCs().size());
                // Shows the position as one-based, for example "3/10", followed by the estimate.
                pnProgress.setInfoText( ""+(idxMpc+1)+"/"+mpcImporter.getAllMPCs().size()+" "+estimatedTime);
                
                idxMpc++;
                // Adds one MPC's share of the progress range using integer division: for a range
                // of 0 to 100 and 7 MPCs each share is 14, so the bar ends at 98; finishedAction
                // resets it to 0 either way.
                oldProgressValue = oldProgressValue +( (pnProgress.getMaximum()-pnProgress.getMinimum())/mpcImporter.getAllMPCs().size());
                continueAction();
            }
            catch (UserException e)
            {
                // Only this error code pair is handled as a duplicate. The MPC gets the single
                // status 4, which setInfos shows in red as "duplicate exists" when the row is next
                // rendered; it is counted in idxDuplicates, and the chain moves on to the next
                // MPC.
                if ((e instanceof ApplicationException) &&
                        ((ApplicationException)e).errcod == -191 &&
                        ((ApplicationException)e).aplerr == 100)
                {
                    end = new java.util.Date();
                    statusMPCs[idxMpc] = new short[]{4};

                    String estimatedTime = getEstimatedTime(start, end, mpcImporter.getAllMPCs().size());
                    pnProgress.setInfoText( ""+(idxMpc+1)+"/"+mpcImporter.getAllMPCs().size()+" "+estimatedTime);
                    idxDuplicates++;
                    idxMpc++;
                    continueAction();
                }
                else
                {
                    // Any other server error stops the chain without advancing idxMpc, so both
                    // Retry and a later continueAction verify the same MPC again.
                    end = new java.util.Date();
                    interruptAction();

                    String estimatedTime = getEstimatedTime(start, end, mpcImporter.getAllMPCs().size());
                    pnProgress.setInfoText( ""+(idxMpc+1)+"/"+mpcImporter.getAllMPCs().size()+" "+estimatedTime);

                    
                    String exText = Navigator.getErrorCode().getText
                    (
                        e,
                        Localizer.localize(this, "msg.errors", "errors"),
                        null
                    );
        
                    
                    Object[] possibleValues = {Localizer.localize(this, "label.retry", "Retry"), 
                                               Localizer.localize(this, "label.cancel", "Cancel")};
                    
                    // Retry is the first option and maps to YES_OPTION; choosing Cancel or closing
                    // the dialog leaves the step interrupted with Resume enabled.
                    int button = JOptionPane.showOptionDialog(getParentDialog(),
                            exText,
                            Localizer.localize(this, "label.program_error", "Program error"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            possibleValues,
                            possibleValues[0]);
                    
                    if (button==JOptionPane.YES_OPTION)
                    {
                        // retry
                        continueAction();
                    }
                }
            }
        }
        /**
         * Sends one MPC to the server's i_mpc_verify call and returns the per-parameter status
         * sequence that the call fills. The parameter names and required flags are also stored at
         * idxMpc, because setInfos and getStatusInfo later pair them with the returned statuses by
         * position.
         */
        private short[] verifyMpc()
        throws UserException
        {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            //caps verifying mpc step
            DataMPCDef mpcTemplate = mpcImporter.getMPCTemplate();

            String[] listParamNames = getParameterNames();
            paramNames[idxMpc] = listParamNames;
            String[] listRequiredParams = getParameterStringRequireds();
            paramRequests[idxMpc] = listRequiredParams;
            // The ids and the folder flag come from the shared template and the rest from this
            // MPC's data; the parameter count travels in a ShortHolder, and the statuses come back
            // in a short_sequenceHolder.
            int lds_id = mpcTemplate.getLdsId();
            int folder_id = mpcTemplate.getFolderId();
            String mpc_folder_flag = mpcTemplate.isSameFolder() ?  "Y" : "N";
            int mpc_def_id = -1;
            String mpc_name = getMPCName();
            short mcp_row_num = (short) getExkeyIds().length;
            short[] exkey_id = getExkeyIds(); 
            String[] exkey_value = getExkeyValues();
            String[] exkey_filter_flag = getShortExkeyFlags();
            ShortHolder mpc_parameter_num = new ShortHolder((short)getNoRows());
            String[] parameter_name = paramNames[idxMpc];
            String[] mpc_param_required = paramRequests[idxMpc];
            short[] mpc_display_rule = getParameterShortDisplayRules();
            short_sequenceHolder mpc_param_status = new short_sequenceHolder();
            
            SpaceServersWrapper.getAppServer().getFunctions().i_mpc_verify
            (
                    lds_id,
                    folder_id,
                    mpc_def_id,
                    mpc_name,
                    mpc_folder_flag,
                    mcp_row_num,
                    mpc_parameter_num,
                    exkey_id,
                    exkey_value,
                    exkey_filter_flag,
                    parameter_name,
                    mpc_param_required,
                    mpc_display_rule,
                    mpc_param_status
            );

            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            
            return mpc_param_status.value;
        }
    }
    /**
     * One table row per MPC, holding the name, the status text and the Create checkbox. idx ties
     * the row to its slot in statusMPCs, paramRequests and paramNames, from which the status text
     * and colour are recomputed.
     */
    class MPCCamTableEntry extends DefaultCamTableEntry
    {
        private String name=null;
        private String statusInfo = null;
        private Color statusColor = null;
        private boolean create = false;
        private int idx = 0;
        private ColumnSettings colSettingsMPCName = new ColumnSettings(
                Localizer.localize(this,"label.mpc_name","MPC Name"), Color.black);
        private ColumnSettings colSettingsStatus =  new ColumnSettings(
                Localizer.localize(this,"label.status","Status"), Color.black);
        private ColumnSettings colSettingsCreate =  new ColumnSettings(
                Localizer.localize(this,"label.create","Create"), Color.black);
        /**
         * Settings object returned by getTableSettings; both constructors clear its row height.
         */
        TableSettings ts = new TableSettings(null, null, 3, null, Color.orange, null);
        
        MPCCamTableEntry(String mpcName, int idxEntry)
        {
            ts.setRowHeight(null);
            name = mpcName;
            idx = idxEntry;
            statusInfo = "";
            create = false;
        }

        MPCCamTableEntry(String mpcName, int idxEntry, String mpcStatus, boolean mpcCreate)
        {
            ts.setRowHeight(null);
            name = mpcName;
            idx = idxEntry;
            statusInfo = mpcStatus;
            create = mpcCreate;
        }
        
        public int getColumnCount()
        {
            return 3;
        }
        
        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0:
                    return Localizer.localize(this,"label.mpc_name","MPC Name");
                case 1:
                    return Localizer.localize(this,"label.status","Status");
                case 2:
                    return Localizer.localize(this,"label.create","Create");
                default:
                    return null;
            }
        }
        
        public int getDefaultColumnWidth(int column)
        {
            switch (column)
            {
                case 0:
                    return 200;
                case 1:
                    return 175;
                case 2:
                    return 25;
                default:
                    return 0;
            }
        }

        /**
         * A column 2 edit comes from the Create checkbox. Each change rescans all rows through
         * getCreatedMPCs, which also writes the flags onto the importer's helpers, and Next stays
         * enabled only while at least one row is checked.
         */
        public void setColumnValue(Object value, int column)
        {
            switch (column)
            {
                case 0:
                    name = (String)value;
                    break;
                case 1:
                    statusInfo = (String)value;
                    break;
                case 2:
                    create = ((Boolean)value).booleanValue();
                    btNext.setEnabled(getCreatedMPCs().size() > 0);
                    break;
                default:
                    break;
            }
        }
        
        public Object getColumnValue(int column)
        {
            switch (column)
            {
                case 0:
                    return name;
                case 1:
                    return statusInfo;
                case 2:
                    return Boolean.valueOf(create);
                default:
                    return null;
            }
        }
        
        /**
         * Runs setInfos on every call, so the status colour and text follow the latest status row,
         * including a duplicate, whose verification run does not call setInfos itself.
         */
        public ColumnSettings getColumnSettingsFor(int col)
        {
            colSettingsMPCName.setBackground(new Color(254,254,254));
            setInfos();
            colSettingsStatus.setBackground(statusColor);
            colSettingsCreate.setBackground(Color.white);
            switch (col)
            {
                case 0:
                    return colSettingsMPCName;
                case 1:
                    return colSettingsStatus;
                case 2:
                    return colSettingsCreate;
            }
            return null;
        }

        public TableSettings getTableSettings()
        {
            return ts;
        }
        
        /**
         * Only the Create column is editable.
         */
        public boolean isColumnValueEditable(int col)
        {
            return col == 2;
        }
        
        /**
         * Derives the status colour and text from the highest code in this row's statuses, found
         * by sorting a copy so the stored order, paired with paramNames, stays intact. For {0,2,1}
         * the maximum is 2, so the row takes the missing-parameter branch.
         */
        void setInfos()
        {
           //sort a copy of the status values to get the highest one
            short[] copy = new short[ statusMPCs[idx].length ];
            for(int i=0;i<copy.length;i++)
                copy[i] = statusMPCs[idx][i];
            
            Arrays.sort(copy);
            short max = copy[copy.length-1];
            switch (max)
            {
                case -1: //row from csv unprocessed
                    statusColor = Color.white;
                    statusInfo = "";
                break;
        
                case 0: //all parameters found [0]
                    statusColor = Color.white;
                    // A fully matched MPC is marked for creation when it first turns OK.
                    if (!CommonLocalizedTexts.getOKLabel().equals(statusInfo))
                        create = true;
                    statusInfo = CommonLocalizedTexts.getOKLabel();
                break;

                case 1:
                case 2:
                case 3:
                    // The row turns red as soon as any parameter of the MPC has the required flag
                    // "Y", and yellow only when the loop runs to the end without finding one; the
                    // test looks at every parameter, not just those with a problem status.
                    int i = 0;
                    for (i = 0; i < paramRequests[idx].length; i++)//check for required parameters
                    {
                        if (paramRequests[idx][i].compareTo("Y")==0)
                        {
                            statusColor = Color.red;
                            break;
                        }
                    }
                    if (i == paramRequests[idx].length)
                        statusColor = Color.yellow;
                    statusInfo = getStatusInfo();//get parametername and status numbers
                break;

                case 4:
                    statusColor = Color.red;
                    statusInfo = Localizer.localize(this,"label.duplicate_exists","duplicate exists");
                break;

                // Any other maximum, that is a status above 4, is shown in green with a fallback
                // message.
                default:
                    statusColor = Color.green;
                    statusInfo = Localizer.localize(this,"label.something_wrong","something goes wrong!");
                break;
            }
        }
        /**
         * Lists every parameter whose status is 1, 2 or 3 after a leading "no", with its code in
         * brackets. For names {A,B,C} and statuses {0,1,3} the result is "no B [1], C [3]"; a
         * comma follows each listed parameter except the one in the last position.
         */
        private String getStatusInfo()
        {
            String info = "no";
            for(int i=0;i<statusMPCs[idx].length;i++)
            {
                if (statusMPCs[idx][i]== 1 || statusMPCs[idx][i]== 2 || statusMPCs[idx][i]== 3)
                {
                    info = info.concat(" "+paramNames[idx][i]);
                    info = info.concat(" [");
                    info = info.concat(""+statusMPCs[idx][i]);
                    info = info.concat("]");
                    if (i <= statusMPCs[idx].length-2)
                        info = info.concat(",");
                }
            }
            if (info.compareTo("no ") == 0)
                info="";
            return info;
        }
    }
}
