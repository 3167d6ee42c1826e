/*
 * Adds an "Export Samples" action to the navigator table and runs it on the selected data objects.
 * The action is enabled when at least one selected proxy object grants read permission. When run,
 * it collects the selected objects under a progress display. It then builds an export order chosen
 * by the type of the first object and opens that order in a modal editor dialog. createExportOrder
 * sets showChannelExportCombo, so it must run before the editor panel is configured.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.export.ChannelExportOrder;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.export.ExportSamplesEditorPanel;
import com.talriro.space.export.QueryExportOrder;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.ua.Permission;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * This action class supports the creation of an export dialog to export samples.
 */
public final class DisplaySamplesExportDialog extends NavigatorTableAction<DataObject> {

    /** Serial version UID for this class */
    private static final long serialVersionUID = 0x0L;

    /** Menu information. */
    private static final LocalizedMenuText LMT_EXPORT =
    Localizer.localizeMenu(
        DisplaySamplesExportDialog.class, "mn.export_samples_",
        "Export Samples...", '\0', "", "X", 1);

    /**
     * Set to true only by the DataSPCChannel branch of createExportOrder, and read by
     * actionPerformed to decide whether the editor keeps its filtered/unfiltered export mode
     * combo.
     */
    private boolean showChannelExportCombo;

