/*
 * Gives static shortcuts over Glide's singleton: cache directory lookups, test-only setup and
 * teardown, and one with method per kind of host that returns the app's GlideRequests instead of a
 * plain RequestManager. Every with method casts what Glide.with returns, so they all rely on Glide
 * having been set up to create GlideRequests managers.
 */
package com.zaltetia.gamecenter.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that mirror {@link Glide} and return {@link GlideRequests}.
 */
public final class GlideApp {
    private GlideApp() {
        // Utility class.
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getCacheDirByName(@NonNull Context context, @NonNull String cacheName) {
        // Returns a subdirectory named cacheName inside Glide's cache area, or null when no cache
        // directory can be had.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Deprecated
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initGlide(Glide glide) {
        // Replaces the singleton with a ready-made instance; tests that use it should end with
        // tearDownGlide so the next test starts fresh.
        Glide.init(glide);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initGlideWithBuilder(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        // Drops the singleton, so the next getGlide or with call builds a new one.
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        // The cast throws ClassCastException if Glide hands back a plain RequestManager; the same
        // holds for each with method below. An application Context gives a manager scoped to the
        // whole app rather than to a screen.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests withActivity(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests withFragment(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests withAppFragment(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests withView(@NonNull View view) {
        // Glide resolves the View to the Fragment or Activity holding it, so requests follow that
        // host's lifecycle.
        return (GlideRequests) Glide.with(view);
    }
}
