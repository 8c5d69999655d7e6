// Stand-in for AndroidX core's TypefaceCompatApi29Impl.
package app.compat;

import typeface.TypefaceLoader;

public class TypefaceLoaderApi29 extends TypefaceLoader {
}
