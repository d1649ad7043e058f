/*
 * Holds three login flags: risk control (on by default), SDK completion (on by default) and
 * overseas (off by default). They are filled from the nested builder, whose chained setters return
 * the builder itself and whose build() copies its values into a new AuthConfig. A null builder
 * leaves the field defaults in place, and the plain setters can still change each flag afterwards.
 */
package com.yy.platform.loginlite;

/*
 * 为设置AuthConfig提供方便
 */
public class AuthConfig
{
	private boolean isEnableRisk 	= true;
	private boolean isSdkAccomplish = true;
	private boolean isOverseas 		= false;

    /**
     * Copies the builder's flags once, so later changes to the builder do not reach this object.
     */
    public AuthConfig(AuthConfigBuilder builder)
    {
        if (null != builder)
        {
        	isEnableRisk    = builder.isEnableRisk;
            isSdkAccomplish = builder.isSdkAccomplish;
            isOverseas      = builder.isOverseas;
        }
    }
    
    public static class AuthConfigBuilder
    {
    	private boolean isEnableRisk 	= true;
    	private boolean isSdkAccomplish = true;
    	private boolean isOverseas 		= false;
    	
        /**
         * Reassigns the same defaults the field initializers give, so a fresh builder matches a
         * config built from null.
         */
        public AuthConfigBuilder()
        {
        	this.isEnableRisk 		= true;
            this.isSdkAccomplish 	= true;
            this.isOverseas 		= false; 
        }

        public AuthConfig build() 
        {
            return new AuthConfig(this);
        }
        
        public AuthConfigBuilder setEnableRisk(boolean enable)
        {
            isEnableRisk = enable;

            return this;
        }
        
        public AuthConfigBuilder setOverseas(boolean overseas)
        {
            isOverseas = overseas;

            return this;
        }
        
        public AuthConfigBuilder setSdkAccomplish(boolean sdk)
        {
            isSdkAccomplish = sdk;

            return this;
        }
    }

	public boolean isEnableRisk() 
	{
		return isEnableRisk;
	}

	public boolean isOverseas() 
	{
		return isOverseas;
	}

	public boolean isSdkAccomplish() 
	{
		return isSdkAccomplish;
	}

	public void setEnableRisk(boolean isEnableRisk) 
	{
		this.isEnableRisk = isEnableRisk;
	}

	public void setOverseas(boolean isOverseas)
	{
		this.isOverseas = isOverseas;
	}

	public void setSdkAccomplish(boolean isSdkAccomplish)
	{
		this.isSdkAccomplish = isSdkAccomplish;
	}
    
}
