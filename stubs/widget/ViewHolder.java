// Stand-in for a library helper that CompatHolder kind 16 makes for a TextView.
package widget;

import android.widget.TextView;

public final class ViewHolder {
    public ViewHolder(TextView textView) {
    }
}
