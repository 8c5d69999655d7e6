// Stand-in for AndroidX core's TypefaceCompatBaseImpl as picked below API 28.
package app.compat;

import typeface.TypefaceLoader;

public class TypefaceLoaderDefault extends TypefaceLoader {
}
