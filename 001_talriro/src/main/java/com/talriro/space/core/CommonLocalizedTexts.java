package com.talriro.space.core;

import com.talriro.space.navigator.NavigatorProperties;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

/**
 * Contains the commonly used texts.
 *
 */
public class CommonLocalizedTexts {
	
	/** Returns the text corresponding to the label key "label.error_reading_file". */ 
	public static String getErrReadFileTitle() {
		// Every getter here looks the text up by the key scoped to this class. The English string
		// passed with the key is the default, and any {0} in it is filled from the trailing
		// argument.
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.error_reading_file", "Error reading file");
	}
	
	/** Returns the text corresponding to the label key "msg.file_could_not_be_read". */ 
	public static String getErrReadFileMsg(String fileName) {
		// The file name fills {0}, so renaming the placeholder in the default text or in a
		// translation leaves the name out of the message.
		return Localizer.localize(CommonLocalizedTexts.class, 
				"msg.file_could_not_be_read", "The file '{0}' could not be read", fileName);
	}

	/** the label for the client server communication exception titles */
	public static String getClientServerCommunicationMsg() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"msg.client_server_communication_exception", "Client-Server communication exception!");
	}
	
	/** the label for the OK button */
	public static String getOKLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.ok", "OK");
	}

	/** the label for the Cancel button */
	public static String getCancelLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.cancel", "Cancel");
	}
	
	/** the label for dialog title */
	public static String getErrLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.error", "Error");
	}
	
	/** the label for dialog title */
	public static String getWarnLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.warning", "Warning");
	}
	
	/** the label for dialog title */
	public static String getInfoLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.info", "Info");
	}
	
	/** the label for the no answer */
	public static String getNoLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.no", "no");
	}
	
	/** 
	 * The label for the yes answer
	 */
	public static String getYesLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.yes", "yes");
	}
	
	/**
	 * The label for error while fetching data.
	 */
	public static String getErrFetchDataLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.error_while_fetching_data", "Error while fetching data");
	}
	
	/**
	 * Returns the text corresponding to the label "label.calculation_error".
	 * @return The text corresponding to the label "label.calculation_error".
	 */
	public static String getCalculationError(){
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.calculation_error", "Calculation error");
	}
	
	/** Returns the localized message for User Authentication title. */
	public static String getUserAuthLabel() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.auth_title", // user auth
				"User Authentication");
	}
	
	/**
	 * Returns the text corresponding to the label "label.sample_id".
	 * @return The text corresponding to the label "label.sample_id".
	 */
	public static String getSampleId() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.sample_id", "Sample Id");
	}
		
	/**
	 * Returns the text corresponding to the label "label.sample_date".
	 * @return The text corresponding to the label "label.sample_date".
	 */
	public static String getSampleDate() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.sample_date", "Sample Date");
	}
	
	/**
	 * Returns the text corresponding to the label "label.sample_date_time".
	 * @return The text corresponding to the label "label.sample_date_time".
	 */
	public static String getSampleDateAndTime() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.sample_date_time", "Sample Date + Time");
	}

	/** Returns the text corresponding to the label "msg.sample_not_in_chart". */
	public static String getSampleNotInChart() {
		// Singular form for one sample. getSamplesNotInChart below is the list form.
		return Localizer.localize(CommonLocalizedTexts.class, "msg.sample_not_in_chart", "This sample does not belong to any chart");
	}
	
	/** Returns the text corresponding to the label "msg.samples_not_in_chart". */
	public static String getSamplesNotInChart() {
		// Ends with ": " because callers append the sample list after it. Translations must keep
		// the trailing separator.
		return Localizer.localize(CommonLocalizedTexts.class, "msg.samples_not_in_chart", "The samples do not belong to any chart: ");
	}
		
	/**
	 * Returns the text corresponding to the label "msg.sample_not_found".
	 * @return The text corresponding to the label "msg.sample_not_found".
	 */
	public static String getSampleNotFound() {
		return Localizer.localize(CommonLocalizedTexts.class, "msg.sample_not_found",
				"The sample could not be found in the chart");
	}
	
	/**
	 * Returns the text corresponding to the label "msg.show_offline_chart".
	 * @return The text corresponding to the label "msg.show_offline_chart". 
	 */
	public static String showOfflineChartsFor() {
		return Localizer.localize(CommonLocalizedTexts.class, "msg.show_offline_chart",
				"Show Offline Charts");
	}
	
	/** the number of samples in charts */
	public static String getNumSamples() {
		// Short column-style label. The leading "#" is part of the text, not a placeholder.
		return Localizer.localize(CommonLocalizedTexts.class, "msg.num_samples", 
			"#samples");
	}

	/**
	 * Returns the text corresponding to the label "msg.samples_did_not_hit_channel".
	 * @return The text corresponding to the label "msg.samples_did_not_hit_channel".
	 */
	public static String getSamplesDidNotHitChannel(){
		// Like the other "did not hit" messages, it ends with ": " so the offending samples can be
		// appended directly.
		return Localizer.localize(
				CommonLocalizedTexts.class, "msg.samples_did_not_hit_channel", "The following samples did not hit the channel: ");
	}
	
	/**
	 * Returns the text corresponding to the label "msg.samples_did_not_hit_ckc".
	 * @return The text corresponding to the label "msg.samples_did_not_hit_ckc".
	 */
	public static String getSamplesDidNotHitCKC(){
		// CKC counterpart of getSamplesDidNotHitChannel, with the same trailing ": " contract.
		return Localizer.localize(
				CommonLocalizedTexts.class, "msg.samples_did_not_hit_ckc", "The following samples did not hit the CKC: ");
	}
	
	/** The text that shows up when BPW style was forced because of max_raw_values_in_chart */
	public static String getForceBoxPlotAndWhiskers() {
		// The limit is read from the navigator properties on every call, so the message always
		// shows the current setting. Unlike getMaxRawValuesInChartInfo, it does not consult
		// isMaxRawInChartDefined first.
		String locMsg = Localizer.localize(CommonLocalizedTexts.class, 
				"msg.force_BPW_in_MPC", 
				"The total number of raw values is greater than max_raw_values_in_chart ({0})\n" +
				" - The Raw chart for the corresponding parameter is forced in box and whisker plot style.\n" +
				" - The Raw chart histogram for the corresponding parameter is not available.\n" +
				" - The process indexes and the control limits will be calculated from compressed values.",
				SpaceProperties.getNavigatorProperties().getMaxRawValuesInChart() // the value of max_raw_values_in_chart
				); 
		// The default text spans several lines joined with "\n". Translations are expected to keep
		// the three bullet lines.
		return locMsg;
	}
		
	/** The text that is shown when there is an error fetching raw values. */
	public static String getErrorFetchingRawValues() {
		return Localizer.localize(CommonLocalizedTexts.class,
				"msg.error_fetching_raw_values", 
				"Error fetching raw values"
		);
	}
	
	/** The tooltip which shows the max samples in chart, or Integer.MAX_VALUE if not set */
	public static String getMaxSamplesInChartInfo() {
		// Properties are fetched on each call rather than cached, so a changed setting shows up in
		// the next tooltip.
		NavigatorProperties navProps = SpaceProperties.getNavigatorProperties();
		// Integer.MAX_VALUE stands for "no limit" when the property is not defined. The tooltip
		// then reads "Max samples in chart: 2147483647", or that number formatted by the
		// localizer.
		int maxSamples = Integer.MAX_VALUE;
		if (navProps.isMaxSamplesInChartDefined()) {
			maxSamples = navProps.getMaxSamplesInChart();
		}
		return Localizer.localize(CommonLocalizedTexts.class,
				"label.sel_interval.max_samples_in_chart", 
				"Max samples in chart: {0}", maxSamples);
	}
	
	/** The tooltip which shows the max raw values in chart, or Integer.MAX_VALUE if not set */
	public static String getMaxRawValuesInChartInfo() {
		// Same pattern as getMaxSamplesInChartInfo, but for raw values.
		NavigatorProperties navProps = SpaceProperties.getNavigatorProperties();
		// When max raws is undefined, the tooltip shows Integer.MAX_VALUE (2147483647) instead of
		// a missing value.
		int maxRaws = Integer.MAX_VALUE;
		if (navProps.isMaxRawInChartDefined()) {
			maxRaws = navProps.getMaxRawValuesInChart();
		}
		return Localizer.localize(CommonLocalizedTexts.class,
				"label.sel_interval.max_raws_in_chart", 
				"Max raws in chart: {0}", maxRaws);
	}
	
	/**
	 * Returns the text corresponding to the label "label.no_permission"
	 * @return The text corresponding to the label "label.no_permission".
	 */
	public static String getNoPermission() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.no_permission", "No permission");
	}
	
	/**
	 * Returns the text corresponding to the label "msg.no_right_append_comment" 
	 * @param author The author of the comment. 
	 * @return The text corresponding to the label "msg.no_right_append_comment".
	 */
	public static String getUserNotAllowedToAppendComment(String author) {
		// The author name fills {0} at the start of the sentence. Translations may move it, but
		// must keep the placeholder.
		return Localizer.localize(CommonLocalizedTexts.class, "msg.no_right_append_comment",
				"{0} is not allowed to append comments to the selected samples!", 
				author);
	}
	
	/**
	 * Returns the checkbox label for do not show this message again.
	 * @return The label of the checkbox.
	 */
	public static String getDoNotShowThisAgain() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.do_not_show_this_again", 
			"Do not show this again.");
	}
	
	/**
	 * The single {0} placeholder receives both ids as one string.
	 */
	public static String getChannelNotFound(int chId, int ckcId) {
		// Because "/" is a String, chId + "/" + ckcId concatenates rather than adds. For example,
		// (12, 3) gives "12/3" and (12, -1) gives "12/-1".
		return Localizer.localize(CommonLocalizedTexts.class, "msg.channel_not_found",
				"The channel with id {0} was not found", chId+"/"+ckcId);
	}
	
	/**
	 * The default text contains "\n", so the message shows as two lines in a dialog.
	 */
	public static String getNoObjectsFound() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"msg.objects_not_found",
				"The real objects were not found! \nThey maybe be marked as deleted or you have not enough permissions to access them.");
	}
	
	/** Text displayed when we could not get all charts to display. */
	public static String getChartsCouldNotBeFound() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"msg.charts_not_found",
				"The charts for the selected samples could not be found!");
	}
	
	/** Text displayed when we could not get all the ckc charts to display. */
	public static String getCKCsCouldNotBeFound() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"msg.ckc_charts_not_found",
				"The CKC charts for the selected samples could not found!");
	}
	
	/**
	 * Returns the label "Ch/CKC Id".
	 */
	public static String getChCkcId() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.ch_ckc_id", "Ch/CKC Id");
	}

	/**
	 * Returns the label "label.external_spec".
	 */
	public static String getExternalSpec() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.external_spec", "External Spec");
	}
	
	/**
	 * Menu texts go through localizeMenu, which returns a LocalizedMenuText rather than a String.
	 * Apart from key, text and the "M" string, the arguments match the other menu getters.
	 */
	public static LocalizedMenuText getShowMpc() {
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_mpc", "Show MPC", (char) 0, "", "M", 1);
	}

	/**
	 * Shares the display text "Show MPC..." with getShowMpcSelIntM. Only the key and "CONTROL M"
	 * versus "M" differ, so the two entries can be localized independently.
	 */
	public static LocalizedMenuText getShowMpcSelIntCtrlM(){
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_mpc_sel_int", "Show MPC...", (char) 0, "", "CONTROL M", 1);
	}
	
	/**
	 * Variant of getShowMpcSelIntCtrlM with "M" instead of "CONTROL M" and its own key
	 * "mn.show_mpc_sel_int_2".
	 */
	public static LocalizedMenuText getShowMpcSelIntM(){
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_mpc_sel_int_2", "Show MPC...", (char) 0, "", "M", 1);
	}
	
	public static LocalizedMenuText getShowOfflineCharts() {
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_offline_charts", "Show Offline Charts", (char) 0, "", "O", 1);
	}
	
	public static LocalizedMenuText getShowChannelAndCkcsCharts() {
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_offline_charts_channels_and_ckcs", "Show Channels & CKCs Charts", (char) 0, "", "O", 1);
	}

	public static LocalizedMenuText getShowChannelAndCkcsChartsSelInt() {
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_offline_charts_channels_and_ckcs_sel_int", "Show Channels & CKCs Charts...", (char) 0, "", "CONTROL O", 1);
	}

	/**
	 * Passes "" where the other offline-chart menus pass "O" or "CONTROL O".
	 */
	public static LocalizedMenuText getShowCkcsCharts() {
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_offline_charts_ckcs", "Show CKCs Charts", (char) 0, "", "", 1);
	}
	
	public static LocalizedMenuText getShowCkcsChartsSelInt() {
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_offline_charts_ckcs_sel_int", "Show CKCs Charts ...", (char) 0, "", "", 1);
	}
	
	/**
	 * Pairs with getShowOfflineChartsSelIntCtrlO: same text, different key and "O" instead of
	 * "CONTROL O".
	 */
	public static LocalizedMenuText getShowOfflineChartsSelIntO(){
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_offline_charts_sel_int_2", "Show Offline Charts...", (char) 0, "", "O", 1);
	}
	
	public static LocalizedMenuText getShowOfflineChartsSelIntCtrlO(){
		return Localizer.localizeMenu(CommonLocalizedTexts.class, 
				"mn.show_offline_charts_sel_int", "Show Offline Charts...", (char) 0, "", "CONTROL O", 1);
	}
	
	/**
	 * the label for display using data loading dialog while data is read from server
	 * the label for show charts dialog at the time data is read from server
	 * @return the label
	 */
	public static String getCollectingData() {
		// Shown in the loading dialog while data is read from the server. The trailing "..." is
		// part of the text.
		return Localizer.localize(CommonLocalizedTexts.class, 
				"msg.collecting_data", "Collecting data...");
	}
	
	/**
	 * Returns the text corresponding to the key "label.error_fetching_channels_info"
	 * @return the text corresponding to the key "label.error_fetching_channels_info".
	 */
	public static String getErrFetchingChannelsInfo(){
		return Localizer.localize(CommonLocalizedTexts.class, "label.error_fetching_channels_info", 
				"Error fetching channels information.");
	}
	
	/**
	 * The text corresponding with display labels in points analysis dialog
	 * @return the points symbols text
	 */
	public static String getPointSymbol() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.point_symbol", "Symbol");
	}
	
	/**
	 * The text corresponding with display labels in points analysis dialog
	 * @return the points size text
	 */
	public static String getPointSize() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.point_size", "Size");
	}
	
	/**
	 * The text corresponding with display labels in points analysis dialog
	 * @return the points thickness text
	 */
	public static String getPointThickness() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.point_thickness", "Thickness");
	}
	
	/**
	 * The text corresponding with display labels in points analysis dialog
	 * @return the points color text
	 */
	public static String getPointColor() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.point_color", "Color");
	}
	
	/**
	 * The text corresponding with display labels in points analysis dialog
	 * @return the points text
	 */
	public static String getPointText() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.point_text", "Text");
	}
	
	/**
	 * The text corresponding with display labels in points analysis dialog
	 * @return the points position text
	 */
	public static String getPointPosition() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.point_position", "Position");
	}
	
	/**
	 * returns translated 'error calling method i_history' text
	 * @return translated "Error calling i_history()"
	 */
	public static String getHistoryError() {
		return Localizer.localize(CommonLocalizedTexts.class, "msg.history_error",
				"Error calling i_history()");
	}
	
	
	/**
	 * returns translated "Update internal flag..." text
	 * @return translated "Update internal flag..."
	 */
	public static String getUpdateInternalFlag() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.update_internal_flag", 
				"Update internal flag...");
	}
	
	/**
	 * Returns message: "Could not get violation mail templates!".
	 */
	public static String couldNotGetViolMailTemplates() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.could_not_get_viol_mail_template", "Could not get violation mail templates!");
	}
	
	/**
	 * Returns message: "Could not get prerun mail templates!".
	 */
	public static String couldNotGetPrerunMailTemplates() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.could_not_get_prerun_mail_template", "Could not get prerun mail templates!");
	}

	/**
	 * Returns message: "Could not get calc. param. mail templates!".
	 */
	public static String couldNotGetCalcParamMailTemplates() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.could_not_get_calc_param_mail_template", "Could not get calc. param. mail templates!");
	}

	/**
	 * Returns message: "Could not get collection interval mail templates!".
	 */
	public static String couldNotGetCollIntervalMailTemplates() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.could_not_get_calc_coll_interval_mail_template", "Could not get collection interval mail templates!");
	}
	
	public static String couldNotGetMailAddresses() {
		return Localizer.localize(CommonLocalizedTexts.class, "label.could_not_get_mail_addresses", "Could not get mail addresses!");
	}

	public static String couldNotGetTargetEditorData() {
		return Localizer.localize(CommonLocalizedTexts.class, 
				"label.could_not_get_target_editor_data", "Could not get target editor data!");
	}
}
