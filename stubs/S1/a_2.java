// Stand-in for RecyclerView's ChildHelper.Bucket: one flag per child position (hidden or not).
package S1;

import java.util.ArrayList;

public final class a_2 {
    private final ArrayList<Boolean> flags = new ArrayList<>();

    /** Inserts a flag at index, moving the later ones up. */
    public final void e(int index, boolean value) {
        while (this.flags.size() < index) {
            this.flags.add(false);
        }
        this.flags.add(index, value);
    }

    /** Removes the flag at index; true when it was set. */
    public final boolean g(int index) {
        return index < this.flags.size() && this.flags.remove(index);
    }

    /** Number of set flags before index. */
    public final int b(int index) {
        int count = 0;
        for (int i = 0; i < index && i < this.flags.size(); i++) {
            if (this.flags.get(i)) {
                count++;
            }
        }
        return count;
    }

    public final boolean d(int index) {
        return index < this.flags.size() && this.flags.get(index);
    }

    @Override
    public String toString() {
        return this.flags.toString();
    }
}
