/*
 * Holds three shared OkHttp clients with different timeouts and one blocking request helper.
 * execute adds a User-Agent header and an optional Object-typed tag, then runs the request
 * synchronously on the given client. Any status outside 200 to 299 becomes an HttpException.
 * Otherwise the Response goes to invoker, and whatever invoker returns is passed back. The static
 * initializer builds the clients once, deriving listing and preview from defaultClient.
 */
package app.picker;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.jvm.functions.Function1;

/**
 * Internal shared HTTP clients and request helpers.
 */
public abstract class HttpRequests {

    public static final OkHttpClient defaultClient;
    public static final OkHttpClient listing;
    public static final OkHttpClient preview;

    public static final Object execute(Request.Builder request, OkHttpClient client, Object obj, Function1 invoker) {
        try {
            request.header("User-Agent", "NextcloudPhotoWidget");
            if (obj == null) {
                // A null obj sets a null tag for Object.class, so the built request carries no tag
                // of that type.
                request.tag(Object.class, null);
            } else {
                Object cast = Object.class.cast(obj);
                x1.g.b(cast);
                request.tag(Object.class, cast);
            }
            Request build = request.build();
            client.getClass();
            Call call = client.newCall(build);
            Response execute = call.execute();
            Object result;
            try {
                int i2 = execute.code();
                // For example, 204 passes, while 304 or 404 throws HttpException with that code.
                // The catch just below handles that throw exactly like a failure inside invoker.
                if (200 > i2 || i2 >= 300) {
                    throw new HttpException(i2);
                }
                result = invoker.invoke(execute);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // U1.d_2.j receives the response together with the throwable before the
                    // throwable propagates. On success it receives null instead.
                    U1.d_2.j(execute, th);
                }
            }
            U1.d_2.j(execute, null);
            return result;
        } catch (Throwable throwable) {
            // Checked exceptions from call.execute, such as IOException, leave with their original
            // type through rethrowUnchecked, even though execute declares none.
            throw rethrowUnchecked(throwable);
        }
    }

    static {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        x1.g.e(timeUnit, "unit");
        clientBuilder.callTimeout(60L, timeUnit);
        defaultClient = clientBuilder.build();
        OkHttpClient.Builder newBuilder = defaultClient.newBuilder();
        // A call timeout of 0 removes the overall limit for listing. Only the 120 s read timeout
        // then bounds a stall between reads, while preview keeps tight connect and call limits.
        newBuilder.callTimeout(0L, timeUnit);
        newBuilder.readTimeout(120L, timeUnit);
        listing = newBuilder.build();
        OkHttpClient.Builder newBuilder2 = defaultClient.newBuilder();
        newBuilder2.connectTimeout(10L, timeUnit);
        newBuilder2.callTimeout(25L, timeUnit);
        preview = newBuilder2.build();
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
