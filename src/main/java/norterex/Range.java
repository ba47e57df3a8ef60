/*
 * A numeric interval whose two ends are each inclusive or exclusive, plus a separate limit. A
 * negative bound or limit means unbounded and is stored as Long.MAX_VALUE. The ends may be given
 * in either order: contains sorts them first. overlaps tests each range's ends against the other
 * range, which catches nesting, and returns false for null.
 */
package norterex;

public class Range {
    private RangeBoundType startType;
    private RangeBoundType endType;
    private long startValue;
    private long endValue;
    private long limit;

    public Range(long lowerBound, RangeBoundType lowerBoundType, long upperBound, RangeBoundType upperBoundType, long maxDepth) {
        // Example: new Range(-1, INCLUDING, 5, EXCLUDING, -1) stores the start and the limit as
        // Long.MAX_VALUE, so isReversed is true.
        this.startValue = lowerBound < 0L ? Long.MAX_VALUE : lowerBound;
        this.endValue = upperBound < 0L ? Long.MAX_VALUE : upperBound;
        this.startType = lowerBoundType;
        this.endType = upperBoundType;
        this.limit = maxDepth < 0L ? Long.MAX_VALUE : maxDepth;
    }

    public long getLimit() {
        return this.limit;
    }

    public long getEndValue() {
        return this.endValue;
    }

    public RangeBoundType getEndType() {
        return this.endType;
    }

    public long getStartValue() {
        return this.startValue;
    }

    public RangeBoundType getStartType() {
        return this.startType;
    }

    public boolean isReversed() {
        return this.getEndValue() < this.getStartValue();
    }

    public boolean contains(long value) {
        // When start equals end, ascending is false and the start's bound type becomes the upper
        // one. [5:5) then contains nothing, while [5:5] contains 5.
        boolean ascending = this.getEndValue() > this.getStartValue();

        long upper = ascending ? this.getEndValue() : this.getStartValue();
        long lower = ascending ? this.getStartValue() : this.getEndValue();
        RangeBoundType upperType = ascending ? this.getEndType() : this.getStartType();
        RangeBoundType lowerType = ascending ? this.getStartType() : this.getEndType();
        return value <= upper && (value != upper || upperType != RangeBoundType.EXCLUDING) && value >= lower && (value != lower || lowerType != RangeBoundType.EXCLUDING);
    }

    public String toString() {
        // Prints the ends in stored order, not sorted, so a reversed range shows as [9:3].
        return (this.getStartType() == RangeBoundType.EXCLUDING ? "(" : "[") + this.getStartValue() + ":" + this.getEndValue() + (this.getEndType() == RangeBoundType.EXCLUDING ? ")" : "]");
    }

    public boolean overlaps(Range other) {
        return other != null && (this.contains(other.getStartValue()) || this.contains(other.getEndValue()) || other.contains(this.getStartValue()) || other.contains(this.getEndValue()));
    }
}
