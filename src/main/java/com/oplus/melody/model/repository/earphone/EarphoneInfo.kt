package com.oplus.melody.model.repository.earphone

/**
 * An earphone's details as a DataMapper builds them from a reply (SwitchFunction 14); callers only
 * pass it on.
 */
class EarphoneInfo
