// Stand-in for kotlinx.coroutines' distinctUntilChanged default, called under a short name: c tells equal values.
package H1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public final class h {
    public static final Function2 c = (first, second) -> Intrinsics.areEqual(first, second);

    private h() {
    }
}
