// Stand-in for AndroidX emoji2's MetadataRepo.Node: a are the children by code point, b the emoji ending here.
package androidx.emoji2.text;

import android.util.SparseArray;

public final class s_2 {
    public SparseArray<s_2> a;
    public v_2 b;
}
