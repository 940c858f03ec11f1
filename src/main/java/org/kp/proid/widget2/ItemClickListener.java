/*
 * Receives the chosen item's index, its text and the popup's tag.
 */
package org.kp.proid.widget2;

public interface ItemClickListener {
    void onItemSelected(int itemId, CharSequence text, Object tag);
}
