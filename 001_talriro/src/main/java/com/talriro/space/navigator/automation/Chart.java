/*
 * Handles an HTTP automation request that asks the Navigator GUI to open a chart, replying at once
 * with a short HTML status page. getHTMLPage reads ch_id, ckc_id, sample_id, goto and showMPC from
 * the query string, then queues the GUI work on the Swing event thread. A ckc_id of 0 or more
 * leads to gotoCKC or gotoMPC, while a negative or absent one leads to gotoQuery, which treats
 * ch_id as a query id. The optional select_from and select_to dates become an SpcSelectionInterval
 * counted in seconds. The queued work runs on a snapshot copy, so the next request can reset the
 * fields.
 */
package com.talriro.space.navigator.automation;

import com.talriro.chart.spc.workers.ActionType;
import com.talriro.http.ClientObject;
import com.talriro.http.HTMLSource;
import com.talriro.http.PostProperties;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.Paths;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.utility.Localizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public final class Chart implements HTMLSource {
	private static Logger log4j = Logger.getLogger(Chart.class);
	private static final String DATE_FORMAT = "MM/dd/yy-HH:mm:ss";
	/**
	 * One shared formatter parses both select_from and select_to, and their text must follow
	 * DATE_FORMAT: two-digit month, day and year, a dash, then 24-hour time.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
	/**
	 * Per-request state that getHTMLPage fills and the goto methods read; each call overwrites it.
	 */
	private PostProperties pp;
	private Integer chId;
	private Integer ckcId;
	private Long sampleId;
	private boolean isGotoChart;
	private boolean showMPC;
	private String returnMessage;
	
	/**
	 * Synchronized because it resets and refills the shared request fields. It returns 0 once the
	 * HTML reply is written, and the chart work happens later on the event thread.
	 */
	@Override
	public synchronized int getHTMLPage(final ClientObject clientObj) throws Exception {
		// All request state is reset on every call. The queued Runnables read a copy of these
		// fields taken when they are queued.
		pp = new PostProperties(clientObj.queryString);
		chId = null;
		ckcId = null;
		sampleId = null;
		returnMessage = "";
		// Each parse failure overwrites returnMessage, so when several ids are bad only the last
		// message shows; a bad ch_id together with a bad sample_id reports the sample_id text.
		try {
			chId = Integer.valueOf(pp.getProperty("ch_id"));
		} catch (NumberFormatException e) {
			returnMessage =  Localizer.localize(this,"msg.channel_id_must_be_valid", "Channel Id must be valid integer number.\nChannel Id must be also > 0.");				
		}
		try {
			// ckc_id defaults to -1, which routes the request to the query branch below.
			ckcId = Integer.valueOf(pp.getProperty("ckc_id", "-1"));
		} catch (NumberFormatException e) {
			returnMessage = Localizer.localize(this,"msg.ckc_id_ckc_id_must_be_valid", "Ckc Id Id must be valid integer number");			
		}
		try {
			// sample_id defaults to 0 when it is not given.
			sampleId = Long.valueOf(pp.getProperty("sample_id", "0"));
		} catch (NumberFormatException e) {
			returnMessage =  Localizer.localize(this,"msg.sample_id_ckc_id_must_be_valid", "Channel Id, CKC Id and Sample Id must be valid integer numbers.\nChannel Id and Sample Id must be also > 0");			
		}
		// On a parse error nothing is navigated: a dialog is queued on the event thread, and the
		// same message also goes into the HTML reply.
		if (!returnMessage.isEmpty()) {
			final String message = returnMessage;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					JOptionPane.showMessageDialog(Navigator.getNavigator(),
							message, CommonLocalizedTexts.getErrLabel(),
							JOptionPane.ERROR_MESSAGE);
				}
			});
		} else {
			// Boolean.valueOf yields true only for the text "true" in any letter case, so goto
			// defaults to true and any other given value turns navigator selection off; showMPC
			// likewise defaults to false.
			isGotoChart = Boolean.valueOf(pp.getProperty("goto", "true"));
			// A ckc_id of 0 or more names a channel/CKC pair; otherwise ch_id is used as a query
			// id.
			if (ckcId.intValue() >= 0) {
				showMPC = Boolean.valueOf(pp.getProperty("showMPC", "false"));
				if (showMPC) {
					returnMessage = Localizer.localize(this,"msg.message_to_display_mpc_for_ch_ckc_was_sent", "The message to display the MPC for the specified Channel/CKC was sent.");
				} else {
					returnMessage = Localizer.localize(this,"msg.message_to_display_for_ch_ckc_was_sent", "The message to display the offline chart for the specified Channel/CKC was sent.");
				}
				final Chart request = snapshot();
				SwingUtilities.invokeLater(new Runnable() {					
					public void run() {						
						if (request.showMPC) {
							request.gotoMPC(request.isGotoChart);
						} else {
							request.gotoCKC(request.isGotoChart);
						}
					}
				});
			} else {
				returnMessage = Localizer.localize(this,"msg.message_to_display_for_query_was_sent", "The message to display the offline chart for the specified Query was sent.");
				final Chart request = snapshot();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {						
						request.gotoQuery(request.isGotoChart);
					}
				});
			}		
		}					
			
		// The no-cache meta asks the client not to reuse an earlier reply, because each request
		// triggers new navigation.
		String header = "<head><meta http-equiv=\"cache-control\" content=\"no-cache\"></head>";
		clientObj.setString("<HTML>" + 
				header + "<BODY>" + returnMessage + "</BODY>" +
				"</HTML>");	
		
		return 0;
	}

	/**
	 * Runs on the event thread. Looks up the query whose id is ch_id, optionally selects it in the
	 * navigator, then shows its SPC chart at sampleId over the interval from constructSIForQuery,
	 * or over no interval when that returns null. A null query ends quietly, and a lookup
	 * UserException shows a not-found dialog.
	 */
	private void gotoQuery(boolean selQuery) {
		Navigator.startProgressDisplay("Searching for query id = " + chId);
		Paths paths = new Paths(chId.intValue(), ckcId.intValue());
		DataQuery query = null;
		try {
			query = paths.getQuery();
			if (query == null) {
				Navigator.stopProgressDisplay();
				return;
			}
			if (selQuery) {
				ActionType.GO_TO_NAVIGATOR.doJob(query);
			}
			
			SpcSelectionInterval si = constructSIForQuery();
			ActionType.DISPLAY_SPC.doJob(query, si, sampleId, false);
		} catch (org.omg.CORBA.UserException e) {
			Navigator.stopProgressDisplay();
			JOptionPane.showMessageDialog(Navigator.getNavigator(), 
					Localizer.localize(this, "msg.query_with_id_not_found", 
							"The Query with the Id = {0} could not be found", chId.intValue()),
					CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}
		finally {
			Navigator.stopProgressDisplay();
		}		
	}
	
	/**
	 * Unlike createSelectionInterval, either bound may be missing here: no select_to means now, no
	 * select_from means the epoch, and both missing means no interval. An unparsable date or a
	 * reversed range shows an error dialog and returns null. Bounds become whole seconds since the
	 * epoch, cast to int, so an absent select_from gives fromInt 0.
	 */
	private SpcSelectionInterval constructSIForQuery() {
		String select_from = pp.getProperty("select_from");
		String select_to = pp.getProperty("select_to");
		if (select_from == null && select_to == null) {
			return null;
		}
		Date selectTo = null;
		if (select_to == null) {
			selectTo = new Date();
		} else {
			try {
				selectTo = dateFormat.parse(select_to);
			} catch (ParseException e) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						Localizer.localize(this, "msg.select_to_date_wrong_format", 
								"The \"select_to\" date has a wrong format. It must be \"{0}\"", DATE_FORMAT),
								CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		Date selectFrom = null;
		if (select_from == null) {
			selectFrom = new Date(0);
		} else {
			try {
				selectFrom = dateFormat.parse(select_from);
			} catch (ParseException e) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						Localizer.localize(this, "msg.select_from_date_wrong_format", 
								"The \"select_from\" date has a wrong format. It must be \"{0}\"", DATE_FORMAT),
								CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
				return null;			
			}
		}
		if (selectFrom.after(selectTo)) {
			JOptionPane.showMessageDialog(Navigator.getNavigator(),
					Localizer.localize(this, "msg.select_from_greater_than_select_to", 
							"The \"select_from\" date is greater than \"select_to\" date"),
							CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		int fromInt = (int)(selectFrom.getTime() / 1000);
		int toInt = (int)(selectTo.getTime() / 1000);
		return new SpcSelectionInterval(fromInt, toInt, true);
	}

	/**
	 * Fetches the CKC for the channel/CKC pair and optionally selects it in the navigator. It then
	 * opens the SPC chart at sampleId over the interval from createSelectionInterval, and the
	 * finally block stops the progress display in every case.
	 */
	private void gotoCKC(boolean selChart) {
		Navigator.startProgressDisplay("");
		Paths paths = new Paths(chId.intValue(), ckcId.intValue());
		SpcSelectionInterval si;
		try {			
			DataCKC ckc = paths.getCKC(null);
			if (selChart) {			
				ActionType.GO_TO_NAVIGATOR.doJob(ckc);
			}		
			si = createSelectionInterval(pp);
			ActionType.DISPLAY_SPC.doJob(ckc, si, sampleId, false);
		} catch (org.omg.CORBA.UserException e) {
			JOptionPane.showMessageDialog(Navigator.getNavigator(),
					CommonLocalizedTexts.getChannelNotFound(chId.intValue(), ckcId.intValue()),
					CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}
		finally {
			Navigator.stopProgressDisplay();
		}
	}

	/**
	 * Same lookup as gotoCKC, but it opens the MPC display with a null interval, so select_from
	 * and select_to play no part here.
	 */
	private void gotoMPC(boolean selChart) {
		Navigator.startProgressDisplay("");
		try {
			final Paths paths = new Paths(chId.intValue(), ckcId.intValue());
			DataCKC ckc = paths.getCKC(null);
			if (selChart) {			
				ActionType.GO_TO_NAVIGATOR.doJob(ckc);
			}			
			ActionType.DISPLAY_MPC.doJob(ckc, null, sampleId, false);
		} catch (org.omg.CORBA.UserException e) {
			JOptionPane.showMessageDialog(Navigator.getNavigator(),
					CommonLocalizedTexts.getChannelNotFound(chId.intValue(), ckcId.intValue()),
					CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}
		finally {
			Navigator.stopProgressDisplay();
		}		
	}
		
	/**
	 * select_to is required here, and without it, or if it cannot be parsed, null is returned. A
	 * missing or unparsable select_from is not an error: it falls back to select_to minus the
	 * configured chart-select days, so with 7 days and select_to at noon, select_from is noon
	 * seven days earlier.
	 */
	private SpcSelectionInterval createSelectionInterval(final PostProperties props) {
		String select_to = props.getProperty("select_to");
		if (select_to == null) {
			return null;
		}
		Date selectTo = null;
		try {
			selectTo = dateFormat.parse(select_to);
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(Navigator.getNavigator(),
					Localizer.localize(this, "msg.select_to_date_wrong_format", 
							"The \"select_to\" date has a wrong format. It must be \"{0}\"", DATE_FORMAT),
							CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		String select_from = props.getProperty("select_from");
		Date selectFrom = null;
		if (select_from != null) {
			try {
				selectFrom = dateFormat.parse(select_from);
			} catch (ParseException e) {
				log4j.warn("Unable to parse" + select_from + " into Date.", e);
			}			
		}
		if (select_from == null || selectFrom == null) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(selectTo);
			gc.add(GregorianCalendar.DAY_OF_YEAR, -SpaceProperties.getNavigatorProperties().getChartSelectDays());
			selectFrom = gc.getTime();
		}
		// Reached with an explicit select_from later than select_to, or when the fallback uses a
		// negative configured day count.
		if (selectFrom.after(selectTo)) {
			JOptionPane.showMessageDialog(Navigator.getNavigator(),
					Localizer.localize(this, "msg.select_from_greater_than_select_to", 
							"The \"select_from\" date is greater than \"select_to\" date"),
							CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return new SpcSelectionInterval((int)(selectFrom.getTime() / 1000), (int)(selectTo.getTime() / 1000), true);
	}

	/**
	 * Copies the parsed fields into a fresh Chart that refers to the same PostProperties object,
	 * so the queued Runnable keeps this request's values.
	 */
	private Chart snapshot() {
		Chart c = new Chart();
		c.pp = pp;
		c.chId = chId;
		c.ckcId = ckcId;
		c.sampleId = sampleId;
		c.isGotoChart = isGotoChart;
		c.showMPC = showMPC;
		c.returnMessage = returnMessage;
		return c;
	}

	@Override
	public String getDescription() {
		return Localizer.localize(this, "label.space_http_automation", "Space HTTP-Automation for GoTo Chart");
	}

}
