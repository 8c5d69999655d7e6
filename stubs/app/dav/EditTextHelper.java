// Stand-in for a library helper that CompatHolder kind 15 makes for an EditText.
package app.dav;

import android.widget.EditText;

public final class EditTextHelper {
    public EditTextHelper(EditText editText) {
    }
}
