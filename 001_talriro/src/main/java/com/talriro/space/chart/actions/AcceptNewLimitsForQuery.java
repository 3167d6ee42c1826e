/*
 * Accepts the calculated limits of the selected query data source, letting the user attach them
 * either to the query or to its parameter. After the destination is chosen, it takes the
 * calculated table, turns on all limits and writes them to the chosen object if that object allows
 * writing, showing a permission error otherwise. A successful write updates the data source's
 * calculated data and fires DS_CONTROL_LIMITS_ACCEPTED; exceptions from the update are reported to
 * the user.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.errcod.ErrorCode;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**   Accept the calculated limits for a query.
*
*  @sg.Responsibility  Accept a new set of control limits.
*
*/
public class AcceptNewLimitsForQuery extends AcceptNewLimits {
    private static final long serialVersionUID = 0L;

    private static Logger log4j = Logger.getLogger(AcceptNewLimitsForQuery.class);

    /** Create the TAction.
    *
    */
    public AcceptNewLimitsForQuery(SpaceDisplayPanel aSdp, JMenu theMenu) {
        super(aSdp, theMenu);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // -1 means no data source is selected; otherwise the value is the index into
        // getDataSources() below.
        int paramIndex = sdp.getCrtDatasourceIdx();
        if (paramIndex == -1) {
            return;
        }
        SpaceDisplayFrame frame = sdp.getParentFrame();
        // The localized labels double as the dialog's return values, so the choice is recognised
        // by comparing with possibleValues[0].
        Object[] possibleValues = {Localizer.localize(this, "label.query", "Query"), Localizer.localize(this, "label.parameter", "Parameter")};
        Object selectedValue = JOptionPane.showInputDialog(frame, Localizer.localize(this, "msg.attach_limits_to", "Attach limits to:"),
                Localizer.localize(this, "label.select_destination", "Select destination"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                possibleValues[0]);

        // Null means the dialog was closed or cancelled.
        if (selectedValue == null) {
            return;
        }
        String msg = Localizer.localize(this, "msg.control_limits_accepted", "Please wait...the control limits are accepted.");
        ISpcDataProvider[] dss = sdp.getDataSources();
        ISpcDataProvider dsProvider = dss[paramIndex];
        LimitTable lt = dsProvider.getCalcLimitTable();
        if (lt == null) {
            return;
        }
        // Works on the data source's own table rather than a copy, so the preview offsets are gone
        // from it even when the write is refused.
        lt.removeMovingOffsetsForPreview();
        // From here every exit passes the finally block, which stops the progress display.
        frame.startProgressDisplay(msg);
        // Assumes the data object is a DataQuery; any other type throws ClassCastException.
        DataQuery query = (DataQuery)dsProvider.getDataObject();
        DataQueryParameter param = query.getParameter();
        boolean written = false;
        try {
            if (selectedValue.equals(possibleValues[0])) {
                if (query.isWriteAllowed()) {
                    // Switching off inheritance makes the query use its own limits, which also
                    // lets the refresh check below pass.
                    query.setInheritLimits(false);
                    lt.setLimitEnableAt(LimitTable.LIMIT_ALL, true);
                    query.setLimits(lt);
                    // change update mode
                    query.setChartDesignUpdateMode(3);
                    query.update();
                    written = true;
                }
                else {
                    JOptionPane.showMessageDialog(frame, Localizer.localize(this, "msg.not_have_write_permission_for_query",
                            "You don't have the Write permission for this Query!"),
                            Localizer.localize(this, "label.permission_error", "Permission Error"), JOptionPane.ERROR_MESSAGE);
                }
            }
            else {
                // This branch leaves the query's inheritance flag as it is, so when the query
                // inherits limits the chart is not refreshed even after a successful write.
                if (param.isWriteAllowed()) {
                    lt.setLimitEnableAt(LimitTable.LIMIT_ALL, true);
                    param.setLimits(lt);
                    param.update();
                    written = true;
                }
                else {
                    JOptionPane.showMessageDialog(frame, Localizer.localize(this, "msg.not_have_write_permission_for_parameter",
                            "You don't have the Write permission for this Parameter!"),
                            Localizer.localize(this, "label.permission_error", "Permission Error"), JOptionPane.ERROR_MESSAGE);
                }
            }
            // The chart is refreshed only after the limits were actually written, and only while
            // the query does not inherit limits.
            if (written && !query.isInheritLimits()) {
                dsProvider.setCalculatedData(lt, null);
                ChDsChangeEvent dsEvent = new ChDsChangeEvent(dsProvider, DsEventType.DS_CONTROL_LIMITS_ACCEPTED);
                dsProvider.fireDataSourceChanged(dsEvent);
            }
        }
        catch (UserException ex) {
            // A user exception is shown through the panel's ErrorCode under the "errors" key and
            // logged; NrException and CORBA system exceptions are only shown.
            frame.stopProgressDisplay();
            sdp.getErrorCode().displayException(ex, "errors", null,
                    Localizer.localize(this, "label.exception_in_update", "Exception when updating"), frame);
            log4j.warn("Exception throw in updating channel/CKC object", ex);
            return;
        }
        catch (NrException ex) {
            frame.stopProgressDisplay();
            ErrorCode.displayError(CommonLocalizedTexts.getCalculationError(), ex.getMessage(), frame);
            return;
        }
        catch (SystemException ex) {
            frame.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, frame);
            return;
        }
        finally { 
            // Runs after every path, including the catches that already stopped the display and
            // the permission-error paths.
            frame.stopProgressDisplay(); 
        }
    }
}
