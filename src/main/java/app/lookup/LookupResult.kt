package app.lookup

/** The result a lookup table match stands for; callers use it only as a type. */
open class LookupResult
