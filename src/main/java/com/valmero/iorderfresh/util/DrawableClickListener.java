/*
 * Callback for a tap on a drawable, told which edge the drawable sits on.
 */
package com.valmero.iorderfresh.util;

public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
