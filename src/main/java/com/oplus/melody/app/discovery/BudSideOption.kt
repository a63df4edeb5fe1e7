package com.oplus.melody.app.discovery

/** Which bud a single-bud image shows; the image is drawn for the left bud and mirrored for the right. */
class BudSideOption(@JvmField val isLeft: Boolean)
