/*
 * Edits a sample date condition, or its channel variant, through one Swing panel. The constructor
 * builds every widget and lays them out for the chosen mode. beginEdit copies the target condition
 * into the widgets, applyEdit writes the widgets back into the same target, and isInputValidated
 * checks them before that write. All these methods share the widget fields, so applyEdit stores
 * whatever the widgets hold; it writes the widget defaults unless beginEdit ran first. In channel
 * mode the radio buttons pick a search type, and rbsAction enables only the controls that search
 * type uses.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.input.CamIntInputField;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.ChannelSampleDateCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.SampleDateCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

//
//  SampleDatePanel implements a GUI for the SampleDateCondition.
//
public class SampleDatePanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;
	
    /**
     * Outer container with the titled border; every widget ends up inside it, and it fills the
     * center of this panel.
     */
    private JPanel pnCondition = new JPanel();

    /**
     * Option panels holding the age inputs; the older-than one may also offer option
     * OLDER_THAN_COLL_INTERVAL, which has no input.
     */
    private OptionPanel pnOlderThan;
    private OptionPanel pnNewerThan;

    /**
     * Sample count for the less-samples search; it is validated only when rbLessSamples is
     * selected, but applyEdit stores it for every channel condition.
     */
    private CamIntInputField cintLessSamples;

    /**
     * Each controller pairs an option panel with a condition-selected flag and a prompt-selected
     * flag, which map to the condition's filter and prompt settings.
     */
    private PromptControllerPanel pnCtrlNewerThan;
    private PromptControllerPanel pnCtrlOlderThan;

    /**
     * Created in both modes but added only outside channel mode; their values are still copied
     * both ways in every mode.
     */
    private JCheckBox ckOnlineChart;
    private JCheckBox ckOfflineDB;

    /**
     * Added and grouped only in channel mode; in the other mode none of them is ever selected.
     */
    private JRadioButton rbEmpty;
    private JRadioButton rbNotEmpty;
    private JRadioButton rbLessSamples;

    /**
     * channelSearch chooses the layout. In channel mode the panel adds the three search-type radio
     * buttons, the sample count field and option OLDER_THAN_COLL_INTERVAL. Otherwise it adds the online-chart and
     * offline-DB check boxes. All components are created in both modes, so the edit methods can
     * always read them.
     */
    public SampleDatePanel(boolean channelSearch)
    {
        // initialize the Border for the whole JPanel
        Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        // The border title depends on the mode: a localized channel text or the common sample date
        // text.
        Border outsideBorder = channelSearch ? new TitledBorder(
            Localizer.localize(this, "label.ch_sample_date_", "Channel Sample Date")) :
			new TitledBorder(CommonLocalizedTexts.getSampleDate());

        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder,
                insideBorder);
        pnCondition.setBorder(compoundBorder);

        // create the two option panels first (option ids, labels and input types)
        pnNewerThan = new OptionPanel(new short[] { AgeCondition.NEWER_THAN }, new String[] { "" },
                new short[] { Consts.IF_TYPE_AGE });
        // The id, label and input-type arrays are parallel and must have equal lengths. Only the
        // older-than panel gains option OLDER_THAN_COLL_INTERVAL, and only in channel mode.
        pnOlderThan = new OptionPanel(channelSearch ? new short[] { AgeCondition.OLDER_THAN, ChannelSampleDateCondition.OLDER_THAN_COLL_INTERVAL } :
                new short[] { AgeCondition.OLDER_THAN }, channelSearch ? new String[] { "", CondConsts.STR_COLL_INTER } : new String[] { "" },
                channelSearch ? new short[] { Consts.IF_TYPE_AGE, Consts.IF_TYPE_NONE } :
                new short[] { Consts.IF_TYPE_AGE });

        // now create the controller panels
        pnCtrlNewerThan = new PromptControllerPanel(CondConsts.STR_SMPL_NEWER_THAN,
                pnNewerThan);
        pnCtrlOlderThan = new PromptControllerPanel(CondConsts.STR_SMPL_OLDER_THAN,
                pnOlderThan);

        // create all the remaining components for the main panel
        ckOnlineChart = new JCheckBox(CondConsts.STR_IN_ON_CHART);
        ckOfflineDB = new JCheckBox(CondConsts.STR_IN_OFF_DB);

        // Button captions come from the toString of the same search constants that beginEdit and
        // applyEdit compare against.
        rbEmpty = new JRadioButton(ChannelSampleDateCondition.SEARCH_EMPTY_CHANNELS.toString());
        rbNotEmpty = new JRadioButton(ChannelSampleDateCondition.SEARCH_CHANNELS.toString());
        rbLessSamples = new JRadioButton(ChannelSampleDateCondition.SEARCH_LESS_SAMPLES_CHANNELS.toString());

        // Fixing preferred, minimum and maximum size to 40 by 23 keeps the horizontal BoxLayout
        // row from stretching the field across the panel.
        cintLessSamples = new CamIntInputField(1, 2000);
        Dimension dim = new Dimension(40, 23);
        cintLessSamples.setPreferredSize(dim);
        cintLessSamples.setMaximumSize(dim);
        cintLessSamples.setMinimumSize(dim);

        // now add the components in Vertical Box Layout
        pnCondition.setLayout(new BoxLayout(pnCondition, BoxLayout.Y_AXIS));

        // left align all the components in any case!!
        pnCtrlNewerThan.setAlignmentX(LEFT_ALIGNMENT);
        // A vertical BoxLayout lines children up by their alignmentX, so a child left at another
        // alignment would sit offset from the rest.
        pnCtrlOlderThan.setAlignmentX(LEFT_ALIGNMENT);
        ckOnlineChart.setAlignmentX(LEFT_ALIGNMENT);
        ckOfflineDB.setAlignmentX(LEFT_ALIGNMENT);

        if (channelSearch)
        {
            // The group makes the three search types mutually exclusive, so at most one is
            // selected.
            ButtonGroup bgEmpty = new ButtonGroup();
            bgEmpty.add(rbEmpty);
            bgEmpty.add(rbNotEmpty);
            bgEmpty.add(rbLessSamples);

            // One listener serves all three buttons, because rbsAction reads the whole group's
            // state each time.
            ActionListener bgListener = new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        rbsAction();
                    }
                };

            rbEmpty.addActionListener(bgListener);
            rbNotEmpty.addActionListener(bgListener);
            rbLessSamples.addActionListener(bgListener);

            rbEmpty.setAlignmentX(LEFT_ALIGNMENT);
            rbNotEmpty.setAlignmentX(LEFT_ALIGNMENT);
            rbLessSamples.setAlignmentX(LEFT_ALIGNMENT);

            // Default search type; rbsAction is not called here, so every control stays enabled
            // until beginEdit or a click updates them.
            rbEmpty.setSelected(true);

            pnCondition.add(rbEmpty);
            pnCondition.add(javax.swing.Box.createRigidArea(
                    new Dimension(0, 5)));

            // Places the count field on the same row as its radio button.
            JPanel pnLessSamples = new JPanel();
            pnLessSamples.setLayout(new BoxLayout(pnLessSamples,
                    BoxLayout.X_AXIS));
            pnLessSamples.setAlignmentX(LEFT_ALIGNMENT);
            pnLessSamples.add(rbLessSamples);
            pnLessSamples.add(cintLessSamples);

            pnCondition.add(pnLessSamples);
            pnCondition.add(javax.swing.Box.createRigidArea(
                    new Dimension(0, 5)));

            pnCondition.add(rbNotEmpty);
            pnCondition.add(javax.swing.Box.createRigidArea(
                    new Dimension(0, 5)));
        }

        JPanel pnRight = new JPanel();
        pnRight.setLayout(new BoxLayout(pnRight, BoxLayout.Y_AXIS));
        if (channelSearch)
        {
            // Indents the age filters under the radio buttons in channel mode.
            pnRight.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
        }

        pnRight.add(pnCtrlNewerThan);
        pnRight.add(javax.swing.Box.createRigidArea(new Dimension(0, 5)));
        pnRight.add(pnCtrlOlderThan);

        if (!channelSearch)
        {
            pnRight.add(javax.swing.Box.createRigidArea(new Dimension(0, 5)));
            pnRight.add(ckOnlineChart);
            pnRight.add(javax.swing.Box.createRigidArea(new Dimension(0, 5)));
        }

        pnCondition.add(pnRight);

        if (!channelSearch)
        {
            // Added after pnRight, so it appears below the online chart box.
            pnCondition.add(ckOfflineDB);
        }

        setLayout(new BorderLayout());
        add(pnCondition, BorderLayout.CENTER);
    }

    /**
     * Age filters and the online chart box are usable only for the plain channel search, and the
     * count field only for the less-samples search; ckOfflineDB is never toggled here.
     */
    protected void rbsAction()
    {
        pnCtrlNewerThan.setEnabled(rbNotEmpty.isSelected());
        pnCtrlOlderThan.setEnabled(rbNotEmpty.isSelected());
        ckOnlineChart.setEnabled(rbNotEmpty.isSelected());

        cintLessSamples.setEnabled(rbLessSamples.isSelected());
    }

    /**
     * Only the age values of options NEWER_THAN and OLDER_THAN are copied here. Which older-than option is
     * selected is handled in beginEdit() for channel conditions.
     */
    private void setSampleDateCond(SampleDateCondition sdc)
    {
        // The prompt flag is set separately from the filter flag, so a filter can be active
        // without being prompted and the other way round.
        pnCtrlNewerThan.setCondSelected(sdc.isNewerThan());
        pnCtrlNewerThan.setPromptSelected(sdc.isNewerThanPrompt());
        pnNewerThan.setValueFor(AgeCondition.NEWER_THAN, sdc.getNewerAge());

        pnCtrlOlderThan.setCondSelected(sdc.isOlderThan());
        pnCtrlOlderThan.setPromptSelected(sdc.isOlderThanPrompt());
        // Writes only the OLDER_THAN age value; whether OLDER_THAN_COLL_INTERVAL is the selected
        // option is not changed here.
        pnOlderThan.setValueFor(AgeCondition.OLDER_THAN, sdc.getOlderAge());

        ckOnlineChart.setSelected(sdc.isStillInOnlineChart());
        ckOfflineDB.setSelected(sdc.isSearchInOfflineDB());
    }

    private void applySampleDateCond(SampleDateCondition sdc)
    {
        sdc.setNewerThan(pnCtrlNewerThan.isCondSelected());
        sdc.setNewerThanPrompt(pnCtrlNewerThan.isPromptSelected());
        // getValueFor is cast to short[], the age representation the condition setters take.
        sdc.setNewerAge((short[]) pnNewerThan.getValueFor(AgeCondition.NEWER_THAN));

        sdc.setOlderThan(pnCtrlOlderThan.isCondSelected());
        sdc.setOlderThanPrompt(pnCtrlOlderThan.isPromptSelected());
        sdc.setOlderAge((short[]) pnOlderThan.getValueFor(AgeCondition.OLDER_THAN));

        sdc.setStillInOnlineChart(ckOnlineChart.isSelected());
        sdc.setSearchInOfflineDB(ckOfflineDB.isSelected());
    }

    // EditorPanel implementation /////////////////////////////////////////////

    public void beginEdit()
    {
        // The cast throws ClassCastException if the target is not a SampleDateCondition.
        SampleDateCondition origSDC = (SampleDateCondition) getTarget();
        setSampleDateCond(origSDC);

        if (getTarget() instanceof ChannelSampleDateCondition)
        {
            ChannelSampleDateCondition csdc = (ChannelSampleDateCondition) getTarget();

            // Selects the older-than option, OLDER_THAN or OLDER_THAN_COLL_INTERVAL, that the
            // condition stored.
            pnOlderThan.setSelected(csdc.getOlderThanType());
            rbEmpty.setSelected(csdc.getWhichSearch() == ChannelSampleDateCondition.SEARCH_EMPTY_CHANNELS);
            rbNotEmpty.setSelected(csdc.getWhichSearch() == ChannelSampleDateCondition.SEARCH_CHANNELS);
            rbLessSamples.setSelected(csdc.getWhichSearch() == ChannelSampleDateCondition.SEARCH_LESS_SAMPLES_CHANNELS);

            // The count is loaded even when another search type is active, so it is kept if the
            // user switches.
            cintLessSamples.setValue(csdc.getNoOfSamples());

            // Repeats the rbsAction logic from the stored search type, because setSelected on a
            // radio button fires no ActionEvent and rbsAction would not run.
            pnCtrlNewerThan.setEnabled(csdc.getWhichSearch() == ChannelSampleDateCondition.SEARCH_CHANNELS);
            pnCtrlOlderThan.setEnabled(csdc.getWhichSearch() == ChannelSampleDateCondition.SEARCH_CHANNELS);
            ckOnlineChart.setEnabled(csdc.getWhichSearch() == ChannelSampleDateCondition.SEARCH_CHANNELS);

            cintLessSamples.setEnabled(csdc.getWhichSearch() == ChannelSampleDateCondition.SEARCH_LESS_SAMPLES_CHANNELS);
        }
    }

    public void applyEdit()
    {
        SampleDateCondition origSDC = (SampleDateCondition) getTarget();
        applySampleDateCond(origSDC);

        //Now part-specific handling...
        if (getTarget() instanceof ChannelSampleDateCondition)
        {
            ChannelSampleDateCondition csdc = (ChannelSampleDateCondition) getTarget();

            // Reads back whichever older-than option is selected, the counterpart of setSelected
            // in beginEdit.
            csdc.setOlderThanType(pnOlderThan.whichIsSelected());
            // rbEmpty is tested first, then rbNotEmpty; if neither is selected the less-samples
            // search is assumed.
            csdc.setWhichSearch(rbEmpty.isSelected() ? ChannelSampleDateCondition.SEARCH_EMPTY_CHANNELS
                                                     : (rbNotEmpty.isSelected() ? ChannelSampleDateCondition.SEARCH_CHANNELS
                                                                                : ChannelSampleDateCondition.SEARCH_LESS_SAMPLES_CHANNELS));
            // Stored for every search type, not only the less-samples one.
            csdc.setNoOfSamples(cintLessSamples.getValue());
        }
    }

    public boolean isInputValidated()
    {
        // An empty-channel search uses no other input, so nothing more is checked; outside channel
        // mode this button is never selected and the checks go on.
        if (rbEmpty.isSelected())
        {
            return (true);
        }

        if (rbLessSamples.isSelected())
        {
            // The error text is set only on failure; the same validity call then decides the
            // result.
            if (!cintLessSamples.isValueValid())
                setErrorText(Localizer.localize(this, "msg.invalid_number_of_samples", "Invalid input for number of samples."));

            return cintLessSamples.isValueValid();
        }

        // Dates are compared only when both filters are active and both use the plain age options.
        // When option OLDER_THAN_COLL_INTERVAL is chosen on the older-than side, the check is skipped.
        if (pnCtrlNewerThan.isCondSelected() &&
                pnCtrlOlderThan.isCondSelected() &&
                (pnNewerThan.whichIsSelected() == AgeCondition.NEWER_THAN) &&
                (pnOlderThan.whichIsSelected() == AgeCondition.OLDER_THAN))
        {
            // Both ages become long values through AgeCondition.getTime, so they can be compared
            // directly.
            long newerThan = AgeCondition.getTime((short[]) pnNewerThan.getValueFor(AgeCondition.NEWER_THAN));
            long olderThan = AgeCondition.getTime((short[]) pnOlderThan.getValueFor(AgeCondition.OLDER_THAN));

            // For example, if getTime gives 100 for the older-than age and 50 for the newer-than
            // age, then 100 > 50 and the input is rejected; equal values pass.
            if (olderThan > newerThan)
            {
                setErrorText(Localizer.localize(this, "msg.older_greater_than_newer", "<Older than> is greater than <Newer than>."));
                return (false);
            }
        }

        // Reached when the date filters are off, one side uses OLDER_THAN_COLL_INTERVAL, or the
        // ages are in order.
        return (true);
    }
}
