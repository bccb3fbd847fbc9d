package com.icbc.QR.camera.open;

import android.hardware.Camera;

/**
 * Abstraction over the {@link Camera#open()} method.
 */
public interface OpenCameraInterface {

  /**
   * @see android.hardware.Camera#open()
   * @return newly opened {@link Camera} object
   */
  Camera open();
}
