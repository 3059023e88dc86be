// Stand-in for the Hytale server (stubs/): the player's open page. Prints what a page sends as
// the client would get it, checks it as a client would, and hands clicks and typing back to it.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.google.gson.JsonObject;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageManager {
    private static final Pattern ELEMENT = Pattern.compile("#(\\w+)");

    private InteractiveCustomUIPage<?> page;
    private Ref<EntityStore> ref;
    private Store<EntityStore> store;
    private final Set<String> declared = new HashSet<>();
    private final List<UIEventBuilder.Binding> bindings = new ArrayList<>();

    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> page) {
        this.page = page;
        this.ref = ref;
        this.store = store;
        declared.clear();
        bindings.clear();
        UICommandBuilder commands = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        page.build(ref, commands, events, store);
        show("[page] " + page.getClass().getSimpleName(), commands, events);
    }

    void update(UICommandBuilder commands, UIEventBuilder events) {
        show("[update]", commands, events);
    }

    private void show(String head, UICommandBuilder commands, UIEventBuilder events) {
        HytaleServer server = HytaleServer.get();
        server.print(head);
        for (UICommandBuilder.Command command : commands.getCommands()) {
            server.print(command.line());
            check(command.selector());
            if (command.document() != null) {
                declare(command.document());
            }
        }
        for (UIEventBuilder.Binding binding : events.getBindings()) {
            server.print("bind " + binding.type() + " " + binding.selector() + " " + binding.data().getValues());
            check(binding.selector());
            bindings.add(binding);
        }
    }

    private void declare(String document) {
        try (InputStream in = PageManager.class.getClassLoader().getResourceAsStream("Common/UI/Custom/" + document)) {
            if (in == null) {
                HytaleServer.get().print("[client] error: no document " + document);
                return;
            }
            Matcher names = ELEMENT.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (names.find()) {
                declared.add(names.group(1));
            }
        } catch (IOException e) {
            HytaleServer.get().print("[client] error: " + e.getMessage());
        }
    }

    private void check(String selector) {
        Matcher names = ELEMENT.matcher(selector != null ? selector : "");
        while (names.find()) {
            if (!declared.contains(names.group(1))) {
                HytaleServer.get().print("[client] error: no element #" + names.group(1) + " in " + selector);
            }
        }
    }

    public void click(String selector) {
        fire(CustomUIEventBindingType.Activating, selector, null);
    }

    /** Sets the input's value: an event value naming it, like "#Sel.Value", becomes the text. */
    public void type(String selector, String text) {
        fire(CustomUIEventBindingType.ValueChanged, selector, text);
    }

    private void fire(CustomUIEventBindingType type, String selector, String text) {
        for (int i = bindings.size() - 1; i >= 0; i--) {
            UIEventBuilder.Binding binding = bindings.get(i);
            if (binding.type() == type && binding.selector().equals(selector)) {
                JsonObject data = binding.data().getValues();
                if (text != null) {
                    data.keySet().stream().filter(key -> data.get(key).getAsString().equals(selector + ".Value"))
                            .toList().forEach(key -> data.addProperty(key, text));
                }
                page.handleEvent(ref, store, data);
                return;
            }
        }
        HytaleServer.get().print("[client] nothing bound to " + type + " " + selector);
    }
}
