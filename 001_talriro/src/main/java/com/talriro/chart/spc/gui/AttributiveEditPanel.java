package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.Category;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableCounter;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.ColorEditPanel;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;
import com.talriro.jfc.utility.styles.hatchings.AbstractHatching;
import com.talriro.jfc.utility.styles.hatchings.HatchingsFactory;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * A panel that displays the settings for the attributive chart.
 */
public class AttributiveEditPanel extends CamPanel {

  // Constants
  private static final int INPUT_FIELD_NUM_COLS = 6;
  private static final int INPUT_FIELD_DIM = 25;
  private static final String PERCENT_STR = "%";

  // 000 - begin ===== SERIAL ID =====
  private static final long serialVersionUID = 0L;
  // 000 - end

  // 001 - begin ===== STATIC STRINGS =====
  // displays the label GROUP_ATTRIBUTES_BY in the GUI
  private static final String GROUP_ATTRIBUTES_BY = Localizer.localize(AttributiveEditPanel.class,
      "label.group_attribute_counts_by", "Group attribute counts by");

  // displays the label PARETO_BAR_STYLES in the GUI
  private static final String PARETO_BAR_STYLES = Localizer.localize(AttributiveEditPanel.class,
      "label.pareto_bar_styles", "Pareto Bar Styles");

  // displays the label MIN_BAR_WIDTH in the GUI
  private static final String MIN_BAR_WIDTH = Localizer.localize(AttributiveEditPanel.class, "label.pareto_min_bar_width",
      "Minimum pareto bar width of");

  // Histogram Bar Color
  private static final LocalizedMenuText LMT_BAR_COLOR = Localizer.localizeMenu(ChartSettings.class, "mn.chart_set_bar_color", "Bar color",
      'B', "", "", 1);
  // Normal Distribution Line color
  private static final LocalizedMenuText LMT_LINE_COLOR = Localizer.localizeMenu(ChartSettings.class, "mn.chart_set_normal_dist",
      "Line color", 'N', "", "", 1);
  // 001 - end

  // 002 - begin ===== WORKING VARS =====
  // the selectable outline widths of a bar
  static private CamVector<RenderedSymbol.Thickness> widthChoices = new CamVector<RenderedSymbol.Thickness>();
  /**
   * A single counter is shared by all entries; the NR column of every row returns this same
   * object.
   */
  static private TableCounter counter = new TableCounter(false, false, false, false);

  private TableAddMovePanel<BarStyleTableEntry> tamp;

  // The input field to add and later edit the minimum width of a pareto bar
  private CamIntInputField ciifMinBarWidth;

  // Checkboxes that select the attributive sub charts
  private JCheckBox ckPerType, ckPerLocation, ckPerCause;

  private SpcChartSetup setup;

  private CamPanel pnHisto;
  private ColorEditPanel cepBarColor = new ColorEditPanel();
  private ColorEditPanel cepNormalDist = new ColorEditPanel();
  private JLabel lbWidth;
  private CamIntInputField cifWidth = new CamIntInputField(0, 100);
  private JLabel lbPercent;
  private Color[] barColors, normalDistColors;
  // 002 - end

  // 003 - begin ===== INITIALIZATION =====
  // initialize working vars
  static {
    widthChoices.add(RenderedSymbol.Thickness.THIN);
    widthChoices.add(RenderedSymbol.Thickness.MEDIUM);
    widthChoices.add(RenderedSymbol.Thickness.THICK);
  }

  // table settings for the number entry
  private static TableSettings tblSettings = new TableSettings(Boolean.TRUE, Boolean.TRUE, 1);
  static {
    tblSettings.setRowHeight(18);
  }
  // 003 - end

