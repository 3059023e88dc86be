// Stand-in for the Hytale server (stubs/): a chat message; colours are not shown.
package com.hypixel.hytale.server.core;

import java.util.ArrayList;
import java.util.List;

public class Message {
    private final String text;
    private final List<Message> children = new ArrayList<>();

    private Message(String text) {
        this.text = text;
    }

    public static Message raw(String text) {
        return new Message(text);
    }

    public Message color(String color) {
        return this;
    }

    public Message insert(Message child) {
        children.add(child);
        return this;
    }

    /** The texts of the message and all it holds, joined. */
    public String getRawText() {
        StringBuilder sb = new StringBuilder(text);
        children.forEach(child -> sb.append(child.getRawText()));
        return sb.toString();
    }
}
