/*
 * Method annotation kept at runtime so it can be read by reflection; it carries two string arrays,
 * each defaulting to a one-element array.
 */
package app.header;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface HeaderRewrite {
    /**
     * 表单字段Key
     *
     * @return 数组
     */
    String[] formHeaderKey() default {""};

    /**
     * 需要替换的头
     *
     * @return 数组
     */
    String[] toReplacedHeaderKey() default {""};
}
