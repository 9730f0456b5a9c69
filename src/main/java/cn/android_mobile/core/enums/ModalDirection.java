package cn.android_mobile.core.enums;

/**
 * Edge a modal view slides in from (BasicActivity.pushModalView).
 */
public enum ModalDirection {
    BOTTOM
}
