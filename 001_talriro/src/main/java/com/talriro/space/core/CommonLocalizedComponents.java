package com.talriro.space.core;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.navigator.NavigatorProperties;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Static factory for the shared localized buttons and icons. Every button getter passes this class
 * and a resource key to Localizer, together with a LocalizedMenuText that holds the English text.
 * The getters without an icon argument delegate with a null icon.
 */
public class CommonLocalizedComponents
{
	/**
	 * Returns a localized OK button.
	 *
	 */
	public static JButton getOkBt()
	{
		// The cast needs localizeButton to return a JButton for these arguments, or it fails with
		// a ClassCastException. OK passes (char) 0, as Cancel, Apply and Help do.
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.ok",
	      new LocalizedMenuText("OK", (char) 0, "", "", null, 5)
			);
	}
	
	/**
	   * Returns a localized OK button with the F4 hint.
	   *
	   */
	  public static JButton getOkBtF4()
	  {
	    // The "[F4]" prefix is only label text; no key binding is registered here, so the caller
	    // has to wire F4 itself.
	    return (JButton) Localizer.localizeButton(
	        CommonLocalizedComponents.class, "bt.ok.F4",
	        new LocalizedMenuText("[F4] OK", (char) 0, "", "", null, 5)
	        );
	  }
	  /**
	   * Returns a localized Done button with the F4 hint.
	   *
	   */
	  public static JButton getDoneBtF4()
	  {
	    // The key has no F4 suffix, unlike "bt.ok.F4", although the default text shows "[F4]".
	    return (JButton) Localizer.localizeButton(
	        CommonLocalizedComponents.class, "bt.done",
	        new LocalizedMenuText("[F4] Done", (char) 0, "", "", null, 5)
	        );
	  }
	  
	  /**
	   * Returns a localized Cancel button.
	   *
	   */
	  public static JButton getCancelBt()
	  {
	    return (JButton) Localizer.localizeButton(
	        CommonLocalizedComponents.class, "bt.cancel",
	        new LocalizedMenuText("Cancel", (char) 0, "", "", null, 5)
			);
	  }
	  
	  /**
	   * Returns a localized Cancel button with the Esc hint.
	   *
	   */
	  public static JButton getCancelBtEsc()
	  {
	    // As with the F4 buttons, Esc appears only in the text and no key is bound here.
	    return (JButton) Localizer.localizeButton(
	        CommonLocalizedComponents.class, "bt.cancel.esc",
	        new LocalizedMenuText("[Esc] Cancel", (char) 0, "", "", null, 5)
			);
	  }
	  
	/**
	 * Returns a localized Close button.
	 *
	 */
	public static JButton getCloseBt()
	{
		return getCloseBt(null);
	}

	/**
	 * Returns a localized Close button with the given icon.
	 *
	 */
	public static JButton getCloseBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.close",
	      new LocalizedMenuText("Close", 'C', "", "", icon, 5)
			);
	}

	public static JButton getApplyBt()
	{
		return getApplyBt(null);
	}

	public static JButton getApplyBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.apply",
	      new LocalizedMenuText("Apply", (char) 0, "", "", icon, 5)
			);
	}

	public static JButton getHelpBt()
	{
		return getHelpBt(null);
	}
	
	public static JButton getHelpBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.help",
	      new LocalizedMenuText("Help", (char) 0, "", "", icon, 5)
			);
	}


	public static JButton getNewBt()
	{
		return getNewBt(null);
	}
	
	/**
	 * Returns a localized new button.
	 */
	public static JButton getNewBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.new",
	      new LocalizedMenuText("New", 'N', "", "", icon, 5)
			);
	}
	
	public static JButton getEditBt()
	{
		return getEditBt(null);
	}
	
	/**
	 * Returns a localized edit button.
	 */
	public static JButton getEditBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.edit",
	      new LocalizedMenuText("Edit", 'E', "", "", icon, 5)
			);
	}
		
	public static JButton getViewBt()
	{
		return getViewBt(null);
	}
	
	/**
	 * Returns a localized View button.
	 */
	public static JButton getViewBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.view",
	      new LocalizedMenuText("View", 'V', "", "", icon, 5)
			);
	}
	
	public static JButton getAddBt()
	{
		return getAddBt(null);
	}
	
	/**
	 * Returns a localized add button.
	 */
	public static JButton getAddBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.add",
	      new LocalizedMenuText("Add", 'A', "", "", icon, 5)
			);
	}
	
	public static JButton getSaveBt()
	{
		return getSaveBt(null);
	}

	public static JButton getSaveBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.save",
	      new LocalizedMenuText("Save", 'S', "", "", icon, 5)
			);
	}

	public static JButton getSearchBt()
	{
		return getSearchBt(null);
	}

	public static JButton getSearchBt(ImageIcon icon)
	{
		// Save, Search and Select all pass 'S', so two of them in one window share the same
		// character.
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.search",
	      new LocalizedMenuText("Search", 'S', "", "", icon, 5)
			);
	}

	public static JButton getSelectBt()
	{
		return getSelectBt(null);
	}

	public static JButton getSelectBt(ImageIcon icon)
	{
		return (JButton) Localizer.localizeButton(
	      CommonLocalizedComponents.class, "bt.select",
	      new LocalizedMenuText("Select", 'S', "", "", icon, 5)
			);
	}

	public static JButton getDeleteBt()
	{
		return getDeleteBt(null);
	}

	public static JButton getDeleteBt(ImageIcon icon)
	{
		// Delete is the only button here that passes 'D'.
		return (JButton) Localizer.localizeButton(
        CommonLocalizedComponents.class, "bt.delete",
        new LocalizedMenuText("Delete", 'D', "", "", icon, 5)
      );
	}
	
	/**
	 * Returns an icon for moving a component to the right side of the parent frame/dialog.
	 */
	public static ImageIcon getMoveToRightIcon(Icons.Size size, Icons.State state)
	{
		// Icon getters pass this class and an image key to Icons; size and state choose the
		// variant, and the last argument is always null here.
		return Icons.getIcon(CommonLocalizedComponents.class, "move_to_right", size, state, null);
	}

	/**
	 * Returns an icon for moving a component to the left side of the parent frame/dialog.
	 */
	public static ImageIcon getMoveToLeftIcon(Icons.Size size, Icons.State state)
	{
		return Icons.getIcon(CommonLocalizedComponents.class, "move_to_left", size, state, null);
	}
	
	/**
	 * Returns an icon to navigate to an object real object, e.g. a series or job setup.
	 */
	public static ImageIcon getGoToRealObjectIcon(Icons.Size size, Icons.State state)
	{
		return Icons.getIcon(CommonLocalizedComponents.class, "goto_real_object", size, state, null);
	}
	
	/**
	 * Returns a localized icon for going to chart/graphical mode.
	 */
	public static ImageIcon getGoToChartsIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "goto_charts", size, state, null);
	}
	
	/**
	 * Returns a localized icon for displaying a graphical presentation, a chart.
	 */
	public static ImageIcon getShowChartIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "show_chart", size, state, null);
	}
	
	/**
	 * Returns a localized icon for displaying a graphical presentation, a chart, of the selected interval.
	 */
	public static ImageIcon getShowChartSelectionIntervalIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "show_chart_sel_int", size, state, null);
	}

	/**
	 * Returns a localized icon for displaying graphical presentations, charts, for all Channels and CKCs.
	 */
	public static ImageIcon getShowChannelsAndCkcsChartsIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "show_channels_and_ckcs_charts", size, state, null);
	}
	
	/**
	 * Returns a localized icon for displaying graphical presentations, charts, for all Channels and CKCs in the selected interval.
	 */
	public static ImageIcon getShowChannelsAndCkcsChartsSelIntIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "show_channels_and_ckcs_charts_sel_int", size, state, null);
	}
	
	/**
	 * Returns a localized icon for calculating MPC and display an MPC chart for all Channels.
	 */
	public static ImageIcon getShowMpcIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "show_mpc", size, state, null);
	}
	
	/**
	 * Returns a localized icon for calculating MPC and display an MPC chart for all Channels in the selected interval.
	 */
	public static ImageIcon getShowMpcSelIntIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "show_mpc_sel_int", size, state, null);
	}
	
	/**
	 * Returns a localized icon denoting the history of something.
	 */
	public static ImageIcon getHistoryIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "history", size, state, null);
	}
	
	/**
	 * Returns a localized icon for showing the properties of a sample.
	 */
	public static ImageIcon getSamplePropertiesIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "sample_properties", size, state, null);
	}
	
	/**
	 * Returns a localized icon for showing the measurement raw values of a sample.
	 */
	public static ImageIcon getRawValuesIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "raw_values", size, state, null);
	}
	
	/**
	 * Returns a localized icon for showing the attributes of a sample.
	 */
	public static ImageIcon getAttributesIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "attributes", size, state, null);
	}
	
	/**
	 * Returns a localized icon for appending a comment to a sample.
	 */
	public static ImageIcon getAppendCommentIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "sample_append_comment", size, state, null);
	}
	
	/**
	 * Returns a localized icon for launching an external application.
	 */
	public static ImageIcon getLaunchExternalApplicationIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "launch_ext_app", size, state, null);
	}
	
	/**
	 * Returns a localized icon for setting sample flags.
	 */
	public static ImageIcon getSetSampleFlagIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "set_flag_sample", size, state, null);
	}
	
	/**
	 * Returns a localized icon for clearing sample flags.
	 */
	public static ImageIcon getClearSampleFlagIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "clear_flag_sample", size, state, null);
	}
	
	/**
	 * Returns a localized icon for representing the calculate control limits wizard.
	 */
	public static ImageIcon getCalcClWizIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "calculate_cl_wiz", size, state, null);
	}
	
	/**
	 * Returns a localized icon for representing the export data/sample/measurements operation.
	 */
	public static ImageIcon getExportSamplesIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "export_samples", size, state, null);
	}
	
	/**
	 * Returns a localized icon for representing the change to sample mode.
	 */
	public static ImageIcon getChangeToSampleModeIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "change_to_sample_mode", size, state, null);
	}
	
	/**
	 * Returns a localized icon for representing the change to chart mode.
	 */
	public static ImageIcon getChangeToChartModeIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "change_to_chart_mode", size, state, null);
	}
	
	/**
	 * Returns a localized icon for representing the start pre-run operation.
	 */
	public static ImageIcon getStartPrerunIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "start_prerun", size, state, null);
	}
	
	/**
	 * Returns a localized icon for representing the stop pre-run operation.
	 */
	public static ImageIcon getStopPrerunIcon(Icons.Size size, Icons.State state)
	{	
		return Icons.getIcon(CommonLocalizedComponents.class, "stop_prerun", size, state, null);
	}
	
	/**
	 * Returns a medium icon denoting horizontal box plot diagram and whiskers.
	 */
	public static ImageIcon getHBpwIcon()
	{
		// Fixed to medium size and enabled state, unlike the other icon getters. The dialog in
		// displayBpwMessage uses the vertical variant.
		return Icons.getIcon(CommonLocalizedComponents.class, "bpw_h", Icons.Size.MEDIUM, Icons.State.ENABLED, null);
	}

	/**
   * Returns a medium icon denoting vertical box plot diagram and whiskers.
   */
  public static ImageIcon getVBpwIcon()
  {
    return Icons.getIcon(CommonLocalizedComponents.class, "bpw_v", Icons.Size.MEDIUM, Icons.State.ENABLED, null);
  }
  
  /**
   * Returns an icon for launching a comparison report.
   */
  public static ImageIcon getComparisonReportIcon(Icons.Size size, Icons.State state)
  {
    return Icons.getIcon(CommonLocalizedComponents.class, "report_comp", size, state, null);
  }
  
  /**
   * Returns an icon for launching a development report.
   */
  public static ImageIcon getDevelopmentReportIcon(Icons.Size size, Icons.State state)
  {
    return Icons.getIcon(CommonLocalizedComponents.class, "report_dev", size, state, null);
  }
  
  /**
   * Returns an icon for launching a percentage development report.
   */
  public static ImageIcon getPercentageDevelopmentReportIcon(Icons.Size size, Icons.State state)
  {
    return Icons.getIcon(CommonLocalizedComponents.class, "report_perc_dev", size, state, null);
  }
  
  /**
   * Returns an icon for launching a development and comparison report.
   */
  public static ImageIcon getDevelopmentComparisonReportIcon(Icons.Size size, Icons.State state)
  {
    return Icons.getIcon(CommonLocalizedComponents.class, "report_dev_comp", size, state, null);
  }
  
  /**
   * Returns an icon for going to a report result.
   */
  public static ImageIcon getGoToReportResultIcon(Icons.Size size, Icons.State state)
  {
    return Icons.getIcon(CommonLocalizedComponents.class, "report_goto", size, state, null);
  }
	
  /**
   * Returns an icon for start/stop a Prerun.
   */
  public static ImageIcon getStartStopPrerun(Icons.Size size, Icons.State state, boolean start)
  {
    // Reuses the "start_prerun" and "stop_prerun" keys of getStartPrerunIcon and
    // getStopPrerunIcon, so a renamed key must change in all three places.
    if (start) {
      return Icons.getIcon(CommonLocalizedComponents.class, "start_prerun", size, state, null);
    } else {
      return Icons.getIcon(CommonLocalizedComponents.class, "stop_prerun", size, state, null); 
    }
  }

  /**
   * Displays a box plot and whiskers message dialog if needed.
   */
  public static void displayBpwMessage(final JFrame parentFrame, final GroupChartSetup gcs)
  {
    // Force box plot and whiskers?
    if (NavigatorProperties.isDoNotShowBpwMessageAgain() == false && gcs.isAnyChartForcedToBpw())
    {
      // Reached only while the user has not opted out and at least one chart in gcs is forced to
      // box plot and whiskers. When the opt-out flag is set, gcs is never read, so a null gcs
      // fails only while the flag is clear.
      final JOptionPane pnOption = new JOptionPane(CommonLocalizedTexts.getForceBoxPlotAndWhiskers(),
        JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, CommonLocalizedComponents.getVBpwIcon());
      // createDialog returns a modal dialog whose content pane already holds pnOption. Its title
      // is a fixed English string, not a localized one.
      final JDialog msgDialog = pnOption.createDialog(parentFrame, "Raw Values are missing");
      final JCheckBox ckDoNotShow = new JCheckBox(CommonLocalizedTexts.getDoNotShowThisAgain());
      ckDoNotShow.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The property is written on every toggle, not on close, so unticking the box before
          // closing turns the message back on.
          NavigatorProperties.setDoNotShowBpwMessageAgain(ckDoNotShow.isSelected());
        }
      });
      // Adding pnOption to this panel moves it out of the content pane that createDialog filled,
      // so the dialog ends up showing the option pane above the checkbox.
      final JPanel pn = new JPanel();
      pn.setLayout(new BoxLayout(pn, BoxLayout.Y_AXIS));
      // BoxLayout aligns children by alignmentX; both are set to 0 so the option pane and the
      // checkbox line up on the left edge.
      pnOption.setAlignmentX(0);
      ckDoNotShow.setAlignmentX(0);
      pn.add(pnOption);
      pn.add(ckDoNotShow);
      pn.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      msgDialog.getContentPane().add(pn);
      // pack sizes the dialog to the new panel, checkbox included, and must run before centering
      // and showing.
      msgDialog.pack();
      SomeUtilities.centerDialog(msgDialog);
      // Blocks until the dialog is closed because it is modal, so the cleanup below runs only
      // afterwards.
      msgDialog.setVisible(true);
      
      // Clean up GC
      SomeUtilities.removeCompListeners(ckDoNotShow);
      SomeUtilities.removeAllJDialogListeners(msgDialog);
      msgDialog.dispose();
    }
  }
  
}
