/*
 * Runs the two HTTP steps of a browser login and maps their JSON answers to results. invoke()
 * performs the request that kind selects and passes this same object to HttpRequests.execute as
 * the mapper, so the response comes back through invoke(Object). Kind 1 goes through
 * ResourceUtils.executeRequest, which turns a 404 into null. Any other kind posts an empty form to
 * the login start path under the server URL held in arg.
 */
package app.picker;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Request;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The background works of a login (the server's Login Flow v2). Kind 1 polls a pending login with
 * its LoginRequest and gives the Credentials, or null while the login is not granted. Kind 2 starts
 * a login on the server URL and gives the LoginPoll. As the response mapper, each kind builds its
 * result from the JSON answer that ResponseMapper reads.
 */
public final class LoginWork implements Function0, Function1 {
    public final int kind;
    public final Object arg;

    public LoginWork(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
                return app.util.ResourceUtils.executeRequest((LoginRequest) this.arg);
            default:
                Request.Builder post = new Request.Builder().url(this.arg + "/index.php/login/v2")
                        .post(new FormBody.Builder().build());
                return HttpRequests.execute(post, HttpRequests.defaultClient, null, this);
        }
    }

    @Override
    public final Object invoke(Object value) {
        try {
            // Kind 1 reads the answer with ResponseMapper mode 1, and every other kind uses mode
            // 0.
            JSONObject json = (JSONObject) new ResponseMapper(this.kind == 1 ? 1 : 0).invoke(value);
            switch (this.kind) {
                case 1:
                    // The answer also names the server, which is the one the login was started for.
                    return new Credentials(json.getString("loginName"), json.getString("appPassword"));
                default:
                    JSONObject poll = json.getJSONObject("poll");
                    return new LoginPoll(poll.getString("endpoint"), poll.getString("token"), json.getString("login"));
            }
        } catch (Exception e) {
            // JSON and cast failures leave unchanged, checked ones included, so the caller of
            // execute sees the original exception.
            throw rethrowUnchecked(e);
        }
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception be thrown without a throws clause. The
        // method never returns normally, so the throw in the caller is never reached.
        throw (T) thrown;
    }
}
