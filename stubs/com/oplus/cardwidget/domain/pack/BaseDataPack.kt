// Stand-in for the card widget SDK's BaseDataPack (vendor SDK, not served): fills a card's DSL.
package com.oplus.cardwidget.domain.pack

import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class BaseDataPack {
    /** Writes the card's view updates into [coder]; true when the card should be updated. */
    abstract fun onPack(coder: DSLCoder): Boolean
}
