package com.talriro.space.navigator;

import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.ProgressIndicator;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayPanel;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Class which is responsible for displaying data for a given channel/ckc.
 * 
 */
public class GotoChartAction extends NavigatorTableAction  
{
	private static final long serialVersionUID = 0L;
	private static Logger log4j = Logger.getLogger(GotoChartAction.class);
	
    /**
     * The print stream
     */
    private PrintStream printStream = null;

    /**
     * Constructor
     */
    public GotoChartAction(String title)
    {
        super(title);
    }
    
    /* (non-Javadoc)
	 * @see com.talriro.navigator.ui.NavigatorTableAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		handleEvent();		
	} 
	
    /**
     * Displays a dialog to enter a channel ID and ckc id then displays the 
     * offline chart
     */
    private void handleEvent() 
    {
        // The dialog is modal, so askUser blocks until it is closed; the ids and the chosen action
        // are read only after that.
        ChCKCInputDialog dialog = new ChCKCInputDialog(
                Navigator.getNavigator(),
                Localizer.localize(this, "label.goto_ch_ckc_input_dialog", "Go to SPC Channel/CKC"),
                true);
        
        dialog.askUser();
        
        int chId = dialog.getChId();
        int ckcId = dialog.getCKCId();
        
        // askUser starts both ids at -1, so closing by Escape or the window keeps -1 here. A
        // channel id of 0 typed by the user also ends here, because the field accepts 0.
        if (chId <= 0)
        {
            // The user hit cancel
            return;
        }

        ChCKCInputDialog.SEL_ACTION show = dialog.getShowChart();
        
        // GOTO and CHART share one path; only CHART opens the offline chart, while GOTO only
        // selects the node in the navigator.
        if (show!=ChCKCInputDialog.SEL_ACTION.MPC)
        {
        	displayChartForCKC(chId, ckcId, true, (show==ChCKCInputDialog.SEL_ACTION.CHART));
        }
        else  // the MPC
        {
        	// The MPC chart is opened without a sample id.
        	displayMPChartForCKC(chId, ckcId, null, true);  
        }
    }

    /**
     * Displays chart for a specified ckc; the chart is not selected
     * 
     * @param pChId      the channel ID - must be a positive number
     * @param pCKCId     the channel character idPath - must be a positive number
     * @param openPath   allowed to open path if needed ?
     * @param showOfflineChart   show the offline chart or only load panel
     * 
     * @return a reference to the above created panel or null if channel or ckc id not existing
     */
    public SpaceOfflineDisplayPanel displayChartForCKC( 
    		int pChId, 
    		int pCKCId, 
    		boolean openPath,
    		boolean showOfflineChart )
    {
    	return displayChartForCKC(pChId, pCKCId, null, openPath, showOfflineChart);
    }

    /**
     * Displays offline chart for a specified ckc and a given sampleId
     * 
     * @param pChId      the channel ID - must be a positive number
     * @param pCKCId     the channel character idPath - must be a positive number
     * @param pSampleId  sample Id for which to look for
     * @param openPath   allowed to open path if needed ?
     * @param showOfflineChart   show the offline chart or only load panel
     * 
     * @return a reference to the above created panel or null if channel or ckc id not existing
     */
    public SpaceOfflineDisplayPanel displayChartForCKC( 
    		int pChId, 
    		int pCKCId, 
    		Integer pSampleId,
    		boolean openPath,
    		boolean showOfflineChart )
    {
    	return displayChartForCKC(pChId, pCKCId, pSampleId, null, openPath, showOfflineChart);
    }
    
