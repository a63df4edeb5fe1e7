package com.oplus.melody.alive.component.health.module

/**
 * Base of the health modules that HealthModuleManager creates by simple class name and caches;
 * callers use the modules only as this type.
 */
abstract class BaseHealthModule
