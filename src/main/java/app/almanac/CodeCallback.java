/*
 * Single-method callback that hands one CodeItem to its listener.
 */
package app.almanac;

/**
 * 回调函数
 */
public interface CodeCallback {
    void onResult(CodeItem item);
}
