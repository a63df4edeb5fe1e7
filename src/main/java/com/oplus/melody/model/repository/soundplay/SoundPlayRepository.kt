package com.oplus.melody.model.repository.soundplay

/**
 * The sound-play repository that ComponentFactory(17) builds and SoundPlayTimer reports to: its
 * sleep-timer countdown.
 */
class SoundPlayRepository : MelodySoundCountDownTimer(null)
