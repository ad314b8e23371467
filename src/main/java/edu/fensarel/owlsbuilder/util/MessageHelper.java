/*
 * Formats a message with SLF4J's {} placeholders, e.g. formatMessage("id {}", 7) gives "id 7".
 */
package edu.fensarel.owlsbuilder.util;

import org.slf4j.helpers.MessageFormatter;

public class MessageHelper {
    public static String formatMessage(String fmt, Object... args)
    {
        return MessageFormatter.arrayFormat(fmt,args).getMessage();
    }
}
