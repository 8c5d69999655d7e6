// Stand-in for Kotlin's File.walkBottomUp() (kotlin.io.FileTreeWalk), called under an invented name.
package app.files;

import java.io.File;

import kotlin.io.FileTreeWalk;
import kotlin.io.FilesKt;

public final class FileTree {
    public final FileTreeWalk walk;

    public FileTree(File root) {
        this.walk = FilesKt.walkBottomUp(root);
    }
}
