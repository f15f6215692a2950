/*
 * Empty subclass of FileProvider that inherits all of its file-sharing behaviour unchanged.
 */
package com.milevik.qixinginfo.selfupdate;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
