// Stand-in for the desugaring library's j$.util.function.ObjIntConsumer (not served here).
package j$.util.function;

@FunctionalInterface
public interface ObjIntConsumer<T> {
    void accept(T t, int value);
}
