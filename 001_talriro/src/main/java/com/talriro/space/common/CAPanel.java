/*
 * Swing tab panel that shows the corrective action (CA) linked to a sample chart. Its content is
 * built lazily: the first activate call fetches the selected CA id from the application server
 * through SpaceServersWrapper and loads the CA itself. It then builds either a centered "No CA
 * selected" label or a two-column form of the CA's fields. The ca field is the state shared by the
 * lookup and layout steps, and dispose clears it along with all child components. Server errors go
 * to ServerExceptionHandler with this panel as the context.
 */
package com.talriro.space.common;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Tab panel showing the corrective action assigned to a sample chart.
 */
public final class CAPanel extends TabInitPanel
{
  private static final long serialVersionUID = 0L;
  
  private static Logger log4j = Logger.getLogger(CAPanel.class);
  
  /**
   * Set by getCorrectiveAction during activation and read by jbInit; stays null when no CA is
   * found or the lookup fails.
   */
  private CorrectiveAction ca;
  /**
   * Guards activate so that the server lookup and the layout run only on the first call.
   */
  private boolean active;
  

  
  public CAPanel(ISampleChart aSampleChart) {
    // Assigns the sampleChart field inherited from TabInitPanel; nothing is fetched or laid out
    // until activate is called.
    sampleChart = aSampleChart;
  }
  
  /**
   * Builds the content for the current ca, so it has to run after the lookup in activate.
   */
  private void jbInit() {
    if (ca == null) {
      setLayout(new BorderLayout());
      JLabel l = new JLabel(Localizer.localize(this, "label.no.ca.sel", "No CA selected"));
      l.setHorizontalAlignment(SwingConstants.CENTER);
      l.setFont(l.getFont().deriveFont(Font.BOLD));
      add(l, BorderLayout.CENTER);
    } else {
      // Each row places a label in column 0 and the value in column 1. The one constraints object
      // is reused, so every row must set its weights, insets and fill or inherit them from the row
      // before; rows 4 and 5, for example, rely on row 3 having reset the weights to 0 and fill to
      // NONE.
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
	  Insets leftInsets = new Insets(5, 10, 5, 5);
	  Insets rightInsets = new Insets(5, 5, 5, 10);
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = leftInsets;
      gbc.fill = GridBagConstraints.NONE;
      add(new JLabel(Localizer.localize(this, "label.id_", "ID: ")), gbc);
      gbc.gridx = 1;
      gbc.insets = rightInsets;
      add(new JLabel(Long.toString(ca.getId())), gbc);
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = leftInsets;
      add(new JLabel(Localizer.localize(this, "label.name_", "Name: ")), gbc);
      gbc.gridx = 1;
      gbc.insets = rightInsets;
      // A read-only, borderless text area with the panel's background looks like a label but wraps
      // long names at word boundaries.
      JTextArea taTxt = new JTextArea(ca.getName());
      taTxt.setLineWrap(true);
      taTxt.setEditable(false);
      taTxt.setWrapStyleWord(true);
      taTxt.setBorder(null);
      taTxt.setBackground(getBackground());
      add(taTxt, gbc);
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.insets = leftInsets;
      add(new JLabel(Localizer.localize(this, "label.description_", "Description: ")), gbc);
      gbc.gridx = 1;
      // Rows holding long text take weight 0.5 and fill both ways, so they absorb spare space
      // while the other rows keep their natural size.
      gbc.weightx = 0.5;
      gbc.weighty = 0.5;
      gbc.insets = rightInsets;
      gbc.fill = GridBagConstraints.BOTH;
      // Overriding the preferred viewport size keeps the scroll pane at 150 by 80 pixels instead
      // of growing to fit the whole text.
      taTxt = new JTextArea(ca.getDescription()) {
        private static final long serialVersionUID = 0L;
        public Dimension getPreferredScrollableViewportSize() {
          return new Dimension(150, 80);
        }
      };
      taTxt.setLineWrap(true);
      taTxt.setEditable(false);
      taTxt.setWrapStyleWord(true);
      taTxt.setBackground(getBackground());
      JScrollPane scroll = new JScrollPane(taTxt);
      add(scroll, gbc);
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = leftInsets;
      gbc.fill = GridBagConstraints.NONE;
      add(new JLabel(Localizer.localize(this, "label.author_", "Author: ")), gbc);
      gbc.gridx = 1;
      gbc.insets = rightInsets;
      add(new JLabel(ca.getAuthor()), gbc);
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.insets = leftInsets;
      add(new JLabel(Localizer.localize(this, "label.deptmnt_", "Department: ")), gbc);
      gbc.gridx = 1;
      gbc.insets = rightInsets;
      add(new JLabel(ca.getDepartment()), gbc);
      gbc.gridx = 0;
      gbc.gridy = 5;
      gbc.insets = leftInsets;
      add(new JLabel(Localizer.localize(this, "label.cs_", "Cost section: ")), gbc);
      gbc.gridx = 1;
      gbc.insets = rightInsets;
      add(new JLabel(ca.getCost()), gbc);
      gbc.gridx = 0;
      gbc.gridy = 6;
      gbc.insets = leftInsets;
      add(new JLabel(Localizer.localize(this, "label.attr_", "Attributes: ")), gbc);
      gbc.gridx = 1;
      gbc.weightx = 0.5;
      gbc.weighty = 0.5;
      gbc.insets = rightInsets;
      gbc.fill = GridBagConstraints.BOTH;
      taTxt = new JTextArea(ca.getAttributesAsString()) {
        private static final long serialVersionUID = 0L;
        public Dimension getPreferredScrollableViewportSize() {
          return new Dimension(150, 80);
        }
      };
      taTxt.setBackground(getBackground());
      taTxt.setLineWrap(true);
      taTxt.setEditable(false);
      taTxt.setWrapStyleWord(true);
      scroll = new JScrollPane(taTxt);
      add(scroll, gbc);
      gbc.gridx = 0;
      gbc.gridy = 7;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = leftInsets;
      gbc.fill = GridBagConstraints.NONE;
      add(new JLabel(Localizer.localize(this, "label.text_", "Text: ")), gbc);
      gbc.gridx = 1;
      gbc.insets = rightInsets;
      gbc.weightx = 0.5;
      gbc.weighty = 0.5;
      gbc.fill = GridBagConstraints.BOTH;
      // Same pattern as the description area, with a narrower preferred width of 130 pixels.
      taTxt = new JTextArea(ca.getText()) {
        private static final long serialVersionUID = 0L;
        public Dimension getPreferredScrollableViewportSize() {
          return new Dimension(130, 80);
        }
      };
      taTxt.setBackground(getBackground());
      taTxt.setLineWrap(true);
      taTxt.setWrapStyleWord(true);
      taTxt.setEditable(false);
      scroll = new JScrollPane(taTxt);
      add(scroll, gbc);
    }
    // Recomputes the layout after components were added to a container that may already be
    // showing.
    validate();
  }
  