    /**
     * Displays offline chart for a specified ckc and a given sampleId
     * 
     * @param pChId      the channel ID
     * @param pCKCId     the channel character idPath - can be 0
     * @param pSampleId  sample Id for which to look for
     * @param pSelIntvl  selection interval; can be null
     * @param openPath  allowed to open path if needed ?
     * @param showOfflineChart   show the offline chart or only load panel
     * @return a reference to the above created panel or null if ckc id not existing
     */
    public SpaceOfflineDisplayPanel displayChartForCKC( 
    		int pChId, 
    		int pCKCId, 
    		Integer pSampleId, 
    		SpcSelectionInterval pSelIntvl,
    		boolean openPath,
    		boolean showOfflineChart )
    {
        // Only negative ids are rejected here; a CKC id of 0 passes, and the node then counts as
        // the channel itself.
        if (pChId < 0 || pCKCId < 0)
        {
            return null;
        }
        
        SpaceOfflineDisplayPanel displayPanel = null;

        // get the correct ckc
        DataCKC ckc = getCKC(pChId, pCKCId);

        if (ckc == null)
        {
            return null;
        }

		Navigator nav = Navigator.getNavigator();
        if (nav!=null)
        {
        	nav.toFront();
        }
        
        if( openPath )
        {
	        NavigatorPanel np = Navigator.getNavigatorPanel();
	        // select the ckc node after expanding the tree to the ckc
	        if (np!=null)
	        {
		        // With CKC id 0 the tree node itself is selected; otherwise the parent is selected
		        // in the tree and the CKC in the view panel.
		        if (ckc.getCkcId() == 0)
		        {
		            np.selectTreeNode(ckc);
		        }
		        else
		        {
		            np.selectTreeNode(ckc.getParent());
		            // The view panel selection is queued to run after the events already waiting,
		            // including those the tree selection may have posted.
		            SwingUtilities.invokeLater(new Runnable()
		            {
		                public void run()
		                {
		                    CamVector<IHierarchy> v = new CamVector<IHierarchy>();
		                    v.add(ckc);
		                    np.selectItemsInViewPanel(v);
		                }
		            });
		        }
	        }
        }
	    
	    // Null is returned here even when the CKC exists, so a null result does not by itself mean
	    // "not found".
	    if (!showOfflineChart)
	    	return null;
        
        try
        {
        	// show the channel
			displayPanel = showSampleInChart(ckc, pSelIntvl, pSampleId);
		}
        catch (UserException ex)
        {
        	displayMessage(
                Localizer.localize(this, "msg.error_displaying_offline_chart", "Error displaying offline chart: ")
                    + ex.getMessage());

			log4j.warn("Error displaying offline chart: ",ex);
			return null;
		}

		return displayPanel;
    }
    
    /**
     * Displays the MPC offline chart for a specified ckc and a given sampleId
     * 
     * @param pChId      the channel ID
     * @param pCKCId     the channel character idPath - can be 0
     * @param pSampleId  sample Id for which to look for
     * @param openPath  allowed to open path if needed ?
     * @return the result of showing the MPC chart, false if ckc id not existing
     */
    public boolean displayMPChartForCKC( 
    		int pChId, 
    		int pCKCId, 
    		Integer pSampleId,
    		boolean openPath )
    {
        // get the correct ckc     
        DataCKC ckc = getCKC(pChId, pCKCId);

        if (ckc == null)
        {
            return false;
        }

		Navigator nav = Navigator.getNavigator();
        if (nav!=null)
        {
        	nav.toFront();
        }
      
        NavigatorPanel np = Navigator.getNavigatorPanel();
        if (openPath && np!=null)
        {
        	// Unlike displayChartForCKC, this path also sets a bookmark on the CKC.
        	np.setBookmark(ckc);        	
	        // select the ckc node after expanding the tree to the ckc
	        if (ckc.getCkcId() == 0)
	        {
	            np.selectTreeNode(ckc);
	        }
	        else
	        {
	            np.selectTreeNode(ckc.getParent());
	            SwingUtilities.invokeLater(new Runnable()
	            {
	                public void run()
	                {
	                    CamVector<IHierarchy> v = new CamVector<IHierarchy>();
	                    v.add(ckc);
	                    np.selectItemsInViewPanel(v);
	                }
	            });
	        }
	    }
        
        boolean ret;
        
        // create and show transient control chart for given mpc
        ret = DataCKCActions.showMpcOfflineChart(ckc, pSampleId);
        
		return ret;
    }
   
    /**
     * Sets the print stream
     */
    public void setPrintStream(PrintStream thePrintStream)
    {
        // Optional; when set, every error message is printed to it as well as shown in a dialog.
        this.printStream = thePrintStream;
    }

