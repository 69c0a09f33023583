package com.norrinix.wrapper;

import com.norrinix.ActiveKeys;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Enum singleton, so the client below is built once during class initialization and shared by all
 * callers.
 */
public enum  AdOkHttpClient {
    INSTANCE;  // 定义一个枚举的元素，代表 AdOkHttpClient 的一个实例

    private AdOkHttpClient(){
    }

    /**
     * Read timeout is in milliseconds, and failed connections are retried.
     */
    public OkHttpClient mClient = new OkHttpClient.Builder() // 创建一个新的 HttpClient.Builder 对象
            .readTimeout(ActiveKeys.ACTIVE_READ_TIMEOUT.longValue(), TimeUnit.MILLISECONDS) // 设置读取超时时间为 ACTIVE_READ_TIMEOUT 毫秒
            .retryOnConnectionFailure(true)
            .build(); // 构建并返回 HttpClient 对象

    public OkHttpClient getOkHttpClient(){

        return mClient;
    }
}
