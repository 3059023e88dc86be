// Stand-in for the Hytale server (stubs/): a command with its subcommands, arguments and the
// permission groups that may run it.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;
import com.hypixel.hytale.server.core.command.system.arguments.system.DefaultArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class AbstractCommand {
    private final String name;
    private String[] permissionGroups;
    private final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();
    private final List<Argument<?>> requiredArgs = new ArrayList<>();
    private final List<DefaultArg<?>> defaultArgs = new ArrayList<>();

    protected AbstractCommand(String name, String description) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected void setPermissionGroups(String[] permissionGroups) {
        this.permissionGroups = permissionGroups;
    }

    protected void addSubCommand(AbstractCommand command) {
        subCommands.put(command.getName(), command);
    }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, ArgType<T> type) {
        RequiredArg<T> arg = new RequiredArg<>(name, type);
        requiredArgs.add(arg);
        return arg;
    }

    protected <T> DefaultArg<T> withDefaultArg(String name, String description, ArgType<T> type, T defaultValue,
                                               String defaultDescription) {
        DefaultArg<T> arg = new DefaultArg<>(name, type, defaultValue);
        defaultArgs.add(arg);
        return arg;
    }

    protected abstract CompletableFuture<Void> execute(CommandContext context);

    /**
     * A token that names a subcommand goes to it; otherwise the tokens are this command's
     * arguments, required ones first. The console may run any command, a player one that lists
     * one of its groups.
     */
    void dispatch(Player sender, List<String> tokens, int next) {
        if (next < tokens.size() && subCommands.containsKey(tokens.get(next).toLowerCase())) {
            subCommands.get(tokens.get(next).toLowerCase()).dispatch(sender, tokens, next + 1);
            return;
        }
        Map<Argument<?>, Object> values = new HashMap<>();
        CommandContext context = new CommandContext(sender, values);
        if (sender != null && permissionGroups != null && PermissionsModule.get().getGroupsForUser(sender.getUuid())
                .stream().noneMatch(List.of(permissionGroups)::contains)) {
            context.sendMessage(Message.raw("You do not have permission to use this command."));
            return;
        }
        List<Argument<?>> args = new ArrayList<>(requiredArgs);
        args.addAll(defaultArgs);
        if (tokens.size() - next > args.size()) {
            context.sendMessage(Message.raw("Too many arguments."));
            return;
        }
        for (int i = 0; i < args.size(); i++) {
            Argument<?> arg = args.get(i);
            if (next + i < tokens.size()) {
                try {
                    values.put(arg, arg.getType().parse(tokens.get(next + i)));
                } catch (IllegalArgumentException e) {
                    context.sendMessage(Message.raw(e.getMessage()));
                    return;
                }
            } else if (arg instanceof DefaultArg<?> defaultArg) {
                values.put(arg, defaultArg.getDefaultValue());
            } else {
                context.sendMessage(Message.raw("Missing argument: " + arg.getName()));
                return;
            }
        }
        execute(context);
    }
}
