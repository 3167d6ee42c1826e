package com.talriro.space.api;

import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataResult;

/**
 * Represents a ReportResult object of the object model.
 */
public class ReportResult extends com.talriro.space.api.SpaceAPIObject implements IReportResult
{
    /**
     * The parent object of this node.
     */
    private IReportDefinition parent;
    /**
     * Array containing no objects.
     */
    public static final IReportResult[] NO_RESULT = new IReportResult[0];

    /**
     * Creates the API object from the server side DataObject. This constructor
     * should not be called directly. Call ReportDefinition.getAllResults instead!
     *
     * @param newDataObject The server side DataObject (DataResult)
     * @param theParent The parent (IReportDefinition object) of this Result object
     *
     * @exception ServerException In case the server threw an unspecific exception (like out of memory).
     * @exception CommunicationException In case something went wrong with the CORBA connection.
     * @see ReportDefinition#getAllResults()
     */
    ReportResult(DataObject newDataObject, IReportDefinition theParent)
        throws ServerException, CommunicationException
    {
        super(newDataObject);
        // A null parent is refused once the super constructor has run.
        if (theParent == null)
        {
            throw new IllegalArgumentException("The parent of a Result must be a valid IQueryTemplate object!");
        }

        parent = theParent;
    }

    /**
     * Returns the report definition given at construction.
     */
    public IReportDefinition getParent()
    {
        return parent;
    }

    public String getType()
    {
        // The data object must be a DataResult, or the cast throws ClassCastException.
        // getPivProcIndValue has the same need.
        DataResult dataResult = (DataResult)getDataObject();
        return dataResult.getType();
    }

    public double[] getPivProcIndValue()
    {
        DataResult dataResult = (DataResult)getDataObject();
        return dataResult.getPivProcIndValue();
    }
}