  public void activate() {
    if (active)
    {
      return;
    }
    active = true;
    // A CA left over from an earlier load is shown again without another server call.
    if (ca == null) {
      ca = getAssignedCA();
    }
    jbInit();
  }
  
  /**
   * Asks the server for the CA id selected for the sample chart, then loads that CA into the ca
   * field and returns it. It returns null early for error code -157; otherwise it returns whatever
   * getCorrectiveAction left in the field.
   */
  private CorrectiveAction getAssignedCA() {
    long start = System.currentTimeMillis();
    long_sequenceHolder ca_id_selected = new long_sequenceHolder();
    try {
      ca_id_selected = SpaceServersWrapper.getAppServer().getCaIdSelected(sampleChart);
    }
    catch (ApplicationException e) {
      // errcod -157 ends the lookup with null. Else one with aplerr 90 and errcod -192 is not
      // reported and every other one is; in both cases the CA id falls back to
      // sampleChart.getCaId(), or -1 when that is null.
      if (e.errcod == -157) {
        return null;
      }
      if (e.aplerr != 90 || e.errcod != -192) {
        ServerExceptionHandler.handle("Error trying to get CA for sample: " + sampleChart.getSample().getId(), e, this);
      }
      int[] cas = new int[1];
      cas[0] = -1;
      ca_id_selected = new long_sequenceHolder(cas);
      Integer caIdSelected = sampleChart.getCaId();
      if (caIdSelected != null) {
        cas[0] = caIdSelected.intValue();
      }
    }
    catch (UserException e) {
      if (e instanceof ApplicationException){
        ApplicationException ae = (ApplicationException) e;
        if (ae.errcod == -157) {
          return null;
        }
      }
      ServerExceptionHandler.handle("Error trying to get CA for sample: " + sampleChart.getSample().getId(), e, this);
    }
    finally {
      // Runs on every path, including the early null returns, so the duration of the server call
      // is logged whenever info logging is on.
      if (log4j.isInfoEnabled()) {
        long end = System.currentTimeMillis();
        log4j.info("i_viol_ca: " + (end - start) + " msec");
      }
    }
    // Only the first id in the returned sequence is used.
    if (ca_id_selected.value != null) {
      getCorrectiveAction(ca_id_selected.value[0]);
    }
    return ca;
  }
  
  /**
   * Stores the result in ca rather than returning it; on a user or CORBA system error, ca keeps
   * its previous value and the error is reported.
   */
  private void getCorrectiveAction(int caId) {
    try {
      ca = SpaceServersWrapper.getAppServer().getCorrectiveAction(caId);
    }
    catch (UserException e) {
      ServerExceptionHandler.handle("Error trying to get Corrective Action for caId = " + caId, e, this);
    }
    catch (SystemException e) {
      ServerExceptionHandler.handle(e, this);
    }
  }
  
  /**
   * Empties the panel and forgets the loaded CA.
   */
  public void dispose() {
    removeAll();
    ca = null;
  }
}
