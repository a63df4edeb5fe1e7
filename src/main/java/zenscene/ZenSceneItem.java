package zenscene;

import com.oplus.melody.model.net.data.ZenModeInfoDO;

/** One scene of the zen scene list and whether the user picked it. */
public final class ZenSceneItem {
    public final ZenModeInfoDO info;
    public boolean selected;

    public ZenSceneItem(ZenModeInfoDO info, boolean selected) {
        this.info = info;
        this.selected = selected;
    }
}
