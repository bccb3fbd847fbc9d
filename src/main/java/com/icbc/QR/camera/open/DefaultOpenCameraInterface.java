package com.icbc.QR.camera.open;

import android.hardware.Camera;

/**
 * Opens the default camera via {@link Camera#open()}.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }
}
