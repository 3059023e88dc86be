// Stand-in for the Hytale server (stubs/): the state an expression is evaluated in.
package com.hypixel.hytale.server.npc.util.expression;

public class ExecutionContext {
}
