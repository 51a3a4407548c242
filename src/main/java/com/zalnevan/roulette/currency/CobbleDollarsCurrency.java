package com.zalnevan.roulette.currency;

import com.mojang.authlib.GameProfile;

import fr.harmex.cobbledollars.common.utils.extensions.PlayerExtensionKt;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Real {@link CurrencyService} backed by the CobbleDollars API. Amounts stay {@link BigInteger}
 * end-to-end. {@code updateCobbleDollarsAccount} is called after every change so the player's
 * account is refreshed right away.
 */
public class CobbleDollarsCurrency implements CurrencyService {

    @Override
    public BigInteger getBalance(class_3222 player) {
        return PlayerExtensionKt.getCobbleDollars(player);
    }

    @Override
    public boolean has(class_3222 player, BigInteger amount) {
        return getBalance(player).compareTo(amount) >= 0;
    }

    @Override
    public void add(class_3222 player, BigInteger amount) {
        PlayerExtensionKt.setCobbleDollars(player, getBalance(player).add(amount));
        PlayerExtensionKt.updateCobbleDollarsAccount(player);
    }

    @Override
    public boolean tryRemove(class_3222 player, BigInteger amount) {
        BigInteger balance = getBalance(player);
        if (balance.compareTo(amount) < 0) return false;

        PlayerExtensionKt.setCobbleDollars(player, balance.subtract(amount));
        PlayerExtensionKt.updateCobbleDollarsAccount(player);
        return true;
    }

    @Override
    public List<LeaderboardEntry> topBalances(MinecraftServer server, int limit) {
        // Seed from CobbleDollars' account map (covers players that have ever had an
        // account but may be offline), then overlay online players so their balance is always live
        // and the most accurate. Ranked descending, named via the online list / profile cache.
        Map<String, BigInteger> byName = new HashMap<>();
        for (Map.Entry<String, BigInteger> e : PlayerExtensionKt.getAllPlayerCobbleDollars(server).entrySet()) {
            byName.put(resolveName(server, e.getKey()), e.getValue());
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            byName.put(player.method_7334().getName(), getBalance(player));
        }
        return byName.entrySet().stream()
                .sorted(Map.Entry.<String, BigInteger>comparingByValue().reversed())
                .limit(limit)
                .map(entry -> new LeaderboardEntry(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());
    }

    private static String resolveName(MinecraftServer server, String key) {
        UUID id;
        try {
            id = UUID.fromString(key);
        } catch (IllegalArgumentException e) {
            return key;
        }
        class_3222 online = server.method_3760().method_14602(id);
        if (online != null) return online.method_7334().getName();
        if (server.method_3793() != null) {
            Optional<GameProfile> profile = server.method_3793().method_14512(id);
            if (profile.isPresent()) return profile.get().getName();
        }
        return key;
    }

    @Override
    public String displayName() {
        return "CobbleDollars";
    }
}
