// Stand-in for AndroidX emoji2's MetadataRepoLoaderCallback (no members named).
package loading;

public interface LoadCallback {
}
