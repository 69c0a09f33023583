/*
 * Per-request callback that the adapter's newCallback creates. It builds the POST ad request from
 * the adapter's URL, encrypted body and user agent, and treats HTTP 400 as a bad request. A normal
 * response is handed to the adapter's decrypting parser. An error body is read as plain,
 * unencrypted JSON and turned into a no-ad result.
 */
package com.norrinix;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback Of HuaYi Request.
 */
public class HuaYiRequestCallback extends BaseAdapter.BaseRequestCallback {

    /**
     * Adapter whose static bridges supply the URL, body, user agent and response parsing.
     */
    public final HuaYiAdapter adapter;

    public HuaYiRequestCallback(HuaYiAdapter adapter, Context context, AdRequestParams params) {
        // BaseRequestCallback is an inner class of BaseAdapter, so the superclass constructor
        // needs this adapter as its enclosing instance.
        adapter.super(context, params);
        this.adapter = adapter;
    }

    @Override
    public Request buildRequest() {
        // The body is encrypted JSON, so Content-Encrypt signals AES alongside the JSON content
        // type; if encryption fails, requestBodyOf returns null after it has already notified the
        // load callback.
        return new Request.Builder()
                .addHeader("content-type", "application/json")
                .addHeader("Content-Encrypt", "AES")
                .addHeader("User-Agent", HuaYiAdapter.getUserAgent(adapter))
                .url(HuaYiAdapter.requestUrlOf(adapter, params))
                .post(HuaYiAdapter.requestBodyOf(adapter, params))
                .build();
    }

    @Override
    public boolean isBadRequest(Response response) {
        // Only status 400 counts as a bad request; any other status code leaves this check false.
        return response.code() == 400;
    }

    @Override
    public AdLoadHelper parseErrorResponse(AdRequestParams params, Response response) {
        // The error body is parsed without decryption. Unparseable text gives a no-ad result that
        // uses the HTTP status as the code. Example: a 400 with a non-JSON body gives code "400"
        // and an empty message, since 400 is not in buildNoAdResult's table. A read failure gives
        // the adapter's exception result.
        AdLoadHelper.AdLoadCallback callback = params.getLoadCallback();
        try {
            byte[] bs = response.body().bytes();
            String resBody = new String(bs);
            Logger.debug("QKHuaYiSDKWrapper_1.35", "resBody:" + resBody);

            JSONObject appResponse = null;
            try {
                appResponse = JSON.parseObject(resBody);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (appResponse == null) {
                return adapter.buildNoAdResult(callback, params.getCodeId(), response.code(), resBody);
            }
            int code = appResponse.getIntValue("error_code");
            String msg = appResponse.getString("error_msg");
            return adapter.buildNoAdResult(callback, params.getCodeId(), code, msg);
        } catch (IOException e) {
            e.printStackTrace();
            return adapter.buildExceptionResult(params, e);
        }
    }

    @Override
    public AdLoadHelper parseResponse(AdRequestParams params, Response response)
            throws IOException {
        // Delegates to the adapter's parser, which decrypts the body before reading the ads.
        return HuaYiAdapter.parseResponseOf(adapter, params, response);
    }
}
