/*
 * Groups the camera value types used by video recording: enums for frame format, camera state,
 * facing, flash mode and resolution mode, plus mutable holders for configuration, camera info and
 * sizes. The state, facing and flash enums each carry an integer code read through getValue. A
 * static map gives each flash mode its parameter string.
 */
package com.zalsaza.api.videorecord;

import java.util.HashMap;

public class CameraDataUtils {
	public enum CameraDataFormat {
		CameraDataUnknown,CameraDataNV21,CameraDataGray8,CameraDataRGBA8888,CameraDataYUV_888_Skip1
	}
	/**
	 * Defaults describe a 720 by 1280 portrait frame at 30 fps in precise resolution mode. Callers
	 * overwrite the public fields directly.
	 */
	public static class CameraConfig{
		public int offsetX = 0;
		public int width = 720;
		public int height = 1280;
		public CameraResolutionMode resolutionMode = CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE;	
		public int frameRate = 30;
	}
	public static class CameraInfo{
		public CameraFacing facing = CameraFacing.FacingUnknown;
		public int orientation = 0;
	}
	public static class CameraSize{
		public CameraSize(int width,int height) {
			this.width = width;
			this.height = height;
		}
		/**
		 * With a null source, width and height keep their int default of 0.
		 */
		public CameraSize(CameraSize src) {
			if (src!=null) {
				this.width = src.width;
				this.height = src.height;
			}
		}
		public int width;
		public int height;
		@Override
		public String toString() {
			// A 1280 wide, 720 high size prints as "1280x720".
			return width + "x" + height;
		}
	}
	
	// Camera parameter values for each flash mode
	public static final HashMap<FlashMode,String> flashModeNames = new HashMap<FlashMode,String>();
	static {
		flashModeNames.put(FlashMode.FlashOff,"off");
		flashModeNames.put(FlashMode.FlashOn,"on");
		flashModeNames.put(FlashMode.FlashTorch,"torch");
		flashModeNames.put(FlashMode.FlashAuto,"auto");
		flashModeNames.put(FlashMode.FlashRedEye,"red-eye");
	}
	
	public enum CameraState {
		CameraStateClosed(0),CameraStateOpen(1),CameraStatePreview(2);
		
		private final int value;
		private CameraState(int value) {this.value=value;}
		public int getValue() {return value;}
	}
	public enum CameraFacing {
		/**
		 * FacingUnknown uses -1 so it cannot collide with the back (0) and front (1) codes.
		 */
		FacingUnknown(-1),FacingBack(0),FacingFront(1);
		
		private final int value;
		private CameraFacing(int value) {this.value=value;}
		public int getValue() {return value;}
	}
	public enum FlashMode {
		FlashOff(0),FlashOn(1),FlashTorch(2),FlashAuto(3),FlashRedEye(4);
		
		private final int value;
		private FlashMode(int value) {this.value=value;}
		public int getValue() {return value;}
	}
	public enum CameraResolutionMode {
		CAMERA_RESOLUTION_PRECISE_MODE,CAMERA_RESOLUTION_RANGE_MODE
	}
}
