package logcollect

/**
 * The log collection service that the "collectlogs" Koin module binds as a singleton.
 */
class LogCollector
