package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for Luban's (top.zibin.luban) listener: told on the main thread when compression
 * starts, the file it wrote, or the error.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
