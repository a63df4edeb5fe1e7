package app.recv;

/**
 * The head of a debug data transfer received from the earphone: how much of it has arrived and
 * how long it is in all (the names are the ones the log reader uses).
 */
public final class HanderHead {
    /** The length received so far. */
    public int writerGroups;
    /** The total length the transfer announced. */
    public int comparators;

    public HanderHead(int totalLen) {
        this.comparators = totalLen;
    }

    /** Counts a received part; true once the whole announced length has arrived. */
    public boolean receive(int len) {
        this.writerGroups += len;
        return this.writerGroups >= this.comparators;
    }
}
