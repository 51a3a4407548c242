/*
 * Runs single-player crash rounds on the server, one handler per open screen. A player claims a
 * table in OCCUPIED through open and sets a bet and an optional auto cash-out through action.
 * start takes the bet and rolls a crash point, and the handler then sits in RUNNING. There the
 * per-tick tick method either cashes out at the auto target or crashes once the time-based
 * multiplier reaches the crash point. ACTIVE and SPECTATORS let watchers receive the same state
 * packet as the player on every sync, and closing the screen releases the claim.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.currency.CurrencyService;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.game.crash.CrashGame;
import com.zalnevan.roulette.network.CrashNetworking;
import com.zalnevan.roulette.stats.StatsManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Server-side handler for one player's Crash screen. Fully server-authoritative:
 * bets, the rolled crash point, and the live multiplier are all computed here.
 * The client only sends start/cash-out intents and renders synced state.
 */
public class CrashHandler extends class_1703 {

	/**
	 * Lower bound used when action 0 clamps the bet.
	 */
	public static final long MIN_BET = 1_000L;

	/** Crash tables currently occupied by a player, keyed by block position. */
	private static final Map<class_2338, UUID> OCCUPIED =
			new ConcurrentHashMap<>();

	/** The live crash game for each table, so a spectator can find it. */
	private static final Map<class_2338, CrashHandler> ACTIVE =
			new ConcurrentHashMap<>();

	/** Spectator viewers watching each live crash table. */
	private static final Map<class_2338, Set<class_3222>> SPECTATORS =
			new ConcurrentHashMap<>();

	/** All handlers with a crash currently running, so the server tick can drive them. */
	private static final Set<CrashHandler> RUNNING =
			ConcurrentHashMap.newKeySet();

	private final class_3222 player;
	/**
	 * Source of randomness passed to rollCrashPoint.
	 */
	private final Random random = new SecureRandom();

	/** The crash table this session occupies, so it can be freed on close. */
	private class_2338 tablePos;
	/** True when this handler is a spectator view, not the seated player. */
	private boolean spectator;

	/**
	 * Starting bet, kept until the player sends action 0.
	 */
	private long bet = Math.min(10_000L, ZalneVanRoulette.MAX_BET_CRASH);
	private int phase = CrashNetworking.PHASE_IDLE; // 0 = betting, 1 = running, 2 = round over
	/**
	 * Incremented at each start and sent in every state packet.
	 */
	private int roundId = 0;

	/**
	 * Wall-clock start of the running round; the multiplier is always derived from the time
	 * elapsed since then.
	 */
	private long roundStartMillis = 0L;
	/**
	 * Rolled at start, and sent to clients only once phase is 2.
	 */
	private double crashPoint = 0.0;
	private double cashedMultiplier = 0.0;
	/**
	 * Auto cash-out target as a multiplier, where 0.0 means off.
	 */
	private double autoCashout = 0.0;
	/**
	 * Net result of the last round: payout minus bet after a cash-out, or minus the bet after a
	 * crash.
	 */
	private long lastWin = 0L;
	private String message = "Set your bet and press Start.";

	public CrashHandler(int syncId, class_1661 inventory) {
		super(ZalneVanRoulette.CRASH_SCREEN_HANDLER, syncId);
		this.player = null;
	}

	public CrashHandler(int syncId, class_3222 player) {
		super(ZalneVanRoulette.CRASH_SCREEN_HANDLER, syncId);
		this.player = player;
	}

	@Override
	public class_1799 method_7601(class_1657 playerEntity, int slot) {
		return class_1799.field_8037;
	}

	@Override
	public boolean method_7597(class_1657 playerEntity) {
		return true;
	}

	/** Applies a client action. Invalid actions are silently ignored for safety. */
	public void action(int action, long value) {
		// Spectator views and handlers without a player ignore every action.
		if (player == null || spectator) return;
		switch (action) {
			case CrashNetworking.SET_BET -> {
				if (phase != CrashNetworking.PHASE_RUNNING) {
					// Clamped between MIN_BET and MAX_BET_CRASH, so a value of 500 becomes 1000.
					// Changes are refused while a round runs, so the bet charged at start cannot
					// change mid-round.
					bet = Math.max(MIN_BET, Math.min(ZalneVanRoulette.MAX_BET_CRASH, value));
					sync();
				}
			}
			case CrashNetworking.START -> {
				if (phase != CrashNetworking.PHASE_RUNNING) start();
			}
			case CrashNetworking.CASHOUT -> {
				// Uses the multiplier at the moment the request arrives, not the one read at the
				// last tick.
				if (phase == CrashNetworking.PHASE_RUNNING) cashOut(currentMultiplier());
			}
			// Example: a value of 250 sets a 2.50x target. The target can also be changed while a
			// round is running.
			case CrashNetworking.SET_AUTO -> {
				// Multiplier x100; anything below 1.01x turns auto cash-out off.
				autoCashout = value >= 101 ? value / 100.0 : 0.0;
				sync();
			}
			default -> {}
		}
	}

