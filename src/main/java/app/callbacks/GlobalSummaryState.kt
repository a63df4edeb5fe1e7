package app.callbacks

/**
 * The settings state that a global summary request answers with; callers only pass it on to an
 * EarphoneStatusCallback.
 */
class GlobalSummaryState
