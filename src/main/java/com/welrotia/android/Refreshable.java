/*
 * Single-method contract for an object that can be asked to reload its contents.
 */
package com.welrotia.android;

public interface Refreshable {

	void refresh();
}
