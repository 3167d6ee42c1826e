package com.talriro.chart.spc;

import com.talriro.chart.NodeDescr;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.utilities.annotations.MigrationOnlyMarkerClass;

/**
 * This is an extended description of distributor nodes of the chart panel. This is especially used to handle the triggering of the cursor
 * panels in the charts correctly.
 * 
 */
@MigrationOnlyMarkerClass
public class CursorInfoNodeDescr extends NodeDescr {

    /** serial version id */
    static final long serialVersionUID = 2664566122189861266L;

    /** Masks of the chart types */
    public static final transient int ALWAYS       = 0xFFFF;
    /**
     * The bits below 16 select single charts. For example, MEAN | RAW is 0x9.
     */
    public static final transient int NEVER        = 0;
    public static final transient int MEAN         = 1 << 0;
    public static final transient int SIGMA        = 1 << 1;
    public static final transient int RANGE        = 1 << 2;
    public static final transient int RAW          = 1 << 3;
    public static final transient int EWMA_MEAN    = 1 << 4;
    public static final transient int MA           = 1 << 5;
    public static final transient int MS           = 1 << 6;
    public static final transient int EWMA_S       = 1 << 7;
    public static final transient int EWMA_R       = 1 << 8;

    /**
     * Bits 16 to 23 are kept apart from the 16 chart bits, so they never affect the ALWAYS test.
     */
    public static final transient int MPC_ALWAYS = 0xFF0000;

    /**
     * Constructor.
     * 
     * @param key the key of the processnode the descriptor belongs to
     * @param charts visible charts definition
     */
    public CursorInfoNodeDescr(final Integer key, final int charts) {
        setReference(key);
        setChartComb(charts);
        setCondition(1);
        // Only the low 16 bits are compared. For example, 0xFF0009 gives false and 0xFFFFFF gives
        // true.
        setAlways((charts & 0xFFFF) == ALWAYS);
    }

    /**
     * Constructor.
     * 
     * @param key the key of the processnode the descriptor belongs to
     * @param charts visible charts definition
     * @param groupType the selection type
     */
    public CursorInfoNodeDescr(final Integer key, final int charts, final int groupType) {
        setSelection(groupType);
        setReference(key);
        setChartComb(charts);
        setCondition(1);
        setAlways((charts & 0xFFFF) == ALWAYS);
    }

    /**
     * Constructor.
     * 
     * @param grpname the name of the processnode the descriptor belongs to
     * @param charts visible charts definition
     */
    public CursorInfoNodeDescr(final String grpname, final int charts) {
        setSelection(1);
        setReference(grpname);
        setAlternativeText(grpname);
        setChartComb(charts);
        setCondition(1);
        setAlways((charts & 0xFFFF) == ALWAYS);
    }

    /**
     * Constructor.
     * 
     * @param charts visible charts definition
     */
    public CursorInfoNodeDescr(final int charts) {
        setSelection(2);
        setReference("");
        setAlternativeText("");
        setChartComb(charts);
        // With charts at 0 the condition is left at its default rather than set to 1.
        if (charts != 0) {
            setCondition(1);
        }
        setAlways((charts & 0xFFFF) == ALWAYS);
    }

    public Object getNameKey() {
        ISpcK reference = null;
        Object oldRefKey = getReference();
        // Integer references are mapped to a key through KeyTranslator first. References of any
        // other type, strings included, end with null.
        if (oldRefKey instanceof Integer) {
        	@SuppressWarnings("boxing")
        	Integer oldRefKeyInt = (Integer)oldRefKey;
        	reference = KeyTranslator.getKeyFor(oldRefKeyInt);
        } else if (oldRefKey instanceof ISpcK) {
        	reference = (ISpcK)oldRefKey;
        }
        
        // Only KeyKey references yield a name key. Any other key, or no key at all, returns null.
        if (reference instanceof KeyKey) {
            KeyKey kk = (KeyKey)reference;
            return kk.getKeyForKey();
        }
        return null;
    }

    public boolean isMPCAlways() {
        // All eight MPC bits must be set. A partial MPC mask gives false.
        return (getChartComb() & MPC_ALWAYS) == MPC_ALWAYS;
    }

    @Override
    public String toString() {
        return "VisibleCharts " + getChartComb() + " Always " + isAlways() + " Condition " + getCondition();
    }
}
