// Stands in for the string callback of the OkHttpUtils-style request helper (see HttpUtils): both calls arrive on
// the main thread.
package net.http.okhttp.utils.callback;

import okhttp3.Call;

/**
 * This stub has only these two calls, with no onBefore, onAfter or progress hooks as OkHttpUtils'
 * callback has.
 */
public abstract class StringResponseCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
