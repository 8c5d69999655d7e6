/*
 * Pairs a SQL string with a routine that binds its arguments through a ProgramBinder.
 */
package sqlite;

public interface SqlStatementSource {
    void bindTo(ProgramBinder binder);

    String sql();
}
