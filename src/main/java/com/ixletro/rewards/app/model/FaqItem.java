/*
 * A plain holder of four public strings, each null until assigned.
 */
package com.ixletro.rewards.app.model;

public class FaqItem
{
	public String key;
	public String value;
	public String title;
	public String description;
}
