package app.tracker

/**
 * The type under which the alive tracker service (the earphone service of the main process, a stand-in in others) is bound in the dependency container.
 */
interface AliveTrackerService
