// Stand-in for the Hytale server (stubs/): how a custom page may be closed.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomPageLifetime {
    CanDismiss
}
