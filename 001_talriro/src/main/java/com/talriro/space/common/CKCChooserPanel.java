/*
 * Shows a modal dialog that lists the channel/CKC ids of the given sample charts, lets the user
 * pick one or several, and then filters those charts by the pick. The constructor builds the list
 * and calls init. init fetches missing channel names from the application server, fills the list
 * and opens the dialog; because the dialog is modal, the constructor returns only once the dialog
 * is closed. The selection, double-click, Enter, Escape and window-close handlers all work on the
 * shared selectedChCkcIds list, which getSelection reads afterwards. Select and Cancel both end in
 * dispose, which removes the listeners and releases the dialog.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class CKCChooserPanel extends JPanel implements ActionListener {

   private static final long serialVersionUID = 0L;

   private JList list;
   private JButton btnSelect;
   private JButton btnCancel;

   private JDialog dialog;
   private JFrame frame;

   /**
    * Ids taken from the list selection. The list is rebuilt on every completed selection change,
    * cleared on Cancel or window close, and read by getSelection after the dialog has closed.
    */
   private List<ChCkcId> selectedChCkcIds;

   /**
    * sampleCharts must hold at least one chart. init depends on this when it selects row 0.
    * isSingleSelection chooses between single and multiple-interval selection mode.
    */
   public CKCChooserPanel(JFrame aFrame, List<ISampleChart> sampleCharts,
                          boolean isSingleSelection) {

      if (sampleCharts == null || sampleCharts.size() == 0) {
         throw new IllegalArgumentException("sampleCharts array cannot be null or empty!");
      }

      frame = aFrame;
      selectedChCkcIds = new ArrayList<ChCkcId>();

      String title = Localizer.localize(this, "label.available_chs_ckcs", "Available Channels or CKCs");

      btnSelect = CommonLocalizedComponents.getSelectBt();
      btnCancel = CommonLocalizedComponents.getCancelBt();
      list = new JList();
      JScrollPane scrollPanel = new JScrollPane(list);

      Border compBorder = BorderFactory.createCompoundBorder
      (
         BorderFactory.createEmptyBorder(5, 5, 5, 5),
         new TitledBorder(title)
      );

      scrollPanel.setBorder(compBorder);
      scrollPanel.setPreferredSize(new Dimension(400, 200));
      scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      if (isSingleSelection) {
         list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      } else {
         list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }

      // A double click acts like pressing Select, so it goes through actionPerformed and closes
      // the dialog.
      list.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2)
               btnSelect.doClick();
         }
      });

      list.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            // Skips the intermediate events fired while a drag or shift-extension is still in
            // progress, so the list is rebuilt only once for each final selection.
            if(e.getValueIsAdjusting()){
               return;
            }
            // Rebuilding from scratch lets deselected ids drop out. The contains check keeps each
            // id only once when several rows carry the same id; for example, two charts on channel
            // 5, CKC 3 give a single entry.
            selectedChCkcIds.clear();
            Object[] selectedValues = list.getSelectedValues();
            for (Object selValue : selectedValues) {
               ChCkcId selChCkcId = (ChCkcId) selValue;
               if (!selectedChCkcIds.contains(selChCkcId)) {
                  selectedChCkcIds.add(selChCkcId);
               }
            }
         }
      });

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout());
      buttonPanel.add(btnSelect);
      buttonPanel.add(btnCancel);

      setLayout(new BorderLayout());
      add(scrollPanel, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.SOUTH);

      // One entry per sample chart, in list order, so rows repeat when charts share an id.
      ChCkcId chCkcIdList[] = new ChCkcId[sampleCharts.size()];

      for (int i = 0; i < sampleCharts.size(); i++) {
         chCkcIdList[i] = sampleCharts.get(i).getChCkcId();
      }

      init(chCkcIdList);
   }

   private void init(ChCkcId[] chCkcIdList) {

      // ---------------------------------------------------------------
      // the SPACE Data Query doesn't returns channels names set, so we
      // must  ask the Application Server for the channel names.
      // ---------------------------------------------------------------
      boolean callChInfo = false;
      // The server lookup is skipped entirely when every id already has a name.
      for (int i = 0; i < chCkcIdList.length; i++) {
         ChCkcId chCkcId = chCkcIdList[i];
         if (chCkcId.getName() == null) {
            callChInfo = true;
            break;
         }
      }
      // -------------------------------------
      // call Application Server for channels
      // -------------------------------------
      if (callChInfo) {
         // -----------------------------------------
         // get the list of the unique channels Id
         // -----------------------------------------
         TreeSet<Integer> chIds = new TreeSet<Integer>();
         // The TreeSet removes duplicate channel ids and sorts them; for example, ids (7,0), (5,3)
         // and (5,0) give ids = [5, 7].
         for (int i = 0; i < chCkcIdList.length; i++) {
            ChCkcId chCkcId = chCkcIdList[i];
            chIds.add(chCkcId.getChId());
         }

         int[] ids = new int[chIds.size()];
         int counter = 0;
         for (Integer chId : chIds) {
            ids[counter++] = chId.intValue();
         }
         // -----------------------------------------
         // get the list of the unique channels Name
         // -----------------------------------------
         String[] chNames = new String[ids.length];
         // The name, owner and division arrays are sized to match ids and passed to the server
         // call. Names are read back from chNames at the index where ids holds the channel.
         String[] owners = new String[ids.length];
         int[] divs = new int[ids.length];
         boolean isChannelInfo = false;
         // On either exception the handler reports the error and isChannelInfo stays false. No
         // name is then changed, and unnamed entries show their ids only.
         try {
            isChannelInfo = SpaceServersWrapper.getAppServer().getChInfo(ids, chNames, owners, divs);
         } catch (UserException ex) {
            ServerExceptionHandler.handle(CommonLocalizedTexts.getErrFetchingChannelsInfo(), ex, this);
         } catch (SystemException ex)  {
            ServerExceptionHandler.handle(ex, this);
         }

         if (isChannelInfo) {
            // Channel entries (ckcId 0) get their channel's name by a linear search of ids. CKC
            // entries get an empty name, which toString treats like no name. With ids = [5, 7],
            // (5,0) gets chNames[0] and (5,3) gets "".
            for (int i = 0; i < chCkcIdList.length; i++) {
               ChCkcId chCkcId = chCkcIdList[i];
               //May not be the most efficient way to do this !
               if (chCkcId.getCkcId() == 0) {
                  for (int k = 0; k < ids.length; k++) {
                     if (ids[k] == chCkcId.getChId()) {
                        chCkcId.setName(chNames[k]);
                        break;
                     }
                  }
               } else {
                  chCkcIdList[i].setName("");
               }
            }
         }
      }

      // ------------------------------------
      // lists model builders
      // ------------------------------------
      list.setListData(chCkcIdList);
      // Selecting the first row fires the selection listener, so selectedChCkcIds holds that id
      // even if the user confirms without clicking. The constructor guarantees that the row
      // exists.
      list.setSelectedIndex(0);

      btnSelect.addActionListener(this);
      btnCancel.addActionListener(this);

      // The dialog is modal, so setVisible(true) at the end of init blocks until dispose or a
      // window close hides it.
      dialog = new JDialog(frame, true);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // Closing the window counts as cancelling: the selection is emptied, so getSelection returns
      // an empty list.
      dialog.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            selectedChCkcIds.clear();
         }
      });
      dialog.getContentPane().add(this);
      // Enter triggers Select through the default button.
      dialog.getRootPane().setDefaultButton(btnSelect);
      dialog.pack();

      SomeUtilities.setEscape(dialog,this);

      SomeUtilities.centerDialog(dialog);

      dialog.setVisible(true);
   }

   public void actionPerformed(ActionEvent e) {
      if (e == null) {
         return;
      }

      // Appends the first selected row to what the selection listener has already collected, then
      // closes.
      if (e.getSource() == btnSelect) {
         selectedChCkcIds.add((ChCkcId) list.getSelectedValue());
         if (selectedChCkcIds == null) {
            return;
         }
         dispose();
      }
      if (e.getSource() == btnCancel) {
         selectedChCkcIds.clear();
         dispose();
      }
   }

   /**
    * Returns every chart whose id equals one of the selected ids, in the order of the given list.
    * Matching uses chId and ckcId only. The result is empty after Cancel or a window close. Meant
    * to be called after the constructor returns.
    */
   public List<ISampleChart> getSelection(List<ISampleChart> sampleCharts) {
      List<ISampleChart> selSamplesInChart = new ArrayList<ISampleChart>();
      for (ISampleChart sampleChart : sampleCharts) {
         ChCkcId chCkcId = sampleChart.getChCkcId();
         for (ChCkcId aChCkcId : selectedChCkcIds) {
            if (chCkcId.equals(aChCkcId)) {
               selSamplesInChart.add(sampleChart);
               break;
            }
         }
      }
      return selSamplesInChart;
   }

   /**
    * Detaches the listeners from the buttons, the panel and the list before releasing the dialog.
    * selectedChCkcIds is left intact, so getSelection still works afterwards.
    */
   private void dispose() {
      SomeUtilities.removeListeners(btnSelect);
      SomeUtilities.removeListeners(btnCancel);
      SomeUtilities.removeCompListeners(this);
      SomeUtilities.removeCompListeners(list);

      list = null;

      if (dialog == null) {
         return;
      }
      dialog.getContentPane().removeAll();
      dialog.setVisible(false);
      dialog.dispose();
      dialog = null;
   }
}
