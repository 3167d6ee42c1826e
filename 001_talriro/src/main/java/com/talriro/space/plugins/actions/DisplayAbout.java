package com.talriro.space.plugins.actions;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.SpaceSpecificAboutPanel;
import com.talriro.space.plugins.adapters.ISpaceChartPluginFactoryAdaptee;
import com.talriro.space.plugins.core.ISpacePluginSignature;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;
import com.talriro.version.AboutDialog;
import com.talriro.version.AboutPanel;
import com.talriro.version.Versions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DisplayAbout extends AbstractAction {

	// --- Members ---------------------------------------------------
	private static final long serialVersionUID = 0L;
	private static final String ABOUT = Localizer.localize(
			DisplayAbout.class, "lb.about_plugin", "About Plugin");
	/**
	 * Transient, so after deserialization this is null until setPluginFactoryAdapter is called.
	 */
	private transient ISpaceChartPluginFactoryAdaptee pfa;
	private JComponent owner;

	// --- Class Cycles ----------------------------------------------
	/**
	 * Default constructor. We need the plugin and its signature with
	 * information about the plugin factory in the <tt>actionPerformed()</tt>
	 * method. We get this information be the referenced plugin factory adaptee.
	 * 
	 * @pre aPfa != null
	 */
	public DisplayAbout(ISpaceChartPluginFactoryAdaptee aPfa,
			JComponent anOwner) {
		super(ABOUT);
		putValue(SHORT_DESCRIPTION, ABOUT);
		putValue(SMALL_ICON, Icons.getIcon(DisplayAbout.class, "about_small"));
		pfa = aPfa;
		owner = anOwner;
	}

	// --- Services --------------------------------------------------
	/**
	 * @pre aPfa != null
	 */
	public void setPluginFactoryAdapter(ISpaceChartPluginFactoryAdaptee aPfa) {
		pfa = aPfa;
	}

	/**
	 * Implementation of <tt>ActionListener#actionPerformed(ActionEvent)
	 * </tt>.
	 * 
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The root of owner must be a JFrame, and a custom about component must be a JPanel.
		// Otherwise the casts below throw ClassCastException.
		ISpacePluginSignature signature = pfa.getSignature();

		// Access the about panel
		JComponent aboutComp = pfa.getAboutInfo();

		// Either we have our own about panel or we use the one defined
		// in Base.
		if (aboutComp == null) {
			// Without a plugin-specific panel, the default panel is filled from the signature. All
			// product fields are set on Versions before buildInfo() and updateVersions() run.
			aboutComp = new AboutPanel(SpaceSpecificAboutPanel.getImagePanel(), null);
			// Title
			Versions.setProductName(signature.getFullName());

			// Version
			Versions.setProductVersion("Version " + signature.getVersion());

			// BuildInfo
			Versions.setProductBuild("");

			// Splashscreen and Logo
			Versions.setProductNameLogoResource(signature.getFullName());

			// Called only after every product field above has been set.
			Versions.buildInfo();
			((AboutPanel) aboutComp).updateVersions();
		}

		// Access the toplevel frame
		JFrame f = (JFrame) SwingUtilities.getRoot(owner);

		// Create our about dialog
		AboutDialog d = new AboutDialog((JPanel) aboutComp, f);

		// Show it
		SomeUtilities.centerDialog(d);
		d.setVisible(true);
		// Releases the dialog once setVisible returns, so each action creates a new dialog.
		d.dispose();

		// Prepare exit
		owner = null;
	}
}
