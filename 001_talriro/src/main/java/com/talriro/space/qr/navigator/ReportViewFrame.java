/*
 * Hosts report output in a single main window whose desktop pane holds one internal frame per
 * generated report, with a shared menu bar and toolbar acting on whichever internal frame is
 * selected. Callers go through createNewReport, which lazily builds the singleton via
 * getReportFrame, adds a numbered internal frame and Window menu entry, restores the saved page
 * format for the report type and hands the frame its result data. The list of open frames and the
 * list of their Window menu actions are kept index-aligned, so adding, closing and activating a
 * frame must update both together. Page setups are stored per report type as serialized files in
 * the configuration directory and reread for each new frame of that type. Closing the main window
 * disposes the internal frames and clears the singleton so the next report builds a fresh window.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.data.DataObject;
import com.talriro.space.navigator.offrk.MyAction;
import com.talriro.space.navigator.offrk.MyActionGroup;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.ReportType;
import com.talriro.space.qr.data.ReportViewData;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import inetsoft.report.j2d.StyleBook;
import inetsoft.report.j2d.StylePrinter;
import inetsoft.report.j2d.StyleSheet2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The following view frame appears after new reports has been
 * created. It will modeled as a Multiple Document Interface (MDI)
 * back end.
 * 
 */
public final class ReportViewFrame extends JFrame
{
  private static Logger log4j = Logger.getLogger( ReportViewFrame.class );

  static final long serialVersionUID = 6721000731849L;
  /**
   * Toolbar and menu icons, assigned once in the static block below; the three rolling icons
   * belong to the mutually exclusive result display choices in the View menu.
   */
  private static final Icon ICON_BLACK_WHITE;
  private static final Icon ICON_CHANGE_LAYOUT;
  private static final Icon ICON_PRINT;
  private static final Icon ICON_PAGE_SETUP;
  private static final Icon ICON_SAVE_AS;
  private static final Icon ICON_UP;
  private static final Icon ICON_DOWN;
  private static final Icon ICON_ZOOM_OUT;
  private static final Icon ICON_ZOOM_IN;
  private static final Icon ICON_ROLLING_NORMAL;
  private static final Icon ICON_ROLLING_NORMAL_ROLLING;
  private static final Icon ICON_ROLLING_NORMAL_TREND;