    /**
     * Return the SPC CKC selected by the users
     * 
     * @param pChId
     * @param pCKCId
     */
    public DataCKC getCKC(
            int pChId,
            int pCKCId)
    {
        DataSPCChannel.Paths paths = null;
		try {
			// Both CORBA exception kinds are shown in an error dialog and end the lookup with
			// null.
			paths = DataSPCChannel.call_i_ch_path(pChId);
		} catch (SystemException se) {
			handle(se);
			return null;
		} catch (UserException se) {
			handle(se);
			return null;
		}

        // A null result means the channel does not exist on the server.
        if (paths == null)
        {
            // the channel was not found
            displayMessage(Localizer.localize(this, "msg.channel_not_found", "The channel was not found"));
            return null;
        }

        IHierarchy rootNode = SpaceCAPSFactory.getDataRoot();
        
        // Without a data root the lookup ends with null and shows no message.
        if (rootNode == null)
        {
        	return null;
        }
        
        // Now, get the object
        DataCKC aCkc = 
			DataCKC.getCKCForIdPath(rootNode, paths.idPath, pCKCId);       
        
        if (aCkc == null)
        {
            // the CKC was not found
            displayMessage(Localizer.localize(this, "msg.ckc_not_found", "The CKC was not found"));
            return null;
        }

        return aCkc;
    }

    private void handle(Exception ex)
    {
        Navigator.getErrorCode().displayException(
        	ex,
        	"errors",
        	null,
        	CommonLocalizedTexts.getErrLabel(),
            Navigator.getNavigator());
    }
    
    /**
     * Simply displays the error message - and prints it out.
     */
    private void displayMessage(String msg)
    {
        if (msg == null)
        {
            return;
        }

        // The stream is optional, but the error dialog is always shown; a null message shows
        // nothing.
        if (this.printStream != null)
        {
            this.printStream.println(msg);
        }
        
        JOptionPane.showMessageDialog(
                Navigator.getNavigator(), 
                msg,
                CommonLocalizedTexts.getErrLabel(),
                JOptionPane.ERROR_MESSAGE);
    }

    /****
     * 
     * A dialog to enter a channel and a character
     *
     */
    static class ChCKCInputDialog extends JDialog
    {
		private static final long serialVersionUID = 0L;
		private int chId;
        private int ckcId;
        enum  SEL_ACTION { GOTO, CHART, MPC }
        private SEL_ACTION showChart = SEL_ACTION.GOTO;
        
        private CamIntInputField chIdIf, ckcIdIf;
        private JButton btShowChart;
        private JButton btShowMPC;
        private JButton btGoto;

        /**
	     * Constructor
	     *  
	     */
	    public ChCKCInputDialog(Frame owner, String title, boolean modal)
	    {
	        super(owner, title, modal);
	    }
	    
