/*
 * Builds the two navigator table actions that start or stop a prerun, then carries each one
 * through to the application server. A chosen action runs startStopPrerun, which first shows a
 * modal dialog (getDateFromInputPanel) asking for a start date, a revision comment and a signature
 * password. It then walks every selected page and filters each channel or CKC through the same
 * permission and state check that getActions uses. Finally it sends the accepted entries in
 * batches through call_w_prerun_ctl. The instance fields okPressed and comment are written by the
 * dialog and read afterwards, so the dialog must run before either is used.
 */
package com.talriro.space.data;

import com.talriro.input.CamDateInputField;
import com.talriro.input.CamTextArea;
import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.server.space.offline.ApplicationServer;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.omg.CORBA.UserException;

public class DataPrerunAction{
  /** Flag for enabled revisioning */
  private static boolean revEnabled = Navigator.isRevisioningEnabled();
  
  /** Flag for enabled signature */
  private static boolean signEnabled = Navigator.isSignaturesSupportEnabled();
  
  /** Flag indicating pressed OK button */
  private boolean okPressed = false;

  /** Revision Comment */
  private String comment = "";
  
  /**
   * Offers both actions when all pages are selected or the target is not a DataCKC. A single
   * DataCKC gets them only if it passes isPrerunActionAllowed; otherwise the returned vector is
   * empty. Entries that skip this check here are still checked one by one in fillPrerunData.
   */
  public CamVector<Action> getActions(Object target) {
    CamVector<Action> v = new CamVector<Action>();
    PageIterator pageIter = Navigator.getNavigatorPanel().getPageIterator();
    boolean allSelected  = pageIter.isAllSelected();
    boolean proxyObject = !(target instanceof DataCKC);
    if (allSelected || proxyObject || isPrerunActionAllowed((DataCKC) target))
    {
      NavigatorTableAction tmpAction = 
        new NavigatorTableAction(Localizer.localize(this, "label.start_prerun", "Start Prerun")) {
            private static final long serialVersionUID = 0;
            
            public void actionPerformed(ActionEvent e) {
                startPrerun_actionPerformed();
            }
            
            public int getActivationPolicy() {
                return 2;
            }
        };
    v.addElement(tmpAction);
    tmpAction = 
        new NavigatorTableAction(Localizer.localize(this, "label.stop_prerun", "Stop Prerun")) {
            private static final long serialVersionUID = 0;
            
            public void actionPerformed(ActionEvent e) {
                stopPrerun_actionPerformed();
            }
            
            public int getActivationPolicy() {
                return 2;
            }
        };
    v.addElement(tmpAction);
    }
    return v;
  }
  
  /**
   * Repaints after the server call so that changed prerun starts become visible.
   */
  protected void startPrerun_actionPerformed() {
    startStopPrerun(true);
    Navigator.getNavigatorPanel().repaint();
  }
  
  protected void stopPrerun_actionPerformed() {
    startStopPrerun(false);
    Navigator.getNavigatorPanel().repaint();
  }
  
  /**
   * Checks if start/stop prerun action is allowed
   * @param ckc CKC to be checked
   * @return true, if prerun action is allowed
   */
  private boolean isPrerunActionAllowed(DataCKC ckc){
    // A CKC with no state of its own is judged by its parent channel's state. A channel with no
    // state is refused at once, since it has nothing to fall back on.
    String chState = ckc.getState();
    
    if ( ckc instanceof DataSPCChannel && chState == null )
      return false;
    
    if (chState == null)
       chState = ckc.getParentChannelState();    
    
    boolean prerunEnabled = !ckc.getFetchedLDS().isDisablePrerun();
    PermissionAdapter pa =  PermissionAdapter.getHierarchyPermissionAdapter();
    boolean writeAllowed = pa.isWriteAllowed(ckc);
    boolean canChangeCL = ChannelStates.isChangeCLEnabled(chState);
    boolean canChange = ChannelStates.isChangeSettingsEnabled(chState);
    
    // All four conditions must hold. For example, a writable CKC in a changeable state is still
    // refused when its fetched LDS disables prerun.
    return prerunEnabled && writeAllowed && canChange && canChangeCL; 
  }
  
