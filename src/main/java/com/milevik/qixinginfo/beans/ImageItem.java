/*
 * Plain record of an int id, a name and an img string, all public.
 */
package com.milevik.qixinginfo.beans;

public class ImageItem {
    public int id;
    public String name;
    public String img;
}
