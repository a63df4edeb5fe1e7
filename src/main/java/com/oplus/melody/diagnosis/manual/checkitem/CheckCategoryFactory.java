/*
 * Builds lists of check categories from an XML asset, keeping only check items whose diagnosis ids
 * were requested. The asset text is read into mCheckContent when a factory is created, normally
 * once through the lazily created singleton. getCategoryList walks that text with a pull parser
 * and hands each check-category start tag to buildCategory, which collects requested check-item
 * tags and stops at the next category. A shared map tells getCategoryList that the parser already
 * sits on that tag; composeCategory then applies title, type and timeout, and addCategory keeps
 * only categories with a matching item.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

import app.callbacks.MixedLogSupplier;

import app.callbacks2.DataDescriptionSupplier;

import app.soundcategory.VideoConvertTask;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.CheckCategory;
import com.oplus.melody.diagnosis.manual.CategorySupplier;
import com.oplus.melody.diagnosis.manual.utils.StringWrapper;

import viewmodel.closeable.MultiTaskHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckCategoryFactory {
    private static final String ATTR_CAT_KEY = "key";
    private static final String ATTR_CAT_TIME_OUT = "time_out";
    private static final String ATTR_CAT_TITLE = "title";
    private static final String ATTR_CAT_TYPE = "type";
    private static final String ATTR_CHECK_ITEM_NAME = "name";
    private static final String ATTR_DIAGNOSIS_ID = "diagnosis_id";
    public static final int CATEGORY_DEFAULT_TIME_OUT = 30;
    private static final String CHECK_CONTENT_PATH = "category_item_config.xml";
    private static final String TAG = "CheckCategoryFactory";
    private static final String TAG_CAT_CHECK_CATEGORY = "check-category";
    private static final String TAG_ITEM_CHECK_ITEM = "check-item";
    /**
     * Filled during construction, so each factory instance reads the asset once and every
     * getCategoryList call parses this same text.
     */
    private final String mCheckContent = readCheckContent(AppContext.application, CHECK_CONTENT_PATH);

    /**
     * INSTANCE is created the first time getInstance touches this class, and class initialization
     * makes that creation happen once.
     */
    public static final class Holder {
        static final CheckCategoryFactory INSTANCE = new CheckCategoryFactory(0);

        private Holder() {}
    }

    /**
     * Public route to the private constructor, used by Holder; each instance made here reads the
     * asset again.
     */
    public CheckCategoryFactory(int i) {
        this();
    }

    /** The log line of a new factory. */
    public static String describeFactory(CheckCategoryFactory factory) {
        return "CheckCategoryFactory created: " + factory;
    }

    private CheckCategoryFactory() {
        LogUtil2.debug(TAG, new ObjectLogMessageSupplier(7, this));
    }

    // Entry points for the deferred log message suppliers.
    public static String describeCategoryList(List list) {
        return categoryListMessage(list);
    }

    public static String describeAddCategory(List list, CheckCategory checkCategory, ArrayList arrayList) {
        return addCategoryMessage(list, checkCategory, arrayList);
    }

    public static String describeCheckContent(CheckCategoryFactory factory) {
        return factory.checkContentMessage();
    }

    public static String describeCategoryItem(CheckCategory checkCategory) {
        return categoryItemMessage(checkCategory);
    }

    public static String describeBuildCategory(String itemName, String diagnosisId, List list) {
        return buildCategoryMessage(itemName, diagnosisId, list);
    }

    /**
     * Appends checkCategory only when it has an item whose diagnosis id equals an entry of list;
     * empty or unmatched categories are dropped. The break leaves only the key loop, and the
     * matched check then returns, so a category is added at most once.
     */
    private void addCategory(ArrayList<CheckCategory> arrayList, CheckCategory checkCategory, List<String> list) {
        LogUtil2.debug(TAG, new MixedLogSupplier(list, checkCategory, arrayList, 3));
        if (checkCategory.getCheckItemCount() > 0) {
            ArrayList<CheckItem> checkItemList = checkCategory.getCheckItemList();
            boolean matched = false;
            for (CheckItem checkItem : checkItemList) {
                for (String key : list) {
                    if (TextUtils.equals(key, checkItem.getDiagId())) {
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    arrayList.add(checkCategory);
                    return;
                }
            }
        }
    }

    /** The log line of one check-item tag: its class, its diagnosis id and the requested ids. */
    public static String describeItems(String name, String diagnosisId, List<?> ids) {
        return "buildCategory, item: " + name + ", diagnosis_id: " + diagnosisId + ", ids: " + ids;
    }

    /**
     * Must be called with the parser on a check-category start tag, since parseAttr reads that tag
     * before the parser moves. Event 2 is XmlPullParser.START_TAG and 1 is END_DOCUMENT. Items
     * come from check-item tags up to the next category or the document end, and only when their
     * diagnosis_id is in list: with list [d1], items d1 and d2 give a category holding only d1. A
     * parse error ends the scan, keeping items found so far.
     */
    private CheckCategory buildCategory(XmlPullParser xmlPullParser, Map<String, String> map, List<String> list) {
        Map<String, String> parseAttr = parseAttr(xmlPullParser);
        String key = parseAttr.get("key");
        CheckCategoryBuilder checkCategoryBuilder = new CheckCategoryBuilder(AppContext.application, key);
        parseAttr.toString();
        Objects.toString(list);
        try {
            for (int next = xmlPullParser.next(); next != 1; next = xmlPullParser.next()) {
                if (next == 2) {
                    String name = xmlPullParser.getName();
                    if (TextUtils.equals(name, TAG_ITEM_CHECK_ITEM)) {
                        String attributeValue = xmlPullParser.getAttributeValue(null, "name");
                        String attributeValue2 = xmlPullParser.getAttributeValue(null, "diagnosis_id");
                        LogUtil2.debug(TAG, new VideoConvertTask(attributeValue, attributeValue2, list, 1));
                        if (list.contains(attributeValue2)) {
                            checkCategoryBuilder.addCheckItem(attributeValue, attributeValue2);
                        }
                    } else if (TextUtils.equals(name, TAG_CAT_CHECK_CATEGORY)) {
                        // The next category starts here; let getCategoryList pick it up.
                        map.put("current", TAG_CAT_CHECK_CATEGORY);
                        // Breaking here leaves the parser on that start tag instead of advancing
                        // past it.
                        break;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil2.error(TAG, "buildCategory failed, error: ", e);
        }
        // Build and composition run even after a parse error or when nothing matched, so the
        // caller always gets a category, possibly with no items.
        CheckCategory build = checkCategoryBuilder.build();
        composeCategory(build, parseAttr);
        return build;
    }

    /**
     * type becomes 0 when missing or not an integer, and the title becomes the category key when
     * the localized string is empty. time_out becomes CATEGORY_DEFAULT_TIME_OUT (30) when missing
     * or not an integer: "45" gives 45, while "abc" logs a warning and gives 30.
     */
    private void composeCategory(CheckCategory checkCategory, Map<String, String> map) {
        int checkType;
        String localString = StringWrapper.getLocalString(map.get("title"));
        String timeOut = map.get(ATTR_CAT_TIME_OUT);
        try {
            checkType = Integer.parseInt(map.get(ATTR_CAT_TYPE));
        } catch (Exception e) {
            LogUtil2.error(TAG, "get category type error: ", e);
            checkType = 0;
        }
        checkCategory.setCheckType(checkType);
        if (!TextUtils.isEmpty(localString)) {
            checkCategory.setCategoryTitle(localString);
        } else {
            checkCategory.setCategoryTitle(checkCategory.getKey());
        }
        if (TextUtils.isEmpty(timeOut)) {
            checkCategory.setTimeOut(30);
            return;
        }
        try {
            checkCategory.setTimeOut(Integer.parseInt(timeOut));
        } catch (Exception e) {
            LogUtil2.warn(TAG, "convert to int failed: " + timeOut);
            checkCategory.setTimeOut(30);
        }
    }

    public static CheckCategoryFactory getInstance() {
        return Holder.INSTANCE;
    }

    private String checkContentMessage() {
        return "CheckCategoryFactory mCheckContent = " + this.mCheckContent;
    }

    private static String addCategoryMessage(List list, CheckCategory checkCategory, ArrayList arrayList) {
        return "addCategory, keyList = " + list + ", category = " + checkCategory + ", checkCategoryList = " + arrayList;
    }

    private static String buildCategoryMessage(String itemName, String diagnosisId, List list) {
        return MultiTaskHelper.buildString("buildCategory, itName = ", itemName, ", diagnosisId = ", diagnosisId, ", keyList = ").append(list).toString();
    }

    private static String categoryItemMessage(CheckCategory checkCategory) {
        return "getCategoryList category: " + checkCategory;
    }

    private static String categoryListMessage(List list) {
        return "getCategoryList, keyList = " + list;
    }

    /**
     * Reads the four category attributes of the current start tag into an insertion-ordered map;
     * an absent attribute is stored as null, which composeCategory covers with its fallbacks.
     */
    private Map<String, String> parseAttr(XmlPullParser xmlPullParser) {
        Objects.toString(xmlPullParser);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("key", xmlPullParser.getAttributeValue(null, "key"));
        linkedHashMap.put("title", xmlPullParser.getAttributeValue(null, "title"));
        linkedHashMap.put(ATTR_CAT_TYPE, xmlPullParser.getAttributeValue(null, ATTR_CAT_TYPE));
        linkedHashMap.put(ATTR_CAT_TIME_OUT, xmlPullParser.getAttributeValue(null, ATTR_CAT_TIME_OUT));
        return linkedHashMap;
    }

    /**
     * Reads the asset with one read into a buffer sized by available() and decodes it as gb2312.
     * An exception or a read of no bytes is logged and leaves the initial empty string; the stream
     * is closed in finally either way.
     */
    private String readCheckContent(Context context, String fileName) {
        String content = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
            byte[] buffer = new byte[inputStream.available()];
            if (inputStream.read(buffer) > 0) {
                content = new String(buffer, "gb2312");
            } else {
                LogUtil2.warn(TAG, "readCheckContent failed: in.read <= 0");
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "readCheckContent err: ", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil2.error(TAG, "readCheckContent close err: ", e);
                }
            }
        }
        return content;
    }

    /**
     * Parses mCheckContent from the start on every call and returns, in document order, the
     * categories holding at least one item whose diagnosis id is in list. An exception ends
     * parsing; it is logged and the categories gathered so far are returned.
     */
    public ArrayList<CheckCategory> getCategoryList(List<String> list) {
        ArrayList<CheckCategory> arrayList = new ArrayList<>();
        HashMap<String, String> hashMap = new HashMap<>();
        LogUtil2.debug(TAG, new DataDescriptionSupplier(3, list));
        try {
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(new StringReader(this.mCheckContent));
            // Puts the parser on the root element; the loop's first next() moves past it.
            newPullParser.nextTag();
            while (true) {
                int next;
                // When buildCategory has set "current", the parser already sits on a
                // check-category start tag, and calling next() would skip that category. Clearing
                // the map and treating the event as 2 (START_TAG) processes it instead.
                if (TextUtils.equals(hashMap.get("current"), TAG_CAT_CHECK_CATEGORY)) {
                    // buildCategory already stopped on the start tag of the next category
                    hashMap.clear();
                    next = 2;
                } else {
                    next = newPullParser.next();
                }
                if (next == 2) {
                    if (TextUtils.equals(newPullParser.getName(), TAG_CAT_CHECK_CATEGORY)) {
                        CheckCategory buildCategory = buildCategory(newPullParser, hashMap, list);
                        addCategory(arrayList, buildCategory, list);
                        LogUtil2.debug(TAG, new CategorySupplier(buildCategory, 2));
                    }
                }
                // 1 is END_DOCUMENT, the normal way out of the loop.
                if (next == 1) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getCheckCategory parser err: ", e);
        }
        return arrayList;
    }
}
