/*
 * Supplies fixed metadata describing the resend plugin to the framework through the shared
 * SIGNATURE instance. Every getter returns a constant, and the version string comes from
 * RsdVersion.VERSION.
 */
package com.talriro.space.plugins.resend;

import com.talriro.space.plugins.core.ISpacePluginSignature;

import javax.swing.Icon;

//=================================================================================
/**
 * Plugin signature specification for the resend samples plugin.
 */
final class ResendSamplesSignature implements ISpacePluginSignature {
    // ===== Attributes
    public static final ResendSamplesSignature SIGNATURE = new ResendSamplesSignature();

    public String getFullDescription() {
        return "Resend samples plug-in";
    }

    public String getFullName() {
        return "Resend samples";
    }

    public Icon getIcon() {
        // No icon is provided; callers receive null.
        return null;
    }

    public int getId() {
        // The id is the constant 0.
        return 0;
    }

    public String getProvider() {
        return "Example Software Ltd., 1 Sample Street, 12345 Sampletown";
    }

    public String getShortDescription() {
        return "Resend samples plug-in";
    }

    public String getShortName() {
        // This short name is distinct from the full name returned above.
        return "Rsd";
    }

    public String getVersion() {
        return RsdVersion.VERSION;
    }
}
