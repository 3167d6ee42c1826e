/*
 * A Swing panel with two titled sections: one that picks an ASCII transfer header file and one
 * that picks a QS evaluation strategy. The directory and file-name fields are read-only and change
 * only through the "..." button. That button opens a chooser, checks that the file is a regular
 * file under 5 KB, and reads its bytes into blob, which getBlob and setBlob expose. setStatSetup
 * loads the strategy list and preselects the entry that matches the setup's sigma, mean-range and
 * process values. getChosenStrategy maps the combo box's selected string back to a strategy object
 * through toString.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.input.CamTextArea;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/** implements the panel for QS9000 SPC and containing the Strategy and ASCII transfer file parameters */
final class QsStatSetupPanel extends JPanel {
    /** Logging */
    private static Logger log4j = Logger.getLogger(QsStatSetupPanel.class);

    private static final long serialVersionUID = 0L;
    /**
     * Spacing in pixels, used for rigid gaps and for the inner empty-border insets; the gaps
     * between the two sections use DIST+5.
     */
    private static final int DIST = 10; 
    /**
     * Width of the value fields; the header file field is 40 narrower, so 260 + DIST 10 + button
     * 30 lines its row up with the 300-wide directory field.
     */
    private static final int PNLWIDTH=300;
    
    private JPanel pnAsciiTransferFile = new JPanel();
    private JPanel pnEvaluationStrategies = new JPanel();
    
    private JLabel lDirectory = new JLabel(Localizer.localize(this, "label.directory", "Directory"));
    private CamStringInputField tfDirectory = new CamStringInputField();
    
    private JLabel lHeaderFile = new JLabel(Localizer.localize(this, "label.file", "File"));
    private CamStringInputField tfHeaderFile = new CamStringInputField();
    private JButton btHeaderFile = new JButton("...");

    private JScrollPane jScrollPane1 = new JScrollPane();    
    private JLabel lbNameStrat = new JLabel(Localizer.localize(this, "label.name", "Name"));
    private JLabel lbDescStrat = new JLabel(Localizer.localize(this, "label.description", "Description"));
    private JComboBox cbNameStrat = new JComboBox();
    CamTextArea txDescStrat = new CamTextArea();
    
    /**
     * Holds QSEvaluationStrategy objects, while the combo box holds only their toString values, so
     * lookups between the two go by string. setStatSetup replaces this list and may append one
     * extra entry.
     */
    private Vector evStrategies = new Vector();
    /**
     * Starts as an empty array and becomes null if reading the chosen file fails.
     */
    private byte[] blob = new byte[0];

    /**
     * Both sections are fully built before they are stacked vertically, ASCII transfer file on top
     * and strategies below.
     */
    QsStatSetupPanel() {
        createPnAsciiTransfer();
        createPnEvaluationStrategies();
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Initialize box layout and add controls to proper position
        this.add(Box.createRigidArea(new Dimension(0,DIST+5)));
        this.add(pnAsciiTransferFile);
        this.add(Box.createRigidArea(new Dimension(0,DIST+5)));
        this.add(pnEvaluationStrategies);
    }
    

