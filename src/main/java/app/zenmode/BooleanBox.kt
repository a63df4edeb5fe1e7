/*
 * Holds one Boolean in a ValueHolder, passing the value straight through.
 */
package app.zenmode

import app.base.ValueHolder

class BooleanBox(value: Boolean) : ValueHolder<Boolean>(value) {
}
