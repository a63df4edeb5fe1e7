/*
 * Single-method callback that receives one address string as its result.
 */
package meltetec;

public interface StringCallback {

    void onResult(String addr);
}
