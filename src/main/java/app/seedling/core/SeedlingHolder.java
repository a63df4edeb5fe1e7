/*
 * Holds a shared instance in a volatile static field, so writes are visible across threads.
 */
package app.seedling.core;

public final class SeedlingHolder {
    public static volatile SeedlingHolder sInstance;
}
