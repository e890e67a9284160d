// Stand-in for the desugaring library's j$.util.LongSummaryStatistics (not served here): java.util's statistics.
package j$.util;

public class LongSummaryStatistics extends java.util.LongSummaryStatistics {
}
