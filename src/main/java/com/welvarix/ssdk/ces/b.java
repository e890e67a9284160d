/*
 * Callback that ignores the string it receives and passes true to a static method of d.
 */
package com.welvarix.ssdk.ces;

class b implements a.a.a.b.f.a_2 {
    b(d owner) {
    }

    @Override
    public void a(String value) {
        d.access$4900(true);
    }
}
