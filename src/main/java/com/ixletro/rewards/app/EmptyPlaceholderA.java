/*
 * Empty package-private class with no members; nothing in it runs.
 */
package com.ixletro.rewards.app;

@SuppressWarnings("JavaDoc")
class EmptyPlaceholderA {
}
