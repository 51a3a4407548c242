/*
 * Wires the client side of the casino games. For each game it binds the game's screen-handler type
 * to its screen constructor and registers global receivers for that game's server-to-client
 * payloads. Each receiver passes the payload to the matching screen, but only if that screen is
 * the one open when the task runs on the client thread. Poker also registers a renderer for the
 * seat entity. A HUD callback draws a spectate hint whenever the crosshair rests on one of eight
 * table blocks.
 */
package com.zalnevan.roulette.client;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.block.BlackjackTable;
import com.zalnevan.roulette.block.CircleTable;
import com.zalnevan.roulette.block.CoinFlipTable;
import com.zalnevan.roulette.block.CrashTable;
import com.zalnevan.roulette.block.KenoTable;
import com.zalnevan.roulette.block.PlinkoTable;
import com.zalnevan.roulette.block.RaceBooth;
import com.zalnevan.roulette.block.RouletteTable;
import com.zalnevan.roulette.network.BlackjackNetworking;
import com.zalnevan.roulette.network.CoinFlipNetworking;
import com.zalnevan.roulette.network.CrashNetworking;
import com.zalnevan.roulette.network.KenoNetworking;
import com.zalnevan.roulette.network.PlinkoNetworking;
import com.zalnevan.roulette.network.PokerNetworking;
import com.zalnevan.roulette.network.RaceNetworking;
import com.zalnevan.roulette.network.RouletteNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3929;
import net.minecraft.class_3965;

public class ZalneVanRouletteClient implements ClientModInitializer {

