/*
 * Checks the server for a newer version, caches the response, and decides whether to show
 * AppUpdateDialog. checkAppUpdate sends the request, and onResult stores the result through
 * cacheUpdateModel before choosing between the dialog and the callback. The static currentDialog
 * stops a second dialog from stacking on a visible one. ConfigUtils' per-day flag limits automatic
 * prompts. showLoading marks a check the user started: it turns on the loading dialog and toasts,
 * and it always lets the dialog show.
 */
package com.zaltetia.gamecenter.utils;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltetia.gamecenter.bean.common.AppUpdateModel;
import com.zaltetia.gamecenter.dialog.AppUpdateDialog;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.http.HttpConstants;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.ToastUtils;

public class AppUpdateCheckUtils {

    public interface CallBack {

        void onNoUpdate();

        void onUpdateAvailable(AppUpdateModel updateModel);
    }

    public static void checkAppUpdate(final FragmentActivity activity, final boolean showLoading,
                                      final CallBack callback) {
        // While a download is running, no request is sent and no callback fires; only a
        // user-started check gets a toast.
        if (AppUpdateDialog.isDownloading()) {
            if (showLoading) {
                ToastUtils.show("后台正在下载新版本...");
            }
            return;
        }
        // The loading dialog opened here is closed in onFinish under the same condition.
        if (showLoading) {
            LoadingDialog.show(activity);
        }
        OkhttpUtils.getInstance()
                .newRequest()
                .addParam("versionNumber", AppUtils.getVersionName())
                .addParam("type", "0")
                .url(HttpConstants.getApiHost() + "/version/anon/getVersion")
                .execute(new HttpCommonCallback<AppUpdateModel>() {

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // Errors never reach the callback; they are toasted only for user-started
                        // checks.
                        if (showLoading) {
                            ToastUtils.show(errorMessage);
                        }
                    }

                    @Override
                    public void onResult(AppUpdateModel result) {
                        // Caching comes before the null check, so a null result removes any cached
                        // model.
                        cacheUpdateModel(result);
                        if (result != null) {
                            // Shows the dialog if the flag is not "0", if no prompt was marked
                            // today, or if the user started the check. Example: flag "0", already
                            // marked today, showLoading false: nothing is shown and neither
                            // callback method runs.
                            if (!TextUtils.equals("0", result.getFlag()) || !ConfigUtils.isAppUpdateFlagSet() || showLoading) {
                                // If a dialog is already visible, the method returns without
                                // calling onUpdateAvailable.
                                if (currentDialog != null && currentDialog.isDialogShowing()) {
                                    return;
                                }
                                currentDialog = AppUpdateDialog.newInstance(result);
                                currentDialog.showDialog(activity);
                                // Marking today makes later automatic checks with flag "0" skip
                                // the dialog until the date changes.
                                ConfigUtils.markAppUpdateFlag();
                                if (callback != null) {
                                    callback.onUpdateAvailable(result);
                                }
                            }
                        } else {
                            // onNoUpdate fires only when the server returns no model.
                            if (callback != null) {
                                callback.onNoUpdate();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (showLoading) {
                            LoadingDialog.dismiss();
                        }
                    }
                });
    }
    /**
     * Shared by every check so a visible dialog is found again on later calls.
     */
    private static AppUpdateDialog currentDialog = null;

    //region 获取版本信息
    public static AppUpdateModel getCachedUpdateModel() {
        try {
            return MMKVUtils.getObject("AppUpdateModel", AppUpdateModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null clears the entry, so a later read returns nothing; otherwise the model is stored as
     * Gson JSON.
     */
    public static void cacheUpdateModel(AppUpdateModel updateModel) {
        try {
            if (updateModel == null) {
                MMKVUtils.getMMKV().remove("AppUpdateModel");
                return;
            }
            String json = new Gson().toJson(updateModel);
            MMKVUtils.putString("AppUpdateModel", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
