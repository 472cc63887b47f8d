package com.torberel.portal.prt.service.notification;

import java.io.InputStream;

/**
 * Topic data holding the content of a file; its value is the file path.
 */
public class FileData extends StreamData {

    public FileData(InputStream stream) {
        super(new TopicType("file"), stream);
    }

    public void setFilePath(String path) {
        setTopicValue(path);
    }
}
