// Stand-in for the desugaring library's j$.util.function.IntFunction (not served here).
package j$.util.function;

@FunctionalInterface
public interface IntFunction<R> {
    R apply(int value);
}
