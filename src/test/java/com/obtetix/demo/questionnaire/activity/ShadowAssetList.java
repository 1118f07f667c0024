package com.obtetix.demo.questionnaire.activity;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists an asset folder with the files of its sub-folders ("question" gives "1/1.txt",
 * "1/2.txt"); a device lists the sub-folder itself ("1"), which is what the questionnaire screens read.
 */
@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
			names.add(name.split("/")[0]);
		}
		return names.toArray(new String[0]);
	}
}
