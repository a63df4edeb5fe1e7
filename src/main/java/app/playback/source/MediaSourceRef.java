package app.playback.source;

/** A media source as load events name it. */
public final class MediaSourceRef {
    private MediaSourceRef() {
    }

    /** Names one period of the source: its uid and the sequence number of its window. */
    public static final class PeriodId {
        public final Object periodUid;
        public final long windowSequenceNumber;

        public PeriodId(Object periodUid, long windowSequenceNumber) {
            this.periodUid = periodUid;
            this.windowSequenceNumber = windowSequenceNumber;
        }
    }
}
