package com.tellatix.Utils;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;

import okio.Buffer;

public class AppLog {
    /**
     * Single switch for the logging methods below. When false, each becomes a no-op except
     * handleException, which always logs.
     */
    public static final boolean isDebug = false;


    public static final void Log(String tag, String message) {
        if (isDebug) {
            // Concatenation turns a null message into the text "null".
            Log.i(tag, "" + message);
        }
    }

    public static final void LogAPIParam(String tag, String url, Map<String, String> param) {
        if (isDebug) {
            Log.i(tag, "URL ->" + url);

            // A null map or a null value in it throws NullPointerException.
            for (Object key : param.keySet()) {
                String paramKey = key.toString();
                String paramValue = param.get(key).toString();

                Log.i(tag, paramKey + ":" + paramValue);
            }
        }

    }

    public static final void LogAPIParam(String tag, String url) {
        if (isDebug) {
            Log.i(tag, "URL ->" + url);

        }

    }

    public static final void LogAPIParamWithBody(String tag, String url, Map<String, RequestBody> param) {
        if (isDebug) {
            Log.i(tag, "URL ->" + url);

            for (Object key : param.keySet()) {
                String paramKey = key.toString();
                // A fresh buffer is used for each key, and readUtf8 drains it. An IOException only
                // skips that one key.
                Buffer buffer = new Buffer();
                try {
                    if (param.get(key) != null) {
                        param.get(key).writeTo(buffer);
                        Log.i(tag, paramKey + ":" + buffer.readUtf8());

                    } else {
                        Log.i(tag, paramKey + ":");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static final void handleException(String tag, Exception exception) {
        if(exception != null) {
            Log.d(tag, "" + exception.getMessage());
            exception.printStackTrace();
        }
    }
}
