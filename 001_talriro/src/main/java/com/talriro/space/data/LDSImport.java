package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Imports an LDS description file selected by the user.
 */
public final class LDSImport {
    /**
     * Null until a file has been selected; the LDS getters below dereference it, so calling them
     * before a successful selection throws a NullPointerException.
     */
    private LDSDescriptionFile ldsDescriptionFile;
    
    // a custom FileFilter implementation here for java.io.File objects
    private static class CustomFileFilter extends FileFilter {
        
        private String description;
        private String[] extList;
        
        public CustomFileFilter(String[] pExtensions, String pDescription) {
            extList = pExtensions;
            description = pDescription;
        }
        
        /**
         * Accept method. Returns 'true' if (f) is a directory
         * (always accept), when (f)'s extension matches one of
         * the extensions defined for this filter; else false.
         */
        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            String s = f.getName();
            // The name must have a dot that is neither the first nor the last character: ".lds"
            // and "file." are rejected, and "a.LDS" yields "lds".
            int i = s.lastIndexOf('.');
            if (i > 0 && i < s.length()-1) {
                // The extension is lowercased before comparison, so the filter matches any
                // capitalisation of a lowercase entry in extList.
                String extension = s.substring(i+1).toLowerCase();
                for (int j = 0; j < extList.length; j++) {
                    if (extList[j].equals(extension)) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        /**
         * The description of this filter.
         */
        @Override
		public String getDescription() {
            return description;
        }
    }
    
    /**
     * Gets the file name for this LDS import from the user.
     */
    private String getSelectedFile() {
	JFileChooser filechooser = new JFileChooser();
	String[] tmpStr = { "LDS", "lds" };
	filechooser.resetChoosableFileFilters();
	filechooser.addChoosableFileFilter
	    (new CustomFileFilter(tmpStr, Localizer.localize(this, "label.lds_import_file", "LDS Import File") + "(*.lds)"));
	filechooser.setDialogTitle(Localizer.localize(this, "label.open_lds_import_file", "Open LDS Import File"));
	
	String retval = null;
	File file = null;
	// Cancel or a dialog error leaves retval null.
	if (filechooser.showOpenDialog(Navigator.getNavigator()) == JFileChooser.APPROVE_OPTION) {
	    file = filechooser.getSelectedFile();
	    retval = file.getPath();
	}
	return retval;
    } // end of getSelectedFile
    
    /**
     * Imports the LDS description file selected by the user.
     */
    public boolean doImportDescriptionFile() { 
	String fileName = getSelectedFile();
	// Null means no file was chosen; the previously imported description file, if any, is kept.
	if (fileName == null) {
	    return false;
	}    	
	ldsDescriptionFile = new LDSDescriptionFile(fileName);
	return ldsDescriptionFile.getStatus();
    } // end of doImportDescriptionFile
	
    /**
     * Getter for LDS Extractor Keys.
     */
    public CamVector<DataLDSExKey> getLDSExtractorKeys() {
	return this.ldsDescriptionFile.getExkey();
    }
    
    /**
     * Getter for LDS Data Keys.
     */
    public CamVector<DataLDSDatKey> getLDSDataKeys() {
	return this.ldsDescriptionFile.getDatkey();
    }

    /**
     * Getter for LDS id.
     */
    public int getLDSId() {
	return this.ldsDescriptionFile.getId();
    }

    /**
     * Getter for LDS name.
     */
    public String getLDSName() {
	return this.ldsDescriptionFile.getName();
    }
    
    /**
     * Getter for LDS Description.
     */
    public String getLDSDescription() {
	return this.ldsDescriptionFile.getDescription();
    }
    
} // end of class LDSImport
