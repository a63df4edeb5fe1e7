/*
 * Carries one whitelist entry's diagnosis thresholds as plain fields, grouped into small nested
 * range, charge, exception and health types that the getters hand out as the very objects they
 * hold. Limits an entry may leave out use boxed Long and Integer, so null marks "not given" and
 * differs from a stated 0; the int minVersion and the int fields of the nested types read 0 when
 * absent. The three lists have no setters, so only reflection, as Gson does in BtEventData.copyOf,
 * fills them. Through BtEventData, getFieldHashCodes gives one hash per field of this class, so a
 * change inside a nested threshold alters only the entry for the field that holds it.
 */
package com.oplus.melody.common.data;

import java.util.List;

/**
 * Diagnosis thresholds for one product (matched by id or name), as delivered in the whitelist.
 * The entry named "baseDiagnosisCfg" fills the thresholds that a product entry leaves out.
 */
public class DiagnosisConfigDTO extends BtEventData {
    /**
     * id and name are the two keys an entry can be matched by; either stays null when the entry
     * gives only the other.
     */
    private String id;
    private String name;
    /**
     * Being an int, an entry without a minimum version reads 0, the same as one that states 0.
     */
    private int minVersion;
    /**
     * Boxed, so an entry that leaves it out holds null rather than 0, which is how a missing limit
     * differs from a stated zero.
     */
    private Long delayDetection;
    private Integer batDropLevel;
    /**
     * Each Threshold field stays null when the entry has no such key, so a reader must check for
     * null before calling getMin, getMax or getPer.
     */
    private Threshold earTemperature;
    private Threshold boxTemperature;
    private Threshold usbTemperature;
    private Threshold earbudsRssi;
    private Threshold paramCheck;
    private Threshold earChargeExp;
    private Threshold earBatDropExp;
    /**
     * Both charge fields nest two more ranges, so reaching a voltage limit takes two null checks,
     * first on getEarbudsCharge() and then on its getVol().
     */
    private ChargeThreshold earbudsCharge;
    private ChargeThreshold earboxCharge;
    /**
     * Null when the entry has no exception block; the counts inside are only reachable once that
     * is checked.
     */
    private ExceptionThreshold exceptions;
    private EarHealthThreshold earHealth;
    /** The diagnosis commands the product supports. */
    private List<Support> supportList;
    /** The microphone types the mic check tests; empty means the product has no mic check. */
    private List<String> micList;
    /** Colour names by colour id. */
    private List<ColorMap> colorList;

    /**
     * One supported command name; with no setter, cmd is only filled by reflection, and toString
     * shows "Support{cmd=null}" when the entry gives none.
     */
    public static class Support {
        private String cmd;

        public String getCmd() {
            return cmd;
        }

        @Override
        public String toString() {
            return "Support{cmd=" + cmd + '}';
        }
    }

    /**
     * Pairs a colour id with its name; neither has a setter, so reflection fills both, and an
     * absent colorId reads 0.
     */
    public static class ColorMap {
        private int colorId;
        private String name;

        public int getColorId() {
            return colorId;
        }

        public String getName() {
            return name;
        }
    }

    /** An inclusive range [min, max]; per is the health percentage that a level starts from. */
    public static class Threshold {
        /**
         * The three values are ints, so any the entry omits read 0; a range given only max 45
         * becomes 0 to 45, and per becomes 0.
         */
        private int min;
        private int max;
        private int per;

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getPer() {
            return per;
        }

        public void setPer(int per) {
            this.per = per;
        }

        /**
         * Renders all three values, for example min 35, max 45 and per 0 print as
         * Threshold{min=35, max=45, per=0}; EarHealthThreshold.toString embeds this text.
         */
        @Override
        public String toString() {
            return "Threshold{min=" + min + ", max=" + max + ", per=" + per + '}';
        }
    }

    /** Ranges for the battery percentage and the voltage while charging. */
    public static class ChargeThreshold {
        /**
         * Either range is null when the entry gives only the percentage or only the voltage; with
         * no toString here, logging one prints the default Object text.
         */
        private Threshold per;
        private Threshold vol;

        public Threshold getPer() {
            return per;
        }

        public void setPer(Threshold per) {
            this.per = per;
        }

        public Threshold getVol() {
            return vol;
        }

        public void setVol(Threshold vol) {
            this.vol = vol;
        }
    }

    /** Counts above which crashes and disconnections are reported. */
    public static class ExceptionThreshold {
        /**
         * Plain int counts, so an omitted threshold reads 0 and cannot be told apart from a stated
         * 0.
         */
        private int crashThreshold;
        private int twsDisThreshold;
        private int phoneDisThreshold;
        private int musicCatonThreshold;

        public int getCrashThreshold() {
            return crashThreshold;
        }

        public void setCrashThreshold(int crashThreshold) {
            this.crashThreshold = crashThreshold;
        }

