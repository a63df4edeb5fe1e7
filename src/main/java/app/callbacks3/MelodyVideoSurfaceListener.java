/*
 * Connects a TextureView's surface lifecycle to a MelodyVideoView. The first available surface
 * completes the view's pending surfaceFuture, so code waiting on it can attach playback.
 * Destroying the surface makes the view release it. Size changes are only logged.
 */
package app.callbacks3;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.widget.MelodyVideoView;

import java.util.concurrent.CompletableFuture;

/**
 * 视频播放 {@link android.view.TextureView} 生命周期监听
 * {@link android.view.TextureView.SurfaceTextureListener}
 */
public final class MelodyVideoSurfaceListener implements TextureView.SurfaceTextureListener {

    public final MelodyVideoView videoView;

    public MelodyVideoSurfaceListener(MelodyVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtil.d("MelodyVideoView", "onSurfaceTextureAvailable");
        MelodyVideoView melodyVideoView = videoView;
        CompletableFuture<SurfaceTexture> future = melodyVideoView.surfaceFuture;
        // Skips when no future exists or it was already completed. CompletableFuture.complete
        // would not replace an earlier value anyway.
        if (future == null || future.isDone()) {
            return;
        }
        future.complete(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtil.d("MelodyVideoView", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogUtil.d("MelodyVideoView", "onSurfaceTextureDestroyed");
        // Releases the view's surface before returning true. True tells TextureView to release the
        // SurfaceTexture, so nothing may draw to it afterwards.
        videoView.releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

}
