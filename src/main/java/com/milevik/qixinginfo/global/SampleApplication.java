package com.milevik.qixinginfo.global;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application that the manifest names. Following Tinker's ApplicationLike pattern it holds no
 * logic of its own: Tinker's loader runs first, then creates SampleApplicationLike (by name, so
 * that a patch can replace it) and hands every lifecycle call to it.
 */
public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.milevik.qixinginfo.global.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
