package model;

/**
 * Outcome of writing a device row: nothing written, an existing row updated, or a new row.
 */
public enum InsertResult {
    FAILED,
    UPDATED,
    INSERTED
}
