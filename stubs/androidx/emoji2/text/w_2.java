// Stand-in for AndroidX emoji2's EmojiSpan: the span that draws one emoji.
package androidx.emoji2.text;

import android.text.style.ReplacementSpan;

public abstract class w_2 extends ReplacementSpan {
}
