/*
 * Read access to an indexed collection: its size, an element by position, and an element's
 * position.
 */
package app.adapter;

public interface ItemList<T> {
    int size();

    T getItem(int i);

    int indexOf(T object);
}
