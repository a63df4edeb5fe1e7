package resource;

import app.settings.resource.MelodyFeatureBase;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

/**
 * Config of a diagnosis resource package: auditionMp3 names the sample sound, resolved against
 * rootPath.
 */
public class ResourceConfig extends MelodyFeatureBase {
    private MelodyResourceDO auditionMp3;

    public MelodyResourceDO getAuditionMp3() {
        return auditionMp3;
    }

    public void setAuditionMp3(MelodyResourceDO auditionMp3) {
        this.auditionMp3 = auditionMp3;
    }
}
