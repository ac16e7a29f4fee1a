package com.torronia.screenlocker.operator.cover.Listener;

/**
 * Home键打开相关界面回调接口
 */
public interface ICoverHome extends ICover {
    /**
     * 获取Home的状态
     */
    int getHomeState();
}
