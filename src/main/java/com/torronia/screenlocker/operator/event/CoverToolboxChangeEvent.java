/*
 * Pairs a toolbox id with a toolbox name, both public fields set through the constructor.
 */
package com.torronia.screenlocker.operator.event;

/**
 * 按钮变更事件
 *
 */
public class CoverToolboxChangeEvent {
    public int toolboxId;
    public String toolboxName;

    public CoverToolboxChangeEvent(int toolboxId, String toolboxName) {
        this.toolboxId = toolboxId;
        this.toolboxName = toolboxName;
    }
}
