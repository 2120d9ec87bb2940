package com.zaltetia.gamecenter.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestOptions} that {@link GlideRequests} keeps as its request options.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
