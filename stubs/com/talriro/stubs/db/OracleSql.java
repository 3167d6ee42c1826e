/*
 * Part of the stand-in for the Oracle database of the suite (see SpaceDbDriver): turns the
 * Oracle-only forms of the statements the programs hand to the database into H2's.
 */
package com.talriro.stubs.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.ConnectByPriorOperator;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;
import net.sf.jsqlparser.util.deparser.StatementDeParser;

/**
 * The statements of the suite in Oracle's forms, turned into H2's (in its Oracle mode):
 * <ul>
 * <li>an anonymous block {@code begin PACKAGE.PROCEDURE(...); end;} becomes {@code CALL
 * PACKAGE.PROCEDURE(...)} (the packages are schemas of Java procedures, see SpaceExcludeValues);</li>
 * <li>outer joins written with {@code (+)} become {@code LEFT JOIN}s whose ON clause holds the
 * conditions of the marked table;</li>
 * <li>a hierarchical query ({@code START WITH ... CONNECT BY PRIOR ...}) of one table becomes a
 * recursive query in the depth-first order of Oracle, with its pseudo column LEVEL;</li>
 * <li>{@code INSERT INTO T (SELECT ...)} loses the parentheses around its query, {@code DELETE
 * T} takes its FROM, and the INSERT column list of a MERGE loses the table alias.</li>
 * </ul>
 * Statements without these forms are handed on as they are (H2 reads DECODE, NVL, ROWNUM,
 * MERGE ... USING, hints as comments and so on itself); one the parser can't read is handed on as
 * it is too.
 */
final class OracleSql
{
	private static Logger log4j = Logger.getLogger(OracleSql.class);

	private static final Pattern BLOCK = Pattern.compile("(?is)\\s*begin\\s+(.*?);?\\s*end\\s*;?\\s*");
	private static final Pattern ORACLE = Pattern.compile("(?is).*(\\(\\s*\\+\\s*\\)|connect\\s+by).*");
	private static final Pattern INSERT_QUERY = Pattern.compile("(?is)\\s*insert\\s+into\\s+\\w+\\s*\\(\\s*select\\s.*");
	private static final Pattern MERGE_INSERT = Pattern.compile("(?is)(\\s*merge\\s.*\\swhen\\s+not\\s+matched\\s+then\\s+insert\\s*\\()([^)]*)(\\).*)");
	private static final Pattern DELETE = Pattern.compile("(?is)(\\s*delete\\s+)(?!from\\s)(\\w+.*)");
	private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();
	private static final String LEVEL = "\"LEVEL\"";
	private static final String PATH = "CONNECT_BY_PATH_";

	private OracleSql()
	{
	}

	/**
	 * @param sql a statement in Oracle's forms
	 * @param connection the H2 connection, for the columns of the tables where a statement names
	 *        a column without its table
	 * @return the statement in H2's forms
	 */
	static String toH2(String sql, Connection connection) throws SQLException
	{
		String h2 = CACHE.get(sql);
		if (h2 == null)
		{
			h2 = translate(sql, connection);
			if (!h2.equals(sql))
			{
				log4j.debug("Oracle: " + sql + "\nH2: " + h2);
			}
			CACHE.put(sql, h2);
		}
		return h2;
	}

	private static String translate(String sql, Connection connection) throws SQLException
	{
		Matcher block = BLOCK.matcher(sql);
		if (block.matches())
		{
			// The whole body becomes one CALL, so only a block holding a single procedure call
			// translates; Oracle runs any PL/SQL in a block, which this form does not.
			return "CALL " + block.group(1);
		}
		Matcher merge = MERGE_INSERT.matcher(sql);
		if (merge.matches())
		{
			return merge.group(1) + merge.group(2).replaceAll("\\b\\w+\\.", "") + merge.group(3);
		}
		Matcher delete = DELETE.matcher(sql);
		if (delete.matches())
		{
			return delete.group(1) + "FROM " + delete.group(2);
		}
		if (!ORACLE.matcher(sql).matches() && !INSERT_QUERY.matcher(sql).matches())
		{
			return sql;
		}
		Statement statement;
		try
		{
			statement = CCJSqlParserUtil.parse(sql);
		}
		catch (JSQLParserException e)
		{
			log4j.warn("not read, handed on as it is: " + sql, e);
			return sql;
		}
		if (statement instanceof Insert && ((Insert) statement).getSelect() instanceof ParenthesedSelect)
		{
			Insert insert = (Insert) statement;
			insert.setSelect(((ParenthesedSelect) insert.getSelect()).getSelect());
		}
		for (PlainSelect select : selects(statement))
		{
			outerJoins(select, connection);
		}
		if (statement instanceof PlainSelect && ((PlainSelect) statement).getOracleHierarchical() != null)
		{
			return connectBy((PlainSelect) statement, connection);
		}
		return statement.toString();
	}

