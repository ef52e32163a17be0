package hot.com.uavsdk2;

/**
 * Native Interface to the SDK2.
 *
 */
public class HotUAV2 {
    private static final String TAG = "HotUAV2";
    static {
        System.loadLibrary("uav_jni2"); // load native SDK library
    }

    /**
     * JPEG frame listener
     */
    public interface JpegListener {
        public void showJpeg(byte[] b, long timeStamp, byte jpegQuality);
    }

    /**
     * MSP data listener
     */
    public interface MsgFromMcuListener {
        public void receiveMsg(int recvlen, int cmd, int data);
    }

    /**
     * Native functions
     */
    public native void nativeStart(String str);
    public native int nativeSendCommand(byte[] data,int len);
    public native boolean nativeInstanceRun();
    public native void nativeStop();
    public native int nativeSetQPara(int qpValue,int lutIdx,int currentQP,int lutDataLen);

    /**
     * Static, so a listener set through any instance replaces it for all; only one of each kind is
     * held at a time.
     */
    public static JpegListener mJpegListener = null;
    public static MsgFromMcuListener mMsgListener = null;

    private static HotUAV2 mInstance = null;
    public static HotUAV2 getInstance(){
        if(null == mInstance)
        {
            mInstance = new HotUAV2();
        }
        return mInstance;
    }

    /**
     * setup JPEG listener
     * @param listener
     *            JPEG listener
     */
    public void setJpegListener(JpegListener listener) {
        // Passing null makes cbJpegFromNative drop frames and return -1.
        mJpegListener = listener;
    }

    /**
     * setup MSP data listener
     * @param listener
     *            MSP data listener
     */
    public void setMsgMcuListener(MsgFromMcuListener listener) {
        mMsgListener = listener;
    }

    /**
     * receive JPEG data
     * @param b
     *            JPEG data buffer
     * @param timeStamp
     *            JPEG timestamp
     * @param jpegQuality
     *            JPEG quality
     * @return 0, or -1 if no listener is set
     */
    public static int cbJpegFromNative(byte[] b, long timeStamp,
                                       byte jpegQuality) {
        // Read the field once into a local so a concurrent setJpegListener(null) between the check
        // and the call cannot cause a NullPointerException.
        JpegListener listener = mJpegListener;
        if (listener == null) {
            return -1;
        }
        listener.showJpeg(b, timeStamp, jpegQuality);
        return 0;
    }

    /**
     * received MSP DATA
     * @param recvlen
     *            data length
     * @param cmd
     *            MSP CMD
     * @param data
     *            MSP DATA
     * @return 0, or -1 if no listener is set
     */
    public static int cbCtlMsgFromNative(int recvlen, int cmd, int data) {
        // Same single read as in cbJpegFromNative, guarding against the listener being cleared
        // mid-call.
        MsgFromMcuListener listener = mMsgListener;
        if (listener == null) {
            return -1;
        }
        listener.receiveMsg(recvlen, cmd, data);
        return 0;
    }
}
