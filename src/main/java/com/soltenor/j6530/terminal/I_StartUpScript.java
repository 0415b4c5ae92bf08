/*
 * Contract for a profile's startup scripts. setContext prepares them and returns an int state
 * code, execute runs them, and getState reports the code. The constants name the codes none,
 * loading error and ready.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.j6530.config.ConfigurationContext;

/**
 * 描述 : 启动脚本接口
 */
public interface I_StartUpScript {

    public static final int NO_STARTUP_SCRIPTS = 0;

    public static final int STARTUP_SCRIPTS_LOADING_ERROR = 1;

    public static final int STARTUP_SCRIPTS_READY = 2;

    /**
     * 设置运行环境.
     */
    public int setContext (String profileId, ConfigurationContext context);
    
    public boolean execute ();
    
    public int getState ();

}
