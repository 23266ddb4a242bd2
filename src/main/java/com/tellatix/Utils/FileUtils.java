package com.tellatix.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The app's download folder, AppConst.APP_NAME in the root of external storage, made when
     * missing. The FileProvider's external-path "." covers it.
     */
    public static String getAppPath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConst.APP_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The last path segment of the URL with its extension, e.g. "form.pdf" for
     * "http://host/files/form.pdf?v=2". The query and fragment are left out.
     */
    public static String getFileNameFromURL(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
