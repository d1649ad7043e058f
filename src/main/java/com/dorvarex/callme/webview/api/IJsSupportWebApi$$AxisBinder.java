/*
 * Supplies IJsSupportWebApi through the AxisProvider mechanism, and each buildAxisPoint call
 * creates a new JsSupportWebApiImpl.
 */
package com.dorvarex.callme.webview.api;

import com.dorvarex.callme.webview.JsSupportWebApiImpl;

import tv.athena.core.axis.AxisProvider;

/**
 * JsSupportWebApiImpl 注册器
 */
public final class IJsSupportWebApi$$AxisBinder implements AxisProvider<IJsSupportWebApi> {
  @Override
  public IJsSupportWebApi buildAxisPoint(Class<IJsSupportWebApi> axisPoint) {
    return new JsSupportWebApiImpl();
  }
}
