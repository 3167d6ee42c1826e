/*
 * Builds the table actions for a query-result node, each of which opens one kind of report for the
 * current target. getActions always offers the comparison report, and it adds the development,
 * percentage development and development comparison reports unless the target's name starts with
 * "F". Each action passes a type number from 1 to 4 to handleEvent. handleEvent shows a wait
 * cursor and progress, resolves the target to a DataResult, fetches the details for that report
 * type, and opens a new report. setTarget must be called before getActions, because getActions
 * reads the target's name.
 */
package com.talriro.space.qr.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.ReportType;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Stands for all the possible actions on the node <DataQueryResult>
 */
public class DataResultsViewActions {
	/**
	 * Shared by getActions and every action it creates; the actions read this field when they
	 * fire, so a later setTarget call redirects actions that were built earlier.
	 */
	private Object target;
	/**
	 * Each localized menu entry supplies both the action label and its accelerator keystrokes,
	 * taken once when the class loads.
	 */
	private static final LocalizedMenuText showComparationReport = Localizer
			.localizeMenu(DataResultsViewActions.class, "mn.show_comparison_report", "Show Comparison Report", '\0', "C", "", 1);
	public static final String ACTION_SHOW_COMPARISON_REPORT = showComparationReport.getLabel();
	public static final KeyStroke[] ACCELERATOR_COMPARISON_REPORT = showComparationReport.getKeyStroke();

	private static final LocalizedMenuText showDevelopmentReport = Localizer
			.localizeMenu(DataResultsViewActions.class, "mn.show_development_report", "Show Development Report", '\0', "D", "", 1);
	public static final String ACTION_SHOW_DEVELOPEMENT_REPORT = showDevelopmentReport.getLabel();
	public static final KeyStroke[] ACCELERATOR_DEVELOPEMENT_REPORT = showDevelopmentReport.getKeyStroke();

	private static final LocalizedMenuText showPrecDevelopmentReport = Localizer.localizeMenu(DataResultsViewActions.class,
			"mn.show_perc_development_report", "Show Perc. Development Report", '\0', "P", "", 1);
	public static final String ACTION_SHOW_PERC_DEV_REPORT = showPrecDevelopmentReport.getLabel();
	public static final KeyStroke[] ACCELERATOR_PERC_DEV_REPORT = showPrecDevelopmentReport.getKeyStroke();
	
	private static final LocalizedMenuText showDevCompReport = Localizer.localizeMenu(DataResultsViewActions.class,
			"mn.show_development_comp_report", "Show Development Comparison Report", '\0', "", "", 1);
	/**
	 * This entry has no accelerator constant, so its action is added without an ACCELERATOR_KEY.
	 */
	public static final String ACTION_SHOW_DEV_COMP_REPORT = showDevCompReport.getLabel();

	/**
	 * Set the target object
	 * 
	 * @param targetObject
	 *            Object
	 */
	public void setTarget(Object targetObject) {
		target = targetObject;
	}

	/**
	 * Returns the actions available for the given subnodes of <Results>
	 * 
	 * @return the actions
	 */
	public CamVector<Action> getActions() {
		CamVector<Action> v = new CamVector<Action>();
		NavigatorTableAction a = null;

		a = new NavigatorTableAction(ACTION_SHOW_COMPARISON_REPORT) {
			private static final long serialVersionUID = 0L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The type numbers 1 to 4 are mapped by ReportType.getType for fetchDetailsForType
				// and createNewReport.
				handleEvent(target, 1);
			}

			@Override
			public int getActivationPolicy() {
				return 1;
			}
		};
		// Only the first keystroke of the localized set is bound to the action.
		a.putValue(Action.ACCELERATOR_KEY, ACCELERATOR_COMPARISON_REPORT[0]);
		a.putValue("Default", Boolean.TRUE);
		v.addElement(a);

		// This cast requires setTarget to have been given a DataObject first; a null target fails
		// here with a NullPointerException.
		String name = ((DataObject) target).getName();

		// For a target named "F…" (e.g. "F12"), only the comparison report is returned, giving a
		// vector of one action; any other name gives four.
		if (!name.startsWith("F")) {
			a = new NavigatorTableAction(ACTION_SHOW_DEVELOPEMENT_REPORT) {
				private static final long serialVersionUID = 0L;

				@Override
				public void actionPerformed(ActionEvent e) {
					handleEvent(target, 2);
				}

				@Override
				public int getActivationPolicy() {
					return 1;
				}
			};
			a.putValue(Action.ACCELERATOR_KEY, ACCELERATOR_DEVELOPEMENT_REPORT[0]);
			a.putValue("Default", Boolean.TRUE);
			v.addElement(a);

			a = new NavigatorTableAction(ACTION_SHOW_PERC_DEV_REPORT) {
				private static final long serialVersionUID = 0L;

				@Override
				public void actionPerformed(ActionEvent e) {
					handleEvent(target, 3);
				}

				@Override
				public int getActivationPolicy() {
					return 1;
				}
			};
			a.putValue(Action.ACCELERATOR_KEY, ACCELERATOR_PERC_DEV_REPORT[0]);
			a.putValue("Default", Boolean.TRUE);
			v.addElement(a);
			
			// Unlike the three actions before it, this one gets neither an accelerator nor the
			// "Default" flag.
			a = new NavigatorTableAction(ACTION_SHOW_DEV_COMP_REPORT) {

				private static final long serialVersionUID = 0L;

				@Override
				public void actionPerformed(ActionEvent e) {
					handleEvent(target, 4);
					
				}

				public int getActivationPolicy() {
                    return 1;
					}	
			};
			v.addElement(a);
			
		}
		return v;

	}

	/**
	 * Display the report depending of the targetObject and the type
	 */
	public void handleEvent(Object targetObject, int type) {

		// The wait cursor is applied to both the navigator and the report frame, since the work
		// below blocks the calling thread.
		Cursor cur = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		Navigator.getNavigator().setCursor(cur);
		ReportViewFrame.getReportFrame().setCursor(cur);
		Navigator.startProgressDisplay(Localizer.localize(this, "msg.preparing_show_report", "Preparing to show report"));
		// The target may be a proxy, so it is resolved to the real DataResult before fetching.
		DataResult res = (DataResult) DataObject.resolveProxy(targetObject);
		try {
			// Details are fetched before the report is created, and both calls use the same
			// ReportType mapped from the type number.
			res.fetchDetailsForType(ReportType.getType(type));
			ReportViewFrame.createNewReport(res, ReportType.getType(type));
		} catch (SystemException ex) {
			handle(ex);
		} catch (UserException ex) {
			handle(ex);
		} finally {
			// The progress display is stopped and the report frame cursor is restored whether the
			// fetch succeeded or threw. Runtime exceptions still propagate after this block.
			Navigator.stopProgressDisplay();
			ReportViewFrame.getReportFrame().setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Shows CORBA system and user exceptions in the navigator's error display, using a localized
	 * "Error getting results" title.
	 */
	private void handle(Exception ex) {
		Navigator.getErrorCode().displayException(ex, "errors", null,
				Localizer.localize(this, "label.error_geting_results", "Error getting results"), Navigator.getNavigator());
	}
}
