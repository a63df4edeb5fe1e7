/*
 * onCreate reads the device address and the record store before any view exists,
 * onCreatePreferences adds the two empty categories, and onViewCreated sets up the toolbar, then
 * loads the list and asks the earphone for new records. Loading queries the store on a background
 * thread and renders on the main executor. Each render clears and refills both categories, so
 * repeated loads replace rows instead of adding to them.
 */
package spinehealth

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceCategory
import app.async.MelodyThreads
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.SpineHistoryEntity
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import data.dao.AbstractRecordDao
import org.koin.java.KoinJavaComponent
import java.util.concurrent.CompletableFuture

/**
 * The neck (spine) health screen: the posture records the earphone reported, newest first, read
 * from the record store. On opening, the earphone is asked for the records made since the latest
 * stored one; the list is read again whenever the store's count changes.
 */
class SpineHealthFragment : PreferenceListFragment() {

    private var address: String? = null
    private lateinit var recordDao: AbstractRecordDao
    private lateinit var latestCategory: PreferenceCategory
    private lateinit var historyCategory: PreferenceCategory

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        latestCategory = PreferenceCategory(context).apply { setTitle(R.string.spine_health_latest_title) }
        historyCategory = PreferenceCategory(context).apply { setTitle(R.string.spine_health_history_title) }
        screen.addPreference(latestCategory)
        screen.addPreference(historyCategory)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        address = arguments?.getString("device_mac_info")
        recordDao = KoinJavaComponent.get(AbstractRecordDao::class.java)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar)
        (activity as? AppCompatActivity)?.let { host ->
            host.setSupportActionBar(toolbar)
            host.supportActionBar?.let { bar ->
                bar.setDisplayHomeAsUpEnabled(true)
                bar.setTitle(R.string.melody_ui_spine_health_title)
            }
        }
        // LiveData hands an observer its current value on registration, so this can trigger a load
        // as soon as the count is already set.
        recordDao.getTotalCount().observe(viewLifecycleOwner) { loadRecords() }
        loadRecords()
        requestNewRecords()
    }

    /** Asks the earphone for the records made after the latest stored one (from 0 with none). */
    private fun requestNewRecords() {
        // Without an address nothing is requested, but the stored list is still shown.
        val mac = address ?: return
        CompletableFuture.runAsync {
            // The newest stored utc is the start point, and an empty store starts at 0; both store
            // calls run off the main thread.
            val startTime = recordDao.findLatest()?.utc ?: 0
            recordDao.updateTitle(startTime, mac)
        }
    }

    private fun loadRecords() {
        // A null page becomes an empty list, so showRecords shows the no-record row instead of
        // failing.
        CompletableFuture.supplyAsync { recordDao.queryPage(0, PAGE_SIZE) ?: emptyList() }
            .whenCompleteAsync({ records, error ->
                if (error != null) {
                    // On failure the rows already shown stay as they are.
                    LogUtil2.warn(TAG, "loadRecords failed $error")
                    return@whenCompleteAsync
                }
                showRecords(records)
            }, MelodyThreads.MainThread.mainExecutor)
    }

    private fun showRecords(records: List<SpineHistoryEntity>) {
        // The reply can arrive after the fragment is detached, when requireContext below would
        // throw.
        if (!isAdded) {
            return
        }
        latestCategory.removeAll()
        historyCategory.removeAll()
        // Sorting here does not rely on the store's order: utc 100, 300, 200 puts 300 under latest
        // and 200, 100 under history.
        val sorted = records.sortedByDescending { it.utc }
        if (sorted.isEmpty()) {
            latestCategory.addPreference(COUIPreference(requireContext()).apply {
                setTitle(R.string.spine_health_no_record)
                isSelectable = false
            })
            return
        }
        latestCategory.addPreference(createRow(sorted[0]))
        for (record in sorted.drop(1)) {
            historyCategory.addPreference(createRow(record))
        }
    }

    private fun createRow(record: SpineHistoryEntity): COUIPreference {
        val context = requireContext()
        return COUIPreference(context).apply {
            // Rows only display data; they are neither saved to preferences nor tappable.
            isPersistent = false
            isSelectable = false
            // utc is in seconds.
            title = DateUtils.formatDateTime(context, record.utc * 1000L,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
            // The summary string's placeholders take the normal, mild and bad counts in that
            // order.
            summary = context.getString(R.string.spine_health_record_summary,
                record.normalTimes, record.mildTimes, record.badTimes)
        }
    }

    companion object {
        private const val TAG = "SpineHealthFragment"
        private const val PAGE_SIZE = 100
    }
}
