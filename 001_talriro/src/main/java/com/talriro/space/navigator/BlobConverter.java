/*
 * Standalone Swing tool that collects a host, a port, a channel id and a ckc id, plus one of four
 * actions, and sends them to an admin server as one w_ckcupd call over CORBA. main builds the
 * panel on the event thread inside the shared static frame f. Pressing Go runs doIt, which
 * validates through isInputValidated, registers a freshly built SpaceAdminServer with
 * SpaceServersWrapper and then calls call_w_ckcupd. Results and error text go to the text area ta,
 * which each press clears first. Server failures are also logged, and for two of the three caught
 * kinds they are shown in a dialog through errCode.
 */
package com.talriro.space.navigator;

import com.talriro.caps.ServerConfig;
import com.talriro.errcod.ErrorCode;
import com.talriro.input.CamIntInputField;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.UserException;

public class BlobConverter extends JPanel {
	private static final long serialVersionUID = 0L;
	private static Logger log4j = Logger.getLogger(BlobConverter.class);
	
	private static final String ERRORS = "errors";
	private static final int DIST = 5;
	/**
	 * The combo box lists these four labels in this order, and call_w_ckcupd sends the selected
	 * index as regen_flag, so this order fixes the flag each label sends, as noted at each line's
	 * end.
	 */
	private  static final String REG_BLOB_BUT_NOT_SAMPLES = Localizer.localize(BlobConverter.class, "label.regenerate_blob_but_no_samples", "Regenerate blob but not samples"); //regen_flag = 0
	private  static final String REG_ALL = Localizer.localize(BlobConverter.class, "label.regenerate_all", "Regenerate all");      //regen_flag = 1
	private  static final String CHECK_AND_PRINT_BLOB = Localizer.localize(BlobConverter.class, "label.check_and_print_blob", "Check and print blob");   //regen_flag = 2
	private  static final String REG_OLD_BLOBS = Localizer.localize(BlobConverter.class, "label.regenerate_old_blobs", "Regenerate old blobs");  //regen_flag = 3
	/**
	 * Static so that doIt can set the wait cursor on it and pass it as the dialog parent, and main
	 * can fill it with the one panel it creates.
	 */
	private static JFrame f = new JFrame(Localizer.localize(BlobConverter.class, "label.blob_converter", "Blob Converter"));
	
	//Initialization
	private JLabel lbHost = new JLabel(Localizer.localize(BlobConverter.class, "label.host", "Host"));
	private CamStringInputField csifHost = new CamStringInputField();
	
	private JLabel lbPort = new JLabel(Localizer.localize(BlobConverter.class, "label.port", "Port"));
	/**
	 * Accepts 1024 to 65535, and the constructor presets 10020.
	 */
	private CamIntInputField ciifPort = new CamIntInputField(1024, 65535);
	
	private JLabel lbChId = new JLabel(Localizer.localize(BlobConverter.class, "label.channel_id", "Channel id"));
	/**
	 * The lower bound of -1 admits the value -1, which the constructor presets and the validation
	 * message offers as an input.
	 */
	private CamIntInputField ciifChId = new CamIntInputField(-1, Integer.MAX_VALUE);
	
	private JLabel lbCkcId = new JLabel(Localizer.localize(BlobConverter.class, "label.ckc_id_", "Ckc id"));
	/**
	 * Same -1 lower bound as the channel id, but capped at Short.MAX_VALUE instead of
	 * Integer.MAX_VALUE.
	 */
	private CamIntInputField ciifCkcId = new CamIntInputField(-1, Short.MAX_VALUE);
	
	private JComboBox cbActions = new JComboBox(new String[]{REG_BLOB_BUT_NOT_SAMPLES,  
                                                             REG_ALL, 
                                                             CHECK_AND_PRINT_BLOB, 
                                                             REG_OLD_BLOBS});
	//Buttun
	private JButton btDoIt = (JButton)Localizer.localizeButton(this, "bt.go", new LocalizedMenuText("Go", (char)0, "", "", 5));
	
	// Msgs field
	private JTextArea ta = new JTextArea();
	private JScrollPane pnScroll = new JScrollPane(ta);
	
	private Dimension lbDim = new Dimension(75,20);
	private Dimension inputDim = new Dimension(100, 20);
	/**
	 * Shows server exceptions in a dialog, and can do so for the ERRORS category only once the
	 * constructor has registered it.
	 */
	private ErrorCode errCode = new ErrorCode(true);
	/**
	 * Rebuilt on every Go press from the current host and port.
	 */
	private SpaceAdminServer spaceAdminServer;

