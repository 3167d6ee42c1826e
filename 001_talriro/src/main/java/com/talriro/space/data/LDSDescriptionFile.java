package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Erstellt ein Interface-Objekt um das LDS Description-File auszulesen.
 *
 */
public class LDSDescriptionFile {

  // private fields
  private static Logger log4j = Logger.getLogger (LDSDescriptionFile.class);

  private static final String LDS_ID = "LDS_ID";
  private static final String LDS_NAME = "LDS_NAME";
  private static final String LDS_DESCRIPTION = "LDS_DESCRIPTION";

  /**
   * At most 20 extractor keys and 20 data keys are read.
   */
  private static final String [] EX_KEY =
  { "EXKEY1", "EXKEY2", "EXKEY3", "EXKEY4", "EXKEY5", "EXKEY6", "EXKEY7", "EXKEY8", "EXKEY9",
    "EXKEY10", "EXKEY11", "EXKEY12", "EXKEY13", "EXKEY14", "EXKEY15", "EXKEY16", "EXKEY17", "EXKEY18",
    "EXKEY19", "EXKEY20"
  };

  private static final String [] DAT_KEY =
  { "DATKEY1", "DATKEY2", "DATKEY3", "DATKEY4", "DATKEY5", "DATKEY6", "DATKEY7", "DATKEY8", "DATKEY9",
    "DATKEY10", "DATKEY11", "DATKEY12", "DATKEY13", "DATKEY14", "DATKEY15", "DATKEY16", "DATKEY17", "DATKEY18",
    "DATKEY19", "DATKEY20"
  };

  Properties properties;
  private String ldsFileName;

  /**
   * -1 until init runs; set to 0 on any error reading the id.
   */
  private int ldsId = -1;
  private String ldsName;
  private String ldsDescription;
  private CamVector<DataLDSExKey> exkey = new CamVector<DataLDSExKey>();
  private CamVector<DataLDSDatKey> datkey = new CamVector<DataLDSDatKey>();

  private boolean status = true;
  private String statusText = "";

  /**
   * public empty constructor.
   */
  public LDSDescriptionFile() {
    // With no file name, opening the file fails, so status becomes false and the id 0.
    this.init();
  }

  /**
   * Constructor.
   * @param pFileName File name to be loaded.
   */
  public LDSDescriptionFile(String pFileName) {
    this.ldsFileName = pFileName;
    this.init();
  }

  /**
   * Loads the properties from the file if they are not loaded yet.
   */
  private Properties getProperties () throws FileNotFoundException, IOException {
    if (properties == null) {
      this.properties = new Properties ();
      FileInputStream sf = new FileInputStream (ldsFileName);
      // The stream is closed even when loading fails.
      try {
        properties.load (sf);
      } finally {
        sf.close ();
      }
    }
    return this.properties;
  }

