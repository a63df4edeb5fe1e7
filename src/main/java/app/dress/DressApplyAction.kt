/*
 * Callable (item, position) handler that applies the item through the fragment, ignoring position.
 */
package app.dress

class DressApplyAction(private val fragment: PersonalDressFragment) : (PersonalDressItem2, Int) -> Unit {
    override fun invoke(item: PersonalDressItem2, position: Int) {
        fragment.applyDress(item)
    }
}
