package com.talriro.space.core;

import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.UserPermissionManager;

/**
 * SampleTag-specific permission objects
 *
 */
public enum SampleTagPermission {

    /**
     * All constants share one UA permission object name. getTargetName is static so that it can be
     * called while the constants are being built.
     */
    WRITE(getTargetName(), new Permission("Write")),
    DELETE(getTargetName(), new Permission("Delete")),
    ASSIGN(getTargetName(), new Permission("Assign")),
;

	/**
	 * Declared after the constants because it reads their permission fields, which are set only
	 * once the constants exist.
	 */
	final static public PermissionObject SAMPLE_TAG_PERMISSION_OBJECT = new PermissionObject(getTargetName(),  
			new Permission[]{WRITE.permission,DELETE.permission,ASSIGN.permission}); 
	private String permObj;
    private Permission permission;

    private SampleTagPermission(String aPermObj, Permission aPermission) {
        this.permObj = aPermObj;
        this.permission = aPermission;
    }

    /**
     * @return UA permission object name for scope and sample ta permissions
     */
    private static String getTargetName() {
        return "SPACE_SampleTag"; //$NON-NLS-1$
    }

    public String getPermissionObject() {
        return permObj;
    }

    /*
     * @return true if the UPM is allowed to perform the specified action
     */
    public boolean isPermitted(SampleTag sampleTag, UserPermissionManager upm) {
    	// A missing tag or permission manager always denies.
    	if(sampleTag != null && upm != null) {
    		return upm.isPermitted(sampleTag, this.permission);
    	}
    	return false;
    }
}
