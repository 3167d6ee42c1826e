package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class which represents a list of keys and their values.
 */
public abstract class KeysCondition extends Condition {

	/** Log4j logger. */
	private static Logger log4j = Logger.getLogger(KeysCondition.class);

	/** IDs and types */
	static final long serialVersionUID = -2200128308534492780L;

	/** Short type for a channel list operator only.
	 * This type is used for channel list based conditions.
	 */
	public static final short CH_OPERATOR = 500;

	/** Short type for general keys operators only.
	 * This type is used for some system keys based conditions,
	 * like keys from Alarm types for CAs, demages, alarms, CA sets,
	 * and so on.
	 */
	public static final short BASIC_OPERATOR = 501;

	/** Short type for query based conditions operators only.
	 * This type is used for conditions concerning queries.
	 */
	public static final short QUERY_OPERATOR = 502;

	/** Vector of keys for the condition. */
	protected CamVector<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>();

	/** List of operators for keys. */
	protected Op[] operators = new Op[0];

	/** String array which represents the values of keys. */
	protected String[] values = new String[0];

	/** Indicates which key value is prompt. */
	protected boolean[] promptValues = new boolean[0];

	/**
	 * Takes the name only; keys, operators, values and prompt flags start empty until set.
	 */
	public KeysCondition(String name) {
		super(name);
	}

	/**
	 * Looks up the custom property stored under the fully qualified DataLDS class name and casts
	 * it, so any other object stored under that key fails with a ClassCastException.
	 */
	public DataLDS getDataLds() {
		return (DataLDS)getCustomProperty(com.talriro.space.data.DataLDS.class.getName());
	}

	/**
	 * Class which represents all available operators.
	 */
	public static class Op implements Serializable {

		/** UUID */
		private static final long serialVersionUID = -6663753880795019264L;

		/** An equal operator. */
		public static final Op EQUAL = new KeysCondition.Op("=", false);

		/** A different operator. */
		public static final Op DIFF = new KeysCondition.Op("<>", false);

		/** An is not used operator. */
		public static final Op IS_NOT_USED = new KeysCondition.Op("is not used", CondConsts.STR_IS_NOT_USED, true);

		/** A does not exclude operator. */
		public static final Op DOES_NOT_EXCLUDE = new KeysCondition.Op("does not exclude", CondConsts.STR_DOES_NOT_EXCL, false);

		/** An is not operator. */
		public static final Op IS_NOT = new KeysCondition.Op("is not", CondConsts.STR_IS_NOT, false);

		/** An is fixed filter operator. */
		public static final Op IS_FIXED_FILTER = new KeysCondition.Op("is fixed filter, no *", CondConsts.STR_IS_FIXED_FILTER, true);

		/** An is filter operator. */
		public static final Op IS_FILTER = new KeysCondition.Op("is filter, incl. *", CondConsts.STR_IS_FILTER, true);

		/** An is operator. */
		public static final Op IS = new KeysCondition.Op("is", CondConsts.STR_IS, false);
		
		/** An is CKC key operator. */
		public static final Op IS_CKC_KEY = new KeysCondition.Op("is CKC key", CondConsts.STR_IS_CKC_KEY, true);
		
		/** An is not CKC key operator. */
		public static final Op IS_NOT_CKC_KEY = new KeysCondition.Op("is not CKC key", CondConsts.STR_IS_NOT_CKC_KEY, true);

		/** An excludes operator. */
		public static final Op EXCLUDES = new KeysCondition.Op("excludes", CondConsts.STR_EXCLUDES, false);

		/** An is used to exclude operator. */
		public static final Op IS_USED_TO_EXCL = new KeysCondition.Op("is used to exclude", CondConsts.STR_IS_USED_TO_EXCL, true);
		
		/** An is query key operator. */
		public static final Op IS_QUERY_KEY = new KeysCondition.Op("is query key", CondConsts.STR_IS_QUERY_KEY, true);

