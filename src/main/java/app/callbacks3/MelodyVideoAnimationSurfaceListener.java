/*
 * Connects a TextureView's surface lifecycle to a MelodyVideoAnimationView. When the surface
 * becomes available it completes the view's pending surfaceFuture, so code waiting on that future
 * gets the SurfaceTexture. When the surface is destroyed it resets the view. Size changes are only
 * logged, and frame updates are ignored.
 */
package app.callbacks3;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.concurrent.CompletableFuture;

/**
 * 动画播放 {@link android.view.TextureView} 生命周期监听
 * {@link android.view.TextureView.SurfaceTextureListener}
 */
public final class MelodyVideoAnimationSurfaceListener implements TextureView.SurfaceTextureListener {

    public final MelodyVideoAnimationView animationView;

    public MelodyVideoAnimationSurfaceListener(MelodyVideoAnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtil.d("MelodyVideoAnimationView", "onSurfaceTextureAvailable");
        MelodyVideoAnimationView melodyVideoAnimationView = animationView;
        CompletableFuture<SurfaceTexture> future = melodyVideoAnimationView.surfaceFuture;
        // A null future means nothing is waiting. A done future was already completed, so a later
        // surface is passed on only after the view installs a new future.
        if (future == null || future.isDone()) {
            return;
        }
        future.complete(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtil.d("MelodyVideoAnimationView", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.d("MelodyVideoAnimationView", "onSurfaceTextureDestroyed");
        // Resets the view with argument 1. Returning true tells TextureView to release the
        // SurfaceTexture itself, so the view must not render to it afterwards.
        animationView.reset(1);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

}
