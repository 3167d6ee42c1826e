/*
 * Runs a SpaceRequest and appends a text report of its outcome to a buffer supplied by the caller.
 * The one-argument makeCall builds the request and an empty sample vector from the stored Request
 * model and passes them on. The four-argument makeCall validates the model when one is set, then
 * invokes the request. Its finally block writes the status, appends the samples on success, logs
 * the buffer and stores it back on the model. getResultMessage turns the outcome and any exception
 * kept on the SpaceRequest into the status text.
 */
package com.talriro.space.inputclient;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputclient.models.Request;

import java.awt.Window;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.UserException;

public final class RequestInvoker {

    private static Logger log4j = Logger.getLogger(RequestInvoker.class);

    /**
     * The model.
     */
    private Request request;

    /**
     * Constructor
     *
     * @param aRequest
     *            the model
     */
    public RequestInvoker(Request aRequest) {
        this.request = aRequest;
    }

    /**
     * Invoke the {@link SpaceRequest} represented by the instance's Request object.
     *
     * @param parentWindow
     *            the parent window
     * @param resultBuf
     *            the StringBuffer object we write to
     */
    public void makeCall(Window parentWindow, StringBuffer resultBuf) {
        // This overload needs a model; the four-argument overload also accepts a null model and
        // then skips validation and storing the result.
        if (this.request == null) {
            throw new IllegalArgumentException("Ooopsie, you did not call the right method. The request is null!");
        }

        // The same vector goes to the request builder and to the overload, which prints its
        // contents after a successful invoke.
        final Vector<SpaceSample> spaceSamples = new Vector<SpaceSample>();
        SpaceRequest spaceRequest = request.createSpaceRequest(spaceSamples);
        makeCall(parentWindow, resultBuf, spaceRequest, spaceSamples);
    }

    /**
     * Invoke the given {@link SpaceRequest} .
     *
     * @param parentWindow
     *            the parent window
     * @param resultBuf
     *            the StringBuffer object we write to
     * @param spaceRequest
     *            the SpaceRequest to be performed
     * @param spaceSamples
     *            the samples to be filled
     */
    public void makeCall(Window parentWindow,
            StringBuffer resultBuf,
            SpaceRequest spaceRequest,
            Vector<SpaceSample> spaceSamples) {

        boolean isResultOk = true;

        try {
            if (this.request != null) {
                // A CollectorException from this try block is caught below and shown to the user
                // in a dialog.
                this.request.isRequestValid();
            }

            isResultOk = spaceRequest.invoke();

        } catch (CollectorException e) {
            // Each catch clears isResultOk before returning. The finally block still runs after
            // the return and reads the flag, so the report says "not ok".
            isResultOk = false;

            e.displayException(parentWindow);
            return;
        } catch (ApplicationException e) {
            isResultOk = false;

            CollectorException ce = new CollectorException("SpaceRequest invoked:", e);
            ce.displayException(parentWindow);
            return;
        } catch (MARSHAL e) {
            isResultOk = false;

            CollectorException ce = new CollectorException("SpaceRequest invoked:", e);
            ce.displayException(parentWindow);
            return;

        } finally {

            // Runs on success, after a caught exception and while any other exception propagates,
            // so a status line is appended in each of these cases.
            String res = getResultMessage(isResultOk, spaceRequest);

            // request status
            resultBuf.append(" Result of " + WSpcInp.getNameFor(spaceRequest.getSpcInpVersion()) //$NON-NLS-1$
                    + " request:  ").append(res); //$NON-NLS-1$

            // got some samples and want to write in the result list ?
            if (isResultOk) {
                // Samples are appended only after a successful invoke, each followed by a dashed
                // separator line.
                for (int i = 0; i < spaceSamples.size(); i++) {
                    SpaceSample sample = spaceSamples.get(i);

                    resultBuf.append(sample.toString());
                    resultBuf.append("\n------------------------------");
                }
            }

            // The whole buffer is logged and stored, including any text the caller placed in it
            // earlier.
            String result = resultBuf.toString();

            log4j.info(result);

            if (this.request != null) {
                this.request.setResult(result);
            }

        }

    }

    /**
     * On success the message is "ok". Otherwise it is "not ok" plus a line break and a cause: the
     * first aptext of an ApplicationException ("unknown cause" if aptext is empty), nothing for
     * any other UserException, or the message of the stored exception when there is no
     * UserException.
     */
    private static String getResultMessage(boolean isResultOk, SpaceRequest spaceRequest) {
        String res = null;
        if (isResultOk) {
            res = "ok";
        } else {
            res = "not ok\n";
            UserException ue = spaceRequest.getUserException();
            if (ue != null) {

                if (ue instanceof ApplicationException) {
                    ApplicationException ae = (ApplicationException) ue;

                    res += (ae.aptext != null && ae.aptext.length > 0) ? ae.aptext[0] : "unknown cause";
                }
            } else {
                Exception e = spaceRequest.getException();
                if (e != null) {
                    res += e.getMessage();
                }
            }
        }

        return res;
    }

}
