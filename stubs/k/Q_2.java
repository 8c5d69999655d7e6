// Stand-in for AndroidX core's ResourcesCompat.FontCallback, called under a short name.
package k;

/**
 * No methods are declared here, unlike ResourcesCompat.FontCallback, which has the abstract
 * onFontRetrieved and onFontRetrievalFailed.
 */
public abstract class Q_2 {
}
