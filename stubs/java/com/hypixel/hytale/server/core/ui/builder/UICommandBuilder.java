// Stand-in for the Hytale server (stubs/): the UI commands a page sends to the client.
package com.hypixel.hytale.server.core.ui.builder;

import java.util.ArrayList;
import java.util.List;

public class UICommandBuilder {
    /** One command as printed, the selector it addresses and the document it appends. */
    public record Command(String line, String selector, String document) {
    }

    private final List<Command> commands = new ArrayList<>();

    public void append(String document) {
        commands.add(new Command("append " + document, null, document));
    }

    public void append(String selector, String document) {
        commands.add(new Command("append " + selector + " " + document, selector, document));
    }

    public void set(String selector, String value) {
        commands.add(new Command("set " + selector + " = " + String.valueOf(value).replace("\n", "\\n"), selector, null));
    }

    public void set(String selector, boolean value) {
        commands.add(new Command("set " + selector + " = " + value, selector, null));
    }

    public void clear(String selector) {
        commands.add(new Command("clear " + selector, selector, null));
    }

    public List<Command> getCommands() {
        return commands;
    }
}
