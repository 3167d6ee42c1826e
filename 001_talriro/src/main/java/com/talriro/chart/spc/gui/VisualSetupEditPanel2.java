/*
 * Builds a second tabbed SPC setup editor whose start page chooses either General, X-Axis and
 * Colors & Fonts tabs or only an X-Axis tab. The common flag drops the General tab, and together
 * with the mpc flag it is passed on to the axes and colour panels. setSpcSetup gives each existing
 * panel the setup and the chart types. apply lets each panel return a setup, keeps the last one
 * returned and calls fireStateChanged on it. Shift+F1 opens the SPC chart dialog help once
 * setHelpManager has supplied a HelpManager.
 */
package com.talriro.chart.spc.gui;

import com.talriro.browser.HelpManager;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.jfc.utility.IEditorPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class VisualSetupEditPanel2 extends JTabbedPane implements IEditorPanel
{
  private final static long serialVersionUID = 0L;

  /**
   * Start-page selectors: ALL builds every tab that the common flag allows, AXES_PANEL builds only
   * the X-Axis tab, and any other value builds no panels at all.
   */
  public final static short ALL = 0;
  public final static short AXES_PANEL = 2;
  
  private SpcChartSetup setup;
  private boolean useMpc = false;
  private boolean isCommon;
  private short startPage;
  // Panels
  private IndivChartSettings pnIndivChartSettings;
  private IndivColorsFontsPanel pnIndivColorsFonts;
  private AxesPanel pnAxes;
  private HelpManager helpManager;

  public VisualSetupEditPanel2(boolean common, boolean mpc)
  {
    this(common, mpc, (short) 0);
  }

  public VisualSetupEditPanel2(boolean common, boolean mpc, short theStartPage)
  {
    // Set some private member
	this.setName("VisualSetupEditChart");
	this.isCommon = common;
	this.useMpc = mpc;
	this.startPage = theStartPage;
    
    // Panels not built in this switch stay null, and the null checks in setReadOnly, setSpcSetup,
    // apply and dispose rely on that.
    LocalizedMenuText lmt;

    switch(startPage)
    {
        case VisualSetupEditPanel2.ALL:
        {
        	// nMneCount tracks the tab index. When isCommon skips General, X-Axis gets mnemonic
        	// index 0 and Colors & Fonts gets 1; otherwise General is 0, X-Axis 1 and Colors &
        	// Fonts 2.
        	int nMneCount = 0;
        	if (!isCommon)
        	{
                pnIndivChartSettings = 
                	new IndivChartSettings();
                lmt = Localizer.localizeMenu(this, "mn.general", "General", 'G', "", "", 1);
                addTab(lmt.getLabel(), pnIndivChartSettings);
                setMnemonicAt(nMneCount++, lmt.getMnemonic());
        	}

            pnAxes = 
            	new AxesPanel(isCommon, useMpc);
            lmt = Localizer.localizeMenu(this, "mn.x_axis", "X-Axis", 'X', "", "", 1);
            addTab(lmt.getLabel(), pnAxes);
            setMnemonicAt(nMneCount++, lmt.getMnemonic());

            pnIndivColorsFonts =  
        		new IndivColorsFontsPanel(isCommon, useMpc);
            lmt = Localizer.localizeMenu(this, "mn.colors_fonts", "Colors & Fonts", 'F', "", "", 1);
            addTab(lmt.getLabel(), pnIndivColorsFonts);
            setMnemonicAt(nMneCount++, lmt.getMnemonic());
            
            break;
        }
        case VisualSetupEditPanel2.AXES_PANEL:
        {
            pnAxes = 
            	new AxesPanel(isCommon, useMpc);
            lmt = Localizer.localizeMenu(this, "mn.x_axis", "X-Axis", 'X', "", "", 1);
            addTab(lmt.getLabel(), pnAxes);
            setMnemonicAt(0, lmt.getMnemonic());
            break;
        }
        default:
    }
	
    // Short cut for help
	InputMap im = 
      this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Same Shift+F1 binding as in VisualSetupEditPanel. helpManager is null until setHelpManager
    // is called, so until then the key does nothing.
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 
    								InputEvent.SHIFT_DOWN_MASK);
    im.put(ks, "helperManager");
    ActionMap am = this.getActionMap();
    am.put("helperManager", 
	    		new AbstractAction()
	    		{
	    		  private static final long serialVersionUID = 0L;

	    		  public void actionPerformed(ActionEvent e)
	    		  {
	    			// For the anonymous class com.talriro.chart.spc.gui.VisualSetupEditPanel2$1,
	    			// the cut leaves com.talriro.chart.spc.gui., so the topic becomes
	    			// com.talriro.chart.spc.gui.SpcChartDialog.
	    			String packageName = getClass().getName();
	    			packageName = 
	    				packageName.substring(0, 
	    								packageName.lastIndexOf('.')+1);

	    			if (helpManager != null)
	    			  helpManager.displayHelpFor(
	    					packageName + "SpcChartDialog");
	    		  }
	    		} );
  }

  public void setReadOnly(boolean readOnly)
  {
	  if (pnIndivChartSettings != null)
		  pnIndivChartSettings.setReadOnly(readOnly);
	  if (pnIndivColorsFonts != null)
		  pnIndivColorsFonts.setReadOnly(readOnly);
	  if (pnAxes != null)
		  pnAxes.setReadOnly(readOnly);
  }

  public void init()
  {
	  
  }

  /**
   * chartTypes is forwarded unchanged, and only panels built by the constructor receive it.
   */
  public void setSpcSetup(SpcChartSetup newSetup, ChartType[] chartTypes)
  {
	    // Speicher
		this.setup = newSetup;
		
		// init the edit panels
	    if (pnIndivChartSettings != null)
	        pnIndivChartSettings.setSpcSetup(setup, chartTypes);

	    if (pnIndivColorsFonts != null)
	    	pnIndivColorsFonts.setSpcSetup(setup, chartTypes);
	    
	    if (pnAxes != null)
	    	pnAxes.setSpcSetup(setup, chartTypes);
  }
  
  /**
   * Each panel's apply returns a setup that replaces the field. The instance fired at the end is
   * therefore whatever the last applied panel returned, which is pnAxes whenever it exists.
   */
  public void apply()
  {
    // Apply all edit panels to the setup
    switch(startPage)
    {
        case VisualSetupEditPanel2.ALL:
        {
          	// Under ALL the colours and axes panels always exist, but the General panel exists
          	// only when not common, so this flag takes the place of a null check.
          	if (!isCommon)
        		setup = pnIndivChartSettings.apply();
          	setup = pnIndivColorsFonts.apply();
          	
          	setup = pnAxes.apply();
            break;
        }
        // Covers AXES_PANEL and any other start page, where only some of the panels exist or none
        // do, hence each null check. With no panels, the setup from setSpcSetup is fired unchanged
        // and must not be null.
        default:
        {
        	if (pnIndivChartSettings != null)
        	   setup = pnIndivChartSettings.apply();

        	if (pnIndivColorsFonts != null)
        		setup = pnIndivColorsFonts.apply();
  	    
        	if (pnAxes != null)
        		setup = pnAxes.apply();
        }
        break;
    }
    
    // Inform everybody
    setup.fireStateChanged();
  }
  
  /**
   * Returns the setup as last replaced by apply, or as given to setSpcSetup before any apply.
   */
  SpcChartSetup getSetup()
  {
	return setup;
  }
  
  /**
   * The help action reads this field only when the key is pressed, so calling this at any time
   * after construction enables Shift+F1.
   */
  public void setHelpManager(HelpManager hm)
  {
	helpManager = hm;
  }

  public boolean canApply()
  {
	return true;
  }

  public void displayErrorMessage()
  {	  
  }

  /**
   * Disposes the panels and nulls them so later calls skip them, then drops the help action and
   * the tabs. Unlike VisualSetupEditPanel.dispose, it keeps the setup reference and removes no
   * listeners.
   */
  public void dispose()
  {
	  if (pnIndivChartSettings != null)
		  pnIndivChartSettings.dispose();
	  pnIndivChartSettings = null; 
	  
	  if (pnIndivColorsFonts != null)
		  pnIndivColorsFonts.dispose();
	  pnIndivColorsFonts = null;
	  
	  if (pnAxes != null)
		  pnAxes.dispose();
      pnAxes = null;
      
      this.getActionMap().remove("helperManager");
      
      removeAll();
  }
}
