package com.tellatix.Retrofit;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Every ApiInterface path is relative, so the base URL must end in "/".
     */
    public static final String BASE_URL = "http://app.example/api/";

    private static Retrofit retrofit = null;

    /**
     * Built once and shared. The long timeouts leave room for multipart uploads. Callbacks run on
     * the main thread on every host, also where Retrofit doesn't detect Android (Robolectric).
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable runnable) {
                            handler.post(runnable);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static RequestBody makeTextRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    public static RequestBody makeTextRequestBody(int value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * Returns null when there is no file (null or not on disk); Retrofit then leaves the part out
     * of the request. A ".pdf" name is sent as a PDF, anything else as a JPEG image.
     */
    public static MultipartBody.Part makeMultipartRequestBody(String partName, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        String type = file.getName().toLowerCase().endsWith(".pdf") ? "application/pdf" : "image/jpeg";
        RequestBody requestBody = RequestBody.create(MediaType.parse(type), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }
}
