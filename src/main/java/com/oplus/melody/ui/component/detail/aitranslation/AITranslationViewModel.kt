/*
 * A stateless view model whose companion exposes the fixed translation type set 16, 17 and 18.
 */
package com.oplus.melody.ui.component.detail.aitranslation

import com.oplus.melody.ui.base.BaseViewModel

class AITranslationViewModel : BaseViewModel() {

    companion object {
        @JvmField
        val translationTypes: Set<Int> = setOf(16, 17, 18)
    }
}
