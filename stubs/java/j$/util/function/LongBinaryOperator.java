// Stand-in for the desugaring library's j$.util.function.LongBinaryOperator (not served here).
package j$.util.function;

@FunctionalInterface
public interface LongBinaryOperator {
    long applyAsLong(long left, long right);
}
