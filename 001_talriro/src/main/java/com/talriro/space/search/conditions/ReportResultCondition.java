/*
 * Models a report-result search condition made of three parts: a set of cycle codes (or a prompt
 * for them), the inherited age window, and a list of process-index tests that each pair a process
 * index, an Operator and a value. toString renders the condition as display text. readProperties
 * and writeProperties move it to and from a Properties map under the report_results. prefix, using
 * the same key layout in both directions. readProperties resolves process index keys through
 * SpaceCalculator.getProcessIndexMap and checks each row before storing it. clone copies the
 * process-index rows, so a copy can be edited without changing the original's rows.
 */
package com.talriro.space.search.conditions;

import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.utility.Localizer;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public class ReportResultCondition extends AgeCondition {
	static Logger log4j = Logger.getLogger(ReportResultCondition.class); 

	private static final long serialVersionUID = 1487780707912888915L;

	/**
	 * Default selection assigned to cycles for a new condition.
	 */
	public static final String[] CYCLES     = {"D","W","M","Q","F"};
	public static final String[] ALL_CYCLES = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	
	/**
	 * Fixed set of comparison operators. Two operators are equal when their SQL text matches, so
	 * lookups by SQL text and equals agree.
	 */
	public static final class Operator implements Serializable {
		private static final long serialVersionUID = -431712205301541217L;
		/**
		 * The arguments are display text, SQL text, the once-per-index flag, the numeric-value
		 * flag and the sort score. The scores order the operators LE, GR, GRE, LEE, EQUAL, LIKE,
		 * DIFF, NLIKE.
		 */
		public static final Operator EQUAL = new Operator("=" ,"="  ,false,true, 5);
		public static final Operator GR    = new Operator(">" ,">"  ,true, true, 2);
		public static final Operator LE    = new Operator("<" ,"<"  ,true, true, 1);
	 	public static final Operator DIFF  = new Operator("<>","<>" ,false,true, 7);
		public static final Operator GRE   = new Operator(">=",">=" ,true, true, 3);
		public static final Operator LEE   = new Operator("<=","<=" ,true, true, 4);
		public static final Operator LIKE  = new Operator(CondConsts.STR_LIKE    ,"LIKE" ,false,false, 6);
		public static final Operator NLIKE = new Operator(CondConsts.STR_NOT_LIKE,"NOT LIKE" ,false,false, 8);
		
		private String sqlOp = "";
		private String op = "";
		private boolean onceUsed = false;
		private boolean aritmethic = true;
		private int score = 0;
		
		private Operator(String theOp,String theSqlOp,boolean once,boolean aritm,int sc) {
			op = theOp;
			sqlOp = theSqlOp;
			aritmethic = aritm;
			onceUsed = once;
			score = sc;
		}
		
		/**
		 * Returns a fresh array on each call. readProperties searches it by SQL text, so an
		 * operator left out of it cannot be read back.
		 */
		public static Operator[] getAvOperators() {
			return new Operator[] {EQUAL,GR,LE,DIFF,GRE,LEE,LIKE,NLIKE};
		}
		
		public boolean isAritmethic() {
			return aritmethic;
		}
		
		public boolean isUsedOnce() {
			return onceUsed;
		}
		public int getScore() {
			return score;
		}
		
		/**
		 * Sorts operators by score alone, e.g. LE (1) comes before GRE (3).
		 */
		public static class OpComparator implements Comparator<Operator>,Serializable {
			private static final long serialVersionUID = 1690555959917002409L;
			public int compare(Operator op1,Operator op2) throws ClassCastException {
			   return op1.compareTo(op2);
			}
		}
		public boolean equals( Object obj ) {
			if ( obj == null || !(obj instanceof Operator) )
				return false;
			Operator operator = (Operator)obj;
			return getSqlOp().equals(operator.getSqlOp());
		}
		/**
		 * A constant hash stays consistent with the SQL-text equals, at the cost of every Operator
		 * sharing one hash bucket.
		 */
		public int hashCode() {
			return 0;
		}
		public String toString() {
			return op;
		}

		public String getOp() {
			return op;
		}
		public String getSqlOp() {
			// Falls back to the display text when no SQL text is set.
			if ( sqlOp == null ) sqlOp = op;
			return sqlOp;
		}
		
		int compareTo( Operator otherOp ) {
			if ( score > otherOp.score )
				return +1;
			else if ( score < otherOp.score )
				return -1;
			else 
				return 0;
		}
	}
	
	/**
	 * When true, toString shows a prompt placeholder instead of the cycle list.
	 */
	private boolean cycleListPrompt = true;
	private String[] cycles = CYCLES;
	/**
	 * Starts as an empty array rather than null. readProperties and clone keep it non-null, but
	 * the setter accepts null, which toString and writeProperties tolerate.
	 */
	private PIRow[]  procIndexes = new PIRow[0];
	private String concatOp = "AND";
	private boolean reported = true;
	
	public ReportResultCondition(String name) {
		super(name);
		init();
	}
	/**
	 * Replaces the inherited newer and older age bounds with this condition's defaults, after the
	 * parent constructor has run.
	 */
	private void init() {
		// add defaults 
		newerAge = new short[] { 2, 0, 0 };
		olderAge = new short[] { 0, 0,10 };
	}
	
	public String toString() {
		// A condition that is not reported renders as this single label, hiding cycles, ages and
		// process indexes.
		if ( !reported ) return CondConsts.STR_NOT_REPORTED;
		
		String res = "";
		String cycleCond = CondConsts.STR_CYCLES + "=";
		cycleCond += cycleListPrompt ? "<" + CondConsts.STR_PROMPT + ">" 	: CondUtil.formatCommaSeparatedList(cycles);
		
		String selTimeCond = super.toString();			
		res = CondUtil.getComposedCond(cycleCond, selTimeCond, ";");

	    if ( procIndexes == null ) 
	    	return res;
	    
	    StringBuilder sb  = new StringBuilder(res);
	    String piCond = "";
	    // Consecutive rows that share a sequence number are merged into one group. The group's
	    // first row opens it with "; " and the index short name; later rows add "," and their op
	    // and value. E.g. rows A > 5, A < 10, B = 3, where A and B have different sequence
	    // numbers, give "; A > 5, < 10; B = 3".
	    for ( int i = 0; i < procIndexes.length; i++ ) {
	        if ( "".equals(piCond) ) {
	            piCond += "; ";
	            piCond += procIndexes[i].dpi.getShortName() + procIndexes[i].toString();
	        } 
	        
	        // The pending group is written to the builder when the next row has another sequence
	        // number or when this is the last row.
	        if ( i < procIndexes.length-1 && procIndexes[i].dpi.getSeqNum() == procIndexes[i+1].dpi.getSeqNum() ) {
	            piCond += ",";
	            piCond += procIndexes[i+1].toString();
	        } else {
	            sb.append(piCond);
	            piCond = "";
	        }
	    }
	    res = sb.toString();
		return res;
	}
	public String[] getCycles() {
		return cycles;
	}
	public void setCycles(String[] cs) {
		cycles = cs;
	}
	
	public boolean isCycleListPrompt() {
		return cycleListPrompt;
	}
	public void setCycleListPrompt(boolean cycleListPr) {
		cycleListPrompt = cycleListPr;
	}
	public String getConcatOp() {
		return concatOp;
	}
	public void setConcatOp(String cOp) {
		concatOp = cOp;
	}
	public PIRow[] getProcIndexes() {
		return procIndexes;
	}
	public void setProcIndexes(PIRow[] procIdxs) {
		procIndexes = procIdxs;
	}
	/**
	 * Each PIRow is cloned, which also clones its DataProcIndex. A null row list becomes an empty
	 * array in the copy. The cycles array is not copied here, so the original and the clone share
	 * it.
	 */
	public Object clone() {
		ReportResultCondition rrc = (ReportResultCondition)super.clone();

		PIRow[] copyProcIndexes = new PIRow[procIndexes != null ? procIndexes.length : 0];
		for ( int i = 0; i < copyProcIndexes.length; i++ ) {
			copyProcIndexes[i] = (PIRow)procIndexes[i].clone();
		}
		rrc.setProcIndexes(copyProcIndexes);
		return rrc;
	}

	/**
	 * A single process-index test. Clones share op and value, but each clone gets its own copy of
	 * dpi.
	 */
	public static class PIRow implements Cloneable,Serializable {
		private static final long serialVersionUID = -4423824640990883607L;
		public DataProcIndex dpi;
		public Operator op;
		/**
		 * Holds a Double for arithmetic operators and the raw String for LIKE and NOT LIKE, as set
		 * by readProperties.
		 */
		public Object value = "";
		
		public PIRow(DataProcIndex theDpi, Operator theOp, Object theValue) {
			dpi   = theDpi;
			op    = theOp;
			value = theValue;
		}
		public String toString() {
			// The leading space lets the outer toString append this text directly after the index
			// short name.
			return " " + op.getOp() + " " + value;
		}
		public Object clone() {
			try {
				PIRow pir = (PIRow)super.clone();
				DataProcIndex copyDpi = dpi.clone();
				pir.dpi = copyDpi;
				return pir;
			} catch ( CloneNotSupportedException e ) {
				log4j.warn("Unable to clone PIRow or DataProcIndex object",e);
				return null;
			}
		}
		
	}
	
	/**
	 * If only Prompts flag is true, only sections containing prompts will be read.
	 * 
	 * If clearPrompts is true, all read prompts are cleared to false.
	 */	
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
		// Returns null on success, or a localized message naming the missing or invalid key. The
		// parent's section is read first.
		String prefix    = getAutomationNamePrefix();
		String retVal  = super.readProperties(prop, onlyPrompts, clearPrompts);
		
		// With onlyPrompts, the cycle section is read only when the cycle list is itself a prompt.
		if ( onlyPrompts && !cycleListPrompt ) {
			// do nothing
		} else {
			String value = prop.getProperty(prefix + "num_cycles");
			if ( value != null ) {
				// A non-numeric count throws NumberFormatException instead of returning a message.
				int num = Integer.parseInt(value);
				int idx = 0;
				String[] cycleArr = new String[num];
				String prefixCycle = prefix + "cycle.";
				for ( int i = 1; i <= num; i++ ) {
					value = prop.getProperty(prefixCycle+i);
					// A gap in cycle.1 through cycle.n ends the read with a message and leaves the
					// stored cycles unchanged.
					if ( value == null ) {
						return Localizer.localize(this,
										"msg.cycle_missing", 
										"Cycle: '{0}' is missing",
										prefixCycle + i);
					}
					cycleArr[idx++] = value;
				}
				if ( num == idx )
					cycles = cycleArr;
				else {
					cycles = new String[idx];
					System.arraycopy(cycleArr, 0, cycles, 0, idx);
				}
			}
		}
		// Returns here if the parent reported an error or only prompts were wanted. The cycle
		// prompt flag is cleared only when there was no error.
		if ( retVal != null || onlyPrompts ) {
			if ( retVal == null && clearPrompts ) {
				cycleListPrompt = false;
			}
			return retVal;
		}
		if ( !onlyPrompts ) {
			String value = prop.getProperty(prefix + "connect_op");
			if ( value != null ) {
				concatOp = value;
			}
			value = prop.getProperty(prefix + "num_proc_ind");
			if ( value != null ) {
				Map<String,DataProcIndex> dpiMap;
				try {
					// Remote failures from the server call are logged and turned into a message
					// instead of propagating.
					dpiMap = SpaceCalculator.getProcessIndexMap();
				} catch (SystemException e) {
					return iProcIndsErrorHandler(e);
				} catch (UserException e) {
					return iProcIndsErrorHandler(e);
				}
				Operator[] ops = Operator.getAvOperators();
				int num = Integer.parseInt(value);
				int idx = 0;
				PIRow[] piArr = new PIRow[num];
				DataProcIndex pi;
				Operator op;
		
				String prefixPi = prefix + "proc_ind.";
				for ( int i = 1; i <= num; i++ ) {
					String prefixi   = prefixPi + i;
					String piKey        = prop.getProperty(prefixi+".key");
					String piOp         = prop.getProperty(prefixi+".op");
					String piStringValue = prop.getProperty(prefixi+".value");
					
					// Every row from 1 to num needs key, op and value. The first missing one ends
					// the read with its message: procIndexes stays as before, but cycles and
					// concatOp read above stay applied.
					if ( piKey == null )
						return Localizer.localize(this,
											"msg.key_missing",
											"Key : '{0}.key' is missing",
											prefixi);
					
					if ( piOp == null )
						return Localizer.localize(this,
											"msg.op_missing",
											"Key : '{0}.op' is missing",
											prefixi);
					
					if ( piStringValue == null )
						return Localizer.localize(this,
											"msg.value_missing",
											"Key : '{0}.value' is missing",
											prefixi);
					
					pi = dpiMap.get(piKey);
					op = null;
					
					if (pi == null)
						return Localizer.localize(this,
											"msg.invalid_process_index_key",
											"Invalid process index key : {0}",
											piKey);
					
					// Matches on SQL text, as written by writeProperties; e.g. "NOT LIKE" selects
					// NLIKE.
					for (int j = 0; j < ops.length; j++) {
						if (ops[j].getSqlOp().equals(piOp)) {
							op = ops[j];
							break;
						}
					}
					if (op == null)
						return Localizer.localize(this,
											"msg.invalid_process_index_operator",
											"Invalid process index operator : {0}",
											piOp);
					
					Object piValue = piStringValue;
					// Arithmetic operators need a numeric value: "5" becomes 5.0, and a non-number
					// throws NumberFormatException.
					if ( op.isAritmethic() ) {
						piValue = Double.valueOf(piStringValue);
					}
					// Each of >, <, >= and <= may appear only once per process index. Two ">" rows
					// on the same index fail, while ">" plus ">=" are accepted. Equality and LIKE
					// operators may repeat.
					if ( op.isUsedOnce() ) {
						for ( int j = 0; j < idx; j++ ) {
							if ( piArr[j].dpi.equals(pi) && piArr[j].op.equals(op) ) {
								return Localizer.localize(this,
													"msg.operator_used_multiple_times",
													"The operator {0} is used multiple times \nfor the process index {1}",
													new Object[] {op.getOp(),pi.getShortName()});
							}
						}
					}
					piArr[idx++] = new ReportResultCondition.PIRow(pi, op, piValue);
				}
				if ( num == idx )
					procIndexes = piArr;
				else {
					piArr = new PIRow[idx];
					System.arraycopy(piArr, 0, procIndexes, 0, idx);
				}
			}
		}
		// Prompts are cleared only after a fully successful read.
		if ( clearPrompts ) {
			cycleListPrompt = false;
		}
		return null;
	}
	
	/**
	 * Shared handler for both kinds of server exception.
	 */
	private String iProcIndsErrorHandler(Exception e) {
		log4j.warn("Process index map: ",e);
		return Localizer.localize(this,
							"msg.exception_calling_serv_func",
							"Exception calling i_proc_inds server function");
	}
	
	/**
	 * Writes the parent's properties first, then a count followed by numbered entries, e.g.
	 * report_results.num_cycles=2, report_results.cycle.1, report_results.cycle.2, and
	 * report_results.proc_ind.1.key, .op and .value. A null array is written as count 0.
	 */
	public void writeProperties(Properties prop) {
		super.writeProperties(prop);
		String prefix = getAutomationNamePrefix();
		prop.setProperty(prefix + "num_cycles",Integer.toString(cycles != null?cycles.length:0));
		String prefixCycle = prefix + "cycle.";
		for ( int i = 1; cycles != null && i <= cycles.length; i++ ) {
			prop.setProperty(prefixCycle+i, cycles[i-1]);
		}
		prop.setProperty(prefix + "connect_op",concatOp);
		prop.setProperty(prefix + "num_proc_ind",Integer.toString(procIndexes != null?procIndexes.length:0));
		String prefixPi = prefix + "proc_ind.";
		for ( int i = 1; procIndexes != null && i <= procIndexes.length; i++ ) {
			String prefixi = prefixPi + i;
			// The key written here must be the one the process index map uses, or readProperties
			// rejects the row as invalid.
			prop.setProperty(prefixi+".key",procIndexes[i-1].dpi.getKey());
			prop.setProperty(prefixi+".op",procIndexes[i-1].op.getSqlOp());
			// Values are written through toString, so a Double 5.0 is written as "5.0" and parses
			// back to the same value.
			prop.setProperty(prefixi+".value",procIndexes[i-1].value.toString());
		}
	}
	public boolean isReported() {
		return reported;
	}
	public void setReported(boolean b) {
		reported = b;
	}
	
	public String getAutomationNamePrefix() {
		return "report_results.";
	}
}
