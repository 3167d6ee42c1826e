/*
 * Wraps a server-side report definition data object behind the IReportDefinition API, with an LDS
 * folder as its parent. Configuration flows both ways: getConfig builds a ReportDefinitionConfig
 * through fillConfig, while setConfig runs a deletion check and a permission check, then
 * checkConfig, applyConfig and update in that order. The listing methods read the data object's
 * children, look inside result and schedule nodes, and wrap what they find as ReportResult and
 * Schedule objects. New schedules start from the first child prototype of the schedule node under
 * the fetched definition. Checked and runtime exceptions from the data layer go to
 * SpaceAPIExceptionMapper.
 */
package com.talriro.space.api;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataReportCycle;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataResultsNode;
import com.talriro.space.qr.data.DataSchedule;
import com.talriro.space.qr.data.DataScheduleNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.omg.CORBA.UserException;

/**
 * Represents a ReportDefinition object of the object model.
 */
public final class ReportDefinition extends BookmarkableObject implements IReportDefinition
{
    /**
     * Shared zero-length array, so empty answers need no new allocation.
     */
    static final IReportDefinition[] NO_REPORT_DEF = new IReportDefinition[0];

    /**
     * The parent object of this ReportDefinition.
     */
    private ILDSFolder parent;

    /**
     * Creates the API object from the server side DataObject. Used internally.
     *
     * @param newDataObject The server side DataObject.
     * @param theParent The parent of this object
     *
     * @exception ServerException In case the server threw an unspecific exception (like out of memory)
     * @exception CommunicationException If something went wrong with the CORBA connection
     */
    ReportDefinition (DataObject newDataObject, ILDSFolder theParent)
        throws ServerException, CommunicationException
    {
        super(newDataObject);
        // A parent is required; a null parent fails with IllegalArgumentException, but only after
        // the superclass has been built from the data object.
        if (theParent == null)
        {
            throw new IllegalArgumentException("No suitable parent set");
        }

        parent = theParent;
    }

    /**
     * Fills the <code>ReportDefinitionConfig</code> with the data of this object.
     */
    void fillConfig(ReportDefinitionConfig config)
    {
        // Base fields are copied first, then each report-specific setting is read from the data
        // object into the config.
        super.fillConfig(config);
        DataReportDefinition dataReportDef = (DataReportDefinition)getDataObject();

        config.setProcessIndexes(dataReportDef.getProcessIndexes());
        config.setReportCycles(dataReportDef.getReportCycles());
        config.setProcessDevelopmentComparison(dataReportDef.getProcessDevComparison());
        config.setProcessComparison(dataReportDef.getProcessComparison());
        config.setProcessDevelopment(dataReportDef.getProcessDevelopment());
        config.setProcessDevelopmentComparison(dataReportDef.getProcessDevComparison());
        config.setPercentageDevelopment(dataReportDef.getPercDevelopment());
    }

    /**
     * Applies the information of the <code>ReportDefinitionConfig</code> to
     * this object.
     */
    void applyConfig(ReportDefinitionConfig config)
    {
        // Base fields are applied first; the report-specific values below are then written into
        // the data object, which update() later sends to the server.
        super.applyConfig(config);
        DataReportDefinition dataReportDef = (DataReportDefinition)getDataObject();

        // The group key is resolved by name against the parent LDS's extension keys only. Each
        // match overwrites the id, so with duplicate names the last one wins. If no extension key
        // matches, for example when the key names a data key, the stored group key id stays
        // unchanged.
        List<DataLDSExKey> exKeys = dataReportDef.getParentLds().getExKeys();
        for(DataLDSExKey dataLDSExKey : exKeys)
        {
            if(dataLDSExKey.getName().equals(config.getGroupKey()))
            {
                dataReportDef.setGroupKeyId(dataLDSExKey.getId());
            }
        }
        // The config's query group must be a QueryGroup whose parent is a QueryTemplate, or the
        // casts here and below throw ClassCastException.
        QueryGroup qg = (QueryGroup)config.getQueryGroup();

        // Three ids are stored: the query group, its query template, and that template's own
        // parent.
        dataReportDef.setQueryGroupId(qg.getId(), ((QueryTemplate)qg.getParent()).getId(), ((QueryTemplate)qg.getParent()).getParent().getId());
        dataReportDef.setProcessIndexes(config.getProcessIndexes());
        // config.getReportCycles also writes start times into the cycles. A time stored with
        // setCyclesStartAtTime under "W" becomes the next report time of the cycle whose interval
        // is "W" before the array is stored.
        dataReportDef.setReportCycles(config.getReportCycles());
        dataReportDef.setProcessComparison(config.getProcessComparison());
        dataReportDef.setProcessDevelopment(config.getProcessDevelopment());
        dataReportDef.setPercDevelopment(config.getPercentageDevelopment());
        dataReportDef.setProcessDevComparison(config.getProcessDevelopmentComparison());
    }

