/*
 * Listener taking BaseBean for both success and error, as JsonResponseParser expects.
 */
package com.milevik.qixinginfo.network.callback;

import com.milevik.qixinginfo.bean.BaseBean;

public interface BaseBeanCallback extends BaseResponseListener<BaseBean> {

}
