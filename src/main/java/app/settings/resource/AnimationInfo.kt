package app.settings.resource

/**
 * A segment of an animation video, in ms: playback starts at startTime, continues from
 * continueTime up to endTime and loops back to loopTime. A null time is not given.
 */
class AnimationInfo {
    var startTime: Int? = null
    var continueTime: Int? = null
    var endTime: Int? = null
    var loopTime: Int? = null
}
