// Stand-in for AndroidX emoji2's EmojiProcessCallback: a() is told of each matched emoji, c() gives the result.
package androidx.emoji2.text;

public interface o_2 {
    boolean a(CharSequence sequence, int start, int end, v_2 rasterizer);

    Object c();
}
