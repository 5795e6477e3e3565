/*
 * Filter over image file paths, giving a yes/no answer per path.
 */
package com.meltano.c2.mobile.views.image.compress;

/**
 * 压缩过滤器.
 */
public interface CompressionPredicate {

    boolean apply(String path);

}
