package com.dalrolio.optc.log.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/** What a request does with its answer: parsed on the network thread, told on the main thread. */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
