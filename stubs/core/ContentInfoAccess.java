// Stand-in for AndroidX core's ContentInfoCompat.Compat (read side of a ContentInfo).
package core;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoAccess {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
