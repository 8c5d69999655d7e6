// Stand-in for AndroidX emoji2's ProcessorSm: the state of walking the emoji tree along the text.
package androidx.emoji2.text;

public final class p_2 {
    /** 1 when no sequence is being matched, 2 while one is. */
    public int a = 1;
    private final s_2 root;
    /** The node reached so far, and d the last node that completed an emoji. */
    public s_2 c;
    public s_2 d;
    /** The last code point read, and f how many were read in this sequence. */
    public int e;
    public int f;

    public p_2(s_2 root) {
        this.root = root;
        this.c = root;
    }

    /** Back to the root, no sequence under way. */
    public final void a() {
        this.a = 1;
        this.c = this.root;
        this.f = 0;
    }

    /** A one-code-point sequence counts as an emoji only when the emoji presentation selector followed it. */
    public final boolean b() {
        // Checks only the selector, unlike emoji2, which also accepts code points shown as emoji
        // by default.
        return this.e == 0xFE0F;
    }
}
