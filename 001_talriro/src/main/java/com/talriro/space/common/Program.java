package com.talriro.space.common;

import com.talriro.utility.Utilities;

import java.awt.Window;

/**
 * This class represents a program to be launched.
 */
public final class Program {
    
    private String name;
    private String path2LaunchingApp;
    
    
    /**
     * Package-private, so programs are only created inside this package.
     */
    Program(String aName, String aPathToLaunchingApp) {
        
        name = aName;
        path2LaunchingApp = aPathToLaunchingApp;
    }
    
    
    public String getName() {
        return name;
    }
    
    
    /**
     * 
     * @return Returns the path2LaunchingApp as a string.
     */
    public String getPath() {
        return path2LaunchingApp;
    }
    
    
    /**
     * Executes the required program file.
     * 
     * @param fileName          Name of the file to be launched.
     * @param parentWindow      The parent window.
     */
    public void launch(String fileName, Window parentWindow) {
        
        // path2LaunchingApp names the launching application and fileName is the file it is given;
        // the command is run by Utilities.executeCommand.
        Utilities.executeCommand(path2LaunchingApp, fileName, parentWindow);
    }
    


    /**
     * Returns the program's name.
     * 
     * @return  the local program's name.
     */
    @Override
    public String toString() 
    {
      return name;
    }

}
