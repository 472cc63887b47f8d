package com.torberel.portal.prt.service.notification;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named data of a topic published to the portal's cluster nodes.
 */
public class TopicDataContainer {

    private static final String BOUNDARY = "BOUNDARY";
    private static final String TOPIC_NAME = "TOPICNAME";

    private String m_topicName;
    private final Map m_data = new LinkedHashMap();

    public TopicDataContainer(String topicName) {
        m_topicName = topicName;
    }

    public String getTopicName() {
        return m_topicName;
    }

    public void updateTopicName(String topicName) {
        m_topicName = topicName;
    }

    public void addTopicData(String key, String value) {
        m_data.put(key, new TopicData(TopicType.STRING, value));
    }

    public void addTopicData(String key, TopicData data) {
        m_data.put(key, data);
    }

    /** @return the data under the key, or <code>null</code>. */
    public TopicData getTopicDataValue(String key) {
        return (TopicData) m_data.get(key);
    }

    public void removeTopicData(String key) {
        m_data.remove(key);
    }

    /**
     * @return the topic as a multipart body with the boundary "BOUNDARY": the topic name as the
     *  part "TOPICNAME", each value as a part named by its key, stream data as file parts
     *  (file name: the path of file data, empty for other streams).
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writePart(out, TOPIC_NAME, null, m_topicName.getBytes());
            for (Iterator it = m_data.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                TopicData data = (TopicData) entry.getValue();
                if (data instanceof StreamData) {
                    String path = data.getTopicValue();
                    writePart(out, (String) entry.getKey(), path == null ? "" : path, ((StreamData) data).getContent());
                } else {
                    String value = data.getTopicValue();
                    writePart(out, (String) entry.getKey(), null, (value == null ? "" : value).getBytes());
                }
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot serialize topic " + m_topicName + ": " + e.getMessage());
        }
        return out.toByteArray();
    }

    private static void writePart(ByteArrayOutputStream out, String name, String fileName, byte[] content) throws IOException {
        StringBuffer header = new StringBuffer("--").append(BOUNDARY).append("\r\n");
        header.append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            header.append("; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream");
        }
        header.append("\r\n\r\n");
        out.write(header.toString().getBytes());
        out.write(content);
        out.write("\r\n".getBytes());
    }

    public String toString() {
        return "TopicDataContainer[" + m_topicName + "] " + m_data;
    }
}