	/** Every query block of the statement, subqueries included. */
	private static List<PlainSelect> selects(Statement statement)
	{
		List<PlainSelect> result = new ArrayList<PlainSelect>();
		StringBuilder buffer = new StringBuilder();
		ExpressionDeParser expressions = new ExpressionDeParser();
		expressions.setBuilder(buffer);
		SelectDeParser selects = new SelectDeParser(expressions, buffer)
		{
			@Override
			public <S> StringBuilder visit(PlainSelect plainSelect, S context)
			{
				result.add(plainSelect);
				return super.visit(plainSelect, context);
			}
		};
		expressions.setSelectVisitor(selects);
		statement.accept(new StatementDeParser(expressions, selects, buffer));
		return result;
	}

	/**
	 * Turns the (+) conditions of a query block into LEFT JOINs: each table marked with (+) is
	 * joined, after the tables its conditions name, with all its marked conditions as the ON
	 * clause; the other tables are cross joined in their order, and the other conditions stay in
	 * the WHERE clause.
	 */
	private static void outerJoins(PlainSelect select, Connection connection) throws SQLException
	{
		if (select.getWhere() == null || select.getFromItem() == null)
		{
			return;
		}
		List<Expression> conditions = new ArrayList<Expression>();
		conjuncts(select.getWhere(), conditions);
		List<FromItem> items = new ArrayList<FromItem>();
		items.add(select.getFromItem());
		for (Join join : select.getJoins() == null ? Collections.<Join> emptyList() : select.getJoins())
		{
			if (!join.isSimple())
			{
				// Any ANSI join in the block leaves its (+) conditions as they are; Oracle itself
				// refuses (+) next to ANSI joins.
				return;
			}
			items.add(join.getRightItem());
		}
		Map<FromItem, List<Expression>> on = new LinkedHashMap<FromItem, List<Expression>>();
		List<Expression> where = new ArrayList<Expression>();
		for (Expression condition : conditions)
		{
			FromItem outer = null;
			if (condition instanceof OldOracleJoinBinaryExpression
					&& ((OldOracleJoinBinaryExpression) condition).getOldOracleJoinSyntax() != SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN)
			{
				// the mark stands after the right expression (ORACLE_JOIN_LEFT) or after the left one
				OldOracleJoinBinaryExpression join = (OldOracleJoinBinaryExpression) condition;
				Expression marked = join.getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.ORACLE_JOIN_LEFT
						? join.getRightExpression() : join.getLeftExpression();
				for (Column column : columns(marked))
				{
					outer = outer != null ? outer : item(items, column, connection);
				}
				join.setOldOracleJoinSyntax(SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN);
			}
			for (Column column : columns(condition))
			{
				if (column.getOldOracleJoinSyntax() != SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN)
				{
					outer = outer != null ? outer : item(items, column, connection);
					column.setOldOracleJoinSyntax(SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN);
				}
			}
			if (outer == null)
			{
				where.add(condition);
			}
			else
			{
				on.computeIfAbsent(outer, k -> new ArrayList<Expression>()).add(condition);
			}
		}
		if (on.isEmpty())
		{
			return;
		}
		List<FromItem> placed = new ArrayList<FromItem>();
		for (FromItem item : items)
		{
			if (!on.containsKey(item))
			{
				placed.add(item);
			}
		}
		List<Join> joins = new ArrayList<Join>();
		for (int i = 1; i < placed.size(); i++)
		{
			Join cross = new Join();
			cross.setCross(true);
			cross.setRightItem(placed.get(i));
			joins.add(cross);
		}
		List<FromItem> pending = new ArrayList<FromItem>(on.keySet());
		while (!pending.isEmpty())
		{
			FromItem next = pending.get(0);
			for (FromItem candidate : pending)
			{
				if (placed.containsAll(dependencies(on.get(candidate), items, candidate, connection)))
				{
					next = candidate;
					break;
				}
			}
			pending.remove(next);
			Join left = new Join();
			left.setLeft(true);
			left.setRightItem(next);
			left.setOnExpressions(Collections.singletonList(and(on.get(next))));
			if (placed.isEmpty())
			{
				placed.add(next);
				continue;
			}
			placed.add(next);
			joins.add(left);
		}
		select.setFromItem(placed.get(0));
		select.setJoins(joins.isEmpty() ? null : joins);
		select.setWhere(where.isEmpty() ? null : and(where));
	}

	/** The tables other than the joined one that the conditions name. */
	private static List<FromItem> dependencies(List<Expression> conditions, List<FromItem> items, FromItem joined,
			Connection connection) throws SQLException
	{
		List<FromItem> result = new ArrayList<FromItem>();
		for (Expression condition : conditions)
		{
			for (Column column : columns(condition))
			{
				FromItem item = item(items, column, connection);
				if (item != null && item != joined && !result.contains(item))
				{
					result.add(item);
				}
			}
		}
		return result;
	}

	private static void conjuncts(Expression expression, List<Expression> result)
	{
		if (expression instanceof AndExpression)
		{
			conjuncts(((AndExpression) expression).getLeftExpression(), result);
			conjuncts(((AndExpression) expression).getRightExpression(), result);
		}
		else
		{
			result.add(expression);
		}
	}

	private static Expression and(List<Expression> expressions)
	{
		Expression result = expressions.get(0);
		for (int i = 1; i < expressions.size(); i++)
		{
			result = new AndExpression(result, expressions.get(i));
		}
		return result;
	}

