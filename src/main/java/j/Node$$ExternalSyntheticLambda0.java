/*
 * Supplies small stream helpers from one class. A caller builds an instance with an int id, and
 * the methods that switch on that id pick one of several bodies, while the rest ignore it. The
 * helpers fold int or long values into summary statistics, merge two statistics, reduce pairs by
 * min, max or sum, box primitives, and test whether an optional value is present.
 */
package j$.util.stream;

import j$.util.IntSummaryStatistics;
import j$.util.LongSummaryStatistics;
import j$.util.Optional;
import j$.util.OptionalInt;
import j$.util.function.BiConsumer;
import j$.util.function.Consumer;
import j$.util.function.IntBinaryOperator;
import j$.util.function.IntFunction;
import j$.util.function.LongBinaryOperator;
import j$.util.function.LongFunction;
import j$.util.function.ObjIntConsumer;
import j$.util.function.ObjLongConsumer;
import j$.util.function.Predicate;

/**
 * One instance can stand in for any of nine functional interfaces. The casts inside each method
 * assume the caller passes argument types that match the instance's id.
 */
public final class Node$$ExternalSyntheticLambda0 implements Predicate, IntBinaryOperator, ObjIntConsumer, BiConsumer,
        IntFunction, LongBinaryOperator, LongFunction, ObjLongConsumer, Consumer {
    // Selects which lambda body the shared methods run.
    public final int $r8$classId;

    /**
     * The id is stored without a check, so any int is accepted; an id not named in a switch takes
     * that switch's default branch.
     */
    public Node$$ExternalSyntheticLambda0(int classId) {
        this.$r8$classId = classId;
    }

    @Override // j$.util.function.Predicate
    public final Predicate and(Predicate predicate) {
        // Both branches run the same inherited composition, so the id does not change the result.
        switch (this.$r8$classId) {
            case 1:
                return Predicate.super.and(predicate);
            default:
                return Predicate.super.and(predicate);
        }
    }

    @Override // j$.util.function.BiConsumer
    public final BiConsumer andThen(BiConsumer biConsumer) {
        switch (this.$r8$classId) {
            case 6:
                return BiConsumer.super.andThen(biConsumer);
            default:
                return BiConsumer.super.andThen(biConsumer);
        }
    }

    /**
     * Ignores its argument, so it can fill a consumer slot where no work is needed.
     */
    @Override // j$.util.function.Consumer
    public final void accept(Object object) {
    }

    /**
     * Adds one int to the given statistics object in place; any other object type fails the cast
     * with ClassCastException.
     */
    @Override // j$.util.function.ObjIntConsumer
    public final void accept(Object statistics, int value) {
        ((IntSummaryStatistics) statistics).accept(value);
    }

    @Override // j$.util.function.ObjLongConsumer
    public final void accept(Object statistics, long value) {
        ((LongSummaryStatistics) statistics).accept(value);
    }

    @Override // j$.util.function.BiConsumer
    public final void accept(Object target, Object other) {
        // Id 6 merges two IntSummaryStatistics into the first one. Every other id treats both as
        // LongSummaryStatistics.
        switch (this.$r8$classId) {
            case 6:
                ((IntSummaryStatistics) target).combine((IntSummaryStatistics) other);
                return;
            default:
                ((LongSummaryStatistics) target).combine((LongSummaryStatistics) other);
                return;
        }
    }

    @Override // j$.util.function.IntFunction
    public final Object apply(int value) {
        return Integer.valueOf(value);
    }

    @Override // j$.util.function.LongFunction
    public final Object apply(long value) {
        return Long.valueOf(value);
    }

    @Override // j$.util.function.IntBinaryOperator
    public final int applyAsInt(int left, int right) {
        // Id 3 gives the smaller value, id 4 the sum and any other id the larger. For 7 and 2, id
        // 3 gives 2, id 4 gives 9 and id 5 gives 7; the int sum wraps on overflow.
        switch (this.$r8$classId) {
            case 3:
                return Math.min(left, right);
            case 4:
                return left + right;
            default:
                return Math.max(left, right);
        }
    }

    @Override // j$.util.function.LongBinaryOperator
    public final long applyAsLong(long left, long right) {
        // Here the default is the sum: 3 and 5 give 3 under id 9, 5 under id 10 and 8 otherwise.
        switch (this.$r8$classId) {
            case 9:
                return Math.min(left, right);
            case 10:
                return Math.max(left, right);
            default:
                return left + right;
        }
    }

    @Override // j$.util.function.Predicate
    public final Predicate negate() {
        switch (this.$r8$classId) {
            case 1:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    @Override // j$.util.function.Predicate
    public final Predicate or(Predicate predicate) {
        switch (this.$r8$classId) {
            case 1:
                return Predicate.super.or(predicate);
            default:
                return Predicate.super.or(predicate);
        }
    }

    @Override // j$.util.function.Predicate
    public final boolean test(Object optional) {
        // Id 1 checks an Optional and every other id an OptionalInt; an argument of the other type
        // fails the cast.
        switch (this.$r8$classId) {
            case 1:
                return ((Optional) optional).isPresent();
            default:
                return ((OptionalInt) optional).isPresent();
        }
    }
}
