/*
 * Base class for startup scripts. A caller injects the configuration, profile name, script name
 * and parameters through the final setters, then calls execute. Subclasses read their parameters
 * with getParam and write settings back with setValue. setValue stores the key under the owning
 * profile, always unencrypted.
 */
package com.soltenor.j6530.script;

import java.util.Properties;

/**
 * 描述 : 启动脚本抽象类
 */
public abstract class StartUpScript {

    /**
     * 脚本参数
     */
    private Properties params = null;
    
    /**
     * 脚本所属Profile名.
     */
    private String profileName = "";
    
    /**
     * 基于当前配置
     */
    private IConfig config = null;
    
    /**
     * 脚本ID
     */
    private String scriptId = "";
    
    /**
     * 运行脚本
     */
    public abstract boolean execute();
    
    public final void setConfiguration (IConfig cfg) {
        config = cfg;
    }
    
    public final void setScriptName (String name) {
        scriptId = name;
    }
    
    public final String getScriptName () {
        return scriptId;
    }
    
    protected final void setValue (String key, String value) throws Exception {
        // profileName starts as an empty string rather than null, so this check fails only after
        // setProfileName(null).
        if (null == profileName)
            throw new Exception ("Session profile id is NULL!!!");
        if (null == config)
            throw new Exception ("Session configuration is NULL!!!");
        config.setValue(profileName, key, value, false);
    }
    
    /**
     * Set Parameters for execute().
     */
    public final void setParams (Properties props) {
        params = props;
    }

    /**
     * Add a single parameter for execute().
     */
    public final void addParam (String key, String value) throws Exception {
        // addParam needs setParams to have run first, whereas getParam returns null when no
        // parameters are set.
        if (null == params)
            throw new Exception ("Params are NULL! Please use setParams(Properties) at first.");
        params.put(key, value);
    }

    public final void setProfileName (String name) {
        profileName = name;
    }

    public final String getParam (String key) {
        if (null == params)
            return null;
        else
            return params.getProperty(key);
    }

}
