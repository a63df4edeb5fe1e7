/*
 * Runs one of four media3 session steps chosen by kind, taking its inputs from target and three
 * untyped slots whose types differ for each kind. Kind 1 acts on a cancel flag while holding a
 * monitor. Kind 2 reads an already finished future and then hands the callback on, or takes a
 * fallback path on any failure. Kind 3 is run once per bitmap future and builds the legacy queue
 * on the last run. Kind 4 stores a result for another thread and then signals that thread.
 */
package dispatch2;

import android.graphics.Bitmap;
import androidx.media3.session.C0_2;
import androidx.media3.session.d0_2;
import androidx.media3.session.e_2;
import androidx.media3.session.f0_2;
import androidx.media3.session.legacy.MediaDescriptionCompat;
import androidx.media3.session.legacy.MediaSessionCompat;
import androidx.media3.session.m_2;
import androidx.media3.session.o_2;
import androidx.media3.session.w0_2;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import app.util.ResultSignal;
import androidx.media3.common.util.Log;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The media3 session kinds of {@link TaskRunnable} (1 to 4): a copy of media3 session internals
 * (controller, connection and legacy queue tasks) that nothing in the app creates. It needs
 * package-private media3 classes, so it is kept out of the build (build/excluded.txt).
 */
public final class MediaTaskRunnable implements Runnable {
    /**
     * Picks the branch in run; a value outside 1 to 4 matches no case, so run does nothing.
     */
    public final int kind;
    public final Object target;
    /**
     * The meaning of first, second and third depends on kind, and each branch casts them; a slot
     * of the wrong type throws ClassCastException when run is called.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public MediaTaskRunnable(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                e_2 controller = (e_2) target;

                AtomicBoolean cancelled = (AtomicBoolean) first;
                e_2.b_2 callback = (e_2.b_2) second;
                AtomicBoolean exceptionHappen = (AtomicBoolean) third;

                // The flag is read and acted on while holding the monitor in the target's field a;
                // when cancelled is already set, c is skipped and exceptionHappen records that.
                Object monitor = controller.a;
                synchronized (monitor) {
                    if (!cancelled.get()) {
                        controller.c(callback);
                    } else {
                        exceptionHappen.set(true);
                    }
                }
                return;
            }
            case 2: {
                java.util.concurrent.Future future = (o_2) first;
                d0_2.b_2 callback = (d0_2.b_2) second;
                f0_2 controller = (f0_2) third;

                d0_2 affiliatedController = (d0_2) target;

                try {
                    // A zero timeout makes get return only an already completed value; an
                    // unfinished future throws TimeoutException and goes to the catch branch, as
                    // cancellation, failure and interruption do.
                    m_2 future2 = (m_2) future.get(0L, TimeUnit.MILLISECONDS);
                    // g on callback.a is called with callback.b and false only when c accepts the
                    // controller in third, and always before the callback is passed to i.
                    if (affiliatedController.c(controller)) {
                        f0_2 info = callback.b;
                        callback.a.g(info, false);
                    }

                    future2.i(callback);
                } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException exception) {
                    // On any of the four failures the controller in third is passed to h of the
                    // target's field a, and the callback is never handed on.
                    affiliatedController.a.h(controller);
                }
                return;
            }
            case 3: {
                // Builds the queue only once every bitmap future has finished
                w0_2.d_2 queueItemFetcher = (w0_2.d_2) target;
                queueItemFetcher.getClass();
                AtomicInteger atomicInteger = (AtomicInteger) first;
                ArrayList body;
                // Every run adds one to the shared counter, and only the run that brings it up to
                // the size of the item list goes on; with three items, the first two runs return
                // here and the third builds the queue.
                ArrayList list = atomicInteger.incrementAndGet() == (body = (ArrayList) (second)).size() ? new ArrayList() : null;
                if (list == null) {
                    return;
                }

                ArrayList futureArray = (ArrayList) third;
                // Futures and media items are matched by index; a null future, or one that failed
                // or was cancelled, still yields a queue entry, but with no icon bitmap.
                for (int i = 0; i < futureArray.size(); ++i) {
                    ListenableFuture future = (ListenableFuture) futureArray.get(i);
                    Bitmap bitmap = null;
                    if (future != null) {
                        try {
                            // getDone reads the value without waiting for the future.
                            bitmap = (Bitmap) Futures.getDone(future);
                        } catch (CancellationException | ExecutionException exception) {
                            Log.w("MediaSessionLegacyStub", "Failed to get bitmap", exception);
                        }
                    }
                    MediaDescriptionCompat description = toQueueDescription((androidx.media3.common.MediaItem) body.get(i), bitmap);
                    int id = i == -1 ? -1 : i;
                    // The queue id of each entry is its position in the list.
                    list.add(new MediaSessionCompat.QueueItem(description, (long) id));
                }
                w0_2.B(queueItemFetcher.this$0.j_2, list);
                return;
            }
            case 4: {
                C0_2 player = ((C0_2) target);
                AtomicReference connectionResult = (AtomicReference) first;
                f0_2.d_2 controller = (f0_2.d_2) second;
                ResultSignal lastRef = (ResultSignal) third;
                f0_2.b_2 result = player.t.n(controller);
                connectionResult.set(result);
                lastRef.signal();
                return;
            }
        }
    }

    /** The queue entry of a media item: its id, title texts and artwork, with bitmap as icon. */
    private static MediaDescriptionCompat toQueueDescription(androidx.media3.common.MediaItem item, Bitmap bitmap) {
        androidx.media3.common.MediaMetadata metadata = item.mediaMetadata;
        return new MediaDescriptionCompat.Builder()
                .setMediaId(androidx.media3.common.MediaItem.DEFAULT_MEDIA_ID.equals(item.mediaId) ? null : item.mediaId)
                .setTitle(metadata.title)
                .setSubtitle(metadata.subtitle)
                .setDescription(metadata.description)
                .setIconUri(metadata.artworkUri)
                .setIconBitmap(bitmap)
                .build();
    }
}
