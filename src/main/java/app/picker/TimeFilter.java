/*
 * Immutable pair of a day count and a flag for repeating across years, compared and hashed by
 * value.
 */
package app.picker;

public final class TimeFilter {
    public final int days;
    public final boolean repeatYears;

    public TimeFilter(int days, boolean repeatYears) {
        this.days = days;
        this.repeatYears = repeatYears;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeFilter)) {
            return false;
        }
        TimeFilter timeFilter = (TimeFilter) obj;
        return this.days == timeFilter.days && this.repeatYears == timeFilter.repeatYears;
    }

    @Override
    public final int hashCode() {
        // Hash is days times 31 plus the flag's hash; days 30 with repeatYears true gives 930 +
        // 1231 = 2161.
        return Boolean.hashCode(this.repeatYears) + (Integer.hashCode(this.days) * 31);
    }

    @Override
    public final String toString() {
        return "TimeFilter(days=" + this.days + ", repeatYears=" + this.repeatYears + ")";
    }
}
