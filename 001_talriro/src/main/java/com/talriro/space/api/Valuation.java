package com.talriro.space.api;

import com.talriro.space.data.DataValuationEvent;
import com.talriro.space.data.ValuationsManager;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * Represents a valuation rule as defined in the valuation repository.
 *
 */
public final class Valuation implements Cloneable {
	/**
	 * Shared empty defaults, so the fields are never null even before the constructor fills them.
	 */
	private static final Parameter[] NO_PARAMETERS = new Parameter[0];
	private static final ValuationEventIdentifier[] NO_EVENTS = new ValuationEventIdentifier[0];
	
	private int id = 0;
	private String name = "";
	private Parameter[] parameters = NO_PARAMETERS;
	private String mailAddresses = "";
	private boolean commentRequested = false;
	private boolean popupChart = true;
	private ValuationEventIdentifier[] events = NO_EVENTS;
	
	/**
	 * The object is built from the repository valuation. Parameter 1 of a regression trend
	 * valuation holds a t-value there, and is converted to alpha here.
	 */
	Valuation(ValuationsManager.AbstractValuation absVal) {
		if (absVal == null)
			throw new IllegalArgumentException("Valuation is null");
		
		// simple assignments
		this.id = absVal.getId();
		this.name = absVal.getName();
		this.commentRequested = absVal.isCommentRequest();
		this.mailAddresses = absVal.getMailAddress();
		this.popupChart = absVal.isSendChart();
		
		// Create all parameters and read their values
		this.parameters = new Parameter[absVal.getParameterNum()];
		for (int i = 0; i < parameters.length; i++) {
			parameters[i] = new Parameter(absVal.getParameterName(i), absVal.getParameter(i));
			if (i == 1 && absVal instanceof ValuationsManager.ValuationRegTrend){
				double alpha = getAlphaValue(absVal);
				parameters[i].setValue(new Double(alpha));
				}
		}
		
		// Fill in the valuation events
		List<DataValuationEvent> valEvents = absVal.getEventList(); // TODO: is the list null or of 0 length if valuation has no events attached?
		DataValuationEvent dve = null;
		
		// All elements are checked for null before any identifier is created. A null entry throws
		// before the events are replaced.
		if (valEvents != null) {
			for (int k = 0; k < valEvents.size(); k++) {
				dve = valEvents.get(k);
				if (dve == null)
					throw new IllegalStateException("Valuation list cannot contain null elements!");
			}
			
			ValuationEventIdentifier[] apiEvents = new ValuationEventIdentifier[valEvents
					.size()];
			for (int k = 0; k < valEvents.size(); k++) {
				dve = valEvents.get(k);
				apiEvents[k] = new ValuationEventIdentifier(dve);
			}
			setAttachedValuationEvents(apiEvents);
		}
	}
	
	/**
	 * Returns the ID of this valuation as defined in the valuation repository.
	 * 
	 * @return The ID of the valuation.
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Returns the name of this valuation.
	 * 
	 * @return The name of the valuation.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the number of parameters for this valuation.
	 * 
	 * @return The number of parameters for this valuation.
	 */
	public int getParameterNum() {
		return parameters.length;		
	}
	
	/**
	 * Private utility for checking validity of the parameter index.
	 * Also throws an exception if arguments are invalid.
	 * 
	 * @param index index of the parameter
	 */
	private void check(int index) {
		if (index < 0 || index >= parameters.length)
			throw new IllegalArgumentException(
					"The parameter <index> must have a value " +
					"greater than 0 and smaller than " + parameters.length);
	}
	
	/**
	 * A value of any type other than Integer, Double or String is rejected here, so a stored value
	 * can only be null if it came from the repository.
	 */
	private static void check(Object newValue) {
		if (newValue == null ||
				!(newValue instanceof Integer ||
					newValue instanceof Double ||
					newValue instanceof String))
			throw new IllegalArgumentException("<newValue> argument must " +
					"be an instance of Integer, Double or String!");
	}
		
