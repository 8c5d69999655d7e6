// Stand-in for AndroidX core's FontResourcesParserCompat.FontFamilyFilesResourceEntry (no members named).
package fontfamily;

public class FontFamilyEntry implements FontEntry {
}
