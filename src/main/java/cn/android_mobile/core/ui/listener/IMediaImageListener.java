package cn.android_mobile.core.ui.listener;

/**
 * Receives the file path of a photo taken with BasicActivity.startCamera.
 */
public interface IMediaImageListener {
    void mediaImagePath(String imagePath);
}
