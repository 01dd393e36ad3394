package app.sqlite;

/**
 * SQL text together with the arguments that a SqlBinder receives.
 */
public interface Query {

    String getSql();

    void bindTo(SqlBinder binder);
}
