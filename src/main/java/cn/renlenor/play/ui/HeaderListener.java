/*
 * No-op header click callbacks; subclasses override only what they need.
 */
package cn.renlenor.play.ui;

import android.view.View;

public class HeaderListener {

    public void onTitleClick(View v) {
    }

    public void onOptionClick(View v) {
    }

    public void onBackClick(View v) {
    }
}
