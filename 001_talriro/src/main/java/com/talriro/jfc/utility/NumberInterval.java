/*
 * Holds a numeric filter condition as operators plus text values and checks numbers against it.
 * The Operator enum gives both the SQL text used by toString and the comparison used by match. The
 * stored texts are parsed only when match runs, and a condition with a value that is not a number
 * matches nothing. The second comparison and the joining operator are kept while the second
 * comparison is switched off, so setting the flag again brings them back.
 */
package com.talriro.jfc.utility;

import java.io.Serializable;

/**
 * A condition on a number: one comparison, or two comparisons joined by AND or OR, for example
 * "&gt; 1 and &lt;= 5". The values are kept as texts in SQL number form.
 */
public class NumberInterval implements Cloneable, Serializable
{
	private static final long serialVersionUID = 0L;

	/** The comparison and joining operators, each with its SQL text. */
	public enum Operator
	{
		/** Equal. */
		EQUAL("="),
		/** Greater. */
		GR(">"),
		/** Greater or equal. */
		GRE(">="),
		/** Less. */
		LE("<"),
		/** Less or equal. */
		LEE("<="),
		/** Both comparisons hold. */
		AND("and"),
		/** One of the comparisons holds. */
		OR("or");

		private final String sqlOp;

		Operator(String anSqlOp)
		{
			sqlOp = anSqlOp;
		}

		/** @return the SQL text of the operator */
		public String getSqlOp()
		{
			return sqlOp;
		}

		@Override
		public String toString()
		{
			return sqlOp;
		}

		/** @return true if a number compared by this operator with the limit passes */
		boolean holds(double number, double limit)
		{
			// Only the five comparison constants give a result. AND and OR fall to the default and
			// throw, so firstOp and secondOp must hold comparisons. That exception is no
			// NumberFormatException, so match does not catch it.
			switch (this)
			{
			case EQUAL:
				return number == limit;
			case GR:
				return number > limit;
			case GRE:
				return number >= limit;
			case LE:
				return number < limit;
			case LEE:
				return number <= limit;
			default:
				throw new IllegalStateException(sqlOp + " is no comparison");
			}
		}
	}

	/**
	 * The defaults give "= value" as the first comparison and "and <= value" ready for the second,
	 * which is used once secondCondActivated is set.
	 */
	private Operator firstOp = Operator.EQUAL;
	private Operator secondOp = Operator.LEE;
	private Operator concatOp = Operator.AND;
	private String firstValue = "";
	private String secondValue = "";
	private boolean secondCondActivated;

	/** @return the operator of the first comparison */
	public Operator getFirstOp()
	{
		return firstOp;
	}

	/** @param op the operator of the first comparison */
	public void setFirstOp(Operator op)
	{
		firstOp = op;
	}

	/** @return the operator of the second comparison */
	public Operator getSecondOp()
	{
		return secondOp;
	}

	/** @param op the operator of the second comparison */
	public void setSecondOp(Operator op)
	{
		secondOp = op;
	}

	/** @return AND or OR, joining the comparisons */
	public Operator getConcatOp()
	{
		return concatOp;
	}

	/** @param op AND or OR, joining the comparisons */
	public void setConcatOp(Operator op)
	{
		concatOp = op;
	}

	/** @return the value of the first comparison */
	public String getFirstValue()
	{
		return firstValue;
	}

	/** @param v the value of the first comparison */
	public void setFirstValue(String v)
	{
		firstValue = v;
	}

	/** @return the value of the second comparison */
	public String getSecondValue()
	{
		return secondValue;
	}

	/** @param v the value of the second comparison */
	public void setSecondValue(String v)
	{
		secondValue = v;
	}

	/** @return true if the second comparison is part of the condition */
	public boolean isSecondCondActivated()
	{
		return secondCondActivated;
	}

	/** @param b true if the second comparison is part of the condition */
	public void setSecondCondActivated(boolean b)
	{
		secondCondActivated = b;
	}

	/**
	 * @param value a Number, or a text holding a number
	 * @return true if the value fulfils the condition; null and texts that are no number never do
	 */
	public boolean match(Object value)
	{
		if (value == null)
			return false;
		double d;
		try
		{
			// The text is trimmed before parsing, so " 3 " counts as 3, and the limits are parsed
			// again on every call. Example with "> 1 and <= 5": the value 5 gives true && true,
			// which is true, and 6 gives true && false, which is false.
			d = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
			boolean first = firstOp.holds(d, Double.parseDouble(firstValue.trim()));
			// While switched off, the second value is never parsed, so a second text that is not a
			// number does no harm.
			if (!secondCondActivated)
				return first;
			boolean second = secondOp.holds(d, Double.parseDouble(secondValue.trim()));
			// Every joining operator other than OR joins with AND.
			return concatOp == Operator.OR ? first || second : first && second;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	@Override
	public Object clone()
	{
		try
		{
			// Object.clone copies the fields one by one, which is enough here because they are
			// strings, enum constants and a boolean.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// This cannot happen because the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	/**
	 * @return the condition as text, for example "&gt; 1 and &lt;= 5"; "*" while no value is set
	 */
	@Override
	public String toString()
	{
		// Only the first value decides whether the condition is shown as "*".
		if (firstValue == null || firstValue.trim().length() == 0)
			return "*";
		StringBuilder sb = new StringBuilder();
		sb.append(firstOp.getSqlOp()).append(' ').append(firstValue.trim());
		if (secondCondActivated)
			sb.append(' ').append(concatOp.getSqlOp()).append(' ').append(secondOp.getSqlOp()).append(' ').append(secondValue.trim());
		return sb.toString();
	}
}
