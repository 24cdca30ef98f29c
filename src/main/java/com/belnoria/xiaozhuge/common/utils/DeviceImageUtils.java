/*
 * Maps the current business key to one drawable resource id from several image families. Each
 * family is a three-element array ordered IMM, CNC, ASSEMBLY. Every public getter passes one array
 * to resolveImage, either with the session's business key or with a key from the caller. When the
 * caller's key is empty, the session's key is used instead. Any key other than the three listed
 * picks element 0, the same as IMM.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.text.TextUtils;

import com.belnoria.xiaozhuge.R;

public class DeviceImageUtils {
    /**
     * Every array below must keep three entries in the index order that resolveImage reads: 0 for
     * IMM and unknown keys, 1 for CNC, 2 for ASSEMBLY.
     */
    private static final int[] roundImages = {R.drawable.shebei_pic_yuanjiao_v1,
            R.drawable.cnc_shebei_pic_yuanjiao_v1,
            R.drawable.assembly_shebei_pic_yuanjiao_v1};

    private static final int[] bigImages = {R.drawable.shebei_pic_big_v1,
            R.drawable.cnc_shebei_pic_big_v1,
            R.drawable.ic_zhuangpei_1024};

    private static final int[] transparentImages = {R.drawable.shebei_pic_touming_v1,
            R.drawable.cnc_shebei_pic_touming_v1,
            R.drawable.ic_zhuangpei_mac_100};

    /**
     * Indexes 1 and 2 hold the same drawable, so CNC and ASSEMBLY share one detail image.
     */
    private static final int[] detailImages = new int[]{R.drawable.pic_detail_zhusuji,
            R.drawable.pic_detail_cnc, R.drawable.pic_detail_cnc};

    private static final int[] smallIcons = {R.drawable.ic_suliao_yuanjiao_44,
            R.drawable.ic_jinshu_yuanjiao_44,
            R.drawable.ic_zhuangpei_yuanjiao_44};
    private static final int[] whiteSmallIcons = {R.drawable.ic_suliao_yuanjiao_white_70,
            R.drawable.ic_jinshu_yuanjiao_white_64,
            R.drawable.ic_zhuangpei_yuanjiao_white_44};
    private static final int[] largeIcons = {R.drawable.ic_suliao_1080,
            R.drawable.ic_jinshu_1080,
            R.drawable.ic_zhuangpei_product_1024};
    /**
     * The ASSEMBLY entry is the same drawable as in largeIcons, so getWhiteLargeIcon returns the
     * same id for ASSEMBLY whatever isWhite is.
     */
    private static final int[] whiteLargeIcons = {R.drawable.ic_suliao_white_1080,
            R.drawable.ic_jinshu_white_1080,
            R.drawable.ic_zhuangpei_product_1024};
    private static final int[] mediumIcons = {R.drawable.ic_suliao_100,
            R.drawable.ic_jinshu_100,
            R.drawable.ic_zhuangpei_product_100};

    private static int resolveDefaultImage(int[] images) {
        return resolveImage(images, UserSession.getBusinessKey());
    }

    /**
     * A null or empty key is replaced by the session key before the switch. For example,
     * resolveImage(bigImages, "") while the session key is "CNC" returns bigImages[1].
     */
    private static int resolveImage(int[] images, String businessKey) {
        if (TextUtils.isEmpty(businessKey)) {
            businessKey = UserSession.getBusinessKey();
        }
        switch (businessKey) {
            case "CNC":
                return images[1];
            case "IMM":
                return images[0];
            case "ASSEMBLY":
                return images[2];
            default:
                return images[0];
        }
    }

    public static int getTransparentImage() {
        return resolveDefaultImage(transparentImages);
    }

    public static int getTransparentImage(String businessKey) {
        return resolveImage(transparentImages, businessKey);
    }

    public static int getDetailImage() {
        return resolveDefaultImage(detailImages);
    }

    public static int getRoundImage() {
        return resolveDefaultImage(roundImages);
    }

    public static int getRoundImage(String businessKey) {
        return resolveImage(roundImages, businessKey);
    }

    public static int getBigImage() {
        return resolveDefaultImage(bigImages);
    }

    public static int getBigImage(String businessKey) {
        return resolveImage(bigImages, businessKey);
    }

    public static int getMediumImage() {
        return resolveDefaultImage(mediumIcons);
    }

    public static int getSmallIcon() {
        return resolveDefaultImage(smallIcons);
    }

    public static int getLargeIcon() {
        return resolveDefaultImage(largeIcons);
    }

    /**
     * With isWhite false this returns the same id as getSmallIcon, and likewise
     * getWhiteLargeIcon(false) matches getLargeIcon.
     */
    public static int getWhiteSmallIcon(boolean isWhite) {
        if (isWhite) {
            return resolveDefaultImage(whiteSmallIcons);
        }
        return resolveDefaultImage(smallIcons);
    }

    public static int getWhiteLargeIcon(boolean isWhite) {
        if (isWhite) {
            return resolveDefaultImage(whiteLargeIcons);
        }
        return resolveDefaultImage(largeIcons);
    }
}
