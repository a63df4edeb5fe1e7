/*
 * Supplies a rounded-rectangle outline for a popup view, inset from its edges, and chooses the
 * corner style by device type. Type 1 uses OplusOutlineAdapter, type 0 uses OplusOutline with an
 * extra dimension taken from the owner's context, and any other type uses the plain
 * Outline.setRoundRect.
 */
package popup;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.theme3.ThemeAttrUtil;

import com.oplus.graphics.OplusOutline;
import com.oplus.graphics.OplusOutlineAdapter;

import device.DeviceTypeUtils;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final PopupDialog owner;
    public final int left;
    public final int top;
    public final int rightInset;
    public final int bottomInset;
    public final float radius;

    public RoundedOutlineProvider(PopupDialog owner, int left, int top, int rightInset, int bottomInset, float radius) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.rightInset = rightInset;
        this.bottomInset = bottomInset;
        this.radius = radius;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        PopupDialog popupDialog = this.owner;
        // Left and top are absolute offsets, while right and bottom are measured back from the
        // view's current size. For example, a 300-wide view with left 10 and rightInset 10 spans
        // 10 to 290.
        int width = view.getWidth() - this.rightInset;
        int height = view.getHeight() - this.bottomInset;
        Rect rect = new Rect(this.left, this.top, width, height);
        float radius = this.radius;
        // The device type is queried again for each branch, so the value may be fetched twice.
        if (DeviceTypeUtils.getDeviceType() == 1) {
            new OplusOutlineAdapter(outline, 1).setSmoothRoundRect(rect, radius);
            return;
        }
        if (DeviceTypeUtils.getDeviceType() == 0) {
            new OplusOutline(outline).setSmoothRoundRect(rect, radius, ThemeAttrUtil.getDimension(2131166199, popupDialog.context));
            return;
        }
        // Every device type other than 0 and 1 gets ordinary rounded corners.
        outline.setRoundRect(rect, radius);
    }
}
