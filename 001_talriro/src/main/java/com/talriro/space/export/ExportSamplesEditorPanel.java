/*
 * Swing panel, shown inside a JDialog, that edits the ExportProperties of an ExportOrder, starts
 * the export and reports its progress. The constructor builds the field tables, option panel, file
 * and format rows, buttons and progress row, then loads the current properties with
 * fillFieldsFromProperty. Pressing Export copies the controls back with fillPropertyFromFields,
 * which also registers this panel as the order's IProgress, and then creates an Exporter. Through
 * IProgress, start relabels the Export button to Cancel and disables Close, so that same button
 * then cancels, and stop restores both. Closing the dialog ends in dispose, which drops the
 * references the panel holds.
 */
package com.talriro.space.export;

import com.talriro.input.CamComboBoxInput;
import com.talriro.input.CamStringInputField;
import com.talriro.input.InvalidValueException;
import com.talriro.input.NotOptionalException;
import com.talriro.input.PanelMetrics;
import com.talriro.input.TriplePanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ProgressIndicator;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.SpcSelectionIntervalPanel;
import com.talriro.space.navigator.FileNameSelectPanel;
import com.talriro.space.qr.navigator.PictureFileFilter;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.StringShort;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Receives its own button and combo events through actionPerformed and itemStateChanged, which
 * dispatch by event source, and receives export progress through IProgress.
 */
