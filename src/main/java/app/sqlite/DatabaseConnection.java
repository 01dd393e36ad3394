/*
 * Declares a closeable connection to an SQLite database. It offers state accessors, queries from a
 * Query object or raw SQL (optionally cancellable), compiled statements, a list of attached
 * databases, transaction control and raw SQL execution. Transactions follow the begin,
 * setTransactionSuccessful, end order that SQLiteDatabase uses.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface DatabaseConnection extends Closeable {

    //region Accessors
    boolean isOpen();
    String getPath();
    //endregion

    //region Queries
     Cursor query(Query query);
     Cursor queryWithSignal(final Query query, final CancellationSignal cancellationSignal);
     Cursor rawQuery(String sql);
    //endregion

    SqlStatement compileStatement(String sql);

    List<Pair<String, String>> getAttachedDatabases();

    //region Transaction management
     boolean inTransaction();

     void beginTransaction();

     void setTransactionSuccessful();

     void endTransaction();
    //endregion


    //region Raw SQL
    void execSQL(String sql) throws SQLException;
    void executeWithArgs(String sql, Object[] bindArgs) throws SQLException;
    //endregion

}
