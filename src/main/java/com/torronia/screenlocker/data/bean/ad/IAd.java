/*
 * Contract for items that may hold ad data, tagged by an int type.
 */
package com.torronia.screenlocker.data.bean.ad;

public interface IAd {

  int TYPE_NONE = 0;
  int TYPE_AD = 1;

  boolean isAdData();

  int getAdType();

  void setAdType(int type);
}
