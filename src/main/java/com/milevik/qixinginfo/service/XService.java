/*
 * Subclass of JCommonService with an empty constructor and no behaviour of its own.
 */
package com.milevik.qixinginfo.service;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {

  public XService() {
  }

}
