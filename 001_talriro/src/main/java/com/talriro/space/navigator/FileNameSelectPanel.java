package com.talriro.space.navigator;

import com.talriro.input.CamComboBoxInput;
import com.talriro.input.CamStringInputField;
import com.talriro.input.IValidatable;
import com.talriro.input.InvalidValueException;
import com.talriro.input.NotOptionalException;
import com.talriro.input.PanelMetrics;
import com.talriro.input.TriplePanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.export.ExportSamplesEditorPanel;
import com.talriro.space.qr.navigator.PictureFileFilter;
import com.talriro.utility.Utilities;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.undo.UndoManager;

/**
 * This panel is used to let the user select a file.
 * This panel keeps all file names supplied by the user in a list and supplies this list to all usages of this panel. This feature is used to improve the usability of file name selection.
 */
public class FileNameSelectPanel extends TriplePanel implements IValidatable {
	private static final long serialVersionUID = 0L;

	/** Label for the component on the left side */
	private JLabel jLabel = new JLabel();

	/** the text field used to enter a file name */
	private CamStringInputField txtField;

	/** The browse button. */
	private JButton browseButton = new JButton();

	/** the combobox used to select a file */
	private JComboBox comboBox;

	/** the file chooser. */
	private JFileChooser fileChooser;

	/** the label text */
	private String label;

	/** the title text of the file dialogue */
	private String strDialogTitle;

	/** The currently selected file type. **/
	private int selectIndex = 0;

	/** A containing Panel from which information like the current FileType is fetched */
	private JPanel containingPanel;

	/** the filters avaliable in the file dialog */
	private PictureFileFilter[] mpFileFilter;

	/** the maximum length of a file name. */
	static final int MAX_FN_LEN = 160;

	/** The combo box model holding all file names. */
	protected static DefaultComboBoxModel model = new DefaultComboBoxModel<String>();

	/**
	 * Default constructor.
	 * 
	 * @param label1 label for the control on the left.
	 * @param useComboBox true if a combobox is to be used, false if a text field is to be used.
	 */
	public FileNameSelectPanel(String label1, boolean useComboBox, JPanel pPanel, PanelMetrics pm) {
		this(label1, useComboBox, pm);
		// containingPanel is assigned only after the other constructor, including its setNames
		// call, has run.
		this.containingPanel = pPanel;
	}

