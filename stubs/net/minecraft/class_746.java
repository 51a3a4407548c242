// Stand-in for Minecraft's ClientPlayerEntity: the player as its own client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    private final class_310 client;
    private final class_3222 serverPlayer;

    public class_746(class_310 client, class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_7334());
        this.client = client;
        this.serverPlayer = serverPlayer;
    }

    /** Client-side messages land in this player's own chat. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        GameProfile profile = method_7334();
        serverPlayer.method_5682().output("[" + profile.getName() + "] " + (overlay ? "(action bar) " : "") + message.getString());
    }

    /** Closes the screen here and tells the server, which settles its handler on its next tick. */
    @Override
    public void method_7346() {
        field_7512 = field_7498;
        client.field_1755 = null;
        serverPlayer.method_5682().execute(serverPlayer::method_14247);
    }
}
