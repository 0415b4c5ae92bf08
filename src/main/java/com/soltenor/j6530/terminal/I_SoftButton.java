package com.soltenor.j6530.terminal;

import com.soltenor.j6530.config.ConfigurationContext;

import javax.swing.JPanel;

import telnet.Tn;

/**
 * 描述 : 1. 软件键盘的基本行为接口 <br>
 * 2. 检查动态键盘的以  Alt / Ctrl 打头的快捷键
 */
public interface I_SoftButton {

    /**
     * 根据Profile的配置选择默认软键盘
     * @param ctx
     * @return if the context is changed.
     */
    public boolean setContext (ConfigurationContext ctx);

    /**
     * 获得当前所有 软件按钮
     */
    public JPanel getSoftButtons ();

    /**
     * 设置Telnet
     */
    public void setTn ( Tn arg);

    /** 检查组合键 */
    public boolean checkButtonKey (boolean bControl, boolean bAlt, boolean bShift, int key);

}
