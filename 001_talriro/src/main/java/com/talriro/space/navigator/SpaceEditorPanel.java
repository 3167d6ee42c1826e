/*
 * Builds a tabbed editor for a data object with a dashboard tab, a security tab and, when
 * revisioning is enabled, a revisions tab. addDashboardSecurityRevPanels creates the tabs and
 * places the tab pane, and init then gives the dashboard its mail templates and the security panel
 * its target. setDashboardData and getDashboard use the dashboard panel that addDashboardPanel
 * creates. Revisions are loaded only when their tab is selected, and dispose releases the
 * listener, the tabs and the sub-panels.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.RevisionsEditPanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataDashboard;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataObject;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.omg.CORBA.UserException;

/**
 * Defines required by DataObject Objects Edit Panel with supportability of Specific Revisions Tab panel
 *
 */
public class SpaceEditorPanel extends EditorPanel
{
	private static final long serialVersionUID = 0;

	private DashboardEditPanel dashboardEditPanel;
	private SecurityEditPanel securityEditPanel = new SecurityEditPanel();
	private RevisionsEditPanel revisionsEditPanel;

	JTabbedPane mainEditorTabbedPane = new JTabbedPane();

	/**
	 * Listener loading the revisions when the revisions tab gets selected
	 */
	private transient ChangeListener revTabSelected;

	/**
	 * Default Constructor
	 */
	public SpaceEditorPanel()
	{
		// The revisions panel is created only when revisioning is on, so the field stays null
		// otherwise and addRevisionsPanel adds no tab for it.
		if (Navigator.isRevisioningEnabled())
		{
			revisionsEditPanel = new RevisionsEditPanel();
		}
	}

	void addDashboardPanel()
	{
		dashboardEditPanel = new DashboardEditPanel();
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.dashboard", "Dashboard"), dashboardEditPanel);
	}

	/**
	 * Add a security panel to the editor
	 */
	void addSecurityPanel()
	{
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.security", "Security"), securityEditPanel);
	}

	/**
	 * When enabled add a revisions panel to the editor
	 */
	void addRevisionsPanel()
	{
		if (Navigator.isRevisioningEnabled())
		{
			mainEditorTabbedPane.addTab(Localizer.localize(this, "label.revisions", "Revisions"), revisionsEditPanel);

			// Kept in a field so that dispose can remove this exact listener from the tab pane.
			revTabSelected = new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e) {
					tabChanged();
				}
			};
			mainEditorTabbedPane.addChangeListener(revTabSelected);
		}
	}

	/**
	 * Creates layout with two/three panels containing dashboard/security/revisions (revisions only if revisions enabled)
	 */
	void addDashboardSecurityRevPanels()
	{
		addDashboardPanel();
		addSecurityPanel();
		addRevisionsPanel();

		// The tabs are added before the pane is placed, and CENTER lets the tab pane fill the
		// whole panel.
		setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);
	}

	void init(DataObject dataObj)
	{
		DataLDS lds = dataObj.getParentLds();
		
		// With no parent LDS or no dashboard tab, the template lookup is skipped, but the security
		// panel below is still set up.
		if (lds != null && dashboardEditPanel != null) 
		{
			try
			{
				List<MailTemplate> collectionIntervalTemplates = lds.getAvailableCollIntervalExpiredTemplates();
				dashboardEditPanel.setCollIntervalExpiredTemplates(collectionIntervalTemplates);
			} 
			catch (UserException ex) 
			{
				// A failed lookup is reported through the handler and leaves the dashboard without
				// templates, and init goes on to the security setup.
				ServerExceptionHandler.handle("\n"+CommonLocalizedTexts.couldNotGetCollIntervalMailTemplates(), ex, Navigator.getNavigator());
			}
		}
		
		if (securityEditPanel != null)
		{
			securityEditPanel.setTarget(dataObj);
			// applyEdit runs after setTarget so that it works on the object just assigned.
			securityEditPanel.applyEdit();
		}
	}

	void endEdit()
	{
		if (securityEditPanel != null)
			securityEditPanel.applyEdit();
	}

	void setDashboardData(DataDashboard child, DataDashboard[] parents)
	{
		dashboardEditPanel.setModel(child, parents);
	}

	DataDashboard getDashboard()
	{
		return dashboardEditPanel.getDashboard();
	}

	void tabChanged()
	{
		// The listener fires on every tab switch, so the revisions are reloaded each time their
		// tab becomes the selected one.
		if (mainEditorTabbedPane.getSelectedComponent() == revisionsEditPanel)// if Revisions Panel is visible
		{
			revisionsEditPanel.loadRevisions();
		}
	}

	public RevisionsEditPanel getRevisionsEditPanel() 
	{
		return revisionsEditPanel;
	}

	@Override
	public boolean isInputValidated()
	{
		if (dashboardEditPanel != null) 
		{
			// A null error text means the input is valid, and a non-null text is shown via
			// setErrorText and fails validation.
			String errTxt = dashboardEditPanel.isInputValidated();
			if(errTxt != null)
			{
				setErrorText(errTxt);
				return false;
			}
		}

		// Without a dashboard tab there is nothing to check, so the input counts as valid.
		return true;
	}

	@Override
	public void dispose()
	{
		// Component listeners are removed from the pane before it is emptied and set to null.
		SomeUtilities.removeCompListeners(mainEditorTabbedPane);
		if (mainEditorTabbedPane != null)
		{
			mainEditorTabbedPane.removeChangeListener(revTabSelected);
			mainEditorTabbedPane.removeAll();
			mainEditorTabbedPane = null;
		}
		if (dashboardEditPanel != null)
		{
			dashboardEditPanel.dispose();
			dashboardEditPanel = null;
		}
		if (securityEditPanel != null)
		{
			securityEditPanel.dispose();
			securityEditPanel = null;
		}
		if (revisionsEditPanel != null)
		{
			revisionsEditPanel.dispose();
			revisionsEditPanel = null;
		}
		// The parent's dispose runs only after every sub-panel here has been released.
		super.dispose();
	}
}
