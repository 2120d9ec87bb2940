/*
 * Base callback that turns the server's JSON envelope into typed results. It checks the "success"
 * flag and the retCode field. When retCode marks an expired login, it clears the stored login and
 * posts a LogoutEvent. Otherwise it parses "result" by shape: an object goes to onResult as T, an
 * array goes to onListResult, and a scalar is passed on as its string. Subclasses must fix T as a
 * concrete class, because getEntityClass reads it from the generic superclass at runtime. Both
 * onResult and onListResult are called on every successful path, one of them with null or an empty
 * list. onError replaces both when there is a failure.
 */
package com.zaltetia.gamecenter.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltetia.gamecenter.bean.event.LogoutEvent;
import com.zaltetia.gamecenter.utils.TLogUtil;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.http.callback.AbsJSONObjectCallbackStringCallback;
import com.zaltetia.library_base.http.callback.ParameterizedTypeImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Built on AbsJSONObjectCallbackStringCallback, so responses arrive here already parsed as a
 * JSONObject.
 */
public abstract class HttpCommonCallback<T> extends AbsJSONObjectCallbackStringCallback {

    public abstract void onResult(T bean);

    /**
     * Does nothing by default. Subclasses that expect array results override it.
     */
    public void onListResult(List<T> result) {
    }

    @Override
    public void onJsonResponse(JSONObject body) {
        // A body with no "success" key is treated as malformed and reported as error 9004, without
        // any further parsing.
        if (!body.has("success")) {
            onError("9004", "数据格式异常");
            return;
        }
        Gson gson = new Gson();

        boolean success = body.optBoolean("success");
        String code = body.optString("code");
        String msg = body.optString("message");
        String retCode = body.optString("retCode");

        //如果token失效返回该异常，则需要重新登录
        if (TextUtils.equals("ERR_USER_NOT_LOGIN", retCode)) {
            UserUtils.clearLoginInfo();
            //通知退出登录
            EventBus.getDefault().post(new LogoutEvent());
            onError(retCode, "账号登录已失效，请重新登录");
        } else if (!success) {
            // The server's own retCode and message are passed straight to onError.
            onError(retCode, msg);
        } else {
            List<T> list = new ArrayList<>();
            if (body.has("result")) {
                Object obj = null;

                Object resultObj = null;
                try {
                    // The result is read back as a string and tokenized again, which yields a
                    // JSONObject, a JSONArray or a scalar. If parsing fails, resultObj stays null
                    // and is handled as an empty result.
                    resultObj = new JSONTokener(body.getString("result")).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Empty or unparseable results end here with onResult(null) and an empty list, not
                // an error.
                if (resultObj == null || "[]".equals(resultObj) || "{}".equals(resultObj) || "null".equals(resultObj)) {
                    onResult(null);
                    onListResult(list);
                    return;
                }

                try {
                    if (resultObj instanceof JSONObject) {
                        JSONObject resultJsonObject = body.optJSONObject("result");
                        if (resultJsonObject != null) {
                            // The object is mapped to the runtime class of T, so its field names
                            // must match the JSON keys.
                            obj = gson.fromJson(resultJsonObject.toString(), getEntityClass());
                        }
                    } else if (resultObj instanceof JSONArray) {
                        // The whole body is parsed again as HttpResponse<List<T>>, and the list is
                        // taken from its result.
                        HttpResponse<List<T>> response = parseListResponse(body.toString(), getEntityClass());
                        list = response.getResult();
                    } else {
                        String result = body.getString("result");
                        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                            // Scalar results are passed on as a String through the unchecked cast
                            // below. Such endpoints therefore need T to be String.
                            obj = result;
                        }
                    }
                } catch (Exception e) {
                    // After onError, neither onResult nor onListResult is called.
                    e.printStackTrace();
                    TLogUtil.d("HttpCommonCallback:" + e.toString());

                    onError("9002", "数据解析异常");
                    return;
                }
                // For an object result the list stays empty, and for an array result obj is null.
                // Both callbacks still run.
                onResult((T) obj);
                onListResult(list);
            } else {
                onResult(null);
                onListResult(list);
            }
        }
    }

    /**
     * Builds the runtime type HttpResponse<List<clazz>> by hand, because generic arguments are
     * erased and Gson needs the full type to fill the list elements.
     */
    public static <T> HttpResponse<List<T>> parseListResponse(String json, Class<T> clazz) {
        Type listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        Type type = new ParameterizedTypeImpl(HttpResponse.class, new Type[]{listType});
        return new Gson().fromJson(json, type);
    }

    /**
     * 获取泛型参数的class
     */
    private Class getEntityClass() {
        //ParameterizedType参数化类型，即泛型
        return (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }


}
