package report;

/**
 * The kind of discovery-dialog event being reported.
 */
public enum EventType {
    SHOW_RES
}
