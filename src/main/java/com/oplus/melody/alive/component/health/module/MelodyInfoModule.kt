package com.oplus.melody.alive.component.health.module

/** Health module that HealthModuleManager creates for the name "MelodyInfoModule". */
class MelodyInfoModule : BaseHealthModule()
