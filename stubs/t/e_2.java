// Stand-in for ConstraintLayout's ConstraintWidgetContainer: E() lays out its children.
package t;

public class e_2 extends d_2 {
    /** This stand-in holds no children, so a layout pass has nothing to place. */
    public final void E() {
    }
}
