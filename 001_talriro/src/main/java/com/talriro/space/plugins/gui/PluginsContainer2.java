/*
 * Builds one tab per chart plug-in that supplies a view, and keeps an insertion-ordered map from
 * each plug-in's truncated short name to its adapter. The tab index selected in the JTabbedPane is
 * kept in idxActive and mapped back to an adapter by position in that map. This works because
 * entries and tabs are added in the same order. Adapter events arrive through pluginChanged and
 * are forwarded to the outer listener only when they come from the active plug-in, and tab
 * switches send an ACTIVATE event so that listener redraws. Common popup actions are copied into
 * each tab's own list, so replaceAction must update every tab. dispose tears everything down and
 * must come last.
 */
package com.talriro.space.plugins.gui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.plugins.SpacePluginsManager;
import com.talriro.space.plugins.actions.ActivateDeactivate;
import com.talriro.space.plugins.actions.DisplayAbout;
import com.talriro.space.plugins.adapters.ISpaceChartPluginAdaptee;
import com.talriro.space.plugins.adapters.ISpaceChartPluginFactoryAdaptee;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginChangeListener;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginSignature;
import com.talriro.space.plugins.core.PluginDynamicProperty;
import com.talriro.space.plugins.core.PluginEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * This is a container for the chart plug-ins. The container displays the
 * plug-ins having a view as tabs. Depending on how the plug-ins are
 * configured, some, all, or no plugins may appear.
 * <p>
 * The view supports only one plug-in to be active and be visualized at a time,
 * although many plug-ins may be loaded.
 */
public final class PluginsContainer2 extends JPanel implements ISpaceChartPluginChangeListener {
   private static final long serialVersionUID = 0L;

   private static final Logger logger = Logger.getLogger(PluginsContainer2.class);
   private static Logger log4j = Logger.getLogger(PluginsContainer2.class);

   // We are interested in a maximum of 10 characters for plug-in short name
   // for the tab-name. See also TabComponent that has everything that matters
   // to see/access a tab plug-in entry
   private static final int MAX_SHORT_NAME_LENGHT = 10;
   /**
    * Pixels added to the active plug-in's preferred height in getPreferredSize to make room for
    * the tab strip.
    */
   private static final int TAB_HEIGHT = 23;

   // This map contains the plug-ins adapters keyed by their short name, in insertion order
   private LinkedHashMap<String, ISpaceChartPluginAdaptee> pluginAdaptersMap;

   /**
    * Common popup actions. Each TabComponent receives a copy of these, followed by its own
    * ActivateDeactivate and DisplayAbout actions.
    */
   private List<AbstractAction> actions = null;
   private List<ISpacePluginSignature> signatures;   // The list of valid available plug-ins
   /**
    * Only logged, and used to decide whether an empty container still gets its tab pane laid out.
    */
   private List<String> misconfiguredPlugins;

   private JTabbedPane tabPane;

   // This is the current active tabPane index. It is updated in listener reacting to
   // tab change: operator has selected another plug in
   private int idxActive = 0;

   // The listener wants to know when the active plug-ins has changed view data
   private ISpaceChartPluginChangeListener pluginListener;