		/** An is not query key operator. */
		public static final Op IS_NOT_QUERY_KEY = new KeysCondition.Op("is not query key", CondConsts.STR_IS_NOT_QUERY_KEY, true);

		/** Name of operator. */
		private String name;

		/** Name of operator as displayed in GUI. */
		private String guiName;

		/** Indicates if the operator is unary. */
		private boolean unary;

		/**
		 * The GUI name is the same as the internal name, as for = and <>.
		 */
		private Op(String n, boolean b){
			this(n, n, b);
		}

		private Op(String n, String gN, boolean b){
			name = n;
			guiName = gN;
			unary = b;
		}

		public String getName() {
			return name;
		}

		public boolean isUnary(){
			return unary;
		}

		/**
		 * Unary operators get only a leading space because no value follows them; binary ones also
		 * get a trailing space before the value, e.g. key A with = and value x prints as [A = x].
		 */
		public String toString(){
			if (unary)
				return " " + guiName;
			else
				return " " + guiName + " ";
		}

		/**
		 * Equality uses only the internal name, so a deserialized Op equals the matching constant
		 * even though it is a different instance.
		 */
		public boolean equals(Object obj) {
			
			if (obj == null || ! (obj instanceof Op))
				return false;
			Op op = (Op) obj;

			return name.equals(op.getName());

		}
		
		/**
		 * Hashes the name to stay consistent with equals.
		 */
		public int hashCode (){
			return name.hashCode();
		}

		/**
		 * An unknown type gives an empty vector. The query and channel lists differ only in
		 * positions 6 and 7: the query-key operators versus the CKC-key operators.
		 */
		public static CamVector<Op> getAllOperators(short type){
			CamVector<Op> particularOps = new CamVector<Op>();
			switch (type){
			case QUERY_OPERATOR:
				particularOps.addElement(IS);
				particularOps.addElement(IS_NOT);
				particularOps.addElement(IS_NOT_USED);
				particularOps.addElement(DOES_NOT_EXCLUDE);
				particularOps.addElement(IS_FIXED_FILTER);
				particularOps.addElement(IS_FILTER);
				particularOps.addElement(IS_QUERY_KEY);
				particularOps.addElement(IS_NOT_QUERY_KEY);
				particularOps.addElement(EXCLUDES);
				particularOps.addElement(IS_USED_TO_EXCL);
				break;
			case BASIC_OPERATOR:
				particularOps.addElement(EQUAL);
				particularOps.addElement(DIFF);
				break;
			case CH_OPERATOR:
				particularOps.addElement(IS);
				particularOps.addElement(IS_NOT);
				particularOps.addElement(IS_NOT_USED);
				particularOps.addElement(DOES_NOT_EXCLUDE);
				particularOps.addElement(IS_FIXED_FILTER);
				particularOps.addElement(IS_FILTER);
				particularOps.addElement(IS_CKC_KEY);
				particularOps.addElement(IS_NOT_CKC_KEY);
				particularOps.addElement(EXCLUDES);
				particularOps.addElement(IS_USED_TO_EXCL);
				break;
			}
			return particularOps;
		}		
	}

	/**
	 * Get the available keys.
	 * This can be redefined in subclasses if they want to take the keys 
	 * from somewhere else than the DataLDS (i.e Data Store in some cases).
	 * @return a CamVector of available keys or null.
	 */
	public abstract CamVector<DataLDSDatKey> getAvailableKeys();

