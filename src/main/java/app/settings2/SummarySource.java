package app.settings2;

/**
 * Marker: an entry implementing this gets a summary URI in its settings bundle.
 */
public interface SummarySource {
}
