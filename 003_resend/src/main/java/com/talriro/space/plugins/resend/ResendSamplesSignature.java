/*
 * Fixed descriptive data for the resend plug-in, shared through the single SIGNATURE instance that
 * the factory returns from getSignature. Every value is a constant, with no icon and an id of 0.
 */
package com.talriro.space.plugins.resend;

import com.talriro.space.plugins.core.ISpacePluginSignature;

import javax.swing.Icon;

/**
 * Resend samples plug-in signature
 */
final class ResendSamplesSignature implements ISpacePluginSignature {

    /**
     * Resend samples plug-in signature
     */
    public static final ResendSamplesSignature SIGNATURE = new ResendSamplesSignature();
    
    @Override
    public String getFullDescription() {
        return "Resend samples plug-in";
    }

    @Override
    public String getFullName() {
        return "Resend samples plug-in";     
    }

    @Override
    public Icon getIcon() {
        // No icon is supplied, so callers get null here.
        return null;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getProvider() {
        return "Example Software GmbH, Musterstrasse 1, 12345 Musterstadt, Deutschland";
    }

    @Override
    public String getShortDescription() {
        return "Resend samples plug-in";
    }

    @Override
    public String getShortName() {
        // Short name used where the full name does not fit.
        return "Rsd";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }
}
