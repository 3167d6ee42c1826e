package com.talriro.space.api;

import com.talriro.navigator.abstractions.Factory;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Factory for creating <strong>SPACE</strong> API sessions.
 */
public final class SpaceAPISessionFactory {
	/**
	 * Private constructor.
	 * 
	 * This class shall not be instanced!
	 */
	private SpaceAPISessionFactory() {
	}

	/**
	 * Creates a new SPACE API session for the specified user.
	 * @param userName User's registered name in User Administration
	 * @param password User's user administration password
	 * @param spacePropFilePath File path of the SPACE properties file
	 * @param appName name of application ('null' if not to be specified)
	 * @return the established session
	 * @throws CommunicationException
	 *            There was a
	 *            problem in the communication with the <strong>SPACE</strong>
	 *            server.
	 * @throws ServerException
	 *            Indicates that
	 *            an error occurred on the server
	 * @throws NotPermittedException
	 *            Indicates that the
	 *            operation requested by user could not be executed
	 */
	public static synchronized ISpaceAPISession createSpaceAPISession(
			String userName, 
			String password,
			String spacePropFilePath,
			String appName)
	throws 
		CommunicationException, 
		ServerException,
		NotPermittedException 
	{
		// All overloads are static synchronized and share the class lock, so only one session is
		// being created at a time. appName may be null, but the other three arguments may not.
		if (userName == null || password == null || spacePropFilePath == null) {
			throw new IllegalArgumentException("None of the input parameters may be NULL");
		}

		return SpaceAPISession.initialize(userName, password, spacePropFilePath, appName);
	}

	/**
	 * Creates a new SPACE API session for the specified user without an
	 * application name.
	 * @param userName User's registered name in User Administration
	 * @param password User's user administration password
	 * @param spacePropFilePath File path of the SPACE properties file
	 * @return the established session
	 * @throws CommunicationException
	 *             There was a problem in the communication with the
	 *             <strong>SPACE</strong> server.
	 * @throws ServerException
	 *             Indicates that an error occurred on the server
	 * @throws NotPermittedException
	 *             Indicates that the operation requested by user could not be
	 *             executed
	 */
	public static synchronized ISpaceAPISession createSpaceAPISession(
			String userName,
			String password,
			String spacePropFilePath)
	throws 
		CommunicationException, 
		ServerException,
		NotPermittedException
	{
		// This is the same as the four-argument form with a null application name.
		return createSpaceAPISession(userName, password, spacePropFilePath, null);
	}

	/**
	 * Creates a new SPACE API session from the specified properties file.
	 * @param spacePropFilePath file location of the SPACE properties file
	 * @return the established session
	 * @throws CommunicationException There was a problem in the communication with the <strong>SPACE</strong> server.
	 * @throws ServerException Indicates that an error occurred on the server
	 */
	public static synchronized ISpaceAPISession createSpaceAPISession(String spacePropFilePath)
	throws 
		CommunicationException, 
		ServerException,
		SystemException, 
		UserException,
		NoSuchUserException,
		PermissionServerException,
		InvalidPasswordException
	{
		// Unlike the user and password forms, this one does no null check. It also declares CORBA
		// and user administration exceptions directly, not only the API exceptions.
		return SpaceAPISession.initialize(spacePropFilePath);
	}

	/**
	 * Creates a new SPACE API session using the specified factory.
	 * @param spaceApiFactory factory used to initialize the session
	 * @return the established session
	 */
	public static synchronized ISpaceAPISession createSpaceAPISession(Factory<?> spaceApiFactory)
	{
		// The factory is passed through without any check.
		return SpaceAPISession.initialize(spaceApiFactory);
	}
	
	/**
	 * Creates a new SPACE API session for the specified user in the current thread.
	 * @param userName user's registered name in User Administration
	 * @param password user's user administration password
	 * @param spacePropFilePath File path of the SPACE properties file
	 * @return the established session
	 * @throws CommunicationException There was a problem in the communication with the <strong>SPACE</strong> server.
	 * @throws ServerException Indicates that an error occurred on the server
	 * @throws NotPermittedException Indicates that the operation requested by user could not be
	 * executed
	 */
	public static synchronized ISpaceAPISession createThreadSpaceAPISession(String userName, String password, String spacePropFilePath)
	throws CommunicationException, ServerException, NotPermittedException
	{
		// The thread session form has the same null rule as the others and takes no application
		// name.
		if (userName == null || password == null || spacePropFilePath == null)
			throw new IllegalArgumentException("None of the input parameters may be NULL");

		return SpaceAPISession.createThreadSession(userName, password, spacePropFilePath);
	}
}
