package com.soltenor.j6530.terminal;

/**
 * 描述 : 屏幕的基本行为接口 .<br>
 * 复制、粘贴、打印 、切换输入法
 */
public interface I_ScreenActionManager {

    /** 执行复制功能 */
    public void doCopy ();
    
    /** 执行粘贴功能 */
    public void doPaste ();

    /** 屏幕打印 */
    public void doScreenPrint ();

    /** 切换 On-The-Spot IME */
    public void toggleOnTheSpotIME (boolean flag);
}
