package com.tellatix.Utils;

import android.content.Context;
import android.net.Uri;

/**
 * Same contract as FilePath, which holds the one implementation.
 */
public class FilePathNew {

    public static String getPath(final Context context, final Uri uri) {
        return FilePath.getPath(context, uri);
    }
}
