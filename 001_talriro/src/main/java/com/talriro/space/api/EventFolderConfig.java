/*
 * Event Folder configuration passed through IEventFolder getConfig and setConfig, adding nothing
 * to its base.
 */
package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

public class EventFolderConfig extends SpaceAPIObjectConfig {
        /**
         * Package-private, so code outside this package cannot construct one directly.
         */
        EventFolderConfig(User theOwner, Division theDivision) {
                super(theOwner, theDivision);
        }
}
