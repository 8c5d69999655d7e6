// Stand-in for ConstraintLayout's BasicMeasure.Measurer: a() measures a widget into the measure.
package v;

public interface f_2 {
    void a(t.d_2 widget, u.b_2 measure);
}