  // 004 - begin ===== CONSTRUCTORS =====
  /**
   * Creates the GUI components of the attribute pane.
   */
  AttributiveEditPanel() {
    // 004 - begin ===== BarStyle TAMP =====
    BarStyleTableEntry leftPrototype = new BarStyleTableEntry();
    BarStyleTableEntry rightPrototype = new BarStyleTableEntry();
    final int flags = 1049707;
    // The right prototype is passed before the left one.
    tamp = new TableAddMovePanel<BarStyleTableEntry>(flags, rightPrototype, leftPrototype);

    tamp.getLeftViewPanel().setMinEntries(10);
    tamp.getLeftViewPanel().setMaxEntries(100);
    // enable editing of the bar styles
    tamp.setLeftGlobalEditingEnable(true);
    tamp.setLeftTablePreferredSize(new Dimension(700, 150));
    tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // set the default title
    tamp.setLeftTitle(PARETO_BAR_STYLES);
    tamp.setName("TableBarStylesPanel");

    // 004 - end

    setName("BarStylesPanel");

    // set the BoxLayout
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // 005 - begin ===== CHECKBOXES =====
    ckPerType = new JCheckBox(Category.TYPE.toString());
    ckPerLocation = new JCheckBox(Category.LOCATION.toString());
    ckPerCause = new JCheckBox(Category.CAUSE.toString());

    // 005 - end

    // 008 - begin ===== CREATE FIELDS =====
    JLabel lbMinBarWidth = new JLabel(MIN_BAR_WIDTH);
    ciifMinBarWidth = new CamIntInputField(3, 100);
    // This default only holds until setSpcSetup loads the setup's value.
    ciifMinBarWidth.setValue(20);
    // 008 - end

    // 009 - begin ===== LAYOUTS =====
    // create the panel to hold the minimum bar width
    // and set the box layout
    JPanel pnMinBarWidth = new JPanel();
    pnMinBarWidth.setLayout(new BoxLayout(pnMinBarWidth, BoxLayout.X_AXIS));
    // 009 - end

    // 010 - begin ===== REGISTER FIELDS =====
    pnMinBarWidth.add(lbMinBarWidth);
    pnMinBarWidth.add(Box.createRigidArea(new Dimension(5, 0)));
    pnMinBarWidth.add(ciifMinBarWidth);
    // 010 - end

    // init widths for checkboxes
    String groupAttributeCountsBy = GROUP_ATTRIBUTES_BY;
    // The checkbox width is the wider of the title label and the widest category, plus 20 px. For
    // example, a 150 px title and 120 px categories give 170 px.
    int maxW = Math.max(new JLabel(GROUP_ATTRIBUTES_BY).getPreferredSize().width, Category.getMaxWidth());
    int height = ckPerType.getPreferredSize().height;
    Dimension dim = new Dimension(maxW + 20, height);

    // create the panel to hold the attribute selection checkboxes
    JPanel pnAttributesSelection = new JPanel();
    pnAttributesSelection.setLayout(new BoxLayout(pnAttributesSelection, BoxLayout.Y_AXIS));

    // Minimum, preferred and maximum sizes are set equal because BoxLayout stretches a component
    // up to its maximum size; equal sizes keep the field at 50 x 23.
    Dimension minBarWidthDim = new Dimension(50, 23);
    ciifMinBarWidth.setMinimumSize(minBarWidthDim);
    ciifMinBarWidth.setPreferredSize(minBarWidthDim);
    ciifMinBarWidth.setMaximumSize(minBarWidthDim);

    // All three checkboxes get the same fixed size, so they line up whatever their label lengths.
    ckPerType.setMinimumSize(dim);
    ckPerType.setMaximumSize(dim);
    ckPerType.setPreferredSize(dim);

    ckPerLocation.setMinimumSize(dim);
    ckPerLocation.setMaximumSize(dim);
    ckPerLocation.setPreferredSize(dim);

    ckPerCause.setMinimumSize(dim);
    ckPerCause.setMaximumSize(dim);
    ckPerCause.setPreferredSize(dim);

    Dimension horizRigidDim = new Dimension(5, 0);
    pnAttributesSelection.add(ckPerType);
    pnAttributesSelection.add(Box.createRigidArea(horizRigidDim));
    pnAttributesSelection.add(ckPerLocation);
    pnAttributesSelection.add(Box.createRigidArea(horizRigidDim));
    pnAttributesSelection.add(ckPerCause);

    Border titleBorder = BorderFactory.createTitledBorder(groupAttributeCountsBy);
    pnAttributesSelection.setBorder(titleBorder);

    // align the tamp and minBarWidth to the left
    tamp.setAlignmentX(Component.LEFT_ALIGNMENT);
    pnMinBarWidth.setAlignmentX(Component.LEFT_ALIGNMENT);
    pnAttributesSelection.setAlignmentX(Component.LEFT_ALIGNMENT);

    Dimension tampDim = new Dimension(650, 350);
    Dimension vertRigidDim = new Dimension(0, 10);
    tamp.setMinimumSize(tampDim);
    tamp.setPreferredSize(tampDim);
    tamp.setMaximumSize(tampDim);

    // This call must come before pnHisto is used on the next line, because pnHisto is only created
    // inside it.
    createAndLoadPnHisto();
    pnHisto.setMaximumSize(new Dimension(70, 150));

    JPanel pnVert = new JPanel();
    pnVert.setLayout(new BoxLayout(pnVert, BoxLayout.Y_AXIS));
    JPanel pnHor = new JPanel();
    pnHor.setLayout(new BoxLayout(pnHor, BoxLayout.X_AXIS));

    pnVert.add(tamp);
    pnVert.add(Box.createRigidArea(vertRigidDim));
    pnVert.add(pnMinBarWidth);
    pnVert.add(Box.createRigidArea(vertRigidDim));
    pnVert.add(pnAttributesSelection);

    // The glue on both sides centres the histogram panel and the vertical panel horizontally.
    pnHor.add(Box.createHorizontalGlue());
    pnHor.add(pnHisto);
    pnHor.add(Box.createRigidArea(horizRigidDim));
    pnHor.add(pnVert);
    pnHor.add(Box.createHorizontalGlue());

    // add the elements
    add(pnHor);
  }

