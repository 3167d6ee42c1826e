package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

/**
 * Common contract for DsKey, DrKey and GroupKey. Those implementations always return false from
 * isCkcKey and null from getC2CKey and getN2NKey, and getSpcK may return null.
 */
public interface ISpcK {

    String CKC_PREFIX = "CKC ";

    /**
     * Whether this key refers to a CKC.
     *
     * @return {@code true} if the spcK belongs to a CKC.
     */
    boolean isCkcKey();

    /**
     * @return  <code>null</code> or the CKC-specific version of this key.
     */
    ISpcK getC2CKey();

    /**
     * @return  {@code null} or the normalized-specific version of this key.
     */
    ISpcK getN2NKey();

    /**
     * Get the human-readable name of this key, depending on the chart setup.
     *
     * @return  the human-readable name, may be {@code null}
     */
    String getName(SpcChartSetup setup);
    
    /**
     * Get the SPC_K of this key.
     * 
     * @return the spc_k as an integer
     */
    Integer getSpcK();
    
    /**
     * Returns the chart type of a {@link GroupKey}. For {@link DsKey} and {@link DrKey} it is {@code null}.
     */
    ChartType getChartType();

    /**
     * Returns category of the {@link ISpcK}, as defined in {@link KeyCategory}.
     */
    KeyCategory getCategory();

    
}