	    /**
	     * Builds and shows the dialog; blocks until it is closed
	     */
	    public void askUser()
	    {
	        // Reset on every call so a close without a valid entry reports -1, not the values from
	        // a previous use.
	        chId = -1;
	        ckcId = -1;
	        
	        // Both fields accept 0 to Integer.MAX_VALUE, so negative ids cannot be entered.
	        chIdIf = new CamIntInputField(0, Integer.MAX_VALUE);
	        ckcIdIf = new CamIntInputField(0, Integer.MAX_VALUE);
	        
	        chIdIf.setValue(0);
	        chIdIf.setColumns(5);
	        ckcIdIf.setValue(0);
	        ckcIdIf.setColumns(5);
	        
	        btGoto = (JButton)Localizer.localizeButton(this, "bt.go_to", new LocalizedMenuText("Go to", 'G', "", "", 5));
	        
	        btGoto.addActionListener(new ActionListener()
	        {
	            // Each button stores its action before gotoChart, which reads the fields and hides
	            // the dialog only when both are valid.
	            public void actionPerformed(ActionEvent e)
	            {
	                setShowOfflineChart(SEL_ACTION.GOTO);
	                gotoChart();
	            }
	        });
	        
	        btShowChart = (JButton)Localizer.localizeButton(this, "cb.show_chart", new LocalizedMenuText("Show Chart", 'S', "", "", 5));
	        
	        btShowChart.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	            	setShowOfflineChart(SEL_ACTION.CHART);
	                gotoChart();
	            }
	        });
	        
	        btShowMPC = (JButton)Localizer.localizeButton(this, "cb.show_mpc", new LocalizedMenuText("Show MPC", 'M', "", "", 5));
	        
	        btShowMPC.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                setShowOfflineChart(SEL_ACTION.MPC);
	                gotoChart();
	            }
	        });	        
	       
	        // Must run after the buttons and fields are created, since each name is set only when
	        // the component is not null.
	        setNames();
	        
	        JPanel panel = new JPanel();
	        panel.setLayout(new GridBagLayout());
	        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	        
	        GridBagConstraints gbc = new GridBagConstraints();
	        gbc.insets = new Insets(0, 40, 5, 5);
	        gbc.anchor = GridBagConstraints.WEST;
	        gbc.gridx = 0;
	        gbc.gridy = 0;
	        gbc.gridwidth = 2;
	        panel.add(new JLabel(Localizer.localize(this, "label.spc_channel_id", "SPC Channel Id")), gbc);
	        gbc.fill = GridBagConstraints.HORIZONTAL;
	        gbc.insets = new Insets(0, 0, 5, 10);
	        gbc.gridx = 2;
	        gbc.gridwidth = 1;
	        panel.add(chIdIf, gbc);
	        gbc.fill = GridBagConstraints.NONE;
	        gbc.insets = new Insets(0, 40, 5, 5);
	        gbc.gridx = 0;
	        gbc.gridy = 1;
	        gbc.gridwidth = 2;
	        panel.add(new JLabel(Localizer.localize(this, "label.ckc_id", "CKC Id")), gbc);
	        gbc.fill = GridBagConstraints.HORIZONTAL;
	        gbc.insets = new Insets(0, 0, 5, 10);
	        gbc.gridx = 2;
	        gbc.gridwidth = 1;
	        panel.add(ckcIdIf, gbc);
	        gbc.gridx = 0;
	        gbc.gridy = 2;
	        gbc.insets = new Insets(10, 0, 0, 5);
	        panel.add(btGoto, gbc);
	        gbc.gridx = 1;

	        gbc.insets = new Insets(10, 0, 0, 5);
	        panel.add(btShowChart, gbc);
	        gbc.gridx = 2;

	        gbc.insets = new Insets(10, 0, 0, 0);
	        panel.add(btShowMPC, gbc);
	        
	        getContentPane().add(panel);
	        // Enter triggers Go to.
	        getRootPane().setDefaultButton(btGoto);

	        // handle the escape key
	        ActionMap am = panel.getActionMap();
	        
	        // Escape closes through a WINDOW_CLOSING event, the same as the title bar button, so
	        // the ids stay at -1.
	        am.put("ESC", new AbstractAction()
	        {
				private static final long serialVersionUID = 0L;
		
				public void actionPerformed(ActionEvent e)
		        {
			        // close the dialog - no answer
			        ChCKCInputDialog.this.
			        	dispatchEvent(new WindowEvent(ChCKCInputDialog.this, WindowEvent.WINDOW_CLOSING));	            
		        }
	        });
	        
	        // Escape works whenever the focus is anywhere inside the panel.
	        InputMap im = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);	        
	        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESC");
	        
	        pack();
	        SomeUtilities.centerDialog(this);
	        // Blocks here, because the dialog is modal, until gotoChart hides it or the window is
	        // closed.
	        setVisible(true);
	        
	        // to release all mem used by this dialog
			panel.removeAll();
			getContentPane().removeAll();
			dispose();
			// Only the Go to button's listeners are removed; the other buttons keep theirs.
			removeActionListeners(btGoto);						
	    }
	    
	    private void removeActionListeners(JButton button)
	    {
	      EventListener[] listeners = button.getListeners(ActionListener.class);
	      for(int i=0;i<listeners.length;i++)
	       button.removeActionListener((ActionListener)listeners[i]);
	    }

	    private void gotoChart()
	    {
	        // While any field is invalid, the ids stay unchanged and the dialog stays open; the
	        // action set by the button is replaced by the next press.
	        if (chIdIf.isValueValid() &&
	                ckcIdIf.isValueValid())
	        {
	            chId = chIdIf.intValue();
	            ckcId = ckcIdIf.intValue();
	            
	            // Hiding the modal dialog lets askUser continue after setVisible(true).
	            setVisible(false);
	        }
	        else
	        {
	            // display an input error
	            JOptionPane.showMessageDialog(
	                    this, 
	                    Localizer.localize(this, "msg.input_data_not_valid", "The input data is not valid !"),
	                    CommonLocalizedTexts.getErrLabel(),
	                    JOptionPane.ERROR_MESSAGE);
	        }
	    }

	    /**
	     * @return the chId
	     */
	    public int getChId() 
	    {
	        return chId;
	    }

	    /**
	     * @return the ckcId
	     */
	    public int getCKCId() 
	    {
	        return ckcId;
	    }
	    
	    /**
	     * @return the offline chart select action (one of GOTO, CHART, MPC)
	     */
	    public SEL_ACTION getShowChart() 
	    {
	        return showChart;
	    }

	    /**
	     * @param action the action state to set
	     */
	    public void setShowOfflineChart(SEL_ACTION action)
	    {
	        this.showChart = action;
	    }
	    
        /**
         * Set the names in dialog
         */
        public void setNames()
        {
            setName("GoToChartDialog");
            if (btShowChart != null)
            {
                btShowChart.setName("ShowChart");
            }
            if (btGoto != null)
            {
                btGoto.setName("GotoChart");
            }
            if (chIdIf != null)
            {
                chIdIf.setName("chIdIf");
            }
            if (ckcIdIf != null)
            {
                ckcIdIf.setName("ckcIdIf");
            }
        }
	}
    

    ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * ACTION WORKER THREAD
     *
     */
    private static class ShowChartAndSelectSampleThread extends Thread
    {
    	private SpaceOfflineDisplayPanel displayPanel;
    	private Integer sampleId;
    	private Date sampleDate;
    	private DataCKC  sampleCkc;
    	
    	public ShowChartAndSelectSampleThread(SpaceOfflineDisplayPanel displPanel, Integer sid, Date sdate, DataCKC skc)
    	{
    		displayPanel = displPanel;
    		sampleId = sid;
    		sampleDate = sdate;
    		sampleCkc = skc;
    	}
    	
    	/* (non-Javadoc)
    	 * @see java.lang.Runnable#run()
    	 */
    	public void run()
    	{
    		try
    		{
	    		// get selection interval for specified sample date
				SpcSelectionInterval selectionIntvl = DataCKC.call_i_sample_window(sampleId,
						sampleDate,
						sampleCkc.getChId(),
						sampleCkc.getCkcId(),
						sampleCkc.getExtSampleWindowInherited());					
	            
	            // close the cancel dialog
            	SwingUtilities.invokeAndWait(new Runnable()
                {
                  public void run()
                  {
                	cancelDialog.setVisible(false);
                  }
                });
				
            	// return if the user hit Cancel
				if ((selectionIntvl == null) || workerThreadCancelled)
            	{
					return;
            	}
				
            	// An existing panel gets the fetched interval before the sample is selected;
            	// without one, a new chart is created and kept for getSODP.
            	if (displayPanel!=null)
            	{	
	            	// set selection interval and select sample
					displayPanel.setSelectionInterval(selectionIntvl);
					displayPanel.selectSample(sampleId);				
            	}
            	else
            	{
					// create, show and select sample in offline chart
					displayPanel = DataCKCActions.displaySPCOfflineChart(sampleCkc, selectionIntvl, sampleId);
            	}
    		}
			catch (UserException ex)
			{
				// After a cancel the error is dropped without logging, since the cancel dialog is
				// already hidden.
				if (!workerThreadCancelled)
				{
					// close the cancel dialog
					cancelDialog.setVisible(false);
					// now display any exception
					log4j.warn("",ex);
					JOptionPane.showMessageDialog(Navigator.getNavigator(), 
			            ex.getMessage(),
			            CommonLocalizedTexts.getErrLabel(),
			            JOptionPane.ERROR_MESSAGE);
				}
			}
			catch (InterruptedException ex)
			{
				// Only invokeAndWait throws these two; they are logged and nothing is shown.
				log4j.warn("",ex);
			}
			catch (InvocationTargetException ex)
			{
				log4j.warn("",ex);
			}
    		
    	}
    	
    	/**
    	 * Meaningful only after run has ended; it holds the panel given to the constructor, or
    	 * null when none was created.
    	 */
    	public SpaceOfflineDisplayPanel getSODP()
    	{
    		return displayPanel;
    	}
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * Searches in the SPC server database for checks and selections containing sampleDate and 
     * displays chart related with sampleId
     * 
     * @param ckc   ckc where to do the check; returns null if the ckc is deleted
     * @param sampleId  The id of sample for which to do the search
     * 
     * @return The new SpaceOfflineDisplayPanel created
     * 
     * @throws UserException  
     */
    public static SpaceOfflineDisplayPanel showSampleInChart(DataCKC ckc, Integer sampleId) throws UserException
    {
    	return showSampleInChart(ckc, null, sampleId);
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * Searches in the SPC server database for checks and selections containing sampleDate and 
     * displays chart related with sampleId
     * 
     * @param ckc   ckc where to do the check; returns null if the ckc is deleted
     * @param pSelIntvl  specify selection interval; can be null
     * @param sampleId  The id of sample for which to do the search
     * 
     * @return The new SpaceOfflineDisplayPanel created
     * 
     * @throws UserException  
     */
    public static SpaceOfflineDisplayPanel showSampleInChart(DataCKC ckc, SpcSelectionInterval pSelIntvl, Integer sampleId) throws UserException
    {
    	// A deleted CKC never gets a chart.
    	if (ckc.isDeleted())
    	{
    		return null;
    	}
    	
    	int chId = ckc.getChId();
		int ckcId = ckc.getCkcId();
		SpaceOfflineDisplayPanel spd = null;
		
		// if sample Id value is ok
		if (sampleId!=null && sampleId.intValue()>0)
		{
			// With a given interval, no server check is made: an open chart is tried first as is,
			// then with the interval set, and null is returned if the sample is still not found.
			if (pSelIntvl!=null)
			{
		    	// search if a chart of the given ckc is already existing
		    	spd = SpaceOfflineDisplayFrame.getInstance().setChartToFront(ckc);
		    	
		    	if (spd!=null)
		    	{
		    		// the frame for the given chart was loaded
		    		// try to select sample now
		    		if (!spd.selectSample(sampleId))
		    		{
		    			// try to explicitely set the selection interval
		    			spd.setSelectionInterval(pSelIntvl);
		    			if (!spd.selectSample(sampleId))
		    			{		    		
				    		spd = null;
		    			}
		    		}
		    	}
		    	else
		    	{
		    		spd = DataCKCActions.displaySPCOfflineChart(ckc, pSelIntvl, sampleId);
		    	}
		    	
		    	if (spd!=null)
		    	{
		    		// we found it...
		    		return spd;
		    	}
		    	
		    	// sample not found...
		    	return null;
			}
			
	    	// get check/selection info
			DataCKC.SampleCheckResult result = DataCKC.call_i_sample_check(sampleId, chId, ckcId);
			// return if the sample id does not belong to ckc
			if (!result.sampleHitCKC)
			{
				return null;
			}
			
			// reset the workerthreadCancelled flag
			workerThreadCancelled = false;
			// search if a chart of the given ckc is already existing
			spd = SpaceOfflineDisplayFrame.getInstance().setChartToFront(ckc);
			
			if (spd!=null) 
			{
				// The server is asked for the sample's window only when the open chart cannot
				// select the sample directly.
				if (!spd.selectSample(sampleId))
		    	{
					ShowChartAndSelectSampleThread show_select_sample_Thread =
						new ShowChartAndSelectSampleThread(spd, sampleId, result.sampleDate, ckc);
					// start thread
					show_select_sample_Thread.start();
					// show the cancel dialog
					cancelDialog.setVisible(true);
					
					// wait until the worker thread completes its work
					while (show_select_sample_Thread.isAlive() && !workerThreadCancelled)
					{
						try
						{
							// sleep a while
							Thread.sleep(500);
						}
						catch (InterruptedException ex)
						{
							log4j.warn("",ex);
						}
					}
		    	}
			}
			else
			{
				// a new spc chart will be created...
				if (result.sampleIsOOB)
				{
					ShowChartAndSelectSampleThread show_select_sample_Thread =
						new ShowChartAndSelectSampleThread(null, sampleId, result.sampleDate, ckc);
					// start thread
					show_select_sample_Thread.start();
					// show the cancel dialog
					cancelDialog.setVisible(true);
					
					// wait until the worker thread completes its work
					while (show_select_sample_Thread.isAlive() && !workerThreadCancelled)
					{
						try 
							{ Thread.sleep(500); }
						catch (InterruptedException ex) 
							{ log4j.warn("",ex);}
					}
		    		
		    		// Null when the user cancelled, no window was found, or the server call
		    		// failed.
		    		spd = show_select_sample_Thread.getSODP();
				}
				else
				{
					// Note: in this case the sample belongs to the ckc window AND NOT to one of 
					// difference selections in the database
					
					// create and display transient chart for given ckc and get back the offline chart ref
					spd = DataCKCActions.displaySPCOfflineChart(ckc, sampleId);

					// Only if the new chart cannot select the sample is its window fetched and
					// set.
					if ((spd!=null) && !spd.selectSample(sampleId))
			    	{
						ShowChartAndSelectSampleThread show_select_sample_Thread =
							new ShowChartAndSelectSampleThread(spd, sampleId, result.sampleDate, ckc);
						// start thread
						show_select_sample_Thread.start();
						// show the cancel dialog
						cancelDialog.setVisible(true);
						
						// wait until the worker thread completes its work
						while (show_select_sample_Thread.isAlive() && !workerThreadCancelled)
						{
							try
							{
								// sleep a while
								Thread.sleep(500);
							}
							catch (InterruptedException ex)
							{
								log4j.warn("",ex);
							}
						}
			    	}
				}
			}
			
			// On the open-chart branch this is the open panel, even after a cancel.
			return spd;
		}
		
		// no valid sample id: bring an existing chart to front or create a new one
		spd = SpaceOfflineDisplayFrame.getInstance().setChartToFront(ckc);
		if (spd == null)
		{
			spd = DataCKCActions.displaySPCOfflineChart(ckc, pSelIntvl, null);
		}
		
		return spd;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    private static JDialog cancelDialog = getCancelDialog();
    
    /**
     * Written by the cancel listener on the event thread and read by the worker and the polling
     * loop, so it must be volatile.
     */
    private static volatile boolean workerThreadCancelled = false;
    
    private static  JDialog getCancelDialog()
    {
    	if (cancelDialog==null)
    	{
	        ProgressIndicator progressBar = new ProgressIndicator(false);
	        
	        cancelDialog = new JDialog((Frame)null, 
	        	Localizer.localize(GotoChartAction.class, "label.pls_wait_", "Please wait..."),
	        	true)
	        {
				private static final long serialVersionUID = 0L;

				// Progress display follows visibility, so every way of hiding the dialog stops it.
				@Override
				public void setVisible(boolean b)
				{
					if (b)
					{
						progressBar.startProgressDisplay("");
					}
					else
					{
						progressBar.stopProgressDisplay();
					}
					super.setVisible(b);
				}
	        };
	        
	        // The title bar close button does nothing; only Cancel or Escape hide the dialog, and
	        // both set the cancel flag.
	        cancelDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        cancelDialog.setSize(250, 120);
	        SomeUtilities.centerDialog(cancelDialog);

	        JLabel cancelLabel = new JLabel(Localizer.localize(
	        		GotoChartAction.class, "label.searching_samples_in_database",
	        		"Searching sample(s) in database"),
	        		SwingConstants.CENTER);
	        
	        JPanel cancelPanel = new JPanel();
	        cancelPanel.add(cancelLabel);
	        
		    ActionListener cancelListener = new ActionListener()
	        {
	            // Both steps run within one event, so the flag is already set when the blocked
	            // caller resumes and checks it.
	            public void actionPerformed(ActionEvent ae)
	            {
	            	// hide the dialog
	            	cancelDialog.setVisible(false);
	            	// set flag to exit from while loop
	            	workerThreadCancelled = true;
	            }
	        };

			JButton cancelButton = CommonLocalizedComponents.getCancelBt();
			
			cancelButton.addActionListener(cancelListener);
			// Escape triggers the same listener whenever the dialog is the focused window.
			cancelButton.registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JButton.WHEN_IN_FOCUSED_WINDOW);
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(cancelButton);
			
			JPanel progressPanel = new JPanel();
			progressPanel.add(progressBar);
			
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(cancelPanel, BorderLayout.NORTH);
			panel.add(progressPanel, BorderLayout.CENTER);
			panel.add(buttonPanel, BorderLayout.SOUTH);

			cancelDialog.getContentPane().add(panel);
    	}
        
        return cancelDialog;
    }
}