  private void createAndLoadPnHisto() {
    // 007 - begin ===== PANELS =====
    pnHisto = new CamPanel(Localizer.localize(this, "label.histogram_settings", "Histogram Settings"));
    // 007 - end

    // 008 - begin ===== CREATE FIELDS =====
    lbWidth = new JLabel(Localizer.localize(this, "label.width", "Width"));
    lbPercent = new JLabel(PERCENT_STR);
    // ARRAYS
    barColors = new Color[1];
    normalDistColors = new Color[1];

    // 008 - end

    // 009 - begin ===== LAYOUTS =====
    pnHisto.setLayout(new BoxLayout(pnHisto, BoxLayout.Y_AXIS));
    // 009 - end

    // 010 - begin ===== REGISTER FIELDS =====
    cepBarColor.setLabelText(LMT_BAR_COLOR.getLabel());
    cepBarColor.setMnemonic(LMT_BAR_COLOR.getMnemonic());
    cepBarColor.setTitle(LMT_BAR_COLOR.getLabel());

    cepNormalDist.setLabelText(LMT_LINE_COLOR.getLabel());
    cepNormalDist.setMnemonic(LMT_LINE_COLOR.getMnemonic());
    cepNormalDist.setTitle(LMT_LINE_COLOR.getLabel());

    // The bar-colour label width is matched to the normal-distribution label width, so both colour
    // editors line up.
    cepBarColor.setPreferredLabelWidth(cepNormalDist.getPreferredLabelWidth());

    JLabel lbBarColor = new JLabel(LMT_BAR_COLOR.getLabel());
    JLabel lbLineColor = new JLabel(LMT_LINE_COLOR.getLabel());

    // The Width label is forced to the width of the widest of the three labels, so its input field
    // starts in line with the colour editors.
    int maxW = Math.max(lbBarColor.getPreferredSize().width, lbLineColor.getPreferredSize().width);
    maxW = Math.max(maxW, lbWidth.getPreferredSize().width);
    JPanel pnWidth = new JPanel(new FlowLayout(FlowLayout.LEFT));

    Dimension dim = new Dimension(maxW, lbWidth.getPreferredSize().height);
    lbWidth.setMinimumSize(dim);
    lbWidth.setPreferredSize(dim);
    lbWidth.setMaximumSize(dim);

    // The width field is fixed to a 25 x 25 square, independent of its column count.
    dim = new Dimension(INPUT_FIELD_DIM, INPUT_FIELD_DIM);
    cifWidth.setMinimumSize(dim);
    cifWidth.setPreferredSize(dim);
    cifWidth.setMaximumSize(dim);
    cifWidth.setColumns(INPUT_FIELD_NUM_COLS);

    pnWidth.add(lbWidth);
    pnWidth.add(cifWidth);
    pnWidth.add(lbPercent);

    // 010 - end

    // align to left
    cepBarColor.setAlignmentX(Component.LEFT_ALIGNMENT);
    cepNormalDist.setAlignmentX(Component.LEFT_ALIGNMENT);
    pnWidth.setAlignmentX(Component.LEFT_ALIGNMENT);

    // add all panels
    pnHisto.add(cepBarColor);
    pnHisto.add(cepNormalDist);
    pnHisto.add(pnWidth);
  }