  /**
   * Start the intialization process to parse the file via the properties.
   */
  public void init() {

    try {
      if (this.properties == null) {
        getProperties();
      }
    } catch (Exception e) {
      this.ldsId = 0;
      this.status = false;
      this.statusText = Navigator.getErrorCode().getText(e, "", null);
      return;
    }

    try {

      String tmp;

      tmp = properties.getProperty (LDS_ID);
      if (tmp != null) {
        // The value is cut at the first '#' and trimmed, so '#' cannot be part of a value.
        tmp = removeDescriptionFromLine (tmp);
        tmp = tmp.trim();
        try {
          this.ldsId = new Integer (tmp).intValue();
        } catch (NumberFormatException e) {
          this.ldsId = 0;
          this.status = false;
          this.statusText = Localizer.localize (this, "msg.illegal_lds_id_in_lds_file", "Illegal LDS_ID in LDS-File");
        }
        // A non-numeric and a negative id both give id 0 and status false, but parsing goes on so
        // the name and keys are still read.
        if (this.ldsId < 0) {
          this.ldsId = 0;
          this.status = false;
          this.statusText = Localizer.localize (this, "msg.illegal_lds_id_in_lds_file", "Illegal LDS_ID in LDS-File");
        }
      } else {
        this.ldsId = 0;
        this.status = false;
        this.statusText = Localizer.localize (this, "msg.lds_id_not_found_in_lds_file", "LDS_ID not found in LDS-File");
      }

      this.ldsName = properties.getProperty (LDS_NAME);
      if (this.ldsName != null) {
        this.ldsName = removeDescriptionFromLine (this.ldsName);
        this.ldsName = this.ldsName.trim();
      } else {
        this.ldsName = "";
      }

      this.ldsDescription = properties.getProperty (LDS_DESCRIPTION);
      if (this.ldsDescription != null) {
        this.ldsDescription = removeDescriptionFromLine (this.ldsDescription);
        this.ldsDescription = this.ldsDescription.trim();
      } else {
        this.ldsDescription = "";
      }

      // Keys are read in order and reading stops at the first missing one. With EXKEY1, EXKEY2 and
      // EXKEY4 set, only keys 1 and 2 are read.
      for (int i = 0; i<EX_KEY.length; i++) {
        tmp = properties.getProperty (EX_KEY[i]);
        if (tmp == null) break;
        tmp = removeDescriptionFromLine (tmp);
        StringTokenizer t = new StringTokenizer (tmp, " \t");
        // Lines with fewer than three tokens are skipped without an error. The fields are name, an
        // ignored field, the ref-only flag, and a description joined by single spaces: "A x y a
        // b" gives name A, flag Y, description "a b".
        if (t.countTokens() > 2) {
          String name = t.nextToken();
          t.nextToken(); // skip second field
          String refOnly = t.nextToken().toUpperCase();
          String desc = null;
          if (t.countTokens() > 0) {
            StringBuffer buf = new StringBuffer (t.nextToken());
            while (t.countTokens() > 0) {
              buf.append (" ");
              buf.append (t.nextToken());
            }
            desc = buf.toString();
          }
          if (desc == null) desc = "";
          // The flag is not case-sensitive but must be N or Y. Each later error overwrites
          // statusText, so only the last message is kept.
          if (refOnly.equals ("N") || refOnly.equals ("Y"))
            this.exkey.add (new DataLDSExKey (i+1, name, desc, refOnly));
          else {
            this.status = false;
            this.statusText = Localizer.localize (this, "msg.illegal_extr_key_def_", "Illegal extractor key definition EXKEY {0}", (i+1));
          }
        }
      }

      for (int i = 0; i<DAT_KEY.length; i++) {
        tmp = properties.getProperty (DAT_KEY[i]);
        if (tmp == null) break;
        tmp = removeDescriptionFromLine (tmp);
        StringTokenizer t = new StringTokenizer (tmp, " \t");
        // A data key needs only a name; its number is its position in DAT_KEY plus one.
        if (t.countTokens() > 0) {
          String name = t.nextToken();
          String desc = null;
          if (t.countTokens() > 0) {
            StringBuffer buf = new StringBuffer (t.nextToken());
            while (t.countTokens() > 0) {
              buf.append (" ");
              buf.append (t.nextToken());
            }
            desc = buf.toString();
          }
          if (desc == null) desc = "";
          this.datkey.add (new DataLDSDatKey (i+1, name, desc));
        }
      }

    } catch (NumberFormatException e) {
      log4j.error("ERROR loading/parsing properties !!!", e);
      this.status = false;
      return;
    } catch (Exception ex) {
      log4j.error("ERROR loading/parsing properties !!!", ex);
      this.status = false;
      return;
    }
  }

  /**
   * Returns the LDS id read from the file.
   * @return LDS id (0 on error).
   */
  public int getId() {
    return this.ldsId;
  }

  /**
   * Returns the LDS name read from the file.
   * @return LDS name.
   */
  public String getName() {
    return this.ldsName;
  }

  /**
   * Returns the LDS description read from the file.
   * @return LDS description.
   */
  public String getDescription() {
    // Null only before init has assigned it.
    if (null == this.ldsDescription) {
      return "";
    }
    return this.ldsDescription;
  }

  /**
   * Returns the LDS extractor keys read from the file.
   * @return LDS extractor keys description.
   */
  public CamVector<DataLDSExKey> getExkey() {
    return this.exkey;
  }

  /**
   * Returns the LDS data keys read from the file.
   * @return LDS data keys description.
   */
  public CamVector<DataLDSDatKey> getDatkey() {
    return this.datkey;
  }

  /**
   * Returns true if the file was read without errors.
   * @return lds file parsing status.
   */
  public boolean getStatus() {
    return this.status;
  }

  /**
   * Decomposes the file line into the real content and a comment string.
   * Comment must start with # (Hash).
   * @param aLine File line.
   * @return String without comment or null.
   */
  private static String removeDescriptionFromLine (String aLine) {
    // Null passes through unchanged.
    if (aLine == null) {
      return null;
    }
    String tmp = null;
    int index = aLine.indexOf ('#');
    if (index != -1) {
      tmp = aLine.substring (0, index);
    } else {
      tmp = aLine;
    }
    return tmp;
  }

  /**
   * Returns a status text if everything is not ok.
   * @return Status text message.
   */
  public String getStatusText () {
    return this.statusText;
  }

}
