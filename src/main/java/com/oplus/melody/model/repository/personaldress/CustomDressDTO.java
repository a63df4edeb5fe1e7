package com.oplus.melody.model.repository.personaldress;

/** The user's own (custom) dress of an earphone, as the repository keeps it. */
public class CustomDressDTO {
}
