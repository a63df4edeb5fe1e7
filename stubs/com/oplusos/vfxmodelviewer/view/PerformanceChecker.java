// Stand-in for the 3D model viewer SDK's PerformanceChecker (vendor SDK, not served): the device performance grades.
package com.oplusos.vfxmodelviewer.view;

public final class PerformanceChecker {
    private PerformanceChecker() {
    }

    public enum PerformanceLevel {
        LOW,
        MIDDLE,
        HIGH
    }
}
