// Stand-in for PictureSelector (com.github.LuckSiege.PictureSelector 2.x), whose only served build
// is AndroidX. Only the members the app uses, written from its callers.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

/**
 * Picker options. The stand-in hands back the picked originals: it neither crops, rotates, scales
 * nor compresses (so the LocalMedia it returns report isCut() and isCompressed() as false) and
 * offers no camera entry; those options are accepted and have no effect.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private int selectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    /** Opens the system image picker; its result goes to onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE);
        selector.getActivity().startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
    }
}
