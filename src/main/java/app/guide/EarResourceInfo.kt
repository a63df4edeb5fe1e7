/*
 * Carries three nullable resource paths (left ear, right ear and a single ear path), each settable
 * after construction.
 */
package app.guide

import com.oplus.melody.common.data.BtEventData

public class EarResourceInfo public constructor(leftEarResPath: String?, rightEarResPath: String?, earResPath: String?) : BtEventData() {
    public final var mLeftEarResPath: String? = leftEarResPath

    public final var mRightEarResPath: String? = rightEarResPath

    public final var mEarResPath: String? = earResPath
}
