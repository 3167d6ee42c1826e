package com.talriro.space.statcalc;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class gives access to the data needed
 * to delete a calculated parameter. 
 * 
 * 
 */
public final class DeleteCalcParamContext {

    /**  Calculated Parameter ID */
    private int calcParamId;

    /** Space connection */
    private Connection spaceConnection;

    /**
     * Created on the first addAttribute call, so getAttribute has to handle null.
     */
    private Map<String, String> attribbutes = null;
     

    /**
     * Constructor
     * @param connection
     * @param calcParamId
     */
    DeleteCalcParamContext(Connection connection, int calcParamId) {
        // The connection is only held here. dispose drops the reference, and nothing in this class
        // closes it.
        this.spaceConnection = connection;
        this.calcParamId = calcParamId;
    }
    

    /**
     * Get the calculated parameter ID.
     *
     *
     * @return database primary key of T_CALC_PARAMS
     */
    public int getCalcParamId() {
        return this.calcParamId;
    }
    
    void setCalcParamId(int calcParId) {
        this.calcParamId = calcParId;
    }


    /**
     * Get the space_statistics database connection.
     *
     *
     * @return database connection to space_statistics
     */
    public Connection getSpaceStatConnection() {
        return this.spaceConnection;
    }


    /**
     * Add an attribute.
     *
     * @param name attribute name
     * @param value attribute value
     */
    void addAttribute(String name, String value){
        if (this.attribbutes == null) {
            this.attribbutes = new HashMap<String, String>();
        }
        // A repeated name replaces the earlier value, and HashMap also accepts null names and
        // values.
        this.attribbutes.put(name, value);
    }

    /**
     *
     * Get a attribute for the context
     *
     * @param name attribute name
     * @return attribute value, null if no attributes have been added
     */
    public String getAttribute(String name){
        if (this.attribbutes == null) {
            return null;
        }
        return this.attribbutes.get(name);
    }

    /**
     * Set all references to the empty state.
     */
    void dispose(){
        // Only the connection reference is cleared. The id and the attributes stay readable
        // afterwards.
        this.spaceConnection = null;
    }
    
            
        
}
