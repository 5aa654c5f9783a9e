/*
 * Plain mutable holder for one video's ID, path, title, size and duration, with no behaviour of
 * its own.
 */
package me.iwf.photopicker.entity;

public class VideoEntity {
	public int ID;
	public String filePath;
	public String title;
	public int size;
	public int duration;
}
