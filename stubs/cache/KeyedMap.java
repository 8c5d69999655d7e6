// Stand-in for AndroidX collection's SimpleArrayMap, on java.util.HashMap.
package cache;

import java.util.HashMap;

public final class KeyedMap extends HashMap<Object, Object> {
}