	/**
	 * Returns the current value of a parameter.
	 * 
	 * The return type may be int, double or String. (Java native types)
	 * 
	 * @param index index of the parameter. 0-based.
	 * @return The current value of the given parameter or <code>null</code>
	 * if the value of this parameter is not set
	 * @see #getParameterName(int)
	 * @see #setParameterValue(int, Object)
	 */
	public Object getParameterValue(int index) {
		check(index);
		return parameters[index].getValue();
	}
	
	/**
	 * Sets the value of a parameter.
	 * 
	 * The type of the value must be int, double or String.
	 * (Java native types) 
	 * 
	 * @param index index of the parameter. 0-based.
	 * @param newValue the new value for this parameter. Must not be <code>null</code>.
	 * @see #getParameterValue(int)
	 * @see #getParameterName(int)
	 */
	public void setParameterValue(int index, Object newValue) {
		check(index);
		check(newValue);
				
		parameters[index].setValue(newValue);
	}
	
	/**
	 * Returns the name of a parameter.
	 * 
	 * @param index index of the parameter. 0-based.
	 * @return the name of the parameter.
	 * @see #getParameterValue(int)
	 * @see #setParameterValue(int, Object)
	 */
	public String getParameterName(int index) {
		check(index);
		return parameters[index].getName();
	}
	
	/**
	 * Returns the mail addresses of this valuation.
	 * 
	 * @return mail adddresses of this valuation as one multi-part string
	 * @see #setEmailAddresses(String)
	 */
	public String getEmailAddresses() {
		return mailAddresses;
	}
	
	/**
	 * Sets the mail adredsses of this valuation.
	 * 
	 * @param newAddresses a multi-part string containig mail addresses
	 * separated by "; ". May be <code>null</code>
	 * 
	 * @see #getEmailAddresses()
	 */
	public void setEmailAddresses(String newAddresses) {
		mailAddresses = (newAddresses == null ? "" : newAddresses);
	}
	
	/**
	 * Checks whether the comment is requested for this valuation.
	 * 
	 * @return <code>true</code> if valuaton requests the comment.
	 * 
	 * @see #setCommentRequired(boolean)
	 */
	public boolean isCommentRequired() {
		return commentRequested;
	}
	
	/**
	 * Defines whether a comment is required for this valuation.
	 * 
	 * @param newRequired <code>true</code> to request comment for this valuation.
	 * 
	 * @see #isCommentRequired()
	 */
	public void setCommentRequired(boolean newRequired) {
		commentRequested = newRequired;
	}
	
	/**
	 * Checks whether a popup chart is requested for this valuation.
	 * 
	 * @return <code>true</code> if valuaton requests popup chart.
	 * 
	 * @see #setPopupChart(boolean)
	 */
	public boolean isPopupChart() {
		return popupChart;
	}
	
	/**
	 * Defines whether a popup chart is required for this valuation.
	 * 
	 * @param newPopupChart <code>true</code> to request pop of a chart for this valuation.
	 * 
	 * @see #isPopupChart()
	 */
	public void setPopupChart(boolean newPopupChart) {
		popupChart = newPopupChart;
	}
	
	/**
	 * Returns the list of valuation events associated to this valuation.
	 * If no vents are associated to this valuation, returns an empty array.
	 * 
	 * @return Array of valuation events associated to this valuation or empty array.
	 */
	public ValuationEventIdentifier[] getAttachedValuationEvents() {
		// A copy is returned, so changing the returned array leaves this valuation's events
		// unchanged. The identifiers themselves are shared.
		ValuationEventIdentifier[] copy = new ValuationEventIdentifier[events.length];
		System.arraycopy(events, 0, copy, 0, events.length);
		
		return copy;
	}
	
	/**
	 * Associates this valuation with the specified valuation events.
	 * Previous list of valuation events will be overwitten. 
	 * 
	 * @param newList list of valuation events to be associated to this valuation.
	 * 		May be <code>null</code> to clear the list.
	 */
	public void setAttachedValuationEvents(ValuationEventIdentifier[] newList) {
		// Null clears the list. Otherwise the array is copied, so later changes to the caller's
		// array do not affect this valuation.
		if (newList == null)
			events = NO_EVENTS;
		else {
			events = new ValuationEventIdentifier[newList.length];
			for (int i = 0; i < newList.length; i++) {
				events[i] = newList[i];
			}
		}
	}
	
