// Stand-in for the Hytale server (stubs/): the registered root commands, and the running of a
// command line typed by a player or the console.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandRegistry {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final Map<String, AbstractCommand> commands = new HashMap<>();

    public void registerCommand(AbstractCommand command) {
        commands.put(command.getName(), command);
    }

    /** Runs the line; sender is null for the console. Double quotes group words. */
    public void run(Player sender, String line) {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(line);
        while (matcher.find()) {
            tokens.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        AbstractCommand command = tokens.isEmpty() ? null : commands.get(tokens.get(0).toLowerCase());
        if (command == null) {
            new CommandContext(sender, Map.of()).sendMessage(Message.raw("Unknown command: " + line));
            return;
        }
        command.dispatch(sender, tokens, 1);
    }
}
