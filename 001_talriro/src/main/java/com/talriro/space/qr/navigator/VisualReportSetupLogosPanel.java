/*
 * Swing panel for choosing the header and footer logo images of a visual report setup, and where
 * each logo is aligned. The panel has two matching halves, each with an alignment combo, a Choose
 * button and an image area. refrsh copies alignments and images from a DataVisualReportSetup into
 * the widgets, and applyEdit writes them back. A file picked through a Choose button is read into
 * a byte array, wrapped in an ImageIcon and scaled down to fit its image panel. Those bytes are
 * what applyEdit stores.
 */
package com.talriro.space.qr.navigator;

import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class VisualReportSetupLogosPanel extends JPanel {

	private static Logger log4j = Logger.getLogger(VisualReportSetupLogosPanel.class);
	private static final long serialVersionUID = 0L;
	
	/**
	 * Each icon and its byte array form a pair. The icon is what is shown and what decides whether
	 * a logo exists. The bytes are set only by a file choice in this panel, never by refrsh.
	 */
	private ImageIcon headerImage; // aktuelles Headerbild    	
	private byte[] byteHeaderImage; // aktuelles Headerbild als byte Array
	private ImageIcon footerImage; // aktuelles Footerbild
	private byte[] byteFooterImage; // aktuelles Footerbild als byte Array
	private JPanel pnHeader = new JPanel();
	private JPanel pnFooter = new JPanel();
	private TitledBorder headerTitle = new TitledBorder(Localizer.localize(this, "label.header_logo", "Header Logo"));
	private TitledBorder footerTitle = new TitledBorder(Localizer.localize(this, "label.footer_logo", "Footer Logo"));	
	private JPanel pnHeaderSettings = new JPanel();
	private JLabel lbHeaderAlignment = new JLabel();
	private JComboBox cbHeaderType = new JComboBox();
	private JButton btChooseHeaderImage = Localizer.localizeButton(this, 
			"bt.choose_",
			new LocalizedMenuText("Choose...", '\0', "", "", 5)); //$NON-NLS-1$
	private JPanel pnFooterSettings = new JPanel();
	private JLabel lbFooterAlignment = new JLabel();
	private JComboBox cbFooterType = new JComboBox();
	private JButton btChooseFooterImage = Localizer.localizeButton(this, 
			"bt.choose_",
			new LocalizedMenuText("Choose...", '\0', "", "", 5)); //$NON-NLS-1$
	private JPanel pnHeaderImage = new JPanel();
	private JPanel pnFooterImage = new JPanel();
	private JLabel lbHeaderImage = new JLabel();
	private JLabel lbFooterImage = new JLabel();
	
	
	public VisualReportSetupLogosPanel()
	{
		super();
		// Two equal rows, header above footer, with 10 pixels between them.
		setLayout( new GridLayout( 2, 1, 0, 10 ) );
		setBorder( BorderFactory.createEmptyBorder( 5, 75, 5, 75 ) );
		pnHeader.setLayout( new BorderLayout() );
		pnFooter.setLayout( new BorderLayout() );
		pnHeader.setBorder( headerTitle );
		pnFooter.setBorder( footerTitle );
		pnHeaderSettings.setLayout(new BoxLayout(pnHeaderSettings, BoxLayout.X_AXIS));
		lbHeaderAlignment.setText( Localizer.localize(this, "label.align", "Alignment") );
		Dimension rigidDim = new Dimension(5, 0);
		Dimension minDim = new Dimension(100, 23);
		Dimension maxDim = new Dimension(Short.MAX_VALUE, 23);
		// Width 100 and height 23 keep the combo from collapsing inside the horizontal BoxLayout.
		cbHeaderType.setMinimumSize(minDim);
		cbHeaderType.setPreferredSize(minDim);
		cbHeaderType.setMinimumSize(maxDim);
		pnHeaderSettings.add(lbHeaderAlignment);
		pnHeaderSettings.add(Box.createRigidArea(rigidDim));
		pnHeaderSettings.add(cbHeaderType);
		pnHeaderSettings.add(Box.createRigidArea(rigidDim));
		pnHeaderSettings.add(btChooseHeaderImage);
		btChooseHeaderImage.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jBtnChooseHeader_actionPerformed( e );
			}
		} );
		lbFooterAlignment.setText( Localizer.localize(this, "label.align", "align") );
		cbFooterType.setMinimumSize(minDim);
		cbFooterType.setPreferredSize(minDim);
		cbFooterType.setMinimumSize(maxDim);
		pnFooterSettings.setLayout(new BoxLayout(pnFooterSettings, BoxLayout.X_AXIS));
		pnFooterSettings.add(lbFooterAlignment);
		pnFooterSettings.add(Box.createRigidArea(rigidDim));
		pnFooterSettings.add(cbFooterType);
		pnFooterSettings.add(Box.createRigidArea(rigidDim));
		pnFooterSettings.add(btChooseFooterImage);
		pnHeaderImage.setLayout(new BorderLayout());
		pnFooterImage.setLayout(new BorderLayout());
		btChooseFooterImage.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jBtnChooseFooter_actionPerformed( e );
			}
		} );
		add(pnHeader);
		add(pnFooter);
		pnHeader.add(pnHeaderSettings, BorderLayout.SOUTH);
		pnHeader.add(pnHeaderImage, BorderLayout.CENTER);
		pnFooter.add(pnFooterSettings, BorderLayout.SOUTH);
		pnFooter.add(pnFooterImage, BorderLayout.CENTER);
		pnHeaderImage.add(lbHeaderImage, BorderLayout.CENTER);
		pnFooterImage.add(lbFooterImage, BorderLayout.CENTER);
		// The item order defines the stored alignment codes, because applyEdit saves the selected
		// index: 0 no logo, 1 left, 2 center, 3 right.
		cbHeaderType.addItem( Localizer.localize(this, "label._no_logo_", "<no logo>") );
		cbHeaderType.addItem( Localizer.localize(this, "label.left", "left") );
		cbHeaderType.addItem( Localizer.localize(this, "label.center", "center") );
		cbHeaderType.addItem( Localizer.localize(this, "label.right", "right") );
		cbHeaderType.setSelectedIndex(0);
		cbFooterType.addItem( Localizer.localize(this, "label._no_logo_", "<no logo>") );
		cbFooterType.addItem( Localizer.localize(this, "label.left", "left") );
		cbFooterType.addItem( Localizer.localize(this, "label.center", "center") );
		cbFooterType.addItem( Localizer.localize(this, "label.right", "right") );
		cbFooterType.setSelectedIndex(0);
	}

	public void applyEdit(DataVisualReportSetup data)
	{
		// The combo index is stored directly as the alignment code, so selecting "center" gives
		// headerAlign 2.
		data.headerAlign = cbHeaderType.getSelectedIndex();
		
		data.footerAlign = cbFooterType.getSelectedIndex();
		
		// With no icon or no image, the data's logo is cleared. Otherwise the data is only
		// overwritten when bytes were read from a chosen file. An image that came in through
		// refrsh has no bytes here, so the data keeps its own copy.
		if( headerImage == null || headerImage.getImage() == null )
		{
			data.setByteHeaderImage( null );
		}
		else if( byteHeaderImage != null )
		{
			data.setByteHeaderImage( byteHeaderImage );
		}
		
		if( footerImage == null || footerImage.getImage() == null )
		{
			data.setByteFooterImage( null );
		}
		else if( byteFooterImage != null )
		{
			data.setByteFooterImage( byteFooterImage );
		}
	}
	
	public void refrsh(DataVisualReportSetup data)
	{
		// The stored code must lie between 0 and 3. JComboBox.setSelectedIndex throws
		// IllegalArgumentException for indexes past the item count.
		cbHeaderType.setSelectedIndex(data.headerAlign);
		cbFooterType.setSelectedIndex(data.footerAlign);
		headerImage = data.getHeaderImage();
		// The preview is redrawn only when the data actually holds an image. Otherwise the label
		// keeps whatever icon it already shows.
		if (headerImage != null && headerImage.getImage() != null)
			refreshPicture(headerImage, lbHeaderImage, pnHeaderImage);
		footerImage = data.getFooterImage();
		if (footerImage != null && footerImage.getImage() != null)
			refreshPicture(footerImage, lbFooterImage, pnFooterImage);
	}
	
	/**
	 * Scales the icon's image to fit inside pnl while keeping its proportions, and shows it in
	 * lbl. Images smaller than the panel are never enlarged.
	 */
	protected void refreshPicture (ImageIcon icon, JLabel lbl, JPanel pnl)
	{
		if (icon == null || lbl == null || pnl == null)
			return;
		//Breite und Höhe Image abfragen
		if (icon.getImage() == null)
		{
			lbl.setIcon(null);
			return;
		}
		ImageIcon newIcon = new ImageIcon();
		Image im = icon.getImage();
		// Waits until the image is fully loaded, since getWidth and getHeight give -1 before that.
		// On interrupt or a load error, the method returns and the label stays as it was.
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(im, 0);
		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException e)
		{
            log4j.debug("", e);
			return;
		}
		if (tracker.isErrorAny())
			return;
		int imageWidth = icon.getImage().getWidth(null);
		int imageHeight = icon.getImage().getHeight(null); 
		//Faktor zum teilen der Breite und Höhe um die Proportionen zu wahren
		double propX = (double) imageWidth  / pnl.getWidth();
		double propY = (double) imageHeight / pnl.getHeight();
		// The larger ratio decides the shrink factor, so both sides fit. A 400x100 image in a
		// 200x80 panel gives propX 2.0 and propY 1.25, so prop is 2.0 and the result is 200x50.
		double prop = propX > propY ? propX : propY;
		int x, y;
		if (prop > 1)
		{
			x = (int) (imageWidth / prop);
			y = (int) (imageHeight / prop);
		}
		else
		{
			x = imageWidth;
			y = imageHeight;
		}
		// The label is removed and added back. With BorderLayout, add without a constraint places
		// it in CENTER again.
		pnl.remove(lbl);
		newIcon.setImage(icon.getImage().getScaledInstance(x, y, Image.SCALE_SMOOTH));
		lbl.setIcon(newIcon);
		pnl.add(lbl);
	}

	/**
	 * Opens a chooser filtered to jpg and gif files. Only an approved selection that is a regular
	 * file replaces the header bytes and icon, and the preview is then rescaled.
	 */
	void jBtnChooseHeader_actionPerformed( ActionEvent e )
	{
		JFileChooser chooser = new JFileChooser();
		String[] exts =
		{ "jpg", "gif" }; //$NON-NLS-1$ //$NON-NLS-2$
		PictureFileFilter filter = new PictureFileFilter( exts, Localizer.localize(this, "msg.jpeg_and_gif_image_files", "JPEG and GIF Image Files") );
		chooser.addChoosableFileFilter( filter );
		chooser.setFileFilter( filter );
		if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
		{
			File theFile = chooser.getSelectedFile();
			if ( theFile != null && theFile.isFile() )
			{
				byteHeaderImage = readFileContent( theFile );
				headerImage = new ImageIcon( byteHeaderImage );
				refreshPicture (headerImage, lbHeaderImage, pnHeaderImage);
				lbHeaderImage.updateUI();
			}
		}
	}
	
	/**
	 * Reads a whole file into a new array sized from File.length, which is cast to int. A single
	 * read that returns fewer bytes than that is treated as failure, as is an IOException. Both
	 * cases return an empty array instead of throwing.
	 */
	private static byte[] readFileContent( File theFile )
	{
		byte[] byteArr;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream( theFile );
			byteArr = new byte[(int)theFile.length()];
			if (fis.read( byteArr ) < byteArr.length)
			{
				byteArr = new byte[0];
			}			
		}
		catch ( IOException ioe )
		{
			byteArr = new byte[0];
		}
		finally
		{
			// The stream is closed in every case. A failed close is only logged and does not
			// change the returned bytes.
			if ( fis != null )
			{
				try
				{
					fis.close();
				}
				catch ( IOException ex )
				{
					log4j.warn( "cannot close stream", ex );
				}
			}
		}
		
		return byteArr;
	}

	/**
	 * Same flow as the header chooser, but it fills the footer bytes, icon and preview.
	 */
	void jBtnChooseFooter_actionPerformed( ActionEvent e )
	{
		JFileChooser chooser = new JFileChooser();
		String[] exts =
		{ "jpg", "gif" }; //$NON-NLS-1$ //$NON-NLS-2$
		PictureFileFilter filter = new PictureFileFilter( exts, Localizer.localize(this, "msg.jpeg_and_gif_image_files", "JPEG and GIF Image Files") );
		chooser.addChoosableFileFilter( filter );
		chooser.setFileFilter( filter );
		if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
		{
			File theFile = chooser.getSelectedFile();
			if ( theFile != null && theFile.isFile() )
			{
				byteFooterImage = readFileContent( theFile );
				footerImage = new ImageIcon( byteFooterImage );
				refreshPicture (footerImage, lbFooterImage, pnFooterImage);
				lbFooterImage.updateUI();
			}
		}
	}

}
