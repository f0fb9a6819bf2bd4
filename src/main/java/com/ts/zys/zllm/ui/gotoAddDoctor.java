/*
 * Declares a public interface that has no members at all.
 */
package com.ts.zys.zllm.ui;

public interface gotoAddDoctor {
}
