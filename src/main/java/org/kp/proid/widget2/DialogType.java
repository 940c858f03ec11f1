/*
 * Kinds of popup dialog, which decide the default buttons and the result passed on a click.
 */
package org.kp.proid.widget2;

enum DialogType {
    MSGBOX,
    CONFIRM,
    INPUT,
    CHOICE,
    CUSTOM
}