	/**
	 * The events array is copied, but the parameters array and its Parameter objects are shared
	 * with the original. Setting a parameter value on the copy also changes it here.
	 */
	protected Object clone() {
		try {
			Valuation copyVal = (Valuation)super.clone();
			
			ValuationEventIdentifier[] copyEvents = new ValuationEventIdentifier[events.length];
			System.arraycopy(events, 0, copyEvents, 0, events.length);
			
			copyVal.events = copyEvents;
				
			return copyVal;
		} catch (CloneNotSupportedException e) {
			throw new Error("Assertion failure!");
		}
	}

	/**
	 * Two valautions are equal if their valuation IDs are equal 
	 * 
	 * @param obj object to test for equality with this valuation.
	 * @return <code>true</code> if the specified object is a Valuation
	 * instance with the same id value.
	 * 
	 * @see #hashCode()
	 */
	public boolean equals(Object obj) {
		// Equality and hashCode use only the id, so two valuations with the same id but different
		// settings are equal.
		if (!(obj instanceof Valuation))
			return false;
		
		Valuation val = (Valuation)obj;
		return this.id == val.getId();
	}
	
	/**
	 * Returns the hash code for this valuation.
	 * 
	 * @return valuation ID
	 * 
	 * @see #equals(Object)
	 */
	public int hashCode() {
		return this.id;
	}

	void fillAbstractValuation(ValuationsManager.AbstractValuation absVal) {
		absVal.setMailAddress(getEmailAddresses());
		absVal.setCommentRequest(isCommentRequired());
		absVal.setSendChart(isPopupChart());
		
		ValuationEventIdentifier vei = null;
		CamVector<DataValuationEvent> dataValEvents = new CamVector<DataValuationEvent>();
		ValuationEventIdentifier[] valEvIdents = getAttachedValuationEvents();
		if (valEvIdents != null) {
			DataValuationEvent dve = null;
			dataValEvents = new CamVector<DataValuationEvent>(valEvIdents.length);
			
			// Each event's position in the array becomes its sequence number. A short counter
			// limits this to 32767 events.
			for (short k = 0; k < valEvIdents.length; k++) {
				vei = valEvIdents[k];
				dve = new DataValuationEvent(k, vei.getId(), vei.getType());
				dataValEvents.add(dve);
			}
		}		
		absVal.setEventList(dataValEvents);
		
		/* fill all parameters values */
		for (int k = 0; k < parameters.length; k++) {
			// For a regression trend, the alpha held in parameter 1 is written back as a t-value.
			absVal.setParameter(k, parameters[k].getValue());
			if (k == 1 && absVal instanceof ValuationsManager.ValuationRegTrend){
				double t_value = getTValue();
				absVal.setParameter(k, new Double(t_value));
				}
		}
	}
	
	private static double getAlphaValue(ValuationsManager.AbstractValuation absVal) {
		// Parameter 0 must be an Integer (n) and parameter 1 a Double; any other type throws
		// ClassCastException.
		final int n = ((Integer)absVal.getParameter(0)).intValue();
		final double t_value = ((Double)absVal.getParameter(1)).doubleValue();
		return ValuationsManager.ValuationRegTrend.t2alpha(t_value, n);
	}
	/**
	 * The API alpha is treated as a percentage: a value of 5 becomes 0.05 before it is converted
	 * to a t-value for n.
	 */
	private double getTValue() {
		final int n = ((Integer)getParameterValue(0)).intValue();
		double alpha = ((Double)getParameterValue(1)).doubleValue();
		alpha /= 100;
		return ValuationsManager.ValuationRegTrend.alpha2t(alpha, n);
	}
	
	static class Parameter implements Cloneable {
		private String name = null;
		private Object value = null;
			
		Parameter(String newName, Object newValue) {
			name = newName;
			value = newValue;
		}
		
		public String getName() {
			return name;
		}
		
		public Object getValue() {
			return value;
		}
		
		public void setValue(Object object) throws IllegalArgumentException {
			value = object;
		}
		protected Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new Error("Assertion failure!");
			}
		}
	}

}
