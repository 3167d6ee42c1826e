/*
 * Describes the keyboard actions of a chart's plot area: each constant carries a localization key,
 * an English fallback name and a key code. ChartView.initKeys binds each hotkey, the key with no
 * modifiers, to the constant's name while the view has focus. ChartView.perform then runs the
 * matching cursor or zoom step. All constants share one category.
 */
package com.talriro.chart.views;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.utility.Localizer;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * The keyboard actions of the plot area of a chart view.
 */
public enum ChartAreaAction implements IActionDescriptor {

	/** Moves the cursor to the previous point. */
	CURSOR_LEFT("action.cursor_left", "Cursor to the previous point", KeyEvent.VK_LEFT),
	/** Moves the cursor to the next point. */
	CURSOR_RIGHT("action.cursor_right", "Cursor to the next point", KeyEvent.VK_RIGHT),
	/** Moves the cursor to the first point. */
	CURSOR_FIRST("action.cursor_first", "Cursor to the first point", KeyEvent.VK_HOME),
	/** Moves the cursor to the last point. */
	CURSOR_LAST("action.cursor_last", "Cursor to the last point", KeyEvent.VK_END),
	/** Zooms in. */
	ZOOM_IN("action.zoom_in", "Zoom in", KeyEvent.VK_ADD),
	/** Zooms out. */
	ZOOM_OUT("action.zoom_out", "Zoom out", KeyEvent.VK_SUBTRACT),
	/** Shows the whole charts again. */
	RESET_ZOOM("action.reset_zoom", "Reset zoom", KeyEvent.VK_ESCAPE);

	/**
	 * Created once and returned by every constant; its name is localized again on each call.
	 */
	private static final IActionCategory CATEGORY = new IActionCategory() {
		public String getName() {
			return Localizer.localize(ChartAreaAction.class, "category.chart_area", "Chart area");
		}
	};

	private final String key;
	private final String defaultName;
	private final int keyCode;

	ChartAreaAction(String theKey, String theDefaultName, int theKeyCode) {
		key = theKey;
		defaultName = theDefaultName;
		keyCode = theKeyCode;
	}

	/** {@inheritDoc} */
	public String getName() {
		return Localizer.localize(ChartAreaAction.class, key, defaultName);
	}

	/** {@inheritDoc} */
	public KeyStroke[] getKeyStrokes() {
		return new KeyStroke[] { getHotkey() };
	}

	/** The chart area actions have no on/off state. */
	public void setOnOffImageToButton(boolean isSelected) {
		// stateless actions
	}

	/** {@inheritDoc} */
	public KeyStroke getHotkey() {
		// Builds the stroke from the key code with no modifier mask; getKeyStrokes wraps this
		// single stroke.
		return KeyStroke.getKeyStroke(keyCode, 0);
	}

	/** {@inheritDoc} */
	public IActionCategory getCategory() {
		return CATEGORY;
	}

	/** {@inheritDoc} */
	public int getOrdinal() {
		// Follows declaration order, so moving a constant changes the value this returns.
		return ordinal();
	}
}
