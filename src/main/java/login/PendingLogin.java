/*
 * Holds a waiting login as four immutable fields set once by the constructor. Nothing here checks
 * expiresAt against the clock; that is left to the code that reads it.
 */
package login;

/**
 * A login started in the browser and not yet granted: the poll endpoint and token of the server's
 * Login Flow v2, the server it was started for and the time after which it is given up.
 */
public final class PendingLogin {
    public final String endpoint;
    public final String token;
    public final String server;
    public final long expiresAt;

    public PendingLogin(String endpoint, String token, String server, long expiresAt) {
        this.endpoint = endpoint;
        this.token = token;
        this.server = server;
        this.expiresAt = expiresAt;
    }
}
