package app.rating

/**
 * Listener type taken by one DispatchHandler constructor; callers use it only as a type.
 */
interface GuideImages
