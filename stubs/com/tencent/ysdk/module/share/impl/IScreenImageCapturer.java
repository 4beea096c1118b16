// Stand-in for the Tencent YSDK screenshot source: the game hands over a picture of its screen
// for sharing.
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
