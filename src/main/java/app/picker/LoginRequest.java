/*
 * Immutable input to one poll. The constructor takes the server but keeps only the token and the
 * endpoint.
 */
package app.picker;

/**
 * One poll of a pending login: the token is posted to the poll endpoint.
 */
public final class LoginRequest {
    public final String token;
    public final String endpoint;

    public LoginRequest(String server, String token, String endpoint) {
        this.token = token;
        this.endpoint = endpoint;
    }
}
