/*
 * Implements a Swing Action that owns a menu item and, when given an icon, a toolbar button, and
 * keeps their enabled and selected states in step. Each instance registers itself in a static
 * table under its name, which must be non-empty and unique, so static helpers can find, enable or
 * query actions by name. The main constructors build plain, checkbox or radio variants, and the
 * radio variant joins caller-supplied ButtonGroups. Properties live in a private table, and every
 * putValue notifies the PropertyChangeListeners. An attached MyActionGroup is told about
 * selections, while dispose and clearAll take actions out of the registry.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.utility.CamVector;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

public class MyAction implements Action {	
	private static Logger log4j = Logger.getLogger(MyAction.class);
	private static final String SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
    private static final String IS_CHECKBOX = "IS_CHECKBOX";
    private static final String NAME = "NAME";

    private JMenuItem menu;
    private AbstractButton button;
    
    /**
     * Static registry of live actions by name; checkActionName consults it to reject duplicates,
     * and the static helpers look actions up in it.
     */
    private static Hashtable<String, MyAction> hash = new Hashtable<String, MyAction>();
    
    private MyActionGroup group = null; 
    /**
     * Backs getValue and putValue, and holds NAME, IS_CHECKBOX and SHORT_DESCRIPTION under their
     * own string keys.
     */
    private Hashtable<String, Object> properties = new Hashtable<String, Object>(); 
    private CamVector<PropertyChangeListener> propertyChangeListeners = new CamVector<PropertyChangeListener>(); 
    
    /**
     * Plain variant: a JMenuItem, plus a JButton only when an icon is given, with the action
     * itself listening to both. A mnemonic equal to KeyEvent.VK_UNDEFINED leaves the menu item
     * without one.
     */
    public MyAction(String action_name, char mnemonic, javax.swing.Icon icon) { 
    	checkActionName(action_name); 
    	putValue(NAME, action_name); 
    	putValue(IS_CHECKBOX, false);     	     	
    	hash.put(action_name, this); 
    	menu = new JMenuItem( action_name );
        menu.addActionListener(this);
        if (mnemonic != KeyEvent.VK_UNDEFINED ) {
        	menu.setMnemonic(mnemonic); 
        }
        if (icon != null) {
            button = new JButton(icon);
            button.addActionListener(this);
            button.setMargin(new Insets(0,0,0,0)); 
            button.setToolTipText(action_name);
        }
    } 
    
    /**
     * Checkbox variant with a JToggleButton; setSelected runs last because it touches both the
     * menu item and the button.
     */
    public MyAction(String action_name, char mnemonic, javax.swing.Icon icon, boolean selected) {
    	checkActionName(action_name); 	
    	putValue(NAME, action_name); 
    	putValue(IS_CHECKBOX, true); 
    	hash.put(action_name, this);
    	menu = new JCheckBoxMenuItem(action_name); 
    	if (mnemonic != KeyEvent.VK_UNDEFINED ) {
    		menu.setMnemonic(mnemonic);
    	}
    	menu.addActionListener(this);    	
    	if (icon != null) {    		
    		button = new JToggleButton(icon); 
    		button.addActionListener(this);
    		button.setMargin(new Insets(0,0,0,0)); 
    		button.setToolTipText(action_name);
    	}
    	setSelected(selected); 
    } 
    
    /**
     * Radio variant: the menu item joins bgMenu and any button joins bgToolbar, so each group
     * allows at most one selection. bgMenu must be non-null, bgToolbar is used only when an icon
     * is given, and nothing is selected at first.
     */
    public MyAction(String action_name, char mnemonic, Icon icon, ButtonGroup bgMenu, ButtonGroup bgToolbar) {
    	checkActionName(action_name); 
    	putValue(NAME, action_name); 
    	putValue(IS_CHECKBOX, true);      	
    	hash.put(action_name, this);
    	menu = new JRadioButtonMenuItem(action_name); 
    	bgMenu.add(menu); 
    	if (mnemonic != KeyEvent.VK_UNDEFINED ) {
    		menu.setMnemonic(mnemonic);
    	}
    	menu.addActionListener(this);
    	if (icon != null) {
    		button = new JToggleButton(icon); 
    		button.addActionListener(this);
    		button.setMargin(new Insets(0,0,0,0));
    		button.setToolTipText(action_name); 
    		bgToolbar.add(button); 
    	}
    }

    public MyAction(String actionName, char mnemonic) {
    	this(actionName, mnemonic, null);
    }

    public MyAction(String actionName, char mnemonic, boolean selected) {
    	this(actionName, mnemonic, null, selected);
    }

    public void setToolTipText(String text) {
    	putValue(SHORT_DESCRIPTION, text); 
    	if (button != null) {
    		button.setToolTipText(text);
    	}
    }

    public void addActionListener(ActionListener al) {
    	menu.addActionListener(al);
    	if (button != null) {
    		button.addActionListener(al);
    	}
    }

    public JMenuItem getMenuItem() {
    	return menu;
    }


    public AbstractButton getButton() {
    	return button;
    }


    /**
     * Fires an "enabled" property change only when the state actually flips; the old state is read
     * from the menu item, which every constructor creates.
     */
    public void setEnabled(boolean enabled) {
    	boolean old = isEnabled(); 
    	menu.setEnabled(enabled);
    	if (button != null) {
    		button.setEnabled(enabled); 
    	}
    	if (old != enabled) {
    		firePropertyChanged("enabled", old, enabled); 
    	}
    }


    public boolean isEnabled() {
    	return menu.isEnabled();
    }


    /**
     * The group is notified only when selecting, never when deselecting, and only once setGroup
     * has attached one.
     */
    public void setSelected(boolean enabled) {
    	menu.setSelected(enabled);
    	if (button != null) {
    		button.setSelected(enabled);
    	}
    	if (group != null  &&  enabled == true) {
    		group.actionSelected(this);
    	}
    }


    public boolean isSelected() {
    	// Only checkbox and radio menu items report a selection. Plain actions always return
    	// false.
    	if (menu instanceof JCheckBoxMenuItem || menu instanceof JRadioButtonMenuItem) {
    		return menu.isSelected();
    	}
    	return false;
    }



    /**
     * Removing the name from the registry lets a new action reuse that name.
     */
    public void dispose() {
    	hash.remove(getValue(NAME)); 
        if (menu != null) {
        	menu.removeActionListener(this);
        }
        if (group != null) {
        	group.removeAction(this);
        }
    }
    
    /**
     * Renames the action and re-keys it in the registry; the new name must pass checkActionName,
     * so it must be non-empty and not already registered.
     */
    public void setText(String actionName, char newMnemonic) {
    	checkActionName(actionName);
    	String text = (String)getValue(NAME);
    	putValue(NAME, actionName); 
    	hash.remove(text);
    	hash.put(actionName, this); 
    	menu.setText(actionName); 
    	if( newMnemonic != KeyEvent.VK_UNDEFINED ) {
    		menu.setMnemonic(newMnemonic); 
    	}
    	if( button != null ) {
    		button.setText(actionName); 
    		button.setToolTipText(actionName); 
    	}
    }

