/*
 * Swing action, with F12 as its default key, that switches the cursor information panel on or off
 * through the panel's group chart setup. It is registered in the VIEW group under the VIEW_ZOOM
 * section and sits in the APPEARANCE category. It does not override isEnabled, so enabling is left
 * to TAction. actionPerformed calls the toggle directly, with no progress display and no data
 * source index.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class
ToggleCursorInfoOnOff
	extends TAction
	{
	/**
	 * A unique identifier for Serializable classes.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Panel whose group chart setup receives the toggle; it must be set before actionPerformed
	 * runs.
	 */
	private SpaceDisplayPanel sdp;

	/**
	 * Convenience constructor, sets various properties.
	 *
	 * @param aSdp the {@link SpaceDisplayPanel} to associate
	 */
	public
	ToggleCursorInfoOnOff(SpaceDisplayPanel aSdp)
		{
		// Because super's arguments are evaluated before sdp is assigned, the menu item is built
		// by a static method.
		super(ActionGroup.VIEW, ActionsSection.VIEW_ZOOM.name(), getLocalizedMenu(), null, null);
		sdp = aSdp;
		}

	/**
	 * @return the name.
	 */
	@Override
	public String
	getName()
		{
		return Localizer.localize(ToggleCursorInfoOnOff.class, "lb.toggle_cursor_info_on_off", "Toggle Cursor Info ON/OFF");
		}

	private static JMenuItem getLocalizedMenu()
		{
		return Localizer.localizeMenu
			(
			ToggleCursorInfoOnOff.class,
			"cb.cursor_info_panel", new LocalizedMenuText("Cursor Info Panel", 'o', "Cursor Info Panel On/Off", "F12", 2)
			);
		}
	
	public IActionCategory
	getCategory()
		{
		return ActionCategory.APPEARANCE;
		}
	
	public int
	getOrdinal()
		{
		// Ordinal 6 within APPEARANCE; ToggleLinearLogarithmic uses 4 in the same category.
		return 6;
		}
	
	/**
	 * @return the key stroke
	 */
	@Override
	public KeyStroke[]
	getKeyStrokes()
		{
		return Localizer.localizeKey(ToggleCursorInfoOnOff.class, "key.display.cursorInfo", "F12");
		}

	@Override
	public void
	actionPerformed(ActionEvent e)
		{
		GroupChartSetup gcs = this.sdp.getGroupChartSetup();
		// The toggle applies to the whole chart setup rather than to one data source index.
		gcs.toggleCursorInfo();
		}

	}
