/*
 * Variant of JsonResponseParser that counts a reply as successful only when its status is "1" and
 * decodes data with a caller-given zipper, held weakly.
 */
package com.milevik.qixinginfo.network.callback;

import com.milevik.qixinginfo.bean.BaseBean;
import com.obranix.encrypt.IZipper;

import java.lang.ref.WeakReference;

public class ZipperResponseParser extends JsonResponseParser {

    @Override
    protected boolean isSuccess(Object t) {
        return isStatusOk((BaseBean) t);
    }

    private WeakReference<IZipper> zipperRef;

    public ZipperResponseParser(BaseBeanCallback callback, IZipper zipper, int requestCode) {
        super(callback, requestCode);
        this.zipperRef = new WeakReference<>(zipper);
    }

    @Override
    protected IZipper getZipper() {
        IZipper zipper = zipperRef.get();
        // Once the given zipper has been garbage collected, the shared ZipperHolder zipper is used
        // instead.
        return zipper != null ? zipper : super.getZipper();
    }

    @Override
    protected boolean isStatusOk(BaseBean data) {
        return data != null && "1".equals(data.getStatus());
    }
}
