// Stand-in for the CobbleDollars mod's player-balance API: one balance per player UUID, starting at 0.
package fr.harmex.cobbledollars.common.utils.extensions;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.server.MinecraftServer;

public final class PlayerExtensionKt {
    private static final Map<String, BigInteger> ACCOUNTS = new LinkedHashMap<>();

    private PlayerExtensionKt() {}

    public static BigInteger getCobbleDollars(class_1657 player) {
        return ACCOUNTS.getOrDefault(player.method_5845(), BigInteger.ZERO);
    }

    public static void setCobbleDollars(class_1657 player, BigInteger amount) {
        ACCOUNTS.put(player.method_5845(), amount);
    }

    /** Pushes the player's account to its client; the balance here is already current. */
    public static void updateCobbleDollarsAccount(class_1657 player) {
        ACCOUNTS.putIfAbsent(player.method_5845(), BigInteger.ZERO);
    }

    /** Every account, keyed by player UUID string. */
    public static Map<String, BigInteger> getAllPlayerCobbleDollars(MinecraftServer server) {
        return new LinkedHashMap<>(ACCOUNTS);
    }
}
