/*
 * Subclasses the support-library FileProvider without adding or overriding anything.
 */
package com.obtetix.demo.util;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
