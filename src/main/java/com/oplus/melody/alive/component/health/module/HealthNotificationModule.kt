package com.oplus.melody.alive.component.health.module

/** Health module that HealthModuleManager creates for the name "HealthNotificationModule". */
class HealthNotificationModule : BaseHealthModule()
