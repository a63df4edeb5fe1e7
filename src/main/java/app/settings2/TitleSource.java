package app.settings2;

/**
 * Marker: an entry implementing this gets a title URI in its settings bundle.
 */
public interface TitleSource {
}
