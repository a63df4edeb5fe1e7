/*
 * Source-only annotation holding a fixed set of three platform name strings.
 */
package platform;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

@Retention(RetentionPolicy.SOURCE)
public @interface PlatformTypes {
    public static final Set<String> PLATFORMS = Set.of("platform", "qcom", "mtk");
}
