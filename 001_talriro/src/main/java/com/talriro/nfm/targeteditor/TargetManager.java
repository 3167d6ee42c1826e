/*
 * Static helpers that turn target strings into lists of EventTarget and back. parseTargets splits
 * the string on SEPARATORS and makes a board or member target from each <B…> or <M…> token and a
 * free target from every other token. getTargetsAsString joins targets by their toString with
 * commas, while getTargetName and getTargetNamesAsString build display names for the list view and
 * for callers. getTargetNames and editEventTargets accept the server arguments but work from the
 * target string alone, and the editor is a TargetEditorPanel built on the parsed list.
 */
package com.talriro.nfm.targeteditor;

import com.talriro.nfm.util.EventTarget;
import com.talriro.utility.Localizer;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Entry point for notification targets: turns target strings into {@link EventTarget}s and back,
 * gives their display names and builds the {@link TargetEditorPanel}.
 * <p>
 * A target string lists boards (<code>&lt;B12&gt;</code> or <code>&lt;B&gt;12</code>), members
 * (<code>&lt;M5&gt;</code> or <code>&lt;M&gt;5</code>) and free mail addresses, separated by
 * blanks, commas, semicolons or colons, as the notification sender reads it. The directory of
 * the notification server is not part of this program, so boards and members are named by their
 * id; the user, script and IOR arguments name that server for the callers and are kept in the
 * signatures.
 */
public final class TargetManager {

	private static Logger log4j = Logger.getLogger(TargetManager.class);

	/** separators between the targets of a target string */
	static final String SEPARATORS = " ,;:";

	/**
	 * Only static members; no instances.
	 */
	private TargetManager() {
	}

