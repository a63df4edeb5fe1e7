package app.style

/** A view whose style AppUtils.applyStyle changes; callers use it only as a type. */
interface StyleTarget
