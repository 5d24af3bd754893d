package com.dn.d_couplephotosuite.util;

public class Constants
{
    /**
     * The folder under external storage that saved pictures go to.
     */
    public static String folderName = "FramedPhotos";
}
