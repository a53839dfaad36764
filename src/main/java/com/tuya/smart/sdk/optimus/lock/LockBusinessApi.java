/*
 * Wraps lock-related cloud calls. Each public request method fills an ApiParams with an API name,
 * a version and POST fields, marks it as needing a logged-in session, and hands it to the
 * inherited asyncRequest or asyncArrayList together with the class the reply is read into, so
 * results reach the caller's ResultListener asynchronously. Icon upload is the one two-step path:
 * uploadIcon first asks getUploadSign for a StorageSign3. Only on success does putFileToStorage
 * PUT the file to the signed URL with OkHttp and report the sign's cloudKey through the
 * ITuyaResultCallback. The class declares no fields of its own.
 */
package com.tuya.smart.sdk.optimus.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.sdk.optimus.lock.bean.AddUserBean;
import com.tuya.smart.sdk.optimus.lock.bean.AddUserResultBean;
import com.tuya.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.tuya.smart.sdk.optimus.lock.bean.StorageSign3;
import com.tuya.smart.sdk.optimus.lock.bean.TempPasswordRequestBean;
import com.tuya.smart.sdk.optimus.lock.bean.TempPasswordResultBean;
import com.tuya.smart.sdk.optimus.lock.bean.UpdateUserRequestBean;
import com.tuya.smart.sdk.optimus.lock.bean.WifiLockUserResultBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LockBusinessApi extends Business {

    /**
     * Offset and limit pick the page, while the time range is always sent as 0 to 0 and the user
     * filters as empty strings, so callers cannot pass a time range or user filter through this
     * method.
     */
    public void getHistoryRecords(String devId, List<String> dpIds, int offset, int limit, ResultListener<Record> l) {
        ApiParams apiParams = new ApiParams("m.smart.scale.history.get.list", "1.0");
        apiParams.putPostData("devId", devId);
        // dpIds is sent as the list's toString text, not as a JSON array: for an ArrayList of "1"
        // and "2" that is "[1, 2]". A null list throws here before any request is made.
        apiParams.putPostData("dpIds", dpIds.toString());
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        apiParams.putPostData("startTime", 0);
        apiParams.putPostData("endTime", 0);
        apiParams.putPostData("userName", "");
        apiParams.putPostData("userId", "");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Record.class, l);
    }

    public void getTempPasswords(String devId, ResultListener<ArrayList<TempPasswordResultBean>> l) {
        ApiParams apiParams = new ApiParams("tuya.m.device.lock.temppwd.list", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        // Unlike asyncRequest, asyncArrayList is given the element class, and the listener is
        // typed to receive an ArrayList of TempPasswordResultBean.
        asyncArrayList(apiParams, TempPasswordResultBean.class, l);
    }

    public void getDoorUsers(String devId, ResultListener<WifiLockUserResultBean> l) {
        ApiParams apiParams = new ApiParams("tuya.m.scale.history.door.user.list", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, WifiLockUserResultBean.class, l);
    }

    public void updateUser(UpdateUserRequestBean bean, ResultListener<Boolean> l) {
        ApiParams apiParams = new ApiParams("tuya.m.scale.history.user.update", "1.0");
        // fastjson serializes the whole bean into one JSON string under the single "query" field,
        // so the bean's field names, not separate POST keys, define what is sent.
        apiParams.putPostData("query", JSON.toJSONString(bean));
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, l);
    }

    public void addUser(String devId, String userName, String password, List<String> unLockType, ResultListener<AddUserResultBean> l) {
        ApiParams apiParams = new ApiParams("tuya.m.scale.history.user.add", "1.0");
        // Uses the same "query" encoding as updateUser, with the four arguments first packed into
        // an AddUserBean.
        apiParams.putPostData("query", JSON.toJSONString(new AddUserBean(devId, userName, password, unLockType)));
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, AddUserResultBean.class, l);
    }

    public void getDynamicPassword(String devId, ResultListener<DynamicPasswordBean> l) {
        ApiParams apiParams = new ApiParams("tuya.m.device.lock.dynapwd.get", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, DynamicPasswordBean.class, l);
    }

    public void deleteUser(String devId, String userId, ResultListener<Boolean> l) {
        ApiParams apiParams = new ApiParams("m.smart.scale.history.user.delete", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("userId", userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, l);
    }

   /**
    * Sends the same three string fields as removeHijackingConfig below, but against a different
    * API name.
    */
   public void addHijackingConfig(String devId,String dpId,String dpValue, ResultListener<Boolean> l) {
        ApiParams apiParams = new ApiParams("tuya.m.scale.hijacking.add.config", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dpId", dpId);
        apiParams.putPostData("dpValue", dpValue);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, l);
    }
    public void deleteTempPassword(String devId,int id, ResultListener<Boolean> l) {
        ApiParams apiParams = new ApiParams("tuya.m.device.lock.temppwd.del", "2.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("id", id);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, l);
    }

    public void createTempPassword(TempPasswordRequestBean requestBean, ResultListener<Boolean> l) {
        ApiParams apiParams = new ApiParams("tuya.m.device.lock.temppwd.create", "3.0");
        // Instead of adding keys one by one, the bean is round-tripped through a JSON string into
        // a JSONObject that replaces the whole post data, so every serialized field of
        // TempPasswordRequestBean becomes a top-level POST field.
        apiParams.setPostData(JSONObject.parseObject(JSON.toJSONString(requestBean)));
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, l);
    }
    public void removeHijackingConfig(String devId,String dpId,String dpValue, ResultListener<Boolean> l) {
        ApiParams apiParams = new ApiParams("tuya.m.scale.hijacking.remove.config", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dpId", dpId);
        apiParams.putPostData("dpValue", dpValue);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, l);
    }
    /**
     * Same request shape as getHistoryRecords, including the fixed zero times, empty user filters
     * and toString form of dpIds, but against a different API name.
     */
    public void getHijackingRecords(String devId, List<String> dpIds, int offset, int limit, ResultListener<Record> l) {
        ApiParams apiParams = new ApiParams("tuya.m.scale.history.get.hijacking", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dpIds", dpIds.toString());
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        apiParams.putPostData("startTime", 0);
        apiParams.putPostData("endTime", 0);
        apiParams.putPostData("userName", "");
        apiParams.putPostData("userId", "");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Record.class, l);
    }

    public void uploadIcon(String name, File file, final ITuyaResultCallback<String> callback) {
        // The sign is requested for an "image" upload with method "PUT" and biz "scale".
        // putFileToStorage always sends a PUT, so the method string here must stay "PUT".
        getUploadSign(name, "image", "PUT", "scale", new ResultListener<StorageSign3>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, StorageSign3 storageSign, String apiName) {
                // A failure can arrive without a response object, so in that case a generic "-1"
                // code is reported rather than reading from null.
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "upload icon failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, StorageSign3 storageSign, String apiName) {
                // The file is sent only after a sign arrives; the outer callback is passed through
                // and completes when the storage PUT does.
                putFileToStorage(storageSign, file, callback);
            }
        });
    }

    /**
     * The four strings are sent unchanged, and the reply is read into StorageSign3, whose url,
     * headers and cloudKey putFileToStorage needs.
     */
    public void getUploadSign(String uploadFileName, String type, String method, String biz, ResultListener<StorageSign3> l) {
        ApiParams apiParams = new ApiParams("tuya.m.storage.upload.sign", "3.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("uploadFileName", uploadFileName);
        apiParams.putPostData("type", type);
        apiParams.putPostData("method", method);
        apiParams.putPostData("biz", biz);
        asyncRequest(apiParams, StorageSign3.class, l);
    }

    private void putFileToStorage(final StorageSign3 storageSign, File file, final ITuyaResultCallback<String> callback) {
        // The sign's headers are required. Without a header map, or without a "Content-Type" entry
        // in it (looked up with exactly that capitalization), the method returns before sending
        // anything and the callback is not called.
        Map<String, String> headers = storageSign.headers;
        if (headers == null) return;

        String contentTypeStr = headers.get("Content-Type");
        if (contentTypeStr == null) return;

        // The body's media type comes from the signed Content-Type. The loop below then adds every
        // signed header, Content-Type included, so the request carries each header the sign lists.
        MediaType mediaType = MediaType.parse(contentTypeStr);
        Request.Builder builder = new Request.Builder().url(storageSign.url).put(RequestBody.create(mediaType, file));

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        // enqueue runs the upload asynchronously, and OkHttp delivers these callbacks on its own
        // worker thread, not the caller's thread.
        TuyaSmartNetWork.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure has no server status, so the exception message is used for
                // both the error code and the message.
                callback.onError(e.getMessage(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed first because it is never read; the status code and message
                // stay readable after closing. Any non-2xx status is passed on as an error, with
                // the code given as a string.
                response.close();
                if (response.isSuccessful()) {
                    callback.onSuccess(storageSign.cloudKey);
                } else {
                    callback.onError(String.valueOf(response.code()), response.message());
                }
            }
        });
    }
}
