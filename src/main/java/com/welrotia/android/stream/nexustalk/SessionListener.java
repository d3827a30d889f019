/*
 * Public listener interface; StreamSession keeps one in a field that reset clears.
 */
package com.welrotia.android.stream.nexustalk;

public interface SessionListener {
}
