/*
 * Groups image items under a bucket name, with a separately kept count starting at zero.
 */
package com.icbc.im.ui.activity.news.Album;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
