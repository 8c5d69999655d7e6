// Stand-in for AndroidX emoji2's MetadataRepoLoader: e() starts a load.
package androidx.emoji2.text;

import loading.LoadCallback;

public interface i_2 {
    void e(LoadCallback callback);
}
