package app.playback.source;

/** Receives the load events of a media source. */
public interface SourceEventListener {
    void dispatchEvent(int windowIndex, MediaSourceRef.PeriodId periodId, LoadInfo loadInfo, LoadData loadData);
}
