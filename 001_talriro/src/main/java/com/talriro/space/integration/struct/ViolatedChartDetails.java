/*
 * Wraps a private ViolatedChart for the three ids and adds handling details: a state, a comment
 * request, a TSG display mode, inherit and popup flags, a notification address, and lists of
 * routing addresses, corrective actions, TSGs and alarms. Every IViolatedChart method delegates to
 * the inner chart, so the ids are stored only there. The add methods reject null with
 * IllegalArgumentException, while the list getters return the live lists. equals and hashCode are
 * not overridden, so two instances with the same ids stay distinct in sets and maps.
 */
package com.talriro.space.integration.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO representation of a violated chart's details. In addition to the {@link ViolatedChart} members contains details
 * like the state, allowed corrective actions, etc.
 */
public class ViolatedChartDetails implements IViolatedChart {
	
	/**
	 * Created in the constructor and never replaced; setIViolatedChart copies ids into it instead.
	 */
	private IViolatedChart violatedChart;
	
	private String state;
	
	private boolean commentRequested;
	
	private TsgDisplayMode tsgDisplayMode;
	
	private boolean inheritValuations;
	
	private boolean popupChart;
	
	private String notificationAddress;
	
	private List<String> routingAddresses;
	
	private List<CorrectiveAction> correctiveActions;
	
	private List<Tsg> tsgs;
	
	private List<Alarm> alarms;
	
	/**
	 * All lists start empty, so the getters never return null.
	 */
	public ViolatedChartDetails() {

		this.violatedChart = new ViolatedChart();
		this.routingAddresses = new ArrayList<String>();
		this.correctiveActions = new ArrayList<CorrectiveAction>();
		this.tsgs = new ArrayList<Tsg>();
		this.alarms = new ArrayList<Alarm>();
	}
	
	@Override
	public int getChId() {
	
		return violatedChart.getChId();
	}
	
	@Override
	public int getCkcId() {
	
		return violatedChart.getCkcId();
	}
	
	@Override
	public int getViolationId() {
	
		return violatedChart.getViolationId();
	}
	
	@Override
	public void setChId(int chId) {
	
		violatedChart.setChId(chId);
	}
	
	@Override
	public void setCkcId(int ckcId) {
	
		violatedChart.setCkcId(ckcId);
	}
	
	@Override
	public void setViolationId(int violationId) {
	
		violatedChart.setViolationId(violationId);
	}

	public String getState() {
	
		return state;
	}
	
	public void setState(String theState) {
	
		this.state = theState;
	}
	
	public boolean isCommentRequested() {
	
		return commentRequested;
	}
	
	public void setCommentRequested(boolean isCommentRequested) {
	
		this.commentRequested = isCommentRequested;
	}
	

	public boolean isInheritValuations() {

		return inheritValuations;
	}
	
	public void setInheritValuations(boolean isInheritValuations) {
	
		this.inheritValuations = isInheritValuations;
	}
	
	public boolean isPopupChart() {

		return popupChart;
	}
	
	public void setPopupChart(boolean isPopupChart) {
	
		this.popupChart = isPopupChart;
	}
	
	public String getNotificationAddress() {

		return notificationAddress;
	}
	
	public void setNotificationAddress(String theNotificationAddress) {
	
		this.notificationAddress = theNotificationAddress;
	}
	
	/**
	 * Returns the inner ViolatedChart, not this wrapper, so it cannot be cast back to
	 * ViolatedChartDetails and changes made through it change this object's ids.
	 */
	@Override
	public IViolatedChart getIViolatedChart() {

		return violatedChart.getIViolatedChart();
	}

	/**
	 * Copies the argument's ids into the inner chart; later changes to the argument are not
	 * reflected here.
	 */
	@Override
	public void setIViolatedChart(IViolatedChart theViolatedChart) {

		violatedChart.setIViolatedChart(theViolatedChart);
	}
	
	public TsgDisplayMode getTsgDisplayMode() {
		
		return tsgDisplayMode;
	}
	
	public void setTsgDisplayMode(TsgDisplayMode theTsgDisplayMode) {
		
		this.tsgDisplayMode = theTsgDisplayMode;
	}
	
	/**
	 * Adding directly to the returned list bypasses the null check in addRoutingAddress.
	 */
	public List<String> getRoutingAddresses() {

		return routingAddresses;
	}
	
	/**
	 * A null address is refused with IllegalArgumentException rather than stored; duplicates are
	 * kept.
	 */
	public void addRoutingAddress(String routingAddress) {
		
		if (routingAddress == null) {
			
			throw new IllegalArgumentException("routingAddress = null");
		}
		
		routingAddresses.add(routingAddress);
	}
	
	public List<CorrectiveAction> getCorrectiveActions() {

		return correctiveActions;
	}
	
	public void addCorrectiveAction(CorrectiveAction ca) {
		
		if (ca == null) {
			
			throw new IllegalArgumentException("ca = null");
		}
		
		correctiveActions.add(ca);
	}
	
	public List<Tsg> getTsgs() {

		return tsgs;
	}

	public void addTsg(Tsg tsg) {
		
		if (tsg == null) {
			
			throw new IllegalArgumentException("tsg = null");
		}
		
		tsgs.add(tsg);
	}
	
	public List<Alarm> getAlarms() {

		return alarms;
	}
	
	public void addAlarm(Alarm alarm) {
		
		if (alarm == null) {
			
			throw new IllegalArgumentException("alarm = null");
		}
		
		alarms.add(alarm);
	}
	
}
