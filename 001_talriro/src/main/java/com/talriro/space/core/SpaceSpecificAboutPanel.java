package com.talriro.space.core;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.plugins.SpacePluginsManager;
import com.talriro.space.plugins.core.ISpacePluginSignature;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * Space-specific "About" panel.<br>
 * 
 *
 */
public final class SpaceSpecificAboutPanel extends JPanel {
	
	private static final long serialVersionUID = 0L;
	
	/**
	 * Table-view panel to show the registered plug-ins.
	 */
	private CamTableViewPanel<PluginEntry> ctvp;
	
	/**
	 * Table model.
	 */
	@SuppressWarnings("unused")
	private CamTableModel<PluginEntry> ctm;
	
	
	/**
	 * Creates a new instance.
	 */
	public SpaceSpecificAboutPanel() {
		super();
		SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();
		SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();
		JLabel lbLastSampleId = new JLabel(Localizer.localize(this, "label.last_sample_id",  "Last Sample Id:") + 
				Long.toString(adminServerSettings.getLastSampleId()));
		Collection<ISpacePluginSignature> registeredPluginSignatures = SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.getAllRegisteredSignatures();
		CamVector<PluginEntry> content = new CamVector<PluginEntry>();
		for(ISpacePluginSignature signature : registeredPluginSignatures) {
			PluginEntry pe = new PluginEntry(signature);
			content.add(pe);
		}
		// The table is built only when at least one plug-in is registered, because the prototype
		// is taken from the first entry. With none registered, ctvp stays null and a label is
		// shown in its place.
		if(content.size() > 0) {
			ctm = new CamTableModel<PluginEntry>(content);
			ctm.setPrototype(content.get(0));
			ctvp = new CamTableViewPanel<PluginEntry>(ctm, "", 7);
			ctvp.setMinimumSize(new Dimension(400, 200));
			ctvp.setPreferredSize(new Dimension(400, 200));
			ctvp.getTableView().setAutoRszMode(3);
			String registeredPlugins = Localizer.localize(this, "label.registered_plug_ins", "Registered Plug-ins");
			ctvp.setBorder(BorderFactory.createTitledBorder(registeredPlugins));
			ctvp.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		// The label and the table, or the fallback label, are all left-aligned so BoxLayout lines
		// them up against the same edge.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		lbLastSampleId.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(lbLastSampleId);
		// Both branches add the same 5-pixel gap, so the spacing under the sample id line is the
		// same with or without plug-ins.
		if(ctvp != null) {
			this.add(Box.createRigidArea(new Dimension(0, 5)));
			this.add(ctvp);
		} else {
			this.add(Box.createRigidArea(new Dimension(0, 5)));
			this.add(new JLabel(Localizer.localize(this, "label.no_plugin_registered", "No plug-in registered.")));
		}
		this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
	}
	
	
	
	/**
	 * Utility method that returns a JPanel with an image, 
	 * suitable to be shown at the right of "About" panel.
	 * @return The panel to be added to the AboutPanel.
	 */
	public static JPanel getImagePanel() {
		// The image path is resolved relative to this class's package, so the file must sit in an
		// images folder beside this class.
		ImageIcon spaceImage = new ImageIcon(SpaceSpecificAboutPanel.class.getResource("images/space_in_about_panel.png"));
        JLabel lb = new JLabel(spaceImage);
        JPanel pnAppSpecificImage = new JPanel();
        pnAppSpecificImage.add(lb);
        return pnAppSpecificImage;
	}
	
	/**
	 * One table row per registered plug-in signature. Columns 0 to 2 are short name, full name and
	 * version. Column count, names, values and widths must keep the same index order.
	 */
	private static class PluginEntry extends DefaultCamTableEntry {
		
		private ISpacePluginSignature signature;
		
		
		/**
		 * Creates a new instance with the given signature value.
		 * @param aSignature The signature.
		 */
		public PluginEntry(ISpacePluginSignature aSignature) {
			signature = aSignature;
		}
		
		
		/**
		 * Returns the number of table columns.
		 */
		@Override
		public int getColumnCount() {
			return 3;
		}

		/**
		 * Returns the column name.
		 */
		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0: 	
				return Localizer.localize(this, "label.plugin_short_name", "Short name");
			case 1: 	
				return Localizer.localize(this, "label.plugin_full_name", "Full name");
			case 2: 	
				return Localizer.localize(this, "label.plugin_version", "Version");	
			default: 	
				// Indexes outside 0 to 2 get an empty name rather than an exception.
				return "";
			}
		}

		/**
		 * Returns the column value for the given column index.
		 */
		@Override
		public Object getColumnValue(int col) {
			switch (col) {
			case 0: 	
				return signature.getShortName();
			case 1: 	
				return signature.getFullName();
			case 2: 	
				return signature.getVersion();
			default: 	
				// Indexes outside 0 to 2 get an empty value rather than an exception.
				return "";
			}
		}

		/**
		 * Returns the default column width.
		 * @param col The column index.
		 * @return The width in pixels.
		 */
		public int getDefaultColumnWidth(int col) {
			switch (col) {
			case 0: 	
				return 50;
			case 1: 	
				return 200;
			case 2: 	
				return 50;
			default: 	
				// Indexes outside 0 to 2 get zero width.
				return 0;
			}
		}

	}
	
	
}
