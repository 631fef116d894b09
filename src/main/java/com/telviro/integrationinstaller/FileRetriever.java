package com.telviro.integrationinstaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileRetriever {

    /**
     * Copies the classpath resource of this name into a new temporary file, which the caller
     * owns and deletes.
     */
    public File getBuildFile(String name) throws IOException {
        File file = File.createTempFile("installer-", "-" + name);
        try (InputStream in = FileRetriever.class.getResourceAsStream("/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
