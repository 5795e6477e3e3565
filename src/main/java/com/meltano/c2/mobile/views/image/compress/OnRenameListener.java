/*
 * Maps an input file path to the output path to use.
 */
package com.meltano.c2.mobile.views.image.compress;

/**
 * 输出路径规则回调接口.
 */
public interface OnRenameListener {

    String rename(String filePath);
}
