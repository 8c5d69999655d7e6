// Stand-in for AndroidX ProfileInstaller's DiagnosticsCallback.
package callback;

import java.io.Serializable;

public interface ResultCallback {
    void onResult(int resultCode, Serializable data);

    void logCompressed();
}