    /**
     * The text fields get the panel's background so that, being non-editable, they look like
     * read-only labels.
     */
    private void createPnAsciiTransfer(){

        lDirectory.setForeground(SystemColor.windowText);
        lDirectory.setLabelFor(tfDirectory);
        tfDirectory.setEditable(false);
        tfDirectory.setBackground(getBackground());

        lHeaderFile.setForeground(SystemColor.windowText);
        lHeaderFile.setLabelFor(btHeaderFile);        
        tfHeaderFile.setEditable(false);
        tfHeaderFile.setBackground(getBackground());
        btHeaderFile.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
              btHeaderFile_actionPerformed();
           }
        });
        
        // Create a titled border with another border inside
        Border insideBorder = BorderFactory.createEmptyBorder(DIST , DIST,  DIST ,  DIST);
        Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.header_file", "Header File"));
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        pnAsciiTransferFile.setBorder(compoundBorder);


        // Every label gets the same width so the value fields line up across both sections; the
        // returned height also sets the field and button heights.
        Dimension dim = getMaxLabelsDims(); 
        
        lDirectory.setPreferredSize(dim);
        lDirectory.setMaximumSize(dim);
        tfDirectory.setPreferredSize(new Dimension(PNLWIDTH,(int) dim.getHeight()));
        tfDirectory.setMaximumSize(new Dimension(PNLWIDTH,(int) dim.getHeight()));
        
        lHeaderFile.setPreferredSize(dim);
        lHeaderFile.setMaximumSize(dim); 
        
        tfHeaderFile.setPreferredSize(new Dimension(PNLWIDTH-40,(int) dim.getHeight()));
        tfHeaderFile.setMaximumSize(new Dimension(PNLWIDTH-40,(int) dim.getHeight()));
        btHeaderFile.setPreferredSize(new Dimension(30,(int) dim.getHeight()));
        btHeaderFile.setMaximumSize(new Dimension(30,(int) dim.getHeight()));
        
        JPanel pnDirectory = new JPanel();
        pnDirectory.setLayout(new BoxLayout(pnDirectory, BoxLayout.X_AXIS));
        pnDirectory.add(lDirectory);
        pnDirectory.add(Box.createRigidArea(new Dimension(DIST, 0)));
        pnDirectory.add(tfDirectory);
        
        JPanel pnHeader = new JPanel();
        pnHeader.setLayout(new BoxLayout(pnHeader, BoxLayout.X_AXIS));
        pnHeader.add(lHeaderFile);
        pnHeader.add(Box.createRigidArea(new Dimension(DIST,0)));        
        pnHeader.add(tfHeaderFile);
        pnHeader.add(Box.createRigidArea(new Dimension(DIST,0)));
        pnHeader.add(btHeaderFile);
        
        /* Layout the above build controls in pnAsciiTransferFile */
        pnAsciiTransferFile.setLayout(new BoxLayout(pnAsciiTransferFile, BoxLayout.Y_AXIS));
        pnAsciiTransferFile.add(pnDirectory);
        pnAsciiTransferFile.add(Box.createRigidArea(new Dimension(0,DIST)));
        pnAsciiTransferFile.add(pnHeader);
        
    }

    private void createPnEvaluationStrategies(){

        // Create a titled border with another border inside
        Border insideBorder = BorderFactory.createEmptyBorder(DIST , DIST,  DIST ,  DIST);
        Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.evaluation_strategies", "Evaluation Strategies"));
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        pnEvaluationStrategies.setBorder(compoundBorder);
        
        txDescStrat.setEditable(false);
        txDescStrat.setLineWrap(true);
        txDescStrat.setOpaque(true);
        txDescStrat.setBackground(getBackground());
        txDescStrat.setForeground(SystemColor.windowText);

        /* Prepare scrollbars for multi-line text and add description to it */
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.getViewport().add(txDescStrat, null);

        lbNameStrat.setLabelFor(cbNameStrat);
        // Whenever the combo fires an action, the description area is refreshed from the strategy
        // that getChosenStrategy resolves for the selected name.
        cbNameStrat.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    QSEvaluationStrategy ev = getChosenStrategy();
                    txDescStrat.setText(ev.getDescription());
                }
            }
        );

        Dimension dim = getMaxLabelsDims(); 
        
        lbNameStrat.setPreferredSize(dim);
        lbNameStrat.setMaximumSize(dim);
        cbNameStrat.setPreferredSize(new Dimension(PNLWIDTH,(int) dim.getHeight()));
        cbNameStrat.setMaximumSize(new Dimension(PNLWIDTH,(int) dim.getHeight()));

        lbDescStrat.setPreferredSize(dim);
        lbDescStrat.setMaximumSize(dim);
        
        // The description pane prefers one row's height but may grow to five rows.
        jScrollPane1.setPreferredSize(new Dimension(PNLWIDTH,(int) dim.getHeight()));
        jScrollPane1.setMaximumSize(new Dimension(PNLWIDTH,5*(int) dim.getHeight()));
        jScrollPane1.setMaximumSize(new Dimension(PNLWIDTH,5*(int) dim.getHeight()));
        
        /* Add controls to boxlayout-panel where title and value field/inputs are */
        JPanel pnNameStrat = new JPanel();
        pnNameStrat.setLayout(new BoxLayout(pnNameStrat, BoxLayout.X_AXIS));
        pnNameStrat.add(lbNameStrat);
        pnNameStrat.add(Box.createRigidArea(new Dimension(DIST,0)));        
        pnNameStrat.add(cbNameStrat);       
        
        JPanel pnDescStrat = new JPanel();
        pnDescStrat.setLayout(new BoxLayout(pnDescStrat, BoxLayout.X_AXIS));
        lbDescStrat.setAlignmentY(JLabel.TOP_ALIGNMENT);
        jScrollPane1.setAlignmentY(JLabel.TOP_ALIGNMENT);
       pnDescStrat.add(lbDescStrat);
       pnDescStrat.add(Box.createRigidArea(new Dimension(DIST,0)));        
       pnDescStrat.add(jScrollPane1);
      
       pnEvaluationStrategies.setLayout(new BoxLayout(pnEvaluationStrategies, BoxLayout.Y_AXIS));
       pnEvaluationStrategies.add(pnNameStrat);
       pnEvaluationStrategies.add(Box.createRigidArea(new Dimension(0,DIST)));
       pnEvaluationStrategies.add(pnDescStrat);
    }

    /**
     * Width is the widest of the four labels and height is the directory label's height plus 2.
     * For example, widths 60, 30, 45 and 80 with height 16 give 80 x 18.
     */
    private Dimension getMaxLabelsDims() {
      // calculate max width for labels
      double h=lDirectory.getPreferredSize().getHeight() + 2;
      double w1=lDirectory.getPreferredSize().getWidth();
      double w2=lHeaderFile.getPreferredSize().getWidth();
      double w3=lbNameStrat.getPreferredSize().getWidth();      
      double w4=lbDescStrat.getPreferredSize().getWidth();  	
      double max=Math.max(w1, w2);
      max=Math.max(max, w3);
      max=Math.max(max, w4);

      return new Dimension((int)max, (int)h);	
    }
    /**
     * Returns false after showing an error dialog if the strategy list cannot be loaded; in that
     * case the combo box keeps its old model. Preselection happens only when statSetup is non-null
     * and all three QS values are non-empty.
     */
    boolean setStatSetup(DataSpaceStatSetup statSetup){
      // list of Evaluation Strategies
      try{
        evStrategies = QSEvaluationStrategy.getQSStrategies();
      }
      catch (UserException ex){
        Navigator.getErrorCode().displayException(ex, "errors", null, Localizer.localize(QsStatSetupPanel.this,
              "label.error_getting_details_for", "Error getting details for object {0} ",String.valueOf(statSetup)), QsStatSetupPanel.this);
        return false;
      }

      QSEvaluationStrategy currentEv=null;
      /* Display current QS9000 params */
      if (statSetup!=null){
        String sigma=statSetup.getQsStatSigma();
        String meanrange=statSetup.getQsStatMeanRange();
        String procInd=statSetup.getQsStatProc();
        if (sigma.length()>0&&meanrange.length()>0&&procInd.length()>0){
          // A strategy with an empty name and description is built just for comparison. contains
          // and indexOf rely on QSEvaluationStrategy.equals to find a listed strategy with the
          // same values. If none is found, this unnamed one is appended; otherwise the listed
          // instance is used, so its name and description are shown.
          currentEv=new QSEvaluationStrategy("","", sigma, meanrange, procInd);
          if (!evStrategies.contains(currentEv)){
            evStrategies.addElement(currentEv);
          } else {
            int idx=evStrategies.indexOf(currentEv);
            currentEv=(QSEvaluationStrategy)evStrategies.elementAt(idx);
          }
        }
      }
      //Assign all Evaluation Strategies to the cbNameStrat
      DefaultComboBoxModel cbNameStratModel = new DefaultComboBoxModel();
      for (int i = 0; i < evStrategies.size(); i++){  
        cbNameStratModel.addElement(evStrategies.elementAt(i).toString());
      }
      cbNameStrat.setModel(cbNameStratModel);
      if (currentEv!=null){
        // Selection is by string, so if two strategies share a toString value, getChosenStrategy
        // resolves to the first of them.
        cbNameStratModel.setSelectedItem(currentEv.toString());
        txDescStrat.setText(currentEv.getDescription());
      }
      cbNameStrat.revalidate();
      return true;
    }
    /**
     * The empty-bodied loop stops at the first strategy whose toString equals the selected item.
     * It expects a non-null selection whenever the list is non-empty.
     */
    QSEvaluationStrategy getChosenStrategy(){
      // Get the Evaluation Strategy
      int i=0;
      String selectedName=(String)cbNameStrat.getSelectedItem();
      for (i=0; i<evStrategies.size() && !selectedName.equals(((QSEvaluationStrategy) evStrategies.elementAt(i)).toString()); i++) ;
      // assure, Evaluation Strategies has at least a dummy entry
      return (evStrategies.size()==0)?(new QSEvaluationStrategy("","","","","")):((QSEvaluationStrategy) evStrategies.elementAt(i));
    }

    /**
     * Opens the chooser in the directory already shown, if any. The dialog reopens as long as a
     * chosen file fails validation. Cancelling, or approving with no file, leaves ok true, so the
     * method exits and the fields stay unchanged.
     */
    void btHeaderFile_actionPerformed() {
      boolean ok=false;
      JFileChooser fileChooser=null;
      String path=tfDirectory.getText();
      if(path!=null&&path.length()!=0){
        fileChooser=new JFileChooser(path);
      }
      if (fileChooser==null){
        fileChooser=new JFileChooser();
      }
      fileChooser.setFileFilter(new AFileFilter("dfd", Localizer.localize(this, "label.dfd_files", "DFD-Files")));
      while (!ok){
         ok=true;

         // A null approve text passed to showDialog lets the chooser use its default button text.
         if(fileChooser.showDialog(this, null) == JFileChooser. APPROVE_OPTION ) {
            File file=fileChooser.getSelectedFile();
            if(file!=null){
             ok=isHeaderFileValid(file);
               if(ok){           
               tfHeaderFile.setText(file.getName());
               path=file.getPath();
               // Stripping the file name leaves the directory with its trailing separator, e.g.
               // "/data/x.dfd" minus "x.dfd" gives "/data/". getBlob(path, name) then rebuilds the
               // file with new File(parent, child).
               path=path.substring(0, path.length()-file.getName().length());
               tfDirectory.setText(path);
               // If reading fails, blob becomes null while the fields still show the chosen file.
               blob=getBlob(path, file.getName());
             }
            }
         }
      }
   }
   
   /**
    * The size test uses >=, so a file of exactly 5120 bytes is rejected too. Both rejections
    * appear as information-type dialogs titled with the common error label, and the caller then
    * reopens the chooser.
    */
   private boolean isHeaderFileValid(File blobFile){
   if (!blobFile.isFile()||!blobFile.exists() ){
      JOptionPane.showMessageDialog(this,
         Localizer.localize(this, "msg.blob_not_exist", "\"{0}\" \ndoes not exist or is not a file", blobFile.toString()),
         CommonLocalizedTexts.getErrLabel(),
         JOptionPane.INFORMATION_MESSAGE);
         return false;
    }
    if (blobFile.length()>=5*1024){
      JOptionPane.showMessageDialog(this,
         Localizer.localize(this, "msg.file_too_large_for_blob", "File too large (> 5KB) for BLOB"),
         CommonLocalizedTexts.getErrLabel(),
         JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    return true;
   }
   
   /**
    * Takes the length from a RandomAccessFile, closes it, then fills the array with a single
    * FileInputStream.read call. It returns null, and logs the reason, if the path is not a file,
    * an IOException occurs, or that read returns fewer bytes than the length.
    */
   private static byte[] getBlob(String pPath, String pName){
      // open the file
      File blobFile=new File(pPath, pName);
      if (!blobFile.isFile()){
         return null;
      }
           
      // read the whole file into the blob
      FileInputStream blobFileIn=null;
      try{
         RandomAccessFile randFile=new RandomAccessFile(blobFile, "r"); 
         byte[] blobData=new byte[(int)randFile.length()]; // always less than 5K, - so no integer overflow
         randFile.close();
         blobFileIn=new FileInputStream(blobFile);
         long lengthIs=blobFileIn.read(blobData);
         if(lengthIs<blobData.length){
            log4j.error("Error incorrect blob file length" + blobFile.getPath());
            return null;
         }
         return blobData;
      } catch(IOException e){
         log4j.error("Error reading blob file " + blobFile.getPath(), e);
         return null;
      } finally {
         try{
            if(blobFileIn!=null){
               blobFileIn.close();
            }
         } catch(IOException e){
            e.printStackTrace(); 
         }
      }
   }
   
   /** Get ASCII Transfer File */
   byte[] getBlob(){
      return blob;
   }
   
   /** Set ASCII Transfer File */
   void setBlob(byte[] pBlob){
      blob=pBlob;
   }
   
   /** Enable/disable the properties */
   void setEditable(boolean ed){
      btHeaderFile.setEnabled(ed);
      cbNameStrat.setEnabled(ed); 
   }
   /** Get directory of ASCII Transfer File */
   String getDirectory(){
      return tfDirectory.getText();
   }
   /** Get header file name of ASCII Transfer File */
   String getHeaderFile(){
      return tfHeaderFile.getText();
   }
   /** Set directory of ASCII Transfer File */
   void setDirectory(String directory){
      tfDirectory.setText(directory);
   }
   /** Set header file name of ASCII Transfer File */
   void setHeaderFile(String headerFile){
      tfHeaderFile.setText(headerFile);
   }
}