    /**
     * Validates a config before applyConfig uses it; the superclass checks run first, and any
     * failure is raised as InvalidConfigException.
     */
    void checkConfig(com.talriro.space.api.ReportDefinitionConfig config,
                     boolean insert)
        throws com.talriro.space.api.InvalidConfigException
    {
        super.checkConfig(config, insert);

        DataReportDefinition dataReportDef = (DataReportDefinition)getDataObject();
        List<DataLDSExKey> extKeys = dataReportDef.getParentLds().getExKeys();
        List<DataLDSDatKey> dataKeys = dataReportDef.getParentLds().getDatKeys();
        Vector<DataLDSExKey> lastKeys = new Vector<DataLDSExKey>();
        List<String> availableKeys = new ArrayList<String>();

        // Builds the allowed group keys. An extension key of the parent LDS qualifies only when
        // its id is absent from the query template's exkey vector. Example: LDS extension keys
        // with ids 1, 2 and 3, and a template listing id 2, leave the names of keys 1 and 3
        // available.
        for (int j = 0; j < extKeys.size(); j++)
        {
            boolean definedInQt = false;

            DataLDSExKey ldsExkey = extKeys.get(j);
            // The template is taken from the config's query group, so the config must already
            // carry a query group with a QueryTemplate parent.
            QueryTemplate lastQueryTemplate = (QueryTemplate)config.getQueryGroup().getParent();
            for (int i = 0; i < lastQueryTemplate.getExkeyVector().size(); i++)
            {
                DataChannelExkey qtExkey = (DataChannelExkey)lastQueryTemplate.getExkeyVector().get(i);
                if (ldsExkey.getId() == qtExkey.getId())
                {
                    definedInQt = true;
                    break;
                }
            }

            if (!definedInQt)
            {
                lastKeys.add(ldsExkey);
                availableKeys.add(ldsExkey.getName());
            }
        }

        // Every data key of the parent LDS is allowed; no filtering is applied.
        for (int i = 0; i < dataKeys.size(); i++)
        {
            DataLDSDatKey datkey = dataKeys.get(i);
            availableKeys.add(datkey.getName());
        }

        // The group key must equal one of the collected names exactly.
        if (!availableKeys.contains(config.getGroupKey()))
        {
            throw new InvalidConfigException("Unknown key " +  config.getGroupKey());
        }

        // Each interval given a start time must match the interval of one of the config's report
        // cycles. The first one that does not yields an error message, and the config is rejected.
        String error = config.checkCyclesStartTime();
        if (error != null)
        {
            throw new InvalidConfigException(error);
        }
    }

    public ISchedule createSchedule(ScheduleConfig scheduleConfig)
        throws CommunicationException, ServerException, InvalidConfigException,
        NotPermittedException
    {
        // Schedules can be added only to a live definition whose user has create-children
        // permission.
        if (isMarkedForDeletion())
        {
            throw new IllegalStateException("The SPACE Report Definition object is marked for deletion!");
        }

        if (!isCreateChildrenAllowed())
        {
            throw new NotPermittedException("No create children permission for SPACE Report Definition" + getId());
        }

        // A missing prototype means no schedule can be built, and this is reported as a permission
        // failure.
        DataSchedule dataSchedulePrototype = getDataSchedulePrototype();
        if(dataSchedulePrototype == null)
        {
            throw new NotPermittedException("Not allowed to create Schedules!");
        }
        // The new schedule is built from the object returned by clone(), not from the prototype
        // itself.
        Schedule newSchedule = new Schedule(dataSchedulePrototype.clone(), this);

        // The config is checked in insert mode, then applied, and only insert() creates the
        // schedule on the server.
        newSchedule.checkConfig(scheduleConfig, true);
        newSchedule.applyConfig(scheduleConfig);
        newSchedule.insert();

        return newSchedule;
    }

