package app.lorvetro

/** The earphone's high audio (LorveTro) state as reported to the high audio item; callers use it only as a type. */
class LorveTroInfo
