/*
 * Turns a flat Properties set, laid out as in the block comment below, into a map from alarm id to
 * the ordered list of Comment entries for that scope. The constructor reads "lists", then for each
 * list index resolves the scope to an alarm id with getAlarmId and reads its entries with
 * readListComments. The default scope is stored under -1. Bad numbers are logged and treated as
 * zero or -1 instead of stopping the load, and the getters hand out read-only views of the map.
 */
package com.talriro.space.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/*
comment.0.0.name = ##commentname##
comment.0.0.text = ##commenttext##
comment.0.0.editable = yes|no
comment.0.1.name = ##commentname##
comment.0.1.text = ##commenttext##
comment.0.1.editable = yes|no
...

lists = 2
list.0.scope = default (or) list.0.scope = assignablecause.alarmId
list.0.comments = 2
list.1.scope = assignablecause.alarmid2
list.1.comments = 7
...
*/

public final class CommentProperties {

	private static Logger log4j = Logger.getLogger(CommentProperties.class);

	/**
	 * LinkedHashMap keeps the lists in index order; a later list with the same alarm id replaces
	 * the earlier one.
	 */
	private Map<Integer, List<Comment>> alarmCommentsMap = new LinkedHashMap<Integer, List<Comment>>();

	public CommentProperties(final Properties commentProperties) {

		if (commentProperties == null || commentProperties.isEmpty()) {
			return;
		}

		// A missing or unparsable "lists" value leaves numLists at 0, so the map stays empty.
		String strNumLists = commentProperties.getProperty("lists", "0");
		int numLists = 0;
		try {
			numLists = Integer.parseInt(strNumLists);
			log4j.info("lists = " + numLists);
		} catch (NumberFormatException e) {
			log4j.warn("Unable to parse " + strNumLists + " into a valid integer");
		}

		for (int i = 0; i < numLists; ++i) {
			String strListScope = "list." + i + ".scope";
			String listScope = commentProperties.getProperty(strListScope);
			// An index without a scope key is skipped, so gaps in the numbering are allowed.
			if (listScope == null) {
				continue;
			}

			Integer alarmId = getAlarmId(strListScope, listScope);
			List<Comment> comments = readListComments(commentProperties, i, alarmId);
			alarmCommentsMap.put(alarmId, comments);
		}
	} //end constructor

	private static Integer getAlarmId(final String strListScope, final String listScope) {
		// -1 stands for the default scope and for any scope whose text after the last dot is not
		// an integer. For example, "assignablecause.17" gives 17, but "assignablecause" (no dot)
		// or "x.abc" gives -1.
		Integer alarmId = -1;

		if (listScope.equalsIgnoreCase("default")) {
			log4j.info(strListScope + " = " + listScope);

		} else {
			int idx = listScope.lastIndexOf(".");
			if (idx > -1) {
				String strAlarmId = listScope.substring(idx + 1);
				try {
					alarmId = Integer.valueOf(strAlarmId);
					log4j.info(strListScope + " = " + alarmId);
				} catch (NumberFormatException e) {
					log4j.warn("Could not parse into integer " + strAlarmId);
				}
			}
		}
		return alarmId;
	} //end getAlarmId

	private static List<Comment> readListComments(final Properties commentProperties, final int i, Integer alarmId) {
		String strNumComments = null;
		int nrComments = 0;

		try {
			String strList = "list." + i + ".comments";
			strNumComments = commentProperties.getProperty(strList);
			// A missing count key gives null, which parseInt rejects with NumberFormatException;
			// the catch leaves nrComments at 0, so the list ends up empty.
			nrComments = Integer.parseInt(strNumComments);
			log4j.info(strList + " = " + strNumComments);
		} catch (NumberFormatException e) {
			log4j.warn("Unable to parse into int: " + strNumComments);
		}

		List<Comment> comments = new ArrayList<Comment>();

		for (int j = 0; j < nrComments; ++j) {
			String strComment = "comment." + i + '.' + j + ".name";
			String commentName = commentProperties.getProperty(strComment);
			log4j.info(strComment + " = " + commentName);

			// Blank names are skipped but still use up their index j, so the comment.i.j keys are
			// not renumbered.
			if (commentName == null || commentName.trim().length() == 0) {
				continue;
			}

			String strCommentText = "comment." + i + '.' + j + ".text";
			// The text falls back to the name. Only a case-insensitive "yes" makes a comment
			// editable; any other value, or no value, means read-only.
			String commentText = commentProperties.getProperty(strCommentText, commentName);
			log4j.info(strCommentText + " = " + commentText);

			String strCommentEditable = "comment." + i + '.' + j + ".editable";
			String commentEditable = commentProperties.getProperty(strCommentEditable, "no");
			boolean isEditable = commentEditable.equalsIgnoreCase("yes");
			log4j.info(strCommentEditable + " = " + commentEditable);

			Comment comment = new Comment(commentName, commentText, alarmId.intValue(), isEditable);
			comments.add(comment);
		}
		return comments;
	} //end readListComments

	public List<Comment> getComments(Integer alarmId) {
		List<Comment> comments = alarmCommentsMap.get(alarmId);
		return Collections.unmodifiableList(comments);
	} //end getComments

	public Set<Integer> getAlarms() {
		return Collections.unmodifiableSet(alarmCommentsMap.keySet());
	} //end getAlarms

	public Map<Integer, List<Comment>> getAlarmsComments() {
		return Collections.unmodifiableMap(alarmCommentsMap);
	} //end getAlarmsComments

}
