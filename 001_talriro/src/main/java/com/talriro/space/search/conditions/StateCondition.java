package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

public class StateCondition extends Condition {

	static final long serialVersionUID = -1705851496779541726L;
	/** Is the prompt box checked ? */
	private boolean prompt = true;

	/** States for this condition */
	private short    whichState = 2;
	private String[] states = new String[0];

	/** Creates this condition with the given name */
	public StateCondition(String name) {
		super(name);
	}

	/**
	 * @return The condition description
	 */
	@Override
	public String toString() {
		StringBuilder res = new StringBuilder("[");
		switch (whichState) {
		case 2:
			res.append(CondConsts.STR_ONE_OF).append(" ").append(CondUtil.formatCommaSeparatedList(states));
			break;
		case 3:
			res.append(CondConsts.STR_NONE_OF).append(" ").append(CondUtil.formatCommaSeparatedList(states));
			break;
		default:
			break;
		}
		res.append("]");

		if (prompt)
			res.append("<").append(CondConsts.STR_PROMPT).append(">");
		return res.toString();
	}

	/**
	 * @param ignorePrompt
	 * @return if the condition is valid; unless it is prompted, at least one
	 *         state has to be selected.
	 */
	@Override
	public boolean isValid(boolean ignorePrompt) {
		// With ignorePrompt, at least one state is required; otherwise a prompted condition is
		// always valid.
		if (ignorePrompt) {
			return isDefaultValueValid();
		} else {
			return prompt ? true : isDefaultValueValid();
		}
	}

	/**
	 * @return if the default value is valid
	 */
	private boolean isDefaultValueValid() {
		return !(states == null || states.length == 0);
	}

	/** Returns the selected states */
	public String[] getStates() {
		return states;
	}

	/** Which state */
	public short getWhichState() {
		return whichState;
	}

	/** Sets the selected states */
	public void setStates(String[] theStates) {
		this.states = theStates;
	}

	/** which state (2=One of; 3=None of) */
	public void setWhichState(short theWhichState) {
		this.whichState = theWhichState;
	}

	/** Sets the "always prompt" checkbox to the given value */
	public void setPrompt(boolean isPrompt) {
		this.prompt = isPrompt;
	}

	/**
	 * Returns the prompt value for this condition. Will be true, if user wants
	 * to enter values for this condition, when doing a search.
	 *
	 * @return true, if this condition is prompt.
	 */
	public boolean isPrompt() {
		return prompt;
	}

	/** deep clone */
	@Override
	public Object clone() {
		StateCondition sc = (StateCondition) super.clone();
		// A null states array becomes an empty copy; the strings themselves are shared.
		String[] copyStates = new String[states != null ? states.length : 0];
		for (int i = 0; states != null && i < states.length; i++)
			copyStates[i] = states[i];
		sc.setStates(copyStates);
		return sc;
	}

	@Override
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
		String prefix = getAutomationNamePrefix();

		// Values are skipped when only prompted conditions are read and this one is not prompted;
		// clearPrompts applies either way.
		if (!onlyPrompts || prompt) {
			String value = prop.getProperty(prefix + "which");
			if (value != null) {
				whichState = CondConsts.getWhichFromProperty(value);
			}

			value = prop.getProperty(prefix + "num_state");
			if (value != null) {
				// A non-numeric count throws NumberFormatException, which is not caught here. A
				// negative count fails when the array is created.
				int num = Integer.parseInt(value);
				String[] state_arr = new String[num];
				int idx = 0;
				String prefixState = prefix + "state.";
				// Keys are numbered from 1, and missing entries are skipped and the array shrunk.
				// For example, num_state 3 with state.2 missing gives 2 states.
				for (int i = 1; i <= num; i++) {
					value = prop.getProperty(prefixState + i);
					if (value != null)
						state_arr[idx++] = value;
				}
				if (idx == num) {
					this.states = state_arr;
				} else {
					this.states = new String[idx];
					System.arraycopy(state_arr, 0, this.states, 0, idx);
				}
			}
		}
		if (clearPrompts)
			prompt = false;
		return null;
	}

	@Override
	public void writeProperties(Properties prop) {
		String prefix = getAutomationNamePrefix();

		prop.setProperty(prefix + "which", CondConsts.setWhichToProperty(whichState));
		// A null states array is written as a count of 0.
		int numStates = states != null ? states.length : 0;
		prop.setProperty(prefix + "num_state", Integer.toString(numStates));
		String prefixState = prefix + "state.";
		for (int i = 1; i <= numStates; i++) {
			prop.setProperty(prefixState + i, states[i - 1]);
		}
	}

	@Override
	public String getAutomationNamePrefix() {
		return "channel_state.";
	}

}