	/**
	 * Refresh keys objects.
	 * Replaces each DataLDSExKey object by the corresponding object of the 
	 * internal LDS or removes it if there is no corresponding object in the 
	 * internal LDS.
	 */
	public void refresh(){
       
		int i;
		DataLDSDatKey key;
		// With no available keys at all, every key is dropped.
		CamVector<DataLDSDatKey> avKeys = getAvailableKeys();
		if (avKeys == null || avKeys.size() == 0){
			keys.clear();
			return;
		}
		int idx;
		// After a removal the index steps back so the element that moved into slot i is not
		// skipped. Matching relies on indexOf, that is on equals of the key objects, and a kept
		// key is replaced by the available instance.
		for (i = 0; i < keys.size(); i++){
			key = keys.get(i);
			if ((idx = avKeys.indexOf(key)) == -1){
				keys.remove(i);
				removeParallelEntry(i);
				i--;
			} else {
				keys.set(i, avKeys.get(idx));
			}
		}
         
     }

	/**
	 * Removes the entry at position i from the operators, values and prompt
	 * arrays so that they stay parallel to keys.
	 */
	private void removeParallelEntry(int i){
		if (operators != null && i < operators.length){
			Op[] o = new Op[operators.length - 1];
			System.arraycopy(operators, 0, o, 0, i);
			System.arraycopy(operators, i + 1, o, i, operators.length - i - 1);
			operators = o;
		}
		if (values != null && i < values.length){
			String[] v = new String[values.length - 1];
			System.arraycopy(values, 0, v, 0, i);
			System.arraycopy(values, i + 1, v, i, values.length - i - 1);
			values = v;
		}
		if (promptValues != null && i < promptValues.length){
			boolean[] p = new boolean[promptValues.length - 1];
			System.arraycopy(promptValues, 0, p, 0, i);
			System.arraycopy(promptValues, i + 1, p, i, promptValues.length - i - 1);
			promptValues = p;
		}
	}

	/**
	 * Return a String description of this condition.
	 * The presence and type of key will be displayed as well as if a value is 
	 * needed for the key and if the key value must be prompt at the runtime.
	 * @return the String representing this condition.
	 */
	public String toString(){

		DataLDSDatKey daKey;
		StringBuilder res = new StringBuilder();
		// operators, values and promptValues are parallel to keys and must be at least as long, or
		// this throws.
		for (int i = 0; i < keys.size(); i++){
			daKey = keys.elementAt(i);
			res.append("[").append(daKey.getName()).append(operators[i]);
			// Only binary operators show a value, e.g. [A = x]; [B is not used] followed by the
			// prompt text in angle brackets when B is prompted.
			if (! operators[i].isUnary())
				res.append(values[i]);
			res.append("]");
			if (promptValues[i])
				res.append("<").append(CondConsts.STR_PROMPT).append(">");
			if (i < keys.size()-1)
				res.append("; ");
		}

		return res.toString();
	}

	/**
	 * Get the ids of keys.
	 * This is used in one and only case : for i_search_objects(); in this case
	 * if the id of a key is <= 0 it means that it is a system id.
	 * @return an int array of keys ids.
	 */
	public int[] getKeyIds(){
		// Keys that are not DataLDSExKey are sent negated, e.g. id 5 becomes -5; extended keys
		// keep their id.
		int[] keyIds = new int[keys.size()];
		for (int i = 0; i < keys.size(); i++){
			// For system keys : send negative ids.
			if (! (keys.elementAt(i) instanceof DataLDSExKey))
				keyIds[i] = -keys.elementAt(i).getId();
			else // Other keys : send the ids unchanged.
				keyIds[i] = ((DataLDSExKey)keys.elementAt(i)).getId();
		}
		return keyIds;
	}

	/**
	 * The getters return the internal arrays, so a caller's changes alter this condition.
	 */
	public Op[] getOperators() {
		return operators;
	}

	public boolean[] getPromptValues() {
		return promptValues;
	}

	public String[] getValues() {
		return values;
	}

	public void setKeys(CamVector<DataLDSDatKey> keys) {
		this.keys = keys;
	}

	public CamVector<DataLDSDatKey> getKeys(){
		return keys;
	}

	public void setOperators(Op[] operators) {
		this.operators = operators;
	}

