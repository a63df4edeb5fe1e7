package com.oplus.melody.model.repository.earphone;

/** An event the earphone sends while it measures the noise around it for personalised noise reduction. */
public class EarphoneNoiseEvent {
}
