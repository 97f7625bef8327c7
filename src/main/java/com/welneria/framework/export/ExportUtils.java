package com.welneria.framework.export;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Helpers for HTML exports that come with images beside the HTML file.
 */
public class ExportUtils {

    /**
     * The file name of an image beside the export file, for example report_chart.png for
     * report.html.
     */
    public static String imageFileName(String name, File exportFile) {
        String exportName = exportFile.getName();
        int dot = exportName.lastIndexOf('.');
        // Only a dot after the first character counts as an extension. "report" gives
        // report_chart.png, and ".report" gives .report_chart.png.
        return (dot > 0 ? exportName.substring(0, dot) : exportName) + "_" + name + ".png";
    }

    public static void saveImage(BufferedImage image, String name, File exportFile) {
        try {
            // Written into the export file's directory; the absolute file gives a relative export
            // file a parent directory as well. Failure is rethrown unchecked.
            ImageIO.write(image, "png", new File(exportFile.getAbsoluteFile().getParentFile(), name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeImageTag(PrintWriter out, String name, int width, int height, boolean border) {
        // The alt text is always empty; border adds border="1".
        out.println("<img src=\"" + name + "\" width=\"" + width + "\" height=\"" + height + "\"" + (border ? " border=\"1\"" : "") + " alt=\"\">");
    }
}
