/*
 * Two search requests against the game catalogue: a name suggestion lookup and a paged search over
 * games with their recycle data. Each method first cancels requests carrying its tag, then sends a
 * new request with the same tag. The tag is the endpoint path itself, so a new call cancels the
 * earlier one of the same kind, such as the previous keystroke's suggestions.
 */
package com.zaltetia.gamecenter.http;

import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;

public class ApiSearch {
    public static void fuzzySearchGameNames(String gameName, AbsBaseCallback callback) {
        // Cancelling before sending means a slower, older response for a shorter prefix cannot
        // arrive after the newer one.
        OkhttpUtils.getInstance().cancelTag(HttpConstants.FUZZY_GAME_NAME_LIST);
        OkhttpUtils.getInstance().get()
                .addParam("gameName", gameName)
                .tag(HttpConstants.FUZZY_GAME_NAME_LIST)
                .url(HttpConstants.getApiHost() + HttpConstants.FUZZY_GAME_NAME_LIST)
                .execute(callback);
    }

    public static void searchGameAndRecover(String gameName, int pageIndex, int pageSize, AbsBaseCallback callback) {
        // This tag differs from the fuzzy lookup's tag, so the two searches never cancel each
        // other.
        OkhttpUtils.getInstance().cancelTag(HttpConstants.GAME_AND_RECOVER_LIST);
        OkhttpUtils.getInstance().post()
                .addParam("gameName", gameName)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(pageSize))
                .tag(HttpConstants.GAME_AND_RECOVER_LIST)
                .url(HttpConstants.getApiHost() + HttpConstants.GAME_AND_RECOVER_LIST)
                .execute(callback);
    }
}
