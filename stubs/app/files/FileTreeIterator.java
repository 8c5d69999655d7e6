// Stand-in for the iterator of Kotlin's FileTreeWalk (children before their directory), called under an invented name.
package app.files;

import java.io.File;
import java.util.Iterator;

public final class FileTreeIterator implements Iterator<File> {
    private final Iterator<File> iterator;

    public FileTreeIterator(FileTree tree) {
        this.iterator = tree.walk.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public File next() {
        return iterator.next();
    }
}
