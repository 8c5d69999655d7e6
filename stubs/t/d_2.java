// Stand-in for ConstraintLayout's ConstraintWidget: its size, minimums and measure settings.
package t;

public class d_2 {
    /** Horizontal and vertical dimension behaviour. */
    public int[] c0 = new int[2];
    /** Resolved horizontal and vertical match constraints. */
    public int[] l = new int[2];
    /** Dimension ratio, 0 for none. */
    public float L;
    /** Minimum width and height. */
    public int Q;
    public int R;
    public boolean w;
    /** Baseline distance. */
    public int P;
    private int width;
    private int height;

    public final int l() {
        return this.width;
    }

    public final int i() {
        return this.height;
    }

    public final void y(int width) {
        this.width = Math.max(width, this.Q);
    }

    public final void v(int height) {
        this.height = Math.max(height, this.R);
    }
}
