package chart;

/**
 * The legend of a chart; callers only switch it on or off through enabled.
 */
public final class Legend extends ComponentBase {
}
