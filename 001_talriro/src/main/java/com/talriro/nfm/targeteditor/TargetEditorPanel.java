/*
 * Swing panel that keeps EventTargets in a DefaultListModel and shows them under the names
 * TargetManager.getTargetName gives. Enter in the text field and the Add button both parse the
 * typed text with TargetManager.parseTargets and append each target not already listed; Remove
 * deletes the selected entries. getSelectedTargets copies the model in its current order. dispose
 * detaches the listeners and the child components, after which the buttons no longer act.
 */
package com.talriro.nfm.targeteditor;

import com.talriro.nfm.util.EventTarget;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Editor of a list of notification targets. Targets are added by typing a target string
 * (boards as &lt;B12&gt;, members as &lt;M5&gt;, or mail addresses) and removed by selecting them.
 * {@link #getSelectedTargets()} gives the targets the list holds.
 */
public class TargetEditorPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 4420758143922735186L;

	/**
	 * The only store of the targets: the list view, the remove action and getSelectedTargets all
	 * read it.
	 */
	private DefaultListModel<EventTarget> model = new DefaultListModel<EventTarget>();
	private JList<EventTarget> list = new JList<EventTarget>(model);
	private JScrollPane scrollPane = new JScrollPane(list);
	private JTextField tfTarget = new JTextField(25);
	private JButton btnAdd = new JButton(Localizer.localize(TargetEditorPanel.class, "bt.add", "Add"));
	private JButton btnRemove = new JButton(Localizer.localize(TargetEditorPanel.class, "bt.remove", "Remove"));
	/**
	 * Owner of the message dialog; when null the panel itself is used.
	 */
	private Window parent;

	/**
	 * @param targets the targets shown at the start
	 * @param embedded true to leave out the title border
	 * @param aParent the window for messages, may be null
	 */
	TargetEditorPanel(List<EventTarget> targets, boolean embedded, Window aParent) {
		super(new BorderLayout());
		parent = aParent;
		// The initial list must not be null; its entries are taken as given, without the duplicate
		// check that adding applies.
		for (EventTarget target : targets) {
			model.addElement(target);
		}
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
				// The renderer is given the display name in place of the target, so a board shows
				// as "Board 12" rather than its target string.
				return super.getListCellRendererComponent(l, TargetManager.getTargetName((EventTarget) value),
					index, isSelected, cellHasFocus);
			}
		});
		if (!embedded) {
			setBorder(BorderFactory.createTitledBorder(
				Localizer.localize(TargetEditorPanel.class, "label.targets", "Notification targets")));
		}
		JPanel south = new JPanel();
		south.add(tfTarget);
		south.add(btnAdd);
		south.add(btnRemove);
		add(scrollPane, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		// The text field and Add share one handler; only the Remove button is told apart by its
		// source.
		tfTarget.addActionListener(this);
		btnAdd.addActionListener(this);
		btnRemove.addActionListener(this);
	}

	/**
	 * @return the targets of the list, in their order
	 */
	public List<EventTarget> getSelectedTargets() {
		List<EventTarget> targets = new ArrayList<EventTarget>();
		for (int i = 0; i < model.size(); i++) {
			targets.add(model.get(i));
		}
		return targets;
	}

	/**
	 * Adds the typed targets, or removes the selected ones.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnRemove) {
			// removeElement drops the first entry equal to each selected value.
			for (EventTarget target : list.getSelectedValuesList()) {
				model.removeElement(target);
			}
			return;
		}
		List<EventTarget> typed = TargetManager.parseTargets(tfTarget.getText());
		// Text with no target, for instance "<Bx>" whose id is not a number, gives an empty list;
		// the message is shown and the field keeps its text for correction.
		if (typed.isEmpty()) {
			JOptionPane.showMessageDialog(parent == null ? this : parent,
				Localizer.localize(TargetEditorPanel.class, "msg.no_target", "Enter a mail address, <B id> or <M id>."));
			return;
		}
		for (EventTarget target : typed) {
			// Membership is tested with EventTarget's equals, so typing the same target twice adds
			// it once.
			if (!model.contains(target)) {
				model.addElement(target);
			}
		}
		// The field is cleared only after a successful parse.
		tfTarget.setText("");
	}

	/**
	 * Enables or disables editing.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The list itself stays enabled, so selections can still be made, but Remove and Add no
		// longer act.
		super.setEnabled(enabled);
		tfTarget.setEnabled(enabled);
		btnAdd.setEnabled(enabled);
		btnRemove.setEnabled(enabled);
	}

	/**
	 * Removes the borders of the editor, for embedding it in another panel.
	 */
	public void removeBorders() {
		setBorder(null);
		// The scroll pane's border goes too, so an embedded editor shows no frame of its own.
		scrollPane.setBorder(null);
	}

	/**
	 * Releases listeners and content once the editor is no longer shown.
	 */
	public void dispose() {
		tfTarget.removeActionListener(this);
		btnAdd.removeActionListener(this);
		btnRemove.removeActionListener(this);
		// The model is untouched, so getSelectedTargets still returns the targets after dispose.
		removeAll();
		parent = null;
	}
}
