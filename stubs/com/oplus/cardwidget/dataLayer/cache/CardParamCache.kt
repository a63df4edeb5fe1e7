// Stand-in for the card widget SDK's CardParamCache (vendor SDK, not served): the per-card parameter store.
package com.oplus.cardwidget.dataLayer.cache

class CardParamCache
