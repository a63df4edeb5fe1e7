package com.oplus.melody.model.repository.earphone;

/** One ear tone (prompt sound set) that an earphone offers. */
public class EarToneDTO {
}
