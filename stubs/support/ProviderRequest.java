// Stand-in for AndroidX core's FontRequest: the provider query that TypefaceCompat keys its cache by.
package support;

public final class ProviderRequest {
    public String query;
}
