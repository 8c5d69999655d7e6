/*
 * Creates an OpenHelper from a DatabaseConfiguration, so the choice of helper stays with the
 * factory.
 */
package sqlite;

public interface SupportOpenHelperFactory {
    OpenHelper create(DatabaseConfiguration configuration);
}
