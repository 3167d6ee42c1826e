package com.talriro.space.api;

/**
 * Pre-run configuration of CKCs of a channel needed in order to 
 * be able to calculate the control limits of the CKCs.
 *
 */
public final class SPCChannelPrerunConfig extends CKCPrerunConfig
{
	// properties
	private boolean autoStartPrerun = false;
	private boolean inheritAutoStartPrerun = false;
	/**
	 * The template id defaults to -1 with inheritance on, while auto-start defaults to not
	 * inherited.
	 */
	private int prerunTemplateId = -1;
	private boolean inheritPrerunTemplateId = true;
	
	/**
	 * Constructor
	 */
	SPCChannelPrerunConfig()
	{}
	
	boolean isAutoStartPrerun()
	{
		return autoStartPrerun;
	}
	
	boolean isInheritAutoStartPrerun()
	{
		return inheritAutoStartPrerun;
	}
	
	int getPrerunTemplateId()
	{
		return prerunTemplateId;
	}
	
	boolean isInheritPrerunTemplateId()
	{
		return inheritPrerunTemplateId;
	}
	
	void setAutoStartPrerun(boolean b)
	{
		autoStartPrerun = b;
	}
	
	void setInheritAutoStartPrerun(boolean b)
	{
		inheritAutoStartPrerun = b;
	}
	
	void setPrerunTemplateId(int id)
	{
		prerunTemplateId = id;
	}
	
	void setInheritPrerunTemplateId(boolean b)
	{
		inheritPrerunTemplateId = b;
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.api.CKCPrerunConfig#clone()
	 */
	protected Object clone()
	{
		// Callers cast the result to SPCChannelPrerunConfig. The fields here are primitives and
		// need no deep copy.
		return super.clone();
	}
}
