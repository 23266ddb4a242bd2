package com.tellatix.Utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's compiler generates GlideApp, GlideRequests and GlideRequest
 * in this package from it, and Glide finds it at start through GeneratedAppGlideModuleImpl.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
