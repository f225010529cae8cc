/*
 * Callback that is passed the HomeMenuItem whose menu entry was clicked.
 */
package tej.internetspeedindicator.models;

public interface OnMenuClickListener {
    void onClick(HomeMenuItem item);
}
