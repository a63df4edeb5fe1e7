// Stand-in for ResponsiveUIFeature of the COUI responsive UI library (not served): holds the window feature as live data.
package com.coui.component.responsiveui;

import androidx.lifecycle.MutableLiveData;

import com.coui.component.responsiveui.status.WindowFeature;

public class ResponsiveUIFeature {
    public final MutableLiveData<WindowFeature> windowFeatureLiveData = new MutableLiveData<>();

    public MutableLiveData<WindowFeature> getWindowFeatureLiveData() {
        return this.windowFeatureLiveData;
    }
}