	/************************************************************************************
	 *ctor 
	 ************************************************************************************/
	private BlobConverter() {
        lbHost.setPreferredSize(lbDim);
        lbPort.setPreferredSize(lbDim);
        lbChId.setPreferredSize(lbDim);
        lbCkcId.setPreferredSize(lbDim);
        csifHost.setPreferredSize(inputDim);
		ciifPort.setPreferredSize(inputDim);
		ciifChId.setPreferredSize(inputDim);
		ciifCkcId.setPreferredSize(inputDim);
		csifHost.setMinimumSize(inputDim);
		ciifPort.setMinimumSize(inputDim);
		ciifChId.setMinimumSize(inputDim);
		ciifCkcId.setMinimumSize(inputDim);
		// Each input keeps a height of 20 at all sizes, while a maximum width of Short.MAX_VALUE
		// lets the X_AXIS BoxLayout stretch it into spare row width; the labels stay at their
		// preferred 75 by 20.
		csifHost.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
		ciifPort.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
		ciifChId.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
		ciifCkcId.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
		ta.setPreferredSize(new Dimension(200,100));
		btDoIt.setPreferredSize(new Dimension(100,20));
		cbActions.setPreferredSize(inputDim);
		
		JPanel pnHost = new JPanel();
		pnHost.setLayout(new BoxLayout(pnHost,BoxLayout.X_AXIS));
		pnHost.add(lbHost);
		pnHost.add(csifHost);
		pnHost.add(Box.createRigidArea(new Dimension(DIST,0))); 
		pnHost.add(lbPort);
		pnHost.add(ciifPort);
		
		JPanel pnChannel = new JPanel();
		pnChannel.setLayout(new BoxLayout(pnChannel,BoxLayout.X_AXIS));
		pnChannel.add(lbChId);
		pnChannel.add(ciifChId);
		pnChannel.add(Box.createRigidArea(new Dimension(DIST,0))); 
		pnChannel.add(lbCkcId);
		pnChannel.add(ciifCkcId);
		
		JPanel pnActions = new JPanel();
		pnActions.setLayout(new BoxLayout(pnActions,BoxLayout.X_AXIS));
		pnActions.add(cbActions);
		pnActions.add(Box.createHorizontalGlue()); //<============== pushes comboBox to left site
		
		JPanel pnInfo = new JPanel();
		pnInfo.setLayout(new BoxLayout(pnInfo,BoxLayout.Y_AXIS));
		
		// All three rows share LEFT_ALIGNMENT so the Y_AXIS BoxLayout of pnInfo lines them up on
		// their left edges rather than mixing alignments.
		pnHost.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnChannel.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnActions.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		pnInfo.add(pnHost);
		pnInfo.add(Box.createRigidArea(new Dimension(0,DIST))); 
		pnInfo.add(pnChannel);
		pnInfo.add(Box.createRigidArea(new Dimension(0,DIST))); 
		pnInfo.add(pnActions);
		
		JPanel pnButton = new JPanel();
		pnButton.add(btDoIt);
		
		JPanel pnNorth = new JPanel();
		pnNorth.setLayout(new BorderLayout());
		pnNorth.add(pnInfo, BorderLayout.CENTER);
		pnNorth.add(pnButton, BorderLayout.SOUTH);
		
		// One empty inner border is reused in both compound borders, giving 5 pixels of padding
		// inside each titled frame.
		Border insideBorder = BorderFactory.createEmptyBorder(5,5,5,5);
        Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.initialization", "Initialization"));
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        pnInfo.setBorder(compoundBorder);
        
        outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.errors_area", "Errors area"));
        compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        pnScroll.setBorder(compoundBorder);
        
        setLayout(new BorderLayout());
        add(pnNorth, BorderLayout.NORTH);
        add(pnScroll, BorderLayout.CENTER);
        
        // Start-up values shown in the fields: port 10020, channel id and ckc id both -1.
        ciifPort.setValue(new Integer(10020));
        ciifChId.setValue(new Integer(-1));
        ciifCkcId.setValue(new Integer(-1));
        
        // Registers the ERRORS category with its resource base name; each displayException call in
        // doIt passes ERRORS and depends on this registration.
        errCode.addCategory(ERRORS, "com.talriro.space.navigator.sverrors");
		btDoIt.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				doIt();
			}});
	}
	/************************************************************************************
	 *Checks input and performs action 
	 ************************************************************************************/
	private void doIt(){
		// Clears the previous press's output first, so the area only shows the outcome of the
		// latest run.
		ta.setText("");
		String errorMessage = isInputValidated();
		// Stops at the first failed check, showing only that message and contacting no server.
		if (errorMessage != null){
			ta.append(errorMessage);
			return;
		}
		try{
			// Built fresh on each press, so edits to host or port take effect on the next call.
			ServerConfig serverConfig = new ServerConfig(csifHost.getText(), (short) ciifPort.getValue().intValue(), 300);
			spaceAdminServer = new SpaceAdminServer(serverConfig, false);
			// Registration must come before call_w_ckcupd, which gets its server from
			// SpaceServersWrapper rather than from the spaceAdminServer field; the same instance
			// is passed for both server arguments.
			SpaceServersWrapper.initSpaceAdminServers(spaceAdminServer, spaceAdminServer, null);

			// The finally block restores the default cursor after success, after any caught
			// exception and after any exception that escapes doIt.
			f.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			call_w_ckcupd();
			// Appended only when w_ckcupd returned without throwing.
			ta.append(Localizer.localize(this, "msg.server_function_succ_called", "server function successfully called !"));
		}catch(UserException e){
			log4j.warn("Server Call failed: ", e);
			// Falls back to a localized hint when the exception carries no message.
			ta.append(e.getMessage()!= null ? e.getMessage(): 
				Localizer.localize(this, "msg.user_exception_occurred_hint_",  "user exception occurred; hint: check log file to see what happend ..."));
			errCode.displayException(e, ERRORS, null, 0, f);
		}catch(COMM_FAILURE e){
			log4j.warn("Corba communication failure: ", e);
			ta.append(e.getMessage());
			errCode.displayException(e, ERRORS, null, 0, f);
		}catch(NO_RESPONSE e){
			log4j.warn("Corba No response: ", e);
			ta.append(Localizer.localize(this, "msg.time_out_occurred", "Time out occurred!"));
		}finally{
			f.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR)); 
		}
	}
	/************************************************************************************
	 * Returns null or a message why the input is not valid ! 
	 ************************************************************************************/
	private String isInputValidated(){
		// Checks run in the order host, port, channel id, ckc id, and the first one that fails
		// decides the message; a host of only spaces counts as empty because of trim.
		if ("".equals(csifHost.getText().trim()))
			return Localizer.localize(this, "msg.pls_insert_host_name", "Please, insert the host name !");
		Object port = ciifPort.getValue();
		// A null or zero port counts as missing.
		if (port == null || 0 == ((Integer) port).intValue())
			return Localizer.localize(this, "msg.pls_insert_the_port_number", "Please insert the port number !");
		// Channel and ckc ids are checked by their text, so any non-blank entry passes here, -1
		// included.
		if (ciifChId.getText() == null || ciifChId.getText().trim().equals(""))
			return Localizer.localize(this, "msg.pls_insert_channel_id", "Please insert a channel id or -1 !");		
		if (ciifCkcId.getText() == null || ciifCkcId.getText().trim().equals(""))
			return Localizer.localize(this, "msg.pls_insert_ckc_id", "Please insert a ckc id or -1 !");		
		return null; //OK
	}
	/**
	 * Call w_ckcupd
	 * @throws UserException
	 */
	private void call_w_ckcupd() throws UserException{
		// Example: channel 12, ckc -1 and Check and print blob selected send w_ckcupd(12, -1, 2),
		// since the flag is the combo index.
		int  ch_id    = ciifChId.getValue();
		int  ckc_id   = ciifCkcId.getValue();
		short regen_flag = (short)cbActions.getSelectedIndex();
		
		SpaceServersWrapper.getAltServer().getFunctions().w_ckcupd(ch_id, ckc_id, regen_flag);
	}
	/************************************************************************************
     *Main 
     ************************************************************************************/
    public static void main(String[] args) {
        try {
            // The look and feel is set before any component is built so the panel picks it up; on
            // failure it only logs and the default look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }catch (Exception e) {
            log4j.warn("Could not set system look&feel.", e);
        }
        // All Swing construction runs on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                BlobConverter pn = new BlobConverter();
                f.getContentPane().add(pn);
                f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                // pack sizes the frame from the preferred sizes set in the constructor, and
                // centerFrame then places the packed, visible frame.
                f.pack();
                f.setVisible(true);
                SomeUtilities.centerFrame(f);
            }
        });
    }
}
