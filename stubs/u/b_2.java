// Stand-in for ConstraintLayout's BasicMeasure.Measure: the question and answer of one child measure.
package u;

public final class b_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public boolean j;
}
