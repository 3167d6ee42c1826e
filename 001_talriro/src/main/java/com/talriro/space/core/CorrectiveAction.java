package com.talriro.space.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class stores information about a corrective action.
 *
 */
public final class CorrectiveAction {
	
	/** The id of the corrective action. */
	private long id;
	
	/** The name of the corrective action. */
	private String name;
	
	/** The short description of this corrective action. */
	private String description;
	
	/** The author of the corrective action. */
	private String author;
	
	/** The department for this corrective action. */
	private String department;
	
	/** The cost of the corrective action. */
	private String cost;
	
	/** The text body of this corrective action. */
	private String text;
	
	/** The attributes of this corrective action. */
	private List<String> attributes;
	
	/** The ids of the sample tags to which this corrective action belongs. */
	private List<Integer> sampleTagIds;
	
	/**
	 * Creates this corrective action.
	 * @param caId The id of this corrective action.
	 * @param caName The name of this corrective action.
	 */
	public CorrectiveAction(long caId, String caName) {
		// Both lists start empty, so getAttributesAsString and getSampleTags never meet a null
		// list. Author, department, cost, description and text stay null until set.
		id = caId;
		name = caName;
		attributes = new ArrayList<String>();
		sampleTagIds = new ArrayList<Integer>();
	}
	
	/**
	 * Returns the id of this corrective action.
	 * @return The id of this corrective action.
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * Returns the name of this corrective action.
	 * @return The name of this corrective action.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the author of this corrective action.
	 * @return The author of this corrective action.
	 */
	public String getAuthor() {
		return author;
	}
	
	/**
	 * Sets the author of this corrective action.
	 * @param anAuthor The author of this corrective action.
	 */
	public void setAuthor(String anAuthor) {
		author = anAuthor;
	}
	
	/**
	 * Returns the department of this corrective action.
	 * @return The department of this corrective action.
	 */
	public String getDepartment() {
		return department;
	}
	
	/**
	 * Sets the department of this corrective action.
	 * @param aDepartment The department of this corrective action.
	 */
	public void setDepartament(String aDepartment) {
		department = aDepartment;
	}
	
	/**
	 * Returns the cost of this corrective action.
	 * @return The cost of this corrective action.
	 */
	public String getCost() {
		return cost;
	}

	/**
	 * Sets the cost of this corrective action.
	 * @param newCost The new cost of this corrective action.
	 */
	public void setCost(String newCost) {
		cost = newCost;
	}
	
	/**
	 * Returns the description of this corrective action.
	 * @return The description of this corrective action.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Sets the description of this corrective action.
	 * @param aDescription The description of this corrective action.
	 */
	public void setDescription(String aDescription) {
		description = aDescription;
	}
	
	/**
	 * Returns the text of this corrective action.
	 * @return The text of this corrective action.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Sets the text of this corrective action.
	 * @param aText The text of this corrective action.
	 */
	public void setText(String aText) {
		text = aText;
	}
	
	/**
	 * Returns all attributes as a single string.
	 * @return All the attributes of this corrective action.
	 */
	public String getAttributesAsString() {
		// Attributes are joined with the platform line separator between entries only, never after
		// the last one. ["a", "b"] gives "a" + separator + "b", one attribute gives it alone, and
		// no attributes give "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < attributes.size(); i++) {
			String attr = attributes.get(i);
			
			sb.append(attr);
			
			if (i < attributes.size()-1) {
				sb.append(SpaceSystemProperties.LINE_SEPARATOR);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the list of attributes.
	 * @return The attributes.
	 */
	public List<String> getAttributes() {
		// Returns the internal list itself, so callers that modify it change this corrective
		// action.
		return attributes;
	}
	
	/**
	 * Appends an attribute.
	 * @param attr The attribute.
	 */
	public void addAttr(String attr) {
		attributes.add(attr);
	}
	
	/**
	 * Adds the given sample tag id to this corrective action.
	 * @param tagId The sample tag id.
	 */
	public void addSampleTagId(int tagId) {
		// Duplicate ids are kept, and getSampleTags then resolves such a tag once per occurrence.
		sampleTagIds.add(tagId);
	}
	
	/**
	 * Returns all the sample tags in which this corrective action is contained.
	 * @return The sample tags of this corrective action.
	 */
	public List<SampleTag> getSampleTags() {
		// A new list is built on each call, with one entry per stored id in insertion order.
		List<SampleTag> sampleTags = new ArrayList<SampleTag>();
		for (Integer sampleTagId: sampleTagIds) {
			// Each tag is looked up again with the current time on every call, so results can
			// change between calls.
			SampleTag sampleTag = SampleTagManager.getSampleTag(sampleTagId, new Date());
			sampleTags.add(sampleTag);
		}
		return sampleTags;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CorrectiveAction)) { 
			return false;
		}
		CorrectiveAction ca = (CorrectiveAction) obj;
		// Identity is the id alone. Two actions with the same id but different names or texts are
		// equal.
		return (ca.id == id);
	}
	
	@Override
	public int hashCode() {
		// The long id is narrowed to its low 32 bits. This stays consistent with equals, since
		// equal ids give equal hashes, but ids differing only in the upper bits collide.
		return (int) id;
	}
	
	@Override
	public String toString() {
		// Format is "id,name", e.g. 42 and "Recalibrate" give "42,Recalibrate". A null name prints
		// as "null".
		return Long.toString(id) + "," + name;
	}
}
