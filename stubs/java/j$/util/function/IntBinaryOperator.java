// Stand-in for the desugaring library's j$.util.function.IntBinaryOperator (not served here).
package j$.util.function;

@FunctionalInterface
public interface IntBinaryOperator {
    int applyAsInt(int left, int right);
}
