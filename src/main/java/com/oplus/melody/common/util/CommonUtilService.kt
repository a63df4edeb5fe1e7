package com.oplus.melody.common.util

/**
 * The type under which the common utility service is bound in the dependency container.
 */
interface CommonUtilService
