// Stands in for com.baoyz.swipemenulistview.SwipeMenuCreator (SwipeMenuListView library, served by
// no registry here), written from the app's calls.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row when SwipeMenuListView builds the row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
