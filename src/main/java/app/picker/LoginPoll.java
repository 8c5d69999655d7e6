/*
 * Immutable result of starting a login, built by LoginWork from the server's "poll" object and its
 * "login" page URL.
 */
package app.picker;

/**
 * A started login: where and with which token to poll, and the page the user opens to grant it.
 */
public final class LoginPoll {
    public final String pollUrl;
    public final String token;
    public final String url;

    public LoginPoll(String pollUrl, String token, String url) {
        this.pollUrl = pollUrl;
        this.token = token;
        this.url = url;
    }
}
