/*
 * Defines three plugin-area actions as enum constants, each carrying a label, four icons,
 * keystrokes, a category and a display ordinal. Every constant overrides both factory methods: it
 * builds its menu item through Localizer and returns no button. getLocalizedMenu and
 * getLocalizedButton build a new component on each call and cache the latest one in a field.
 * getHotkey can fall back on the cached menu item, and setOnOffImageToButton acts on the cached
 * button, so the builders should run first.
 */
package com.talriro.space.plugins.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.actions.StandardAction;
import com.talriro.space.common.ActionCategory;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public enum PluginAction
  implements IActionDescriptor
{
  /**
   * The button and menu icons are empty here, the on and off icons hold the activate and
   * deactivate images, and the last argument makes getOrdinal return 1.
   */
  ACTIVATE_DEACTIVATE(Localizer.localize(PluginAction.class, "lb.activate_plugin", "Activate/Deactivate Plugin"), StandardAction.imgEmpty, StandardAction.imgEmpty, new ImageIcon(PluginAction.class.getResource("images/activate.gif")), new ImageIcon(PluginAction.class.getResource("images/deactivate.gif")), Localizer.localizeKey(PluginAction.class, "key.activate_deactivate_plugin", "A"), ActionCategory.PLUGINS, 1) { public JMenuItem makeLocalizedMenuItem() { return Localizer.localizeMenu(PluginAction.class, "mn.plugin.activate_deactivate", new LocalizedMenuText("", '\000', "", "Alt A", 1)); }  AbstractButton makeLocalizedButton() { return null; } } 
  , 
  MAX_NORM_AREA(Localizer.localize(PluginAction.class, "lb.max_norm_screen", "Maximize/Normalize Plugin Area"), StandardAction.imgEmpty, StandardAction.imgEmpty, new ImageIcon(PluginAction.class.getResource("images/expand.gif")), new ImageIcon(PluginAction.class.getResource("images/collapse.gif")), Localizer.localizeKey(PluginAction.class, "key.full_screen", "M"), ActionCategory.PLUGINS, 3) { public JMenuItem makeLocalizedMenuItem() { return Localizer.localizeMenu(PluginAction.class, "mn.plugin.max_normal_screen", new LocalizedMenuText("", '\000', "", "Alt M", 1)); }  AbstractButton makeLocalizedButton() { return null; } } 
  , 
  /**
   * Unlike the two toggles, this constant passes its image as the button icon and leaves the on
   * and off icons empty.
   */
  DISPLAY_ABOUT_PLUGIN(Localizer.localize(PluginAction.class, "lb.about_plugin", "About Plugin"), new ImageIcon(PluginAction.class.getResource("images/about.gif")), StandardAction.imgEmpty, StandardAction.imgEmpty, StandardAction.imgEmpty, Localizer.localizeKey(PluginAction.class, "key.original_screen", "P"), ActionCategory.PLUGINS, 5) { public JMenuItem makeLocalizedMenuItem() { return Localizer.localizeMenu(PluginAction.class, "mn.plugin.about", new LocalizedMenuText("", '\000', "", "Alt P", 1)); }  AbstractButton makeLocalizedButton() { return null; } } ;

  private String name;
  private JMenuItem locMi;
  private AbstractButton locBt;
  private ImageIcon miIi;
  private ImageIcon btIi;
  private ImageIcon btOnIi;
  private ImageIcon btOffIi;
  private KeyStroke[] kss;
  private IActionCategory cat;
  /**
   * This is separate from Enum.ordinal(): MAX_NORM_AREA holds 3 here, while its declaration
   * position gives 1.
   */
  private int ordinal;

  /**
   * The second parameter becomes the button icon and the third the menu icon, which is the reverse
   * of the field declaration order.
   */
  private PluginAction(String aName, ImageIcon anIi, ImageIcon aSmi, ImageIcon anOnIi, ImageIcon anOffIi, KeyStroke[] theKeyStrokes, IActionCategory aCat, int anOrdinal)
  {
    this.name = aName;
    this.btIi = anIi;
    this.miIi = aSmi;
    this.btOnIi = anOnIi;
    this.btOffIi = anOffIi;
    this.kss = theKeyStrokes;
    this.cat = aCat;
    this.ordinal = anOrdinal;
  }

  abstract JMenuItem makeLocalizedMenuItem();

  abstract AbstractButton makeLocalizedButton();

  public String getName()
  {
    return this.name;
  }

  /**
   * Each call replaces the cached item, so the fallback in getHotkey reads the accelerator of the
   * most recently built item.
   */
  public JMenuItem getLocalizedMenu()
  {
    this.locMi = makeLocalizedMenuItem();
    return this.locMi;
  }

  public AbstractButton getLocalizedButton()
  {
    this.locBt = makeLocalizedButton();
    return this.locBt;
  }

  public IActionCategory getCategory()
  {
    return this.cat;
  }

  public int getOrdinal()
  {
    return this.ordinal;
  }

  public ImageIcon getImageIcon()
  {
    return this.btIi;
  }

  public ImageIcon getSmallImageIcon()
  {
    return this.miIi;
  }

  public ImageIcon getOffImageIcon()
  {
    return this.btOffIi;
  }

  public ImageIcon getOnImageIcon()
  {
    return this.btOnIi;
  }

  /**
   * Acts on the button cached by the last getLocalizedButton call and picks the on or off icon
   * from the flag.
   */
  public void setOnOffImageToButton(boolean isSelected)
  {
    if (isSelected)
      this.locBt.setIcon(this.btOnIi);
    else
      this.locBt.setIcon(this.btOffIi);
  }

  public KeyStroke[] getKeyStrokes()
  {
    return this.kss;
  }

  /**
   * Prefers the first declared keystroke. If the array is null or empty, it uses the cached menu
   * item's accelerator, or returns null when no menu has been built.
   */
  public KeyStroke getHotkey()
  {
    if ((this.kss != null) && (this.kss.length > 0))
      return this.kss[0];
    return this.locMi != null ? this.locMi.getAccelerator() : null;
  }

  public Integer getMnemonic()
  {
    return Integer.valueOf(getHotkey().getKeyCode());
  }

  public String toString()
  {
    return this.name;
  }
}
