/*
 * Hosts a desktop pane of SpaceInternalFrame children in a Swing top-level window. The menu bar
 * and popup are built from the actions of whichever target is selected, and a 'Window' menu of
 * numbered entries reselects frames by title. A most-recent-first list of display panels backs a
 * "go back" navigation, and internal-flag and corrective-action/comment changes are pushed to
 * every open frame's GroupDataSource. targetSelected installs the menu bar that buildWindowMenu
 * reads, so it has to run before any frame is disposed. After dispose the desktop, history and GUI
 * generator are null, so the frame cannot be reused.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.GroupDataSource;
import com.talriro.jfc.actions.ActionGUIGenerator;
import com.talriro.jfc.actions.IActionTarget;
import com.talriro.jfc.actions.IActions;
import com.talriro.jfc.utility.IProgressIndicator;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.navigator.UaProperties;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.LinkedList;
import java.util.Properties;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public abstract class SpaceDisplayFrame extends JFrame implements IProgressIndicator {

  private static final long serialVersionUID = 0L;
  private static final String TITLE_SEP = " ";

  private ActionGUIGenerator guiGenerator;
  private IActions iActions;
  protected JDesktopPane desktop;
  /**
   * Most recent panel at the head; only adjacent duplicates are suppressed, so one panel may
   * appear several times further down.
   */
  private LinkedList<SpaceDisplayPanel> historyCharts = new LinkedList<SpaceDisplayPanel>();
  private WindowListener frameCloser;
  /**
   * Number of numbered items the last buildWindowMenu call appended, so the next rebuild knows how
   * many trailing items to strip.
   */
  private int targetsCounter = 0;
  
  /**
   * Initializes JFrame.
   */
  public SpaceDisplayFrame() {
    desktop = new JDesktopPane();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(desktop, BorderLayout.CENTER);
    // The "outline" drag mode makes the desktop draw only a frame outline while it is dragged,
    // instead of repainting the content.
    desktop.putClientProperty("JDesktopPane.dragMode", "outline");
    guiGenerator = new ActionGUIGenerator(this);
    setJMenuBar(null);
    
    //Remove the desktop's default Ctrl+F-key bindings
    InputMap im = desktop.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent();
    // im is the parent of the desktop's own map, where the UI-installed defaults sit; Ctrl+F8 is
    // not in this list and stays bound.
    im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK));
    im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F5, KeyEvent.CTRL_DOWN_MASK));
    im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F6, KeyEvent.CTRL_DOWN_MASK));
    im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F7, KeyEvent.CTRL_DOWN_MASK));
    im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_DOWN_MASK));
    im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.CTRL_DOWN_MASK));

    // Closing the window goes through this class's dispose override, which closes the internal
    // frames before tearing down the rest.
    frameCloser = new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    };
    addWindowListener(frameCloser);
  }

  public static LaunchExtProgramProperties getLaunchExtProgramProperties() {
    return SpaceProperties.getLaunchExtProgramProps();
  }

  public static Properties getAppProperties() {
    return SpaceProperties.getOriginalProperties();
  }

  public static BasicChartProperties getChartProperties() {
    return SpaceProperties.getBasicChartProperties();
  }
  
  public UaProperties getUaProperties() {
    return SpaceProperties.getUaProperties();
  }

  public ActionGUIGenerator getActionGuiGenerator() {
    return guiGenerator;
  }

  public abstract int getMaxChartNo();

  public SpaceInternalFrame[] getAllInternalFrames() {
    // After dispose the desktop is null and an empty array is returned; the cast below assumes
    // every desktop child is a SpaceInternalFrame, so any other JInternalFrame throws
    // ClassCastException.
    JInternalFrame[] ifs = (desktop != null)? desktop.getAllFrames(): new SpaceInternalFrame[0];
    SpaceInternalFrame[] sifs = new SpaceInternalFrame[ifs.length];
    for (int i=0; i<sifs.length; i++) {
        sifs[i] = (SpaceInternalFrame)ifs[i];
    }
    return sifs;
  }
  
  public Rectangle getDesktopSize() {
	return desktop.getBounds();
  }
  
  public void addInternalFrame(SpaceInternalFrame internalFrame, Object constraints) {
    // A null constraint falls back to the plain add, letting the pane choose the position.
    if (constraints != null) {
      desktop.add(internalFrame, constraints);
    } else {
      desktop.add(internalFrame);
    }
  }

  public void moveToFront(JInternalFrame internalFrame) {
    desktop.moveToFront(internalFrame);
  }

  /**
   * An iconified frame is restored and recentred; then the deepest owned window is raised, so an
   * open dialog stays above this frame.
   */
  public void bringToFront() {
    if (getState() == JFrame.ICONIFIED) {
      setState(JFrame.NORMAL);
      SomeUtilities.centerFrame(this);
    }
    getTopWindow(this).toFront();
  } 
  
  
  public synchronized void setState(int state) {
      // In no-min/max mode an iconify request never iconifies: the frame is only sent behind other
      // windows, and any other state also raises it.
      if (SpaceSystemProperties.isNoMinMax()) {
          if (state != JFrame.ICONIFIED) {
              super.setState(state);
              toFront();
          } else {
              toBack();
          }
      } else {
          super.setState(state);
      }
  }
  
  /**
   * The order matters: the GUI is rebuilt from the target's actions, the menu bar is installed
   * only on the first selection, actions are told of the change, and then the window list is
   * appended; the empty title skips the removal step in buildWindowMenu.
   */
  public void targetSelected(IActionTarget target) {
    iActions = target.getIActions();
    guiGenerator.buildTargetGUI(iActions);
    if (getJMenuBar() == null) {
      setJMenuBar(guiGenerator.getMenuBar());
    }
    iActions.targetChanged();
    buildWindowMenu("");
  }

  public JPopupMenu getPopupMenu(){
    return guiGenerator.getPopupMenu();
  }
  
  /**
   * Each open frame's data source gets the change, with this frame passed as the first argument.
   */
  public void updateIntFlagInDSs(Long[] sampleIds, boolean flagSet) {
	SpaceInternalFrame[] iFrames = getAllInternalFrames();
	if (iFrames != null) {
		for (int i=0; i<iFrames.length; i++) {
			SpaceDisplayPanel sdp =	iFrames[i].getSpaceDisplayPanel();
			GroupDataSource gds = sdp.getGroupDataSource();
			gds.updateInternalFlag(this, sampleIds, flagSet);
		}
	}
  }
  
  public void updateCaCommInDSs(CommentType commType, CorrectiveAction ca, String xcomment, SampleChCkcId smplChCkc) {
	  SpaceInternalFrame[] iFrames = getAllInternalFrames();
	  if (iFrames != null) {
		  for (int i=0; i<iFrames.length; i++) {
			  SpaceDisplayPanel sdp =	iFrames[i].getSpaceDisplayPanel();
			  GroupDataSource gds = sdp.getGroupDataSource();
			  gds.updateCaAndComment(this, ca, commType, xcomment, smplChCkc);
		  }
	  }	  
  }

  /**
   * Item text is "N title"; cutting at the first separator keeps titles that contain spaces, e.g.
   * "3 Xbar R" gives "Xbar R".
   */
  private ActionListener miWindowListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      String title = ((JMenuItem)e.getSource()).getText();
      activateInternalFrame(title.substring(title.indexOf(TITLE_SEP) + 1));
    }
  };
  
  /**
   * Rebuilds the 'Window' menu of this frame, adding a menu item for each currently opened
   * internal frame. The 'Window' menu is the second last menu in the MenuBar.
   * <br> For each internal frame (up to the maximum number of charts) one numbered menu item
   * carrying the frame's title is added.
   * The internal frame whose title is given as parameter of this method is left out of the menu.
   * @param excludedFrame  a String containing the title of the internal frame to be excluded
   */
  private void buildWindowMenu(String excludedFrame) {
    JMenuBar menuBar = getJMenuBar();
    // The window menu is taken to be the second-to-last menu; a null there ends the rebuild.
    JMenu windowMenu = menuBar.getMenu(menuBar.getMenuCount()-2);
    if (windowMenu == null) {
        return;
    }
    JInternalFrame[] iFrames = desktop.getAllFrames();

    // Only a non-empty exclusion strips the old list: with targetsCounter 3, the last three items
    // and then the separator before them are removed, which relies on them being the last items in
    // the menu.
    if (excludedFrame.length() > 0) {
      for (int i=0; i<targetsCounter; i++) { //targetsCounter used as counter of charts
    	windowMenu.remove(windowMenu.getItemCount() - 1);
      }
      if ( targetsCounter > 0) {
    	windowMenu.remove(windowMenu.getItemCount() - 1);   //for the separator
      }
    }
    // A separator is added only when at least one entry can follow: a single frame that is not
    // excluded, or two or more frames.
    if ( (iFrames.length == 1 && !iFrames[0].getTitle().equals(excludedFrame)) ||
    		       iFrames.length >1 ) {
      windowMenu.addSeparator();
    }
    
    targetsCounter = 0;
    // The cap counts frames scanned, not items added, so an excluded frame among the first
    // getMaxChartNo() frames still uses a slot.
    for (int i=0; i<iFrames.length && i<getMaxChartNo(); i++) {
      if (!iFrames[i].getTitle().equals(excludedFrame)) {
    	  targetsCounter++;
          String text = (targetsCounter) + TITLE_SEP + iFrames[i].getTitle();
          JMenuItem mi = new JMenuItem(text);
          // The mnemonic is the first digit of the number, so items 10 and up share the mnemonic
          // '1' with item 1.
          mi.setMnemonic(text.charAt(0));
          mi.addActionListener(miWindowListener);
          windowMenu.add(mi);
      }
    }
  }

  /**
   * Get the active internal frame in the desktop.
   * 
   * @return  an internal frame which is active or null
   */
    public JInternalFrame getActiveInternalFrame() {
        // Returns the first selected frame in desktop order, or null when none is selected.
        JInternalFrame[] frames = desktop.getAllFrames();
        
        for (int i=0; i<frames.length; i++) {
            if (frames[i].isSelected())
                return frames[i];
        }
        return null;
    }
  
    private void activateInternalFrame(String title) {
        SpaceInternalFrame[] iFrames = getAllInternalFrames();
        // Titles are matched exactly and the scan stops at the first match, so with duplicate
        // titles only the first frame is selected.
        for (int i=0; i<iFrames.length; i++) {
         if (iFrames[i].getTitle().equals(title)) {
          iFrames[i].select();
          break;
         }
        }
    }

    
  /**
  *
  * Returns the topmost window owned (directly or indirectly) by the given window.
  * An owned color chooser dialog is preferred, otherwise the first visible owned window
  * is followed.
  *
  * @param parent  the window to start from
  * @return    the topmost owned window, or <code>parent</code> if it owns none
  *
  */
 public Window getTopWindow(Window parent) {
     Window[] wnd_list = parent.getOwnedWindows();
     
     // A window whose class name contains "ColorChooserDialog" wins even if hidden; otherwise the
     // first visible owned window is followed, recursing down the owner chain.
     for (int i=0; i < wnd_list.length; i++) {
        if (wnd_list[i].getClass().getName().indexOf("ColorChooserDialog") > -1)
           return getTopWindow(wnd_list[i]);
     }
     for (int i=0; i < wnd_list.length; i++) {
       if (wnd_list[i].isVisible()) {
          return getTopWindow(wnd_list[i]);
       }
     }
     return parent;
 }

 public boolean isHistoryChartEnabled(SpaceDisplayPanel sdp) {
   // True only when there is a panel to go back to and sdp is the current head, e.g. [B, A] gives
   // true for B and false for A.
   if (historyCharts.size()<=1)
     return false;
   else
     return historyCharts.getFirst().equals(sdp);
 }

 public void addHistoryChart(SpaceDisplayPanel sdp) {
   // Re-adding the current head is ignored, but A, B, A yields [A, B, A].
   if ( historyCharts.size()==0 || 
	    ! historyCharts.getFirst().equals(sdp)) {
	   historyCharts.addFirst(sdp);
   }
 }

 void removeHistoryChart(SpaceDisplayPanel sdp) {
   int index = historyCharts.indexOf(sdp);
   // Loops until indexOf finds nothing, so every occurrence is removed.
   while (index > -1) {
     historyCharts.remove(index);
     index = historyCharts.indexOf(sdp);
   }
 }

 public void gotoHistoryChart() {
   if (historyCharts.size()>1) {
     // The head is the panel now shown; it is dropped and the next one is selected.
     historyCharts.removeFirst(); //remove the actual SDP from the history
     SpaceDisplayPanel sdp = historyCharts.getFirst();
     if (sdp != null) {
       SpaceInternalFrame internalFrame = sdp.getInternalFrame();
       internalFrame.select();
     }
   }
 }

  void disposeInternalFrame(SpaceInternalFrame internalFrame) {
    // The frame leaves the desktop before the menu is rebuilt, so the list comes from the
    // remaining frames, and its title (if non-empty) triggers removal of the old entries.
    desktop.remove(internalFrame);
    buildWindowMenu(internalFrame.getTitle());
    targetClosed();
  }

  private void targetClosed() {
    JInternalFrame[] iFrames = desktop.getAllFrames();
    // Only when the last frame is gone are the actions dropped, the generator's target GUI reset
    // and the history cleared.
    if (iFrames.length == 0) {
      if (iActions != null) {
        iActions = null;
      }
      if (guiGenerator != null) {
        guiGenerator.resetTarget();
      }
      historyCharts.clear();
    }
  }


  public void dispose() {
    SpaceInternalFrame[] iFrames = getAllInternalFrames();
    // Frames are closed from last to first; nulling a closed entry changes only this local array.
    for (int i=iFrames.length-1; i>=0; i--) {
	  boolean isClosed = iFrames[i].close();
	  if (isClosed)
	    iFrames[i] = null;
    }
    getRootPane().removeAll();
    getContentPane().removeAll();
    getContentPane().setLayout(null);
    if (historyCharts != null)
     historyCharts.clear();
    historyCharts = null;
    if (guiGenerator != null)
      guiGenerator.dispose();
    guiGenerator = null;
    if (desktop != null)
      desktop.removeAll();
    desktop = null;
    miWindowListener = null;
    frameCloser = null;
    // The focus manager's reference to any focused component is dropped before the native window
    // is released.
    KeyboardFocusManager ckfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    ckfm.clearGlobalFocusOwner();
    super.dispose();
  }

}