	private void start() {
		CurrencyService currency = CurrencyProvider.get();
		// The bet is charged up front; if the charge fails, the phase stays as it was and only the
		// message is updated.
		if (!currency.tryRemove(player, BigInteger.valueOf(bet))) {
			message = "Not enough CobbleDollars for that bet.";
			sync();
			return;
		}

		// A new crash point is rolled for each round, and the previous cash-out and win are
		// cleared before the round goes live.
		crashPoint = CrashGame.rollCrashPoint(random);
		cashedMultiplier = 0.0;
		lastWin = 0L;
		roundId++;
		roundStartMillis = System.currentTimeMillis();
		phase = CrashNetworking.PHASE_RUNNING;
		message = "Cash out before it crashes!";
		// Joining RUNNING is what makes tick drive this round.
		RUNNING.add(this);
		sync();
	}

	private void cashOut(double atMultiplier) {
		// A request at or past the crash point pays nothing and leaves the round for tick to
		// crash.
		if (atMultiplier >= crashPoint) {
			return; // already crashed, too late
		}
		// Rounded down to hundredths: 2.347 becomes 2.34, so a 10000 bet pays 10000 x 234 / 100
		// = 23400 and lastWin is 13400.
		cashedMultiplier = Math.floor(atMultiplier * 100.0) / 100.0;
		long payout = bet * Math.round(cashedMultiplier * 100.0) / 100;
		// The bet was already removed at start, so only the payout is added here.
		CurrencyProvider.get().add(player, BigInteger.valueOf(payout));
		lastWin = payout - bet;
		StatsManager.record(player, bet, lastWin);
		// Fireworks launch only when the payout exceeds the bet.
		if (lastWin > 0) Fireworks.launch(player);
		message = String.format("Cashed out at %.2fx!", cashedMultiplier);
		finishRound();
	}

	private void crash() {
		// No currency moves here; the bet taken at start is simply kept.
		lastWin = -bet;
		cashedMultiplier = 0.0;
		StatsManager.record(player, bet, -bet);
		message = String.format("Crashed at %.2fx. You lose.", crashPoint);
		finishRound();
	}

	private void finishRound() {
		// Leaving RUNNING stops tick from acting on this handler again.
		phase = CrashNetworking.PHASE_DONE;
		RUNNING.remove(this);
		sync();
	}

	private double currentMultiplier() {
		return CrashGame.multiplierAt(System.currentTimeMillis() - roundStartMillis);
	}

	/** Called once per server tick to advance every active round. */
	public static void tick() {
		if (RUNNING.isEmpty()) return;
		for (CrashHandler handler : RUNNING) {
			if (handler.phase != CrashNetworking.PHASE_RUNNING) continue;
			// Auto cash-out is used only when its target is above 1.0 and below the crash
			// point. It pays at the target itself even if the multiplier read at this tick has
			// moved past it: with a target of 2.00, a crash point of 3.10 and a tick reading of
			// 2.07, the payout uses 2.00.
			double multiplier = handler.currentMultiplier();
			if (handler.autoCashout > 1.0 && handler.autoCashout < handler.crashPoint
					&& multiplier >= handler.autoCashout) {
				handler.cashOut(handler.autoCashout);
			} else if (multiplier >= handler.crashPoint) {
				handler.crash();
			}
		}
	}

	/** Pushes current state to this player and any spectators of their table. */
	private void sync() {
		if (player == null) return;
		boolean running = phase == CrashNetworking.PHASE_RUNNING;
		// Elapsed time lets the client animate the multiplier; it is 0 outside a running round.
		long elapsed = running ? System.currentTimeMillis() - roundStartMillis : 0L;
		// Multipliers travel as hundredths, so 2.34 becomes 234. The crash point stays 0 until
		// phase 2, so clients cannot see it while the round runs.
		int crashH = phase == CrashNetworking.PHASE_DONE ? (int) Math.round(crashPoint * 100.0) : 0;
		int cashH = (int) Math.round(cashedMultiplier * 100.0);
		CurrencyService currency = CurrencyProvider.get();

		CrashNetworking.StateS2C state = new CrashNetworking.StateS2C(
			phase, roundId, bet, currency.getBalance(player).toString(),
			elapsed, crashH, cashH, lastWin, running,
			(int) Math.round(autoCashout * 100.0), message);

		// The same packet instance goes to the player and to every watcher of the same table.
		ServerPlayNetworking.send(player, state);
		if (tablePos != null) {
			Set<class_3222> specs = SPECTATORS.get(tablePos);
			if (specs != null) {
				for (class_3222 watcher : specs) {
					ServerPlayNetworking.send(watcher, state);
				}
			}
		}
	}

