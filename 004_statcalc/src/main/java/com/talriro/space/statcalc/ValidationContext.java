/*
 * Holds the per-validation state handed to formula validation: the lds and calc parameter ids,
 * trigger and reference parameter info set by package code, and three database connections opened
 * on demand. Each connection getter fills one slot of a caller-supplied array from its CalcParam
 * pool on first use, so the caller sees every connection opened through this context. dispose
 * drops all references, after which the connection getters throw NullPointerException.
 */
package com.talriro.space.statcalc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ValidationContext {
    private int ldsId;
    private int calcParamId;
    private TriggerParamInfo trigger;
    private ReferenceParamInfo[] reference;

    private static final int CONN_SPACE = 0;
    private static final int CONN_QRADMIN = 1;
    private static final int CONN_SPACE_STAT = 2;

    private IStatCalcConnectionProvider conectionProvider;
    /**
     * Needs at least three slots, indexed by the CONN_ constants; a slot starts null and is filled
     * by the matching getter.
     */
    private Connection [] connections;
            
    private Logger logger;    
    
    ValidationContext(int aLdsId, int calcParId, IStatCalcConnectionProvider connProvider, Connection [] connectionArr, Logger log) {
        super();
        ldsId = aLdsId;
        calcParamId = calcParId;
        conectionProvider = connProvider;
        connections = connectionArr;
        logger = log;
    }

    public int getLdsId() {
        return ldsId;
    }

    public int getCalcParamId() {
        return calcParamId;
    }

    void setCalcParamId(int calcParId) {
        calcParamId = calcParId;
    }

    public TriggerParamInfo getTriggerParam() {
        return trigger;
    }

    public ReferenceParamInfo [] getReferences() {
        return reference;
    }

    /**
     * Logs and returns null instead of throwing, so each public getter may return null; the slot
     * then stays null and the next call asks the pool again.
     */
    private Connection getConnection(String poolName) {
        try {
            return conectionProvider.getConnection(poolName);
        }
        catch (SQLException e) {
            logger.error("Error creating SQL connection in STAT CALC", e);
            return null;
        }        
    }
    
    public Connection getSpaceConnection() {
        if (connections[CONN_SPACE] == null) {
            connections[CONN_SPACE] = getConnection("spaceCalcParam");
        }
        return connections[CONN_SPACE];
    }

    public Connection getQradminConnection() {
        if (connections[CONN_QRADMIN] == null) {
            connections[CONN_QRADMIN] = getConnection("qradminCalcParam");
        }
        return connections[CONN_QRADMIN];
    }

    public Connection getSpaceStatConnection() {
        if (connections[CONN_SPACE_STAT] == null) {
            connections[CONN_SPACE_STAT] = getConnection("spaceStatCalcParam");
        }
        return connections[CONN_SPACE_STAT];
    }

    void setRefParamInfo(ReferenceParamInfo [] refParams) {
        reference = refParams;
    }

    void setTriggerParamInfo(TriggerParamInfo theTrigger) {
        trigger = theTrigger;
    }

    /**
     * Reads StatCalc's static custom properties on every call, so it does not depend on this
     * context and still works after dispose.
     */
    public Properties getStatCalcProperties() {
        return StatCalc.getAllCustomStatCalcProperties();
    }

    /**
     * Connections are not closed here; the array passed to the constructor still holds them.
     */
    void dispose() {
        conectionProvider = null;
        connections = null;
        logger = null;
        trigger = null;
        reference = null;
    }
}
