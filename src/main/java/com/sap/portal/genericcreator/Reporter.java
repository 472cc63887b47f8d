package com.sap.portal.genericcreator;

import java.util.ArrayList;
import java.util.List;

/**
 * The report of a generic creator run: the handlers append messages, each with its message type
 * (3 warning, 4 done, 5 failed), and the creator reads them when the run on its thread ends.
 */
public class Reporter
{
    private static final ThreadLocal<List<String>> mm_messages = new ThreadLocal<List<String>>()
    {
        protected List<String> initialValue()
        {
            return new ArrayList<String>();
        }
    };

    public static void appendMessage(int type, String message)
    {
        mm_messages.get().add("[" + type + "] " + message);
    }

    public static void appendMessage(int type, String message, Throwable cause)
    {
        appendMessage(type, message + ": " + cause);
    }

    /**
     * @return the messages appended on this thread since the last call, oldest first
     */
    public static List<String> takeMessages()
    {
        List<String> messages = mm_messages.get();
        mm_messages.remove();
        return messages;
    }
}