    /**
     * Runs once at client start. Everything it registers stays in place for the whole session, and
     * none of the registrations depend on each other's order.
     */
    @Override
    public void onInitializeClient() {
        // The HUD hint is set up on its own and does not depend on any of the per-game screens
        // registered below.
        registerSpectateTip();

        // ── Roulette ─────────────────────────────────────────────────────────
        class_3929.method_17542(ZalneVanRoulette.ROULETTE_SCREEN_HANDLER, RouletteScreen::new);

        // Fabric calls this receiver off the client thread, so execute moves the work onto the
        // client thread before any screen is touched. If the roulette screen has been closed, or
        // another screen has replaced it, the instanceof check fails and the state is thrown away
        // without being queued.
        ClientPlayNetworking.registerGlobalReceiver(RouletteNetworking.StateSyncS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof RouletteScreen screen) {
                    screen.applyState(payload);
                }
            })
        );

        // Spin results come on their own payload and go to applyResult instead of applyState. They
        // are dropped under the same open-screen rule as state updates.
        ClientPlayNetworking.registerGlobalReceiver(RouletteNetworking.SpinResultS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof RouletteScreen screen) {
                    screen.applyResult(payload);
                }
            })
        );

        // ── Coinflip ─────────────────────────────────────────────────────────
        class_3929.method_17542(ZalneVanRoulette.COINFLIP_SCREEN_HANDLER, CoinFlipScreen::new);

        // Coinflip follows the roulette pattern: a match-state payload feeds applyState and a
        // separate flip-result payload feeds applyResult.
        ClientPlayNetworking.registerGlobalReceiver(CoinFlipNetworking.MatchStateS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof CoinFlipScreen screen) {
                    screen.applyState(payload);
                }
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(CoinFlipNetworking.FlipResultS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof CoinFlipScreen screen) {
                    screen.applyResult(payload);
                }
            })
        );

        // ── Race ─────────────────────────────────────────────────────────────
        class_3929.method_17542(ZalneVanRoulette.RACE_SCREEN_HANDLER, RaceScreen::new);

        // Race uses the same two-payload pattern, with state and result handled apart.
        ClientPlayNetworking.registerGlobalReceiver(RaceNetworking.RaceStateS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof RaceScreen screen) {
                    screen.applyState(payload);
                }
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(RaceNetworking.RaceResultS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof RaceScreen screen) {
                    screen.applyResult(payload);
                }
            })
        );

        // ── Poker ────────────────────────────────────────────────────────────
        class_3929.method_17542(ZalneVanRoulette.POKER_SCREEN_HANDLER, PokerScreen::new);
        // This is the only entity renderer the initializer registers. Poker, blackjack and crash
        // each have a single state receiver and no separate result payload.
        EntityRendererRegistry.register(ZalneVanRoulette.SEAT_ENTITY, SeatEntityRenderer::new);

        ClientPlayNetworking.registerGlobalReceiver(PokerNetworking.PokerStateS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof PokerScreen screen) {
                    screen.applyState(payload);
                }
            })
        );

        // ── Blackjack ────────────────────────────────────────────────────────
        class_3929.method_17542(ZalneVanRoulette.BLACKJACK_SCREEN_HANDLER, BlackjackScreen::new);

        ClientPlayNetworking.registerGlobalReceiver(BlackjackNetworking.StateS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof BlackjackScreen screen) {
                    screen.applyState(payload);
                }
            })
        );

        // ── Crash ────────────────────────────────────────────────────────────
        class_3929.method_17542(ZalneVanRoulette.CRASH_SCREEN_HANDLER, CrashScreen::new);

        ClientPlayNetworking.registerGlobalReceiver(CrashNetworking.StateS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof CrashScreen screen) {
                    screen.applyState(payload);
                }
            })
        );

        // ── Plinko ───────────────────────────────────────────────────────────
        class_3929.method_17542(ZalneVanRoulette.PLINKO_SCREEN_HANDLER, PlinkoScreen::new);

        ClientPlayNetworking.registerGlobalReceiver(PlinkoNetworking.StateS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof PlinkoScreen screen) {
                    screen.applyState(payload);
                }
            })
        );

        // Plinko drops arrive on their own payload and go to applyDrop. They are discarded if the
        // Plinko screen is not the current screen.
        ClientPlayNetworking.registerGlobalReceiver(PlinkoNetworking.DropResultS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof PlinkoScreen screen) {
                    screen.applyDrop(payload);
                }
            })
        );

        // ── Keno ─────────────────────────────────────────────────────────────
        class_3929.method_17542(ZalneVanRoulette.KENO_SCREEN_HANDLER, KenoScreen::new);

        ClientPlayNetworking.registerGlobalReceiver(KenoNetworking.StateS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof KenoScreen screen) {
                    screen.applyState(payload);
                }
            })
        );

        // Keno draws go to applyDraw on the same terms, arriving apart from the state updates
        // handled just above.
        ClientPlayNetworking.registerGlobalReceiver(KenoNetworking.DrawResultS2C.ID, (payload, context) ->
            context.client().execute(() -> {
                if (class_310.method_1551().field_1755 instanceof KenoScreen screen) {
                    screen.applyDraw(payload);
                }
            })
        );
    }

    /**
     * Registers a per-frame HUD callback. Each failed condition returns at once, so nothing is
     * drawn unless the player is in a world with no screen open, the HUD is shown, and a listed
     * table block is targeted.
     */
    private void registerSpectateTip() {
        HudRenderCallback.EVENT.register((ctx, tickCounter) -> {
            class_310 client = class_310.method_1551();
            // Only while in-world, no screen open and the HUD is visible
            if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null
                    || client.field_1690.field_1842) return;

            // The last hit result of the crosshair. The next check needs both a block-hit instance
            // and a block hit type, so a block-hit object whose type is anything else draws
            // nothing.
            class_239 hit = client.field_1765;
            if (!(hit instanceof class_3965 blockHit)
                    || hit.method_17783() != class_239.class_240.field_1332) return;

            // Looks up the block state at the targeted position so it can be compared against the
            // table blocks.
            class_2680 state = client.field_1687.method_8320(blockHit.method_17777());
            // Only these eight blocks trigger the hint. A new table block shows no hint until it
            // is added to this condition.
            if (!(state.method_27852(RouletteTable.BLOCK) || state.method_27852(CoinFlipTable.BLOCK)
                    || state.method_27852(RaceBooth.BLOCK)  || state.method_27852(CircleTable.BLOCK)
                    || state.method_27852(BlackjackTable.BLOCK) || state.method_27852(CrashTable.BLOCK)
                    || state.method_27852(PlinkoTable.BLOCK)    || state.method_27852(KenoTable.BLOCK))) return;

            // A fixed literal string, coloured by the formatting constant applied to the text.
            class_2561 tip = class_2561.method_43470("Shift + Right-Click to spectate this Casino Table!")
                           .method_27692(class_124.field_1075);

            // cx is half the scaled window width and y sits 60 pixels above the bottom edge. For a
            // 480×270 scaled window, cx = 240 and y = 210.
            int cx = client.method_22683().method_4486() / 2;
            int y  = client.method_22683().method_4502() - 60;
            // The hint is drawn at (cx, y) with the client's text renderer. The -1 colour argument
            // has every bit set, which makes it 0xFFFFFFFF.
            ctx.method_27534(client.field_1772, tip, cx, y, -1);
        });
    }
}
