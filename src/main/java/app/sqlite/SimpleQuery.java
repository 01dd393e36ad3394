/*
 * Holds one SQL string with optional positional arguments and binds those arguments onto any
 * SqlBinder when bindTo is called. The static bindAll does the binding and can also be called
 * directly with other arguments.
 */
package app.sqlite;

public final class SimpleQuery implements Query {
    private final String sql;
    private final Object[] bindArgs;

    /**
     * No arguments are stored, so bindTo binds nothing.
     */
    public SimpleQuery(String sql) {
        this(sql, null);
    }

    public SimpleQuery(String sql, Object[] bindArgs) {
        this.sql = sql;
        // The array is stored as given, so later changes to it show up in bindTo.
        this.bindArgs = bindArgs;
    }

    /**
     * A null array binds nothing. Arguments map to one-based indexes in array order, so args[0]
     * fills placeholder 1. Float and Double go to bindDouble, and Long, Integer, Short and Byte go
     * to bindLong. Boolean becomes 1 or 0, so true at args[2] binds 1 to index 3. Any other type
     * throws IllegalArgumentException after the earlier arguments were already bound.
     */
    public static void bindAll(final SqlBinder binder, final Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0, count = args.length; i < count; i++) {
            final Object arg = args[i];
            final int index = i + 1;
            if (arg == null) {
                binder.bindNull(index);
            } else if (arg instanceof byte[]) {
                binder.bindBlob(index, (byte[]) arg);
            } else if (arg instanceof Float) {
                binder.bindDouble(index, (Float) arg);
            } else if (arg instanceof Double) {
                binder.bindDouble(index, (Double) arg);
            } else if (arg instanceof Long) {
                binder.bindLong(index, (Long) arg);
            } else if (arg instanceof Integer) {
                binder.bindLong(index, (Integer) arg);
            } else if (arg instanceof Short) {
                binder.bindLong(index, (Short) arg);
            } else if (arg instanceof Byte) {
                binder.bindLong(index, (Byte) arg);
            } else if (arg instanceof String) {
                binder.bindString(index, (String) arg);
            } else if (arg instanceof Boolean) {
                final boolean value = (Boolean) arg;
                binder.bindLong(index, value ? 1L : 0L);
            } else {
                throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                        + " Supported types: null, byte[], float, double, long, int, short, byte," +
                        " string");
            }
        }
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindTo(final SqlBinder binder) {
        bindAll(binder, this.bindArgs);
    }
}
