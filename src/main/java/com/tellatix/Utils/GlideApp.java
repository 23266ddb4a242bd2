/*
 * Gives static access to the shared Glide singleton by forwarding each call straight to Glide. The
 * with overloads get a request manager scoped to the given context, activity, fragment or view and
 * cast it to GlideRequests. The init and tearDown methods let tests replace or reset that
 * singleton.
 */
package com.tellatix.Utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class GlideApp {
    private GlideApp() { }

    /**
     * Marked nullable because Glide may have no cache directory to return; callers must check
     * before using the File.
     */
    @Nullable
    public static java.io.File getPhotoCacheDir(@NonNull android.content.Context context) {
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static java.io.File getPhotoCacheDir(@NonNull android.content.Context context,
            @NonNull java.lang.String cacheName) {
        return com.bumptech.glide.Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static com.bumptech.glide.Glide get(@NonNull android.content.Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    /**
     * Installs an already built Glide instance as the shared singleton.
     */
    @Deprecated
    @android.annotation.SuppressLint(value = "VisibleForTests")
    @android.support.annotation.VisibleForTesting()
    public static void init(com.bumptech.glide.Glide glide) {
        com.bumptech.glide.Glide.init(glide);
    }

    /**
     * Builds the singleton from the given builder instead of the default configuration.
     */
    @android.annotation.SuppressLint(value = "VisibleForTests")
    @android.support.annotation.VisibleForTesting()
    public static void init(@NonNull android.content.Context context,
            @NonNull com.bumptech.glide.GlideBuilder builder) {
        com.bumptech.glide.Glide.init(context, builder);
    }

    /**
     * Clears the shared singleton so that the next get or with call builds a fresh one.
     */
    @android.annotation.SuppressLint(value = "VisibleForTests")
    @android.support.annotation.VisibleForTesting()
    public static void tearDown() {
        com.bumptech.glide.Glide.tearDown();
    }

    /**
     * The cast succeeds only if Glide returns a GlideRequests instance; otherwise it throws
     * ClassCastException. The same holds for every with overload below.
     */
    @NonNull
    public static com.tellatix.Utils.GlideRequests with(@NonNull android.content.Context context) {
        return (com.tellatix.Utils.GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    @NonNull
    public static com.tellatix.Utils.GlideRequests with(@NonNull android.app.Activity activity) {
        return (com.tellatix.Utils.GlideRequests) com.bumptech.glide.Glide.with(activity);
    }

    @NonNull
    public static com.tellatix.Utils.GlideRequests with(
            @NonNull android.support.v4.app.FragmentActivity activity) {
        return (com.tellatix.Utils.GlideRequests) com.bumptech.glide.Glide.with(activity);
    }

    @NonNull
    public static com.tellatix.Utils.GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (com.tellatix.Utils.GlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    @NonNull
    public static com.tellatix.Utils.GlideRequests with(
            @NonNull android.support.v4.app.Fragment fragment) {
        return (com.tellatix.Utils.GlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    @NonNull
    public static com.tellatix.Utils.GlideRequests with(@NonNull android.view.View view) {
        return (com.tellatix.Utils.GlideRequests) com.bumptech.glide.Glide.with(view);
    }
}
