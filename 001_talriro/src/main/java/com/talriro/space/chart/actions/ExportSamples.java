/*
 * Shared base for the Export Samples menu action. It fixes the file-group placement, menu text,
 * shortcut, icon, name, category and ordinal, and keeps the display panel for subclasses.
 * Subclasses supply the enabled state and the export itself, and they differ in the kind of data
 * object they export from.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public abstract class ExportSamples extends TAction
{
	private static final long serialVersionUID = 0L;
	
	/**
	 * Protected so subclasses can reach the panel's data sources, export supplier and parent
	 * frame.
	 */
	protected SpaceDisplayPanel sdp;

	public ExportSamples(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		super(ActionGroup.FILE, ActionsSection.FILE_MISC.name(), theMenu, getLocalizedMenu(), null, null);

		sdp = aSdp;
	}
	
	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(ExportSamples.class, "mn.export_samples",
			new LocalizedMenuText("Export Samples...", 'a', "", "CONTROL SHIFT X", 1));
	}
	
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return CommonLocalizedComponents.getExportSamplesIcon(size, state);
	}
	
	@Override
	public String getName()
	{
		return Localizer.localize(ExportSamples.class, "lb.export_samples", "Export Samples");
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.MISCELLANEOUS;
	}
	
	public int getOrdinal()
	{
		return 1;
	}
}
