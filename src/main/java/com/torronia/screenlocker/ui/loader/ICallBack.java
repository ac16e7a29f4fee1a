package com.torronia.screenlocker.ui.loader;

/**
 * Result callbacks for an ad request; each request ends in success, fail or cancel.
 */
public interface ICallBack {

  void onStart(byte platform);

  void onSuccess(AdData adData);

  void onFail(byte errorType, String errorMsg, int errorCode);

  void onCancel(boolean isCancel);
}
