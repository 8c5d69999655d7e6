/*
 * Target for binding statement arguments by index, and closable. bindString takes the value before
 * the index, unlike the other methods.
 */
package sqlite;

import java.io.Closeable;

public interface ProgramBinder extends Closeable {
    void bindBlob(int index, byte[] value);

    void bindNull(int index);

    void bindString(String value, int index);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);
}
