package com.oplus.melody.model.repository.soundplay

/**
 * The sound-play repository that ComponentFactory(17) builds and SoundPlayTimer reports to; the
 * callers use it only as a type.
 */
class SoundPlayRepository
