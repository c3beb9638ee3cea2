/*
 * Empty package-private class with no fields or methods.
 */
package com.ixletro.rewards.app.adapter;

class PlaceholderTwo {
}
