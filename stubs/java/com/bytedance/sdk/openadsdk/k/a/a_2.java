// Stand-in for Pangle's internal event interface (not served here): an event that gives its JSON.
package com.bytedance.sdk.openadsdk.k.a;

import org.json.JSONObject;

public interface a_2 {
    JSONObject a();
}
