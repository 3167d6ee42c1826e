/*
 * Checks Localizer against the bundle of this test class. A text found there replaces the caller's
 * default, a missing key keeps the default, and menu, button and key texts come back as Swing
 * objects. It also checks how CmdLineParser pairs flags with the values that follow them.
 */
package com.talriro.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Texts come from the owner's bundle where it has them, else from the defaults of the caller.
 */
public class LocalizerTest
{
	@Test
	public void textsFromBundleOrDefault()
	{
		// The bundle's text is a pattern: the argument 3 is put into it, giving "3 Werte" instead
		// of the default.
		assertEquals("3 Werte", Localizer.localize(this, "label.count", "{0} values", 3));
		assertEquals("Default", Localizer.localize(LocalizerTest.class, "label.missing", "Default"));
		// For Utilities the default comes back as well.
		assertEquals("No bundle", Localizer.localize(Utilities.class, "label.x", "No bundle"));
	}

	@Test
	public void menusAndButtons()
	{
		JMenuItem item = Localizer.localizeMenu(this, "mn.open", new LocalizedMenuText("Open", 'O', "", "CONTROL O", 1));
		assertEquals("Oeffnen", item.getText());
		// The bundle's mnemonic and accelerator replace the default's 'O' and CONTROL O.
		assertEquals('F', item.getMnemonic());
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), item.getAccelerator());
		AbstractButton cb = Localizer.localizeButton(this, "cb.x", new LocalizedMenuText("Check", '\0', "Tip", "", 7));
		// For these defaults the result is a JCheckBox that keeps the default tooltip.
		assertTrue(cb instanceof JCheckBox);
		assertEquals("Tip", cb.getToolTipText());
		// The missing key falls back to the default, split at the semicolon into two key strokes.
		KeyStroke[] ks = Localizer.localizeKey(this, "key.none", "Alt A;F4");
		assertEquals(2, ks.length);
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), ks[1]);
	}

	@Test
	public void commandLine()
	{
		// -LOG4J is matched despite its case; the trailing -f has no value after it, so
		// getAppPropertyFileName gives null.
		CmdLineParser cmd = new CmdLineParser(new String[] { "com.x.Factory", "-LOG4J", "log.props", "-p3", "p3.props",
			"-csv", "data.csv", "-f" });
		assertEquals("com.x.Factory", cmd.getFactoryName());
		assertEquals("log.props", cmd.getLog4jPropertyFile());
		assertEquals("p3.props", cmd.getValue("-p3"));
		assertNull(cmd.getValue("-p1"));
		assertEquals("data.csv", cmd.getCsvFileName());
		assertNull(cmd.getAppPropertyFileName());
		// A flag at the end with no value after it gives null.
		assertNull(new CmdLineParser(new String[] { "-log4j" }).getLog4jPropertyFile());
	}
}
