package cn.android_mobile.core.ui.listener;

/**
 * Receives the file path of a picture chosen with BasicActivity.startPictures.
 */
public interface IMediaPicturesListener {
    void mediaPicturePath(String imagePath);
}
