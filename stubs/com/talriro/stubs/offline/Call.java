/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): one call
 * of an operation, its parameters reached by their names in the interface.
 */
package com.talriro.stubs.offline;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

import org.omg.CORBA.portable.Streamable;

/**
 * A call of an operation of the SPACE admin interface: reads the values the client sends and
 * fills the holders it gets back, by the parameter names of {@link Signatures}. A record keeps
 * the values of an entity under these names, so what an operation writes another reads.
 */
final class Call
{
	final String op;
	private final String[] names;
	private final Object[] args;

	Call(String op, String[] names, Object[] args)
	{
		this.op = op;
		this.names = names;
		this.args = args;
	}

	private int index(String name)
	{
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(name))
			{
				return i;
			}
		}
		throw new IllegalArgumentException(op + " has no parameter " + name);
	}

	/** The value sent for the parameter (of an inout parameter, the holder's value). */
	Object in(String name)
	{
		Object arg = args[index(name)];
		return arg instanceof Streamable ? value(arg) : arg;
	}

	int i(String name)
	{
		return ((Number) in(name)).intValue();
	}

	short s(String name)
	{
		return ((Number) in(name)).shortValue();
	}

	String str(String name)
	{
		return (String) in(name);
	}

	/** Sets the holder of an out or inout parameter. */
	void out(String name, Object value)
	{
		set(args[index(name)], value);
	}

	/** @return true if the parameter is an out or inout parameter */
	boolean isHolder(String name)
	{
		return args[index(name)] instanceof Streamable;
	}

	/** @return true if the operation has the parameter */
	boolean has(String name)
	{
		return java.util.Arrays.asList(names).contains(name);
	}

	/**
	 * Fills the named holders only: a sequence with the values of the records, one element a
	 * record, any other holder (a count) with their number.
	 */
	void list(List<Record> records, String... only)
	{
		for (String name : only)
		{
			Object holder = args[index(name)];
			Class<?> type = field(holder).getType();
			if (type.isArray() && !type.equals(byte[].class))
			{
				Object array = Array.newInstance(type.getComponentType(), records.size());
				for (int r = 0; r < records.size(); r++)
				{
					Array.set(array, r, convert(type.getComponentType(), records.get(r).get(Signatures.key(name))));
				}
				set(holder, array);
			}
			else
			{
				set(holder, records.size());
			}
		}
	}

	/** Keeps every value the client sends (not the holders) in the record under its name. */
	void store(Record record)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (!(args[i] instanceof Streamable))
			{
				record.put(Signatures.key(names[i]), args[i]);
			}
		}
	}

	/** Fills every holder from the record; a value the record lacks is answered empty. */
	void load(Record record)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (args[i] instanceof Streamable)
			{
				set(args[i], record.get(Signatures.key(names[i])));
			}
		}
	}

	/**
	 * Fills the sequence holders with the values of the records, one element a record, and every
	 * other holder (the count) with their number.
	 */
	void list(List<Record> records)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (args[i] instanceof Streamable)
			{
				Class<?> type = field(args[i]).getType();
				if (type.isArray() && !type.equals(byte[].class))
				{
					Object array = Array.newInstance(type.getComponentType(), records.size());
					for (int r = 0; r < records.size(); r++)
					{
						Array.set(array, r, convert(type.getComponentType(), records.get(r).get(Signatures.key(names[i]))));
					}
					set(args[i], array);
				}
				else
				{
					set(args[i], records.size());
				}
			}
		}
	}

	private static Field field(Object holder)
	{
		try
		{
			return holder.getClass().getField("value");
		}
		catch (NoSuchFieldException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Object value(Object holder)
	{
		try
		{
			return field(holder).get(holder);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object holder, Object value)
	{
		Field field = field(holder);
		try
		{
			field.set(holder, convert(field.getType(), value));
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The value in the type of the holder or element; no value is zero, "" or an empty sequence. */
	static Object convert(Class<?> type, Object value)
	{
		if (type.isArray())
		{
			return value != null ? value : Array.newInstance(type.getComponentType(), 0);
		}
		if (type.equals(String.class))
		{
			return value != null ? value.toString() : "";
		}
		Number number = value instanceof Number ? (Number) value : Integer.valueOf(0);
		if (type.equals(short.class))
		{
			return number.shortValue();
		}
		if (type.equals(int.class))
		{
			return number.intValue();
		}
		if (type.equals(long.class))
		{
			return number.longValue();
		}
		if (type.equals(double.class))
		{
			return number.doubleValue();
		}
		return value;
	}
}
