package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.utility.Localizer;

import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

/**
 * 
 * <p>
 * Description: Little DTO for storing MpcInfo objects. Used for display the list of available MPC definitions. Delivers methods 
 * for getting the sample chart, the DataLdsFolder and the DataMPCDef object.
 * </p>
 */
public final class MpcInfo implements Comparable<MpcInfo> {
  // localizable strings
  static final String NO_MPC = Localizer.localize(MpcInfo.class, "label.no_mpc", "No MPC");
  /**
   * Used as the dialog title when a folder lookup fails.
   */
  private static final String NO_FOLDER = Localizer.localize(MpcInfo.class, "label.no_folder", "No folder");

  // members
  private int mpcId;
  private String mpcName;
  private String folderName;
  private int folderId;
  private String ownerName;
  private String divisionName;
  
  private IMpcProvider mpcDsProvider;
  private DataLdsFolderCache folderCache;
  private DataMpcCache mpcCache;

  /**
   * Constructor.
   * 
   * @param aMpcDefId Id of the mpc definition.
   * @param aMpcName Name of the mpc definition.
   * @param aFolderId Id of the folder to which the mpc definition object belongs.
   * @param aFolder Name of the folder to which the mpc definition object belongs.
   * @param aOwner Name of the owner to which the mpc definition object belongs.
   * @param aDivision Name of the division to which the mpc definition object belongs.
   * @param aMpcDsProvider Instance of an {@link IMpcProvider} object for getting the SampleChart.
   * @param aFolderCache Instance of a {@link DataLdsFolderCache} object for getting folders.
   * @param aMpcCache Instance of a {@link DataMpcCache} object for caching MPC definitions.
   */
  public MpcInfo(final int aMpcDefId, final String aMpcName, final int aFolderId, final String aFolder, final String aOwner, final String aDivision, 
      IMpcProvider aMpcDsProvider, DataLdsFolderCache aFolderCache, DataMpcCache aMpcCache) {
    
    // No argument is checked. The provider and caches are dereferenced only later, in the getters
    // that use them.
    mpcId = aMpcDefId;
    mpcName = aMpcName;
    folderName = aFolder;
    folderId = aFolderId;
    ownerName = aOwner;
    divisionName = aDivision;
    mpcDsProvider = aMpcDsProvider;
    folderCache = aFolderCache;
    mpcCache = aMpcCache;
  }
  
  /**
   * Getter.
   * 
   * @return Returns the mpc definition Id.
   */
  public int getMpcId() {
    return mpcId;
  }
  
  /**
   * Getter.
   * 
   * @return Returns the mpc definition name.
   */
  public String getMpcName() {
    return mpcName;
  }
  
  /**
   * Getter.
   * 
   * @return Returns the folder Id where the MPC definition is stored.
   */
  public int getFolderId() {
    return folderId;
  }
  
  /**
   * Getter.
   * 
   * @return Returns the folder name where the MPC definition is stored.
   */
  public String getFolderName() {
    return folderName;
  }
  
  /**
   * Getter.
   * 
   * @return Returns the MPC definition owner.
   */
  public String getOwnerName() {
    return ownerName;
  }
  
  /**
   * Getter.
   * 
   * @return Returns the MPC definition division.
   */
  public String getDivisionName() {
    return divisionName;
  }
  
	/**
	 * Getter.<br>
	 * Returns the {@link ISampleChart} from the contained provider object. 
	 * 
	 * @return Returns the {@code ISampleChart} object.
	 * @throws UserException Will be thrown in a case something went wrong during server interaction.
	 */
	public ISampleChart getSampleChart() throws UserException {
    // The provider must not be null. Server errors surface as UserException to the caller.
    return mpcDsProvider.getSampleChart();
  }
  
  /**
   * Getter.
   * 
   * @param lds Instance of the {@link DataLDS} which will be used as parent of the possibly instatiated LdsFolder.
   * @return Returns the {@link DataLdsFolder} to which the MPC definition belongs.
   */
  public DataLdsFolder getDataLdsFolder(DataLDS lds) {
	// get the folder object from the cache
    DataLdsFolder folder = folderCache.getDataLdsFolder(lds, getFolderId());
    
    // check if folder is null
    if (folder == null) {
      // The folder id fills the {0} placeholder. For example, id 42 gives "The folder with ID = 42
      // was not found."
      String noFolderFoundMsg = Localizer.localize(this, "msg.folder_with_id_not_found", "The folder with ID = {0} was not found.\n" +
          "Make sure that you have the right to read it.", getFolderId());
      
      // show a short message dialog in this case
      Navigator.stopProgressDisplay();
      // The dialog only informs the user. Null is still returned, so callers must handle a missing
      // folder.
      JOptionPane.showMessageDialog(Navigator.getNavigator(), noFolderFoundMsg, NO_FOLDER, JOptionPane.INFORMATION_MESSAGE);
    }
    
    return folder;
  }
  
  /**
   * Getter.
   * 
   * @param folder Parent folder object of the required {@link DataMPCDef} object.
   * @return Returns the {@link DataMPCDef} object from the cache.
   */
  public DataMPCDef getDataMpcDef(DataLdsFolder folder) {
	// get the mpc def from the cache  
    DataMPCDef mpcDef = mpcCache.getDataMPCDef(folder, getMpcId());
    
    // check if mpcDef is null
    if (mpcDef == null) {
      // The MPC id fills {0} in the same way as the folder message.
      String noMpcDefFoundMsg = Localizer.localize(this, "msg.mpc_definition_with_id_not_found", "The MPC definition with ID = {0} was not found.\n" +
          "Make sure that you have the right to read it.", getMpcId());

      // show a short message dialog in this case
      Navigator.stopProgressDisplay();
      // NO_MPC serves as the title here. MpcGroupManager uses it as both message and title.
      JOptionPane.showMessageDialog(Navigator.getNavigator(), noMpcDefFoundMsg, NO_MPC, JOptionPane.INFORMATION_MESSAGE);
    }
    
    return mpcDef;
  }

  @Override
  public boolean equals(Object obj) {
    // Also returns false for null, so no separate null check is needed.
    if (!(obj instanceof MpcInfo)) {
      return false;
    }
    
    MpcInfo otherMpcInfo = (MpcInfo)obj;
    
    // Identity is the id alone. Name, folder and owner are ignored.
    return (mpcId == otherMpcInfo.mpcId);
  }

  @Override
  public int hashCode() {
    // Uses the id, consistent with equals.
    return mpcId;
  }

  @Override
  public String toString() {
    return mpcName;
  }

  @Override
  public int compareTo(MpcInfo o) {
    // A null argument or null name sorts this instance after the other.
    if (o == null || o.mpcName == null) {
      return 1;
    }
    
    // Ordering is by name, ignoring case. Two entries with different ids but equal names compare
    // as 0, which sorted sets treat as one element.
    return mpcName.compareToIgnoreCase(o.mpcName);
  }
  
}
