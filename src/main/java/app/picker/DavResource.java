/*
 * Immutable description of one remote DAV entry: its href, whether it is a collection, its content
 * type, its size and an optional last-modified time. getEpochDay reduces that time to an int day
 * number.
 */
package app.picker;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * A remote DAV resource.
 */
public final class DavResource {
    public final String href;
    public final boolean isCollection;
    public final String contentType;
    public final long size;
    public final LocalDateTime lastModified;

    public DavResource(String href, boolean isCollection, String contentType, long size, LocalDateTime lastModified) {
        x1.g.e(href, "href");
        x1.g.e(contentType, "contentType");
        this.href = href;
        this.isCollection = isCollection;
        this.contentType = contentType;
        this.size = size;
        this.lastModified = lastModified;
    }

    /**
     * Epoch day of lastModified, or {@link Integer#MIN_VALUE} when it is missing.
     */
    public final int getEpochDay() {
        LocalDateTime localDateTime = this.lastModified;
        // toLocalDate does not return null for a real LocalDateTime, so only a null lastModified
        // reaches the Integer.MIN_VALUE sentinel.
        if (localDateTime != null) {
            LocalDate localDate = localDateTime.toLocalDate();
            if (localDate != null) {
                return (int) localDate.toEpochDay();
            }
        }
        return Integer.MIN_VALUE;
    }
}