  // 004 - end

  // 005 - begin ===== PUBLIC METHODS =====
  /**
   * A setter to alter the state of the whole panel and also
   * of all sub controls.
   * 
   * @param isReadOnly
   */
  public void setReadOnly(boolean isReadOnly) {
    tamp.setLeftGlobalEditingEnable(!isReadOnly);
    tamp.setEnabled(!isReadOnly);
    ciifMinBarWidth.setEnabled(!isReadOnly);
    ckPerType.setEnabled(!isReadOnly);
    ckPerCause.setEnabled(!isReadOnly);
    ckPerLocation.setEnabled(!isReadOnly);

    // the histogram params
    cepBarColor.setReadOnly(isReadOnly);
    cepNormalDist.setReadOnly(isReadOnly);
    lbWidth.setEnabled(!isReadOnly);
    cifWidth.setEnabled(!isReadOnly);
    lbPercent.setEnabled(!isReadOnly);
  }

  /**
   *  Displays the values of the given setup
   *  in the GUI.
   * 
   * @param aSetup A non null setup
   */
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  public void setSpcSetup(SpcChartSetup aSetup) {
    if (aSetup == null) {
      throw new IllegalArgumentException("Expected setup not null. Found null!");
    }

    // The setup is kept for apply(); calling apply() before this method dereferences a null setup.
    this.setup = aSetup;

    // the minBarWidth
    ciifMinBarWidth.setValue(setup.getMinBarWidth());

    // prepare the dataVector
    List<BarStyle> barStyles = setup.getDefectsBarStyles();
    if (barStyles == null) {
      throw new IllegalArgumentException("Expected barStyles not null. Found null!");
    }

    // Each entry wraps the setup's own BarStyle object, not a copy, so table edits change those
    // objects even if apply() is never called.
    CamVector<BarStyleTableEntry> content = new CamVector<BarStyleTableEntry>();
    BarStyleTableEntry entry = null;
    for (BarStyle style : barStyles) {
      entry = new BarStyleTableEntry(style);
      content.add(entry);
    }
    // set the left data vector
    tamp.setLeftDataVector((CamVector) content);

    // dispaly the checkbox selection
    ckPerType.setSelected(setup.isDefectPerType());
    ckPerLocation.setSelected(setup.isDefectPerLocation());
    ckPerCause.setSelected(setup.isDefectPerCause());

    // display the values in the DisplaySetup
    barColors[0] = setup.getHistogramBarColor();
    cepBarColor.setColor(barColors);

    // display the Normal distribution color
    normalDistColors[0] = setup.getHistogramNDColor();
    cepNormalDist.setColor(normalDistColors);

    // display the width preference
    cifWidth.setValue(setup.getPreferredHistogramWidth());
  }

  /**
   * Apply the values from the input fields to the
   * SpcChartSetup.
   */
  @SuppressWarnings("unchecked")
  public void apply() {
    // the left content (content of the MOVE list)
    // write them into the setup barStyles list
    setup.setMinBarWidth(ciifMinBarWidth.intValue());
    // Bar styles are written back in table order, replacing the setup's list.
    CamVector<BarStyleTableEntry> barStyleEntries = tamp.getLeftDataVector();
    BarStyleTableEntry entry = null;
    List<BarStyle> barStyles = new ArrayList<BarStyle>();

    for (int i = 0; i < barStyleEntries.size(); i++) {
      entry = barStyleEntries.get(i);
      barStyles.add(entry.getBarStyle());
    }
    setup.setDefectBarStyles(barStyles);

    // the checkbox selection
    setup.setDefectPerType(ckPerType.isSelected());
    setup.setDefectPerLocation(ckPerLocation.isSelected());
    setup.setDefectPerCause(ckPerCause.isSelected());

    // histogram bar color
    if (!cepBarColor.isKeepSelected()) {
      setup.setHistogramBarColor(cepBarColor.getColor());
    }

    // histgram Normal Distribution color
    if (!cepNormalDist.isKeepSelected()) {
      setup.setHistogramNDColor(cepNormalDist.getColor());
    }

    // set the histogram width
    if (cifWidth.isValueValid()) {
      int histoWidth = cifWidth.intValue();
      setup.setPreferredHistogramWidth(histoWidth, true /* in percent */);
    } else {
      JOptionPane.showMessageDialog(this, "The histogram width is invalid. Please provide a valid width");
    }
  }

