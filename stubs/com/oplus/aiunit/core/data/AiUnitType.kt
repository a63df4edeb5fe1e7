// Stand-in for the AI unit SDK's AiUnitType (vendor SDK, not served): which system service answers AI unit calls.
package com.oplus.aiunit.core.data

enum class AiUnitType(val packageName: String) {
    NONE(""),
    AIUNIT("com.oplus.aiunit"),
    OCRSERVICE("com.coloros.ocrservice"),
}
