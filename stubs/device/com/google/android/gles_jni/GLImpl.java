// Stands in for Android's JNI-only GL (com.google.android.gles_jni.GLImpl), which EGL10's
// EGL_NO_CONTEXT makes and which cannot load under Robolectric. Frames draw with GLThread.GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Unlike Android's GLImpl, implements neither GL10 nor GL11, so casts to them fail.
 */
public class GLImpl implements GL {
}
