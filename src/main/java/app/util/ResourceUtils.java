/*
 * Holds helpers for the login poll and for closing a resource. executeRequest posts one poll and
 * lets LoginWork kind 1 map the answer into Credentials. Only a 404 becomes null.
 */
package app.util;

import app.picker.Credentials;
import app.picker.HttpException;
import app.picker.HttpRequests;
import app.picker.LoginRequest;
import app.picker.LoginWork;

import java.io.Closeable;

import okhttp3.FormBody;
import okhttp3.Request;

public final class ResourceUtils {
    /**
     * One poll of a pending login: the token is posted to the poll endpoint. The server answers 404
     * until the user has granted the login, which gives null here.
     */
    public static Credentials executeRequest(LoginRequest request) {
        Request.Builder post = new Request.Builder().url(request.endpoint)
                .post(new FormBody.Builder().add("token", request.token).build());
        try {
            return (Credentials) HttpRequests.execute(post, HttpRequests.defaultClient, null, new LoginWork(1, request));
        } catch (Exception e) {
            // Any other failure, including other HTTP codes, is rethrown, so the caller can tell a
            // pending login (null) from a failed one.
            if (e instanceof HttpException && ((HttpException) e).code == 404) {
                return null;
            }
            throw e;
        }
    }

    /** Closes the resource, keeping the throwable that ended its use as the one reported. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        // With a null cause, a failure in close propagates. Otherwise that failure is added to the
        // cause as suppressed, and a null closeable is left alone.
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
