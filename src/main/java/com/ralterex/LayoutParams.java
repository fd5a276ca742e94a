/*
 * Adds no fields or behaviour of its own; each instance only carries the width and height given to
 * the constructor.
 */
package com.ralterex;

import android.view.ViewGroup;

public class LayoutParams extends ViewGroup.LayoutParams {
    /**
     * Both arguments go straight to ViewGroup.LayoutParams, so each may be a pixel size or
     * MATCH_PARENT or WRAP_CONTENT.
     */
    public LayoutParams(final int width, final int height) {
        super(width, height);
    }
}
