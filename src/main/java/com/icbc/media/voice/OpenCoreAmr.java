/*
 * Converts between AMR-NB data size and duration using the fixed bytes per frame for each mode; a
 * mode outside 0 to 7 throws ArrayIndexOutOfBoundsException.
 */
package com.icbc.media.voice;

/**
 * AMR-NB的码率与数据量换算。每帧20毫秒，mode为AMR-NB模式号0～7
 */
public class OpenCoreAmr {

	/** 每帧毫秒数 */
	private static final int FRAME_MILLIS = 20;

	/** 各模式的码率（bps） */
	static final int[] BIT_RATES = { 4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200 };

	/** 各模式每帧的字节数（含1字节帧头） */
	private static final int[] FRAME_BYTES = { 13, 14, 16, 18, 20, 21, 27, 32 };

	/**
	 * bytes字节的AMR数据的时长（毫秒）
	 */
	public static int computePeriodInMillisec(int mode, int bytes) {
		// Partial frames are dropped: mode 7 with 100 bytes gives 100/32 = 3 frames, so 60 ms.
		return bytes / FRAME_BYTES[mode] * FRAME_MILLIS;
	}

	/**
	 * millisec毫秒的AMR数据的字节数
	 */
	public static int computeDataSizeInByte(int mode, int millisec) {
		// Mode 7 for 1000 ms gives 50 frames times 32, so 1600 bytes.
		return millisec / FRAME_MILLIS * FRAME_BYTES[mode];
	}
}
