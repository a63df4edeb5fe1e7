/*
 * Builds one of three diagnostic log strings from four ints only when get() runs, with the type
 * field picking the template. Type 0 gives a version message, type 1 a hearing-enhancement
 * detection message, and any other value a banner-sizing message.
 */
package app.format;

import app.dress.PersonalDressDetailFragment;

import java.util.function.Supplier;

public final class DiagnosticMessageSupplier implements Supplier {
    public final int type;
    public final int first;
    public final int second;
    public final int third;
    public final int fourth;

    /**
     * The selector comes last in the parameter list. For example, (1, 2, 3, 4, 0) yields
     * "newVersionAvailable, curVer=1, remindVer=2, gVer=3, pVer=4".
     */
    public DiagnosticMessageSupplier(int first, int second, int third, int fourth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int fourth = this.fourth;
        int third = this.third;
        int second = this.second;
        int first = this.first;
        switch (this.type) {
            case 0:
                return "newVersionAvailable, curVer=" + first + ", remindVer=" + second + ", gVer=" + third + ", pVer=" + fourth;
            case 1:
                return "processHearingEnhancementDetection: " + first + "  " + second + " " + third + " " + fourth;
            // Every type other than 0 or 1, negatives included, lands here.
            default:
                // Reads the fragment's static value; the result is not used.
                int unused = PersonalDressDetailFragment.sharedValue;
                return "adjust banner prepare screenWidth:" + first + " defaultWidth:" + second + " defaultHeight:" + third + " minHorizontalMargin:" + fourth;
        }
    }
}