    public short delete(boolean cascade)
        throws CommunicationException, ServerException, NotPermittedException
    {
        // Plain delete needs delete permission; a cascading delete also needs delete-cascade
        // permission.
        if (isMarkedForDeletion()) throw new IllegalStateException("The SPACE Report Definition object is already deleted!");

        if (!isDeleteAllowed())
        {
            throw new NotPermittedException("No delete permission for SPACE Report Definition object " + getId());
        }
        if (cascade && !isDeleteCascadeAllowed())
        {
            throw new NotPermittedException("No delete cascade permission for SPACE Report Definition object " + getId());
        }

        DataReportDefinition dataReportDefinition = (DataReportDefinition)getDataObject();

        try
        {
            // Cascade selects mode 128, otherwise 32. A server result of 1 counts as success.
            int result = dataReportDefinition.delete(cascade ? 128 : 32);
            // Return codes: 0 when deleted, 1 when a non-cascading delete did not succeed. A
            // failed cascading delete throws IllegalStateException instead.
            if (result != 1)
            {
                if(cascade)
                {
                    throw new IllegalStateException("The SPACE Report Definition object could no be deleted!");
                }
                else
                {
                    return 1;
                }
            }
            else
            {
                return 0;
            }
        }
        catch (UserException ue)
        {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }

        // Reached only if the exception mapper returns without throwing.
        throw new NotPermittedException("The SPACE Report Definition object could no be deleted!");
    }

    public IReportResult[] getAllResults()
        throws CommunicationException, ServerException
    {
        // The children are read again through getChildrenFromDataObject on every call.
        List<DataObject> children = getChildrenFromDataObject();

        if (children == null || children.size() == 0)
        {
            return ReportResult.NO_RESULT;
        }

        List<IReportResult> resultList
            = new ArrayList<IReportResult>(children.size());

        DataResultsNode dataResultsNode = null;
        DataObject obj = null;
        for (int i = 0; i < children.size(); i++)
        {
            obj = children.get(i);
            // Only DataResultsNode children are examined; other child types are skipped.
            if(obj instanceof DataResultsNode)
            {
                try
                {
                    dataResultsNode = (DataResultsNode)obj;
                    List<DataObject> childrenResults = dataResultsNode.getChildren();
                    // A null child list from a results node makes the method return NO_RESULT,
                    // dropping any results gathered from earlier nodes. An empty list adds
                    // nothing.
                    if (childrenResults != null && children.size() != 0)
                    {
                        for(Iterator iterator = childrenResults.iterator(); iterator.hasNext();)
                        {
                            IHierarchy childResult = (DataObject)iterator.next();
                            // Details of each result are fetched before it is wrapped as a
                            // ReportResult with this definition as parent.
                            childResult.fetchDetails();
                            resultList.add(new ReportResult((DataObject)childResult, this));
                        }
                    }
                    else
                    {
                        return ReportResult.NO_RESULT;
                    }
                }
                catch (UserException ue)
                {
                    SpaceAPIExceptionMapper.throwAPIException(ue);
                }
                catch (RuntimeException re)
                {
                    SpaceAPIExceptionMapper.throwAPIException(re);
                }
            }
        }

        // The array is typed as ReportResult, so every element must be a ReportResult.
        IReportResult[] results = new ReportResult[resultList.size()];

        results = resultList.toArray(results);

        return results;
    }

    public ISchedule[] getAllSchedules()
        throws CommunicationException, ServerException
    {
        DataReportDefinition dataReportDefinition = (DataReportDefinition)getDataObject();
        // forgetChildren is called before getChildren, as in getChildrenFromDataObject.
        dataReportDefinition.forgetChildren();

        List<DataObject> children = null;

        children = dataReportDefinition.getChildren();


        if (children == null || children.size() == 0)
        {
            return Schedule.NO_SCHEDULE;
        }

        List<ISchedule> scheduleList
            = new ArrayList<ISchedule>(children.size());

        DataScheduleNode dataScheduleNode = null;
        Object obj = null;
        for (int i = 0; i < children.size(); i++)
        {
            obj = children.get(i);
            // Only DataScheduleNode children are examined; schedules sit one level below them.
            if(obj instanceof DataScheduleNode)
            {
                dataScheduleNode = (DataScheduleNode)obj;
                List<DataObject> childrenSchedules = null;
                try
                {
                    childrenSchedules = dataScheduleNode.getChildren();
                }
                catch (UserException ue)
                {
                    SpaceAPIExceptionMapper.throwAPIException(ue);
                }
                catch (RuntimeException re)
                {
                    SpaceAPIExceptionMapper.throwAPIException(re);
                }
                // A null schedule list returns NO_SCHEDULE, dropping schedules gathered from
                // earlier nodes. Because children is non-empty at this point, an empty list simply
                // adds nothing.
                if (childrenSchedules == null || children.size() == 0)
                {
                    return Schedule.NO_SCHEDULE;
                }

                for(Iterator iterator = childrenSchedules.iterator(); iterator.hasNext();)
                {
                    IHierarchy childSchedule = (DataObject)iterator.next();
                    scheduleList.add(new Schedule((DataObject)childSchedule, this));
                }
            }
        }

        ISchedule[] schedules = new Schedule[scheduleList.size()];

        schedules = scheduleList.toArray(schedules);

        return schedules;
    }

