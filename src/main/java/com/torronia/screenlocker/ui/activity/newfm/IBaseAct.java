/*
 * Marker interface that declares no members.
 */
package com.torronia.screenlocker.ui.activity.newfm;

public interface IBaseAct {

}