  /**
   * Fills the prerun data set with valid elements
   * @param ckc CKC or macro to pick out and manage prerun data
   * @param prerunData Data set to be filled
   * @param date start prerun date
   * @param intDate start prerun time in seconds since epoch
   * @param msgs messages
   * @throws UserException
   */
  private void fillPrerunData(DataCKC ckc, Set<DataPrerunStart> prerunData, Date date, int intDate, LinkedList<String> msgs) throws UserException {
    
    // add checked CKCs or macro children
    CamVector<IHierarchy> children = null;
    // A selected channel stands for itself plus all of its children that pass the check. Only
    // DataCKC children are kept; anything else is dropped without a message.
    if ( ckc instanceof DataSPCChannel ){
      DataSPCChannel channel = (DataSPCChannel) ckc;
      // force reload of child elements
      channel.setChildrenCached(false);
      children = new CamVector<IHierarchy>(channel.getChildren());
      Iterator<IHierarchy> iterator = children.iterator();
      IHierarchy currItem = null; 
      while (iterator.hasNext()){
        currItem = iterator.next();
        if (currItem instanceof DataCKC){
          DataCKC c = (DataCKC) currItem;
          // evaluate these CKCs or macros
          if (!isPrerunActionAllowed(c)){
            // Each refused object adds a line such as "Name [chId/ckcId]" to the report.
            msgs.add(c.getName() + " [" + c.getChId() + "/" + c.getCkcId()+"]");
            // Removing through the iterator keeps the loop valid while refused children are
            // dropped.
            iterator.remove();
          }
        }
        else
          iterator.remove(); // don't consider invalid children
      }
      
      // add channel to set, but only if prerun action is allowed
      if (isPrerunActionAllowed(channel))
        children.add(channel);
      else
        msgs.add(channel.getName() + " [" + channel.getChId() + "/0]");
    }
    else{
      children = new CamVector<IHierarchy>();
      if (isPrerunActionAllowed(ckc))
        children.add(ckc);
      else
        msgs.add(ckc.getName() + " [" + ckc.getChId() + "/" + ckc.getCkcId()+"]");
    }
    
    // fill in prerun data from selected CKCs
    for (int i = 0; i < children.size(); i++){
      // The parameter is reused as the loop variable. The cast holds because only DataCKC objects,
      // including the channel itself, remain in children.
      ckc = (DataCKC) children.get(i);
      
      DataPrerunStart dps = new DataPrerunStart();
      // On stop, date is null, so each object's prerun start is cleared once the server accepts it.
      dps.ckc = ckc;
      dps.prerunDate = date;
      dps.chId = ckc.getChId();
      dps.ckcId = ckc.getCkcId();
      dps.prerunStart = intDate;
      dps.author = ckc.getAuthor();
      // Milliseconds are converted to whole seconds to match prerunStart. For example,
      // 1,000,000,000,000 ms becomes 1,000,000,000.
      dps.created = (int)(ckc.getCreated().getTime()/1000);
      // The set compares entries by chId and ckcId only. A CKC reached both directly and through
      // its selected channel is therefore sent once, with the first entry kept.
      prerunData.add(dps);
    }
  }
  