    public ReportDefinitionConfig getConfig()
        throws CommunicationException, ServerException
    {
        ReportDefinitionConfig config = null;
        try
        {
            DataReportDefinition dataReportDefinition = (DataReportDefinition)getDataObject();
            // Owner and division come from the data object; fillConfig then copies the remaining
            // fields.
            config = new ReportDefinitionConfig(dataReportDefinition.getOwner(),
                                          dataReportDefinition.getDivision());
            fillConfig(config);
        }

        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }

        // The result is null only if the mapper returned instead of throwing.
        return config;
    }

    public ILDSFolder getParent()
    {
        return parent;
    }

    public ScheduleConfig getScheduleDefaultConfig()
        throws CommunicationException, ServerException
    {
        DataSchedule dataSchedulePrototype = getDataSchedulePrototype();
        if (dataSchedulePrototype == null)
        {
            // Null tells the caller that this definition offers no schedule prototype.
            return null;
        }
        // Wraps the prototype itself without cloning; it is used only to read a config.
        Schedule schedulePrototype = new Schedule(dataSchedulePrototype, this);

        DataReportDefinition dataReportDefinition = (DataReportDefinition)getDataObject();
        DataReportCycle[] dataReportCycles = dataReportDefinition.getReportCycles();
        ScheduleConfig scheduleConfig = schedulePrototype.getConfig();
        // The first report cycle becomes the default. An empty cycle array makes this line throw
        // ArrayIndexOutOfBoundsException.
        scheduleConfig.setDataReportCycle(dataReportCycles[0]);
        return scheduleConfig;
    }

    public void setConfig(ReportDefinitionConfig configuration,
                          String revisionComment)
        throws CommunicationException, ServerException, InvalidConfigException,
        NotPermittedException
    {
        if (isMarkedForDeletion())
        {
            throw new IllegalStateException("The SPACE Report Definition object is marked for deletion!");
        }

        if (!isWriteAllowed())
        {
            throw new NotPermittedException("No write permission for SPACE ReportDefinition object " + getId());
        }

        // Check, apply, then update: a rejected config leaves the data object unchanged, and
        // applyConfig relies on the checks having passed.
        checkConfig(configuration, false);

        applyConfig(configuration);

        update();
    }

    public void refresh()
        throws CommunicationException, ServerException
    {
        // Delegates to the superclass with no report-specific work.
        super.refresh();
    }

    
    private List<DataObject> getChildrenFromDataObject()
        throws ServerException, CommunicationException
    {
        DataReportDefinition dataReportDefinition = (DataReportDefinition)getDataObject();
        // forgetChildren is called first, so the list is requested fresh on each call; runtime
        // failures are passed to the mapper.
        dataReportDefinition.forgetChildren();
        List<DataObject> children = null;
        try
        {
            children = dataReportDefinition.getChildren();

        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }

        return children;
    }

    private DataSchedule getDataSchedulePrototype()
        throws CommunicationException, ServerException
    {
        DataReportDefinition dataReportDefinition = getDataReportDefinitionTemplate();
        // The prototype is searched on the definition after fetchDetails has run on it.
        List<DataObject> prototypes = dataReportDefinition.getChildren();

        if (prototypes == null || prototypes.size() == 0)
        {
            return null;
        }

        DataScheduleNode dataScheduleNode = null;
        // If several children are schedule nodes, the last one found is used.
        for(int i = 0; i < prototypes.size(); i++)
        {
            if( prototypes.get(i) instanceof DataScheduleNode)
                dataScheduleNode = (DataScheduleNode)prototypes.get(i);
        }

        if(dataScheduleNode == null)
        {
            return null;
        }
        // The first child prototype is returned. A null or empty list at any step yields null,
        // which callers treat as "no schedules possible".
        List<DataObject> schedulePrototype = dataScheduleNode.getChildPrototypes();
        if(schedulePrototype == null || schedulePrototype.size() == 0)
        {
            return null;
        }
        return (DataSchedule)schedulePrototype.get(0);
    }

    private DataReportDefinition getDataReportDefinitionTemplate()
        throws ServerException, CommunicationException
    {
        DataReportDefinition dataReportDefinition = (DataReportDefinition)getDataObject();
        try
        {
            // Details are fetched before getChildren is called on the same data object.
            // UserException and runtime failures both go to the mapper.
            dataReportDefinition.fetchDetails();
        }
        catch (UserException ue)
        {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        return dataReportDefinition;
    }


}
