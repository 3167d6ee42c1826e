package com.talriro.space.data;

/**
 * Represent the action associated with the state object.
 * There are 7 actions:
 * 1. Apply valuations
 * 2. Send Notifications
 * 3. Show Online Charts
 * 4. Accept Samples
 * 5. Change Settings.
 * 6. Change conformance Limits.
 * 7. Default
 * 
 *
 */
public enum StateAction  {
    /**
     * Each id must also have a case in valueOf(int).
     */
    DEFAULT_STATE(0),
    APPLY_VALUATIONS(1),
    SEND_NOTIFICATIONS(2),
    SHOW_ONLINE_CHARTS(3),
    ACCEPT_SAMPLES(4),
    CHANGE_SETTINGS(5),
    CHANGE_CL(6);
    
    
    private int id;
    private StateAction(int anId){
        this.id = anId;    
    }
    
    public int getId(){
        return this.id;    
    }

    /**
     * Maps an id back to its constant and returns null for any id outside 0 to 6. This overloads
     * the generated valueOf(String), which looks up by name.
     */
    public static StateAction valueOf(int anId){
        switch (anId) {
            case 1:
                return APPLY_VALUATIONS;    
            case 2:
                return SEND_NOTIFICATIONS;    
            case 3:
                return SHOW_ONLINE_CHARTS;    
            case 4:
                return ACCEPT_SAMPLES;    
            case 5:
                return CHANGE_SETTINGS;    
            case 6:
                return CHANGE_CL;
            case 0:
                return DEFAULT_STATE;
            default:
                return null;
        }
    }
}
