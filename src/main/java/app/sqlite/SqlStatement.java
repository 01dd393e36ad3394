/*
 * A bindable compiled statement, run as an insert or as an update or delete.
 */
package app.sqlite;

public interface SqlStatement extends SqlBinder {

    long executeInsert();

    int executeUpdateDelete();

}
