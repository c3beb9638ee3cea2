/*
 * Thin subclass that passes the corner radius, in pixels, straight to the rounded displayer and
 * adds no behaviour of its own.
 */
package com.ixletro.rewards.app.utils;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Displays an image cropped round: a corner radius of half the image size gives a circle.
 */
public class CircleTransform extends RoundedBitmapDisplayer {

    public CircleTransform(int radius) {
        super(radius);
    }
}
