package com.torronia.screenlocker.operator.event;

/**
 * 广告事件
 *
 */
public class AdEvent {
}
