package com.welneria.framework.files;

import java.io.File;

public class FileUtil {

    /**
     * The directory where file choosers start when there is no earlier choice: the user's home.
     */
    public static File getDefaultDirectory() {
        // Taken from the user.home system property each time.
        return new File(System.getProperty("user.home"));
    }
}