  // Menu items
  private static final LocalizedMenuText filePrint = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.file_print", "Print...", 'p',
                     "", "control P", 1 );
  /**
   * Each localized menu text pairs with a label constant filled in the second static block; the
   * labels are also the names passed to MyAction, and MyAction.getAction and setActionEnabled look
   * actions up by them.
   */
  private static final String FILE_PRINT;
  private static final LocalizedMenuText filePageSettings = Localizer.localizeMenu( ReportViewFrame.class,
      "mn.file_page_settings", "Page Settings...", 's', "", "", 1 );
  private static final String FILE_PAGE_SETTINGS;
  private static final LocalizedMenuText fileSaveAs = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.file_save_as", "Save As...",
                     'a', "", "", 1 );
  private static final String FILE_SAVE_AS;
  private static final LocalizedMenuText fileClose = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.file_close", "Close", 'C', "",
                     "shift F4", 1 );
  private static final String FILE_CLOSE;

  private static final LocalizedMenuText editChangeLayout = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.edit_change_report_layout_",
                     "Change Report Layout...", 'l', "", "F2", 1 );
  private static final String EDIT_CHANGE_LAYOUT;

  private static final LocalizedMenuText editEditVisualSetup = Localizer.localizeMenu( ReportViewFrame.class,
      "mn.edit_edit_visual_setup_", "Edit Visual Report Setup...", '\0', "",
      "", 1 );
  private static final String EDIT_EDIT_VISUAL_SETUP;

  private static final LocalizedMenuText editSaveVisualSetup = Localizer.localizeMenu( ReportViewFrame.class,
      "mn.edit_save_visual_report_setup", "Save Visual Report Setup", 'V', "",
      "", 1 );
  private static final String EDIT_SAVE_VISUAL_SETUP;

  private static final LocalizedMenuText viewPageUp = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.view_page_up", "Page Up", 'u',
                     "", "LEFT", 1 );
  private static final String VIEW_UP;

  private static final LocalizedMenuText viewPageDown = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.view_page_down", "Page Down",
                     'd', "", "RIGHT", 1 );
  private static final String VIEW_DN;

  private static final LocalizedMenuText viewZoomOut = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.view_zoom_out", "Zoom Out",
                     'o', "", "-", 1 );
  private static final String VIEW_ZOOM_OUT;

  private static final LocalizedMenuText viewZoomIn = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.view_zoom_in", "Zoom In", 'i',
                     "", "+", 1 );
  private static final String VIEW_ZOOM_IN;

  private static final LocalizedMenuText viewBlackWhite = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.view_black_white",
                     "Black & White", 'b', "", "", 1 );
  private static final String VIEW_BLACK_WHITE;

  private static final LocalizedMenuText windowCascade = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.window_cascade", "Cascade",
                     'c', "", "", 1 );
  private static final String WINDOW_CASCADE;

  private static final LocalizedMenuText windowTile = Localizer
      .localizeMenu( ReportViewFrame.class, "mn.window_tile", "Tile", 't', "",
                     "", 1 );
  private static final String WINDOW_TILE;

  /**
   * Page setup file names per report type, indexed by type minus one in createNewReport; type 1
   * uses comp_rep.ser and type 4 procdevcomp_rep.ser. pageSetup_actionPerformed writes and
   * setPageFormatForFrame reads the file of that name in the configuration directory.
   */
  private static final String[] SERIALIZATION_NAMES = { "comp_rep.ser",
                                                       "dev_rep.ser",
                                                       "percdev_rep.ser",
                                                       "procdevcomp_rep.ser" };

  // images for menu items and tool bar buttons
  static
  {
    ICON_BLACK_WHITE = Icons.getIcon( ReportViewFrame.class, "black_white" );
    ICON_CHANGE_LAYOUT = Icons.getIcon( ReportViewFrame.class, "page_layout" );
    ICON_PRINT = Icons.getIcon( ReportViewFrame.class, "print" );
    ICON_PAGE_SETUP = Icons.getIcon( ReportViewFrame.class, "page_setup" );
    ICON_SAVE_AS = Icons.getIcon( ReportViewFrame.class, "save_as" );
    ICON_UP = Icons.getIcon( ReportViewFrame.class, "page_up" );
    ICON_DOWN = Icons.getIcon( ReportViewFrame.class, "page_down" );
    ICON_ZOOM_OUT = Icons.getIcon( ReportViewFrame.class, "zoom_out" );
    ICON_ZOOM_IN = Icons.getIcon( ReportViewFrame.class, "zoom_in" );
    ICON_ROLLING_NORMAL = Icons.getIcon( ReportViewFrame.class, "RollingNormal" );
    ICON_ROLLING_NORMAL_ROLLING = Icons.getIcon( ReportViewFrame.class,
                                                 "RollingNormalAndRolling" );
    ICON_ROLLING_NORMAL_TREND = Icons.getIcon( ReportViewFrame.class,
                                               "RollingNormalAndTrend" );
  }

  // labels for menu items and tool bar buttons
  static
  {
    // Static initializers run in textual order, and the LocalizedMenuText fields are declared
    // above this block, so each getLabel call here sees an initialized object.
    FILE_PRINT = filePrint.getLabel();
    FILE_PAGE_SETTINGS = filePageSettings.getLabel();
    FILE_SAVE_AS = fileSaveAs.getLabel();
    FILE_CLOSE = fileClose.getLabel();
    EDIT_CHANGE_LAYOUT = editChangeLayout.getLabel();
    EDIT_EDIT_VISUAL_SETUP = editEditVisualSetup.getLabel();
    EDIT_SAVE_VISUAL_SETUP = editSaveVisualSetup.getLabel();
    VIEW_UP = viewPageUp.getLabel();
    VIEW_DN = viewPageDown.getLabel();
    VIEW_ZOOM_OUT = viewZoomOut.getLabel();
    VIEW_ZOOM_IN = viewZoomIn.getLabel();
    VIEW_BLACK_WHITE = viewBlackWhite.getLabel();
    WINDOW_CASCADE = windowCascade.getLabel();
    WINDOW_TILE = windowTile.getLabel();
  }

  /**
   * Title suffixes appended to the report definition name, indexed by report type minus one just
   * like SERIALIZATION_NAMES; type 3 gets the default " - Perc. Development".
   */
  private static final String[] TITLE_SUFFIXES =
  { Localizer.localize( ReportViewFrame.class, "label._comparison",
                        " - Comparison" ),
  Localizer.localize( ReportViewFrame.class, "label._development",
                      " - Development" ),
  Localizer.localize( ReportViewFrame.class, "label._prec_development",
                      " - Perc. Development" ),
  Localizer.localize( ReportViewFrame.class, "label._dev_comparison",
                      " - Development Comparison" ) };

  /**
   * Number shown in front of the title of the next Window menu entry; incremented for each created
   * frame and decremented for each closed one, so it equals the count of open report frames.
   */
  private int noNextWindow = 0;
  private Border loweredBorder = new SoftBevelBorder( SoftBevelBorder.LOWERED );

  /**
   * Upper bound on open report frames, checked by hewWindowLimit; it is static, and getReportFrame
   * sets it to 10 whenever it creates the frame.
   */
  private static long maxChartNo;
  /**
   * windowQueue and windowActions are parallel lists, oldest first: the frame at index i owns the
   * Window menu action at index i. Every add and remove touches both at the same index.
   */
  private Vector<ReportViewInternalFrame> windowQueue = new Vector<ReportViewInternalFrame>();
  private Vector<MyAction> windowActions = new Vector<MyAction>();
  private MyActionGroup windowsGroup = new MyActionGroup();
  private JDesktopPane dp;

  private JPanel pnToolbar;
  /**
   * Kept so updateToolbar and enableMenuItems can sync the black-and-white toggle and the three
   * rolling display choices with the selected frame.
   */
  private MyAction bwAction;
  private MyAction rollingNormalAction;
  private MyAction rollingNormalAndRollingAction;
  private MyAction rollingNormalAndTrendAction;
  /**
   * Printer default page, turned to landscape in the constructor; setPageFormatForFrame derives
   * each new frame's paper size and orientation from it.
   */
  private PageFormat pgFormat;

  /** There is only one report frame for each runtime */
  private static ReportViewFrame reportViewFrame = null;

  /**
   * Applies the platform look and feel when the class loads; on failure the error is logged and
   * Swing keeps its current look and feel.
   */
  static
  {
    try
    {
      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
    }
    catch( Exception e )
    {
      log4j.error( "Could not set system look and feel", e );
    }
  }

  /** Standard frame constructor, with window close listener */
  public ReportViewFrame()
  {
    // The base page format comes from the report library's printer job and is forced to landscape
    // before any report frame uses it.
    PrinterJob job = StylePrinter.getPrinterJob();
    pgFormat = job.defaultPage();
    pgFormat.setOrientation( PageFormat.LANDSCAPE );
    // Closing the main window goes through frameClosed, the same path as File > Close, so internal
    // frames are disposed and the singleton is cleared.
    this.addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        ReportViewFrame.this.frameClosed();
      }
    } );
    finishInit();
  }

  /** Standard frame constructor, with window close listener */
  public ReportViewFrame( String sTitle )
  {
    // Delegates to the no-argument constructor first, so the whole UI exists before the title is
    // set.
    this();
    this.setTitle( sTitle );
  }

  /**
   * Builds the content pane: a gray desktop pane in the center and, above it, a panel holding the
   * non-floating toolbar, while createMenuBar fills the menu bar and toolbar together. The frame
   * stays hidden here; initInternalFrame makes it visible once a report frame is added.
   */
  private void finishInit()
  {
    getContentPane().setLayout( new BorderLayout() );
    JTextField status = new JTextField( 20 );
    status.setVisible( true );
    status.requestFocus();
    getContentPane().add( status );

    dp = new JDesktopPane();
    dp.setOpaque( true );
    dp.setBackground( Color.gray );
    // The outline drag mode makes Swing paint only a frame outline while an internal frame is
    // dragged, instead of repainting its contents at each step.
    dp
        .putClientProperty( "JDesktopPane.dragMode",
                            "outline" );
    dp.setBorder( loweredBorder );

    getContentPane().add( BorderLayout.CENTER, dp );

    JToolBar toolBar = new JToolBar();

    // createMenuBar must run before enableMenuItems at the end of this method, because it assigns
    // bwAction, which enableMenuItems deselects when no frame is selected.
    final JMenuBar jmb = createMenuBar( toolBar );
    setJMenuBar( jmb );
    JPanel p = createVerticalPanel();
    // The toolbar sits in the NORTH of an inner BorderLayout panel aligned to the top-left corner
    // of a vertical box panel, and that box panel becomes pnToolbar.
    JPanel p1 = (JPanel)p.add( new JPanel() );
    p1.setAlignmentX( 0f );
    p1.setAlignmentY( 0f );
    p1.setLayout( new BorderLayout() );

    toolBar.setFloatable( false );
    toolBar.putClientProperty( "JToolBar.isRollover", Boolean.FALSE );
    p1.add( toolBar, BorderLayout.NORTH );
    pnToolbar = p;
    getContentPane().add( BorderLayout.NORTH, pnToolbar );

    // Bottom - some buttons...
    javax.swing.JButton jbtExit;
    jbtExit = (javax.swing.JButton)Localizer.localizeButton( this, "bt.exit",
          new LocalizedMenuText( "Exit", '\0', "", "", 5 ) );
    jbtExit.setActionCommand( "exit" );
    JPanel jpnButtons = new JPanel();
    jpnButtons.setLayout( new FlowLayout() );

    // Starts hidden at 800 by 650 pixels; cascade sizes its frames from this window's size.
    this.setSize( 800, 650 );
    this.setVisible( false );
    enableMenuItems();
  }

  /**
   * Function to set the new maximum number of windows
   * 
   * @param number
   */
  public static void setMaxChartNo( long number )
  {
    maxChartNo = number;
  }

  /**
   * Creates a report frame for the title, first closing the oldest frame if the limit is reached,
   * and registers a Window menu action numbered by noNextWindow. For example, with frames 0 to 2
   * open the new entry reads "3 title" with mnemonic and Shift accelerator '3'; from the eleventh
   * entry on the number is still shown but no mnemonic or accelerator is set. The frame goes
   * hidden into the palette layer and is appended to both parallel lists.
   */
  public ReportViewInternalFrame createNewInternalFrame( String title )
  {
    final JMenu window = getMenuWindow();
    hewWindowLimit();
    final ReportViewInternalFrame jiFrame = ReportViewInternalFrame
        .getInstance( title, this );
    // Any existing content of the returned frame is removed, and it is sized to 610 by 350 and
    // kept hidden for now.
    jiFrame.getContentPane().removeAll();
    jiFrame.setSize( 610, 350 );
    jiFrame.setVisible( false );

    char mnem = (char)( '0' + noNextWindow );
    if( noNextWindow >= 10 )
    {
      mnem = 0;
    }
    MyAction newAction = new MyAction( "" + noNextWindow + " "
                                       + jiFrame.getTitle(), mnem, true );
    if( mnem != 0 )
    {
      // The char value equals the digit key code, so window 3 is
      // reached with Shift+3.
      newAction.getMenuItem().setAccelerator(
                                              KeyStroke.getKeyStroke( mnem, InputEvent.SHIFT_MASK,
                                                                      false ) );
    }
    noNextWindow++;
    // The frame is stored on the action under INTERNAL_FRAME, and the listener selects it through
    // windowSelected when the Window menu entry is chosen.
    newAction.putValue( "INTERNAL_FRAME", jiFrame );
    newAction.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        windowSelected( jiFrame );
      }
    } );
    window.add( newAction.getMenuItem() );
    windowsGroup.addAction( newAction );

    dp.add( jiFrame, JLayeredPane.PALETTE_LAYER );

    // Appended to both lists at the same index, which internalFrameClosed and
    // internalFrameActivated rely on when they look up the action by the frame's position.
    windowQueue.addElement( jiFrame );
    windowActions.addElement( newAction );
    enableMenuItems();
    return jiFrame;
  }

  /**
   * Stacks every desktop frame as a full-width horizontal strip of equal height, top to bottom,
   * after taking it out of the iconified and maximized states; a veto is logged and the frame is
   * still placed. For example, a 600-pixel-high desktop with 4 frames gives strips of 150 at y 0,
   * 150, 300 and 450, and integer division leaves any remainder unused at the bottom. The first
   * frame is then activated.
   */
  void tile()
  {
    JInternalFrame[] frames = dp.getAllFrames();
    int offset = 0;

    int h = dp.getHeight() / frames.length;

    for( int i = 0; i < frames.length; i++ )
    {
      try
      {
        frames[i].setIcon( false );
        frames[i].setMaximum( false );
      }
      catch( java.beans.PropertyVetoException e )
      {
        log4j.warn( "Exception occured: ", e );
        log4j.warn( "deiconified vetoed" );
      }
      frames[i].setBounds( new Rectangle( 0, offset, dp.getWidth(), h ) );
      offset += h;
    }
    if( frames.length != 0 )
    {
      dp.getDesktopManager().activateFrame( frames[0] );
    }
  }

  /**
   * Sizes every desktop frame to two thirds of the main window and steps each one 30 pixels right
   * and down from the previous one. With the default 800 by 650 window each frame is 533 by 433,
   * placed at (0,0), (30,30), (60,60) and so on. Frames are un-iconified and un-maximized first, a
   * veto is only logged, and the first frame is activated at the end.
   */
  void cascade()
  {
    JInternalFrame[] frames = dp.getAllFrames();
    int offset = 0;

    int w = getWidth() * 2 / 3;
    int h = getHeight() * 2 / 3;

    for( int i = 0; i < frames.length; i++ )
    {
      try
      {
        frames[i].setIcon( false );
        frames[i].setMaximum( false );
      }
      catch( java.beans.PropertyVetoException e )
      {
        log4j.warn( "Exception occured", e );
        log4j.warn( "Activation vetoed" );
      }
      frames[i].setBounds( new Rectangle( offset, offset, w, h ) );

      offset += 30;
    }
    if( frames.length != 0 )
    {
      dp.getDesktopManager().activateFrame( frames[0] );
    }
  }

  /**
   * Returns the desktop's selected frame, or null when none is selected; the action handlers below
   * use the result without a null check and depend on enableMenuItems disabling their actions
   * while nothing is selected.
   */
  ReportViewInternalFrame getActiveInternalFrame()
  {
    return (ReportViewInternalFrame)dp
        .getSelectedFrame();
  }

  /**
   * Switches actions on when a frame is selected and off otherwise, through MyAction's static
   * setActionEnabled. With a frame selected, the Save Visual Report Setup action is switched off
   * again when the report definition does not allow writing; with none selected, the
   * black-and-white toggle is also cleared.
   */
  void enableMenuItems()
  {
    if( dp.getSelectedFrame() != null )
    {
      MyAction.setActionEnabled( null, true );
      if( !hasWritePermission() )
      {
        MyAction.setActionEnabled( EDIT_SAVE_VISUAL_SETUP, false );
      }
    }
    else
    {
      MyAction.setActionEnabled( null, false );
      bwAction.setSelected( false );
    }
  }

  /**
   * A report without a definition counts as writable; otherwise the definition's own flag decides.
   * It is called from enableMenuItems only after a selected frame has been found.
   */
  private boolean hasWritePermission()
  {
    ReportViewInternalFrame iFrame = getActiveInternalFrame();
    DataReportDefinition rd = iFrame.getReportViewData()
        .getReportDefinition();
    if( rd == null ) return true;
    return rd.isWriteAllowed();
  }

  /**
   * Panel that lays out its children top to bottom; finishInit uses it to hold the toolbar row.
   */
  public static JPanel createVerticalPanel()
  {
    JPanel p = new JPanel();
    p.setLayout( new BoxLayout( p, BoxLayout.Y_AXIS ) );
    return p;
  }

  /**
   * Rebuilds the Window menu after a close: Cascade, Tile, a separator, then the remaining frame
   * entries renumbered by their new index. The old number is cut off at the first space, so "3
   * Report" now at index 2 becomes "2 Report" with mnemonic and Shift accelerator '2'; entries
   * whose text does not change keep their mnemonic and accelerator.
   */
  private void reorganizeWindowList( JMenu window )
  {
    window.removeAll();
    window.add( MyAction.getAction( WINDOW_CASCADE ).getMenuItem() );
    window.add( MyAction.getAction( WINDOW_TILE ).getMenuItem() );
    window.add( new JSeparator() );
    for( int i = 0; i < windowActions.size(); i++ )
    {
      MyAction action = windowActions.elementAt( i );
      JMenuItem item = action.getMenuItem();
      String text = item.getText();

      char mnem = (char)( i + '0' );
      if( i >= 10 )
      {
        mnem = 0;
      }
      String newText = text.substring( text.indexOf( ' ' ) + 1 );
      newText = "" + i + ' ' + newText;
      if( !text.equals( newText ) )
      {
        action.setText( newText, mnem );
        if( mnem != 0 )
        {
          // Modifier 1 is the value of InputEvent.SHIFT_MASK, matching the accelerators set in
          // createNewInternalFrame.
          action.getMenuItem().setAccelerator(
                                               KeyStroke.getKeyStroke(
                                                   mnem,
                                                   1,
                                                   false ) );
        }
      }
      window.add( item );
    }
  }

  /**
   * When the number of open frames has reached maxChartNo, closes the oldest one at index 0 so a
   * new frame can be added. With the default limit of 10, opening an eleventh report first
   * activates and then removes the earliest frame still open.
   */
  private void hewWindowLimit()
  {
    if( ( windowQueue.size() >= maxChartNo ) )
    {
      ReportViewInternalFrame removeMe = windowQueue.elementAt( 0 );
      dp.getDesktopManager().activateFrame( removeMe );
      removeInternalFrame( removeMe );
    }
  }

  /**
   * Index 3 is the Window menu because createMenuBar adds File, Edit, View and Window in that
   * order; changing that order breaks this lookup.
   */
  private JMenu getMenuWindow()
  {
    JMenuBar menuBar = getJMenuBar();
    return menuBar.getMenu( 3 );
  }

  /**
   * Builds the four menus and the toolbar in one pass: each action supplies a menu item and, when
   * it has one, a toolbar button, and its listener forwards to the matching handler of this frame.
   * Close, Edit Visual Report Setup, Save Visual Report Setup, Cascade and Tile appear only in the
   * menus.
   */
  private JMenuBar createMenuBar( JToolBar toolBar )
  {
    MyAction.clearAll(); // in case older menu bar created before

    JMenuBar jmb = new JMenuBar();

    // File Menu
    JMenu fileMenu = (JMenu)Localizer
        .localizeMenu( this, "mn.file", new LocalizedMenuText( "File", 'f',
                                                               "", "", 0 ) );

    MyAction action = new MyAction( FILE_PRINT, filePrint.getMnemonic(),
        ICON_PRINT );
    // Accelerators use the first keystroke the localized text yields, which for Print defaults to
    // control P.
    action.getMenuItem().setAccelerator( filePrint.getKeyStroke()[0] );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.print_actionPerformed();
      }
    } );
    fileMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }

    action = new MyAction( FILE_PAGE_SETTINGS, filePageSettings.getMnemonic(),
        ICON_PAGE_SETUP );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.pageSetup_actionPerformed();
      }
    } );
    fileMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }

    action = new MyAction( FILE_SAVE_AS, fileSaveAs.getMnemonic(), ICON_SAVE_AS );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.saveAs_actionPerformed();
      }
    } );
    fileMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }
    toolBar.addSeparator();

    fileMenu.addSeparator();

    action = new MyAction( FILE_CLOSE, fileClose.getMnemonic() );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.frameClosed();
      }
    } );
    action.getMenuItem().setAccelerator( fileClose.getKeyStroke()[0] );
    fileMenu.add( action.getMenuItem() );

    // Edit Menu
    JMenu editMenu = (JMenu)Localizer
        .localizeMenu( this, "mn.edit", new LocalizedMenuText( "Edit", 'e',
                                                               "", "", 0 ) );

    action = new MyAction( EDIT_CHANGE_LAYOUT,
                                          editChangeLayout.getMnemonic(),
                                          ICON_CHANGE_LAYOUT );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.changeLayout_actionPerformed();
      }
    } );
    action.getMenuItem()
        .setAccelerator( editChangeLayout.getKeyStroke()[0] );
    editMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }
    toolBar.addSeparator();

    action = new MyAction( EDIT_EDIT_VISUAL_SETUP,
        editEditVisualSetup.getMnemonic(), null );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        editVisualSetup();
      }
    } );

    editMenu.add( action.getMenuItem() );

    action = new MyAction( EDIT_SAVE_VISUAL_SETUP,
        editSaveVisualSetup.getMnemonic(), null );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        // Uses the selected frame's report definition; enableMenuItems disables this action when
        // that definition does not allow writing.
        ReportViewInternalFrame iFrame = ReportViewFrame.this
            .getActiveInternalFrame();
        DataReportDefinition rd = iFrame.getReportViewData()
            .getReportDefinition();
        try
        {
          // This writes the current visual setup back through the report definition. A failure is
          // logged and shown to the user.
          rd.update();
        }
        catch( UserException e1 )
        {
          log4j.warn( "", e1 );
          // The checked CORBA UserException is logged and then shown through the navigator's error
          // display, with this frame as the parent window.
          Navigator.getErrorCode().displayException( e1, "errors", null,
                                                     CommonLocalizedTexts.getErrLabel(),
                                                     ReportViewFrame.this );
        }
      }
    } );
    editMenu.add( action.getMenuItem() );

    // View Menu
    JMenu viewMenu = (JMenu)Localizer
        .localizeMenu( this, "mn.view", new LocalizedMenuText( "View", 'v',
                                                               "", "", 0 ) );

    // The three rolling display actions all receive these two groups, one for menu items and one
    // for toolbar buttons, so only one display choice is selected at a time in each place.
    ButtonGroup bgMenu = new ButtonGroup();
    ButtonGroup bgToolbar = new ButtonGroup();

    LocalizedMenuText temp = Localizer.localizeMenu( this, "mn.normal_results",
                                "Normal Results", 'r', "", "", 1 );

    // The values 1, 2 and 3 passed to rolling_actionPerformed are the rolling display types that
    // updateToolbar later compares with getRollingDisplayType.
    action = new MyAction( temp.getLabel(), temp.getMnemonic(),
        ICON_ROLLING_NORMAL, bgMenu, bgToolbar );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.rolling_actionPerformed( 1 );
      }
    } );
    viewMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }
    rollingNormalAction = action;

    temp = Localizer.localizeMenu( this, "mn.normal_rolling_results",
                                   "Normal & Rolling Results", 'o', "", "", 1 );
    action = new MyAction( temp.getLabel(),
                                          temp.getMnemonic(),
                                          ICON_ROLLING_NORMAL_ROLLING,
                                          bgMenu, bgToolbar );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.rolling_actionPerformed( 2 );
      }
    } );
    viewMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }
    rollingNormalAndRollingAction = action;

    temp = Localizer.localizeMenu( this, "mn.normal_results_trend",
                                   "Normal Results & Trend", 't', "", "", 1 );
    action = new MyAction( temp.getLabel(),
                                          temp.getMnemonic(),
                                          ICON_ROLLING_NORMAL_TREND, bgMenu,
                                          bgToolbar );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this
            .rolling_actionPerformed( 3 );
      }
    } );
    viewMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }
    rollingNormalAndTrendAction = action;

    toolBar.addSeparator();
    viewMenu.addSeparator();

    action = new MyAction( VIEW_UP, viewPageUp.getMnemonic(), ICON_UP );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.pageUp_actionPerformed();
      }
    } );
    action.getMenuItem().setAccelerator( viewPageUp.getKeyStroke()[0] );
    viewMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }

    action = new MyAction( VIEW_DN, viewPageDown.getMnemonic(), ICON_DOWN );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.pageDn_actionPerformed();
      }
    } );
    action.getMenuItem().setAccelerator( viewPageDown.getKeyStroke()[0] );
    viewMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }

    toolBar.addSeparator();
    action = new MyAction( VIEW_ZOOM_OUT, viewZoomOut.getMnemonic(),
        ICON_ZOOM_OUT );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.zoomOut_actionPerformed();
      }
    } );
    action.getMenuItem().setAccelerator( viewZoomOut.getKeyStroke()[0] );
    viewMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }

    action = new MyAction( VIEW_ZOOM_IN, viewZoomIn.getMnemonic(), ICON_ZOOM_IN );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.zoomIn_actionPerformed();
      }
    } );

    viewMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }
    action.getMenuItem().setAccelerator( viewZoomIn.getKeyStroke()[0] );
    toolBar.addSeparator();
    viewMenu.addSeparator();

    action = new MyAction( VIEW_BLACK_WHITE, viewBlackWhite.getMnemonic(),
        ICON_BLACK_WHITE, false );
    bwAction = action;
    // The listener reads the selected state from whichever button fired the event and passes it
    // on, so the toggle's current state decides the black-and-white setting.
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this
            .blackAndWhite_actionPerformed( ( (AbstractButton)e.getSource() )
                .isSelected() );
      }
    } );
    viewMenu.add( action.getMenuItem() );
    if( action.getButton() != null )
    {
      toolBar.add( action.getButton() );
    }
    toolBar.addSeparator();
    // Menus are added in File, Edit, View, Window order, which getMenuWindow relies on by index.
    jmb.add( fileMenu );
    jmb.add( editMenu );
    jmb.add( viewMenu );

    // Window Menu
    JMenu window = (JMenu)Localizer
        .localizeMenu( this, "mn.window", new LocalizedMenuText( "Window", 'w',
                                                                 "", "", 0 ) );

    // Cascade and Tile form the fixed head of the Window menu; reorganizeWindowList fetches them
    // again by these labels when it rebuilds the menu.
    action = new MyAction( WINDOW_CASCADE, windowCascade.getMnemonic() );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.cascade();
      }
    } );
    window.add( action.getMenuItem() );

    action = new MyAction( WINDOW_TILE, windowTile.getMnemonic() );
    action.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ReportViewFrame.this.tile();
      }
    } );
    window.add( action.getMenuItem() );

    window.add( new JSeparator() );

    jmb.add( window );
    return jmb;
  } // createMenuBar

  /** User action: page up */
  protected void pageUp_actionPerformed()
  {
    // Page navigation and zoom handlers forward to the selected frame.
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    iFrame.prevPage();
  }

  protected void pageDn_actionPerformed()
  {
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    iFrame.nextPage();
  }

  protected void zoomOut_actionPerformed()
  {
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    iFrame.zoomOut();
  }

  protected void zoomIn_actionPerformed()
  {
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    iFrame.zoomIn();
  }

  protected void blackAndWhite_actionPerformed( boolean bBW )
  {
    // Sets the mode on the selected frame and then prints the report again into its preview pane,
    // so the change shows at once.
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    iFrame.setBlackAndWhite( bBW );
    iFrame.getPreviewPane().print(
                                   iFrame.getReportViewData().getReport() );
  }

  protected void saveAs_actionPerformed()
  {
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    // Save failures surface as runtime exceptions; an ExceptionWrapper is unwrapped so the error
    // dialog shows the underlying exception rather than the wrapper.
    try
    {
      iFrame.saveAs();
    }
    catch( RuntimeException e )
    {
      Exception ex = e;
      log4j.error( "", e );
      if( e instanceof ExceptionWrapper )
      {
        ex = ( (ExceptionWrapper)e ).getWrappedException();
      }
      JOptionPane.showMessageDialog( this, ex,
                                     CommonLocalizedTexts.getErrLabel(),
                                     JOptionPane.ERROR_MESSAGE );
    }
  }

  /**
   * Prints the selected report with that frame's page format: the format is cloned so the frame's
   * own object is not touched, the report is wrapped in a StyleBook as the job's pageable, and
   * printing starts only if the user confirms the print dialog. A PrinterException is logged and
   * not shown to the user.
   */
  protected void print_actionPerformed()
  {
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    PrinterJob job = StylePrinter.getPrinterJob();
    PageFormat pageFormat = (PageFormat)iFrame.getPageFormat().clone();
    Paper p = pageFormat.getPaper();
    StyleSheet2D report = iFrame.getReportViewData().getReport();
    pageFormat.setPaper( p );
    StyleBook book = new StyleBook( report, pageFormat );
    job.setPageable( book );
    if( job.printDialog() )
    {
      try
      {
        job.print();
      }
      catch( PrinterException ex )
      {
        log4j.warn( "", ex );
      }
    }
  }

  /**
   * Lets the user edit the selected frame's page format, applies it, and stores it under the
   * frame's serialization name in the configuration directory, so later reports of the same type
   * start from it through setPageFormatForFrame.
   */
  protected void pageSetup_actionPerformed()
  {
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    PrinterJob job = StylePrinter.getPrinterJob();
    java.awt.print.PageFormat oldFmt = iFrame.getPageFormat();

    java.awt.print.PageFormat fmt = job.pageDialog( oldFmt );

    // PrinterJob.pageDialog returns the very object it was given when the user cancels, so the
    // identity comparison detects a cancel and nothing is changed or saved.
    if( fmt == oldFmt )
    {
      return;
    }

    // validatePage adjusts the format to what the current printer supports before it is applied
    // and saved.
    fmt = job.validatePage( fmt );
    iFrame.setPageFormat( fmt );

    String path = Navigator.getConfigDirectory()
        + SpaceSystemProperties.FILE_SEPARATOR
        + iFrame.getSerializationName();
    // PageFormat does not implement Serializable, so its paper and orientation are copied into
    // SerializablePageFormat first; a write failure is only logged, and the new format stays in
    // effect for the open frame.
    SerializablePageFormat spf = new SerializablePageFormat( fmt );
    try
    {
      Utilities.serializeToFile( spf, path );
    }
    catch( IOException ex )
    {
      log4j.warn( "Error writing page format info", ex );
    }
  }

  /** Called by the actions */
  protected void changeLayout_actionPerformed()
  {
    // change the Report Definition
    final ReportViewInternalFrame iFrame = this
        .getActiveInternalFrame();

    // The wait cursor covers building the dialog and is reset once setVisible returns.
    this.setCursor( Cursor
        .getPredefinedCursor( Cursor.WAIT_CURSOR ) );

    // Builds the Report Layout dialog around a LayoutEditPanel with OK and Cancel; the panel is
    // loaded from the selected frame's report definition before display, and on OK the edit is
    // applied back to the definition and the report rebuilt.
    final CamDialog d = new CamDialog( this,
        Localizer.localize( this, "label.report_layout", "Report Layout" ),
        true );
    JPanel pnl = new JPanel();
    pnl.setLayout( new BorderLayout() );
    d.getContentPane().add( pnl );

    // The stored report type may be negative; Math.abs turns, for example, -2 into 2, the form the
    // layout panel and createReport receive.
    int type = Math.abs( iFrame.getReportViewData().getReportType() );
    final LayoutEditPanel pnlLayout = new LayoutEditPanel( this );
    pnl.add( pnlLayout, BorderLayout.CENTER );

    JPanel pnlButtons = new JPanel();
    pnl.add( pnlButtons, BorderLayout.SOUTH );
    pnlButtons.setLayout( new FlowLayout( FlowLayout.CENTER ) );

    JButton btnOk = CommonLocalizedComponents.getOkBt();
    pnlButtons.add( btnOk );
    JButton btnCancel = CommonLocalizedComponents.getCancelBt();
    pnlButtons.add( btnCancel );
    d.setOkButton( btnOk );
    d.setCancelButton( btnCancel );

    DataReportDefinition rd = iFrame.getReportViewData()
        .getReportDefinition();
    pnlLayout.setVisualReportSetup( rd.getVisualReportSetup() );

    // The panel gets one combined list: the definition's process indexes followed by the sort
    // columns available for its group key and query template.
    List<DataProcessIndex> allPI = new CamVector();
    allPI.addAll( rd.getProcessIndexes() );
    allPI.addAll( rd.getAvailableSortColumns( rd.getGroupKeyId(),
                                              rd.getQueryTemplate() ) );
    // beginEdit receives the definition before the index list, the report type and the cycle type
    // are handed to the panel.
    pnlLayout.beginEdit( rd );
    pnlLayout.setProcessIndexes( allPI );
    pnlLayout.calledFromReportViewFrame( type,
                                         iFrame.getReportViewData()
                                             .getCycleType(), rd );

    btnCancel.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        d.setVisible( false );
      }
    } );
    btnOk.addActionListener( new ActionListener()
    {

      public void actionPerformed( ActionEvent e )
      {
        // ok action
        d.setCursor( Cursor
            .getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        // The definition is fetched again when OK is pressed, and the edit is applied to it before
        // createReport rebuilds the report with the same type.
        DataReportDefinition rd = iFrame.getReportViewData()
            .getReportDefinition();
        pnlLayout.applyEdit( rd );
        try
        {
          iFrame.createReport( type );
        }
        catch( UserException ex )
        {
          // A checked UserException cannot leave actionPerformed, so it is rethrown inside the
          // runtime ExceptionWrapper; the finally block hides the dialog whether or not the
          // rebuild succeeded.
          throw new ExceptionWrapper( ex );
        }
        finally
        {
          d.setVisible( false );
        }
      }
    } );

    // After setVisible returns, the cursor is reset and the button listeners, panel and dialog are
    // released, so the anonymous listeners no longer hold the dialog, panel and frame.
    d.pack();
    SomeUtilities.centerDialog( d );
    d.setVisible( true );
    this.setCursor( null );
    SomeUtilities.removeListeners( btnOk );
    SomeUtilities.removeListeners( btnCancel );
    pnlLayout.dispose();
    d.dispose();
  }

  /**
   * Opens the visual setup editor on the selected report's definition and, once setVisible
   * returns, rebuilds the report with the absolute report type whatever the user did in the
   * editor. The editor is disposed in the finally block even when createReport fails, and a
   * UserException leaves wrapped in ExceptionWrapper.
   */
  void editVisualSetup()
  {
    final ReportViewInternalFrame iFrame = this
        .getActiveInternalFrame();
    int type = Math.abs( iFrame.getReportViewData().getReportType() );
    DataVisualReportSetupEditorPanel p = new DataVisualReportSetupEditorPanel(
        this );
    DataReportDefinition rd = iFrame.getReportViewData()
        .getReportDefinition();

    p.pack();
    SomeUtilities.centerDialog( p );
    p.setData( rd.getVisualReportSetup() );
    p.setVisible( true );
    try
    {
      iFrame.createReport( type );
    }
    catch( UserException ex )
    {
      throw new ExceptionWrapper( ex );
    }
    finally
    {
      p.dispose();
    }
  }

  /**
   * Stores the chosen rolling display type (1 normal, 2 normal and rolling, 3 normal and trend,
   * following the View menu labels) on the report data and prints the report returned by getReport
   * into the preview pane again.
   */
  protected void rolling_actionPerformed( int rollingDisplayType )
  {
    ReportViewInternalFrame iFrame = ReportViewFrame.this
        .getActiveInternalFrame();

    iFrame.getReportViewData().setRollingDisplayType( rollingDisplayType );

    StyleSheet2D report = iFrame.getReportViewData().getReport();
    iFrame.getPreviewPane().print( report );
  }

  /**
   * Handles a Window menu choice: frames no longer in the queue are ignored; otherwise the frame
   * is selected, deiconified and activated, and the toolbar is synced with it. A vetoed selection
   * is logged and the remaining steps are skipped.
   */
  private void windowSelected( ReportViewInternalFrame f )
  {
    int i = windowQueue.indexOf( f );
    if( i == -1 )
    {
      return;
    }

    try
    {
      f.setSelected( true );
      dp.getDesktopManager().deiconifyFrame( f );
      dp.getDesktopManager().activateFrame( f );
      updateToolbar( f );
    }
    catch( PropertyVetoException e )
    {
      log4j.warn( "", e );
    }
  }

  /**
   * Removes a closed frame's entries from both parallel lists at the same index, disposes its
   * Window menu action, lowers noNextWindow and renumbers the Window menu. A frame not in the
   * queue raises an Error. Example: closing the second of three frames leaves two entries numbered
   * 0 and 1, and the next new frame is numbered 2.
   */
  public void internalFrameClosed( JInternalFrame f )
  {
    int i = windowQueue.indexOf( f );
    if( i == -1 )
    {
      throw new Error( "Oops: Closing non-existent window?? " );
    }
    MyAction action = windowActions.elementAt( i );
    windowQueue.removeElementAt( i );
    windowActions.removeElementAt( i );
    noNextWindow--;

    action.dispose();

    reorganizeWindowList( getMenuWindow() );
    enableMenuItems();
  }

  /**
   * Syncs the Window menu selection, the enabled actions and the toolbar with the frame that
   * became active; frames not in the queue are ignored.
   */
  public void internalFrameActivated( ReportViewInternalFrame f )
  {
    int i = windowQueue.indexOf( f );
    if( i == -1 )
    {
      return;
    }

    MyAction action = windowActions.elementAt( i );
    action.setSelected( true );
    enableMenuItems();
    updateToolbar( f );
  }

  /**
   * Closes the frame through the desktop manager and then does the same bookkeeping as a frame
   * closed by the user.
   */
  public void removeInternalFrame( JInternalFrame f )
  {
    dp.getDesktopManager().closeFrame( f );
    internalFrameClosed( f );
  }

  /**
   * Returns the app-wide unique instance of this class, creating it if
   * necessary. The maximum number of child windows is set to 10 when the
   * instance is created.<br>
   * This function will be called to get the report window frame, which
   * tries to create a ReportViewFrame if necessary and returns it.
   * 
   * @return The unique instance of this class.
   */
  public static synchronized ReportViewFrame getReportFrame()
  {
    // Later calls return the existing frame without touching the window limit, position or icon;
    // synchronized so concurrent callers share one instance.
    if( reportViewFrame != null )
    {
      return reportViewFrame;
    }
    reportViewFrame = new ReportViewFrame(
        Localizer.localize( ReportViewFrame.class, "label.report_view",
                            "Report View" ) );

    SomeUtilities.centerFrame( reportViewFrame );

    // set the maximum number of windows
    setMaxChartNo( 10 );

    Image reportingImage = Icons.getIcon( ReportViewFrame.class, "reporting" )
        .getImage();

    reportViewFrame.setIconImage( reportingImage );

    return reportViewFrame;
  }

  /**
   * This setter is to set the ONLY instance. By setting null, another
   * ReportViewFrame instance will be created if necessary.
   * 
   * @param fr
   */
  private static synchronized void setSingleton( ReportViewFrame fr )
  {
    reportViewFrame = fr;
  }

  /**
   * Shows a new result: the title is the name of the report definition two parent levels above the
   * result plus the suffix for the report type, and the same type selects the page setup file, so
   * old type 2 gives "name - Development" and dev_rep.ser. Both arrays hold four entries, so the
   * type must lie between 1 and 4. The serialization name must be set before
   * setPageFormatForFrame, which reads it to find the saved setup, and the report data before
   * initInternalFrame.
   */
  public static void createNewReport( DataResult result, ReportType repType )
      throws UserException
  {
    ReportViewFrame.getReportFrame();
    int type = repType.getOldIntType();
    String title = ( (DataReportDefinition)( (DataObject)result
        .getParent() ).getParent() ).getName()
        + TITLE_SUFFIXES[type - 1];
    final ReportViewInternalFrame fr = reportViewFrame
        .createNewInternalFrame( title );
    fr.setSerializationName( SERIALIZATION_NAMES[type - 1] );
    setPageFormatForFrame( fr );
    fr.setReportData( result, type );
    reportViewFrame.initInternalFrame( fr );
  }

  /**
   * Restores the main window from the minimized state, initializes the frame with the small
   * reporting icon and syncs the toolbar, then hands showing the main window and selecting the
   * frame to the event dispatch thread via invokeLater.
   */
  private void initInternalFrame( final ReportViewInternalFrame fr )
  {
    int extendedState = getExtendedState();
    // Clears only the ICONIFIED bit, so a window that was minimized from maximized (ICONIFIED |
    // MAXIMIZED_BOTH) comes back maximized.
    extendedState &= ~ICONIFIED;
    setExtendedState( extendedState );
    ImageIcon ii = Icons.getIcon( getClass(), "reporting_small" );
    fr.initInternalFrame( ii );
    updateToolbar( fr );
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        ReportViewFrame.this.setVisible( true );
        try
        {
          fr.setSelected( true );
        }
        catch( PropertyVetoException e )
        {
          log4j.warn( "", e );
        }
      }
    } );

  }

  /**
   * This method is called when the main frame is closed. It removes all
   * resources and allows the frame to be created again.
   */
  public void frameClosed()
  {
    // Disposes each internal frame oldest first, then the window itself; clearing the singleton
    // lets the next getReportFrame call build a fresh frame, and MyAction.clearAll is called here
    // as well as at the start of createMenuBar.
    while( windowQueue.size() > 0 )
    {
      ReportViewInternalFrame f = windowQueue.elementAt( 0 );
      f.dispose();
      windowQueue.remove( 0 );
    }
    dispose();
    setSingleton( null );
    MyAction.clearAll();
    getRootPane().removeAll();
    dp.removeAll();
    dp = null;

    pnToolbar = null;
    windowsGroup = null;

    windowQueue = null;

    loweredBorder = null;
    bwAction = null;
  }

  /**
   * Logs the class name of each component under cp depth first, prefixing each line with the
   * nesting level; the direct children of a call with level 0 are logged like
   * "0name=javax.swing.JPanel". A component that is not a Container produces no output.
   */
  public static void printOut( java.awt.Component cp, int level )
  {
    String ll = Integer.toString( level );
    if( !( cp instanceof Container ) ) return;
    Container container = (Container)cp;
    java.awt.Component[] components = container.getComponents();

    for( int i = 0; i < components.length; i++ )
    {
      log4j.info( ll + "name=" + components[i].getClass().getName() );
      printOut( components[i], level + 1 );
    }
  }

  /**
   * Updates the toolbar to match the current frame
   */
  void updateToolbar( ReportViewInternalFrame f )
  {
    // Null frames are ignored. The black-and-white toggle is enabled only when the frame supports
    // it, and in that case shows the frame's current setting; otherwise it appears unpushed.
    if( f == null )
    {
      return;
    }
    boolean bPushed = false;
    boolean bEnabled = false;
    if( f.canSetToBlackAndWhite() )
    {
      bEnabled = true;
      bPushed = f.getBlackAndWhite();
    }
    bwAction.setSelected( bPushed );
    bwAction.setEnabled( bEnabled );
    // rolling type
    if( f.getReportViewData().getReportType() == 3
        || !f.getReportViewData().isRollingResults() )
    {
      // disable if no rolling results available
      rollingNormalAction.setSelected( true );
      rollingNormalAction.setEnabled( false );
      rollingNormalAndRollingAction.setSelected( false );
      rollingNormalAndRollingAction.setEnabled( false );
      rollingNormalAndTrendAction.setSelected( false );
      rollingNormalAndTrendAction.setEnabled( false );
    }
    else
    {
      // Reports of type 3 are handled like reports without rolling results, with Normal Results
      // forced on. Otherwise the stored display type picks the one selected choice: 2, for
      // example, selects Normal & Rolling Results and deselects the other two, with all three
      // enabled.
      int r = f.getReportViewData().getRollingDisplayType();
      rollingNormalAction
          .setSelected( r == 1 );
      rollingNormalAction.setEnabled( true );
      rollingNormalAndRollingAction
          .setSelected( r == 2 );
      rollingNormalAndRollingAction.setEnabled( true );
      rollingNormalAndTrendAction
          .setSelected( r == 3 );
      rollingNormalAndTrendAction.setEnabled( true );
    }
  }

  /**
   * Builds the default page format from the main frame's printer page; calling getReportFrame here
   * creates the main frame if it does not exist yet. Paper size is converted from points to
   * inches, so 612 by 792 points become 8.5 by 11, and the landscape orientation is copied. A
   * saved setup for the frame's serialization name then replaces paper and orientation; if the
   * file is missing or cannot be read, the error is logged and the default stays.
   */
  private static void setPageFormatForFrame( ReportViewInternalFrame fr )
  {
    PageFormat pfmt = getReportFrame().pgFormat;
    Paper p = pfmt.getPaper();
    double h = p.getHeight();
    double w = p.getWidth();
    PageFormat pf = ReportViewData.getDefaultPageFormat( w / 72.0, h / 72.0 );
    pf.setOrientation( pfmt.getOrientation() );
    String path = Navigator.getConfigDirectory()
        + SpaceSystemProperties.FILE_SEPARATOR
        + fr.getSerializationName();
    try
    {
      SerializablePageFormat spf = (SerializablePageFormat)Utilities
          .deserializeFromFile( path );
      pf.setPaper( spf.getPaper() );
      pf.setOrientation( spf.getOrientation() );
    }
    catch( IOException ex )
    {
      log4j.warn( "", ex );
    }
    catch( ClassNotFoundException ex )
    {
      log4j.warn( "", ex );
    }
    fr.setPageFormat( pf );
  }

  /**
   * A helper class to make the PageFormat serializable
   */
  static class SerializablePageFormat implements Serializable
  {

    private static final long serialVersionUID = -1010376080400089626L;
    /**
     * Holds the paper as a SerializablePaper and the orientation as a PageFormat constant such as
     * PageFormat.LANDSCAPE, the two values setPageFormatForFrame restores.
     */
    private SerializablePaper paper;
    private int orientation;

    public SerializablePageFormat( PageFormat pf )
    {
      paper = new SerializablePaper( pf.getPaper() );
      orientation = pf.getOrientation();
    }

    public int getOrientation()
    {
      return orientation;
    }

    public Paper getPaper()
    {
      // Returns a new Paper built from the stored values on every call.
      return paper.getPaper();
    }

  }

  /**
   * A helper class to make the Paper serializable
   */
  static class SerializablePaper implements Serializable
  {

    private static final long serialVersionUID = -8979108555850982173L;
    private double width; // in 1/72 inch
    private double height; // in 1/72 inch
    /**
     * ix, iy, iWidth and iHeight are the imageable area's origin and size, in the same units as
     * width and height.
     */
    private double ix;
    private double iy;
    private double iWidth;
    private double iHeight;

    /**
     * The only allowed constructor.
     * 
     * @param paper
     */
    public SerializablePaper( Paper paper )
    {
      ix = paper.getImageableX();
      iy = paper.getImageableY();
      iWidth = paper.getImageableWidth();
      iHeight = paper.getImageableHeight();
      width = paper.getWidth();
      height = paper.getHeight();
    }

    public Paper getPaper()
    {
      // A fresh Paper gets both the size and the imageable area back, so a round trip through this
      // class keeps the margins of the original paper.
      Paper paper = new Paper();
      paper.setSize( width, height );
      paper.setImageableArea( ix, iy, iWidth, iHeight );
      return paper;
    }
  }
}
