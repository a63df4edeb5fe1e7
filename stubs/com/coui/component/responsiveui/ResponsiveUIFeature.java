// Stand-in for the COUI responsive UI library's feature holder (COUI UI library, not served): the
// live data of the window's current feature that the app fills and observes.
package com.coui.component.responsiveui;

import androidx.lifecycle.MutableLiveData;

import com.coui.component.responsiveui.status.WindowFeature;

public class ResponsiveUIFeature {
    /** The window's current feature. */
    public final MutableLiveData<WindowFeature> b = new MutableLiveData<>();
}