	/**
	 * Default constructor.
	 * 
	 * @param label1 label for the control on the left.
	 * @param useComboBox true if a combobox is to be used, false if a text field is to be used.
	 */
	public FileNameSelectPanel(String label1, boolean useComboBox, PanelMetrics pm) {
		super(pm);
		this.label = label1;

		jLabel.setText(label);
		browseButton.setText("...");
		if (useComboBox) {
			comboBox = new CamComboBoxInput();
			// Every combo-box instance shares the static model, so a path added in one panel
			// appears in all of them.
			comboBox.setModel(model);
			comboBox.setEditable(true);
			comboBox.setMaximumSize(new Dimension(200, 25));
			comboBox.setPreferredSize(new Dimension(200, 25));
			comboBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					comboBox_actionPerformed();
				}
			});

			// Add Default to the model?
			boolean dirty = (model.getIndexOf(Utilities.APP_DEFAULT) == -1);
			// The default entry is added only when the shared model lacks it, so later panels do
			// not duplicate it.
			if (dirty) {
				comboBox.addItem(Utilities.APP_DEFAULT);
			}
			this.setComponents(jLabel, comboBox, browseButton);
		} else {
			txtField = new CamStringInputField();
			this.setComponents(jLabel, txtField, browseButton);
		}

		browseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseButton_actionPerformed();
			}
		});

		setNames();
	}

	/**
	 * Enable the browse button and the combobox according to value: if value is true, true is set
	 * 
	 * @param readOnlyValue The readOnly attribute to address.
	 */
	public void setReadOnly(boolean readOnlyValue) {
		browseButton.setEnabled(readOnlyValue);
		if (comboBox != null) {
			comboBox.setEnabled(readOnlyValue);
		}
		if (txtField != null) {
			txtField.setEditable(readOnlyValue);
		}
	}

	/**
	 * Sets the name.
	 * 
	 * @param newFileName the new name.
	 */
	public void setFileName(String newFileName) {
		if (comboBox != null) {
			// A null or empty name selects the default entry instead of clearing the box.
			if (newFileName == null || newFileName.length() <= 0) {
				comboBox.setSelectedItem(Utilities.APP_DEFAULT);
			} else {
				// Add Item to the combobox?
				boolean dirty = (model.getIndexOf(newFileName) == -1);
				// Adding only when absent keeps the shared list free of duplicates.
				if (dirty) {
					comboBox.addItem(newFileName);
				}
				comboBox.setSelectedItem(newFileName);
			}
		} else {
			// In text-field mode the name is set as given, including null.
			txtField.setText(newFileName);
		}
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name.
	 * 
	 */
	public String getFileName() {
		if (comboBox != null) {
			// The combo box is editable, so the selection can be text the user typed.
			return (String) comboBox.getSelectedItem();
		}
		return txtField.getText();
	}

	/**
	 * Ensure that the selected file path is in the model.
	 */
	void comboBox_actionPerformed() {
		// read the selected item
		String selected = (String) this.comboBox.getSelectedItem();
		// If the item selected isn't in the model, add it.
		boolean dirty = (model.getIndexOf(selected) == -1);
		// A typed path is added to the shared list once, so every panel offers it next time.
		if (dirty) {
			this.comboBox.addItem(selected);
		}
	}

	/**
	 * browse for file and show file chooser.
	 */
	void browseButton_actionPerformed() {

		File file = null;
		File f;
		String sel;
		if (comboBox != null) {
			sel = (String) this.comboBox.getSelectedItem();
			// With no selection, the chooser starts at the default entry.
			f = new File(sel != null ? sel : Utilities.APP_DEFAULT);
		} else {
			f = new File(txtField.getText());
		}
		// A new chooser on every browse means the filters and title are set afresh each time.
		fileChooser = new JFileChooser(f);

		if (mpFileFilter != null) {
			// This needs the chooser created above. selectIndex must be a valid index into the
			// filter array.
			setFileFilter(mpFileFilter);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(mpFileFilter[selectIndex]);
		}
		if (strDialogTitle != null) {
			fileChooser.setDialogTitle(strDialogTitle);
		}
		if (fileChooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
			// get the current selection to determine what type is currently selected
			if (containingPanel != null) {
				// The filter is read while the chooser still holds the user's choice, and only
				// when a containing panel was given.
				getFilterIndex(fileChooser);
			}
			file = fileChooser.getSelectedFile();
			if (file != null) {
				String path = file.getPath();
				if (comboBox != null) {
					// Add Item to the combobox?
					boolean dirty = (model.getIndexOf(path) == -1);
					if (dirty) {
						comboBox.addItem(path);
					}
					comboBox.setSelectedItem(path);
					comboBox.repaint();
				} else {
					txtField.setText(path);
				}
			}
		}
	}

	/**
	 * Checks the file name: it must be set and not be too long.
	 * 
	 * @throws InvalidValueException
	 */
	public void check() throws InvalidValueException {
		String fileName = getFileName();
		if (fileName == null) {
			// Null and empty both count as missing. Names longer than MAX_FN_LEN are rejected,
			// e.g. 161 characters against 160.
			throw new NotOptionalException("");
		}
		if (fileName.length() == 0) {
			throw new NotOptionalException("");
		}
		if (fileName.length() > MAX_FN_LEN) {
			throw new InvalidValueException(this.label + " string too long");
		}
	}

	/**
	 * Is the empty value the valid value?
	 * 
	 * @return true if an empty value should be considered as valid, else false.
	 */
	public boolean isEmptyIsValidState() {
		// This is always false, whatever setEmptyIsValidState passes to the text field. check()
		// rejects an empty name in either case.
		return false;
	}

	/**
	 * Set the empty value as a valid value or as invalid value for the text field.
	 * 
	 * @param newEmptyIsValidState set to true if an empty value is to be interpreted as valid.
	 */
	public void setEmptyIsValidState(boolean newEmptyIsValidState) {
		if (txtField != null) {
			txtField.setEmptyIsValidState(newEmptyIsValidState);
		}
	}

	/**
	 * Set the text to be displayed in the title bar of the file dialog.
	 * 
	 * @param pText The text to address.
	 */
	public void setDialogText(String pText) {
		strDialogTitle = pText;
	}

	/**
	 * (Re-)Sets the file filter of filechooser.
	 * 
	 * @param pFileFilter The FileFilter to address.
	 */
	protected void setFileFilter(PictureFileFilter[] pFileFilter) {
		// This removes the filter the chooser currently has selected, then adds each given one in
		// array order.
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		for (int i = 0; i < pFileFilter.length; i++) {
			fileChooser.addChoosableFileFilter(pFileFilter[i]);
		}
	}

	/**
	 * Set the array with the filter descriptions for The Filedialog.
	 * 
	 * @param pFileFilter the FileFilter Array to set.
	 */
	public void setFilterArray(PictureFileFilter[] pFileFilter) {
		this.mpFileFilter = pFileFilter;

	}

	/**
	 * @param index
	 */
	public void setFileFilterIndex(int index) {
		this.selectIndex = index;
	}

	/**
	 * Pass the FileFilter which is selected at the moment to the containing panel.
	 * 
	 * @param chooser
	 */
	public void getFilterIndex(JFileChooser chooser) {
		// The chooser's filter must be a PictureFileFilter and containingPanel an
		// ExportSamplesEditorPanel, or a cast throws. Descriptions must match exactly; any other
		// text leaves the type selection unchanged.
		PictureFileFilter aFilter = (PictureFileFilter) chooser.getFileFilter();
		String desc = aFilter.getDescription();
		if (desc.equals("qs-STAT (.dfd)")) {
			((ExportSamplesEditorPanel) containingPanel).setTypeSelection(0);

		} else {
			if (desc.equals("Comma seperated values (.csv)")) {
				((ExportSamplesEditorPanel) containingPanel).setTypeSelection(1);
			}

			else {
				if (desc.equals("ASCII (.txt)")) {
					((ExportSamplesEditorPanel) containingPanel).setTypeSelection(2);
				}
			}
		}
	}

	/**
	 * @return the field showing the file name
	 */
	public JTextField getTextField() {
		return this.txtField;
	}

	/**
	 * @return the combobox showing the file name
	 */
	public JComboBox getComboBox() {
		return this.comboBox;
	}

	/**
	 * Set the names for the object and all its compenents.
	 */
	public void setNames() {
		if (txtField != null) {
			txtField.setName("txtField");
		}
		if (browseButton != null) {
			browseButton.setName("jButton1");
		}
		if (comboBox != null) {
			comboBox.setName("comboBox");
		}
		if (this.containingPanel != null) {
			this.containingPanel.setName("containingPanel");
		}
	}

	/**
	 * Remove all components and listeners.
	 */
	public void dispose() {
		// Components are removed first, then the listeners of the combo box and the browse button.
		removeAll();
		SomeUtilities.removeListeners(comboBox);
		SomeUtilities.removeListeners(browseButton);
	}

	/**
	 * To be implemented if needed.
	 * 
	 * @return null.
	 */
	public String canPaste(Transferable content) {
		return null;
	}

	/**
	 * To be implemented if needed.
	 * 
	 * @return null.
	 */
	public UndoManager getUndoManager() {
		return null;
	}

	/**
	 * To be implemented if needed.
	 * 
	 * @param newLastText to be propagated.
	 */
	public void setLastText(String newLastText) {
	}

	/**
	 * To be implemented if needed.
	 * 
	 * @param value to be propagated.
	 */
	public void stateChanged(String value) {
	}

	/**
	 * To be implemented if needed.
	 * 
	 * @param value to be propagated.
	 * @param isStateCheck to be propagated.
	 * @throws InvalidValueException if 'value' is not valid.
	 */
	public void validate(String value, boolean isStateCheck) throws InvalidValueException {
	}

	/**
	 * To be implemented in as error indication if an unclear state or an invalid entry is in the input string field.
	 * 
	 * @return true in this implementation.
	 */
	public boolean isValueValid() {
		return true;
	}

}
