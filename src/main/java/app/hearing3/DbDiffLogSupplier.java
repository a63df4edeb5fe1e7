/*
 * Lazily builds a multi-line debug message for the hearing dB-difference check. It holds the
 * dialog flag, the left and right maps, and EnhanceDataUtils.dbLevelsSubset as that shared value
 * stands when get runs.
 */
package app.hearing3;

import java.util.HashMap;
import java.util.function.Supplier;

public final class DbDiffLogSupplier implements Supplier {
    public final char showDialog;
    public final HashMap leftData;
    public final HashMap rightData;

    public DbDiffLogSupplier(char c, HashMap hashMap, HashMap hashMap2) {
        this.showDialog = c;
        this.leftData = hashMap;
        this.rightData = hashMap2;
    }

    @Override
    public final Object get() {
        // Each value follows its own label line, and the maps print through their toString.
        StringBuilder sb = new StringBuilder("isHearingDbDiffOverMax, \n是否弹窗：");
        sb.append(this.showDialog);
        sb.append("\n左耳数据：");
        sb.append(this.leftData);
        sb.append("\n右耳数据：");
        sb.append(this.rightData);
        sb.append("\n对比数据：");
        sb.append(EnhanceDataUtils.dbLevelsSubset);
        return sb.toString();
    }
}
