/*
 * Builds a tabbed editor for an SpcChartSetup. The tabs shown depend on the start page given to
 * the constructor, but all six sub-panels are always created. setSpcSetup hands the same setup to
 * every sub-panel, and setReadOnly and apply pass through to each of them. apply then calls
 * fireStateChanged on the setup, so setSpcSetup must come before apply. Switching tabs reloads the
 * sample-information check boxes, and Shift+F1 asks the HelpManager for the SPC chart dialog help.
 * dispose releases the sub-panels, the help action, the listeners and the tabs, after which every
 * sub-panel call is skipped.
 */
package com.talriro.chart.spc.gui;

import com.talriro.browser.HelpManager;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.IEditorPanel;
import com.talriro.jfc.utility.SomeUtilities;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VisualSetupEditPanel extends JTabbedPane implements IEditorPanel
{
  private final static long serialVersionUID = 0L;

  private static final LocalizedMenuText LMT_GENERAL = Localizer.localizeMenu(VisualSetupEditPanel.class, "mn.general", "General", 'G', "", "", 1);
  private static final LocalizedMenuText LMT_SAMPLE_INFO = Localizer.localizeMenu(VisualSetupEditPanel.class, "mn.sample_information", "Sample Information", 'S', "", "", 1);
  private static final LocalizedMenuText LMT_LINE_STYLES = Localizer.localizeMenu(VisualSetupEditPanel.class, "mn.line_style", "Line Styles", 'L', "", "", 1);
  private static final LocalizedMenuText LMT_POINT_DECORATIONS = Localizer.localizeMenu(VisualSetupEditPanel.class, "mn.point_decorations", "Point Decorations", 'P', "", "", 1);
  private static final LocalizedMenuText LMT_WE_RULES = Localizer.localizeMenu(VisualSetupEditPanel.class, "mn.we_rules", "WE Rules", 'W', "", "", 1);
  private static final LocalizedMenuText LMT_PARETO_SETTINGS = Localizer.localizeMenu(VisualSetupEditPanel.class, "mn.histogram_pareto_settings", "Histogram / Pareto", 'P', "", "", 1);

  /**
   * Start-page selectors read by the constructor switch. Only ALL, CHART_SETTINGS, SAMPLE_INFO,
   * LINE_STYLES and ATTRIBUTIVES add tabs; any other value leaves the pane with no tabs while the
   * panels still exist.
   */
  public final static short ALL = 0;
  public final static short CHART_SETTINGS = 1;
  public final static short SAMPLE_INFO = 2;
  public final static short LINE_STYLES = 4;
  public final static short POINT_DECORATION = 8;
  public final static short WE_VIOLATION = 22;
  public final static short ATTRIBUTIVES = 50;
  
  private ChartSettings pnChartSettings = null;
  private LineStylesPanel pnLineStyles = null;
  private PointDecosPanel pnPointDecos = null;
  private WEViolationsPanel pnWEViolations = null;
  private SampleInfoPanel pnSampleInfo = null;
  private AttributiveEditPanel pnAttributive;
  private SpcChartSetup setup;
  private int startPage;
  private HelpManager helpManager;

  public VisualSetupEditPanel(HelpManager hm)
  {
    this((short) 0, false, hm);
  }

  /**
   * roMatchingStyles goes only to the LineStylesPanel, theStartPage picks the tabs, and hm is kept
   * for the help shortcut. The one-argument constructor passes start page 0 (ALL) and false.
   */
  public VisualSetupEditPanel(short theStartPage, boolean roMatchingStyles, 
	  							HelpManager hm)
  {
    // Every sub-panel is built whatever the start page, so panels that are not shown as tabs still
    // take part in setSpcSetup, apply, setReadOnly and dispose.
    pnChartSettings = new ChartSettings();
    pnSampleInfo = new SampleInfoPanel();
    pnLineStyles = new LineStylesPanel(roMatchingStyles);
    pnPointDecos = new PointDecosPanel();
    pnWEViolations = new WEViolationsPanel();
    pnAttributive = new AttributiveEditPanel();
    this.startPage = theStartPage;
    setName("VisualSetupEdit");

    switch(startPage)
    {
        // With ALL, six tabs are added in the order General, Sample Information, Line Styles,
        // Point Decorations, Histogram / Pareto, WE Rules. The setMnemonicAt indexes 0 to 5 follow
        // this insertion order, so reordering the addTab calls means renumbering them.
        case VisualSetupEditPanel.ALL:
            addTab(LMT_GENERAL.getLabel(), pnChartSettings);
            setMnemonicAt(0, LMT_GENERAL.getMnemonic());
            addTab(LMT_SAMPLE_INFO.getLabel(), pnSampleInfo);
            setMnemonicAt(1, LMT_SAMPLE_INFO.getMnemonic());
            addTab(LMT_LINE_STYLES.getLabel(), pnLineStyles);
            setMnemonicAt(2, LMT_LINE_STYLES.getMnemonic());
            addTab(LMT_POINT_DECORATIONS.getLabel(), pnPointDecos);
            setMnemonicAt(3, LMT_POINT_DECORATIONS.getMnemonic());
            
            addTab(LMT_PARETO_SETTINGS.getLabel(), pnAttributive);
            setMnemonicAt(4, LMT_WE_RULES.getMnemonic());
            addTab(LMT_WE_RULES.getLabel(), pnWEViolations);
            setMnemonicAt(5, LMT_WE_RULES.getMnemonic());
            break;
        case VisualSetupEditPanel.CHART_SETTINGS:
            addTab(LMT_GENERAL.getLabel(), pnChartSettings);
            setMnemonicAt(0, LMT_GENERAL.getMnemonic());
            break;
        case VisualSetupEditPanel.SAMPLE_INFO:
            addTab(LMT_SAMPLE_INFO.getLabel(), pnSampleInfo);
            setMnemonicAt(0, LMT_SAMPLE_INFO.getMnemonic());
            break;
        case VisualSetupEditPanel.LINE_STYLES:
            addTab(LMT_LINE_STYLES.getLabel(), pnLineStyles);
            setMnemonicAt(0, LMT_LINE_STYLES.getMnemonic());
            break;
        // This single-tab case sets no mnemonic.
        case ATTRIBUTIVES:
            addTab(LMT_PARETO_SETTINGS.getLabel(), pnAttributive);
            break;
        default:
    }

    // Runs on each change of the selected tab, so the sample-information check boxes are reloaded
    // whenever the user moves between tabs. The null check guards against the field having been
    // cleared by dispose.
    addChangeListener(new ChangeListener()
	{
	  public void stateChanged(ChangeEvent e)
	  {
		if (pnSampleInfo != null)
		  pnSampleInfo.loadChartCheckBoxes();
	  }
	});
    
    // Short cut for help
	helpManager = hm;
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Shift+F1 work while focus is on any component
    // inside the pane. The key "helperManager" ties this InputMap entry to the ActionMap entry
    // below and to the removal in dispose.
    InputMap im = 
      this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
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
	    			// This is the anonymous class's name, so the cut keeps only the package with
	    			// its trailing dot: "com.talriro.chart.spc.gui.VisualSetupEditPanel$1" becomes
	    			// "com.talriro.chart.spc.gui.".
	    			String packageName = getClass().getName();
	    			packageName = 
	    				packageName.substring(0, 
	    								packageName.lastIndexOf('.')+1);

	    			// The requested topic is the package prefix plus SpcChartDialog. Without a
	    			// HelpManager the shortcut does nothing.
	    			if (helpManager != null)
	    			  helpManager.displayHelpFor(
	    					packageName + "SpcChartDialog");
	    		  }
	    		} );
  }

  /**
   * Keeps the setup so apply can fire on it, and gives every sub-panel that still exists the same
   * instance to edit.
   */
  public void setSpcSetup(SpcChartSetup spcSetup)
  {
	    // Speicher merken
		this.setup = spcSetup;
		
	    if(pnChartSettings != null)
	        pnChartSettings.setSpcSetup(setup);

	    if(pnSampleInfo != null)
	        pnSampleInfo.setSpcSetup(setup);
	    
        if(pnPointDecos != null)
            pnPointDecos.setSpcSetup(setup);

	    if(pnLineStyles != null)
	        pnLineStyles.setSpcSetup(setup);

	    if(pnWEViolations != null)
	        pnWEViolations.setSpcSetup(setup);

	    if(pnAttributive != null)
	        pnAttributive.setSpcSetup(setup);
  }

  public void init()
  {
	  
  }

  /**
   * Each sub-panel writes its edits into the shared setup in this order, and then a single
   * fireStateChanged reports all the changes at once. setup must have been set by setSpcSetup and
   * not cleared by dispose, otherwise the final call throws a NullPointerException.
   */
  public void apply()
  {
    // Apply all edit panels to the setup
    if (pnChartSettings != null)
    	pnChartSettings.apply();
    if (pnSampleInfo != null)
    	pnSampleInfo.apply();
    if (pnLineStyles != null)
    	pnLineStyles.apply();
    if (pnPointDecos != null)
    	pnPointDecos.apply();
    if (pnWEViolations != null)
    	pnWEViolations.apply();
    if (pnAttributive != null)
    	pnAttributive.apply();
    
    setup.fireStateChanged();
  }
  
  /**
   * Always true, so this panel never blocks an apply.
   */
  public boolean canApply()
  {
	return true;
  }

  /**
   * Only forwards the flag to each sub-panel; this pane enables or disables no tabs itself.
   */
  public void setReadOnly(boolean isReadOnly)
  {
    if (pnChartSettings != null)
    	pnChartSettings.setReadOnly(isReadOnly);
    if (pnSampleInfo != null)
    	pnSampleInfo.setReadOnly(isReadOnly);
    if (pnPointDecos != null)
    	pnPointDecos.setReadOnly(isReadOnly);
    if (pnLineStyles != null)
    	pnLineStyles.setReadOnly(isReadOnly);
    if (pnWEViolations != null)
    	pnWEViolations.setReadOnly(isReadOnly);
    if (pnAttributive != null)
    	pnAttributive.setReadOnly(isReadOnly);
  }

  public void displayErrorMessage()
  {	  
  }

  /**
   * Disposes each sub-panel and nulls its field so that later calls skip it. It then drops the
   * setup, the help action, the change listeners and all tabs. The Shift+F1 InputMap entry stays,
   * but it has no action left to run.
   */
  public void dispose()
  {
	  if (pnChartSettings != null)
		  pnChartSettings.dispose();
	  pnChartSettings = null;

	  if (pnLineStyles != null)
		  pnLineStyles.dispose();
	  pnLineStyles = null;

	  if (pnPointDecos != null)
		  pnPointDecos.dispose();
	  pnPointDecos = null;
	  
	  if (pnWEViolations != null)
		  pnWEViolations.dispose(); 
	  pnWEViolations = null;
	  
	  if (pnSampleInfo != null)
		  pnSampleInfo.dispose(); 
	  pnSampleInfo = null;
	  
	  if (pnAttributive != null)
		  pnAttributive.dispose();
	  pnAttributive = null;
	  
      setup = null;
      
      this.getActionMap().remove("helperManager");
      
      SomeUtilities.removeCompListeners(this);
      
      // Removes every change listener, including the tab-switch listener from the constructor, so
      // none of them runs on the pane after disposal.
      ChangeListener[] cls = getChangeListeners();
      for (int i = 0; i < cls.length; i++)
          removeChangeListener(cls[i]);

      removeAll();
  }
}
