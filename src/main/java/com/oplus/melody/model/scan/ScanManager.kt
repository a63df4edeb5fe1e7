package com.oplus.melody.model.scan

/**
 * The scan manager singleton that the Koin definitions register (DefinitionLambdas kind 18);
 * callers only create and hold it.
 */
class ScanManager
