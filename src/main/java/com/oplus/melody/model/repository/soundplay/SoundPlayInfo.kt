package com.oplus.melody.model.repository.soundplay

/** The sound-play state that a "setNumber" log line prints; callers use it only as a type. */
class SoundPlayInfo
