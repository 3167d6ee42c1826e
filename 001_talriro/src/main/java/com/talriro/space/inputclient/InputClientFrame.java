/*
 * Starting point of the collector client. main hands the arguments to InputClientCsvUpload when a
 * CSV file name is given. Otherwise it builds a window: properties from the arguments, a Request
 * from RequestProvider, Save and Save As actions in a File menu at the top, and a CollectorPanel
 * for that request in the centre. The private constructor sets only the name, title, icon and
 * close handling.
 */
package com.talriro.space.inputclient;

import com.talriro.space.inputclient.actions.Save;
import com.talriro.space.inputclient.actions.SaveAs;
import com.talriro.space.inputclient.gui.CollectorPanel;
import com.talriro.space.inputclient.models.Request;
import com.talriro.utility.CmdLineParser;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public final class InputClientFrame extends JFrame
{
  private static Logger log4j = Logger.getLogger(InputClientFrame.class);
  private static final long serialVersionUID = 0L;

  /**
   * Starts the CSV upload if a CSV file is given, otherwise opens the collector frame.
   */
  public static void main(String[] args)
  {
  	CmdLineParser cmd = new CmdLineParser(args);
  	String  csvFile = cmd.getCsvFileName();
  	
    try
    {
    	// The whole argument array is passed on, so the CSV uploader parses it again itself.
    	if (csvFile != null)
    	{
    		InputClientCsvUpload.main(args);
    	}
    	else
    	{
	      // Set before any component is created, so every component built below uses the system
	      // look and feel.
	      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	      
	      //**************** Create Space Collector frame **************** 
	      InputClientProperties props = new InputClientProperties(args);
	      InputClientFrame collectorFrame = new InputClientFrame(props);
	      collectorFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	      
	      //**************** Create a request **************
	      RequestProvider reqProvider = new RequestProvider(props);
	      Request request = reqProvider.getRequest();
	      
	      //**************** Create Actions **************
	      Save saveAction = new Save(collectorFrame, request, props.getPropFileName());
	      // Save is given the properties file name from the arguments, while SaveAs gets only the
	      // frame and the request.
	      SaveAs saveAsAction = new SaveAs(collectorFrame, request);
	      
	      //**************** Create Menu **************
	      JMenuBar menuBar = new JMenuBar();
	      JMenu mnuFile = new JMenu("File");
	      mnuFile.add(saveAction);
	      mnuFile.add(saveAsAction);
	      menuBar.add(mnuFile);
	      
	      JPanel pnActions = new JPanel();
	      pnActions.setLayout(new BorderLayout());
	      pnActions.add(menuBar, BorderLayout.NORTH);
	  
	      //**************** Create the Collector Panel **************** 
	      CollectorPanel pnCollector = new CollectorPanel(request, true, collectorFrame);
	    
	      //**************** Add Panels on Frame **************** 
	      collectorFrame.getContentPane().setLayout(new BorderLayout(10,0));
	      // The BorderLayout leaves a 10-pixel horizontal gap; the menu goes north and the
	      // collector panel in the centre.
	      collectorFrame.getContentPane().add(pnActions, BorderLayout.NORTH);
	      collectorFrame.getContentPane().add(pnCollector, BorderLayout.CENTER);
       
	      //**************** Display the Frame **************** 
	      collectorFrame.pack();
	      // pack has already sized the frame to its components' preferred sizes before it is shown
	      // here.
	      collectorFrame.setVisible(true);
    	}
      
    }
    catch (UserException e)
    {
      // Request or server setup failures are wrapped with a fixed prefix and shown without a
      // parent window.
      new CollectorException("Could not initialize SpaceAdminServer", e).displayException(null);
    }
    catch (CollectorException e)
    {
      e.displayException(null);
    }
    catch (ClassNotFoundException e)
    {
    	// Look-and-feel failures are only logged as warnings.
    	log4j.warn("Could not set system look and feel", e);
    }
    catch (InstantiationException e)
    {
    	log4j.warn("Could not set system look and feel", e);
    }
    catch (IllegalAccessException e)
    {
    	log4j.warn("Could not set system look and feel", e);
    }
    catch (UnsupportedLookAndFeelException e)
    {
    	log4j.warn("Could not set system look and feel", e);
    }
  }
  
  private InputClientFrame(final InputClientProperties props)
  {
    setName("CollectorFrame");

    String title = Localizer.localize(InputClientFrame.class, "label.space_collector", "Space Collector");
    // The title joins the localized label, the host and port info and the LDS info with spaces.
    title = title + " " + props.getHostAndPortContextInfo() + " " + props.getLdsContextInfo();
	setTitle(title);
    
    ImageIcon ii = null;
    // The icon path is resolved relative to this class's package; when the resource is absent, the
    // frame keeps its default icon.
    URL url = InputClientFrame.class.getResource("images/space_collector.gif");

    if(url != null)
    {
      ii = new ImageIcon(url);
      setIconImage(ii.getImage());
    }

    addWindowListener(new WindowAdapter()
    {
      /**
       * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
       */
      public void windowClosing(WindowEvent e)
      {
        // Closing the window ends the whole JVM with status 0.
        System.exit(0);
      }
    });
  }
}
