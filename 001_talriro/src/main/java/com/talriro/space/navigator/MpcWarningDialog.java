package com.talriro.space.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataCKC;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * An instance of this class will display a list of CKCs together with a
 * warning text. The dialog is modal.
 */
public final class MpcWarningDialog extends JDialog {

	private static final long serialVersionUID = 0L;              //Serial Version Id
	private JList  list;						                 //the list to display the warnings
	private JButton btOk;                     // the 'OK' button
	 
	/*****************************************************************************
	 * Creates a new <b>MpcWarningDialog</b> object.  
	 *
	 * @param parent the owner window
	 * @param windowTitle title of the dialog
	 * @param ckcs list of <i>DataCKC</i> objects
	 * @param warning a warning text, it will be used as the title of the list border
	 ******************************************************************************/
	public MpcWarningDialog(Window parent, String windowTitle, List<DataCKC> ckcs, String warning ) 
	{
	  // APPLICATION_MODAL blocks input to every other window of the application while shown.
	  super(parent, windowTitle, Dialog.ModalityType.APPLICATION_MODAL);

	  // Closing by the window frame also runs the overridden dispose().
	  setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	  
	  list = new JList();
	  // A null ckcs throws here. The default renderer shows each DataCKC by its toString().
	  list.setListData( ckcs.toArray() );

	  JScrollPane scrollPanel = new JScrollPane(list);
	  // The outer empty border gives a 10 pixel margin; the inner titled border shows the warning
	  // text.
	  Border compBorder = BorderFactory.createCompoundBorder(	  
			  		BorderFactory.createEmptyBorder(10, 10, 10, 10),
			  		new TitledBorder(warning) 
	  				);		        
      scrollPanel.setBorder(compBorder);
      // The constructor neither packs nor shows the dialog; the caller must size it and call
      // setVisible.
      scrollPanel.setPreferredSize(new Dimension(300, 200));
      
      scrollPanel.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scrollPanel.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );

      btOk = new JButton(CommonLocalizedTexts.getOKLabel());
      JPanel pnButtons = new JPanel();
      pnButtons.add(btOk);
       
      btOk.addActionListener(
    		  new ActionListener()  {
    			  public void actionPerformed(ActionEvent e)
    			  {
    				  setVisible(false);
    				  dispose();
    			  }  
    		  }
      );

      getContentPane().add(scrollPanel,BorderLayout.CENTER);
      getContentPane().add(pnButtons, BorderLayout.SOUTH);
      
      // Enter triggers OK, which hides and disposes the dialog.
      getRootPane().setDefaultButton(btOk);
	}
	
	 
	public void dispose() {

	  // Releases the native window first, then drops the component tree and the button's listeners
	  // so the dialog holds no references.
	  super.dispose();	
	  getRootPane().removeAll();
      getContentPane().removeAll();    
      SomeUtilities.removeCompListeners(btOk);
      btOk = null;
	}
	
}
