/*
 * Holds two optional sample resources on top of the feature base, both null until set.
 */
package app.guide

import app.settings.resource.MelodyFeatureBase
import com.oplus.melody.model.zipdata.MelodyResourceDO

public class SampleResourceInfo public constructor() : MelodyFeatureBase() {
    public final var sample1: MelodyResourceDO? = null

    public final var sample2: MelodyResourceDO? = null
}
