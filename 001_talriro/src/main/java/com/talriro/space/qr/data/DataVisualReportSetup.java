/*
 * Holds a report's display settings and turns them into a byte array and back using Java object
 * serialization. The settings are two table fonts, four foreground and four background colours,
 * six bar, six line and six point styles, three limit line styles, header and footer images with
 * their alignment, a rolling-display count and two colour flags. getDataAsByteArray calls save,
 * which writes the fields in a fixed order. setDataAsByteArray calls load, which reads them back
 * in that order through a class-filtered stream and tolerates shorter or older layouts. clone
 * gives a copy with its own style objects and image byte arrays, and isLoadOK reports whether the
 * last load hit an I/O or image failure.
 */
package com.talriro.space.qr.data;

import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.LineStyle.Style;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.PointStyle.Orientation;
import com.talriro.jfc.utility.styles.PointStyle.Size;
import com.talriro.jfc.utility.styles.PointStyle.Symbol;
import com.talriro.jfc.utility.styles.PointStyle.TextDescriptor;
import com.talriro.jfc.utility.styles.RenderedSymbol;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class DataVisualReportSetup implements Cloneable{

	private static Logger log4j = Logger.getLogger(DataVisualReportSetup.class );
	
	/**
	 * Type ids are contiguous: 0 is none, 1–6 are bars, 7–12 are lines and 13–18 are symbols.
	 * isBarType, isLineType and isSymbolType depend on these ranges staying unbroken.
	 */
	static final short NONE_ID = 0;

	// BarStyle
	
    static final short BAR1_ID = 1;

    static final short BAR2_ID = 2;

    static final short BAR3_ID = 3;

    static final short BAR4_ID = 4;

    static final short BAR5_ID = 5;

    static final short BAR6_ID = 6;

    // LineStyle		
    static final short LINE1_ID = 7;

    static final short LINE2_ID = 8;

    static final short LINE3_ID = 9;

    static final short LINE4_ID = 10;

    static final short LINE5_ID = 11;

    static final short LINE6_ID = 12;

    // PointStylesymbol
    static final short SYMBOL1_ID = 13;

    static final short SYMBOL2_ID = 14;

    static final short SYMBOL3_ID = 15;

    static final short SYMBOL4_ID = 16;

    static final short SYMBOL5_ID = 17;

    static final short SYMBOL6_ID = 18;

    // none 
    
    public static final String NONE_STRING = Localizer.localize( DataVisualReportSetup.class, "label.none", "<none>");

    // BarSyle
    
    static final String BAR1_STRING = Localizer.localize( DataVisualReportSetup.class, "label.bar_1", "Bar 1");

    static final String BAR2_STRING = Localizer.localize( DataVisualReportSetup.class, "label.bar_2", "Bar 2");

    static final String BAR3_STRING = Localizer.localize( DataVisualReportSetup.class, "label.bar_3", "Bar 3");

    static final String BAR4_STRING = Localizer.localize( DataVisualReportSetup.class, "label.bar_4", "Bar 4");

    static final String BAR5_STRING = Localizer.localize( DataVisualReportSetup.class, "label.bar_5", "Bar 5");

    static final String BAR6_STRING = Localizer.localize( DataVisualReportSetup.class, "label.bar_6", "Bar 6");

    // LineStyle		
    static final String LINE1_STRING = Localizer.localize( DataVisualReportSetup.class, "label.line_1", "Line 1");

    static final String LINE2_STRING = Localizer.localize( DataVisualReportSetup.class, "label.line_2", "Line 2");

    static final String LINE3_STRING = Localizer.localize( DataVisualReportSetup.class, "label.line_3", "Line 3");

    static final String LINE4_STRING = Localizer.localize( DataVisualReportSetup.class, "label.line4", "Line 4");

    static final String LINE5_STRING = Localizer.localize( DataVisualReportSetup.class, "label.line_5", "Line 5");

    static final String LINE6_STRING = Localizer.localize( DataVisualReportSetup.class, "label.line_6", "Line 6");

    // PointStylesymbol
    static final String SYMBOL1_STRING = Localizer.localize( DataVisualReportSetup.class, "label.symbol_1", "Symbol 1");

    static final String SYMBOL2_STRING = Localizer.localize( DataVisualReportSetup.class, "label.symbol_2", "Symbol 2");

    static final String SYMBOL3_STRING = Localizer.localize( DataVisualReportSetup.class, "label.symbol_3", "Symbol 3");

    static final String SYMBOL4_STRING = Localizer.localize( DataVisualReportSetup.class, "label.symbol_4", "Symbol 4");

    static final String SYMBOL5_STRING = Localizer.localize( DataVisualReportSetup.class, "label.sysmbol_5", "Symbol 5");

    static final String SYMBOL6_STRING = Localizer.localize( DataVisualReportSetup.class, "label.symbol_6", "Symbol 6");
    
    static final String LIMIT1_STRING = Localizer.localize( DataVisualReportSetup.class, "label.limit_1", "Limit 1");
    
    static final String LIMIT2_STRING = Localizer.localize( DataVisualReportSetup.class, "label.limit_2", "Limit 2");
    
    static final String LIMIT3_STRING = Localizer.localize( DataVisualReportSetup.class, "label.limit_3", "Limit 3");
	
    /**
     * The default fonts come from the current look and feel's table and table-header fonts, so
     * they are fixed when the instance is created.
     */
    private Font cellFont = UIManager.getFont("Table.font");

	private Font headingFont = UIManager.getFont("TableHeader.font");
	
	// foreground colors
	private Color foreColor1 = new Color( 0, 0, 0 );
	/**
	 * All four foreground colours start as black; getPIColors and setPIColors expose them as row 0
	 * of a 2x4 array.
	 */
	private Color foreColor2 = new Color( 0, 0, 0 );
	private Color foreColor3 = new Color( 0, 0, 0 );
	private Color foreColor4 = new Color( 0, 0, 0 );
	
	// background colors
	private Color backColor1 = new Color( 255, 0, 0 );
	/**
	 * The background colours start as red, orange, yellow and white; they are row 1 of the same
	 * 2x4 array.
	 */
	private Color backColor2 = new Color( 255, 200, 0 );
	private Color backColor3 = new Color( 255, 255, 0 );
	private Color backColor4 = new Color( 255, 255, 255 );

	public boolean useColorComparison = false; //global use color untukk komparasi
	public boolean useColorDevelopment = false;
	
    // BarStyle
    
    private BarStyle barStyle1 = new BarStyle( BAR1_STRING, Color.magenta);
    
    /**
     * Each bar style gets its localized label and a distinct colour; load sets the label again
     * after reading, so a stored label is never kept.
     */
    private BarStyle barStyle2 = new BarStyle( BAR2_STRING, Color.green );

    private BarStyle barStyle3 = new BarStyle( BAR3_STRING, Color.blue );

    private BarStyle barStyle4 = new BarStyle( BAR4_STRING, Color.red );

    private BarStyle barStyle5 = new BarStyle( BAR5_STRING, Color.orange );

    private BarStyle barStyle6 = new BarStyle( BAR6_STRING, Color.cyan );

    // LineStyle    
    private LineStyle lineStyle1 = new LineStyle( LINE1_STRING, Color.red, LineStyle.Style.D_D_D, RenderedSymbol.Thickness.THIN );

    /**
     * The line styles pair a colour with a dash pattern and a thickness; the six defaults use four
     * patterns and three thicknesses.
     */
    private LineStyle lineStyle2 = new LineStyle( LINE2_STRING, Color.blue, LineStyle.Style.DASHED, RenderedSymbol.Thickness.MEDIUM );

    private LineStyle lineStyle3 = new LineStyle( LINE3_STRING, Color.green, LineStyle.Style.DOTTED,  RenderedSymbol.Thickness.THICK );

    private LineStyle lineStyle4 = new LineStyle( LINE4_STRING, Color.cyan, LineStyle.Style.EMPTY, RenderedSymbol.Thickness.MEDIUM );

    private LineStyle lineStyle5 = new LineStyle( LINE5_STRING, Color.magenta, LineStyle.Style.D_D_D, RenderedSymbol.Thickness.THICK );

    private LineStyle lineStyle6 = new LineStyle( LINE6_STRING, Color.orange, LineStyle.Style.DASHED, RenderedSymbol.Thickness.THIN );

    // PointStyle symbol
    private PointStyle pointStyle1 = new PointStyle( SYMBOL1_STRING, Symbol.CIRCLE_EMPTY, Color.red, RenderedSymbol.Thickness.THIN, Size.LARGE, "", new TextDescriptor( Orientation.NORTH ) );

    private PointStyle pointStyle2 = new PointStyle( SYMBOL2_STRING, Symbol.CROSS, Color.blue, RenderedSymbol.Thickness.MEDIUM, Size.SMALL, "", new TextDescriptor( Orientation.NORTH ) );

    private PointStyle pointStyle3 = new PointStyle( SYMBOL3_STRING, Symbol.CROSS2, Color.black, RenderedSymbol.Thickness.THICK, Size.LARGE, "", new TextDescriptor( Orientation.NORTH ) );

    private PointStyle pointStyle4 = new PointStyle( SYMBOL4_STRING, Symbol.DIAMOND, Color.cyan, RenderedSymbol.Thickness.THIN, Size.SMALL, "", new TextDescriptor( Orientation.NORTH ) );

    private PointStyle pointStyle5 = new PointStyle( SYMBOL5_STRING, Symbol.SQUARE_FILLED, Color.green, RenderedSymbol.Thickness.MEDIUM, Size.LARGE, "", new TextDescriptor( Orientation.NORTH ) );

    private PointStyle pointStyle6 = new PointStyle( SYMBOL6_STRING, Symbol.SQUARE_EMPTY, Color.orange, RenderedSymbol.Thickness.THICK, Size.LARGE, "", new TextDescriptor( Orientation.NORTH ) );

    /**
     * The limit styles are built without a label; load gives them the localized limit labels.
     */
    private LineStyle limit1 = new LineStyle( Color.red, Style.D_D_D, RenderedSymbol.Thickness.THIN );
    
    private LineStyle limit2 = new LineStyle( Color.blue, Style.DASHED, RenderedSymbol.Thickness.MEDIUM  );
    
    private LineStyle limit3 = new LineStyle( Color.green, Style.DOTTED, RenderedSymbol.Thickness.THICK );

    /**
     * Defaults to 1, and load falls back to 1 when the stream ends before this value.
     */
    public int initialRollingDisplay = 1;

    /**
     * The icon is rebuilt from byteHeaderImage on load and in setByteHeaderImage; only the byte
     * array is serialized.
     */
    protected ImageIcon headerImage = new ImageIcon();

    /**
     * Starts empty rather than null, so clone can read its length without a null check.
     */
    protected byte[] byteHeaderImage = new byte[0];

    public int headerAlign = 0;

    protected ImageIcon footerImage = new ImageIcon();

    protected byte[] byteFooterImage = new byte[0];

    public int footerAlign = 0;
    
    /**
     * Starts true; load clears it when an image cannot be read or an I/O error stops reading. A
     * class-not-found error does not clear it.
     */
    private boolean loadOK = true;
    
    /**
     * Localized once per instance; it is the message text of the dialog load shows when an image
     * cannot be read.
     */
    private String imgLoadError = Localizer.localize( this, "msg.err_on_load_img",
    		"You may have reports generated with SPACE 2.4.1 or less which are not yet converted.\n" +
    		"Please contact the administrator in order to convert the reports.\n\n" +
    		"If the reports are already converted there could be a communication problem\n" +
    		"or an error in the database.\n\n" +
    		"You may not see some pictures and some settings will have a default value\n" +
    		"Because of that you will not be able to save these settings." );
    
    /**
     * The super.clone call copies every field by reference first. The lines after it then replace
     * the mutable parts with copies of their own.
     */
    @Override
	public DataVisualReportSetup clone(){
    	
    	DataVisualReportSetup obj2;
    	try {
			   obj2 = (DataVisualReportSetup)super.clone();
			 // The fonts and colours are shared with the copy, not duplicated.
			 obj2.cellFont = cellFont;
				
				obj2.headingFont = headingFont;
				
				obj2.foreColor1 = foreColor1;
				obj2.foreColor2 = foreColor2;
				obj2.foreColor3 = foreColor3;
				obj2.foreColor4 = foreColor4;

				obj2.backColor1 = backColor1;
				obj2.backColor2 = backColor2;
				obj2.backColor3 = backColor3;
				obj2.backColor4 = backColor4;
				
				// Each style is cloned, so editing a style on the copy leaves this instance
				// unchanged.
				obj2.barStyle1 = (BarStyle)barStyle1.clone();    
			    obj2.barStyle2 = (BarStyle)barStyle2.clone();
			    obj2.barStyle3 = (BarStyle)barStyle3.clone();
			    obj2.barStyle4 = (BarStyle)barStyle4.clone();
			    obj2.barStyle5 = (BarStyle)barStyle5.clone();
			    obj2.barStyle6 = (BarStyle)barStyle6.clone();
			    obj2.lineStyle1 = (LineStyle)lineStyle1.clone();    
			    obj2.lineStyle2 = (LineStyle)lineStyle2.clone();
			    obj2.lineStyle3 = (LineStyle)lineStyle3.clone();
			    obj2.lineStyle4 = (LineStyle)lineStyle4.clone();
			    obj2.lineStyle5 = (LineStyle)lineStyle5.clone();
			    obj2.lineStyle6 = (LineStyle)lineStyle6.clone();
			    obj2.pointStyle1 = (PointStyle)pointStyle1.clone();    
			    obj2.pointStyle2 = (PointStyle)pointStyle2.clone();
			    obj2.pointStyle3 = (PointStyle)pointStyle3.clone();
			    obj2.pointStyle4 = (PointStyle)pointStyle4.clone();
			    obj2.pointStyle5 = (PointStyle)pointStyle5.clone();
			    obj2.pointStyle6 = (PointStyle)pointStyle6.clone();
			    
			    obj2.limit1 = (LineStyle)limit1.clone();
			    obj2.limit2 = (LineStyle)limit2.clone();
			    obj2.limit3 = (LineStyle)limit3.clone();

			    // The image bytes are copied into a new array of the same length. An empty array
			    // gives an empty copy.
			    obj2.byteHeaderImage = new byte[byteHeaderImage.length];
			    System.arraycopy(byteHeaderImage, 0, obj2.byteHeaderImage, 0, byteHeaderImage.length);
			    // The ImageIcon object itself is shared between the original and the copy.
			    obj2.headerImage = headerImage;
			    obj2.headerAlign = headerAlign;
			    			    
			    obj2.byteFooterImage = new byte[byteFooterImage.length];
			    System.arraycopy(byteFooterImage, 0, obj2.byteFooterImage, 0, byteFooterImage.length);
			    obj2.footerImage = footerImage;
			    obj2.footerAlign = footerAlign;

                return obj2;
		} catch (CloneNotSupportedException e) {
			//should not happen
			throw new Error("DataVisualReportSetup should implement Cloneable!");
		}
    	
    }
	
	/**
	 * Parses bytes from getDataAsByteArray into this instance's fields. newValue must not be null.
	 * An empty or damaged array makes the stream constructor fail; the error is logged and no
	 * field or loadOK changes.
	 */
	void setDataAsByteArray(byte[] newValue){
		ObjectInputStream objectStream;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(newValue);
		try{
			// The anonymous subclass checks every class and proxy-interface name against
			// isAcceptedClass before resolving it. A name that fails the check makes the read
			// throw InvalidClassException.
			objectStream = new ObjectInputStream(byteStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// The rejection is an IOException, so inside load it is handled like any other
					// read failure for the field being read.
					if (!isAcceptedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in report settings");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					// A proxy is accepted only if every interface it names passes the check; one
					// failing name stops resolution.
					for (String name : interfaces) {
						if (!isAcceptedClass(name)) {
							throw new InvalidClassException(name, "Unexpected class in report settings");
						}
					}
					return super.resolveProxyClass(interfaces);
				}
			};
			// load handles its own exceptions, so the two catches below only see failures from
			// building the stream, such as a bad stream header.
			load(objectStream);
		} catch ( StreamCorruptedException e ){
			log4j.warn("",e);
		} catch ( IOException e ){
			log4j.warn("",e);
		}
	}
	
	/**
	 * Takes a serialized class name, removes any array brackets and unwraps object-array element
	 * names, then checks the remaining name.
	 */
	private static boolean isAcceptedClass(String name) {
		String n = name;
		boolean array = false;
		// Strips each leading bracket, one per array dimension. For example, "[[I" becomes "I"
		// after two passes.
		while (n.startsWith("[")) {
			n = n.substring(1);
			array = true;
		}
		if (array) {
			// A single remaining character is a primitive element code, so primitive arrays such
			// as "[B" pass. The image bytes are written as that type.
			if (n.length() == 1) {
				return true;
			}
			// For "[Ljava.awt.Color;", the L and the semicolon are removed, leaving
			// "java.awt.Color" for the prefix test below.
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		// Non-array names, and the element class of object arrays, must lie in one of these
		// package prefixes, or be the font class of the default fonts (UIManager's).
		return n.startsWith("java.lang.") || n.startsWith("java.util.")
				|| n.startsWith("java.awt.") || n.startsWith("com.talriro.")
				|| n.equals("javax.swing.plaf.FontUIResource");
	}
	
	/**
	 * Returns whatever the stream has collected. If save throws, the error is logged and the
	 * result may be partial; with no exception it holds the full record.
	 */
	byte[] getDataAsByteArray(){
		ObjectOutputStream objectStream;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try{
			objectStream = new ObjectOutputStream(byteStream);
			save(objectStream);
		} catch ( IOException e ){
			log4j.warn("",e);
		}
		// Calling toByteArray after save's flush makes sure the buffered object data is in the
		// returned array.
		return byteStream.toByteArray();
	}
	
	/**
	 * Writes the fields in the order load expects. Changing the order here without changing load
	 * in the same way breaks reading of stored settings.
	 */
	private void save(ObjectOutputStream stream) throws IOException{
		stream.writeObject(cellFont);
		stream.writeObject(headingFont);

		stream.writeObject(foreColor1);
		stream.writeObject(foreColor2);
		stream.writeObject(foreColor3);
		stream.writeObject(foreColor4);
		stream.writeObject(backColor1);
		stream.writeObject(backColor2);
		stream.writeObject(backColor3);
		stream.writeObject(backColor4);
		stream.writeObject(limit1);
		stream.writeObject(limit2);
		stream.writeObject(limit3);

		// From here the record mixes primitive values and objects. load reads each with the
		// matching call, so readInt must meet writeInt.
		stream.writeInt(headerAlign);
		stream.writeInt(footerAlign);
		// An image is written only if its icon has a positive height and width; otherwise just the
		// false flag goes out and load keeps its current image.
		boolean pictureNotNull = (headerImage.getIconHeight() > 0 && headerImage.getIconWidth()>0);
		stream.writeBoolean(pictureNotNull);
		if(pictureNotNull) stream.writeObject(byteHeaderImage);
		pictureNotNull = (footerImage.getIconHeight() > 0 && footerImage.getIconWidth()>0);
		stream.writeBoolean(pictureNotNull);
		if(pictureNotNull) stream.writeObject(byteFooterImage);

        // The styles are written bars first, then lines, then points, six of each. This matches
        // load's grouping.
        stream.writeObject(barStyle1); 
        stream.writeObject(barStyle2); 
        stream.writeObject(barStyle3); 
        stream.writeObject(barStyle4); 
        stream.writeObject(barStyle5); 
        stream.writeObject(barStyle6);
        stream.writeObject(lineStyle1); 
        stream.writeObject(lineStyle2); 
        stream.writeObject(lineStyle3); 
        stream.writeObject(lineStyle4); 
        stream.writeObject(lineStyle5); 
        stream.writeObject(lineStyle6);
        stream.writeObject(pointStyle1); 
        stream.writeObject(pointStyle2); 
        stream.writeObject(pointStyle3); 
        stream.writeObject(pointStyle4); 
        stream.writeObject(pointStyle5); 
        stream.writeObject(pointStyle6);
        // The trailing int and two booleans are the last items; load treats each as optional when
        // reading.
        stream.writeInt(initialRollingDisplay); 
        stream.writeBoolean(useColorComparison);
        stream.writeBoolean(useColorDevelopment);	
        
        // flush pushes the object stream's buffered block data into the byte stream before
        // getDataAsByteArray reads it.
        stream.flush();
	}
	
	/**
	 * Reads fields in save's order and overwrites only the fields it reads, so a short stream
	 * leaves the later fields at their current values. Most read errors inside are caught in small
	 * groups so reading can go on, and the labels are localized again at the end.
	 */
	private void load(ObjectInputStream stream){
		
		
		try{
			// Fonts and colours have no separate fallback; an I/O error here goes to the outer
			// catch and sets loadOK to false.
			cellFont = (Font)stream.readObject();
			headingFont = (Font)stream.readObject();

			foreColor1 = (Color)stream.readObject();
			foreColor2 = (Color)stream.readObject();
			foreColor3 = (Color)stream.readObject();
			foreColor4 = (Color)stream.readObject();
			backColor1 = (Color)stream.readObject();
			backColor2 = (Color)stream.readObject();
			backColor3 = (Color)stream.readObject();
			backColor4 = (Color)stream.readObject();
			
			// The three-int form is tried first. If it fails with an IOException, as when the next
			// item is an object rather than primitive data, the three limit styles are read as
			// objects instead.
			try
			{
				//old settings
				stream.readInt();
				stream.readInt();
				stream.readInt();
			}catch( IOException e ){
				// The limit styles are only read in this catch branch, so they keep their previous
				// values whenever the three ints succeed.
				limit1 = (LineStyle)stream.readObject();
				limit2 = (LineStyle)stream.readObject();
				limit3 = (LineStyle)stream.readObject();
			}

			headerAlign = stream.readInt();
			footerAlign = stream.readInt();
			// The flag says whether header bytes follow. If it is false, the current header image
			// and bytes stay unchanged.
			boolean pictureNotNull = stream.readBoolean();
			if(pictureNotNull){
				try{
					byteHeaderImage = (byte[])stream.readObject();
				}catch(Exception e){
					// Any failure to read the image bytes shows a modal error dialog, marks the
					// load as failed and returns at once. The return skips every later field and
					// the label reset below.
					JOptionPane.showMessageDialog(Navigator.getNavigator(), imgLoadError, Localizer.localize(this, "label.report_setting_load_error","Error when loading Report settings"),JOptionPane.ERROR_MESSAGE);
					loadOK=false;
					// Because of this return, the footer, styles and flags keep their values from
					// before the load.
					return;
				}
				headerImage = new ImageIcon(byteHeaderImage);
			}
			pictureNotNull = stream.readBoolean();
			if(pictureNotNull){
				try{
					byteFooterImage = (byte[])stream.readObject();
				}catch(Exception e){
					JOptionPane.showMessageDialog(Navigator.getNavigator(), imgLoadError, Localizer.localize(this, "label.report_setting_load_error","Report settings load error"),JOptionPane.ERROR_MESSAGE);
					loadOK=false;
					return;
				}
				footerImage = new ImageIcon(byteFooterImage);
			}
			
		    // The first four bar styles must all read for bars 5 and 6 to be tried. Any exception
		    // in this group is swallowed, and the styles not yet assigned keep their values.
		    try{
			   barStyle1 = (BarStyle)stream.readObject(); 
		       barStyle2 = (BarStyle)stream.readObject(); 
		       barStyle3 = (BarStyle)stream.readObject(); 
		       barStyle4 = (BarStyle)stream.readObject();
		       
		   // Bars 5 and 6 have their own try, so if they are missing only those two keep their
		   // previous styles.
		   try{
		          barStyle5 = (BarStyle)stream.readObject(); 
		          barStyle6 = (BarStyle)stream.readObject();   
		       } catch( Exception ex ){}

		    } catch( Exception ex ){}      
		    
		    // Lines and points form a single group; the first failure stops the rest of the group,
		    // and the later styles keep their values.
		    try{ 
			   lineStyle1 = (LineStyle)stream.readObject(); 
		       lineStyle2 = (LineStyle)stream.readObject(); 
		       lineStyle3 = (LineStyle)stream.readObject(); 
		       lineStyle4 = (LineStyle)stream.readObject();
		       lineStyle5 = (LineStyle)stream.readObject(); 
		       lineStyle6 = (LineStyle)stream.readObject(); 
		       pointStyle1 = (PointStyle)stream.readObject();
		       pointStyle2 = (PointStyle)stream.readObject();
		       pointStyle3 = (PointStyle)stream.readObject();
		       pointStyle4 = (PointStyle)stream.readObject();
		       pointStyle5 = (PointStyle)stream.readObject();
		       pointStyle6 = (PointStyle)stream.readObject();
		       }catch(Exception ex){}
		    // If the stream ends here, the rolling display is reset to 1 rather than left as it
		    // was.
		    try{
		       initialRollingDisplay = stream.readInt();
		    }catch( IOException e ){
		    		initialRollingDisplay = 1;
		    }
		    
		    // If the first boolean reads but the second fails, useColorComparison is updated and
		    // useColorDevelopment keeps its value.
		    try {
				useColorComparison = stream.readBoolean();
				useColorDevelopment = stream.readBoolean();
			} catch (IOException exception) {
				//not required
			}
		    
		} catch ( IOException ex ){	            
            // Only errors that reach this outer catch, mainly from the fonts and colours, mark the
            // load as failed.
            log4j.warn("",ex);
            loadOK=false;
		} catch ( ClassNotFoundException e ){
			// A missing class is logged but does not clear loadOK.
			log4j.warn("",e);
		} 
		// reset the descriptions to the localized constants
		    barStyle1.setDescription( BAR1_STRING );
		    barStyle2.setDescription( BAR2_STRING );
		    barStyle3.setDescription( BAR3_STRING );
		    barStyle4.setDescription( BAR4_STRING );
		    barStyle5.setDescription( BAR5_STRING );
		    barStyle6.setDescription( BAR6_STRING );

		    lineStyle1.setDescription( LINE1_STRING );
		    lineStyle2.setDescription( LINE2_STRING );
		    lineStyle3.setDescription( LINE3_STRING );
		    lineStyle4.setDescription( LINE4_STRING );
		    lineStyle5.setDescription( LINE5_STRING );
		    lineStyle6.setDescription( LINE6_STRING );

		    pointStyle1.setDescription( SYMBOL1_STRING );
		    pointStyle2.setDescription( SYMBOL2_STRING );
		    pointStyle3.setDescription( SYMBOL3_STRING );
		    pointStyle4.setDescription( SYMBOL4_STRING );
		    pointStyle5.setDescription( SYMBOL5_STRING );
		    pointStyle6.setDescription( SYMBOL6_STRING );
		    
		    // The limit styles are read only in the fallback branch above, but they are relabelled
		    // on every load that gets this far.
		    limit1.setDescription( LIMIT1_STRING );
		    limit2.setDescription( LIMIT2_STRING );
		    limit3.setDescription( LIMIT3_STRING );
	}
	

    
    // Styles
    public BarStyle[] getBarStyles()
    {
        // Each call returns a new array, but the elements are the stored style objects, so
        // changing one changes this setup.
        return new BarStyle[] { barStyle1, barStyle2, barStyle3, barStyle4, barStyle5, barStyle6 };
    }

    public void setBarStyles( BarStyle[] barStyles )
    {
        // The array must hold at least six entries or an index exception is thrown. Its elements
        // are stored as given, and null is not checked.
        barStyle1 = barStyles[0];
        barStyle2 = barStyles[1];
        barStyle3 = barStyles[2];
        barStyle4 = barStyles[3];
        barStyle5 = barStyles[4];
        barStyle6 = barStyles[5];
    }
    
    public static boolean isBarType( short type )
    {
        // For example, BAR3_ID (3) passes, while LINE1_ID (7) and NONE_ID (0) do not.
        return ( ( type >= BAR1_ID ) && ( type <= BAR6_ID ) );  
    }
    
    public LineStyle[] getLineStyles()
    {
        // The order is lineStyle1 to lineStyle6, matching the array indexes setLineStyles reads.
        return new LineStyle[] { lineStyle1, lineStyle2, lineStyle3, lineStyle4, lineStyle5, lineStyle6 };
    }

    public void setLineStyles( LineStyle[] lineStyles )
    {
        lineStyle1 = lineStyles[0];
        lineStyle2 = lineStyles[1];
        lineStyle3 = lineStyles[2];
        lineStyle4 = lineStyles[3];
        lineStyle5 = lineStyles[4];
        lineStyle6 = lineStyles[5];
    }
    
    public static boolean isLineType( short type )
    {
        return ( ( type >= LINE1_ID ) && ( type <= LINE6_ID ) );  
    }

    public PointStyle[] getPointStyles()
    {
        // Same pattern as the bar and line getters: a new array holding the stored objects.
        return new PointStyle[] { pointStyle1, pointStyle2, pointStyle3, pointStyle4, pointStyle5, pointStyle6 };
    }

    public void setPointStyles( PointStyle[] pointStyles )
    {
        pointStyle1 = pointStyles[0];
        pointStyle2 = pointStyles[1];
        pointStyle3 = pointStyles[2];
        pointStyle4 = pointStyles[3];
        pointStyle5 = pointStyles[4];
        pointStyle6 = pointStyles[5];
    }
    
    public LineStyle[] getLimitLineStyles()
    {
        // Index 0 to 2 are limit1 to limit3; setLimitLineStyles needs at least three entries.
        return new LineStyle[] { limit1, limit2, limit3 };
    }

    public void setLimitLineStyles( LineStyle[] limits )
    {
        // The given styles keep whatever labels they carry until the next load sets the localized
        // limit labels.
        limit1 = limits[0];
        limit2 = limits[1];
        limit3 = limits[2];
    }
    
    public static boolean isSymbolType( short type )
    {
        // Values 13 to 18 are symbols; for example, 12 is the last line id and fails this test.
        return ( ( type >= SYMBOL1_ID ) && ( type <= SYMBOL6_ID ) );  
    }

	public void setByteFooterImage(byte [] image){
		// A null argument becomes an empty array, so the field is never null and clone and save
		// can use its length.
		if(image == null) {
			byteFooterImage = new byte[0];
		}else{
			byteFooterImage=image;
		} 
		// The array is stored without copying; the icon is rebuilt from it, and save uses the
		// icon's size to decide whether to write the bytes.
		footerImage = new ImageIcon(byteFooterImage);
	}
	public void setByteHeaderImage(byte [] image){
		if(image == null) {
			byteHeaderImage = new byte[0];
		}else{
			byteHeaderImage=image;
		} 
		headerImage = new ImageIcon(byteHeaderImage);
	}

	/**
	 * Returns the stored icon itself, which clone also shares with any copy.
	 */
	public ImageIcon getHeaderImage() {
		return headerImage;
	}
	public ImageIcon getFooterImage() {
		return footerImage;
	}
    
	/**
	 * Callers check this after setDataAsByteArray; it stays false after a failure until the
	 * instance is replaced.
	 */
	public boolean isLoadOK(){
		return loadOK;
	}

	public void setPIColors(Color[][] colors) {
		// colors must have at least two rows of four entries: row 0 holds foregrounds 1 to 4 and
		// row 1 holds backgrounds 1 to 4.
		foreColor1 = colors[0][0];
		foreColor2 = colors[0][1];
		foreColor3 = colors[0][2];
		foreColor4 = colors[0][3];
		backColor1 = colors[1][0];
		backColor2 = colors[1][1];
		backColor3 = colors[1][2];
		backColor4 = colors[1][3];
	}

	public Color[][] getPIColors() {
		// Builds a new 2x4 array each call, in the same layout setPIColors reads, so the two calls
		// round-trip.
		Color[][] colors = new Color[2][4];
		colors[0][0]=foreColor1;
		colors[0][1]=foreColor2;
		colors[0][2]=foreColor3;
		colors[0][3]=foreColor4;
		colors[1][0]=backColor1; 
		colors[1][1]=backColor2;
		colors[1][2]=backColor3;
		colors[1][3]=backColor4;
		return colors;
	}
	
	/**
	 * Sets description of all styled objects rendered or not
	 * @param b - true: show descriptions of styled objects
	 * false: do not show descriptions of styled objects
	 */
	public void setDescriptionRendered(boolean b) {
		// Applies the flag to all eighteen bar, line and point styles; the three limit styles are
		// not changed here.
		barStyle1.setDescriptionRendered(b);
		barStyle2.setDescriptionRendered(b);
		barStyle3.setDescriptionRendered(b);
		barStyle4.setDescriptionRendered(b);
		barStyle5.setDescriptionRendered(b);
		barStyle6.setDescriptionRendered(b);
		lineStyle1.setDescriptionRendered(b);
		lineStyle2.setDescriptionRendered(b);
		lineStyle3.setDescriptionRendered(b);
		lineStyle4.setDescriptionRendered(b);
		lineStyle5.setDescriptionRendered(b);
		lineStyle6.setDescriptionRendered(b);
		pointStyle1.setDescriptionRendered(b);
		pointStyle2.setDescriptionRendered(b);
		pointStyle3.setDescriptionRendered(b);
		pointStyle4.setDescriptionRendered(b);
		pointStyle5.setDescriptionRendered(b);
		pointStyle6.setDescriptionRendered(b);		
	}
	public Font getCellFont() {
		return cellFont;
	}
	public Font getHeaderFont() {
		return headingFont;
	}

	/**
	 * Both fonts are stored as given, and null is not checked; save writes them as the first two
	 * objects.
	 */
	public void setFonts(final Font cell, final Font header) {
		cellFont = cell;
		headingFont = header;
	}
}