  /**
   * Releases all UI components and sets them
   * to null.
   */
  public void dispose() {
    // After dispose the panel must not be used again: setup, tamp and pnHisto are null.
    setup = null;

    if (tamp != null) {
      tamp.dispose();
      tamp = null;
    }

    // histo settings
    pnHisto.removeAll();
    pnHisto = null;
  }

  // 005 - end

  //...................................................................
  // - BEGIN - CamTableEntry
  //...................................................................

  /**
   * A column enum of the left Table.
   */
  private static enum Column {
    /**
     * The declaration order defines the table column index; every column method looks up
     * Column.values()[col]. Reordering the constants moves the columns.
     */
    NR(Localizer.localize(Column.class, "label.attribute.barstyle.col.no", "No.")),
    BACKGR_COLOR(Localizer.localize(Column.class, "label.attribute.barstyle.col.backgroundcolor", "Background Color")),
    OUTLINE_STYLE(Localizer.localize(Column.class, "label.attribute.barstyle.col.style", "Line Style")),
    OUTLINE_COLOR(Localizer.localize(Column.class, "label.attribute.barstyle.col.no.color", "Line Color")),
    OUTLINE_THICKNESS(Localizer.localize(Column.class, "label.attribute.barstyle.col.outlinethickness", "Line Width")),
    GRADIENT(Localizer.localize(Column.class, "label.attribute.barstyle.col.gradient", "Gradient")),
    HATCHING(Localizer.localize(Column.class, "label.attribute.barstyle.col.hatching", "Hatching"));

    // the containing name
    private String locName;

    /**
     * A Constructor to give the enum a name.
     * 
     * @param theName
     */
    private Column(String theName) {
      locName = theName;
    }

    /**
     * Returns the real name behind this enum.
     */
    @Override
    public String toString() {
      return locName;
    }

  }

  /**
   * A table entry which holds a BarStyle.
   */
  public static class BarStyleTableEntry extends DefaultCamTableEntry {

    // the wrapped barStyle
    private BarStyle barStyle;
    private LineStyle lineStyle;
    private AbstractHatching hatching;
    private DefaultVectorTableEntry<RenderedSymbol.Thickness> widthEntry;

    /**
     * The default Constructor.
     */
    public BarStyleTableEntry() {
      this(new BarStyle());
    }

    /**
     * A general Constructor accepting the data from the given BarStyle.
     * 
     * @param theBarStyle
     */
    public BarStyleTableEntry(BarStyle theBarStyle) {
      // Stores a reference to the given BarStyle. The line style and hatching below are taken from
      // it, so edits act on the caller's objects.
      barStyle = theBarStyle;
      // set the fields of the lineStyle
      lineStyle = barStyle.getBorderStyle();
      // create the width entry
      widthEntry = new DefaultVectorTableEntry<RenderedSymbol.Thickness>(widthChoices, lineStyle.getThickness());
      // the simple hatching
      hatching = barStyle.getHatching();
    }

    //...................................................................
    // - BEGIN - ICamTableEntry
    //...................................................................

    @Override
    public String getColumnName(int col) {
      // A col outside 0 to 6 throws ArrayIndexOutOfBoundsException; only isColumnValueEditable
      // checks the bounds.
      return Column.values()[col].toString();
    }

    @Override
    public int getColumnCount() {
      return Column.values().length;
    }

    @Override
    public Object getColumnValue(int col) {
      Column aColumn = Column.values()[col];
      switch (aColumn) {
        case NR:
          return counter;
        case BACKGR_COLOR:
          return barStyle.getFillColor();
        case OUTLINE_COLOR:
          return lineStyle.getColor();
        case OUTLINE_STYLE: // the LineStyle itself
          return lineStyle;
        case OUTLINE_THICKNESS: // A DefaultVectorTableEntry<RenderedSymbol.Thickness>
          return widthEntry;
        case GRADIENT:
          return barStyle.isGradient();
        case HATCHING:
          return hatching;
        default: // this should not happen
          return null;
      }
    }

