package app.sections

/**
 * One entry whose value TaggedFunction kind 9 unwraps.
 */
class SectionEntry(val value: Any?)
