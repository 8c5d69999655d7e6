// Stand-in for a library ThreadFactory type that CompatHolder kind 10 builds its pool with.
package threads;

import java.util.concurrent.ThreadFactory;

public interface ThreadFactoryCallback extends ThreadFactory {
}
