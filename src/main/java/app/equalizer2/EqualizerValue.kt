/*
 * Immutable holder pairing a tag and sub-tag with a nullable integer value.
 */
package app.equalizer2

class EqualizerValue(@JvmField val tag: String, index: Int, @JvmField val subTag: String, @JvmField val value: Int?)
