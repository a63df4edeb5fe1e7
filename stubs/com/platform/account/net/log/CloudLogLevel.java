// Stand-in for the account network SDK's CloudLogLevel (vendor SDK, not served): log levels, higher is more severe.
package com.platform.account.net.log;

public enum CloudLogLevel {
    LEVEL_VERBOSE(2),
    LEVEL_DEBUG(3),
    LEVEL_INFO(4),
    LEVEL_WARNING(5),
    LEVEL_ERROR(6),
    LEVEL_NONE(Integer.MAX_VALUE);

    public final int logLevel;

    CloudLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
