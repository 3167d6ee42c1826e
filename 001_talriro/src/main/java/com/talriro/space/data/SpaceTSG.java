package com.talriro.space.data;

import java.util.Date;

/**
 * Klasse representiert einen Event Template Strategy Generator.
 */
public class SpaceTSG extends SpaceEvent {
    
    private String flowchartFileName;
    private String flowchartFileAppl;

	public static final String TSG_FILE_INFO_MARKER = "%tsg.info.file%";

    /**
	 * Konstruktor der Klasse <code>SpaceTSG</code>.
	 * @param pId event id
	 * @param pName event name
	 * @param pDescription event description
	 * @param pAuthor first author
	 * @param pCostSection cost section
	 * @param pDepartment space data department
	 * @param pCreated created date
	 * @param pUpdated updated date
	 * @param pUpdatedBy last author (updated by)
	 * @param pFlowchartFileName event template strategy generator flowchart file name (full flowchart file name, incl. project directory)
	 * @param pFlowchartFileAppl event template strategy generator application (excl. project directory)
	 */
    public SpaceTSG( final int pId,
						final String pName,
						final String pDescription,
						final String pAuthor,
						final String pCostSection,
						final String pDepartment,
						final Date pCreated,
						final Date pUpdated,
						final String pUpdatedBy,
						final String pFlowchartFileName,
						final String pFlowchartFileAppl) {
        // Unlike SpaceAlarm and SpaceCorrAction, this event carries no text; its content is the
        // two flowchart file fields. Inherited fields are assigned directly, and nulls are stored
        // as given.
        super();
        this.id = pId;
        this.name = pName;
        this.description = pDescription;
        this.author = pAuthor;
		this.costSection = pCostSection;
		this.department = pDepartment;
		this.created = pCreated;
		this.updated = pUpdated;
		this.updatedBy = pUpdatedBy;
	    // The file name and the application are stored separately and are not checked against each
	    // other. Per the parameter docs, only the file name includes the project directory.
	    this.flowchartFileName = pFlowchartFileName;
	    this.flowchartFileAppl = pFlowchartFileAppl;
    }

	/**
	 * get flowchart application for an event template strategy generator
	 * @return the application of the event template strategy generator (excluding project directory)
	 */
	public String getFlowchartFileAppl() {
		return this.flowchartFileAppl;
	}

    /**
	 * get flowchart file name for an event template strategy generator
	 * @return the flowchart file name of the event template strategy generator (full flowchart file name, including project directory)
	 */
	public String getFlowchartFileName() {
		return this.flowchartFileName;
	}

    /**
	 * Ueberladene Methode aus <code>java.lang.Object</code>.
	 * @return the name of the event template strategy generator plus an identification number (id)
	 */
	@Override
	public String toString() {
		// Returns name and id joined by a dash, for example "Gen-12". A null name prints as
		// "null-12".
		return name + "-" + id;
    }

} // end of class SpaceTSG
