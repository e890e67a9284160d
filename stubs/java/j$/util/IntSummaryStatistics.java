// Stand-in for the desugaring library's j$.util.IntSummaryStatistics (not served here): java.util's statistics.
package j$.util;

public class IntSummaryStatistics extends java.util.IntSummaryStatistics {
}
