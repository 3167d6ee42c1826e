/*
 * Checks that throwAPIException turns server-side failures into API exceptions: a CORBA
 * COMM_FAILURE becomes CommunicationException, while other unchecked exceptions and
 * ApplicationException become ServerException, with messages built from the error number and first
 * text line.
 */
package com.talriro.space.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talriro.caps.exceptions.AlreadyExistsException;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.api.CommunicationException;
import com.talriro.space.api.ServerException;
import com.talriro.space.api.SpaceAPIException;

import org.junit.Test;
import org.omg.CORBA.COMM_FAILURE;

/**
 * What an API caller sees of a failed server call: a lost connection, or the server's error
 * number and first text.
 */
public class SpaceAPIExceptionMapperTest
{
	/**
	 * Catches whichever of the two API exceptions throwAPIException throws and returns it; any
	 * other exception type propagates and fails the test.
	 */
	private static SpaceAPIException mapped(Exception e)
	{
		try
		{
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		catch (ServerException ex)
		{
			return ex;
		}
		catch (CommunicationException ex)
		{
			return ex;
		}
		// Reached only when throwAPIException returns normally; fail throws, so the return below
		// exists only to satisfy the compiler.
		fail("nothing thrown");
		return null;
	}

	@Test
	public void corbaFailuresAreCommunicationErrorsAndOtherUncheckedOnesServerErrors()
	{
		SpaceAPIException e = mapped(new COMM_FAILURE("link down"));
		assertEquals(CommunicationException.class, e.getClass());
		assertEquals("link down", e.getMessage());
		e = mapped(new IllegalStateException("bad state"));
		assertEquals(ServerException.class, e.getClass());
		assertEquals("bad state", e.getMessage());
	}

	@Test
	public void serverErrorsCarryTheirNumberAndFirstText()
	{
		// The first text "Lot missing\n" loses its trailing newline and the second text "more" is
		// dropped, giving "error code = 42; Lot missing".
		ApplicationException ae = new ApplicationException((short) 42, (short) 0, (short) 0, new String[] {"Lot missing\n", "more"});
		assertEquals("error code = 42; Lot missing", mapped(ae).getMessage());
		// With an empty text array the message is only the error number, with no separator.
		assertEquals("error code = 7", mapped(new ApplicationException((short) 7, (short) 0, (short) 0, new String[0])).getMessage());
		assertEquals("An object with the same settings already exists", mapped(new AlreadyExistsException()).getMessage());
	}
}
