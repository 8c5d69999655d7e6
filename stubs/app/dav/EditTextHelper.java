// Stand-in for a library helper that CompatHolder kind 15 keeps around an EditText.
package app.dav;

import android.widget.EditText;

public final class EditTextHelper {
    private final EditText editText;

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }
}
