/*
 * Declares Java entry points to a native image library, loaded once in the class's static
 * initializer, plus a set of int constants numbered 0 through 6; the native methods take untyped
 * Object arguments and return int or double results.
 */
package com.sysazo.htcorepro;

public class NativeImgpro
{
	
	/**
	 * Its fields are compile-time constants, so callers can read them without creating an instance
	 * of this inner class.
	 */
	public class FaceLocation{
		public static final int Lct_Forehead  = 0;

		public static final int Lct_Periocular = 1;

		public static final int Lct_Cheek = 2;

		public static final int Lct_Nosewing = 3;

		public static final int Lct_Nose = 4;

	public static final int Lct_Chin = 5;

	public static final int Lct_Other = 6;
	}
    public native boolean createDetector();

    public native String getVersion();

    public native int getWOBValue(Object data, Object bmp, int region);

    public native int getStainsValue(Object data, Object bmp, int region);

    public native int getLargeporesValue(Object data, Object bmp, int region);

    public native int getFinelinesValue(Object data, Object bmp, int region);

    public native int getGlossValue(Object data, Object bmp, int region);

    public native int getBlackheadValue(Object data, Object bmp, int region);

    public native int getSensitiveValue(Object data, Object bmp, int region);

    public native int getSkincolorValue(Object data, Object bmp, int region);

    public native double getArticulation(Object bmp);


    static {
	// Runs on class initialization; a missing library throws UnsatisfiedLinkError there.
	System.loadLibrary("imageproc_skin");
    }

}
