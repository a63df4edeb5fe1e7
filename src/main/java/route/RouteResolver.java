package route;

import com.oplus.melody.BaseApplication;

import java.util.function.Function;

/**
 * Route path to activity class. Kind 3 uses the application's own activity table; other kinds
 * know no path.
 */
public final class RouteResolver implements Function<String, Class<?>> {
    public final int kind;

    public RouteResolver(int kind) {
        this.kind = kind;
    }

    @Override
    public Class<?> apply(String path) {
        switch (kind) {
            case 3:
                return BaseApplication.resolveActivityClass(path);
            default:
                return null;
        }
    }
}
