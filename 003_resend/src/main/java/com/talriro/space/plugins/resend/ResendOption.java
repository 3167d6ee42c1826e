package com.talriro.space.plugins.resend;

import com.talriro.utility.Localizer;

/**
 * Options for resending a sample
 */
enum ResendOption {
    
    /**
     * Keep date and time of sample unchanged
     */
    UNCHANGED_ORIGINAL_DATE(Localizer.localize(ResendOption.class, "ecap.plugin.option.unchanged_original_date",
                    "Unchanged, original date")),
    
    /**
     * Keep sample unchanged, but use current date
     */
    UNCHANGED_CURRENT_DATE(Localizer.localize(ResendOption.class, "ecap.plugin.option.unchanged_current_date",
                    "Unchanged, current date")),
    
    /**
     * Sample is modified before resending
     */
    MODIFIED(Localizer.localize(ResendOption.class, "ecap.plugin.option.modified",
                    "Modified")),
    /**
     * Cancel action
     */
    CANCEL(null);
    
    /**
     * CANCEL has a null name, so getName returns null for it. Only the other three options back
     * radio buttons in ResendSamplesView.
     */
    private String localizedName;
    
    /**
     * Constructor
     * @param aLocalizedName name of the option
     */
    ResendOption(String aLocalizedName) {
        localizedName = aLocalizedName;
    }
    
    /**
     * Get {@link ResendOption}'s name
     * @return name
     */
    String getName() {
        return localizedName;
    }
}
