/*
 * Holds the base URL and the connect, write and read timeouts in seconds.
 */
package account2;

public final class NetworkConfig {
    public String host;
    public String name;
    public String authUrl;
    public int connectTimeout;
    public int writeTimeout;
    public int readTimeout;
}
