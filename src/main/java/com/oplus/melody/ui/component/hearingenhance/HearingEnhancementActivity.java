package com.oplus.melody.ui.component.hearingenhance;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import app.callbacks3.RuntimePermissionHelper;
import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.HearingEnhancementListFragment;
import app.hearing3.HearingEnhancementPrepareDetectFragment;
import app.hearing3.HearingResourceConfig;
import com.oplus.melody.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.ui.base.BaseActivity;

/**
 * Route screen "/ui/hearing_enhance": hosts the hearing-enhancement fragments (list, prepare,
 * detect) one at a time, each given the launching intent's extras as its arguments.
 */
public class HearingEnhancementActivity extends BaseActivity {
    public static final int REQUEST_CODE = 0;
    public static final int sRequestCode = 0;
    public static final int DEFAULT_REQUEST = 0;
    public static final int stableFlag = 0;

    public HearingEnhancementViewModel viewModel;
    public HearingResourceConfig resourceConfig;
    public Fragment currentFragment;
    public boolean noneRecord;
    /** 1: content page shown; 2 or more: a loading/empty screen is shown. */
    public int screenStage;
    public Object pageData;
    public RuntimePermissionHelper permissionHelper;
    public FetchCallback fetchCallback;
    public FetchResourceCallback mFetchResourceCallback;
    /** The record of the detection whose result is shown last; null before one is. */
    public HearingEnhancementEntity resultEntity;

    /** Called once the detection resources are fetched. */
    public interface FetchCallback {
        void onFetchComplete();
    }

    /** Called once the resources for the prepare page are fetched. */
    public interface FetchResourceCallback {
        void onFetched();
    }

    /** Called once the page data is loaded and page 1 is shown. */
    public interface LoadCallback {
        void onLoaded();
    }

    /** Marker for the resource request callback. */
    public interface ResourceCallback {
    }

    /** Refreshes the views when an animation ends. */
    public static final class AnimationListener {
        public final HearingEnhancementActivity owner;

        public AnimationListener(HearingEnhancementActivity owner) {
            this.owner = owner;
        }
    }

    /** Home (up) click: goes back to the list or the prepare page. */
    public static final class HomeClickHandler {
        public final HearingEnhancementActivity activity;

        public HomeClickHandler(HearingEnhancementActivity activity) {
            this.activity = activity;
        }
    }

    /** Recent-record click. */
    public static final class RecentClickListener {
        public final HearingEnhancementActivity activity;

        public RecentClickListener(HearingEnhancementActivity activity) {
            this.activity = activity;
        }
    }

    /** Back press: finishes the screen. */
    public static final class BackPressedCallback extends OnBackPressedCallback {
        public final HearingEnhancementActivity outer;

        public BackPressedCallback(HearingEnhancementActivity outer) {
            super(true);
            this.outer = outer;
        }

        @Override
        public void handleOnBackPressed() {
            outer.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(HearingEnhancementViewModel.class);
        readDevice(getIntent());
        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this));
        initContent(savedInstanceState);
    }

    /** The pages read the earphone they work on from the view model, filled from the opening intent. */
    private void readDevice(android.content.Intent intent) {
        if (intent == null) {
            return;
        }
        viewModel.address = intent.getStringExtra("device_mac_info");
        viewModel.deviceName = intent.getStringExtra("device_name");
        // The hearing pages (the list, the test's result) read the earphone's address as productId.
        viewModel.productId = viewModel.address;
        String color = intent.getStringExtra("product_color");
        try {
            viewModel.colorId = color == null ? 0 : Integer.parseInt(color);
        } catch (NumberFormatException e) {
            viewModel.colorId = 0;
        }
    }

    public HearingResourceConfig getResConfig() {
        return resourceConfig;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public void initContent(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    public void initViews(Bundle savedInstanceState) {
        // A restored instance keeps the fragments the fragment manager brought back.
        if (savedInstanceState == null) {
            showPage(1);
        }
    }

    /** Page 1 shows the record list (or the prepare page when there is no record); 3 the empty state. */
    public void showPage(int page) {
        screenStage = page;
        if (page == 1) {
            showFragment(noneRecord ? HearingEnhancementPrepareDetectFragment.class.getName()
                    : HearingEnhancementListFragment.class.getName());
        }
    }

    public void showPrepareDetectFragment(String name) {
        showFragment(name != null ? name : HearingEnhancementPrepareDetectFragment.class.getName());
    }

    public void showFragment(String name) {
        switchFragment(0, 0, name);
    }

    /** Shows the named page with the given enter and exit animations (0 for none). */
    public void switchFragment(int enterAnim, int exitAnim, String name) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        fragment.setArguments(getIntent().getExtras());
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(R.id.melody_ui_common_fragment_container_view, fragment, name)
                .commitAllowingStateLoss();
    }

    public void updateDetectResult(Object result, boolean detected) {
        noneRecord = !detected && result == null;
        updateViews();
    }

    public void updateView(Object result, boolean detected) {
        updateDetectResult(result, detected);
    }

    public void updateViews() {
        showPage(1);
    }

    /** The title the hearing-enhancement pages show in their toolbars. */
    public String getToolbarTitle() {
        return getString(R.string.melody_ui_hearing_enhancement_title);
    }

    /** Starts a new hearing test from the prepare page; noRecord tells whether no record is saved yet. */
    public void startDetection(boolean noRecord) {
        noneRecord = noRecord;
        showPrepareDetectFragment(null);
    }

    /** Leaves a detection that was broken off: back to the record list (or the prepare page). */
    public void exitDetection() {
        showPage(1);
    }

    /** Selection mode of the record list: its toolbar then shows only the title, otherwise also the edit menu. */
    public void setSelectionMode(boolean selecting) {
        if (currentFragment instanceof HearingEnhancementListFragment) {
            ((HearingEnhancementListFragment) currentFragment).setToolbarMode(selecting);
        }
    }

    /** The saved record whose completed test is shown (the entity is no Parcelable, so it stays here). */
    public com.oplus.melody.model.db.HearingEnhancementEntity completedEntity;

    /**
     * Shows the completed test of a saved record: the detect page reads its id and whether it was
     * just detected from the intent, the record from completedEntity.
     */
    public void openCompleteFragment(int detectionId, com.oplus.melody.model.db.HearingEnhancementEntity entity, boolean justDetecting) {
        completedEntity = entity;
        getIntent().putExtra("detection_id", detectionId);
        getIntent().putExtra("just_detecting", justDetecting);
        showFragment(HearingEnhanceDetectFragment.class.getName());
    }

    /**
     * Shows the result of the detection [detectionId]: the result page reads its id and whether
     * it was only just detected from the intent, the record from completedEntity (it is no
     * Parcelable, so it does not go into the intent).
     */
    public void switchToResultFragment(int detectionId, HearingEnhancementEntity entity, boolean justDetecting) {
        resultEntity = entity;
        completedEntity = entity;
        getIntent().putExtra("detection_id", detectionId);
        getIntent().putExtra("just_detecting", justDetecting);
        onDetectionFinished();
    }

    /** Detection done: the detect-complete page is shown. */
    public void onDetectionFinished() {
        showFragment(HearingEnhanceDetectFragment.class.getName());
    }

}
