/*
 * Renders one plug-in tab header as a label plus a small button that opens a popup of the tab's
 * actions. A single left click on the header selects its tab, and a double click runs the tab's
 * maximize or normalize action. The button opens the popup on mouse press or on the down-arrow
 * key. The tab's own actions list is the source of the popup items: replaceAction swaps one entry
 * and rebuilds the whole popup from the list so the order is kept. dispose empties that list and
 * detaches listeners.
 */
package com.talriro.space.plugins.gui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.plugins.SpacePluginsManager;
import com.talriro.space.plugins.actions.ActivateDeactivate;
import com.talriro.space.plugins.actions.MaximizePluginView;
import com.talriro.space.plugins.actions.NormalizePluginView;
import com.talriro.space.plugins.core.ISpacePluginSignature;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * This class implements the real tab component seen in the container of plug-ins
 * created from the factories of the SpacePluginsManager.
 * Note that such a tab embeds also a popup seen when clicking the arrow icon
 * at the far right of each tab component. This popup has also some custom actions
 * assigned dedicated for each plug-in  (such as activate/deactivate plug-in,
 * have some user defined actions for each plug-in, such as displaying an 'about'
 * dialog showing plug-in real-time info etc
 * 
 */
final class TabComponent extends JPanel {
   
   /**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Created after the button listeners are registered. They read it only when an event arrives,
	 * by which time it is set.
	 */
	private JPopupMenu popup;

	
	// These actions are known only by this tabbed component and should not be exposed
	// outside, therefore making them private
	/** The actions for this tab to perform on click arrow popup */
	private List<AbstractAction> actions;

	
	private TabButton bt;

   /**
    * Creates a new instance of this component with the specified plug-in and
    * list of actions associated.
    *
    * @param tabPane, the tab to which this component is associated
    * @param signature, the plug-in signature whose tab is to be created
    * @param plActions, the list of actions that this plug-in will be bound to
    */
   TabComponent(final JTabbedPane tabPane, ISpacePluginSignature signature, List<AbstractAction> plActions) {

      // no FlowLayout gaps
      super(new FlowLayout(FlowLayout.LEFT, 0, 0));

      // Keeps the given list itself. setPluginConfigured expects the ActivateDeactivate action at
      // index 1, and replaceAction edits this list in place.
      actions = plActions;
      setOpaque(false);

      // title and icon come from the plug-in signature
      String title = signature.getShortName();
      Icon icon = signature.getIcon();
      
      JLabel label = new JLabel(title, icon, SwingConstants.CENTER);
      boolean isDefaultPlugin = 
      	SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.isDefault(signature);
      // The plug-in the manager reports as default gets a blue label, so it stands out from the
      // others.
      label.setForeground(isDefaultPlugin ? Color.blue : Color.black);
      
      int h = label.getPreferredSize().height;
      	
      // Shrinks the label height by 5 px, for example from 20 to 15. The same reduced height is
      // passed to TabButton, so both share one height in the header.
      h -= 5;
      int w = label.getPreferredSize().width;
      label.setPreferredSize(new Dimension(w, h));

      bt = new TabButton(h);
      bt.addMouseListener(new MouseAdapter() {
      	public void mousePressed(MouseEvent e) {
         	// Opens the popup at the press point, 15 px lower so it sits below the cursor.
         	popup.show(e.getComponent(), e.getX(), e.getY()+15);
      	}
      });

      bt.addKeyListener(new KeyAdapter() {
      	public void keyPressed(KeyEvent e) {
      		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            // Keyboard users open it with the down arrow, at a fixed offset from the button.
            popup.show(e.getComponent(), 10, 25);
      		}
      	}
      	});

      // Create the popup that will appear (arrow button) at the tab's corner
      popup = new JPopupMenu();
      
      Action action = null;
      // Items are added in list order, so the popup mirrors the order of the actions list.
      Iterator iterator = plActions.iterator();
      while(iterator.hasNext()){
      	action = (AbstractAction)iterator.next();
      	popup.add(action);
      }
      
      addMouseListener(new MouseAdapter() {
         // We are interested as well in the fact that clicking on a
         // tab's label activates its plug-in scrolling area.
         public void mouseClicked(MouseEvent me) {
            // Left button only. A single click searches for the tab whose component is this panel,
            // selects it and returns. The second click of a double click, and any higher count,
            // falls through to the maximize/normalize action.
            if (me.getButton() == MouseEvent.BUTTON1) {
               if (me.getClickCount() <= 1) {
               	for (int i = 0; i < tabPane.getTabCount(); i++) {
      		         if (tabPane.getTabComponentAt(i) == me.getComponent()) {
      		            tabPane.setSelectedIndex(i);
      	               break;
      		         }
      		      }
               	return;
               }
               AbstractAction maxOrNorm = getMaximizeOrNormalizeAction();
               if (maxOrNorm != null) {
                  maxOrNorm.actionPerformed(
                  	new ActionEvent(TabComponent.this, 0, "max or norm"));
               }
            }
         }});
      
      add(label);
      add(bt);
      
      // small top margin
      setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
      
      setToolTipText(
      	Localizer.localize(
      		this, 
      		"lb.plugin_tab_double_click", 
      		"Double-click to maximize/normalize plugin area."));
   }
   
   /**
    * Finds whichever of the two view actions is present by comparing the action's NAME by
    * reference against the MAXIMIZE and NORMALIZE constants. With neither in the list, a double
    * click does nothing.
    */
   private AbstractAction getMaximizeOrNormalizeAction() {
   	for (AbstractAction action : actions) {
   		if (NormalizePluginView.MAXIMIZE == action.getValue(Action.NAME)) 
   		   return action;
   		if (MaximizePluginView.NORMALIZE == action.getValue(Action.NAME))
         return action;
   	}
   	return null;
   }
   
   public void setPluginConfigured(boolean isConfigured) {
   	// Assumes index 1 holds the ActivateDeactivate action. Any other action there throws
   	// ClassCastException, and a list shorter than two throws IndexOutOfBoundsException.
   	ActivateDeactivate activateDeactivate = (ActivateDeactivate) actions.get(1);
   	activateDeactivate.setPluginConfigured(isConfigured);   	
   }
   
   /**
    * Replaces the action oldAction by newAction in the actions list and update the
    * current popup menu associated to this tab component.
    * @param oldAction
    * @param newAction
    */
   void replaceAction(AbstractAction oldAction, AbstractAction newAction) {
   	// actions is null after dispose, so the call does nothing then.
   	if (actions == null)
   		return;
   	int idxOldAction = actions.indexOf(oldAction);
   	if (idxOldAction != -1) {
   	   actions.remove(idxOldAction); // Remove at the same position newAction
         actions.add(idxOldAction, newAction);
   	}
   	// Rebuilds the popup even when oldAction was not found, so the menu always matches the list.
   	popup.removeAll();
    
   	Action action = null;
      Iterator iterator = actions.iterator();
      while(iterator.hasNext()){
         action = (AbstractAction)iterator.next();
         popup.add(action);
      }
   }
   
   /**
    * It is up to caller to dispose in the good order the passed actions
    * associated to this plug-in tab
    */
   void dispose() {
   	// Clears only this tab's own copy of the actions, not the container's common list. The action
   	// objects themselves are not disposed here.
   	SomeUtilities.removeCompListeners(this);
   	
   	if (popup != null) {
   		popup.removeAll();
   		SomeUtilities.removeCompListeners(popup);
   	}
   	
   	if (bt != null) {
   		bt.dispose();
   		bt = null;
   	}
   	
   	if (actions != null) {
   		actions.clear();
   		actions = null;
   	}   	
   	removeAll();
   }
}
