/*
 * Receives applyFunctionTitle's single resource id through both setters.
 */
package device.control.preference;

public interface FunctionTitleView {
    Object getTag();

    void setSummary(int resId);

    void setTitle(int resId);
}
