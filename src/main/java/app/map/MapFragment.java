/*
 * Shows one stored location on a map screen. onCreate reads the device name, title, address,
 * country and coordinates from the hosting activity's intent, and finishes the activity when the
 * intent or either coordinate is missing or map setup throws. onCreateView inflates the layout and
 * adds side margins on wide screens or windows. onViewCreated sets the toolbar title and the
 * address and country labels, then builds the map view and animates the camera to the converted
 * position. The map view is kept in a field so that onResume, onPause and onDestroy can pass the
 * lifecycle on to it; those calls are skipped while it is still null.
 */
package app.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.coloros.maplib.OppoMapsInitializer;
import com.coloros.maplib.map.OppoMap;
import com.coloros.maplib.map.OppoMapView;
import com.coloros.maplib.model.OppoLatLng;
import com.coloros.maplib.model.OppoMapStatus;
import com.coloros.maplib.search.OppoCoordinateConverter;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.oplus.melody.R;
import com.oplus.melody.common.util.ActivityUtils;
import com.oplus.melody.common.util.StatusBarUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.SwitchCallback;
import com.oplus.melody.ui.base.BaseNetworkFragment;

public class MapFragment extends BaseNetworkFragment {
    public OppoMapView mapView = null;
    public OppoMap map = null;
    public COUIToolbar toolbar = null;
    public String deviceName = null;
    public String deviceTitle = null;
    public String address = null;
    public String country = null;
    /**
     * Latitude and longitude start as NaN, which onViewCreated reads as having no position to
     * center on.
     */
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the fragment would not receive onOptionsItemSelected, so the toolbar's up
        // arrow could not navigate back.
        setHasOptionsMenu(true);
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            getActivity().finish();
            return;
        }
        // The device address extra is read but not used.
        intent.getStringExtra("device_mac_info");
        this.deviceName = intent.getStringExtra("device_name");
        this.deviceTitle = intent.getStringExtra("device_title");
        this.address = intent.getStringExtra("locationAddress");
        this.country = intent.getStringExtra("countryName");
        String stringExtra = intent.getStringExtra("latitude");
        String stringExtra2 = intent.getStringExtra("longitude");
        // Both coordinates must arrive as decimal strings, such as "31.2". A missing or empty one
        // finishes the activity and returns, so a missing longitude leaves latitude already set
        // but map setup never runs.
        if (TextUtils.isEmpty(stringExtra)) {
            getActivity().finish();
            return;
        }
        this.latitude = Double.parseDouble(stringExtra);
        if (TextUtils.isEmpty(stringExtra2)) {
            getActivity().finish();
            return;
        }
        this.longitude = Double.parseDouble(stringExtra2);
        try {
            // Map setup runs only after both coordinates parse. If it throws, the failure is
            // logged and the activity is finished; no return is needed because this is the last
            // step.
            OppoMapsInitializer.initialize(getActivity().getApplicationContext(), "amap_3dmap", "");
        } catch (Exception e2) {
            LogUtil2.e("MapFragment", "onCreate map init failed!", e2);
            getActivity().finish();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.melody_ui_activity_map, viewGroup, false);
        this.toolbar = (COUIToolbar) inflate.findViewById(R.id.melody_ui_map_toolbar);
        // On a wide screen or window, the map container gets equal start and end margins from the
        // dimension resource. The float size is truncated to whole pixels, so 24.5 becomes 24. The
        // cast requires the container's parent to be a ConstraintLayout.
        if (ActivityUtils.isWideScreen(requireActivity()) || ActivityUtils.isWideWindow(requireActivity())) {
            int dimension = (int) getResources().getDimension(R.dimen.melody_ui_map_view_margin);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) ((ConstraintLayout) inflate.findViewById(R.id.map_view_parent)).getLayoutParams();
            marginLayoutParams.setMarginStart(dimension);
            marginLayoutParams.setMarginEnd(dimension);
        }
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // mapView is only assigned in onViewCreated, so this check covers a fragment destroyed
        // before its view was built; onPause and onResume guard the same way.
        OppoMapView oppoMapView = this.mapView;
        if (oppoMapView != null) {
            oppoMapView.onDestroy();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only a non-null item with this id triggers back navigation. Either way the default
        // handling still runs, and its result is returned.
        if (menuItem != null && menuItem.getItemId() == 16908332) {
            LogUtil2.d("MapFragment", "onOptionsItemSelected home");
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        OppoMapView oppoMapView = this.mapView;
        if (oppoMapView != null) {
            oppoMapView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        OppoMapView oppoMapView = this.mapView;
        if (oppoMapView != null) {
            oppoMapView.onResume();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The toolbar must be installed as the action bar before the getSupportActionBar calls
        // below, and the host must be an AppCompatActivity. The title prefers deviceTitle, falls
        // back to deviceName, and otherwise keeps the existing title.
        activity.setSupportActionBar(this.toolbar);
        if (!TextUtils.isEmpty(this.deviceTitle)) {
            activity.getSupportActionBar().setTitle(this.deviceTitle);
        } else if (!TextUtils.isEmpty(this.deviceName)) {
            activity.getSupportActionBar().setTitle(this.deviceName);
        }
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView3 = (TextView) view.findViewById(R.id.map_location);
        TextView textView4 = (TextView) view.findViewById(R.id.city_view);
        if (!TextUtils.isEmpty(this.country)) {
            // 0 is View.VISIBLE. Each label is shown only when its text is non-empty; otherwise
            // its visibility from the layout stays in place.
            textView4.setVisibility(0);
            textView4.setText(this.country);
            StatusBarUtils.adaptTextView(getActivity(), textView4);
        }
        if (!TextUtils.isEmpty(this.address)) {
            textView3.setVisibility(0);
            textView3.setText(this.address);
            StatusBarUtils.adaptTextView(getActivity(), textView3);
        }
        OppoMapView oppoMapView = (OppoMapView) view.findViewById(R.id.mdl_map_view);
        this.mapView = oppoMapView;
        // The field is assigned first so the lifecycle methods can reach the view from here on.
        // onCreate receives the saved state before the map is fetched.
        oppoMapView.onCreate(getContext(), bundle);
        this.mapView.showZoomControls(false);
        this.mapView.showScaleControl(false);
        OppoMap map = this.mapView.getMap();
        this.map = map;
        // With no map, or no position, the camera stays at its default and no load listener is
        // registered.
        if (map == null) {
            LogUtil2.w("MapFragment", "initView mMap is null");
            return;
        }
        if (Double.isNaN(this.latitude) || Double.isNaN(this.longitude)) {
            return;
        }
        // Convert the GPS position to the map's coordinate system before centering on it.
        OppoCoordinateConverter oppoCoordinateConverter = new OppoCoordinateConverter();
        oppoCoordinateConverter.from(OppoCoordinateConverter.CoordType.GPS);
        oppoCoordinateConverter.coord(new OppoLatLng(this.latitude, this.longitude));
        OppoLatLng convert = oppoCoordinateConverter.convert();
        OppoMapStatus.Builder builder = new OppoMapStatus.Builder();
        // The camera animates to the converted point at zoom level 15 instead of jumping there.
        builder.target(convert).zoom(15.0f);
        this.map.animateMapStatus(builder.build());
        this.map.setOnMapLoadedListener(new SwitchCallback(27, this));
    }
}
