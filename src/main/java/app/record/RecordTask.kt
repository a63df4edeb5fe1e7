package app.record

import androidx.lifecycle.Observer
import app.async.LiveDataRecord

/**
 * The observer that LiveDataHelper registers for a record (kind 29): each value is handed to the
 * record's own observer on the record's executor.
 */
class RecordTask(val kind: Int, val record: LiveDataRecord<*>) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            29 -> {
                val observer = record.observer as Observer<Any?>
                record.executor.execute { observer.onChanged(value) }
            }
        }
    }
}
