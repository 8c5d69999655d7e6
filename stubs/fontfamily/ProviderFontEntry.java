// Stand-in for AndroidX core's FontResourcesParserCompat.ProviderResourceEntry.
package fontfamily;

import support.ProviderRequest;

public final class ProviderFontEntry implements FontEntry {
    /**
     * Unlike the library's entry, whose values are final and set by its constructor, these fields
     * stay writable.
     */
    public ProviderRequest request;
    public int fetchStrategy;
    public int timeoutMs;
    public String systemFamilyName;
}
