/*
 * Single shared eCAP entry point that holds templates by name and instances with the samples they
 * were started for, and answers lookups from them. getEcaps picks the instances of some samples,
 * and its result feeds getTemplatesWithNotCreatedEcaps and getNotCompletedMonitorEcaps, which
 * narrow or complement it.
 */
package com.talriro.space.ecap;

import com.talriro.space.common.SampleChCkcId;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Stand-in for the client of the eCAP add-on (electronic corrective action plans). The add-on and
 * its server are not part of this program, so the controller is never available; it answers from
 * the templates and instances it holds, which stay empty, so no eCAP is found and TSGs are handled
 * the ordinary way.
 */
public final class ECAPController {

	private static Logger log4j = Logger.getLogger(ECAPController.class);

	/** setting with the seconds to wait for eCAP instances after a violation is completed */
	public static final String WAIT_PROPERTY = "ECAP.wait_time";

	/** seconds waited when {@link #WAIT_PROPERTY} is not set */
	private static final long DEFAULT_WAIT_SECONDS = 30;

	/**
	 * Created eagerly when the class loads, so instance() always returns this one object and needs
	 * no locking.
	 */
	private static ECAPController controller = new ECAPController();

	private boolean available;

	private Map<String, ECAPTemplate> templates = new HashMap<String, ECAPTemplate>();

	/**
	 * A LinkedHashMap keeps instances in insertion order, which getEcaps passes on to its result.
	 */
	private Map<ECAPInstance, Set<SampleChCkcId>> instances = new LinkedHashMap<ECAPInstance, Set<SampleChCkcId>>();

	private ECAPController() {
	}

	/**
	 * @return the controller
	 */
	public static ECAPController instance() {
		return controller;
	}

	/**
	 * Initialises the controller; without the add-on it stays unavailable.
	 *
	 * @param props the application settings
	 */
	public static void initECAPController(Properties props) {
		log4j.info("eCAP add-on not part of this program");
	}

	/**
	 * @return true if the eCAP add-on is there (never, in this program)
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * @param props the application settings
	 * @return the milliseconds to wait for eCAP instances of a completed violation
	 */
	public long getWaitForEcapTime(Properties props) {
		// A null settings object is treated like a missing property. Example: " 45 " is trimmed
		// and gives 45000 ms; "abc" logs a warning and gives 30000 ms. The value is not
		// range-checked, so "-5" gives -5000, and very large values overflow the multiplication by
		// 1000.
		String value = props == null ? null : props.getProperty(WAIT_PROPERTY);
		long seconds = DEFAULT_WAIT_SECONDS;
		if (value != null) {
			try {
				seconds = Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				log4j.warn("Invalid " + WAIT_PROPERTY + " '" + value + "', using " + DEFAULT_WAIT_SECONDS, e);
			}
		}
		return seconds * 1000L;
	}

	/**
	 * @param name the template name
	 * @return the template, or null if the add-on has none of this name
	 */
	public ECAPTemplate getTemplate(String name) {
		return templates.get(name);
	}

	/**
	 * Gives the instances started for any of the samples.
	 *
	 * @param samples the samples
	 * @param status a status code ({@link ECAPInstance.Status#getEcapStatus()}), -1 for all
	 * @return the instances, in a new set
	 */
	public Set<ECAPInstance> getEcaps(Set<SampleChCkcId> samples, int status) {
		Set<ECAPInstance> result = new LinkedHashSet<ECAPInstance>();
		for (Map.Entry<ECAPInstance, Set<SampleChCkcId>> entry : instances.entrySet()) {
			ECAPInstance ecap = entry.getKey();
			// Status -1 matches every instance; any other value must equal the instance's status
			// code exactly.
			if ((status == -1 || ecap.getStatus() == status)) {
				for (SampleChCkcId sample : entry.getValue()) {
					if (samples.contains(sample)) {
						result.add(ecap);
						// One matching sample is enough; the break stops scanning so an instance
						// is added at most once. The samples set is consulted only for instances
						// whose status matches, so a null set fails only then.
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * @param ecaps instances
	 * @param templateNames template names
	 * @return the template names for which no instance is among the given ones
	 */
	public Set<String> getTemplatesWithNotCreatedEcaps(Set<ECAPInstance> ecaps, Set<String> templateNames) {
		// The names are copied, so the caller's set is not changed. Example: names {A, B, C} with
		// instances from template A give {B, C}.
		Set<String> result = new LinkedHashSet<String>(templateNames);
		for (ECAPInstance ecap : ecaps) {
			result.remove(ecap.getTemplateName());
		}
		return result;
	}

	/**
	 * @param ecaps instances
	 * @return those started from Monitor TSGs that are not completed
	 */
	public Set<ECAPInstance> getNotCompletedMonitorEcaps(Set<ECAPInstance> ecaps) {
		Set<ECAPInstance> result = new LinkedHashSet<ECAPInstance>();
		for (ECAPInstance ecap : ecaps) {
			if (ecap.isMonitor() && !ecap.isCompleted()) {
				result.add(ecap);
			}
		}
		return result;
	}

	/**
	 * Asks the add-on to show instances to the user.
	 *
	 * @param ecaps the instances
	 */
	public void showEcaps(Set<ECAPInstance> ecaps) {
		// The message uses the set's toString, built from each instance's templateName#instanceId,
		// e.g. "eCAP: [T1#5]"; a null parent centres the dialog on the screen.
		JOptionPane.showMessageDialog(null, "eCAP: " + ecaps);
	}

	/**
	 * Asks the add-on to show a template version to the user.
	 *
	 * @param versionId the version id
	 */
	public void showTemplate(int versionId) {
		for (ECAPTemplate template : templates.values()) {
			// Only the newest released and newest unreleased id of each template are compared, so
			// an older version id is reported as not found; as those getters give -1 for an empty
			// set, a versionId of -1 matches the first template lacking either kind.
			if (template.getLastReleased() == versionId || template.getLastUnreleased() == versionId) {
				JOptionPane.showMessageDialog(null, "eCAP: " + template.getName() + " " + versionId);
				return;
			}
		}
		log4j.warn("eCAP template version " + versionId + " not found");
	}
}
