/*
 * Static helpers for hearing detection results, each held as a list of HearingDetectInfoDTO
 * entries with a device type, a type and a dB value; entries with device type 1 go to the left
 * side, type 2 to the right, and any other device type is ignored. They format both sides for
 * logs, find a stored entity with identical results so its restore id can be reused, turn dB
 * values into radar chart points, and test whether the two sides sit too far apart on the level
 * scale. The lookup tables and level lists are filled once, when the class loads.
 */
package app.hearing3;

import android.util.SparseIntArray;

import com.github.mikephil.charting.data.RadarEntry;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import app.devicecard4.WhitelistRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EnhanceDataUtils {

    /**
     * Ids 1 to 20 split into three groups of 6, 6 and 8, and these ids also key the SparseIntArray
     * tables below.
     */
    public static final int[] groupOneIds = {1, 2, 3, 4, 5, 6};
    public static final int[] groupTwoIds = {7, 8, 9, 10, 11, 12};
    public static final int[] groupThreeIds = {13, 14, 15, 16, 17, 18, 19, 20};
    /**
     * Each table maps an id to one int value; the tables are public and mutable, so a write
     * anywhere changes what every reader sees.
     */
    public static final SparseIntArray leftTitleResIds = new SparseIntArray();
    /**
     * guideResIds is keyed 0 to 2 rather than by item id.
     */
    public static final SparseIntArray guideResIds = new SparseIntArray();
    public static final SparseIntArray leftNameResIds = new SparseIntArray();
    /**
     * Several ids share one value here, for example ids 1, 3 and 6.
     */
    public static final SparseIntArray rightDescResIds = new SparseIntArray();
    /**
     * dbLevels holds 25 ascending levels from -120 to 17.
     */
    public static final List<Integer> dbLevels;
    /**
     * dbLevelsSubset is every second entry of dbLevels starting at index 2, giving 12 ascending
     * steps from -55 to 17; isHearingDbDiffOverMax measures distance as the gap between positions
     * in this list.
     */
    public static final List<Integer> dbLevelsSubset;

    static {
        final Integer[] integers = {-120, -88, -55, -52, -49, -45, -41, -38, -35, -30, -25,
                -22, -19, -15, -11, -8, -5, -1, 3, 5, 7, 10, 13, 15, 17};
        dbLevels = Arrays.asList(integers);
        dbLevelsSubset = Arrays.asList(-55, -49, -41, -35, -25, -19, -11, -5, 3, 7, 13, 17);

        leftTitleResIds.put(1, 2131822265);
        leftTitleResIds.put(2, 2131822261);
        leftTitleResIds.put(3, 2131822266);
        leftTitleResIds.put(4, 2131822262);
        leftTitleResIds.put(5, 2131822263);
        leftTitleResIds.put(6, 2131822264);
        leftTitleResIds.put(7, 2131822272);
        leftTitleResIds.put(8, 2131822270);
        leftTitleResIds.put(9, 2131822268);
        leftTitleResIds.put(10, 2131822269);
        leftTitleResIds.put(11, 2131822271);
        leftTitleResIds.put(12, 2131822267);
        leftTitleResIds.put(13, 2131822259);
        leftTitleResIds.put(14, 2131822255);
        leftTitleResIds.put(15, 2131822253);
        leftTitleResIds.put(16, 2131822254);
        leftTitleResIds.put(17, 2131822260);
        leftTitleResIds.put(18, 2131822256);
        leftTitleResIds.put(19, 2131822258);
        leftTitleResIds.put(20, 2131822257);

        guideResIds.put(0, 2131822288);
        guideResIds.put(1, 2131822289);
        guideResIds.put(2, 2131822282);

        leftNameResIds.put(1, 2131821229);
        leftNameResIds.put(2, 2131821222);
        leftNameResIds.put(3, 2131821230);
        leftNameResIds.put(4, 2131821226);
        leftNameResIds.put(5, 2131821227);
        leftNameResIds.put(6, 2131821228);
        leftNameResIds.put(7, 2131821239);
        leftNameResIds.put(8, 2131821237);
        leftNameResIds.put(9, 2131821235);
        leftNameResIds.put(10, 2131821236);
        leftNameResIds.put(11, 2131821238);
        leftNameResIds.put(12, 2131821231);
        leftNameResIds.put(13, 2131821220);
        leftNameResIds.put(14, 2131821211);
        leftNameResIds.put(15, 2131821209);
        leftNameResIds.put(16, 2131821210);
        leftNameResIds.put(17, 2131821221);
        leftNameResIds.put(18, 2131821217);
        leftNameResIds.put(19, 2131821219);
        leftNameResIds.put(20, 2131821218);

        rightDescResIds.put(1, 2131821223);
        rightDescResIds.put(2, 2131821224);
        rightDescResIds.put(3, 2131821223);
        rightDescResIds.put(4, 2131821225);
        rightDescResIds.put(5, 2131821225);
        rightDescResIds.put(6, 2131821223);
        rightDescResIds.put(7, 2131821232);
        rightDescResIds.put(8, 2131821232);
        rightDescResIds.put(9, 2131821233);
        rightDescResIds.put(10, 2131821234);
        rightDescResIds.put(11, 2131821233);
        rightDescResIds.put(12, 2131821233);
        rightDescResIds.put(13, 2131821212);
        rightDescResIds.put(14, 2131821213);
        rightDescResIds.put(15, 2131821214);
        rightDescResIds.put(16, 2131821214);
        rightDescResIds.put(17, 2131821215);
        rightDescResIds.put(18, 2131821216);
        rightDescResIds.put(19, 2131821216);
        rightDescResIds.put(20, 2131821216);
    }

    /**
     * Returns a log summary such as "L{1=5}, R{1=7}" for one left and one right entry of type 1
     * with values 5 and 7. A null entity, missing data or an empty list gives an empty string, and
     * when a side holds the same type twice the later value wins.
     */
    public static String getLeftRightDbDataMap(HearingEnhancementEntity entity) {
        if (entity == null || entity.getData() == null
                || entity.getData().getHearingEnhancementList() == null
                || entity.getData().getHearingEnhancementList().isEmpty()) {
            LogUtil2.warn("EnhanceDataUtils", "getLeftRightDbDataMap, detectInfo is null");
            return "";
        }
        Map<Integer, Integer> leftMap = new HashMap<>();
        Map<Integer, Integer> rightMap = new HashMap<>();
        List<HearingDetectInfoDTO> detectInfos = entity.getData().getHearingEnhancementList();
        for (HearingDetectInfoDTO detectInfo : detectInfos == null
                ? Collections.<HearingDetectInfoDTO>emptyList() : detectInfos) {
            if (detectInfo.getDeviceType() == 1) {
                leftMap.put(detectInfo.getType(), detectInfo.getDbValue());
            }
            if (detectInfo.getDeviceType() == 2) {
                rightMap.put(detectInfo.getType(), detectInfo.getDbValue());
            }
        }
        return "L" + leftMap + ", R" + rightMap;
    }

    /**
     * Looks in the repository's entities for the same address for one whose detect list matches
     * this entity's list entry by entry and in the same order on device type, type and dB value,
     * and returns that entity's restore id; missing data or no match gives 0.
     */
    public static int findMatchingRestoreId(HearingEnhancementEntity entity) {
        int restoreId = 0;
        if (entity == null || entity.getData() == null) {
            return restoreId;
        }
        List<HearingDetectInfoDTO> hearingDetectInfos = entity.getData().getHearingEnhancementList();
        if (hearingDetectInfos == null || hearingDetectInfos.isEmpty()) {
            return restoreId;
        }
        List<HearingEnhancementEntity> hearingEnhancementEntities =
                HearingEnhancementRepository.getInstance().getEntities(entity.getAddress());
        if (hearingEnhancementEntities == null || hearingEnhancementEntities.isEmpty()) {
            return restoreId;
        }
        for (HearingEnhancementEntity hearingEnhancementEntity : hearingEnhancementEntities) {
            HearingEnhanceDataDTO hearingEnhanceDataDTO = hearingEnhancementEntity.getData();
            // Candidates with no data, an empty list or a list of another length are skipped,
            // since the comparison pairs entries by position.
            if (hearingEnhanceDataDTO != null
                    && hearingEnhanceDataDTO.getHearingEnhancementList() != null
                    && !hearingEnhanceDataDTO.getHearingEnhancementList().isEmpty()) {
                List<HearingDetectInfoDTO> detectInfoList =
                        hearingEnhanceDataDTO.getHearingEnhancementList();
                if (detectInfoList == null || detectInfoList.isEmpty()
                        || hearingDetectInfos.size() != detectInfoList.size()) {
                    continue;
                }
                boolean isMatch = true;
                for (int i = 0; i < hearingDetectInfos.size(); i++) {
                    if (hearingDetectInfos.get(i).getDeviceType()
                            != detectInfoList.get(i).getDeviceType()
                            || hearingDetectInfos.get(i).getType()
                            != detectInfoList.get(i).getType()
                            || hearingDetectInfos.get(i).getDbValue()
                            != detectInfoList.get(i).getDbValue()
                            || hearingEnhanceDataDTO.getRestoreDesId() <= 0) {
                        isMatch = false;
                        break;
                    }
                }
                // The first matching entity in repository order wins and the rest are not
                // examined.
                if (isMatch) {
                    return hearingEnhanceDataDTO.getRestoreDesId();
                }
            }
        }
        return restoreId;
    }

    /**
     * Makes one point per entry of types: dbValue * 10 / scale + the y of the radarEntryList entry
     * at the same index, raised to at least 2. Example: dbValue 3.0, scale 5 and base 1 give 7;
     * dbValue -2.0 gives -3, which becomes 2. A type with no dbValue adds null, so the result
     * keeps the size and order of types.
     */
    public static ArrayList buildRadarEntries(HashMap dbValues, ArrayList radarEntryList, ArrayList types, HashMap scales) {
        if (dbValues == null || types == null) {
            return null;
        }
        ArrayList<RadarEntry> result = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            float type = ((Float) types.get(i)).floatValue();
            float radarEntry = ((RadarEntry) radarEntryList.get(i)).getY();
            RadarEntry entry = null;
            // The float type is boxed to Float for lookup, so dbValues and scales must be keyed by
            // Float; scales needs an entry for each type that has a dbValue, and radarEntryList
            // must be at least as long as types.
            Double dbValue = (Double) dbValues.get(type);
            if (dbValue != null) {
                double radius = dbValue * 10.0f / ((Float) scales.get(type)).floatValue() + radarEntry;
                entry = new RadarEntry(radius < 2.0d ? 2.0f : (float) radius);
            }
            result.add(entry);
        }
        return result;
    }

    /**
     * Returns true when a type present on both sides has values three or more positions apart in
     * dbLevelsSubset. The check runs only when the whitelist config for the entity's address
     * enables hearingJudgeDb; otherwise, and for missing data or unequal left and right counts, it
     * returns false.
     */
    public static boolean isHearingDbDiffOverMax(HearingEnhancementEntity entity) {
        boolean overMax = false;
        if (entity == null || entity.getData() == null
                || entity.getData().getHearingEnhancementList() == null
                || entity.getData().getHearingEnhancementList().isEmpty()) {
            LogUtil2.warn("EnhanceDataUtils", "isHearingDbDiffOverMax, detectInfo is null");
            return overMax;
        }
        String deviceId = entity.getAddress();
        WhitelistConfigDTO whitelistConfigDTO = WhitelistRepository.getInstance().getConfigByName(deviceId);
        // A missing config, or a flag BooleanUtils does not read as true, falls back to false and
        // turns the check off.
        boolean isShowDiffImproveDb = whitelistConfigDTO != null ?
                BooleanUtils.toBoolean(whitelistConfigDTO.getFunction().getHearingJudgeDb(), false) : false;
        if (!isShowDiffImproveDb) {
            return overMax;
        }
        HashMap<Integer, Integer> leftMap = new HashMap<>();
        HashMap<Integer, Integer> rightMap = new HashMap<>();
        List<HearingDetectInfoDTO> detectInfos = entity.getData().getHearingEnhancementList();
        for (HearingDetectInfoDTO detectInfo : detectInfos == null
                ? Collections.<HearingDetectInfoDTO>emptyList() : detectInfos) {
            if (detectInfo.getDeviceType() == 1) {
                leftMap.put(detectInfo.getType(), detectInfo.getDbValue());
            }
            if (detectInfo.getDeviceType() == 2) {
                rightMap.put(detectInfo.getType(), detectInfo.getDbValue());
            }
        }
        if (leftMap.size() != rightMap.size()) {
            LogUtil2.warn("EnhanceDataUtils", "isHearingDbDiffOverMax, left right data size not same");
            return overMax;
        }
        // Left and right levels three or more steps apart count as over the limit
        for (Map.Entry<Integer, Integer> entry : leftMap.entrySet()) {
            Integer right = rightMap.get(entry.getKey());
            // Types that appear only on the left are skipped.
            if (right == null) {
                continue;
            }
            // Example: left -55 (position 0) and right -35 (position 3) are 3 apart, so the result
            // is true; left -49 and right -41 are only 1 apart. A value not in the subset gets
            // position -1 and is compared as such.
            int left1 = dbLevelsSubset.indexOf(entry.getValue());
            int right1 = dbLevelsSubset.indexOf(right);
            if (Math.abs(left1 - right1) >= 3) {
                overMax = true;
                break;
            }
        }
        // The message is built only when debug logging is on; a true result is logged at info
        // level at once, and a false one is passed lazily at debug level.
        if (LogUtil2.isDebugEnabled()) {
            DbDiffLogSupplier logML = new DbDiffLogSupplier((char) (overMax ? 26159 : 21542), leftMap, rightMap);
            if (overMax) {
                LogUtil2.info("EnhanceDataUtils", (String) logML.get());
            } else {
                LogUtil2.debugLazy("EnhanceDataUtils", logML);
            }
        }
        return overMax;
    }

    public static int counter = 0;
}
