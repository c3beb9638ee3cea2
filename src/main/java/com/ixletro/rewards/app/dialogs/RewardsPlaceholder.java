/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixletro.rewards.app.dialogs;

class RewardsPlaceholder {}
