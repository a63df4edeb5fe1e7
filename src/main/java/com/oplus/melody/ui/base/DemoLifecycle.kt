/*
 * Empty abstract type that BaseActivity fetches from Koin, passing itself as the parameter.
 */
package com.oplus.melody.ui.base

abstract class DemoLifecycle
