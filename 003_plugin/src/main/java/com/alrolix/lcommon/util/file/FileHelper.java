package com.alrolix.lcommon.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File routines.
 */
public class FileHelper {

    /**
     * Copies a file. Without overwrite an existing target is an error.
     */
    public static void copy(File from, File to, boolean overwrite) throws IOException {
        if (overwrite)
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        else
            Files.copy(from.toPath(), to.toPath());
    }

    /**
     * Copies what the URL points at into the directory, under the last segment of the URL's path.
     * Without overwrite an existing target is an error.
     * 
     * @return The new file.
     */
    public static File copy(URL from, File targetDirectory, boolean overwrite) throws IOException {
        String path = from.getPath();
        File target = new File(targetDirectory, path.substring(path.lastIndexOf('/') + 1));
        try (InputStream in = from.openStream()) {
            if (overwrite)
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else
                Files.copy(in, target.toPath());
        }
        return target;
    }

    public static URL createURL(File file) throws MalformedURLException {
        return file.toURI().toURL();
    }

    /**
     * Turns a name into a file name. Form 1 leaves out the characters that file systems refuse
     * (/ \ : * ? " &lt; &gt; |); form 2 does the same and also writes spaces as underscores and
     * everything in lower case.
     */
    public static String createFileName(String name, int form) {
        String fileName = name.replaceAll("[/\\\\:*?\"<>|]", "");
        if (form == 2)
            fileName = fileName.replace(' ', '_').toLowerCase();
        return fileName;
    }

    /**
     * The folder where the user keeps documents: "Documents" in the home folder when there is one,
     * else the home folder.
     */
    public static File getUsersDataDirectory() {
        File home = new File(System.getProperty("user.home"));
        File documents = new File(home, "Documents");
        return documents.isDirectory() ? documents : home;
    }

    /**
     * The first of base1.ext, base2.ext, ... that does not exist in the directory.
     */
    public static String getUniqueNumberedFileName(File directory, String base, String extension) {
        int number = 1;
        String name;
        do {
            name = base + number++ + "." + extension;
        } while (new File(directory, name).exists());
        return name;
    }
}
