package pages;

/**
 * The data that the hearing enhancement page's load completes with; the page keeps it in
 * HearingEnhancementActivity.pageData. The callers read no member of it.
 */
public final class HearingPageData {
}
