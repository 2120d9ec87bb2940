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
    /**
     * Only forwards to the superclass; this class adds no fields of its own.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Overrides that route RequestManager's entry points to the typed methods below.

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull Class resourceClass) {
        return createRequest(resourceClass);
    }

    /**
     * Each a(...) overload ends in the same typed loader as the b(...) overload for that type.
     * Both yield the same GlideRequest<Drawable>; the a versions only widen the declared return to
     * Object.
     */
    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable Object object) {
        return loadObject(object);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object a(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public Object a(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Object object) {
        return loadObject(object);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder b(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * Routing option changes through the typed methods keeps the return typed as GlideRequests, so
     * chained calls stay on this subclass.
     */
    @Override
    @NonNull
    public RequestManager b(@NonNull RequestOptions toAdd) {
        return applyDefaultOptions(toAdd);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder c(@Nullable Object object) {
        return downloadObject(object);
    }

    @Override
    @NonNull
    public RequestManager c(@NonNull RequestOptions other) {
        return applyOptions(other);
    }

    /**
     * Each one-letter override delegates to a typed method, and that method calls super with the
     * same letter. Keep the two sides paired when adding overloads.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder g() {
        return asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder h() {
        return asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder i() {
        return asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder j() {
        return asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder k() {
        return downloadOnlyRequest();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#a(Class) */
    public <ResourceType> GlideRequest<ResourceType> createRequest(
            @NonNull Class<ResourceType> resourceClass) {
        // Passing this as the manager ties every request to this instance. The class and the two
        // inherited fields are handed through unchanged.
        return new GlideRequest<ResourceType>(
                this.a, this, resourceClass, this.b);
    }

    @NonNull
    /** @see RequestManager#b(RequestOptions) */
    public GlideRequests applyDefaultOptions(@NonNull RequestOptions toAdd) {
        // This must call super.b, not b: the override of b above routes here, so a self call would
        // recurse until the stack overflows. The cast assumes super returns a GlideRequests.
        return (GlideRequests) super.b(toAdd);
    }

    @NonNull
    /** @see RequestManager#c(RequestOptions) */
    public GlideRequests applyOptions(@NonNull RequestOptions other) {
        // Same rule as above: super.c, never this.c, or the override of c loops back here.
        return (GlideRequests) super.c(other);
    }

    /** @see RequestManager#a(RequestOptions) */
    @Override
    protected void a(@NonNull RequestOptions toSet) {
        // Invariant: the options stored are always a GlideOptions. A GlideOptions instance passes
        // through as-is.
        if (toSet instanceof GlideOptions) {
            super.a(toSet);
        } else {
            // Plain RequestOptions are wrapped in a GlideOptions first.
            super.a(new GlideOptions().b(toSet));
        }
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#g() */
    public GlideRequest<Bitmap> asBitmap() {
        // This cast and those below throw ClassCastException if the superclass ever returns a
        // builder that is not a GlideRequest. All of them call super, because the matching
        // overrides route back here.
        return (GlideRequest<Bitmap>) super.g();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#h() */
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.h();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#i() */
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.i();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#b(Bitmap) */
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.b(bitmap);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#b(Drawable) */
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.b(drawable);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#b(String) */
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest<Drawable>) super.b(string);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#b(Uri) */
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.b(uri);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#b(File) */
    public GlideRequest<Drawable> loadFile(@Nullable File file) {
        return (GlideRequest<Drawable>) super.b(file);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#b(Integer) */
    public GlideRequest<Drawable> loadResourceId(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.b(resourceId);
    }

    @CheckResult
    @Deprecated
    /** @see RequestManager#b(URL) */
    public GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#b(byte[]) */
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#b(Object) */
    public GlideRequest<Drawable> loadObject(@Nullable Object object) {
        return (GlideRequest<Drawable>) super.b(object);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#j() */
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.j();
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#c(Object) */
    public GlideRequest<File> downloadObject(@Nullable Object object) {
        return (GlideRequest<File>) super.c(object);
    }

    @CheckResult
    @NonNull
    /** @see RequestManager#k() */
    public GlideRequest<File> downloadOnlyRequest() {
        return (GlideRequest<File>) super.k();
    }
}