    public DisplaySamplesExportDialog(DataObject aTarget) {

        super(LMT_EXPORT.getLabel(), aTarget);
        showChannelExportCombo = false;

        // Action information.
        KeyStroke[] kssExport = LMT_EXPORT.getKeyStroke();

        putValue(NAME, LMT_EXPORT.getLabel());
        putValue(SHORT_DESCRIPTION, LMT_EXPORT.getLabel());
        // Only the first keystroke is used, so the localized menu text must supply at least one or
        // this index fails.
        putValue(ACCELERATOR_KEY, kssExport[0]);
        putValue(DEFAULT, Boolean.TRUE);
        // These are the enabled icons; getDisabledIcon supplies the matching disabled variants for
        // the same two keys.
        putValue(SMALL_ICON, CommonLocalizedComponents.getExportSamplesIcon(Icons.Size.SMALL, Icons.State.ENABLED));
        putValue(LARGE_ICON_KEY, CommonLocalizedComponents.getExportSamplesIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
    }

    /**
     * Activation policy depending on the target type.
     */
    public int getActivationPolicy() {

        // Returns 1 when the target is a DataQueryGroup and 2 for every other target type.
        return (actionTarget instanceof DataQueryGroup) ? 1 : 2;
    }

    /**
     * Enable method.
     */
    public void enable() {
        ProxyObjectsIterator proxyObjsIter = new ProxyObjectsIterator();
        // Enabling needs only one readable object, not all of them, despite the variable name.
        boolean allValid = proxyObjsIter.isAtLeastOneValid(new Permission[] {PermissionAdapter.READ_PERMISSION});

        setEnabled(allValid);
    }

    /**
     * This method overwrite the default method in order to return the actual disabled icon.
     */
    public Icon getDisabledIcon(String iconKey) {

        if (SMALL_ICON.equals(iconKey)) {
            return CommonLocalizedComponents.getExportSamplesIcon(Icons.Size.SMALL, Icons.State.DISABLED);
        }
        if (LARGE_ICON_KEY.equals(iconKey)) {
            return CommonLocalizedComponents.getExportSamplesIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
        }
        // Keys other than the small and large icon keys have no disabled icon.
        return null;
    }

    /**
     * Export all selected samples.
     */
    @Override
	public void actionPerformed(ActionEvent e) {
        RealObjectsIterator dataObjsIter = new RealObjectsIterator();

        try {
            // collect children from selected samples
            Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());

            // Can throw the CORBA exceptions caught below, which is why each catch block also
            // stops the progress display.
            dataObjsIter.iterate(); // collect all selected RealObjects

            // The progress display is stopped before any message box or dialog opens.
            Navigator.stopProgressDisplay();

            // get all data objects from this iterator
            List<DataObject> dataObjects = dataObjsIter.getDataObjects();

            // A null or empty result shows an error and ends the action; this also guarantees
            // createExportOrder a non-empty list.
            if (dataObjects == null || dataObjects.isEmpty()) {
                JOptionPane.showMessageDialog(Navigator.getNavigator(),
                                              CommonLocalizedTexts.getNoObjectsFound(),
                                              CommonLocalizedTexts.getErrLabel(),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }

            // create export order
            ExportOrder expOrder = createExportOrder(dataObjects);

            // Null means no object of a usable type was found, or the group lookup failed and
            // already reported its error.
            if (expOrder == null) {
                return; // nothing to export with
            }

            // create edit dialog
            JDialog aDialog =
                new JDialog(Navigator.getNavigator(),
                            Localizer.localize(this, "label.export_samples", "Export Samples"), true);
            ExportSamplesEditorPanel expSamplesEditor = new ExportSamplesEditorPanel(expOrder, aDialog);

            // This check must follow createExportOrder, because that call is what may set the
            // flag.
            if (showChannelExportCombo == false) {
                expSamplesEditor.hideChannelExportCombo();
            }

            aDialog.getContentPane().add(expSamplesEditor);
            aDialog.pack();
            SomeUtilities.centerDialog(aDialog);
            // The dialog is modal, so this call blocks until the user closes it and the cleanup
            // below runs only afterwards.
            aDialog.setVisible(true);

            // Free dialog resources
            aDialog.getContentPane().removeAll();
            aDialog.dispose();
            expSamplesEditor.dispose();
        }
        catch (UserException ex) {
            // Both exception types get the same handling: end the progress display, then report
            // through the server exception handler.
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
        catch (SystemException ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
    }

    /**
     * Create a ExportOrder
     * @param dataObjects
     * @return ExportOrder
     */
    private ExportOrder createExportOrder(List<DataObject> dataObjects) {
        ExportOrder expOrder = null;
        // Only the first element's type chooses the branch; the caller has already rejected empty
        // lists, so index 0 exists.
        IHierarchy firstElem = dataObjects.get(0); // get first element

        if (firstElem instanceof DataQuery) // first element is a Query, try to create a QueryExportOrder
        {
            List<DataQuery> queries = new ArrayList<DataQuery>();
            Iterator iter = dataObjects.iterator();

            while (iter.hasNext()) {
                IHierarchy obj = (DataObject)iter.next();

                // Elements of other types are skipped, so for a selection [query A, channel B,
                // query C] the order holds A and C.
                if (!(obj instanceof DataQuery)) {
                    continue;
                }
                queries.add((DataQuery)obj);
            }
            if (!queries.isEmpty()) {
                expOrder = new QueryExportOrder(queries);
            }
        }
        else if (firstElem instanceof DataQueryGroup) // first element is a Querygroup, try to create a QueryExportOrder
        {
            try {
                List<DataQuery> queries = new ArrayList<DataQuery>();
                // Only the first selected group is used, and its children are exported rather than
                // the selected list itself.
                DataQueryGroup queryGroup = (DataQueryGroup)firstElem;
                Iterator iter = queryGroup.getChildren().iterator();

                while (iter.hasNext()) {
                    IHierarchy obj = (DataObject)iter.next();

                    if (!(obj instanceof DataQuery)) {
                        continue;
                    }
                    queries.add((DataQuery)obj);
                }
                if (!queries.isEmpty()) {
                    // The group's name is passed with the queries, unlike the plain query branch.
                    expOrder = new QueryExportOrder(queries, queryGroup.getName());
                }
            }
            catch (UserException ex) {
                // A failure reading the group's children is shown to the user, and expOrder stays
                // null, so the caller silently returns.
                Navigator
                    .getErrorCode()
                    .displayException(
                        ex, "errors", null,
                        Localizer.localize(this, "label.export_error", "Export error "), Navigator.getNavigator());
            }
        }
        else if (firstElem instanceof DataSPCChannel) // first element is a SPCChannel, try to create a ChannelExportOrder
        {
            List<DataCKC> ckcs = new ArrayList<DataCKC>();
            Iterator iter = dataObjects.iterator();

            while (iter.hasNext()) {
                IHierarchy obj = (DataObject)iter.next();

                if (!(obj instanceof DataCKC)) {
                    continue;
                }
                ckcs.add((DataCKC)obj);
            }
            // A selection made only of channels yields no DataCKC entries and therefore no order,
            // yet the channel export combo flag is still set below.
            if (!ckcs.isEmpty()) {
                expOrder = new ChannelExportOrder(ckcs);
            }

            // Show Export Mode (Filtered/Unfiltered Data).
            showChannelExportCombo = true;
        }
        else
            if (firstElem instanceof DataCKC) // first element is a CKC, try to create a ChannelExportOrder
            {
                // Builds the same ChannelExportOrder as the channel branch but leaves
                // showChannelExportCombo unchanged.
                List<DataCKC> ckcs = new ArrayList<DataCKC>();
                Iterator iter = dataObjects.iterator();

                while (iter.hasNext()) {
                    IHierarchy obj = (DataObject)iter.next();

                    if (!(obj instanceof DataCKC)) {
                        continue;
                    }
                    ckcs.add((DataCKC)obj);
                }
                if (!ckcs.isEmpty()) {
                    expOrder = new ChannelExportOrder(ckcs);
                }
            }

        // Null when the first element is none of the four handled types, or when its branch
        // collected nothing.
        return expOrder;
    }
}
