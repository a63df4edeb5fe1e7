/*
 * Declares a tagged logging callback with separate error and info levels.
 */
package account2;

public interface AccountLogger {

    void error(String tag, String message);

    void info(String tag, String message);

}
