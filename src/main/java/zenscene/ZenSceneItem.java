package zenscene;

import com.oplus.melody.model.net.data.ZenModeInfoDO;

/** A scene row of the zen mode scene list: the scene's info and whether the user selected it. */
public final class ZenSceneItem {
    public final ZenModeInfoDO info;
    public boolean selected;

    public ZenSceneItem(ZenModeInfoDO info, boolean selected) {
        this.info = info;
        this.selected = selected;
    }
}
