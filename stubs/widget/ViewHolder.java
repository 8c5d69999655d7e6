// Stand-in for a library helper that CompatHolder kind 16 keeps around a TextView.
package widget;

import android.widget.TextView;

public final class ViewHolder {
    private final TextView textView;

    public ViewHolder(TextView textView) {
        this.textView = textView;
    }
}
