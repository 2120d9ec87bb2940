/*
 * Specializes Glide's RequestManager so every builder it hands out is a GlideRequest and the
 * options it stores are always GlideOptions. Each overridden RequestManager entry point forwards
 * to a typed method with a different name, and that typed method calls the super version and casts
 * the result. The casts hold because the base class creates its builders through as(Class), which
 * here is overridden to createRequest. Calls therefore run override, then typed method, then
 * super, and never back into the override.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} that hands out {@link GlideRequest} instances and keeps its options
 * as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // All four arguments pass straight up to RequestManager; this class adds no state of its
        // own.
        super(glide, lifecycle, treeNode, context);
    }

    // Overrides that route RequestManager's entry points to the typed methods below.

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class resourceClass) {
        // Routing as(Class) here is what makes asBitmap, asDrawable, load and download in the base
        // class return GlideRequest objects.
        return createRequest(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        // Callers holding only a RequestManager reference still get a GlideRequest at runtime,
        // because each load overload forwards to its typed twin.
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object object) {
        return loadObject(object);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions toAdd) {
        // Merges toAdd into the current defaults and returns this manager, typed as GlideRequests.
        return applyDefaultOptions(toAdd);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder download(@Nullable Object object) {
        return downloadObject(object);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions other) {
        // Replaces the defaults outright instead of merging them as applyDefaultRequestOptions
        // does.
        return applyOptions(other);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder downloadOnly() {
        return downloadOnlyRequest();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#as(Class) */
    public <ResourceType> GlideRequest<ResourceType> createRequest(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds the request directly rather than through super.as, so each builder is a
        // GlideRequest bound to this manager's Glide instance and context.
        return new GlideRequest<ResourceType>(
                this.glide, this, resourceClass, this.context);
    }

    @NonNull
    /** @see RequestManager#applyDefaultRequestOptions(RequestOptions) */
    public GlideRequests applyDefaultOptions(@NonNull RequestOptions toAdd) {
        // This must call super.applyDefaultRequestOptions: the override above routes here, so a self call would
        // recurse until the stack overflows. The cast assumes super returns a GlideRequests.
        return (GlideRequests) super.applyDefaultRequestOptions(toAdd);
    }

    @NonNull
    /** @see RequestManager#setDefaultRequestOptions(RequestOptions) */
    public GlideRequests applyOptions(@NonNull RequestOptions other) {
        // Same rule as above: call super, or the override above loops back here.
        return (GlideRequests) super.setDefaultRequestOptions(other);
    }

    /** @see RequestManager#setRequestOptions(RequestOptions) */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Whatever type the caller passes, the stored options always end up as a GlideOptions.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Plain RequestOptions are wrapped in a GlideOptions first.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#asBitmap() */
    public GlideRequest<Bitmap> asBitmap() {
        // The result decodes to a Bitmap instead of a Drawable; the cast holds for the reason
        // given at as(Class).
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#asGif() */
    public GlideRequest<GifDrawable> asGif() {
        // Only animated GIF sources load through this request; other data fails to decode as a
        // GifDrawable.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#asDrawable() */
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#load(Bitmap) */
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // Each loadX method builds a Drawable request through super, so a Bitmap, a Drawable or a
        // byte array still comes back as GlideRequest<Drawable>.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#load(Drawable) */
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#load(String) */
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#load(Uri) */
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#load(File) */
    public GlideRequest<Drawable> loadFile(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#load(Integer) */
    public GlideRequest<Drawable> loadResourceId(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    /** @see RequestManager#load(URL) */
    public GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        // Deprecated in the base class in favour of loading a String or Uri.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#load(byte[]) */
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#load(Object) */
    public GlideRequest<Drawable> loadObject(@Nullable Object object) {
        return (GlideRequest<Drawable>) super.load(object);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#asFile() */
    public GlideRequest<File> asFile() {
        // A File request fetches the source and yields the file it was cached to, not a decoded
        // image.
        return (GlideRequest<File>) super.asFile();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#download(Object) */
    public GlideRequest<File> downloadObject(@Nullable Object object) {
        // Equivalent to downloadOnly().load(object): only the source data is stored and the result
        // is its File.
        return (GlideRequest<File>) super.download(object);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#downloadOnly() */
    public GlideRequest<File> downloadOnlyRequest() {
        return (GlideRequest<File>) super.downloadOnly();
    }
}
