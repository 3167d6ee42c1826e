/*
 * Sends one notification batch for a channel/CKC record through a remote CORBA notification
 * service, addressed to boards, members and plain mail addresses. The static initializer resolves
 * the remote notifier once, from an IOR string, when the class loads. sendNotification parses the
 * channel's target string into typed targets and loads the exkey names. It then builds two arrays
 * that must line up index for index: placeholder names and their values. It calls
 * beginNotification, sendNotificationWork and endNotification in that order, all under the same
 * batch id. The method is static synchronized, so concurrent callers run one at a time.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.caps.CORBAFactory;
import com.talriro.nfm.br.lowlevelBR.services.NotificationWork;
import com.talriro.nfm.br.lowlevelBR.services.NotificationWorkHelper;
import com.talriro.nfm.util.EventTarget;
import com.talriro.utility.Localizer;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;

public class DbNfmNotifier {
	
    /**
     * Prefix for the per-exkey placeholder names, numbered from 1, giving Exkey1, Exkey2 and so
     * on.
     */
    private static final String EXKEY = "Exkey";
    private static final String EQUAL = " = ";
    private static final String NEW_LINE = "\n";
    
	/**
	 * Order matters: getNfmTemplateValues writes channel id, CKC id, URL, interval, exkey block
	 * and folder path into the first six value slots in exactly this order.
	 */
	private static final String[] nfmPlaceHoldersStart = 
    {
		"ChannelId",
		"CKCId",
		"URL",
		"Interval",
		"ExkeyBlock",
		"NavPath"
    };

    /**
     * These names follow the per-exkey entries, and their values are written last, in the same
     * order.
     */
    private static final String[] nfmPlaceHoldersEnd = 
    {
		"LastSampleDate",
		"Category"
    };

	private static final Logger logger = Logger.getLogger(DbNfmNotifier.class);
	/**
	 * Assigned only in the static block; sendNotification checks it for null before any remote
	 * call.
	 */
	private static NotificationWork notifier;
	
	static {
		// retrieve NFM notifier
		ORB orb = CORBAFactory.getInstance().getORB(); 
		org.omg.CORBA.Object object = orb.string_to_object(DashboardRefreshServer.getNFMIorString());
		notifier = NotificationWorkHelper.narrow(object);	
	}
	
	public static synchronized void sendNotification(DbCKCData ckc, String dbUser, long time) throws UserException, SQLException {
		
		// With no remote notifier the notification is skipped with a warning rather than failing
		// the caller.
		if (notifier == null) {
			logger.warn("Could not obtain NFM ior on startup. Skipping notification for chId/ckcId=" + ckc.getChannel().getChId() + "/" + ckc.getCkcId());
			return;
		}
		
		// get mail addresses targets 
		String mailAddresses = ckc.getChannel().getDbParameters().getDbMailAddr();
		// An absent or empty target string returns before beginNotification, so no batch is
		// opened.
		if (mailAddresses == null || mailAddresses.length() == 0) {
			logger.info("No targets to notify for chId/ckcId<" + ckc.getChannel().getChId() + "/" + ckc.getCkcId() + ">");
			return;
		}
		
		logger.info("begin notification for chId/ckcId=<" + ckc.getChannel().getChId() + "/" + ckc.getCkcId() + ">");
		
		// Calls CORBA Notification Service
		IntHolder batchIdHolder = new IntHolder();
		// The batch id comes back through the IntHolder out parameter, and the same id must be
		// passed to sendNotificationWork and endNotification.
		notifier.beginNotification(batchIdHolder);
		int batchId = batchIdHolder.value;
	
		logger.info("mailAddresses=<" + mailAddresses + "> batchId=<" + batchId + ">");
		
		List<EventTarget> targets = builTargetsFromIds(mailAddresses);
		List<Integer> boardList = new ArrayList<Integer>();
		List<Integer> memberList = new ArrayList<Integer>();
		List<String> mailList = new ArrayList<String>();
		
		// builTargetsFromIds only produces types B, M and F, so each target lands in exactly one
		// list.
		for (EventTarget ev : targets) {
			if ("B".equals(ev.getType())) 
				boardList.add(Integer.valueOf(ev.getId()));
			if ("M".equals(ev.getType())) 
				memberList.add(Integer.valueOf(ev.getId()));
			if ("F".equals(ev.getType())) 
				mailList.add(ev.getValue());
		}
		
		// The remote call takes primitive and String arrays, so each list is copied out; a kind
		// with no targets gives an empty array.
		int boards[] = new int[boardList.size()];
		int i = 0;
		for(Integer board : boardList)
			boards[i++] = board;
		
		int members[] = new int[memberList.size()];
		i = 0;
		for(Integer member : memberList)
			members[i++] = member;
			
		String emailAddresses[] = new String[mailList.size()];
		i = 0;
		for(String email : mailList)
			emailAddresses[i++] = email;
		
		// getExkeyBlock looks names up in this map by keys 1 upward, so its size decides how many
		// Exkey placeholders are sent.
		SelectExkyesName selector = new SelectExkyesName(ckc);
		selector.execute(dbUser, time);
		Map<Integer, String> exkeys = selector.getExkeyMap();
		
		String nfmPlaceHolders[] = getNfmPlaceHolders(exkeys);

		// Passing the placeholder count makes the value array the same length, keeping names and
		// values paired by index.
		String nfmValues[] = getNfmTemplateValues(ckc, exkeys, nfmPlaceHolders.length);
		
		logger.info("sending notification work ...");
		
		notifier.sendNotificationWork(batchId, 
									  ckc.getChannel().getDbParameters().getDbTemplateId(), 
									  0,
									  0, 0, 0, 
									  nfmPlaceHolders, 
									  nfmValues, 
									  boards, 
									  members, 
									  emailAddresses);
		logger.info("...done");
		
		// Close the notification batch
		logger.info("ending notification work ...");
		
		// Closes the batch opened above; it runs only after sendNotificationWork returns.
		notifier.endNotification(batchId);
		logger.info("...done");
	}
	
	/**
	 * Example: with 3 exkeys the array has 6 + 3 + 2 = 11 entries: ChannelId through NavPath, then
	 * Exkey1 to Exkey3, then LastSampleDate and Category.
	 */
	private static String[] getNfmPlaceHolders(Map<Integer, String> exkeys) {
		String[] nfmPlaceHolders = new String[nfmPlaceHoldersStart.length + exkeys.size() + nfmPlaceHoldersEnd.length];
		for(int i=0; i<nfmPlaceHoldersStart.length; i++) 
				nfmPlaceHolders[i] = nfmPlaceHoldersStart[i];

		int k = nfmPlaceHoldersStart.length;
		
		for(int i=0; i<exkeys.size(); i++, k++)
			nfmPlaceHolders[k] = EXKEY + (i + 1);

		for(int i=0; i<nfmPlaceHoldersEnd.length; i++, k++) 
			nfmPlaceHolders[k] = nfmPlaceHoldersEnd[i];
		
		return nfmPlaceHolders;
	}
	
	/**
	 * Fills the values in placeholder order. index ends at exactly noPlaceHolders because
	 * getExkeyBlock returns exkeys.size() + 1 entries: one for the block and one per exkey.
	 */
	private static String[] getNfmTemplateValues(DbCKCData ckc, Map<Integer, String> exkeys, int noPlaceHolders) {
		
		String[] values = new String[noPlaceHolders];
		int index = 0;
		
		values[index++] = ckc.getChannel().getChId().toString(); 
		values[index++] = ckc.getCkcId().toString();
		// Builds a link back to the chart on this host; the port comes from the OFFLINE_HTTP_PORT
		// property.
		values[index++] = "http://localhost:" + 
						  DashboardRefreshEnv.getProperty("OFFLINE_HTTP_PORT") +
						  "/services/com.talriro.space.navigator.automation.Chart?" + 
						  "ch_id=" + ckc.getChannel().getChId() +
						  "&ckc_id=" + ckc.getCkcId() + 
						  "&goto=true";
		values[index++] = "" + ckc.getCollectInterval(); 
		// Element 0 is the joined block and goes into the ExkeyBlock slot; elements 1 onward fill
		// the Exkey1..ExkeyN slots further down.
		String[] exkeyNames = getExkeyBlock(ckc, exkeys);
		values[index++] = exkeyNames[0]; 
		values[index++] = ckc.getChannel().getFolderPath();
		
		for (int i = 1; i < exkeyNames.length; i++)
			values[index++] = (exkeyNames[i] != null) ? exkeyNames[i] : "";
		
		// Uses a medium date and time style in the Localizer locale; a null sample date is sent as
		// an empty string.
		DateFormat formater = java.text.DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Localizer.getLocale());
		values[index++] = (ckc.getLastSampleDate() != null) ? formater.format(ckc.getLastSampleDate()) : "";

		// Category 0 maps to good, 1 to warn and 2 to bad, each with a fallback text; a null or
		// any other value leaves a single space.
		String collFreq =  " ";
		if (ckc.getNewCollFrequencyCat() != null) {
			if (ckc.getNewCollFrequencyCat().intValue() == 2) {
				collFreq = Localizer.localize(DbNfmNotifier.class, "msg.coll_freq_bad", "bad");
			}
			if (ckc.getNewCollFrequencyCat().intValue() == 0) {
				collFreq = Localizer.localize(DbNfmNotifier.class, "msg.coll_freq_good", "good");
			}
			if (ckc.getNewCollFrequencyCat().intValue() == 1) {
				collFreq = Localizer.localize(DbNfmNotifier.class, "msg.coll_freq_warn", "warn");
			}
		}
		values[index++] = collFreq;
		
		return values;
	}
	
	/**
	 * Maps the twenty fixed exval fields to exkey names by position: exval00 to key 1, exval01 to
	 * key 2, and so on. Each non-null value becomes "name = value" at its key index. Example: with
	 * names {1:Host, 2:Port}, exval00 "a" and exval01 null, the result is ["Host = a", "Host = a",
	 * null].
	 */
	private static String[] getExkeyBlock(DbCKCData ckc, Map<Integer, String> exkeys) {
		String[] exkeyNamesValues = new String[exkeys.size() + 1];
		int key = 1;
		String exkeyBlock = "";
		String keyName = null;
		exkeyNamesValues[0] = exkeyBlock;
		
		// The key <= size check keeps every write inside the array; with more than 20 exkeys, the
		// entries past 20 stay null.
		if (ckc.getExval00() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval00();
 			exkeyBlock += exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval01() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval01();
 			// From the second field onward each entry is prefixed with a newline. If exval00 is
 			// null and exval01 is "b", the block becomes "\nPort = b".
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval02() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval02();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval03() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval03();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval04() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval04();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval05() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval05();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval06() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval06();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval07() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval07();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval08() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval08();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval09() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval09();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval10() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval10();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval11() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval11();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval12() != null && key <= exkeys.size()) {
 			keyName = exkeys.get(key);
 			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval12();
 			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
 		}
		key++;
		
		if (ckc.getExval13() != null && key <= exkeys.size()) {
			keyName = exkeys.get(key);
			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval13();
			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
		}
		key++;
		
		if (ckc.getExval14() != null && key <= exkeys.size()) {
			keyName = exkeys.get(key);
			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval14();
			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
		}
		key++;
		
		if (ckc.getExval15() != null && key <= exkeys.size()) {
			keyName = exkeys.get(key);
			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval15();
			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
		}
		key++;
		
		if (ckc.getExval16() != null && key <= exkeys.size()) {
			keyName = exkeys.get(key);
			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval16();
			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
		}
		key++;
		
		if (ckc.getExval17() != null && key <= exkeys.size()) {
			keyName = exkeys.get(key);
			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval17();
			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
		}
		key++;
		
		if (ckc.getExval18() != null && key <= exkeys.size()) {
			keyName = exkeys.get(key);
			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval18();
			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
		}
		key++;
		
		if (ckc.getExval19() != null && key <= exkeys.size()) {
			keyName = exkeys.get(key);
			exkeyNamesValues[key] = keyName + EQUAL + ckc.getExval19();
			exkeyBlock += NEW_LINE + exkeyNamesValues[key];
		}
		
		// Slot 0 is overwritten only now because the block is built up field by field above.
		exkeyNamesValues[0] = exkeyBlock;
		
		return exkeyNamesValues;
	}
	
	/**
	 * Accepts board ids as "<B>12" or "<B12>" and member ids as "<M>7" or "<M7>". A token with an
	 * id that does not parse is logged and dropped. Every other token becomes a mail target
	 * holding the raw token.
	 */
	private static List<EventTarget> builTargetsFromIds(String targetAsString) {
		
		List<EventTarget> list = new ArrayList<EventTarget>();
		// Space, comma, semicolon and colon all split tokens, so no target can contain these
		// characters.
		StringTokenizer st = new StringTokenizer(targetAsString, " ,;:");
	
		while (st.hasMoreTokens()) {
			String target = st.nextToken();
			if (target.startsWith("<B>")) {
				int id = -1;
				String s = target.substring(3);
				try {
					id = Integer.parseInt(s); 
					list.add(new EventTarget(id, "B"));
				} catch (NumberFormatException e) {
					logger.warn("Unable to parse " + s + " into int", e);
				}
			} else if (target.startsWith("<B") && target.endsWith(">")) {
				int id = -1;
				String s = target.substring(2, target.indexOf(">"));
				try {
					id = Integer.parseInt(s); 
					list.add(new EventTarget(id, "B"));
				} catch (NumberFormatException e) {
					logger.warn("Unable to parse " + s + " into int", e);
				}
			} else if (target.startsWith("<M>")) {
				int id = -1;
				String s = target.substring(3);
				try {
					id = Integer.parseInt(s);
					list.add(new EventTarget(id, "M"));
				} catch (NumberFormatException e) {
					logger.warn("Unable to parse " + s + " into int.", e);
				}
			} else if (target.startsWith("<M") && target.endsWith(">")) {
				int id = -1;
				String s = target.substring(2, target.indexOf(">"));
				try {
					id = Integer.parseInt(s); 
					list.add(new EventTarget(id, "M"));
				} catch (NumberFormatException e) {
					logger.warn("Unable to parse " + s + " into int", e);
				}
			} else {
				// Mail targets carry id -1 and keep the token itself as the value, which
				// sendNotification reads through getValue.
				list.add(new EventTarget(-1, "F", target));
			}
		}
		return list;
	}
}
