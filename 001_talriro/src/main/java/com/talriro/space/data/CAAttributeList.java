/*
 * Loads the CA attribute names from the application server once, when the object is built, and
 * keeps them in a vector for callers. The server call fills a count holder and a string-array
 * holder, and only the first count entries are copied.
 */
package com.talriro.space.data;

import com.talriro.caps.exceptions.AlreadyExistsException;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.ApplicationWarningException;
import com.talriro.caps.exceptions.ChildExistsException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.caps.exceptions.DoesNotExistException;
import com.talriro.caps.exceptions.InvalidParameterValueException;
import com.talriro.caps.exceptions.ParentNotFoundException;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.offline.ApplicationServer;
import com.talriro.utility.CamVector;

import org.omg.CORBA.ShortHolder;

/**
 *         This class reads the list of CA attributes from the server.
 */

public class CAAttributeList {
	/**
	 * Stays empty when the server read fails or reports no records, because it is only filled
	 * inside the success branch.
	 */
	private CamVector<String> attribute = new CamVector<String>();

	public CAAttributeList() {
		readListFromServer();
	}

	private void readListFromServer() {
		boolean retval = true;

		ShortHolder recnum_ca_id = new ShortHolder();
		string_sequenceHolder ca_attribute = new string_sequenceHolder();

		int i = 0;
		try {
			// The server fills both holders: the record count goes into recnum_ca_id and the names
			// into ca_attribute.
			ApplicationServer.getFunctions().w_ca_attr(recnum_ca_id, ca_attribute);
		} catch (DefaultException defEx) {
			retval = false;
		} catch (ParentNotFoundException cause) {
			retval = false;
		} catch (AlreadyExistsException cause) {
			retval = false;
		} catch (InvalidParameterValueException cause) {
			retval = false;
		} catch (ChildExistsException cause) {
			retval = false;
		} catch (DoesNotExistException cause) {
			retval = false;
		} catch (ApplicationException cause) {
			retval = false;
		} catch (ApplicationWarningException cause) {
			retval = false;
		}

		// The vector is cleared only after a successful read with a positive count, so a failed or
		// empty read keeps its old contents.
		if (retval && recnum_ca_id.value > 0) {
			attribute.removeAllElements();

			for (i = 0; i < recnum_ca_id.value; i++) {
				attribute.addElement( ca_attribute.value[i] );
			}
		}
	}

	/**
	 * Returns the field itself, so any change a caller makes to it is seen by this object.
	 */
	public CamVector<String> getAttributes() {
		return attribute;
	}
}
