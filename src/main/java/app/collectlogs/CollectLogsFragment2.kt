/*
 * Shows a log-collection list for one earphone. onCreate reads the device address from the
 * activity intent and closes the activity if it is missing; otherwise it fetches the shared
 * CollectLogsViewModel. onViewCreated builds a ModuleAdapter bound to that view model, then
 * observes the earphone's connection state and the repository's feature info map for the address,
 * passing each change to a DeviceUiCallback or ViewEventAdapter wrapper. The view model is only
 * set when the address is present, so the observers are registered only then.
 */
package app.collectlogs

import adapters.ModuleAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.async.LiveDataHelper
import app.guide.DeviceUiCallback
import app.melody.dispatch.ViewEventAdapter
import com.oplus.melody.R
import com.oplus.melody.collectlogs.CollectLogsViewModel
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseNetworkFragment

class CollectLogsFragment2 : BaseNetworkFragment() {
	private var viewModel: CollectLogsViewModel? = null
	lateinit var adapter: ModuleAdapter
	private var deviceAddress: String? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// With no activity, viewModel stays null and onViewCreated later skips the observers.
		if (activity != null) {
			val activity = activity
			if (activity == null || activity.intent == null) {
				LogUtil2.w(TAG, "onCreate intent is null")
				activity?.finish()
				return
			}
			deviceAddress = activity.intent?.getStringExtra("device_mac_info")
			if (TextUtils.isEmpty(deviceAddress)) {
				LogUtil2.w(TAG, "$ON_CREATE mAddress is empty")
				activity.finish()
				return
			}
			// Scoped to the activity, so fragments of the same activity share this view model.
			viewModel = ViewModelProvider(requireActivity()).get(CollectLogsViewModel::class.java)
		}
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View = inflater.inflate(2131493123,container,false)
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val host = activity as? AppCompatActivity ?: return
		host.supportActionBar?.run{setDisplayHomeAsUpEnabled(true);setHomeButtonEnabled(true);setTitle(2131820899)}
		val viewModel = this.viewModel
		val adapter = ModuleAdapter(mutableListOf())
		adapter.viewModel = viewModel
		this.adapter = adapter
		(view.findViewById<View>(R.id.melody_recycler) as? RecyclerView)?.apply{
			this.adapter=this@CollectLogsFragment2.adapter
			layoutManager=LinearLayoutManager(context)
		}
		// The adapter and list are set up even without a view model; only the observers need it,
		// and deviceAddress is non-empty whenever the view model exists, which makes the !! below
		// hold.
		val viewModel2 = viewModel ?: return
		LiveDataHelper.distinctUntilChanged(
			LiveDataHelper.map(EarphoneRepository2.getInstance().getEarphoneLiveData(deviceAddress)) { it?.connectionState }
		).observe(viewLifecycleOwner, Observer(::onConnectionChanged))
		viewModel2.repository.getFeatureInfos(deviceAddress!!)
			.observe(viewLifecycleOwner, Observer(::onFeatureInfoMapChanged))
	}
	
	private fun onConnectionChanged(state: Int?) {
		DeviceUiCallback(1, this, CollectLogsFragment2::class.java, "onConnectionChanged", "onConnectionChanged(Ljava/lang/Integer;)V", 0, 6).invoke(state)
	}
	
	private fun onFeatureInfoMapChanged(featureInfoMap: Map<*, *>?) {
		ViewEventAdapter(1, this, CollectLogsFragment2::class.java, "onFeatureInfoMapChanged", "onFeatureInfoMapChanged(Ljava/util/Map;)V", 0, 5).invoke(featureInfoMap)
	}
	
	companion object {
		private const val TAG = "FeatureSwitchFragment"
		private const val ON_CREATE = "onCreate"
	}
}
