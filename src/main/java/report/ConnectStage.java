package report;

/**
 * The connect stage a discovery-dialog connect event is reported for.
 */
public enum ConnectStage {
    CONNECTING,
    BACK_CONNECT
}
