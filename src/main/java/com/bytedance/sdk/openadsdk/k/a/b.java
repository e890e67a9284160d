/*
 * Collects event fields for a report and turns them into a JSONObject. Chained setters fill
 * private fields, and a() reads them back through getters when it builds the result. The
 * self-typed parameter T lets a subclass chain setters and keep its own type. Several keys are
 * always written, while most string fields are added only when non-empty. The timestamp e is fixed
 * when the object is constructed, not when a() runs.
 */
package com.bytedance.sdk.openadsdk.k.a;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.JProtect;
import com.bytedance.sdk.component.b.a.g;
import com.bytedance.sdk.component.b.a.m;
import com.bytedance.sdk.component.utils.l;
import com.bytedance.sdk.component.utils.o;
import com.bytedance.sdk.openadsdk.core.g_2;
import com.bytedance.sdk.openadsdk.core.n;
import com.bytedance.sdk.openadsdk.utils.aa;

import org.json.JSONObject;

public class b<T extends b> implements a_2 {
    private String a;
    private String b;
    private String c;
    private String g_3;
    private String i;
    private String j;
    private String k;
    private String l_2;

    /**
     * Read through g(), which turns an empty or null value into "" so its key is always present.
     */
    private String d = g.g1687933787188dc("");
    /**
     * Whole seconds since the epoch, taken at construction; for example 1700000000987 ms becomes
     * 1700000000.
     */
    private long e = System.currentTimeMillis() / 1000L;

    /**
     * Returned by i(); a() writes it only when positive, so the default 0 leaves its key out.
     */
    private int f = 0;
    /**
     * Returned by k(); a() writes it on every call, even when it is 0.
     */
    private int h = 0;

    /**
     * Factory for the base type, with T bound to the raw b.
     */
    public static b<b> b() {
        return new b<>();
    }

    @JProtect
    private JSONObject o() {
        // A failed put is swallowed, so any entries added before it stay and the partly filled
        // object is still returned.
        JSONObject device = new JSONObject();
        try {
            // The first entry is always the constant 1; the rest come from Build and helper calls.
            device.put(com.bytedance.sdk.component.d.d.g.g1687933787201dc(""), 1);
            device.put(com.bytedance.sdk.component.d.d.g.g1687933787201dc(""), Build.MODEL);
            device.put(com.bytedance.sdk.component.d.d.g.g1687933787201dc(""), Build.MANUFACTURER);
            device.put(com.bytedance.sdk.component.d.d.g.g1687933787201dc(""), aa.f());
            device.put(m.m1687933787188dc(""), aa.d());
            device.put(m.m1687933787188dc(""), com.com.bytedance.overseas.sdk.b.a_2.a().b());
        } catch (Throwable throwable) {
        }
        return device;
    }

    @SuppressWarnings("unchecked")
    public T a(int f) {
        this.f = f;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(String a) {
        this.a = a;
        return (T) this;
    }

    @Override
    @JProtect
    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            json.put(g.g1687933787188dc(""), g());
            json.put(g.g1687933787188dc(""), aa.h());
            json.put(g.g1687933787188dc(""), h());
            json.put(g.g1687933787188dc(""), o.b(n.a()));
            // Writes "" instead of a null or empty value, so this key is always present.
            json.put(g.g1687933787188dc(""), TextUtils.isEmpty(g_2.b().d()) ? "" : g_2.b().d());
            json.put(g.g1687933787188dc(""), o());

            // The optional fields below follow a() by getter: a via c(), b via e(), c via f(), g_3
            // via j(), i via l(), j via m(), k via d(), l_2 via n().
            if (!TextUtils.isEmpty(c())) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), c());
            }
            json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), k());

            if (!TextUtils.isEmpty(l())) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), l());
            }

            if (!TextUtils.isEmpty(e())) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), e());
            }
            if (!TextUtils.isEmpty(f())) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), f());
            }
            // Zero and negative values of f are both left out.
            if (i() > 0) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), i());
            }
            if (!TextUtils.isEmpty(j())) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), j());
            }

            if (!TextUtils.isEmpty(m())) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), m());
            }
            if (!TextUtils.isEmpty(d())) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), d());
            }
            if (!TextUtils.isEmpty(n())) {
                json.put(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), n());
            }
        } catch (Throwable throwable) {
            // Any exception stops the remaining puts; the message is logged and the partly filled
            // json is returned instead of being thrown.
            l.e(com.bytedance.sdk.component.f.b.a_2.a1687933787172dc(""), throwable.getMessage());
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    public T b(int h) {
        this.h = h;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T b(String k) {
        this.k = k;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T c(String b1) {
        this.b = b1;
        return (T) this;
    }

    public String c() {
        return a;
    }

    @SuppressWarnings("unchecked")
    public T d(String c) {
        this.c = c;
        return (T) this;
    }

    public String d() {
        return k;
    }

    @SuppressWarnings("unchecked")
    public T e(String g_3) {
        this.g_3 = g_3;
        return (T) this;
    }

    public String e() {
        return b;
    }

    @SuppressWarnings("unchecked")
    public T f(String i) {
        this.i = i;
        return (T) this;
    }

    public String f() {
        return c;
    }

    @SuppressWarnings("unchecked")
    public T g(String j) {
        this.j = j;
        return (T) this;
    }

    public String g() {
        return TextUtils.isEmpty(d) ? "" : d;
    }

    public long h() {
        return e;
    }

    @SuppressWarnings("unchecked")
    public T h(String l_2) {
        this.l_2 = l_2;
        return (T) this;
    }

    public int i() {
        return f;
    }

    public String j() {
        return g_3;
    }

    public int k() {
        return h;
    }

    public String l() {
        return i;
    }

    public String m() {
        return j;
    }

    public String n() {
        return l_2;
    }
}
