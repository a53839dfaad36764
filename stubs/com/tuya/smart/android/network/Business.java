// Stand-in for the host home SDK's cloud client. The cloud is not rebuilt: each call is posted as
// JSON over HTTP to the address in the system property "cloud.url" (api name as the path, "?v="
// version), and the answer {"success":true,"result":...} or {"success":false,"errorCode":...,
// "errorMsg":...} reaches the listener later, on the main looper.
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Business {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T value, String apiName);

        void onSuccess(BusinessResponse response, T value, String apiName);
    }

    private interface Parser<T> {
        T parse(String resultJson);
    }

    public <T> void asyncRequest(ApiParams params, Class<T> type, ResultListener<T> listener) {
        post(params, text -> JSON.parseObject(text, type), listener);
    }

    public <T> void asyncArrayList(ApiParams params, Class<T> type, ResultListener<ArrayList<T>> listener) {
        post(params, text -> {
            List<T> list = JSON.parseArray(text, type);
            return list == null ? null : new ArrayList<>(list);
        }, listener);
    }

    private <T> void post(ApiParams params, Parser<T> parser, ResultListener<T> listener) {
        String apiName = params.getApiName();
        Request request = new Request.Builder()
                .url(System.getProperty("cloud.url", "http://127.0.0.1:8080/") + apiName + "?v=" + params.getApiVersion())
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(params.getPostData())))
                .build();
        TuyaSmartNetWork.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail("-1", String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject answer;
                boolean success;
                T value;
                try {
                    answer = JSON.parseObject(response.body().string());
                    success = answer.getBooleanValue("success");
                    value = success ? parser.parse(JSON.toJSONString(answer.get("result"))) : null;
                } catch (Exception e) {
                    fail("-1", "HTTP " + response.code() + ": " + e);
                    return;
                }
                if (success) {
                    answer(() -> listener.onSuccess(new BusinessResponse(null, null), value, apiName));
                } else {
                    fail(answer.getString("errorCode"), answer.getString("errorMsg"));
                }
            }

            private void fail(String code, String message) {
                answer(() -> listener.onFailure(new BusinessResponse(code, message), null, apiName));
            }
        });
    }

    private static void answer(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