	/** The columns of an expression, not those of its subqueries. */
	private static List<Column> columns(Expression expression)
	{
		List<Column> result = new ArrayList<Column>();
		expression.accept(new ExpressionVisitorAdapter<Void>()
		{
			@Override
			public <S> Void visit(Column column, S context)
			{
				result.add(column);
				return null;
			}

			@Override
			public <S> Void visit(ParenthesedSelect select, S context)
			{
				return null;
			}
		}, null);
		return result;
	}

	/**
	 * The table of the FROM clause a column belongs to: the one of its qualifier (alias or name),
	 * or, for a column named alone, the only table that has a column of the name.
	 */
	private static FromItem item(List<FromItem> items, Column column, Connection connection) throws SQLException
	{
		String qualifier = column.getTable() != null ? column.getTable().getName() : null;
		FromItem found = null;
		for (FromItem item : items)
		{
			String alias = item.getAlias() != null ? item.getAlias().getName() : null;
			String name = item instanceof Table ? ((Table) item).getName() : null;
			if (qualifier != null ? qualifier.equalsIgnoreCase(alias) || alias == null && qualifier.equalsIgnoreCase(name)
					: name != null && columnsOf(name, connection).contains(column.getColumnName().toUpperCase()))
			{
				// Where several tables have a column that is named alone, the first of them is
				// taken here, whereas Oracle rejects such a column as ambiguous.
				found = found == null ? item : found;
			}
		}
		return found;
	}

	private static final Map<String, List<String>> TABLE_COLUMNS = new HashMap<String, List<String>>();

	private static List<String> columnsOf(String table, Connection connection) throws SQLException
	{
		synchronized (TABLE_COLUMNS)
		{
			List<String> columns = TABLE_COLUMNS.get(table.toUpperCase());
			if (columns == null)
			{
				columns = new ArrayList<String>();
				DatabaseMetaData meta = connection.getMetaData();
				try (ResultSet rs = meta.getColumns(null, null, table.toUpperCase(), null))
				{
					while (rs.next())
					{
						columns.add(rs.getString("COLUMN_NAME").toUpperCase());
					}
				}
				TABLE_COLUMNS.put(table.toUpperCase(), columns);
			}
			return columns;
		}
	}

	/**
	 * A hierarchical query of one table as a recursive query: the rows of the start condition
	 * (LEVEL 1), then the rows whose columns meet the PRIOR columns of a row of the level
	 * before; a path of the row ids orders them depth first as Oracle does, unless the query gives
	 * its own order.
	 */
	private static String connectBy(PlainSelect select, Connection connection) throws SQLException
	{
		OracleHierarchicalExpression hierarchy = select.getOracleHierarchical();
		FromItem table = select.getFromItem();
		String name = table.toString().replaceAll("(?i)\\s+.*$", "");
		Expression connect = hierarchy.getConnectExpression();
		connect.accept(new ExpressionVisitorAdapter<Void>()
		{
			@Override
			public <S> Void visit(Column column, S context)
			{
				if (column.getTable() == null || column.getTable().getName() == null)
				{
					column.setTable(new Table("T_"));
				}
				return null;
			}
		}, null);
		String condition = connect.toString().replaceAll("(?i)\\bprior\\s+T_\\.", "H_.");
		if (connect instanceof ConnectByPriorOperator)
		{
			condition = condition.replaceAll("(?i)\\bprior\\b", "");
		}
		String columns = String.join(", ", columnsOf(name, connection));
		String rowColumns = "T_." + String.join(", T_.", columnsOf(name, connection));
		// Siblings come out in the order of H2's _ROWID_ here, whereas Oracle fixes only the
		// depth-first order and leaves siblings unordered without ORDER SIBLINGS BY. The recursion
		// also has no cycle check, unlike Oracle, which stops a CONNECT BY loop with an error
		// unless NOCYCLE is given.
		StringBuilder sql = new StringBuilder("WITH RECURSIVE H_(").append(columns).append(", ").append(LEVEL).append(", ").append(PATH)
				.append(") AS (SELECT ").append(rowColumns).append(", 1, CAST(LPAD(T_._ROWID_, 19, '0') AS VARCHAR(4000)) FROM ")
				.append(name).append(" T_ WHERE ").append(hierarchy.getStartExpression().toString()).append(" UNION ALL SELECT ")
				.append(rowColumns).append(", H_.").append(LEVEL).append(" + 1, H_.").append(PATH).append(" || LPAD(T_._ROWID_, 19, '0') FROM ")
				.append(name).append(" T_ JOIN H_ ON ").append(condition).append(") ");
		select.setOracleHierarchical(null);
		select.setFromItem(new Table("H_"));
		if (select.getOrderByElements() == null)
		{
			sql.append(select.toString().replaceAll("(?i)\\bLEVEL\\b", LEVEL)).append(" ORDER BY ").append(PATH);
		}
		else
		{
			sql.append(select.toString().replaceAll("(?i)\\bLEVEL\\b", LEVEL));
		}
		return sql.toString();
	}
}
