// Stand-in for Minecraft's ServerPlayerEntity: a player on the server, with a permission level and
// the client (if any) that its screens and messages go to.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private int permissionLevel;
    private int syncId;
    /** The game client of this player; it has the mod, or is vanilla. */
    public class_310 client;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    public int permissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public class_2168 commandSource() { return new class_2168(server, this, permissionLevel); }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        server.output("[" + method_7334().getName() + "] " + (overlay ? "(action bar) " : "") + message.getString());
    }

    /** Closes what is open, builds the new handler and has the client open its own handler and screen. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) method_7346();
        syncId = syncId % 100 + 1;
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        int id = syncId;
        class_2561 title = factory.method_5476();
        if (client != null) client.execute(() -> client.openHandledScreen(handler.method_17358(), id, title));
        return OptionalInt.of(id);
    }

    /** The server closes the open screen: the client's screen goes and the handler settles. */
    @Override
    public void method_7346() {
        if (client != null) client.execute(client::closeScreenFromServer);
        method_14247();
    }

    /** The open screen was closed: its handler hears of it and the player is back at its inventory. */
    public void method_14247() {
        class_1703 open = field_7512;
        field_7512 = field_7498;
        if (open != field_7498) open.method_7595(this);
    }
}