public final class ExportSamplesEditorPanel extends JPanel implements
    ActionListener, ItemListener, IProgress
{

  private static Logger log4j = Logger
  .getLogger(ExportSamplesEditorPanel.class);

  private static final long serialVersionUID = 0L;

  /**
   * The order being edited; fillPropertyFromFields writes into the ExportProperties it returns,
   * and dispose sets this to null.
   */
  private transient ExportOrder mpExpOrder;

  /**
   * Host dialog; the constructor calls methods on it, so it must not be null, and the Close button
   * disposes it.
   */
  private JDialog mpDialog;

  /**
   * When null, the export is preceded by a modal selection interval dialog, and OptionsPanel is
   * built with true.
   */
  private JFrame mpFrame;

  /**
   * Total and current counts shown in txtExportProgress as "Export: {0}/{1}", with the current
   * count first.
   */
  private int maxExpCount = 0;

  private int currentExpCount = 0;

  private transient ExportFieldsTableEntry prototype = new ExportFieldsTableEntry(
      new StringShort("0", (short) 0));

  /**
   * The left table holds the fields to export and the right table the fields still available; both
   * carry ExportFieldsTableEntry rows.
   */
  private TableAddMovePanel<ExportFieldsTableEntry> pnlExportFields = new TableAddMovePanel<ExportFieldsTableEntry>(
      5, prototype, prototype);

  private JPanel pnExportSettings = new JPanel();

  private OptionsPanel pnlOptionPanel;

  private FileNameSelectPanel pnlFileNameSelect;

  private ProgressIndicator pnlSelectionProgress = new ProgressIndicator(true);

  private JButton btnExport = new JButton();

  private JButton btnClose = new JButton();

  private JButton btnSaveAs = new JButton();

  private JLabel lblType = new JLabel();

  private JLabel lblAppLink = new JLabel();

  private JTextField txtExportProgress = new JTextField();

  private CamStringInputField txtApplicationLink = new CamStringInputField();

  private CamComboBoxInput cmbType = new CamComboBoxInput();

  private String strFileChooseTitle = Localizer.localize(this,
      "label.choose_export_file", "Choose Export File");

  /**
   * Combo labels; index i here lines up with index i of strTargetTypeNames and
   * strTargetTypeExtensions, with the file filter index, and with fileType i + 1. Index 0, the
   * qs-STAT entry, is the one that disables field selection.
   */
  private String[] strTargetTypeItems =
  {Localizer.localize(this, "label.qs_stat", "qs-STAT")
      + " (*.dfd)",

      Localizer.localize(this, "label.comma_separated_values",
          "Comma separated values")
      + " (*.csv)",

      Localizer.localize(this, "label.ascii", "ASCII")
      + " (*.txt)"};

  private String[] strTargetTypeNames =
  {Localizer.localize(this, "label.qs_stat", "qs-STAT"),
      Localizer.localize(this, "label.comma_separated_values",
          "Comma separated values"),
      Localizer.localize(this, "label.ascii", "ASCII")};

  private String[] strTargetTypeExtensions =
  {"dfd", "csv", "txt"};

  private String[] strChannelExpItems =
  {
      Localizer.localize(this, "label.channel_only", "Channel only"),
      Localizer.localize(this, "label.channel_and_ckcs",
          "Channel and CKCs"),
      Localizer.localize(this, "label.ckcs_only", "CKCs only")};

  /**
   * Created anew by beginExport for each export; the Cancel branch only acts when it is set, and
   * dispose disposes it.
   */
  private transient Exporter aExporter;

  /**
   * Its label doubles as the action command of btnExport, so comparing against it tells an export
   * click from a cancel click.
   */
  private transient LocalizedMenuText lmtExport = Localizer
      .localizeMenu(this, "bt.export", "Export", 'p', "", "",
          5);

  private transient LocalizedMenuText lmtCancel = Localizer
      .localizeMenu(this, "bt.cancel", "Cancel", '\0', "", "",
          5);

  private transient LocalWindowAdapter windowAdapter;

  private class LocalWindowAdapter extends WindowAdapter
  {

    public void windowClosing(WindowEvent e)
    {
      // Closing the window is handled like a button click; windowClosing decides which button.
      ExportSamplesEditorPanel.this.windowClosing();
    }

    public void windowClosed(WindowEvent e)
    {
      // Runs once the dialog has been disposed, for example by the Close button, and releases this
      // panel's references.
      ExportSamplesEditorPanel.this.dispose();
    }
  }

  /**
   * Creates new form ExportSamplesEditor
   * 
   * @param pExpOrder
   *          order to export
   * @param dialog
   *          parent dialog
   */
  public ExportSamplesEditorPanel(ExportOrder pExpOrder, JDialog dialog)
  {
    this(pExpOrder, dialog, null);
  }

  /**
   * Components are built and wired first and fillFieldsFromProperty runs last, because it writes
   * into the tables, option panel, file row, combo and command line field.
   */
  public ExportSamplesEditorPanel(ExportOrder pExpOrder, JDialog pDialog,
      JFrame pFrame)
  {
    mpExpOrder = pExpOrder;
    mpDialog = pDialog;
    mpFrame = pFrame;
    windowAdapter = new LocalWindowAdapter();
    mpDialog.addWindowListener(windowAdapter);
    // Window closing is left entirely to LocalWindowAdapter, so the dialog is not closed directly
    // while an export runs.
    mpDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    SomeUtilities.setEscape(mpDialog, this);

    //
    // field selection panel
    //
    pnlExportFields.removeLeftBorder();
    pnlExportFields.removeRightBorder();
    pnlExportFields.setLeftTitle(Localizer.localize(this,
        "label.fields_to_export_", "Fields to Export"));
    pnlExportFields.setRightTitle(Localizer.localize(this,
        "label.available_fields", "Available Fields"));
    pnlExportFields.getLeftViewPanel().setAutoResizeMode(
        JTable.AUTO_RESIZE_LAST_COLUMN);
    pnlExportFields.getRightViewPanel().setAutoResizeMode(
        JTable.AUTO_RESIZE_LAST_COLUMN);
    TitledBorder titledBorder1 = new TitledBorder(Localizer.localize(this,
        "label.field_selection", "Field Selection"));
    pnlExportFields.setBorder(titledBorder1);

    //
    // options panel
    //
    pnlOptionPanel = new OptionsPanel(mpFrame == null);

    TitledBorder titledBorder2 = new TitledBorder(Localizer.localize(
        this, "label.export_options", "Export Options"));
    pnlOptionPanel.setBorder(titledBorder2);
    pnlOptionPanel.setChannelExport(strChannelExpItems);

    //
    // Export Settings Panel
    //
    this.lblType.setText(Localizer.localize(this, "label.format",
        "Format"));
    this.lblAppLink.setText(Localizer.localize(this,
        "label.command_line", "Command line"));
    // Items are added before the item listener is registered, so filling the combo does not reach
    // cmbType_itemStateChanged.
    for (String item : strTargetTypeItems)
    {
      cmbType.addItem(item);
    }
    cmbType.addItemListener(this);
    PanelMetrics pm = new PanelMetrics(100, 200, 50, 5, 5);
    TriplePanel pnlType = new TriplePanel(pm);
    pnlType.setComponents(lblType, cmbType, null);
    TriplePanel pnlAppLink = new TriplePanel(pm);
    pnlAppLink.setComponents(lblAppLink, txtApplicationLink, null);

    // Sized by the item count but filled by the name count; all three arrays have three entries,
    // so filter i matches combo index i, which setFileFilterIndex relies on.
    PictureFileFilter[] mpFileFilter = new PictureFileFilter[strTargetTypeItems.length];
    for (int i = 0; i < strTargetTypeNames.length; i++)
    {
      mpFileFilter[i] = new PictureFileFilter(
          strTargetTypeExtensions[i], strTargetTypeNames[i]);
    }
    pnlFileNameSelect = new FileNameSelectPanel(Localizer.localize(
        this, "label.file", "File"), false, this, pm);
    pnlFileNameSelect.setFilterArray(mpFileFilter);
    pnlFileNameSelect.setDialogText(strFileChooseTitle);

    this.pnExportSettings.setBorder(new TitledBorder(Localizer
        .localize(this, "label.export_file", "Export File")));

    pnExportSettings.setLayout(new BoxLayout(this.pnExportSettings,
        BoxLayout.Y_AXIS));
    pnExportSettings.add(pnlFileNameSelect);
    pnExportSettings.add(pnlType);
    pnExportSettings.add(pnlAppLink);

    LocalizedMenuText lmt;
    // A JButton without an explicit action command uses its text, so this label must stay equal to
    // lmtExport's label for btnExport_actionPerformed to recognise an export click.
    btnExport.setText(lmtExport.getLabel());
    btnExport.setMnemonic(lmtExport.getMnemonic());
    lmt = Localizer.localizeMenu(this, "bt.close", "Close", '\0', "",
        "", 5);
    btnClose.setText(lmt.getLabel());
    lmt = Localizer.localizeMenu(this, "bt.save_as_defa",
        "Save as Default", 'D', "", "", 5);
    btnSaveAs.setText(lmt.getLabel());
    btnSaveAs.setMnemonic(lmt.getMnemonic());

    JPanel pnButtons = new JPanel();
    pnButtons.setPreferredSize(new Dimension(400, 40));
    pnButtons.setLayout(new FlowLayout());
    pnButtons.add(btnExport);
    pnButtons.add(btnClose);
    pnButtons.add(btnSaveAs);
    btnExport.addActionListener(this);
    btnSaveAs.addActionListener(this);
    btnClose.addActionListener(this);

    // Progress Indicator
    txtExportProgress.setPreferredSize(new Dimension(120, 20));
    // Starts as "Export: 0/0"; setProgressMax and setProgressCount rewrite it with the same key.
    txtExportProgress.setText(Localizer.localize(this,
        "label.export__", "Export: {0}/{1}", currentExpCount,
        maxExpCount));
    txtExportProgress.setBorder(new BevelBorder(BevelBorder.LOWERED));
    txtExportProgress.setEditable(false);
    txtExportProgress.setHorizontalAlignment(JTextField.RIGHT);
    JPanel pnProgress = new JPanel();
    pnProgress.setPreferredSize(new Dimension(400, 20));
    pnProgress.setLayout(new BorderLayout());
    pnProgress.add(pnlSelectionProgress, BorderLayout.WEST);
    pnProgress.add(txtExportProgress, BorderLayout.EAST);


    // The same constraints object is reused, so fill HORIZONTAL and weighty 0 set for row 1 also
    // hold for rows 2 to 4; only row 0, the field tables, takes extra height.
    this.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    add(pnlExportFields, gbc);
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weighty = 0.0;
    add(pnlOptionPanel, gbc);
    gbc.gridy = 2;
    add(pnExportSettings, gbc);
    gbc.gridy = 3;
    add(pnButtons, gbc);
    gbc.gridy = 4;
    add(pnProgress, gbc);

    // initialize the panel in non- data dependant style
    pnlExportFields.setEnabled(false);
    fillFieldsFromProperty();
  }

  /**
   * One button serves both actions, and its label, Export or Cancel, is what the action command is
   * compared with. After start has run the label is Cancel, so the same click takes the second
   * branch.
   */
  private void btnExport_actionPerformed(ActionEvent evt)
  {

    if (evt.getActionCommand().equals(lmtExport.getLabel()))
    {
      if (!isInputValidated())
        return;

      // Without a frame the user first edits the selection interval in a modal dialog, and the
      // export starts from that panel's action listener while the dialog is still showing.
      if (mpFrame == null)
      { // show selection interval dialog
        ExportProperties expProp = mpExpOrder.getExportProperties();
        JDialog aDialog = new JDialog(Navigator.getNavigator(),
            Localizer.localize(this, "label.selection_interval",
                "Selection Interval"), true);
        SpcSelectionInterval si = expProp.getSelectionInterval();
        final SpcSelectionIntervalPanel selectionIntervalPanel = new SpcSelectionIntervalPanel(
            aDialog, si);
        aDialog.getContentPane().add(selectionIntervalPanel);
        aDialog.pack();
        SomeUtilities.centerDialog(aDialog);
        selectionIntervalPanel
        .addActionListener(new ActionListener()
        {

          public void actionPerformed(ActionEvent event)
          {
            expProp.setSelectionInterval(selectionIntervalPanel
                .getSelectionInterval());
            beginExport();
          }
        });
        // Blocks until the modal dialog is closed; the panel and dialog are disposed only after
        // that.
        aDialog.setVisible(true);
        selectionIntervalPanel.dispose();

        aDialog.dispose();
        aDialog.getContentPane().removeAll();
      }
      else
        beginExport();
    }

    // cancel only sets the exporter's canceled flag; how soon the export actually stops depends on
    // the exporter checking it.
    if (evt.getActionCommand().equals(lmtCancel.getLabel()) && aExporter != null)
    {
      aExporter.cancel();

      JOptionPane
      .showMessageDialog(
          mpDialog,
          Localizer
          .localize(
              this,
              "msg.export_cancelled_after_current_object_exported",
              "The export will be cancelled\nafter the current object is\ncompletely exported"),
              Localizer.localize(this, "label.export_canceled",
              "Export cancelled"),
              JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Copies the controls into the properties first, so the exporter sees the current choices and
   * reports to this panel. Attributive data is refused; an order with zero display containers is
   * finished with done() and nothing is exported. Otherwise a GUI exporter is created and started,
   * and startExport calls start on this panel before doExport.
   */
  private void beginExport()
  {
    fillPropertyFromFields();
    int noContainers = mpExpOrder.getDisplayContainerCount();
    if (mpExpOrder.wereAttributives())
    {
      JOptionPane
      .showMessageDialog(
          mpDialog,
          Localizer
          .localize(this,
              "msg.qs_stat_export_of_attribitive_not_suported_yet",
          "qs_STAT export of attributive data not yet supported !"));
      return;
    } else if (noContainers==0)
    {
      JOptionPane.showMessageDialog(mpDialog,
      Localizer.localize(this, "msg.no_ckcs_to_export",
      "There are no CKCs to export"));
      mpExpOrder.done();
      return;
    }else
    {
      // start of the export
      aExporter = Exporter.createExporter(mpExpOrder, true);
      aExporter.startExport();
    }
    // Only reached on the export path; both early returns skip this log.
    if (log4j.isDebugEnabled())
      log4j.debug("Left export");
  }

  /**
   * Writes the current controls into the properties before saving, so the saved defaults are what
   * the dialog shows; any exception is shown in an error dialog rather than passed on.
   */
  private void btnSaveAs_actionPerformed()
  {
    try
    {
      fillPropertyFromFields();
      mpExpOrder.saveExportProperties();
    } catch (Exception ex)
    {
      Navigator.getErrorCode().displayException(ex, "errors", null,
          Localizer.localize(this, "label.error_during_save_as_defa",
          "Error during Save As Default"),
              Navigator.getNavigator());
    }
  }

  private void cmbType_itemStateChanged(ItemEvent evt)
  {
    // A selection change also delivers a DESELECTED event for the previous item; only the SELECTED
    // one is handled.
    if (evt.getStateChange() != ItemEvent.SELECTED)
      return;
    // Items are matched by text against strTargetTypeItems. Only the qs-STAT item sets dfd, which
    // disables the field tables and is passed to updateCheckboxes; picking CSV, for example, sets
    // filter index 1 and enables the tables again.
    boolean dfd = false;
    if (evt.getItem().equals(strTargetTypeItems[0]))
    {
      dfd = true;
      pnlFileNameSelect.setFileFilterIndex(0);
    } else if (evt.getItem().equals(strTargetTypeItems[1]))
    {
      pnlFileNameSelect.setFileFilterIndex(1);
    } else if (evt.getItem().equals(strTargetTypeItems[2]))
    {
      pnlFileNameSelect.setFileFilterIndex(2);
    }
    pnlExportFields.setEnabled(!dfd);
    pnlOptionPanel.updateCheckboxes(dfd);
  }

  /**
   * Table row wrapping one StringShort: column 0 shows its string, column 1 a letter from
   * shortToStringMapping of its short. Column indexes other than 0 and 1 give "false" as name and
   * null as value.
   */
  private static class ExportFieldsTableEntry
  extends DefaultCamTableEntry
  {
    StringShort data;

    ExportFieldsTableEntry(StringShort ss)
    {
      data = ss;
    }

    StringShort getData()
    {
      return data;
    }

    public int getColumnCount()
    {
      return 2;
    }

    public String getColumnName(int col)
    {
      switch (col)
      {
      case 0:
        return Localizer.localize(this, "label.field_name",
            "Field Name");
      case 1:
        return Localizer.localize(this, "label.type", "Type");
      default:
        return "false";
      }
    }

    public Object getColumnValue(int col)
    {
      switch (col)
      {
      case 0:
        return data.getStringValue();
      case 1:
        return shortToStringMapping(data.getShortValue());
      default:
        return null;
      }
    }

    public int getDefaultColumnWidth(int col)
    {
      return (col == 0) ? 150 : 50;
    }

    public String toString()
    {
      return data.getStringValue();
    }
  }

  /**
   * Maps 0, 1 and 2 to single letters; any other value yields the string "false".
   */
  static private String shortToStringMapping(short pShort)
  {
    switch (pShort)
    {
    case 0:
      return "E";
    case 1:
      return "D";
    case 2:
      return "S";
    default:
      return "false";
    }
  }

  /**
   * Splits the available items between the two tables. Each selected field removes the first
   * available item equal in both string and short, so the right table keeps only unselected
   * fields. Example: selected [("A",0)] and available [("A",0),("A",1),("B",0)] leave
   * [("A",1),("B",0)] on the right; ("A",1) stays because its short differs.
   */
  private void fillFieldsFromProperty()
  {
    ExportProperties expProp = mpExpOrder.getExportProperties();

    // Entries are removed from this list directly; no copy is made here.
    List<StringShort> pFieldsNotToExport = mpExpOrder.getAvailableItems();
    List<StringShort> pFieldsToExport = expProp.columnSelect;

    // remove all already selected fields from
    // rest list
    StringShort tmpFilterKey;
    StringShort tmpKey;
    // for all Selected Fields
    Iterator fieldIterator = pFieldsToExport.iterator();

    while (fieldIterator.hasNext())
    {
      Object field = fieldIterator.next();
      tmpFilterKey = (StringShort) field;
      // look for the field in all fields
      for (int j = 0; j < pFieldsNotToExport.size(); j++)
      {
        tmpKey = pFieldsNotToExport.get(j);
        // if field was found in list of all fields
        if (tmpFilterKey.getStringValue().equals(tmpKey.getStringValue())
            && tmpFilterKey.getShortValue() == tmpKey.getShortValue())
        {
          pFieldsNotToExport.remove(j);// remove it from the Fields not to export
          // no need to find it a second time - exit the FOR statement
          j = pFieldsNotToExport.size();
        }
      }
    }
    // till here the program got a list containing only not selected fields

    CamVector<ExportFieldsTableEntry>
    selected = new CamVector<ExportFieldsTableEntry>();

    Iterator selectedIterator = pFieldsToExport.iterator();
    while (selectedIterator.hasNext())
    {
      Object entry = selectedIterator.next();
      selected.add(new ExportFieldsTableEntry((StringShort) entry));
    }
    // Selected fields go to the left table in columnSelect order, including any not found among
    // the available items.
    pnlExportFields.setLeftDataVector(selected);

    CamVector<ExportFieldsTableEntry>
    available = new CamVector<ExportFieldsTableEntry>();

    Iterator availableIterator = pFieldsNotToExport.iterator();
    while (availableIterator.hasNext())
    {
      Object item = availableIterator.next();
      available.add(new ExportFieldsTableEntry((StringShort) item));
    }
    pnlExportFields.setRightDataVector(available);

    pnlOptionPanel.setFromExportProperties(expProp);

    pnlFileNameSelect.setFileName(expProp.fileName);
    // fileType is one more than the combo index, so fileType 3 selects index 2, the ASCII entry;
    // fillPropertyFromFields stores it back the same way.
    cmbType.setSelectedIndex(expProp.fileType - 1);
    if (expProp.fileType == ExportProperties.TYPE_QS)
    {
      pnlFileNameSelect.setFileFilterIndex(0);
      pnlExportFields.setEnabled(false);
      pnlOptionPanel.updateCheckboxes(true);
    }
    txtApplicationLink.setText(expProp.applLink);

  }

  /**
   * Writes the controls into the object returned by getExportProperties: columnSelect becomes a
   * new list in left-table order, followed by options, file name, type and command line. It also
   * registers this panel as the order's IProgress, which startExport uses to report progress.
   */
  private void fillPropertyFromFields()
  {
    ExportProperties newExpProp = mpExpOrder.getExportProperties();

    List<ExportFieldsTableEntry> selected = pnlExportFields
        .getLeftDataVector();
    List<StringShort> fields = new CamVector<StringShort>();
    for (ExportFieldsTableEntry o : selected)
    {
      fields.add(o.getData());
    }
    newExpProp.columnSelect = fields;

    pnlOptionPanel.fillPropertyFromFields(newExpProp);

    newExpProp.fileName = pnlFileNameSelect.getFileName();
    newExpProp.fileType = cmbType.getSelectedIndex() + 1;
    newExpProp.applLink = txtApplicationLink.getText();

    mpExpOrder.setIProgress(this);
  }

  private void setExportButtonText(String newText)
  {
    btnExport.setText(newText);
  }

  private void setCloseBtnEnable(boolean newEnable)
  {
    btnClose.setEnabled(newEnable);
  }

  /**
   * A missing file name shows a message, while a value the file panel rejects is only logged at
   * debug level; both return false, so no export starts.
   */
  private boolean isInputValidated()
  {
    try
    {
      pnlFileNameSelect.check();
      return true;
    } catch (NotOptionalException ex)
    {
      JOptionPane
      .showMessageDialog(
          mpDialog,
          Localizer
          .localize(
              this,
              "msg.value_for_file_not_valid",
          "The value in field \"File\" is not valid.\nPlease specify the filename"),
              Localizer.localize(this, "label.export_canceled",
              "Export cancelled"),
              JOptionPane.INFORMATION_MESSAGE);
      return false;
    } catch (InvalidValueException ex)
    {
      log4j.debug("Unexpected value", ex);
      return false;
    }
  }

  /**
   * Index follows strTargetTypeItems: 0 qs-STAT, 1 CSV, 2 ASCII.
   */
  public void setTypeSelection(int index)
  {
    cmbType.setSelectedIndex(index);
  }

  public void hideChannelExportCombo()
  {
    pnlOptionPanel.hideChannelExportCombo();
  }

  /**
   * Close is disabled by start and enabled again by stop, so this either closes the dialog or,
   * during an export, clicks the button now labelled Cancel.
   */
  private void windowClosing()
  {
    if (btnClose.isEnabled())
      btnClose.doClick();
    else
      btnExport.doClick();
    requestFocus();
  }

  // releases the references held by this panel
  public void dispose()
  {
    if (pnlSelectionProgress != null)
    {
      pnlSelectionProgress.stopThread();
      pnlSelectionProgress = null;
    }
    if (mpDialog != null)
    {
      mpDialog.removeWindowListener(windowAdapter);
      mpDialog = null;
    }
    if (mpExpOrder != null)
    {
      mpExpOrder = null;
    }
    mpFrame = null;
    this.removeAll();
    this.setLayout(null);
    if (pnlExportFields != null)
    {
      pnlExportFields.dispose();
      pnlExportFields = null;
    }
    if (pnExportSettings != null)
    {
      pnExportSettings.removeAll();
      pnExportSettings.setLayout(null);
      pnExportSettings = null;
    }
    if (pnlOptionPanel != null)
    {
      pnlOptionPanel.dispose();
      pnlOptionPanel = null;
    }
    if (pnlFileNameSelect != null)
    {
      pnlFileNameSelect.dispose();
      pnlFileNameSelect = null;
    }
    if (btnExport != null)
    {
      btnExport.removeActionListener(this);
      btnExport = null;
    }
    if (btnClose != null)
    {
      btnClose.removeActionListener(this);
      btnClose.resetKeyboardActions();
      btnClose = null;
    }
    if (btnSaveAs != null)
    {
      btnSaveAs.removeActionListener(this);
      btnSaveAs = null;
    }
    if (aExporter != null)
    {
      aExporter.dispose();
      aExporter = null;
    }
  }

  //------ event listeners
  // while exporting, the 'Export' button is labelled 'Cancel'


  public void actionPerformed(ActionEvent e)
  {
    if (e == null)
      return;
    if (e.getSource() == btnExport)
    {
      btnExport_actionPerformed(e);
      return;
    }
    if (e.getSource() == btnSaveAs)
    {
      btnSaveAs_actionPerformed();
      return;
    }
    if (e.getSource() == btnClose)
    {
      // Disposing the dialog leads to windowClosed and from there to this panel's dispose.
      mpDialog.dispose();
      return;
    }
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (e == null)
      return;
    if (e.getSource() == cmbType)
    {
      cmbType_itemStateChanged(e);
      return;
    }
  }

  // IProgress
  public void start(String lblText)
  {
    pnlSelectionProgress.startProgressDisplay(lblText);
    setCloseBtnEnable(false);
    setExportButtonText(lmtCancel.getLabel());
  }

  /**
   * The export's application is started only for status COMPLETE. Other statuses just restore the
   * buttons.
   */
  public void stop(int status)
  {
    pnlSelectionProgress.stopProgressDisplay();
    setCloseBtnEnable(true);
    setExportButtonText(lmtExport.getLabel());
    if (status == IProgress.COMPLETE)
      mpExpOrder.startApplication(this);
  }

  public void setProgressMax(int maxCount)
  {
    // The current count is kept, so the text shows the old current value against the new maximum.
    maxExpCount = maxCount;
    txtExportProgress.setText(Localizer.localize(this,
        "label.export__", "Export: {0}/{1}", currentExpCount,
        maxExpCount));
  }

  public void setProgressCount(int count)
  {
    // Shows count + 1, so a call with 4 while the maximum is 10 displays "Export: 5/10".
    currentExpCount = count + 1;
    txtExportProgress.setText(Localizer.localize(this,
        "label.export__", "Export: {0}/{1}", currentExpCount,
        maxExpCount));
  }
}
