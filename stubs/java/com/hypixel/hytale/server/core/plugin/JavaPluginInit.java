// Stand-in for the Hytale server (stubs/): what the server hands a plugin it creates.
package com.hypixel.hytale.server.core.plugin;

public class JavaPluginInit {
}
