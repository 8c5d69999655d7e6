// Stand-in for AndroidX core's TypefaceCompatApi28Impl.
package app.compat;

import typeface.TypefaceLoader;

public class TypefaceLoaderApi28 extends TypefaceLoader {
}
