// Stands in for the OkHttpUtils string callback under its obfuscated names (d = onError, e = onResponse); see
// c.k.a.a.a_2. Answers arrive on the main thread.
package c.k.a.a.c;

import net.http.okhttp.utils.callback.StringResponseCallback;

import okhttp3.Call;

public abstract class c_2 extends StringResponseCallback {
    public abstract void d(Call call, Exception e, int id);

    public abstract void e(String response, int id);

    @Override
    public final void onError(Call call, Exception e, int id) {
        d(call, e, id);
    }

    @Override
    public final void onResponse(String response, int id) {
        e(response, id);
    }
}
