/*
 * Builds a dialog panel where the user appends comments to sample charts, either as internal
 * comments or as violation comments. The constructor turns the charts into two lists of
 * ParameterEntry rows (one internal row per distinct sample, one violation row per violated chart)
 * and asks the application server for the alarm ids of the violated charts. The "Append as" radio
 * buttons swap which list the table shows. Append adds the current comment to the selected rows
 * and refreshes the HTML preview. OK saves every row and pushes its text to each registered
 * IHistorySupportProvider before the dialog closes.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class AppendCommentPanel
    extends JPanel
    implements ICamTableListener, ActionListener
{
    private static final long serialVersionUID = 0L;
    /**
     * Stays true until the first non-empty append succeeds; at that point the OK button is enabled
     * once and stays enabled.
     */
    private boolean firstTime = true;
    /**
     * Author name passed to every ParameterEntry this panel creates.
     */
    private String user;
    //lists of system inspected parameters
    private CamVector<ParameterEntry>       paramsViolEntries     = new CamVector<ParameterEntry>();
    /**
     * The table shows one of these two lists at a time, chosen by the radio buttons; OK saves both
     * lists whatever is shown.
     */
    private CamVector<ParameterEntry>       paramsInternalEntries = new CamVector<ParameterEntry>();
    //Table
    private CamTableModel<ParameterEntry>   appendToTableModel    = new CamTableModel<ParameterEntry>();
    /**
     * Providers that receive the saved comments in btOK_actionPerformed; the constructor adds at
     * most one, skipping duplicates.
     */
    private Vector<IHistorySupportProvider> appendCommentListeners = new Vector<IHistorySupportProvider>();
    //CompIPSelectionTable
    private CamPanel                      cpnAppendTo             = new CamPanel();
    private JLabel                        lbAppendTo              = new JLabel(Localizer.localize(this, "label.append_to", "Append to"));
    private CamTableViewPanel<ParameterEntry> paramTablePanel;
    //CommentEntryPanel
    private CommentEntryPanel             commentEntryPanel;
    //BRADIOBUTTONS
    private JLabel                        lbAppendAs              = new JLabel(Localizer.localize(this, "label.append_as", "Append as"));
    private JRadioButton                  rbInternal              = (JRadioButton) (Localizer.localizeButton(this, "rb.internal_comment", new LocalizedMenuText("Internal comment",'n', "", "", 6)));
    private JRadioButton                  rbViolation             = (JRadioButton) (Localizer.localizeButton(this, "rb.violation_comment",new LocalizedMenuText("Violation comment", 'v', "", "", 6)));
    private JPanel                        pnRadioButtons          = new JPanel();
    //EPN ASSIGNED COMMENTS
    private JPanel                        pnAssignedComments      = new JPanel();
    private JEditorPane                   epnAssignedComments     = new JEditorPane();
    private JScrollPane                   spnAssignedComments     = new JScrollPane(epnAssignedComments);
    private JPanel                        pnButtons               = new JPanel();
    private JButton                       btOK                    = CommonLocalizedComponents.getOkBtF4();
    private JButton                       btAppend                = (JButton) (Localizer.localizeButton(this, "bt.append", new LocalizedMenuText("[F5] Append", (char) 0, "", "", null, 5)));
    private JButton                       btCancel                = CommonLocalizedComponents.getCancelBtEsc();

    /**
     * sampleChartList must hold at least one element, because createAppendToPanel reads element 0
     * as the table prototype; the dialog containing this panel must be a JDialog for Cancel to
     * work.
     */
    public AppendCommentPanel(List<ISampleChart> sampleChartList, IHistorySupportProvider hsp, String theAuthor)
    {
        if (!appendCommentListeners.contains(hsp))
        {
            appendCommentListeners.add(hsp);
        }

        int ldsId = hsp.getLdsId();
        this.user = theAuthor;
        this.epnAssignedComments.setFocusable(false);
        // Stays an empty array if the server call below fails, so the comment panel is still
        // built, just with no alarms.
        int[] alarmIds = new int[0];
        try
        {
            buildParameterEntries(sampleChartList, ldsId);
            alarmIds = getAlarmIds(sampleChartList, ldsId);
        }
        catch (UserException e)
        {
            ServerExceptionHandler.handle(e, this);
        }
        catch (SystemException e)
        {
            ServerExceptionHandler.handle(e, this);
        }
        // Must exist before the create* calls below, since they size their labels from
        // commentEntryPanel.getLabelDimension().
        commentEntryPanel = new CommentEntryPanel(alarmIds);
        setLayout(new GridBagLayout());
        // Internal is the default only for an offline provider when appending to violation
        // comments is disabled by system property.
        boolean offlineAppendToInternalComment = hsp.isOffline() && SpaceSystemProperties.isAppendToViolCommentDisabled();
        createAppendToPanel(sampleChartList);
        createAppendAsPanel(offlineAppendToInternalComment);
        // The order matters: createButtonsPanel may force the Internal radio when there are no
        // violation rows, and createThisPanel then fills the table from whichever radio ends up
        // selected.
        createAssignedCommentsPanel();
        createButtonsPanel();
        createThisPanel();
        // Fills the preview for the radio selected after all the setup above.
        setHTMLText(rbViolation.isSelected());

        final JTable paramTable = paramTablePanel.getTableView();
        final JTable commTable = commentEntryPanel.getCommentTable().getTableView();
        final JTextArea area = commentEntryPanel.getCommentArea();
        final JRadioButton rbFreeComment = commentEntryPanel.getFreeCommentButton();

        // Custom Tab traversal between the parameter table, the comment table and the text area,
        // replacing the tables' default cell-to-cell Tab movement; the modifier test is an exact
        // match, so only plain Shift+Tab goes backwards.
        KeyListener kl = new KeyAdapter()
         {
            public void keyPressed(KeyEvent e)
            {
                Object evSrc = e.getSource();
                if ((e.getKeyCode() == KeyEvent.VK_TAB) && (evSrc == paramTable))
                {
                    if (e.getModifiers() == KeyEvent.SHIFT_MASK)
                    {
                        btCancel.requestFocus();
                    } 
                    else
                    {
                        if (rbViolation.isEnabled())
                            rbViolation.requestFocus();
                        else 
                            rbInternal.requestFocus();

                        // Sets where focus goes after the Internal radio, skipping the
                        // free-comment button when it is disabled.
                        if (rbFreeComment.isEnabled())
                            rbInternal.setNextFocusableComponent(rbFreeComment);
                        else
                            rbInternal.setNextFocusableComponent(commTable);
                    }
                    // Consuming the event stops the table from also handling Tab itself.
                    e.consume();
                } 
                else if ((e.getKeyCode() == KeyEvent.VK_TAB) && (evSrc == commTable))
                {
                    if (e.getModifiers() == KeyEvent.SHIFT_MASK)
                    {
                        if (rbFreeComment.isEnabled())
                            rbFreeComment.requestFocus();
                        else
                            rbInternal.requestFocus();
                    } 
                    else
                    {
                        area.requestFocus();
                    }
                    e.consume();
                } 
                else if ((e.getKeyCode() == KeyEvent.VK_TAB) && (evSrc == area))
                {
                    if (e.getModifiers() == KeyEvent.SHIFT_MASK)
                    {
                        commTable.requestFocus();
                    } 
                    else
                    {
                        if (btOK.isEnabled())
                            btOK.requestFocus();
                        else
                            btAppend.requestFocus();
                    }
                    e.consume();
                }
            }
        };
        paramTable.addKeyListener(kl);
        commTable.addKeyListener(kl);
        area.addKeyListener(kl);
        // Require a Double Click in The Selection
        final JRadioButton rbSelComment = commentEntryPanel.getSelCommentButton();
        // A double click appends only when the "selected comment" mode is active in the comment
        // entry panel; otherwise the click is ignored.
        commTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    if (rbSelComment.isSelected())
                        btAppend_actionPerformed();
                }
            }
        });
    }


    /**
     * Groups the two radios so only one is selected, picks the initial choice from the flag, and
     * routes both to actionPerformed(ActionEvent) so switching refills the table.
     */
    private void createAppendAsPanel(boolean appendToInternalCommentByDefault)
    {
        ButtonGroup bgAccess = new ButtonGroup();
        bgAccess.add(rbViolation);
        bgAccess.add(rbInternal);
        if (appendToInternalCommentByDefault)
        {
            rbInternal.setSelected(true);
        } 
        else
        {
            rbViolation.setSelected(true);
        }
        rbInternal.addActionListener(this);
        rbViolation.addActionListener(this);
        //Panel
        Dimension dim = commentEntryPanel.getLabelDimension();
        lbAppendAs.setPreferredSize(dim);
        lbAppendAs.setMinimumSize(dim);
        lbAppendAs.setMaximumSize(dim);
        pnRadioButtons.setLayout(new BoxLayout(pnRadioButtons, BoxLayout.X_AXIS));
        pnRadioButtons.add(lbAppendAs);
        pnRadioButtons.add(rbInternal);
        pnRadioButtons.add(Box.createRigidArea(new Dimension(10, 0)));
        pnRadioButtons.add(rbViolation);
    }


    /**
     * The model starts with a copy of the internal rows, all selected; the table panel reports
     * selection changes back to this class through the ICamTableListener callback.
     */
    private void createAppendToPanel(List<ISampleChart> sampleChartList)
    {
        appendToTableModel = new CamTableModel<ParameterEntry>(new CamVector<ParameterEntry>(paramsInternalEntries));
        // Throws if sampleChartList is empty, because element 0 is read unchecked.
        appendToTableModel.setPrototype(new ParameterEntry(sampleChartList.get(0), this.user));
        paramTablePanel = new CamTableViewPanel<ParameterEntry>(appendToTableModel, "", 0);
        paramTablePanel.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        paramTablePanel.addCamTableListener(this);
        paramTablePanel.setSelectedItems(paramsInternalEntries);
        cpnAppendTo.setLayout(new BoxLayout(cpnAppendTo, BoxLayout.X_AXIS));
        cpnAppendTo.setInsets(new Insets(10, 10, 10, 10));
        lbAppendTo.setAlignmentY(Component.TOP_ALIGNMENT);
        paramTablePanel.setAlignmentY(Component.TOP_ALIGNMENT);
        Dimension dim = commentEntryPanel.getLabelDimension();
        lbAppendTo.setPreferredSize(dim);
        lbAppendTo.setMinimumSize(dim);
        lbAppendTo.setMaximumSize(dim);
        cpnAppendTo.add(lbAppendTo);
        cpnAppendTo.add(paramTablePanel);
    }



    /**
     * Read-only HTML view of the comments already appended; the constructor also makes it
     * unfocusable, so keyboard traversal skips it.
     */
    private void createAssignedCommentsPanel()
    {
        epnAssignedComments.setContentType("text/html"); //$NON-NLS-1$
        epnAssignedComments.setEditable(false);
        spnAssignedComments.setPreferredSize(new Dimension(350, 150));
        pnAssignedComments.setBorder(new TitledBorder(Localizer.localize(this, "label.appended_comments", "Appended Comments")));
        pnAssignedComments.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        pnAssignedComments.add(spnAssignedComments, gbc);
    }


    /**
     * When no chart is violated there are no violation rows, so the Violation radio is disabled
     * and Internal is forced even if it was chosen as the default.
     */
    private void createButtonsPanel()
    {
        if (paramsViolEntries.size() <= 0)
        {
            rbViolation.setEnabled(false);
            rbInternal.setSelected(true);
        }
        pnButtons.setLayout(new GridBagLayout());
        pnButtons.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.EAST;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weighty = 0.75;
        gbc.weightx = 0.2;
        // OK stays disabled until btAppend_actionPerformed first succeeds.
        btOK.setEnabled(false);
        pnButtons.add(btOK, gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.CENTER;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weighty = 0.75;
        gbc.weightx = 0.2;
        pnButtons.add(btAppend, gbc);
        gbc.gridx = 2;
        gbc.fill = GridBagConstraints.WEST;
        gbc.anchor = GridBagConstraints.WEST;
        pnButtons.add(btCancel, gbc);
        btOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btOK_actionPerformed();
            }
        });
        btAppend.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btAppend_actionPerformed();
            }
        });
        btCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btCancel_actionPerformed();
            }
        });
    }


    /**
     * Column 0 stacks the "Append to" table, the comment entry panel and the radios in rows 0 to
     * 2; column 1 holds the preview spanning those three rows, and the buttons span both columns
     * at row 4.
     */
    private void createThisPanel()
    {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(cpnAppendTo, gbc);
        gbc.gridy = 1;
        add(commentEntryPanel, gbc);
        gbc.gridy = 2;
        gbc.insets = new Insets(0, 10, 0, 0);
        add(pnRadioButtons, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 3;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTH;
        add(pnAssignedComments, gbc);
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.weighty = 0.0;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(10, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;
        add(pnButtons, gbc);
        // Escape, F4 and F5 are bound on key release for the whole focused window, so they fire
        // whichever child has focus.
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancel");
        AbstractAction a_cancel = new AbstractAction()
        {
            private static final long serialVersionUID = 0L;
            public void actionPerformed(ActionEvent e)
            {
                btCancel_actionPerformed();
            }
        };
        getActionMap().put("cancel", a_cancel);

        //OK F4
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0, true), "OK");
        AbstractAction a_OK = new AbstractAction()
        {
            private static final long serialVersionUID = 0L;
            public void actionPerformed(ActionEvent e)
            {
                btOK_actionPerformed();
            }
        };
        getActionMap().put("OK", a_OK);

        //Append F5
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true), "Append");
        AbstractAction a_append = new AbstractAction()
        {
            private static final long serialVersionUID = 0L;

            public void actionPerformed(ActionEvent e)
            {
                btAppend_actionPerformed();
            }
        };
        getActionMap().put("Append", a_append);

        // Fills the table for the current radio. It must run after createButtonsPanel, because the
        // Violation branch enables or disables btAppend.
        actionPerformedRadios();
        setVisible(true);
        commentEntryPanel.setVisible(true);
    }


    /**
     * A sample shared by several charts gets only one internal row, keyed on LightSample equality.
     * Every violated chart gets its own violation row, so two violated charts of one sample give
     * one internal row and two violation rows.
     */
    private void buildParameterEntries(List<ISampleChart> sampleChartList, int ldsId)
    {
        final List<LightSample> samples = new ArrayList<LightSample>();
        for (ISampleChart sampleChart : sampleChartList) 
        { 
            // Null charts are skipped for both lists.
            if (sampleChart == null) continue;
            LightSample lightSample = sampleChart.getSample();
            if (!samples.contains(lightSample)) 
            {
                ParameterEntry parameterEntry = new ParameterEntry(sampleChart, this.user);
                parameterEntry.setInternal(true);
                parameterEntry.setHTMLString();
                paramsInternalEntries.add(parameterEntry);
                samples.add(lightSample);
            }
                
            boolean hasViolation = sampleChart.isViolation();
            if (hasViolation) { 
                ParameterEntry parameterEntry = new ParameterEntry(sampleChart, this.user);
                parameterEntry.setInternal(false);
                parameterEntry.setHTMLString();
                paramsViolEntries.add(parameterEntry);
            }
        }
    }


    /**
     * Queries the application server with only the violated charts and unboxes the returned
     * Integer list into an int array in the same order.
     */
    private static int[] getAlarmIds(List<ISampleChart> sampleChartList, int ldsId) throws UserException
    {
        List<ISampleChart> sampleChartViolList = getViolatedSamples(sampleChartList); 
        List<Integer> alarmIds = SpaceServersWrapper.getAppServer().getAlarmIds(sampleChartViolList, ldsId);
        int[] alarmIdsA = new int[alarmIds.size()];
        for (int i=0; i<alarmIdsA.length; i++)
            alarmIdsA[i] = alarmIds.get(i).intValue();
        return alarmIdsA;
    }
    
    
    /**
     * Returns null rather than an empty list when the input is null or empty; null entries and
     * non-violated charts are skipped.
     */
    private static List<ISampleChart> getViolatedSamples(List<ISampleChart> sampleChartList)
    {
        if (sampleChartList == null || sampleChartList.size() == 0) 
            return null;
        
        List<ISampleChart> ckcDataViolList = new ArrayList<ISampleChart>();
        for (ISampleChart sampleChart : sampleChartList) 
        {
            if (sampleChart == null || sampleChart.isViolation()==false)
                continue;
            
            ckcDataViolList.add(sampleChart);
        }
        
        return ckcDataViolList;
    }
    
    
    /**
     * Concatenates the HTML comments of every row in the chosen list, then drops the first four
     * characters of the result. For example, a 4-character result gives an empty pane and a
     * 10-character one shows the last 6 characters.
     */
    private void setHTMLText(boolean violComm)  
    {
        StringBuffer strBufferAux = new StringBuffer();
        if (violComm)
        {
            for (int i = 0; i < paramsViolEntries.size(); i++)
            {
                strBufferAux.append(paramsViolEntries.get(i).getHTMLComments());
            }
        } 
        else
        {
            for (int i = 0; i < paramsInternalEntries.size(); i++)
            {
                strBufferAux.append(paramsInternalEntries.get(i).getHTMLComments());
            }
        }
        if (strBufferAux.toString().length() > 4)
        {
            epnAssignedComments.setText(strBufferAux.toString().substring(4));
        } 
        else 
        {
            epnAssignedComments.setText(""); //$NON-NLS-1$
        }
    }


    /**
     * Builds a list that starts with -1 and adds each id from the per-parameter arrays only when
     * it is not already present. The Integer-to-int comparison unboxes, so it compares by value.
     */
    private static int[] alarmIdsForParameters(List<ParameterEntry> parameters)
    {
        List<Integer> cvAlarms = new ArrayList<Integer>();
        cvAlarms.add(Integer.valueOf(-1));
        for (int i = 0; i < parameters.size(); i++)
        {
            int[] alarmsAux = new int[0];
            {
                for (int k = 0; k < alarmsAux.length; k++)
                {
                    boolean isAlready = false;
                    for (int j = 0; j < cvAlarms.size(); j++)
                    {
                        if (cvAlarms.get(j) == alarmsAux[k])
                        {
                            isAlready = true;
                        }
                    }
                    if (!isAlready)
                    {
                        cvAlarms.add(alarmsAux[k]);
                    }
                }
            }
        }
        int[] alarms = new int[cvAlarms.size()];
        for (int i = 0; i < cvAlarms.size(); i++)
        {
            alarms[i] = cvAlarms.get(i);
        }
        return alarms;
    }


    /**
     * Saves every row in both lists, not just the selected or displayed ones. Internal text goes
     * to each provider as the second argument and violation text as the fourth.
     */
    private void btOK_actionPerformed()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int i = 0;
        try
        {
            for (; i < paramsInternalEntries.size(); i++)
            {
                ParameterEntry paramEntry = paramsInternalEntries.get(i);
                paramEntry.saveInternalComment();
                ISampleChart sampleChart = paramEntry.getSampleChart();
                String comment = paramEntry.getInternalText();
                for (IHistorySupportProvider hsp : appendCommentListeners)
                {
                    hsp.setDataToTarget(sampleChart, comment, null, null);
                }
            }
            for (int i1 = 0; i1 < paramsViolEntries.size(); i1++)
            {
                ParameterEntry paramEntry = paramsViolEntries.get(i1);
                paramEntry.saveViolationComment();
                ISampleChart sampleChart = paramEntry.getSampleChart();
                String comment = paramEntry.getViolationText();
                for (IHistorySupportProvider hsp : appendCommentListeners)
                {
                    hsp.setDataToTarget(sampleChart, null, null, comment);
                }
            }
        }
        catch (UserException e)
        {
            setCursor(Cursor.getDefaultCursor());
            ServerExceptionHandler.handle(e, this);
        }
        catch (SystemException e)
        {
            setCursor(Cursor.getDefaultCursor());
            ServerExceptionHandler.handle(e, this);
        }
        setCursor(Cursor.getDefaultCursor());
        btCancel_actionPerformed();
    }


    /**
     * Does nothing when the comment is null or empty; otherwise the comment is added only to the
     * rows currently selected in the table.
     */
    private void btAppend_actionPerformed()
    {
        Comment comment = commentEntryPanel.getComment();
        List<ParameterEntry> entries = paramTablePanel.getSelectedItemsCamVector();
        if (comment != null && !comment.isEmpty()) 
        {
            if (rbInternal.isSelected())
            {
                for (int i = 0; i < entries.size(); i++)
                {
                    ParameterEntry param = entries.get(i);
                    param.addCommentIntern(comment);
                    param.setHTMLString();
                }
                setHTMLText(false);
            } 
            else
            {
                for (int i = 0; i < entries.size(); i++)
                {
                    ParameterEntry param = entries.get(i);
                    // A violation comment is added only when the comment's alarm id is -1; any
                    // other alarm id adds nothing to the row, but the preview is still refreshed.
                    if (comment.getAlarmId() == -1)
                    {
                        param.addCommentViol(comment);
                        param.setHTMLString();
                    }
                }
                setHTMLText(true);
            }
            if (firstTime)
            {
                firstTime = false;
                btOK.setEnabled(true);
            }
        }
    }


    /**
     * Assumes the root pane's parent is a JDialog; any other host window makes the cast throw
     * ClassCastException.
     */
    private void btCancel_actionPerformed()
    {
        ((JDialog) (this.getRootPane().getParent())).dispose();
    }
    
    /**
     * Recomputes the alarms offered in the comment panel from the current selection, and enables
     * Append only while at least one row is selected.
     */
    private void eventActionInParameterViewTable()
    {
        List<ParameterEntry> newV = paramTablePanel.getSelectedItemsCamVector();
        int[] alarms = alarmIdsForParameters(newV);
        commentEntryPanel.setSelectedAlarms(alarms);
        btAppend.setEnabled(newV.size() != 0);
    }
    
    public void actionPerformed(CamTableEvent e)
    {
        // 100: selection change in the parameter table
        if (e.getType() == 100)
            eventActionInParameterViewTable();
    }

    /**
     * Replaces the table contents with the list matching the selected radio and selects all of its
     * rows. Internal mode fixes the alarms to {-1}; Violation mode derives them from the selection
     * through eventActionInParameterViewTable.
     */
    private void actionPerformedRadios()
    {
        if (rbInternal.isSelected())
        {
            commentEntryPanel.setSelectedAlarms(new int[] {-1});
            appendToTableModel.removeAllEntries();
            for (int i = 0; i < paramsInternalEntries.size(); i++)
            {
                ParameterEntry pEntry = paramsInternalEntries.get(i);
                appendToTableModel.addEntry(pEntry);
            }
            paramTablePanel.setSelectedItems(paramsInternalEntries);
        } 
        else
        {
            appendToTableModel.removeAllEntries();
            for (int i = 0; i < paramsViolEntries.size(); i++)
            {
                ParameterEntry pEntry = paramsViolEntries.get(i);
                appendToTableModel.addEntry(pEntry);
            }
            paramTablePanel.setSelectedItems(paramsViolEntries);
            eventActionInParameterViewTable();
        }
    }


    /**
     * Fired by both radio buttons.
     */
    public void actionPerformed(ActionEvent e)
    {
        actionPerformedRadios();
    }


    /**
     * Detaches listeners and actions, clears the providers and disposes the child panels, setting
     * them to null. Any later use of this panel, including a second dispose, throws
     * NullPointerException.
     */
    public void dispose()
    {
        removeAll();
        getActionMap().clear();
        SomeUtilities.removeListeners(rbInternal);
        SomeUtilities.removeListeners(rbViolation);
        SomeUtilities.removeListeners(btOK);
        SomeUtilities.removeListeners(btAppend);
        SomeUtilities.removeListeners(btCancel);
        appendCommentListeners.clear();
        commentEntryPanel.dispose();  commentEntryPanel = null;
        paramTablePanel.dispose();  paramTablePanel = null;
    }
}
