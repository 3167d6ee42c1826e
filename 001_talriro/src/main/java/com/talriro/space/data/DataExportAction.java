package com.talriro.space.data;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.space.export.ChannelExportOrder;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.export.ExportSamplesEditorPanel;
import com.talriro.space.export.QueryExportOrder;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.KeyStroke;

import org.omg.CORBA.UserException;

/**
 * Action to export the samples of the selected queries, query groups,
 * channels or checks.
 * 
 */
public final class DataExportAction extends NavigatorTableAction
{
	/** serial version UID */
    private static final long serialVersionUID = 00000000000000000000L;
    
	
	/** the export menu text (&X)*/
	private static final LocalizedMenuText exportMenuText =
		Localizer.localizeMenu(DataExportAction.class, "mn.export_samples_", "Export Samples...", '\0', "", "X", 1);

	
	/** indicate if all samples set selected */
	private boolean bAllSelected;
	
	/** the samples export panel */
	private ExportSamplesEditorPanel expSamplesEditor;
	
	/** show the channel export combo if samples for a channels are exported */
	private boolean showChannelExportCombo = false;
	
	
	/**
	 * Constructor
	 * 
	 * @param aTarget	the export target of the action
	 */
	public DataExportAction(Object aTarget)
	{
		super(exportMenuText.getLabel(), aTarget);
		KeyStroke [] kssExport = exportMenuText.getKeyStroke();
		// Only the first keystroke of the localized menu text becomes the accelerator.
		putValue(ACCELERATOR_KEY, kssExport[0]);
		putValue(DEFAULT, Boolean.TRUE);
	}
	
	
	/**
	 * Implements the activation policy.
	 * 
	 * @return the activation policy of the action
	 */
	@Override
	public int getActivationPolicy()
	{
		// policy 1 for a query group target, policy 2 for all other targets
		return (actionTarget instanceof DataQueryGroup) ? 1 : 2;
	}
	
	
	/**
	 * Action export samples.
	 */
	public void actionPerformed(ActionEvent e)
	{
		ExportOrder expOrder = createExportOrder();
		// Null means nothing exportable was found, or the group children could not be read.
		if (expOrder == null)
			return;
		
		JDialog aDialog = new JDialog(Navigator.getNavigator(),
				Localizer.localize(this, "label.export_samples", "Export Samples"), true);
		expSamplesEditor = new ExportSamplesEditorPanel(expOrder, aDialog);
		
		if (!showChannelExportCombo)
			expSamplesEditor.hideChannelExportCombo();
			
		aDialog.getContentPane().add(expSamplesEditor);
		
		aDialog.pack();
		SomeUtilities.centerDialog(aDialog);
		// The dialog is modal, so setVisible blocks until the user closes it; the cleanup below
		// runs only afterwards.
		aDialog.setVisible(true);
		aDialog.getContentPane().removeAll();
		aDialog.dispose();
		
		expSamplesEditor.dispose();
		
		if (bAllSelected)
			Navigator.getNavigatorPanel().scrollToFirstPage();
		else
			Navigator.getNavigatorPanel().repaint();
	}

	
	private ExportOrder createExportOrder()
	{
		Navigator.startProgressDisplay("Creating export order...");
		ExportOrder expOrder = null;
		
		CamVector<IHierarchy> v = new CamVector<IHierarchy>();
		PageIterator pageIter = Navigator.getNavigatorPanel().getPageIterator();
		// Read before the pages are walked; it later decides between scrolling to the first page
		// and a plain repaint.
		bAllSelected = pageIter.isAllSelected();
		while(pageIter.hasNext())
		{
			// The dereferenced elements of every page are gathered into one vector, not only those
			// of the visible page.
			v.addAll(DefaultProxy.dereferenceVectorElements(pageIter.nextPage()));
		}
		
		// the type of the first element decides the kind of export order
		IHierarchy firstElem = v.get(0);
		
		// If first element of the result is instance of the first class
		// then proceed to determine the type of this vector.
	    if(firstElem instanceof DataQuery){
	    	
	    	CamVector<DataQuery> queries = new CamVector<DataQuery>();
	    	
	        // checking to detect that elements from DataQuery vector are queries
	        for (IHierarchy obj : v)
	        {
	        	if(!(obj instanceof DataQuery))
	        		continue;
	        	queries.add((DataQuery)obj);
	        }
	        
	        // If no element is a query, expOrder stays null and actionPerformed returns without
	        // opening a dialog.
	        if( ! queries.isEmpty() ){
	        	expOrder = new QueryExportOrder(queries);
	        }
	    } else if(firstElem instanceof DataQueryGroup){
	    	try{
	    		CamVector<DataQuery> queries = new CamVector<DataQuery>();
	    		// Only the first selected group is exported, with its direct DataQuery children;
	    		// other selected elements are ignored.
	    		DataQueryGroup queryGroup = (DataQueryGroup)firstElem;
	    		
	            // checking to detect that elements from DataQuery vector are queries
	            for (IHierarchy obj : queryGroup.getChildren())
	            {
	            	if(!(obj instanceof DataQuery))
	            		continue;
	            	queries.add((DataQuery)obj);
	            }
	            
	            if( ! queries.isEmpty() ) {
	            	expOrder = new QueryExportOrder(queries, queryGroup.getName());
	            }
	            
	        } catch (UserException ex){
	            // The error is shown to the user and expOrder stays null, so no export dialog
	            // opens.
	            Navigator.getErrorCode().displayException(ex, "errors", null, Localizer.localize(this, "label.export_error", "Export error "), Navigator.getNavigator());
	        }
	    } else if (firstElem instanceof DataSPCChannel) {
	    	
	    	//collect all checks
	    	CamVector<DataCKC> ckcs = new CamVector<DataCKC>();
	        // Only checks are collected here, even though the first element is a channel; channel
	        // elements in the selection are skipped.
	        for (IHierarchy obj : v)
	        {
	        	if(!(obj instanceof DataCKC))
	        		continue;
	        	ckcs.add((DataCKC)obj);
	        }
	        
	        if( ! ckcs.isEmpty() ){
	        	expOrder = new ChannelExportOrder(ckcs);
	        }
	        
	        // Set even when no check was found; only a channel selection keeps the channel export
	        // combo visible.
	        showChannelExportCombo = true;
	    	
	    } else if (firstElem instanceof DataCKC) {
			
			//collect all checks
	    	CamVector<DataCKC> ckcs = new CamVector<DataCKC>();
	        for (IHierarchy obj : v)
	        {
	        	if(!(obj instanceof DataCKC))
	        		continue;
	        	ckcs.add((DataCKC)obj);
	        }
	        
	        if( ! ckcs.isEmpty() ){
	        	expOrder = new ChannelExportOrder(ckcs);
	        }
	    	
		}
		
	    // Reached on every branch, including a caught UserException, so the progress display stops
	    // before any dialog opens.
	    Navigator.stopProgressDisplay();
	    
		return expOrder;
	}
}
