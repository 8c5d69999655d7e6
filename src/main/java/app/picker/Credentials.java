/*
 * Holds the two values a granted login yields, set once by the constructor and read directly;
 * LoginWork builds it from the server's answer.
 */
package app.picker;

/**
 * The login name and app password the server grants at the end of a login.
 */
public final class Credentials {
    public final String user;
    public final String password;

    public Credentials(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
