// Stand-in for com.welvarix's SDK callback interface a.a.a.b.f.a_2 (not served here): called with a string.
package a.a.a.b.f;

public interface a_2 {
    void a(String value);
}
