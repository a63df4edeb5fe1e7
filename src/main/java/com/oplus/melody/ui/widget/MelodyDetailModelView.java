package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.base.DetailBaseViewModel;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;

import melody.task.ConnectStateTask;

/**
 * The picture of the earphone at the top of the detail page. Without a 3D model engine in this
 * build (modelViewer stays null), it shows the cover (the source's picture); an image file given
 * by path replaces the cover while the page is started.
 */
public class MelodyDetailModelView extends FrameLayout {
    /** The SDK level from which a 3D model could be shown; 3D is not supported here. */
    public static int sdkFlag = Integer.MAX_VALUE;
    public static final int DEFAULT_VALUE = 0;

    /** The device whose picture is shown. */
    public static final class DetailInfo {
        public String name;
        public String address;
        public String productId;
        public int colorId;
    }

    /** Answers a resource load started for this view; outer is the view it loads for. */
    public final class LoadCallback {
        public final MelodyDetailModelView outer = MelodyDetailModelView.this;
    }

    public final ImageView coverView;
    public final TextView hintView;
    public final ImageView modelImageView;
    public final DetailInfo detailInfo = new DetailInfo();
    public DetailBaseViewModel viewModel;
    /** The 3D model viewer; none in this build. */
    public Object modelViewer;
    public String modelFilePath;
    /** A picture path waiting for the page to start. */
    public String pendingPath;
    public ConnectStateTask source;
    public boolean started;
    public boolean loadingTimeOut;

    public MelodyDetailModelView(Context context) {
        this(context, null);
    }

    public MelodyDetailModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        modelImageView = new ImageView(context);
        modelImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        modelImageView.setVisibility(GONE);
        addView(modelImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hintView = new TextView(context);
        hintView.setVisibility(GONE);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The page's device: its name, address, product and colour. */
    public void setViewModel(DetailMainViewModel viewModel) {
        this.viewModel = viewModel;
        detailInfo.name = viewModel.getDeviceName();
        detailInfo.address = viewModel.getMacAddress();
        detailInfo.productId = viewModel.productId;
        detailInfo.colorId = viewModel.productColor;
    }

    /** The source of the device's picture, which the cover shows; without one the cover is empty. */
    public void setSource(ConnectStateTask source) {
        this.source = source;
        String path = source != null ? source.getPicFilePath() : null;
        coverView.setImageBitmap(TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path));
        if (source == null) {
            modelImageView.setVisibility(GONE);
            coverView.setVisibility(VISIBLE);
        }
    }

    /** Shows the picture stored at path in place of the cover. */
    public void loadFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            LogUtil2.warn("MelodyDetailModelView", "loadFromPath, no picture at " + path);
            return;
        }
        modelFilePath = path;
        pendingPath = null;
        modelImageView.setImageBitmap(bitmap);
        modelImageView.setVisibility(VISIBLE);
        coverView.setVisibility(GONE);
    }

    public void onStop() {
        started = false;
    }
}
