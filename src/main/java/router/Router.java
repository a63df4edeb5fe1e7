package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.oplus.melody.ui.base.RouteBuilder;

import java.util.Map;
import java.util.function.Function;

/**
 * Opens pages by route path. A path that the configured class resolver knows is started
 * directly; any other path goes to the app's RouteBuilder.
 */
public final class Router {
    /**
     * Set once at startup; getInstance creates a router with an empty config when none is set.
     */
    public static volatile Router instance;
    public final Config config;

    public Router(Config config) {
        this.config = config;
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router(new Config());
                }
            }
        }
        return instance;
    }

    public Request build(String path) {
        return new Request(this, path);
    }

    public static final class Config {
        /**
         * Maps a route path to the activity class it opens, or null when it does not know it.
         */
        public Function<String, Class<?>> classResolver;
    }

    /**
     * One navigation: the path, its string extras, the launch mode bits and the start options.
     */
    public static final class Request {
        public final Router router;
        public final String path;
        public final ArrayMap<String, String> extras = new ArrayMap<>();
        public Bundle options;
        /**
         * RouteBuilder flag bits: 1 or 16 start a new task, 8 clears the top, 4 single top.
         */
        public int mode;

        public Request(Router router, String path) {
            this.router = router;
            this.path = path;
        }

        public Request withString(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Request withMode(int mode) {
            this.mode = mode;
            return this;
        }

        public void start(Context context) {
            Function<String, Class<?>> resolver = router.config.classResolver;
            Class<?> target = resolver == null ? null : resolver.apply(path);
            if (target == null) {
                RouteBuilder builder = new RouteBuilder(path);
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    builder.addExtra(entry.getKey(), entry.getValue());
                }
                builder.addFlags(mode);
                builder.navigate(context);
                return;
            }
            Intent intent = new Intent(context, target);
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            intent.putExtra("route_path", path);
            if ((mode & 17) != 0 || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if ((mode & 8) != 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if ((mode & 4) != 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            context.startActivity(intent, options);
        }
    }
}
