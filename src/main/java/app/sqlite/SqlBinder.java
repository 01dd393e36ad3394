/*
 * Sets one value, chosen by type, on a one-based parameter index of a compiled statement.
 */
package app.sqlite;

import java.io.Closeable;

public interface SqlBinder extends Closeable {

    void bindNull(int index);

    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindString(int index, String value);
}