/// implements Action 
    public void actionPerformed( ActionEvent e) {
    	// Mirrors the clicked component onto the other: a menu click copies the menu state to the
    	// button, and any other source copies the button state to the menu. The group is told on
    	// every click, whatever the new state.
    	if (e.getSource() == menu) {	
    		if (button != null) {
    			button.setSelected( menu.isSelected()); 
    		}
    	} else {    		
    		menu.setSelected( button.isSelected());
    	}
    	if ( group != null ) {
    		group.actionSelected(this);
    	}
    } 

    /**
     * Package-private, so only code in this package can attach a group.
     */
    void setGroup(MyActionGroup g) {
    	group = g; 
    }

    public MyActionGroup getGroup() {
    	return group; 
    }


/// static interface
    static public void setActionEnabled(String actionName, boolean enabled) {
    	// A null name applies the state to every registered action, and an unknown name is
    	// ignored.
    	if (actionName == null) { 
//    		 enable/disable all actions 
    		Enumeration<MyAction> enumeration = hash.elements(); 
    		while (enumeration.hasMoreElements()) {
    			enumeration.nextElement().setEnabled(enabled);
    		}
    		return;
    	}
    	MyAction action = getAction(actionName); 
    	if (action != null) {
    		action.setEnabled(enabled);
    	}
    }


    /**
     * Returns false for an unknown name as well as for an unselected or plain action.
     */
    static public boolean isActionSelected(String actionName) {
    	MyAction action = getAction(actionName); 
    	if (action != null) {
    		return action.isSelected();
    	}
    	return false;
    }


    /**
     * Detaches each action's own listener from its menu item and starts an empty registry, so
     * every name becomes free again; groups are not touched.
     */
    static public void clearAll() {
    	Enumeration<MyAction> enumeration = hash.elements();
    	while( enumeration.hasMoreElements() ) {
    		Object o = enumeration.nextElement(); 
    		if (o instanceof MyAction) {
    			MyAction a = (MyAction)o; 
    			if( a.menu != null ) {
    				a.menu.removeActionListener(a);
    			}
    		}
    	}
    	hash = new Hashtable<String, MyAction>();
    }

    static public MyAction getAction(String name) {
    	return hash.get(name); 
    }

    static public void printAllActions( ) {
    	Enumeration<String> keys = hash.keys();
    	log4j.info( " \n** LIST OF ALL ACTIONS :"); 
    	while( keys.hasMoreElements() ) {
    		log4j.info(" Action -> "  + 	keys.nextElement() ); 					  
    	}
    	log4j.info( " "); 
    	log4j.info( " ");
    }
    
    /**
     * Throws NullPointerException for a null or empty name and Error for a name already
     * registered, so a clash fails at construction or rename time.
     */
    private static void checkActionName(String name) {
        if (name == null || name.length() == 0) {
        	throw new NullPointerException("Action name must not be null or empty"); 
        }
        if (hash.get(name) != null) {
        	throw new Error("Action \"" + name + "\" already defined");
        }
    }

    public Object getValue(String key) {
        return properties.get(key);
    }

    /**
     * Listeners are called on every put, even when the new value equals the old one, because
     * firePropertyChanged compares nothing.
     */
    public void putValue(String key, Object o) {
    	Object old = properties.get(key); 
        properties.put(key,o);
        firePropertyChanged(key, old, o); 
    }
    public void addPropertyChangeListener(PropertyChangeListener pcl) { 
    	propertyChangeListeners.addElement(pcl); 
        }
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
    	propertyChangeListeners.removeElement(pcl);
    	}
    	/**
    	 * Calls each registered listener synchronously on the caller's thread.
    	 */
    	public void firePropertyChanged(String property, Object oldv, Object newv) {
    		PropertyChangeEvent ev = new PropertyChangeEvent(this, property, oldv, newv); 
    		for( int i = 0;  i < propertyChangeListeners.size(); i++) { 
    		propertyChangeListeners.elementAt(i).propertyChange(ev);
     		} 
    	}
}
