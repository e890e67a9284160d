// Stand-in for the desugaring library's j$.util.function.Consumer (not served here).
package j$.util.function;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
