package com.renrato.exx.util;

/** The older version's picture helper: the current version's BitmapUtil does the same work (getSmallCompressFiles). */
public class BitmapUtil extends com.renrato.newapp.utils.BitmapUtil {
}
