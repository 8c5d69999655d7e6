// Stand-in for AndroidX core's FontResourcesParserCompat.FamilyResourceEntry.
package fontfamily;

public interface FontEntry {
}
