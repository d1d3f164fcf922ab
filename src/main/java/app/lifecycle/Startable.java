/*
 * Declares a single no-argument start() method that implementing types must provide.
 */
package app.lifecycle;

public interface Startable {
    void start();

}
