package com.soltenor.j6530.script;

/**
 * 描述 : 启动脚本配置接口
 */
public interface IConfig {
    
    /**
     * 设置
     */
    public void setValue (String profileID, String key, Object value, boolean isCrypted);
    
    /**
     * 读取
     */
    public String getValue (String profileID, String key, String defValue);
}