   public PluginsContainer2(List<AbstractAction> theActions, List<ISpacePluginSignature> theSignatures,
                            List<String> theMisconfiguredPlugins, List<ISpaceChartPluginContext> pluginContexts,
                            ISpaceChartPluginChangeListener aPluginListener) {
      actions = theActions;
      signatures = theSignatures;
      misconfiguredPlugins = theMisconfiguredPlugins;
      pluginListener = aPluginListener;

      tabPane = new JTabbedPane();
      tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
      // This also fires while the first tab is added in the loop below, when the selection goes
      // from none to 0. That is why the adapter is put into the map before addTab. A selection of
      // -1 would make getActivePlugin return null here, so dispose removes this listener before
      // clearing the tabs.
      tabPane.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            idxActive = tabPane.getSelectedIndex();
            ISpaceChartPluginAdaptee pa = getActivePlugin();
            // Generate a faked event (since we are just interested in sending
            // a trigger to redraw view)
            pluginListener.pluginChanged(pa.getSpaceChartPlugin(), PluginEvent.ACTIVATE);
         }
      });


      pluginAdaptersMap = new LinkedHashMap<String, ISpaceChartPluginAdaptee>();

      ISpaceChartPluginAdaptee pa = null;

      JComponent aPluginView = null;
      String pluginShortName = null;   // To be used as tab's name
      ISpacePluginSignature signature = null;
      // Try now to see if we have a plug in view to display for this stream
      List<ISpaceChartPluginFactoryAdaptee> chartPluginFactoryAdapters =
            SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.getSpaceChartPluginFactories(signatures);
      // Factories and pluginContexts are walked in parallel by index. pluginContexts must have at
      // least as many entries as there are factories, in the same order.
      for (int i = 0; i < chartPluginFactoryAdapters.size(); i++) {
         ISpaceChartPluginFactoryAdaptee pfa = chartPluginFactoryAdapters.get(i);
         ISpaceChartPluginContext pluginCtx = pluginContexts.get(i);
         // Create a new instance for this plug-in to display
         pa = pfa.createPluginAdapterInstance(pluginCtx);

         // The plug-in adaptee will (should) notify this container if
         // view data has changed...
         pa.addListener(this); // ... and react

         // This is actually the method that creates the plug-in and passes data to it
         aPluginView = pa.getView(pluginCtx);

         signature = pfa.getSignature();
         // getView both creates the plug-in and feeds it data. A null result means the plug-in
         // gets no tab and no map entry, so it can never become the active one.
         if (aPluginView == null) {
            logger.info(signature + " has no view!");
         } else {
            // Create the short name we are using as tab header...
            pluginShortName = signature.getShortName();
            // Only the map key is truncated. For example, a 16-character name keeps its first 10
            // characters, while the tab title below uses the full name. A null name is used
            // unchanged as a key. Two names equal in their first 10 characters share a key, so the
            // later adapter replaces the earlier one in the map while both tabs remain.
            if (pluginShortName != null && pluginShortName.length() > MAX_SHORT_NAME_LENGHT) {
               pluginShortName = pluginShortName.substring(0, MAX_SHORT_NAME_LENGHT);
            }
            // ... and use this one as key for this plug-ins adapter
            pluginAdaptersMap.put(pluginShortName, pa);

            // Build the popup actions of this plug-in, starting with the common ones
            List<AbstractAction> plActions = new ArrayList<AbstractAction>();
            // Copies the common actions into a fresh list per tab, so a tab's list can change
            // without affecting other tabs or the shared list.
            plActions.addAll(actions);

            // Add action to activate/deactivate plug-in view area
            ActivateDeactivate activateDeactivateAction = new ActivateDeactivate(pa, pluginCtx);
            plActions.add(activateDeactivateAction);
            // Add action to display a dialog showing "real-time" info of current plug-in
            DisplayAbout displayAboutAction = new DisplayAbout(pfa, this);
            plActions.add(displayAboutAction);

            // Note that if plug-in must not have an icon then their name appear in the tab
            tabPane.addTab(signature.getShortName(), signature.getIcon(), aPluginView);
            tabPane.setTabComponentAt(tabPane.getTabCount() - 1, new TabComponent(
                  tabPane, signature, plActions));
         }
      }
      // With no tabs and no misconfigured plug-ins, the panel is left empty with its default
      // layout. isNecessary then reports false because the map is empty.
      if (tabPane.getTabCount() == 0 && (misconfiguredPlugins == null || misconfiguredPlugins.size() == 0))
         return; // Don't bother to add the empty container


      // This config panel is to display when at least a plug-in exists
      setLayout(new BorderLayout());
      add(tabPane, BorderLayout.CENTER);

      if (misconfiguredPlugins != null && misconfiguredPlugins.size() > 0 && log4j.isInfoEnabled()) {
         log4j.info("Misconfigured charts plug-ins:" + misconfiguredPlugins);
      }
   }

   public LinkedHashMap<String, ISpaceChartPluginAdaptee> getPluginAdaptersMap() {
      return pluginAdaptersMap;
   }

   /**
    * This method tells whether the current plug-ins container is necessary, i.e. whether
    * some plug-ins will be used for this chart stream.
    *
    * @return true if the current plug-ins container is necessary, false else
    */
   public boolean isNecessary() {
      // True once at least one plug-in produced a view and was mapped. The map is null after
      // dispose, so this must not be called then.
      return !pluginAdaptersMap.isEmpty();
   }

   /**
    * Looks the tab up by its full short name and updates only the first match. An unknown name
    * changes nothing.
    */
   public void setPluginConfigured(String pluginShortName, boolean isConfigured) {

      // Find out the tab having this plugin
      for (int i = 0; i < tabPane.getTabCount(); i++) {
         String title = tabPane.getTitleAt(i);
         if (title.equals(pluginShortName)) {
            TabComponent tc = (TabComponent) tabPane.getTabComponentAt(i);
            tc.setPluginConfigured(isConfigured);
            break;
         }
      }
   }

   /**
    * Replaces the action oldAction by newAction. The most frequent case, and thus probably the only case,
    * is where the pair of actions passed as argument is due to a MAXIMIZE/NORMALIZE state change.
    *
    * @param oldAction
    * @param newAction
    */
   public void replaceAction(AbstractAction oldAction, AbstractAction newAction) {
      // This is handled a bit differently whether these actions are common actions or not.
      // If not common, we have to get hold on the active tab plug-in actions and check there.
      int idxOldAction = actions.indexOf(oldAction);
      // A common action is replaced at the same index in the shared list and then in every tab's
      // copy, because each tab holds its own list. An action missing from the shared list is
      // treated as belonging to the active tab, so the other tabs keep theirs.
      if (idxOldAction != -1) {
         actions.remove(idxOldAction); // Remove at the same position newAction
         actions.add(idxOldAction, newAction);
         // Now we must iterate over all common actions found in each tab plug-ins
         for (int i = 0; i < tabPane.getTabCount(); i++) {
            TabComponent tc = (TabComponent) tabPane.getTabComponentAt(i);
            tc.replaceAction(oldAction, newAction);
         }
      } else {  // This is a plug-in specific action. Change this one only
         TabComponent tc = (TabComponent) tabPane.getTabComponentAt(idxActive);
         tc.replaceAction(oldAction, newAction);
      }
   }

   /**
    * Returns the plug-ins adapter currently active (the one selected)
    *
    * @return the active plug-ins
    */
   private ISpaceChartPluginAdaptee getActivePlugin() {
      // Selects by position. The map keeps insertion order, and each mapped adapter had its tab
      // added right after it, so entry i matches tab i. For example, with tabs A, B, C and
      // idxActive 2, the third entry's adapter is returned. An index outside the map, such as -1
      // with no selection, gives null.
      Set<Map.Entry<String, ISpaceChartPluginAdaptee>> entries = pluginAdaptersMap.entrySet();
      List<Map.Entry<String, ISpaceChartPluginAdaptee>> indexedEntries = new ArrayList<Map.Entry<String, ISpaceChartPluginAdaptee>>(entries);
      Map.Entry<String, ISpaceChartPluginAdaptee> entry = null;
      ISpaceChartPluginAdaptee pa = null;
      for (int i = 0; i < indexedEntries.size(); i++) {
         entry = indexedEntries.get(i);
         if (i == idxActive) {
            pa = entry.getValue();
            break;
         }
      }
      return pa;
   }

   public void pluginChanged(ISpaceChartPlugin pluginSource, PluginEvent pluginEvent) {
      // Only forward events coming from the plug-in having the tab on focus
      if (pluginAdaptersMap == null)
         return;
      ISpaceChartPluginAdaptee paActive = getActivePlugin();
      if (paActive == null)
         return;
      ISpaceChartPlugin pluginActive = paActive.getSpaceChartPlugin();
      // Plug-in instances are compared by identity, so updates from plug-ins in hidden tabs never
      // reach the listener.
      if (pluginActive == pluginSource) {
         // Forward the event plug-in to listener
         pluginListener.pluginChanged(pluginSource, pluginEvent);
      }
      // Else ignore received event
   }

   /**
    * Overrides the superclass implementation
    */
   public Dimension getPreferredSize() {
      // Falls back to the panel's own layout size when there is no active plug-in or it publishes
      // no PREFERRED_SIZE. For example, a plug-in asking for 300x120 yields 300x143.
      ISpaceChartPluginAdaptee pa = getActivePlugin();
      if (pa == null)
         return super.getPreferredSize();
      // Get the preferred size requested for current active plugin view
      Dimension prefSize =
            (Dimension) pa.getPropertyValue(PluginDynamicProperty.PREFERRED_SIZE);
      if (prefSize == null)
         return super.getPreferredSize();
      // Return the preferred size, to which we add the tab's height
      prefSize.height += TAB_HEIGHT;
      return prefSize;
   }

   // The containerHeight is the height of the chart plugins view area
   public double getPreferredVertWeight(double containerHeight) {
      // If we have simply no vertical space allocated to us, return either a
      // small fixed weight or the standard weight value for plugins
      ISpaceChartPluginAdaptee pa = getActivePlugin();
      // prefSize is null only when an active plug-in exists without a PREFERRED_SIZE. With no
      // active plug-in, it takes getPreferredSize, which then returns the panel's own layout size.
      Dimension prefSize = (pa != null && pa.getPropertyValue(PluginDynamicProperty.PREFERRED_SIZE) == null) ? null : getPreferredSize();
      // With zero container height, a plug-in without a size gets the standard plug-in weight, and
      // every other case gets the small fixed 0.07.
      if (containerHeight == 0.0) {
         if (prefSize == null)
            return SpacePluginsManager.getPluginContainerVertWeight();
         return 0.07;
      }

      if (prefSize == null)
         return SpacePluginsManager.getPluginContainerVertWeight();
      // The weight is the share of the container height the plug-in wants, capped at the standard
      // weight. For example, 143 px preferred in a 500 px area gives 0.286, which is returned
      // unless the standard weight is lower.
      double weightY = (prefSize.getHeight() / containerHeight);
      if (weightY > SpacePluginsManager.getPluginContainerVertWeight())
         weightY = SpacePluginsManager.getPluginContainerVertWeight();
      return weightY;
   }

   /**
    * Disposes the adapters first, then removes the tab change listener before removing tabs, so
    * selection changes during removal do not call getActivePlugin on the nulled map. The
    * caller-supplied lists are cleared in place, so callers holding them see them emptied. No
    * other method may be called afterwards, since the fields are nulled.
    */
   public void dispose() {
      // Just dispose each single plug-in and remove listeners
      if (pluginAdaptersMap != null) {
         for (ISpaceChartPluginAdaptee pa : pluginAdaptersMap.values()) {
            pa.dispose();
            pa.removeListener(pluginListener);
         }
         pluginAdaptersMap.clear();
         pluginAdaptersMap = null;
      }
      if (tabPane != null) {
         // First remove the listeners of the tabbedpane
         ChangeListener[] changeListeners = tabPane.getChangeListeners();
         for (ChangeListener listener : changeListeners) {
            tabPane.removeChangeListener(listener);
         }
         SomeUtilities.removeCompListeners(tabPane);
         // Each TabComponent is disposed before removeAll, while getTabComponentAt can still reach
         // it.
         for (int i = 0; i < tabPane.getTabCount(); i++) {
            TabComponent tc = (TabComponent) tabPane.getTabComponentAt(i);
            tc.dispose();
            tc = null;
         }
         tabPane.removeAll();
         tabPane = null;
      }
      if (signatures != null) {
         signatures.clear();
         signatures = null;
      }
      if (misconfiguredPlugins != null) {
         misconfiguredPlugins.clear();
         misconfiguredPlugins = null;
      }
      if (actions != null) {
         actions.clear();
         actions = null;
      }
      removeAll();

      pluginListener = null;
   }
}