	/**
	 * idx must be within the operators array.
	 */
	public void setOperator(Op op, int idx) {
		operators[idx] = op;
	}

	public void setPromptValues(boolean[] promptValues) {
		this.promptValues = promptValues;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	/**
	 * idx must be within the values array.
	 */
	public void setValue(String value, int idx) {
		this.values[idx] = value;
	}

	/**
	 * Check if the given keys operators and values are correct.
	 * Keys values can be empty if they are prompt.
	 * @return In case one key is filled incorrectly, the error message is returned, 
	 * otherwise null.
	 */
	public static String isErrorMessage(Op op, String value){
		// Only operators that take a compared value are checked; unary and filter operators always
		// pass. value must not be null.
		if (op.equals(Op.EXCLUDES) || op.equals(Op.DOES_NOT_EXCLUDE) || 
				op.equals(Op.EQUAL) || op.equals(Op.DIFF) || 
				op.equals(Op.IS) || op.equals(Op.IS_NOT)){
			// An empty value is rejected before the wildcard check.
			if (value.length() == 0)
				return Localizer.localize(KeysCondition.class, "msg.empty_key_not_allowed",
				"If you chose one of the operators =, <>, IS, IS NOT, EXCLUDES\n" +
				"or DOES NOT EXCLUDE you must complete the key value.");
			else if (! Util.isWildcarsAllowed(value))
				return Localizer.localize(KeysCondition.class, "msg.wilcards_combination",
				"A combination of wildcards * and ? is allowed, whereas a " +
				"leading * wildcard is not allowed.");
		}
		return null;
	}

	/**
	 * Make a copy of this condition such that the values and operators
	 * arrays can be changed without changing the original object.
	 * The keys are copied as well. However objects pointed to by DataLDSDataKey 
	 * are not cloned (ie just one level deep)
	 */
	public Object clone(){

		int i;
		// super.clone shares the arrays, so each one is copied below; a null field becomes an
		// empty array or vector in the copy.
		KeysCondition kc = (KeysCondition) super.clone();
		CamVector<DataLDSDatKey> copyKeys = 
				new CamVector<DataLDSDatKey>((keys != null)?keys.size():0);
		// Each key is cloned one level deep; Op and String elements are shared.
		for (i = 0; keys != null && i < keys.size(); i++)
			copyKeys.addElement((DataLDSDatKey)keys.elementAt(i).clone());

		Op[] copyOperators = new Op[(operators != null)?operators.length:0];
		for (i = 0; operators != null && i < operators.length; i++)
			copyOperators[i] = operators[i];

		String[] copyValues = new String[(values != null)?values.length:0];
		for (i = 0; values != null && i < values.length; i++)
			copyValues[i] = values[i];

		boolean[] copyPrompt = 
				new boolean[(promptValues != null)?promptValues.length:0];
		for (i = 0; promptValues != null && i < promptValues.length; i++)
			copyPrompt[i] = promptValues[i];

		kc.setKeys(copyKeys);
		kc.setOperators(copyOperators);
		kc.setValues(copyValues);
		kc.setPromptValues(copyPrompt);

		return kc;
	}
	/**
	 * Read values of <code>this</code> <code>KeysCondition</code> object from 
	 * Properties.
	 * @param onlyPrompts if <code>true</code> then only prompt values of 
	 * <code>DataLDSDatKey</code> must be initialized. If <code>false</code> 
	 * then all values may be initialized.
	 * @param clearPrompts if set to <code>true</code> resets all prompt values 
	 * to <code>false</code>.
	 * @return <code>null</code> if the reading operation was successfully 
	 * completed, or a <code>String</code> describing the faulty property 
	 * in case of failure.
	 */
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
		// load counter
		String prefix = getAutomationNamePrefix();
		// A missing num_key reads no keys; a non-numeric one throws NumberFormatException.
		int num = 0;
		int i;
		int j;
		boolean found;
		CamVector<Op> allOps = getAllOperators();
		String value = prop.getProperty(prefix + "num_key");
		if (value != null)
			num = Integer.parseInt(value);
		for (i = 0; i < num; i++){
			String prefixKey = prefix + "key.";
			// Property indices are 1-based: key.name.1 describes position 0.
			String keyName = prop.getProperty(prefixKey + "name." + (i + 1));
			// load key name
			if (keyName != null){
				// Check that key name is in the keys list
				found = false;
				// Only the presence of the name is checked; the operator and value are written at
				// position i, not at the matched position j.
				for (j = 0; j < keys.size(); j++) {
					DataLDSDatKey datKey = keys.elementAt(j);
					if (datKey.getName().equals(keyName)){
						found = true;
						break;
					}
				}
				if (found) {
					// With onlyPrompts, only entries whose prompt flag is set are updated;
					// promptValues must have at least num entries.
					if (! onlyPrompts || promptValues[i]){
						Op op = operators[i];
						// load key operator
						String keyOp = 
								prop.getProperty(prefixKey + "op." + (i + 1));
						// Only names from this subclass's getAllOperators are accepted; an unknown
						// name keeps the current operator.
						if (keyOp != null){
							found = false;
							for (j = 0; j < allOps.size(); j++){
								Op opTemp = allOps.elementAt(j);
								if (opTemp.getName().equals(keyOp)){
									op = opTemp;
									found = true;
									operators[i] = op;
									break;
								}
							}
							if (! found)
								log4j.warn("Warning : operator " + keyOp + 
										" is not defined --> the original " +
										"operator (" + operators[i].getName() + 
								") will be used");
						}

						// load key value
						String keyValue = 
								prop.getProperty(prefixKey + "value." + (i + 1));

						// A missing value is accepted for unary operators or when a non-empty
						// value is already set; otherwise warnings are logged and the old value
						// stays.
						if (op.isUnary() || keyValue != null || 
								(values[i] != null && values[i].length() != 0)){
							if (keyValue != null) {
								// Set the value to the property value
								values[i] = keyValue;
							}
						} else {
							log4j.warn("Warning : " + prefixKey + "name." + 
									(i+1) + " property is missing");
							log4j.warn("  --> the original operator (");
							log4j.warn(operators[i].getName() + ") will be used");
						}
					}
				} else {
					log4j.warn("Warning : key with name " + keyName + 
							" is not in the keys list");
				}
			} else {
				log4j.warn("Warning : " + prefixKey + "name." + 
						(i+1) + " property is missing");
			}
		}
		// Cleared only after the loop, so the onlyPrompts filter above still sees the original
		// flags.
		if (clearPrompts) {
			Arrays.fill(promptValues, false);
		}
		// Always null; problems are only logged.
		return null;
	}

	/**
	 * Write values from <code>this</code> <code>KeysCondition</code> object 
	 * into <code>Properties</code>.
	 */
	public void writeProperties(Properties prop) {
		String prefix = getAutomationNamePrefix();

		// save counter
		prop.setProperty(prefix + "num_key", 
				Integer.toString((keys != null)?keys.size():0));

		// save key name, key operator, key value
		String prefixKey = prefix + "key.";
		for (int i = 0; keys != null && i < keys.size(); i++) {
			prop.setProperty(prefixKey + "name." + (i+1), ((keys.get(i)).getName()));
			prop.setProperty(prefixKey + "op." + (i+1), operators[i].getName());
			prop.setProperty(prefixKey + "value." + (i+1), values[i]);
		}
	}
	
	/**
	 * Defines which operator names readProperties accepts.
	 */
	protected abstract CamVector<Op> getAllOperators();
	
	/**
	 * The automation name prefix for <code>KeysCondition</code> is "keys."
	 * @return "keys."
	 */
	public String getAutomationNamePrefix(){
		// Every property key is built from this prefix; subclasses override it to keep their keys
		// apart.
		return "keys.";
	}
}