        public int getTwsDisThreshold() {
            return twsDisThreshold;
        }

        public void setTwsDisThreshold(int twsDisThreshold) {
            this.twsDisThreshold = twsDisThreshold;
        }

        public int getPhoneDisThreshold() {
            return phoneDisThreshold;
        }

        public void setPhoneDisThreshold(int phoneDisThreshold) {
            this.phoneDisThreshold = phoneDisThreshold;
        }

        public int getMusicCatonThreshold() {
            return musicCatonThreshold;
        }

        public void setMusicCatonThreshold(int musicCatonThreshold) {
            this.musicCatonThreshold = musicCatonThreshold;
        }
    }

    /** Charge-error count bands for the excellent, good and poor health levels. */
    public static class EarHealthThreshold {
        /**
         * The three bands are separate Threshold objects, each null when omitted; the class keeps
         * no ordering between them.
         */
        private Threshold excellent;
        private Threshold good;
        private Threshold poor;

        public Threshold getExcellent() {
            return excellent;
        }

        public void setExcellent(Threshold excellent) {
            this.excellent = excellent;
        }

        public Threshold getGood() {
            return good;
        }

        public void setGood(Threshold good) {
            this.good = good;
        }

        public Threshold getPoor() {
            return poor;
        }

        public void setPoor(Threshold poor) {
            this.poor = poor;
        }

        /**
         * Builds on Threshold.toString, so a poor band of 0 to 2 with per 0 appears as
         * poor=Threshold{min=0, max=2, per=0}, and a missing band as poor=null.
         */
        @Override
        public String toString() {
            return "EarHealth{excellent=" + excellent + ", good=" + good + ", poor=" + poor + '}';
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * Returns the boxed Long itself, so unboxing it into a long without a null check throws
     * NullPointerException when the entry left it out.
     */
    public Long getDelayDetection() {
        return delayDetection;
    }

    public void setDelayDetection(Long delayDetection) {
        this.delayDetection = delayDetection;
    }

    /**
     * Like getDelayDetection, returns null when unset; compare with null before unboxing to int.
     */
    public Integer getBatDropLevel() {
        return batDropLevel;
    }

    public void setBatDropLevel(Integer batDropLevel) {
        this.batDropLevel = batDropLevel;
    }

    public Threshold getEarTemperature() {
        return earTemperature;
    }

    public void setEarTemperature(Threshold earTemperature) {
        this.earTemperature = earTemperature;
    }

    public Threshold getBoxTemperature() {
        return boxTemperature;
    }

    public void setBoxTemperature(Threshold boxTemperature) {
        this.boxTemperature = boxTemperature;
    }

    public Threshold getUsbTemperature() {
        return usbTemperature;
    }

    public void setUsbTemperature(Threshold usbTemperature) {
        this.usbTemperature = usbTemperature;
    }

    public Threshold getEarbudsRssi() {
        return earbudsRssi;
    }

    public void setEarbudsRssi(Threshold earbudsRssi) {
        this.earbudsRssi = earbudsRssi;
    }

    public Threshold getParamCheck() {
        return paramCheck;
    }

    public void setParamCheck(Threshold paramCheck) {
        this.paramCheck = paramCheck;
    }

    public Threshold getEarChargeExp() {
        return earChargeExp;
    }

    public void setEarChargeExp(Threshold earChargeExp) {
        this.earChargeExp = earChargeExp;
    }

    public Threshold getEarBatDropExp() {
        return earBatDropExp;
    }

    public void setEarBatDropExp(Threshold earBatDropExp) {
        this.earBatDropExp = earBatDropExp;
    }

    public ChargeThreshold getEarbudsCharge() {
        return earbudsCharge;
    }

    public void setEarbudsCharge(ChargeThreshold earbudsCharge) {
        this.earbudsCharge = earbudsCharge;
    }

    public ChargeThreshold getEarboxCharge() {
        return earboxCharge;
    }

    public void setEarboxCharge(ChargeThreshold earboxCharge) {
        this.earboxCharge = earboxCharge;
    }

    public ExceptionThreshold getExceptions() {
        return exceptions;
    }

    public void setExceptions(ExceptionThreshold exceptions) {
        this.exceptions = exceptions;
    }

    public EarHealthThreshold getEarHealth() {
        return earHealth;
    }

    public void setEarHealth(EarHealthThreshold earHealth) {
        this.earHealth = earHealth;
    }

    /**
     * Returns the held list, so changes made through it alter this object and its JSON form; null
     * when the entry lacks the key.
     */
    public List<Support> getSupportList() {
        return supportList;
    }

    /**
     * A missing key leaves micList null, a state distinct from the empty list that the field
     * comment describes.
     */
    public List<String> getMicList() {
        return micList;
    }

    /**
     * Hands out the held list itself, null when the entry has no colours.
     */
    public List<ColorMap> getColorList() {
        return colorList;
    }
}
