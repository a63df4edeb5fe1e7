package app.panel

import app.callbacks3.SheetHost

/**
 * Names the screen behind a panel sheet. Kind 12: the one-space detail activity, which hears when
 * the sheet's show animation ends.
 */
class DetailHostCallback(@JvmField val kind: Int, owner: Any?) : SheetHost(owner)
