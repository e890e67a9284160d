// Stand-in for the desugaring library's j$.util.function.LongFunction (not served here).
package j$.util.function;

@FunctionalInterface
public interface LongFunction<R> {
    R apply(long value);
}
