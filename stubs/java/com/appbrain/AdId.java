// Stand-in for AppBrain's ad unit id (not served here).
package com.appbrain;

public final class AdId {
    private final String id;

    private AdId(String id) {
        this.id = id;
    }

    public static AdId custom(String id) {
        return new AdId(id);
    }
}
