package com.talriro.space.common;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JDialog;

/**
 * Dialog wit all the remarkable events, i.e. violations and tool state changes.
 * Allows to assign comments or CAs.
 */
public class EventDisplay
    extends JDialog
{

    private static final long serialVersionUID = 0L;

    private EventDisplayPanel m_panel             = null;
    private String            commDialogTitle     = null;
    private int[]             alarmIds            = null;
    private int[]             selectedAlarmIds    = null;
    private String            comment             = "";

    private Properties        appProps            = null;
    private Properties        commentProps        = null;

    /**
     * 0 means cancel or not finished; a non-zero value continues to the comment dialog.
     */
    private int               result              = 1;

    private WindowAdapter              wndCloser;
    private EventDialogSizeKeeper      sizeKeeper;


    /**
     * Private Konstruktor
     */
    private EventDisplay(Frame parent, String title)
    {
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden.
        super(parent, title, true);
        getContentPane().setLayout(new GridLayout(1,1) );
        setName("eventDisplayDialog");

        // Closing the window takes the cancel path: no comment dialog, an empty comment, then the
        // dialog is disposed.
        wndCloser = new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                // closing the window counts as cancel (0)
                cleanUp(0);
            }
        }; // new WindowAdapter()

        addWindowListener(wndCloser);

    } // EventDisplay(Frame, String)


    /**
     * Creates a new event dialog and initializes it.
     *
     * @param chartManager   The chart view, needed as parent.
     * @param providers      Providers of the violation data.
     * @param eventProps     Properties for the event display.
     * @param commProps      Properties for the comment dialog.
     * @param alarms         Alarm ids for the comment dialog.
     * @param selectedAlarms Selected alarm ids for the comment dialog.
     * @return New initialized dialog.
     */
    public static EventDisplay getSoleInstance(
        SpaceDisplayPanel            chartManager,                     
        IViolationDataProvider[] providers,
        Properties               eventProps,
        Properties               commProps,
        int[]                    alarms,
        int[]                    selectedAlarms
    )
    {
        // A new dialog is built on every call; nothing is cached despite the method name.
        EventDisplay soleInstance = new EventDisplay(
                                                     chartManager.getParentFrame(),
                                                     Localizer.localize(EventDisplay.class, "label.events", "Events"));

        // remember parameters
        soleInstance.commDialogTitle  = Localizer.localize(EventDisplay.class, "label.viol_comm_ent", "Violation Comment Entry");
        soleInstance.alarmIds         = alarms;
        soleInstance.selectedAlarmIds = selectedAlarms;

        soleInstance.appProps         = eventProps;
        soleInstance.commentProps     = commProps;

        // create event display panel
        soleInstance.m_panel = new EventDisplayPanel(soleInstance, chartManager, providers, eventProps);
        soleInstance.add(soleInstance.m_panel);
        // The size must be set before sizeKeeper is created, because the keeper records the size
        // it is given.
        soleInstance.setSize(soleInstance.m_panel.getPreferredSize());   
        soleInstance.sizeKeeper = new EventDialogSizeKeeper(soleInstance.getSize());
        soleInstance.addComponentListener(soleInstance.sizeKeeper);
        soleInstance.setLocation(50, 50);
        SomeUtilities.centerDialog(soleInstance);

        return soleInstance;

    } // getSoleInstance


    private static class EventDialogSizeKeeper
        extends ComponentAdapter
    {
        private Dimension dialogSize;

        public EventDialogSizeKeeper(Dimension dim)
        {
            dialogSize = dim;
        }

        public void componentResized(ComponentEvent evt)
        {
            Component comp    = (Component) evt.getSource();
            Dimension actualDim = comp.getSize();

            // Any resize is undone by restoring the recorded size, so the dialog keeps the size it
            // had when created.
            if (actualDim.width != dialogSize.width ||
                actualDim.height != dialogSize.height)

            comp.setSize(dialogSize.width, dialogSize.height);
        }

    } // class


    /**
     * Checks if the TableModel holds any entries that have CAs, which can be assigned.
     *
     * @return <code>true</code> if there is at least one row that contains a CA entry, which is
     *         editable or assigned.
     */
    public boolean hasCAsToAssign()
    {
        return m_panel.hasCAsToAssign();
    } // hasCAsToAssign


    /**
     * Returns the user's choice.
     *
     * @return     Result of the dialog.
     */
    public int getResult()
    {
        return result;
    } // getResult


    /**
     * Returns the comment for new CAs.
     *
     * @return Comment for CAs or empty <code>String</code> if no CAs are assigned or new
     *         names for PRs.
     */
    public String getComment()
    {
        return comment;
    } // getComment


    /**
     * Gives back result of dialog and stops listening. In case of positive user decision
     * the comment entry dialog is shown, but only if CAs have been assigned.
     *
     * @param buttonId Decision of user, whether he wants to continue with current comment
     *                 or finish editing or cancel edits.
     */
    public void cleanUp(int buttonId)
    {
        result = buttonId;

        // The comment dialog appears only for a non-zero choice with alarm ids present; with null
        // alarm ids any choice closes at once with an empty comment.
        if ((result != 0) && (alarmIds != null))
        {
            // show CA comment dialog!
            CommentDisplay commentDialog = CommentDisplay.getSoleInstance(this, commDialogTitle,
                                                                          alarmIds, selectedAlarmIds,
                                                                          appProps, commentProps);
            commentDialog.setVisible(true);

            // The comment dialog's result replaces this dialog's result and is what getResult
            // reports.
            result = commentDialog.getResult();

            if (result == 0)
            {
                // not finished -> keep this open
                comment = "";

                return;
            } // if

            comment = commentDialog.getComment();
        }
        else
        {
            comment = "";
        } // if

        // finished
        setVisible(false);
        dispose();

    } // cleanUp


    /**
     * Cleans up.
     */
    public void dispose()
    {
        // Also called by cleanUp after hiding; a second call finds m_panel null and skips the
        // panel.
        super.dispose();

        removeWindowListener(wndCloser);
        wndCloser = null;

        removeComponentListener(sizeKeeper);
        sizeKeeper = null;

        getContentPane().removeAll();

        if (m_panel != null)
        {
            m_panel.dispose();
        } // if

        m_panel      = null;

        commDialogTitle = null;
        alarmIds        = null;
        selectedAlarmIds = null;

        appProps        = null;
        commentProps    = null;

    } // dispose

} // class
