// Stand-in for the desugaring library's j$.util.function.ObjLongConsumer (not served here).
package j$.util.function;

@FunctionalInterface
public interface ObjLongConsumer<T> {
    void accept(T t, long value);
}
