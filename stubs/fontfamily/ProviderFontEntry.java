// Stand-in for AndroidX core's FontResourcesParserCompat.ProviderResourceEntry.
package fontfamily;

import support.ProviderRequest;

public final class ProviderFontEntry implements FontEntry {
    public final ProviderRequest request;
    public final int fetchStrategy;
    public final int timeoutMs;
    public final String systemFamilyName;

    public ProviderFontEntry(ProviderRequest request, int fetchStrategy, int timeoutMs, String systemFamilyName) {
        this.request = request;
        this.fetchStrategy = fetchStrategy;
        this.timeoutMs = timeoutMs;
        this.systemFamilyName = systemFamilyName;
    }
}
