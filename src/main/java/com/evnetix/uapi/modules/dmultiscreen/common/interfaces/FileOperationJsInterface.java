/*
 * Lets page JavaScript turn a picked file name into an absolute path under the app's cache
 * directory, returning null for any path that resolves outside that directory.
 */
package com.evnetix.uapi.modules.dmultiscreen.common.interfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evnetix.uapi.common.dmultiscreen.CachePaths;
import com.evnetix.uapi.common.dmultiscreen.StringUtils;

import java.io.File;
import java.io.IOException;

public final class FileOperationJsInterface {
    private final String basePath;

    public FileOperationJsInterface(Context context) {
        this.basePath = CachePaths.getCacheDirPath(context);
    }

    /**
     * Strips the browser's "C:\fakepath\" prefix and resolves the rest against the base directory.
     */
    @JavascriptInterface
    public String getRealPath(String filePath) {
        if (StringUtils.isNotEmpty(filePath)) {
            // The regex matches the literal C:\fakepath\ prefix, so C:\fakepath\a.png becomes
            // a.png under basePath.
            File file = new File(basePath, filePath.replaceFirst("C:\\\\fakepath\\\\", ""));
            if (!isInsideBase(file)) {
                return null;
            }
            return file.getAbsolutePath();
        } else {
            // Null or empty input is returned unchanged.
            return filePath;
        }
    }

    private boolean isInsideBase(File file) {
        try {
            // Canonical paths resolve .. and links, so a name such as ../x fails the check. The
            // trailing separator stops a sibling directory such as cache2 from matching cache.
            String base = new File(basePath, ".").getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the base directory.
            return false;
        }
    }
}
