/*
 * Serializable record of one image: its id, thumbnail and full paths, and whether it is selected.
 */
package com.android.lb.photo;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** 相片Id */
    public String imageId;
    /** 缩略图路径 */
    public String thumbnailPath;
    /** 原始路径 */
    public String imagePath;
    /** 当前是否被选中 */
    public boolean isSelected = false;
}
