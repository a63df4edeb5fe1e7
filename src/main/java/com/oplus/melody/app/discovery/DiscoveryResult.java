package com.oplus.melody.app.discovery;

import app.settings.resource.DiscoveryStates;
import app.settings.resource.MelodyFeatureBase;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

/**
 * The discovery popup's resource config (config.json of its unzipped resource): the dialog's
 * states from init to connected or error, and the image shown for an unknown earphone.
 */
public class DiscoveryResult extends MelodyFeatureBase {
    private DiscoveryStates discoveryStates;
    private StrangeRes strangeRes;
    /** The popup's animation video; its start times place the battery groups. */
    private MelodyResourceDO videoRes;

    public DiscoveryStates getDiscoveryStates() {
        return this.discoveryStates;
    }

    public StrangeRes getStrangeRes() {
        return this.strangeRes;
    }

    public MelodyResourceDO getVideoRes() {
        return this.videoRes;
    }

    /** The still image shown for an earphone the popup has no own resource for; url is relative to the root path. */
    public static class StrangeRes {
        private String url;

        public String getUrl() {
            return this.url;
        }
    }
}
