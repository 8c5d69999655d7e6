package app.picker;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Internal shared HTTP clients and request helpers.
 */
public abstract class HttpRequests {

    public static final M1.s_2 defaultClient;
    public static final M1.s_2 longPollClient;
    public static final M1.s_2 fastClient;

    /**
     * Runs the request synchronously. Any status outside 200 to 299 becomes HttpException, and
     * invoker maps the body. The response is closed on success and on failure.
     */
    public static final Object executeRequest(A0.l_2 request, M1.s_2 client, Object obj, w1.l_2 invoker) {
        try {
            request.b("User-Agent", "NextcloudPhotoWidget");
            // A non-null obj is attached under the Object.class key, and null removes that entry.
            if (obj == null) {
                ((LinkedHashMap) request.g_2).remove(Object.class);
            } else {
                if (((LinkedHashMap) request.g_2).isEmpty()) {
                    request.g_2 = new LinkedHashMap<>();
                }
                Map map = (Map) request.g_2;
                Object cast = Object.class.cast(obj);
                x1.g.b(cast);
                map.put(Object.class, cast);
            }
            M1.u_2 build = request.a();
            client.getClass();
            Q1.i_2 call = new Q1.i_2(client, build);
            // A call can run only once. A second run throws IllegalStateException.
            if (!call.f.compareAndSet(false, true)) {
                throw new IllegalStateException("Already Executed");
            }
            call.e.h();
            U1.n_2 platform = U1.n_2.a;
            call.g_2 = U1.n_2.a.g();
            M1.x_2 execute;
            try {
                z0.n_2 dispatcher = client.b;
                synchronized (dispatcher) {
                    ((ArrayDeque) dispatcher.e).add(call);
                }
                execute = call.e();
            } catch (Throwable th) {
                // On failure the call is unregistered before the error is rethrown.
                call.b.b.b(call);
                throw th;
            }
            client.b.b(call);
            Object result;
            try {
                int i2 = execute.e;
                // For example, 204 passes and 304 throws.
                if (200 > i2 || i2 >= 300) {
                    throw new HttpException(execute.e);
                }
                result = invoker.h(execute);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    U1.d_2.j(execute, th);
                }
            }
            U1.d_2.j(execute, null);
            return result;
        } catch (Throwable throwable) {
            // Checked exceptions also escape without wrapping.
            throw rethrowUnchecked(throwable);
        }
    }

    static {
        M1.r_2 clientBuilder = new M1.r_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        long constant;
        x1.g.e(timeUnit, "unit");
        constant = N1.b_2.b(60L, timeUnit);
        clientBuilder.v = constant;
        defaultClient = new M1.s_2(clientBuilder);
        // Both derived clients start from defaultClient's settings and override only the values
        // set here.
        M1.r_2 newBuilder = defaultClient.a();
        constant = N1.b_2.b(0L, timeUnit);
        newBuilder.v = constant;
        constant = N1.b_2.b(120L, timeUnit);
        newBuilder.x = constant;
        longPollClient = new M1.s_2(newBuilder);
        M1.r_2 newBuilder2 = defaultClient.a();
        constant = N1.b_2.b(10L, timeUnit);
        newBuilder2.w = constant;
        constant = N1.b_2.b(25L, timeUnit);
        newBuilder2.v = constant;
        fastClient = new M1.s_2(newBuilder2);
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