    @Override
    public <T extends ICamTableEntry> void setColumnValue(Object o, int col, CamTableModel<T> ctm) {
      Column aColumn = Column.values()[col];
      switch (aColumn) {
        case BACKGR_COLOR:
          Color bcgColor = (Color) o;
          barStyle.setFillColor(bcgColor);
          // The fill colour is also given to the hatching as its background, so the two stay the
          // same.
          hatching.setBackgroundColor(bcgColor);
          // update the table
          ctm.fireTableRowsUpdated(0, 0);
          break;

        case OUTLINE_COLOR:
          Color outlineColor = (Color) o;
          barStyle.getBorderStyle().setColor(outlineColor);
          // The outline colour goes to both the border and the hatching lines.
          hatching.getLineStyle().setColor(outlineColor);
          // update the table
          ctm.fireTableRowsUpdated(0, 0);
          break;

        case OUTLINE_STYLE: // the LineStyle itself
          LineStyle newLs = (LineStyle) o;
          // just set the style field without replacing the lineStyle object,
          // because you loose the color
          lineStyle.setStyle(newLs.getStyle());
          barStyle.setBorderStyle(lineStyle);
          hatching.setLineStyle(lineStyle);
          // update the table
          ctm.fireTableRowsUpdated(0, 0);
          break;

        case OUTLINE_THICKNESS:// A DefaultVectorTableEntry<RenderedSymbol.Thickness>
          // The value argument is not used here; the thickness comes from widthEntry's selected
          // index.
          int thicknessIdx = widthEntry.getSelectedIndex();
          RenderedSymbol.Thickness thickness = widthEntry.getDataVector().get(thicknessIdx);
          barStyle.getBorderStyle().setThickness(thickness);
          hatching.getLineStyle().setThickness(thickness);
          // update the table
          ctm.fireTableRowsUpdated(0, 0);
          break;

        case GRADIENT:
          Boolean gr = (Boolean) o;
          barStyle.setGradient(gr);
          // update the table
          ctm.fireTableRowsUpdated(0, 0);
          break;

        case HATCHING:
          AbstractHatching newHatching = (AbstractHatching) o;
          // The previous hatching's background colour is carried over, so switching the hatching
          // type keeps the bar's fill.
          newHatching = HatchingsFactory.createCopy(newHatching);
          // set the saved background
          newHatching.setBackgroundColor(hatching.getBackgroundColor());
          hatching = newHatching;
          // set the new type for the attached barStyle
          barStyle.setHatchingType(hatching.getType());
          // update the table
          ctm.fireTableRowsUpdated(0, 0);
          break;

        default:
          break;
      }
    }

    @Override
    public boolean isColumnValueEditable(int col) {
      // Out-of-range columns are reported as not editable, and the NR column is never editable.
      if ((col < 0) || (col >= Column.values().length)) {
        return false;
      }
      Column aColumn = Column.values()[col];
      return !aColumn.equals(Column.NR);
    }

    @Override
    public int getDefaultColumnWidth(int col) {
      Column aColumn = Column.values()[col];
      switch (aColumn) {
        case NR:
          return 20;
        case BACKGR_COLOR:
          return 80;
        case OUTLINE_COLOR:
          return 80;
        case OUTLINE_STYLE:
          return 80;
        case OUTLINE_THICKNESS: // A DefaultVectorTableEntry<RenderedSymbol.Thickness>
          return 80;
        case GRADIENT:
          return 40;
        case HATCHING:
          return 80;
        default: // this sould not happen
          return 40;
      }
    }

    @Override
    public TableSettings getTableSettings() {
      return tblSettings;
    }

    //...................................................................
    // - BEGINT - Helper methods
    //...................................................................

    /**
     * @return The internally wrapped barStyle
     */
    private BarStyle getBarStyle() {
      return barStyle;
    }

    //...................................................................
    // - END - Helper methods
    //...................................................................

    //...................................................................
    // - END - ICamTableEntry
    //...................................................................

  }

  //...................................................................
  // - END - CamTableEntry
  //...................................................................

}
