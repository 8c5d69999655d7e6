// Stand-in for AndroidX core's ContentInfoCompat.BuilderCompat.
package core;

import android.net.Uri;
import android.os.Bundle;

public interface ContentInfoBuilder {
    void setExtras(Bundle extras);

    void setLinkUri(Uri linkUri);

    void setSource(int source);

    ContentInfoWrapper build();
}
