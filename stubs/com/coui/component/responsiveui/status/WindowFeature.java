// Stand-in for the COUI responsive UI library's window feature (COUI UI library, not served): the
// state of the window that a responsive layout follows; the app only passes it on.
package com.coui.component.responsiveui.status;

public class WindowFeature {
}
