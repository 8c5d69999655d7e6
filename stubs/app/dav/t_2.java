// Stand-in for WorkManager's WorkTag: the tag a of the work b.
package app.dav;

public final class t_2 {
    public final String a;
    public final String b;

    public t_2(String tag, String workSpecId) {
        this.a = tag;
        this.b = workSpecId;
    }
}
