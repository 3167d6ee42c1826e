/*
 * Edits the attribute-name list of a CA attributes condition through a text input field that is
 * backed by a table of string entries. beginEdit loads the names from a clone of the target
 * condition into the field, and applyEdit writes the field's names back onto the target itself.
 * makeDifference reloads the table from the application server's CA attribute list and returns the
 * rows already named in the field. makeJoin merges the selected rows with the field's names and
 * drops duplicates.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.space.search.conditions.CAAttributesCondition;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;

import java.util.HashSet;
import java.util.List;

public class CAAttributesEdPanelPrompt extends EdPanelPromptTypeInputField<StringCamTableEntry> {

	private static final long serialVersionUID = 0L;

	public CAAttributesEdPanelPrompt() {

		super(createCtvp());
	}

	/**
	 * The method is static because it runs as the argument to super(), before this instance
	 * exists. It returns a panel over an empty model.
	 */
	private static CamTableViewPanel<StringCamTableEntry> createCtvp() {

		StringCamTableEntry dummyEntry = new StringCamTableEntry("xxx", false);
		CamTableModel<StringCamTableEntry> model = new CamTableModel<StringCamTableEntry>(new CamVector<StringCamTableEntry>());
		model.setPrototype(dummyEntry);

		CamTableViewPanel<StringCamTableEntry> ctvp = new CamTableViewPanel<StringCamTableEntry>(model, null, 0);

		return ctvp;
	}

	void setCAAttributesCond(CAAttributesCondition ac) {

		setInputField(ac.getAttributeNames());
	}

	void applyCAAttributesCond(CAAttributesCondition ac) {

		String[] attributes = this.getInputField();
		ac.setAttributeNames(attributes);
	}

	@Override
	public void beginEdit() {
		CAAttributesCondition origAC = (CAAttributesCondition) getTarget();
		// Only a clone is read here, so the target changes only when applyEdit runs.
		setCAAttributesCond((CAAttributesCondition) origAC.clone());
	}

	@Override
	public void applyEdit() {
		CAAttributesCondition origAC = (CAAttributesCondition) getTarget();
		applyCAAttributesCond(origAC);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setAvailableObjects(List<Object> available) {

		// A null list leaves the current table contents unchanged.
		if (available == null)
			return;

		CamVector<StringCamTableEntry> entries = StringCamTableEntry.transferInTblEntries(available, true);

		model.setContentCamVector(entries);
		ctvp.revalidate();
	}

	@Override
	protected Object[] getSelectedObjects() {

		List<StringCamTableEntry> selItems = ctvp.getSelectedItemsCamVector();

		// The result has one slot per selected row, or none when nothing is selected, so callers
		// always get a non-null array.
		Object[] selObjects = new Object[selItems != null ? selItems.size() : 0];

		StringCamTableEntry entry = null;

		for (int i = 0; selItems != null && i < selItems.size(); i++) {

			entry = selItems.get(i);
			selObjects[i] = entry.getObj();
		}

		return selObjects;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<StringCamTableEntry> makeDifference() {

		String[] inputEntries = this.getInputField();
		List<String> attributes = SpaceServersWrapper.getAppServer().getCaAttributes();
		// Each call replaces the table contents with the server's current attribute list.
		setAvailableObjects(new CamVector<Object>(attributes));
		List<StringCamTableEntry> tableEntries = getTableEntries();

		List<StringCamTableEntry> toBeRemoved = new CamVector<StringCamTableEntry>();

		// Input names are trimmed but table text is not. For example, input [" a", "b"] against
		// rows a, b, c returns rows a and b. A repeated input name adds the same row twice.
		for (int k = 0; inputEntries != null && k < inputEntries.length; k++) {

			String inputEntry = inputEntries[k];

			for (int i = 0; tableEntries != null && i < tableEntries.size(); i++) {

				StringCamTableEntry tableEntry = tableEntries.get(i);

				if (inputEntry != null && tableEntry != null && tableEntry.getObj() != null && inputEntry.trim().equals(tableEntry.getObj().toString())) {

					toBeRemoved.add(tableEntry);
				}
			}
		}

		return toBeRemoved;
	}

	@Override
	protected String[] makeJoin() {

		Object[] selEntries = getSelectedObjects();
		String[] oldEntries = getInputField();

		// The set removes duplicates, so selected [x, y] plus field [y] gives {x, y}. The result
		// follows the set's iteration order, not the input order.
		HashSet<String> hs = new HashSet<String>();

		for (int i = 0; selEntries != null && i < selEntries.length; i++)
			hs.add(selEntries[i].toString());

		for (int i = 0; oldEntries != null && i < oldEntries.length; i++)
			hs.add(oldEntries[i]);

		return hs.toArray(new String[hs.size()]);
	}
}