	@Override
	public void method_7595(class_1657 playerEntity) {
		// A spectator's close only removes it from SPECTATORS and drops the table's set once it is
		// empty; the player's round is untouched.
		if (spectator) {
			if (tablePos != null && player != null) {
				Set<class_3222> specs = SPECTATORS.get(tablePos);
				if (specs != null) {
					specs.remove(player);
					if (specs.isEmpty()) SPECTATORS.remove(tablePos);
				}
			}
			super.method_7595(playerEntity);
			return;
		}
		// Closing mid-round forfeits the wager.
		if (phase == CrashNetworking.PHASE_RUNNING) {
			RUNNING.remove(this);
			StatsManager.record(player, bet, -bet);
		}
		if (tablePos != null && player != null) {
			// The two-argument remove frees each entry only if it still maps to this player or
			// this handler, so a newer claim is left alone.
			OCCUPIED.remove(tablePos, player.method_5667());
			ACTIVE.remove(tablePos, this);
		}
		super.method_7595(playerEntity);
	}

	/**
	 * Opens the crash screen for a player, claiming the given table. If another
	 * player is already using that table, the open is refused.
	 */
	public static void open(class_3222 player,
							class_2338 tablePos) {
		boolean hasClientMod = ServerPlayNetworking
			.canSend(player, CrashNetworking.StateS2C.ID);
		if (!hasClientMod) {
			player.method_7353(class_2561.method_43470("Crash needs the Gamble Pokemon mod installed on your client."), false);
			return;
		}

		class_2338 pos = tablePos != null ? tablePos.method_10062() : null;

		// Claim the table; refuse if someone else already has it.
		if (pos != null) {
			UUID owner = OCCUPIED.get(pos);
			if (owner != null) {
				// The owner reopening their own table gets no message and no second screen; anyone
				// else is told the table is in use.
				if (!owner.equals(player.method_5667())) {
					player.method_7353(class_2561.method_43470("That crash table is already in use.")
						.method_27692(class_124.field_1061), true);
				}
				return;
			}
			// The claim is taken before the screen opens, so a second player is refused in the
			// meantime.
			OCCUPIED.put(pos, player.method_5667());
		}

		var factory = new class_747(
			(syncId, inventory, target) -> new CrashHandler(syncId, (class_3222) target),
			class_2561.method_43470("Crash"));
		player.method_17355(factory);
		// A null pos still opens a playable screen; it just claims no table and can have no
		// spectators.
		if (player.field_7512 instanceof CrashHandler handler) {
			handler.tablePos = pos;
			// ACTIVE is filled as soon as the screen opens, so watchers can also join during
			// betting.
			if (pos != null) ACTIVE.put(pos, handler);
			handler.sync();
		} else if (pos != null) {
			// Screen failed to open; release the claim.
			OCCUPIED.remove(pos, player.method_5667());
		}
	}

	/** Opens a watch view on a table someone is actively playing. */
	public static void openSpectator(class_3222 player,
									 class_2338 tablePos) {
		if (!ServerPlayNetworking.canSend(player, CrashNetworking.StateS2C.ID) || tablePos == null) return;
		class_2338 pos = tablePos.method_10062();
		// Only a table with an open player screen can be watched.
		CrashHandler active = ACTIVE.get(pos);
		if (active == null) {
			player.method_7353(class_2561.method_43470("No one is playing this crash table to watch.")
				.method_27692(class_124.field_1054), true);
			return;
		}
		player.method_17355(new class_747(
			(syncId, inventory, target) -> new CrashHandler(syncId, (class_3222) target),
			class_2561.method_43470("Crash (Spectating)")));
		if (player.field_7512 instanceof CrashHandler handler) {
			handler.tablePos = pos;
			handler.spectator = true;
			// The watcher set is created on first use. active.sync then sends the current state to
			// the player and all watchers, including the new one.
			SPECTATORS.computeIfAbsent(pos, k -> ConcurrentHashMap.newKeySet()).add(player);
			active.sync();
		}
	}
}
