// Stand-in for the COUI LinearLayoutManager (COUI UI library, not served): the androidx
// LinearLayoutManager for the given orientation (0 horizontal, 1 vertical), not reversed. The
// androidx layout manager does not use its context, so none is asked for.
package androidx.recyclerview.widget;

public class COUILinearLayoutManager extends LinearLayoutManager {
    public COUILinearLayoutManager(int orientation) {
        super(null, orientation, false);
    }
}
