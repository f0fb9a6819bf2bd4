/*
 * Generic holder that pairs one int, zero by default, with a list, null by default.
 */
package com.ts.zys.bean;

import java.util.List;

public class TemplateBeen<T> {
	public int intValue = 0;
	public List<T> list = null;
}