	/**
	 * Reads a target string. Tokens "&lt;B..." or "&lt;M..." whose id is not a number are logged
	 * and dropped; any other token is a free mail address.
	 *
	 * @param targetIds the target string, may be null
	 * @return the targets in their order, empty for null
	 */
	public static List<EventTarget> parseTargets(String targetIds) {
		List<EventTarget> list = new ArrayList<EventTarget>();
		if (targetIds == null) {
			return list;
		}
		StringTokenizer st = new StringTokenizer(targetIds, SEPARATORS);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			String type = null;
			String id = null;
			// The "<B>id" form is tested first: "<B>12" gives type "B" and id "12". A bare "<B>"
			// gets an empty id and is dropped below.
			if (token.startsWith("<B>") || token.startsWith("<M>")) {
				type = token.substring(1, 2);
				id = token.substring(3);
			} else if ((token.startsWith("<B") || token.startsWith("<M")) && token.endsWith(">")) {
				type = token.substring(1, 2);
				id = token.substring(2, token.length() - 1);
			}
			if (type == null) {
				// Free targets carry id -1 and keep the whole token as their address.
				list.add(new EventTarget(-1, EventTarget.FREE, token));
				continue;
			}
			try {
				// The one-letter type string and the parsed id build a board or member target.
				list.add(new EventTarget(Integer.parseInt(id), type));
			} catch (NumberFormatException e) {
				// The bad token is dropped, so the result can hold fewer targets than the string
				// has tokens.
				log4j.warn("Unable to parse " + id + " into int", e);
			}
		}
		return list;
	}

	/**
	 * Writes targets as target string, e.g. "&lt;B12&gt;,&lt;M5&gt;,a@b.com".
	 *
	 * @param targets the {@link EventTarget}s, may be null
	 * @return the target string, "" for null or none
	 */
	public static String getTargetsAsString(List<?> targets) {
		StringBuilder sb = new StringBuilder();
		if (targets != null) {
			for (Object target : targets) {
				// A comma goes before every entry but the first, so one target gives no comma and
				// none gives "".
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(target);
			}
		}
		return sb.toString();
	}

	/**
	 * Gives the display name of a target: "Board 12", "Member 5" or the mail address.
	 *
	 * @param target the target
	 * @return its name
	 */
	public static String getTargetName(EventTarget target) {
		// Only the BOARD and MEMBER types get a localized label with the id; any other type, such
		// as a free address, shows its toString.
		if (EventTarget.BOARD.equals(target.getType())) {
			return Localizer.localize(TargetManager.class, "label.board", "Board") + " " + target.getId();
		}
		if (EventTarget.MEMBER.equals(target.getType())) {
			return Localizer.localize(TargetManager.class, "label.member", "Member") + " " + target.getId();
		}
		return target.toString();
	}

	/**
	 * Gives the display names of targets, separated by ", ".
	 *
	 * @param targets the targets, may be null
	 * @return the names, "" for null or none
	 */
	public static String getTargetNamesAsString(List<EventTarget> targets) {
		StringBuilder sb = new StringBuilder();
		if (targets != null) {
			for (EventTarget target : targets) {
				if (sb.length() > 0) {
					// Display names are joined with ", ", unlike the plain comma of
					// getTargetsAsString.
					sb.append(", ");
				}
				sb.append(getTargetName(target));
			}
		}
		return sb.toString();
	}

	/**
	 * Gives the display names of the targets of a target string.
	 *
	 * @param user the login name of the current user
	 * @param script the custom script of the notification server
	 * @param nfmIor the IOR of the notification server
	 * @param targetIds the target string, may be null
	 * @return the names separated by ", ", "" for null
	 * @throws UserException if the names can't be read from the notification server
	 */
	public static String getTargetNames(String user, String script, String nfmIor, String targetIds)
		throws UserException {
		// The server arguments are not used, and nothing here throws UserException; a null string
		// gives "".
		return getTargetNamesAsString(parseTargets(targetIds));
	}

	/**
	 * Gives the display names of several target strings, one entry per string in the same order.
	 *
	 * @param user the login name of the current user
	 * @param script the custom script of the notification server
	 * @param nfmIor the IOR of the notification server
	 * @param targetIds the target strings, entries may be null
	 * @return the names of each string
	 * @throws UserException if the names can't be read from the notification server
	 */
	public static String[] getTargetNames(String user, String script, String nfmIor, String[] targetIds)
		throws UserException {
		// The array itself must not be null; a null entry yields "" in its slot.
		String[] names = new String[targetIds.length];
		for (int i = 0; i < targetIds.length; i++) {
			names[i] = getTargetNames(user, script, nfmIor, targetIds[i]);
		}
		return names;
	}

	/**
	 * Builds an editor on the targets of a target string, framed as a panel of its own.
	 *
	 * @param user the login name of the current user
	 * @param script the custom script of the notification server
	 * @param nfmIor the IOR of the notification server
	 * @param parent the window for dialogs of the editor
	 * @param targetIds the target string to edit, may be null
	 * @return the editor
	 * @throws UserException if the targets can't be read from the notification server
	 */
	public static TargetEditorPanel editEventTargets(String user, String script, String nfmIor,
		Window parent, String targetIds) throws UserException {
		// Passes false for embedded, so the editor gets its titled border.
		return editEventTargets(user, script, nfmIor, false, parent, targetIds);
	}

	/**
	 * Builds an editor on the targets of a target string.
	 *
	 * @param user the login name of the current user
	 * @param script the custom script of the notification server
	 * @param nfmIor the IOR of the notification server
	 * @param embedded true when the editor sits inside another panel: it then has no title
	 * @param parent the window for dialogs of the editor
	 * @param targetIds the target string to edit, may be null
	 * @return the editor
	 * @throws UserException if the targets can't be read from the notification server
	 */
	public static TargetEditorPanel editEventTargets(String user, String script, String nfmIor,
		boolean embedded, Window parent, String targetIds) throws UserException {
		// The string is parsed once, and the panel receives that fresh list as its initial
		// targets.
		return new TargetEditorPanel(parseTargets(targetIds), embedded, parent);
	}
}
