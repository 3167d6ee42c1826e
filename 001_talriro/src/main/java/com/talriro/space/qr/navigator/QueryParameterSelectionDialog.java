package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This dialog is used to choose a query parameter from a list.
 * Users should see the name and the unit of the parameter.
 *
 */
public class QueryParameterSelectionDialog extends JDialog
{	
	private static final long serialVersionUID = 0L;
	/**
     * Main JPanel which holds the table and the button panel.
     */
    private JPanel mainPanel = new JPanel();
    
    private CamTableViewPanel<DataQueryParameter> ctvp;
    private CamTableModel<DataQueryParameter> ctm;
    private JPanel buttonPanel = new JPanel();
    
    private JButton btSelect = CommonLocalizedComponents.getSelectBt();
    private JButton btClose = CommonLocalizedComponents.getCloseBt();

    private List<ChangeListener> listeners = new CamVector();

    /**
     * Creates the dialog.
     * @param frame the invoking frame
     * @param title dialog title
     * @param modal whether the dialog is modal
     */
    public QueryParameterSelectionDialog(Frame frame, String title,
									    boolean modal)
    {
        super(frame, title, modal);
		
		ctm = new CamTableModel(new CamVector());
		DataQueryParameter prototype = new DataQueryParameter();
		prototype.setSmallTable(true);
		ctm.setPrototype(prototype);
		ctvp = new CamTableViewPanel(ctm, null, 259);
		ctvp.setPreferredSize(new Dimension(400,400));
		ctvp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		ctvp.addCamTableListener(new ICamTableListener() {
			public void actionPerformed(CamTableEvent e){
				// 100: selection changed
				if(e.getType() == 100){
					// Select is enabled only while a row is selected; this handler is the only
					// place that turns it back on after the constructor disables it.
					QueryParameterSelectionDialog.this.btSelect.setEnabled(QueryParameterSelectionDialog.this.getSelection() != null);
				}
			}
		});
			
		//all buttons
        btClose.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e){
                	dispose();
                }
            });

        SomeUtilities.setEscape(this, mainPanel);
        
        btSelect.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e){
                	// The event source is the chosen DataQueryParameter. It is read and sent
                	// before dispose() releases the table panel, so listeners see the selection
                	// while the dialog still holds it.
                	ChangeEvent changeEvent = new ChangeEvent(getSelection());
                	fireChangeEvent(changeEvent);
                	
                	dispose();
                }
            });
        // Starts disabled because the table begins with no selection.
        btSelect.setEnabled(false);
        
        // Closing the window goes through the same dispose() as the Close button, so the table
        // panel and button listeners are released on every exit.
        addWindowListener(new WindowAdapter(){
	    	public void windowClosing(WindowEvent e){
                dispose();
	    	}
	    });
	    	
	    getContentPane().add(mainPanel);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(ctvp, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	    buttonPanel.add(btSelect, null);
        buttonPanel.add(btClose, null);
	   
        pack();
    }
    
    /**
     * Registers a change listener.
     * @param l the listener to add
     */
    public void addChangeListener(ChangeListener l){
    	listeners.add(l);
    }
    
    /**
     * Unregisters a change listener.
     * @param l the listener to remove
     */
    public void removeChangeListener(ChangeListener l){
    	listeners.remove(l);
    }
    
    /**
     * Fire change event.
     * Notifies all registered change listeners. Choosing a query parameter
     * fires an event whose source is the selected query parameter.
     *
     */
    protected void fireChangeEvent(ChangeEvent e){
    	// The size is read again on every pass, so a listener added while the event is being fired
    	// is also notified in this round.
    	for(int i = 0; i < listeners.size(); i++){
			ChangeListener myListener = listeners.get(i);
			myListener.stateChanged(e);
    	}
    }
    
    /**
     * @param list the new list of query parameters to choose from
     */
    public void setParameters(List<DataQueryParameter> list){
    	ctm.setContentCamVector(new CamVector(list));
    }
    
    /**
     * Returns the query parameter selected by the user.
     * @return the selected query parameter or null if nothing is selected
     */
    public Object getSelection(){
    	List<DataQueryParameter> selectedItems = ctvp.getSelectedItemsCamVector();
    	// An empty selection gives null. Single-selection mode means at most one item is here.
    	if(selectedItems.size() == 0)
    		return null;

    	// single selection mode, so only the first element is relevant
    	DataQueryParameter dqp = selectedItems.get(0);
    	return dqp;
    }
    
    /**
     * Removes all listening relations with other classes
     * and releases the table resources.
     */
    public void dispose(){
        // Release order: the table panel first, then the button listeners, and finally the window
        // itself.
        ctvp.dispose();
        SomeUtilities.removeListeners(btSelect);
        SomeUtilities.removeListeners(btClose);
        super.dispose();
    }
}
