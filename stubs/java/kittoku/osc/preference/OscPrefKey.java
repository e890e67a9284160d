// Stand-in for the SSTP client's preference keys (not served here): the keys the app sets, each with its default.
package kittoku.osc.preference;

public enum OscPrefKey {
    HOME_HOSTNAME(""),
    HOME_USERNAME(""),
    HOME_PASSWORD(""),
    SSL_PORT(443),
    SSL_DO_VERIFY(true);

    public final Object defaultValue;

    OscPrefKey(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
