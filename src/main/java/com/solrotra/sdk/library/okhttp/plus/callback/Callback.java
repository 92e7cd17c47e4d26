package com.solrotra.sdk.library.okhttp.plus.callback;

/**
 * OkHttpPlus 请求回调的基类
 * <p>各请求构建器的 execute(...) 以及 {@link com.solrotra.sdk.library.okhttp.plus.OkHttpPlus#download}
 * 都通过 {@code client.newCall(request).enqueue(callback)} 异步执行,子类实现 okhttp3 的
 * {@link okhttp3.Callback#onFailure(okhttp3.Call, java.io.IOException)} 与
 * {@link okhttp3.Callback#onResponse(okhttp3.Call, okhttp3.Response)},两者均在 OkHttp 的工作线程回调</p>
 */
public abstract class Callback implements okhttp3.Callback {
}