  /**
   * Start/stop prerun for selected CKCs.
   * @param start should prerun be started or stopped?
   */
  protected void startStopPrerun ( boolean start ) {
    PageIterator pageIter = Navigator.getNavigatorPanel().getPageIterator();
    boolean allSelected  = pageIter.isAllSelected();
    
    try{
      Date date = null;
      int intDate = 0;      
      
      if (start){
        date = getDateFromInputPanel(Localizer.localize(this, "msg.prerun_started_manually", "Prerun started manually"), true);
        if (!okPressed)
          return;

        // start time in seconds; a zero time is replaced by a fixed non-zero one
        intDate = (int)(date.getTime()/1000);
        // Integer division truncates toward zero, so any date within 999 ms of the epoch gives 0.
        // The date object and intDate are reset together so that the value sent and the locally
        // stored date agree.
        if (intDate == 0){
          // correct date and intDate
          date.setTime(255600000);
          intDate = 255600;
        }
      }
      else {
        // On stop the returned date is ignored. The call is still made for okPressed and the
        // revision comment; without revisioning it returns at once with okPressed set to true.
        getDateFromInputPanel(Localizer.localize(this, "msg.prerun_stopped_manually", "Prerun stopped manually"), false);
        if (!okPressed)
          return;
      }
      
      // collect messages and prerun data
      LinkedList<String> messages = new LinkedList<String>();
      // The first entry is a header, so the size check further down means at least one object was
      // refused.
      messages.add(Localizer.localize(this, "msg.prerun_cannot_be_started_stopped", "The Prerun cannot be started/stopped (prerun disabled or channel state does\nnot allow changes or no write permission) for the following SPC Channels/CKCs:\n"));
      HashSet<DataPrerunStart> prerunDatas = new HashSet<DataPrerunStart>();

      // get all selected CKCs      
      while (pageIter.hasNext())
      {
        CamVector<IHierarchy> page = pageIter.nextPage();
        // Entries are passed through DefaultProxy.dereferenceVectorElements before being cast to
        // DataCKC.
        page = com.talriro.space.data.DefaultProxy.dereferenceVectorElements(page);
        for ( int i = 0; i < page.size(); i++){
          // add checked CKCs or macro children
          fillPrerunData((DataCKC) page.get(i), prerunDatas, date, intDate, messages);
        }
      }
      
      // some CKCs don't allow the prerun action
      if (messages.size() > 1){
        // inform user
        if (allSelected){
          // With all pages selected, the user must confirm before the allowed remainder is
          // processed.
          messages.add(Localizer.localize(this, "msg.should_the_action_be_performed_for_remaining_spc", "\nShould the action be performed for the remaining SPC Channels/CKCs?"));
          // Only Yes carries on with the allowed objects; closing the dialog counts as No.
          int answer = JOptionPane.showConfirmDialog(Navigator.getNavigator(), messages.toArray(),
                                                     Localizer.localize(this, "label.info", "Info"),
                                                     JOptionPane.YES_NO_OPTION);               
          if (answer != JOptionPane.YES_OPTION){
            return;
          }
        }else{
          // With a manual selection the report is only a warning, and the allowed objects are
          // still processed.
          JOptionPane.showMessageDialog(Navigator.getNavigator(), messages.toArray(), 
                                        Localizer.localize(this, "label.info", "Info"), JOptionPane.WARNING_MESSAGE);
        }
      }
      
      // Nothing is sent when every object was refused.
      if (prerunDatas.size() > 0){
        call_w_prerun_ctl(prerunDatas, start, comment);
      }
      
    } 
    catch ( UserException e ) {
      // A UserException raised while collecting children aborts the whole action before any server
      // call is made.
      Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(),  Navigator.getNavigator());
      return;
    }
    finally{
      // Runs on every exit, including cancel and No. The page iterator was walked to its end, so
      // the view is moved back to the first page.
      if (allSelected) Navigator.getNavigatorPanel().scrollToFirstPage();
    }
  }
  
  /**
   * Calls w_prerun_ctl.
   * @param CKCs contains prerun data for all selected CKCs
   * @param start should prerun be started or stopped?
   */
  private void call_w_prerun_ctl(Set<DataPrerunStart> CKCs, boolean start, String rev_comment){
    // The count parameter is a short, so the set is sent in batches of at most 32767. For example,
    // 70000 entries go out as 32767, 32767 and 2466. One iterator is shared across all batches.
    try{
      // number of found CKCs = references to check
      int numCKC = CKCs.size();
      
      // iterator over found CKCs
      Iterator<DataPrerunStart> iterator = CKCs.iterator();
      
      // DB API parameters
      int[]        ch_id;
      int[]        ckc_id;
      int[]        prerun_start;
      String[]     author;
      int[]        created;
      short        ckcnum;
      short        function_flag;
      
      for (int k = 0; k < numCKC; k += 32767){
        // calculate new length of array of checked CKCs
        int diff = numCKC - k;
        // The last batch takes whatever remains; every earlier batch is full.
        ckcnum = (short) ((diff > 32767) ? 32767 : diff);

        // initialize arrays
        ch_id           = new int[ckcnum];
        ckc_id          = new int[ckcnum];
        prerun_start    = new int[ckcnum];
        author          = new String[ckcnum];
        created         = new int[ckcnum];
        DataPrerunStart[] batch = new DataPrerunStart[ckcnum];
        
        // get CKCs list
        for (int i=0;i<ckcnum;i++){
          DataPrerunStart data = iterator.next();
          batch[i] = data;
          ch_id[i] = data.chId;
          ckc_id[i] = data.ckcId;
          prerun_start[i] = data.prerunStart;
          author[i] = data.author;
          created[i] = data.created;
        }

        // set function flag
        function_flag = (short) (start ? 1 : 2);
        
        // get updated_by
        UserPermissionManager upm = PermissionAdapter.getHierarchyPermissionAdapter().getUserPermissionManager();
        // The login name of the current user is recorded as updated_by.
        String updated_by = upm.getCurrentUser().getLoginName();

        // call w_prerun_ctl()
        ApplicationServer.getFunctions().w_prerun_ctl(
          ckcnum,
          function_flag,
          revEnabled ? (short)2 : (short)0,
          revEnabled ? rev_comment : "", 
          updated_by,
          revEnabled ? (short)1: (short)0,
          ch_id,
          ckc_id,
          author,
          created,
          prerun_start,
          revEnabled ? new short[]{ DataCKCChangeLegend.getIdFor(SPACEChangeLegendUtils.PR) } : new short[0]);
        // Local prerun starts are updated only after the batch call returns. On stop, prerunDate
        // is null, so the stored start is cleared.
        for (DataPrerunStart d : batch){
          d.ckc.setPrerunStart(d.prerunDate);
        }
      }
    } catch(Exception e){
      Navigator.getErrorCode().displayException(e, "errors", null, 
          Localizer.localize(this, "label.error_starting_prerun", "Error while starting prerun"), 
          Navigator.getNavigator());
    }
  }
  
  /**
   * Display date input dialog.
   * @param revComment comment to be set
   * @param startPrerun Should a date dialog be shown?
   * @return The date given by user
   */
  private Date getDateFromInputPanel ( String revComment, boolean startPrerun ){
    // Should a date dialog be shown?
    if (!startPrerun && !revEnabled) {
      okPressed = true;
      return (Date)null;
    }
    
    // The dialog is modal (third argument true) and starts with the stop title, which is replaced
    // when starting.
    final JDialog dialog = new JDialog(Navigator.getNavigator(),
        Localizer.localize(this, "label.stop_prerun", "Stop Prerun"), true);
    
    LocalizedMenuText lmt = Localizer.localizeMenu(this, "mn.prerun_start", "Prerun start", 'P', "", "", 0);
    final DateInputPanel dip = new DateInputPanel(lmt.getLabel(),
        new PanelMetrics(120, 120, 50, 10, 10), 1, lmt.getMnemonic());
    // An empty date field counts as invalid, so OK requires a date.
    dip.setEmptyStateAsValid(false);
    dip.setLabelAlignment(SwingConstants.LEFT);
    dip.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    final CamDateInputField inpf = dip.getField();
    // The date field defaults to the current time.
    inpf.setValue(new Date());

    final CamTextArea taRevComment = new CamTextArea();
    // The comment area is prefilled with the caller's text, for example "Prerun started manually".
    taRevComment.setText(revComment);
    taRevComment.setLineWrap(true);
    
    final JPasswordField jpfSignature = new JPasswordField(10);
    
    okPressed = false;
    JButton btnOk = CommonLocalizedComponents.getOkBt();
    // Checks run in order: date, then a non-empty comment when revisioning, then the signature on
    // start only. The first failure shows an error and leaves the dialog open; only full success
    // sets okPressed and hides it.
    ActionListener okListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        boolean invalidInput = false;

        if (!invalidInput  &&  !inpf.isValueValid()){
          invalidInput = true;
          JOptionPane.showMessageDialog(
              dialog,
              Localizer.localize(this, "msg.pls_enter_valid_date", "Please enter a valid date"),
              Localizer.localize(this, "label.invalid_date", "Invalid date"),
              JOptionPane.ERROR_MESSAGE);
        }

        if (!invalidInput  &&  revEnabled  &&  taRevComment.getText().length() == 0){
          invalidInput = true;
          JOptionPane.showMessageDialog(
              dialog,
              Localizer.localize(this, "msg.pls_enter_valid_comment", "Please enter a valid comment"),
              Localizer.localize(this, "label.invalid_revision_comment", "Invalid Revision Comment"),
              JOptionPane.ERROR_MESSAGE);
        }

        if (!invalidInput  &&  startPrerun  &&  signEnabled) {
          // A null result from checkSignature means the password was accepted; otherwise the
          // returned text is shown as the error.
          String errMsg = Navigator.checkSignature(new String(jpfSignature.getPassword()));
          if (errMsg != null) {
            invalidInput = true;
            JOptionPane.showMessageDialog(
                dialog,
                errMsg,
                Localizer.localize(this, "label.invalid_signature", "Invalid Signature"),
                JOptionPane.ERROR_MESSAGE);
          }
        }
        
        if (!invalidInput) {
          okPressed = true;
          dialog.setVisible(false);
        }
      } 
    }; 
    btnOk.addActionListener(okListener);
    // Enter triggers OK and Escape triggers Cancel anywhere in the focused window.
    btnOk.registerKeyboardAction(okListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    JButton btnCancel = CommonLocalizedComponents.getCancelBt();
    ActionListener cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Cancel only hides the dialog, so okPressed stays false from the reset above.
        dialog.setVisible(false);
      }
    };
    btnCancel.addActionListener(cancelListener);
    btnCancel.registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    JButtonPanel pnlButtons = new JButtonPanel();
    pnlButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
    pnlButtons.addButton(btnOk);
    pnlButtons.addButton(btnCancel);
    
    JPanel pnl = new JPanel(){
      private static final long serialVersionUID = 0;
      public Insets getInsets() {
        return new Insets(0, 5, 0, 5);
      }
    };
    pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
    
    // The date row appears only on start. A stop dialog is shown only with revisioning, so it then
    // holds just the comment.
    if (startPrerun) {
      pnl.add(dip);
      dialog.setTitle(Localizer.localize(this, "label.start_prerun", "Start Prerun"));
      pnl.add(Box.createRigidArea(new Dimension(0, 5)));
    }
    
    if (revEnabled) {
      JLabel lblRevComment = new JLabel(Localizer.localize(this, "label.revision_comment", "Revision comment"));
      JScrollPane jspRevComment = new JScrollPane(taRevComment);
      jspRevComment.setPreferredSize(new Dimension(180, 120));
      jspRevComment.setAlignmentX(Component.LEFT_ALIGNMENT);
      pnl.add(lblRevComment);
      pnl.add(Box.createRigidArea(new Dimension(0, 5)));
      pnl.add(jspRevComment);
      pnl.add(Box.createRigidArea(new Dimension(0, 10)));
    }
    if (startPrerun  &&  signEnabled) {
      JLabel lblSignature = new JLabel(Localizer.localize(this, "label.sign_password", "Signature password"));
      lblSignature.setMaximumSize(new Dimension(120, 23));
      lblSignature.setPreferredSize(new Dimension(120, 23));
      jpfSignature.setMaximumSize(new Dimension(120, 23));
      jpfSignature.setPreferredSize(new Dimension(120, 23));
      JPanel jpSignature = new JPanel();
      jpSignature.setLayout(new BoxLayout(jpSignature, BoxLayout.X_AXIS));
      jpSignature.setAlignmentX(Component.LEFT_ALIGNMENT);
      jpSignature.add(lblSignature);
      jpSignature.add(Box.createRigidArea(new Dimension(10, 0)));
      jpSignature.add(jpfSignature);
      pnl.add(jpSignature);
      pnl.add(Box.createRigidArea(new Dimension(0, 10)));
    }
    pnl.add(pnlButtons);

    dialog.getContentPane().add(pnl);
    dialog.pack();
    SomeUtilities.centerDialog(dialog);
    // Because the dialog is modal, this call blocks until OK or Cancel hides it. The lines after
    // it then run with the final field values.
    dialog.setVisible(true);
    dialog.dispose();
    btnOk.removeActionListener(okListener);
    btnCancel.removeActionListener(cancelListener);
    pnl.removeAll();
    
    // The comment is read even after a cancel, but it is used only when okPressed is true.
    comment = taRevComment.getText();
    return dip.getDate();
  }
  
  /**
   * Contains prerun data for a SPC channel or a CKC.
   */
  private static class DataPrerunStart implements Cloneable{
    private int chId;
    private int ckcId;
    private int prerunStart;
    private String author;
    private int created;
    private DataCKC ckc;
    private Date prerunDate;
    
    /**
     * A shallow copy: the returned entry shares the same DataCKC and Date objects.
     */
    public Object clone(){
      DataPrerunStart newData = new DataPrerunStart();
      newData.chId = chId;
      newData.ckcId = ckcId;
      newData.prerunStart = prerunStart;
      newData.author = author;
      newData.created = created;
      newData.ckc = ckc;
      newData.prerunDate = prerunDate;
      return newData;
    }
    
    public boolean equals(Object obj){
      if (obj instanceof DataPrerunStart){
        DataPrerunStart dps = (DataPrerunStart) obj;
        return  this.chId == dps.chId && this.ckcId == dps.ckcId;
      }
      else
        return false;
    }
    
    public int hashCode(){
      // For example, chId 3 and ckcId 7 give 100. Different pairs can share a hash, such as (0,31)
      // and (1,0), but equals still separates them.
      return 31 * chId + ckcId;
    }
  }
}
