/*
 * Generic single-method callback that receives one result of type T through onResult2.
 */
package app.hearing3;

public interface ResultCallback<T> {

    void onResult2(T result);
}
