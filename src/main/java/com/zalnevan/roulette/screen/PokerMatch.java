/*
 * Runs one Texas Hold'em table per position key, from seating and buy-in through blinds, betting
 * rounds, street dealing and a layered showdown. Per-seat state is held in parallel arrays indexed
 * by seat, and every public entry point changes them and then calls syncAll, which sends each
 * viewer its own snapshot. A hand begins with deal and startHand. Each act then calls afterAction,
 * which either pays an uncontested pot, moves toAct on, or closes the round through
 * endBettingRound, dealStreet, showdown, awardPots and endHand. Chips move between the currency
 * balance and a seat's stack only in buyIn, cashOut and leave.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.game.poker.Card;
import com.zalnevan.roulette.game.poker.Deck;
import com.zalnevan.roulette.game.poker.PokerHand;
import com.zalnevan.roulette.network.PokerNetworking;
import com.zalnevan.roulette.stats.StatsManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** One Texas Hold'em table. Seats play with chips bought in from the player's balance. */
public final class PokerMatch {

    /**
     * Length of every per-seat array and the modulus used when rotating around the table.
     */
    public static final int SEATS = 8;
    public static final long SMALL_BLIND = 1_000L;
    public static final long BIG_BLIND = 2_000L;

    /**
     * dealStreet increments phase and endBettingRound compares with <, so these values must stay
     * consecutive and in street order.
     */
    public static final int PHASE_WAITING = 0, PHASE_PREFLOP = 1, PHASE_FLOP = 2,
            PHASE_TURN = 3, PHASE_RIVER = 4, PHASE_SHOWDOWN = 5;

    /**
     * Static registry shared by all tables; an entry is created on the first join and removed only
     * from leave, once no seat and no spectator remains.
     */
    private static final Map<class_2338, PokerMatch> MATCHES = new HashMap<>();

    private final class_2338 pos;
    private final MinecraftServer server;

    // roster / ledger (length SEATS, null = empty seat)
    private final UUID[] seats = new UUID[SEATS];
    /**
     * Chips still behind the seat; chips put in the pot are no longer counted here.
     */
    private final long[] stack = new long[SEATS];
    /**
     * Chips put in during the current betting round only; cleared at each round end and compared
     * against currentBet.
     */
    private final long[] bet = new long[SEATS];
    /**
     * Chips put in over the whole hand; this drives totalPot and the pot tiers in awardPots.
     */
    private final long[] contrib = new long[SEATS];
    /** Chips bought in this sitting (not yet cashed out) — for the stats P/L only. */
    private final long[] boughtIn = new long[SEATS];
    private final Card[][] hole = new Card[SEATS][];
    private final boolean[] folded = new boolean[SEATS];
    private final boolean[] allIn = new boolean[SEATS];
    /**
     * Stays true after a fold and after the hand ends until the next startHand, so live-player
     * checks pair it with !folded.
     */
    private final boolean[] inHand = new boolean[SEATS];
    /**
     * Cleared for the other seats whenever someone raises, so each of them must respond again.
     */
    private final boolean[] acted = new boolean[SEATS];
    /**
     * Set at showdown for unfolded seats so buildState shows their cards to every viewer.
     */
    private final boolean[] revealed = new boolean[SEATS];

    private final List<Card> community = new ArrayList<>();
    private Deck deck;

    private int phase = PHASE_WAITING;
    /**
     * button starts at -1 so that nextOccupied(-1) begins its scan at seat 0; toAct is -1 when
     * nobody is due to act.
     */
    private int button = -1, toAct = -1;
    /**
     * Size of the last full raise; the client's minimum raise-to is currentBet + minRaise.
     */
    private long currentBet = 0, minRaise = BIG_BLIND;
    private String message = "Sit down and buy in with chips.";

    private PokerMatch(class_2338 pos, MinecraftServer server) {
        this.pos = pos;
        this.server = server;
    }

    /**
     * Returns the seat index, or -1 when all seats are taken; a player who is already seated gets
     * the same seat back.
     */
    public static int join(class_3222 player, class_2338 pos) {
        class_2338 key = pos.method_10062();
        PokerMatch m = MATCHES.computeIfAbsent(key, p -> new PokerMatch(p, player.method_5682()));
        return m.seatPlayer(player.method_5667());
    }

    /**
     * Callers pass the method_10062 form of the position, matching the key that join stores.
     */
    public static PokerMatch get(class_2338 pos) {
        return MATCHES.get(pos);
    }

    // ---- spectators (watch only, no seat) ----
    private final Set<UUID> spectators = new HashSet<>();

    public static PokerMatch getForSpectate(class_2338 pos) {
        return MATCHES.get(pos);
    }

    /**
     * Syncs at once so the new watcher receives the current state.
     */
    public void addSpectator(UUID id) {
        spectators.add(id);
        syncAll();
    }

    /**
     * Does not sync and does not drop an empty table from MATCHES.
     */
    public void removeSpectator(UUID id) {
        spectators.remove(id);
    }

    private int seatPlayer(UUID id) {
        // Reuse comes first so that the same player can never hold two seats; otherwise the lowest
        // free index is taken.
        for (int i = 0; i < SEATS; i++) if (id.equals(seats[i])) return i;
        for (int i = 0; i < SEATS; i++) if (seats[i] == null) { seats[i] = id; return i; }
        return -1;
    }

    private int seatOf(UUID id) {
        for (int i = 0; i < SEATS; i++) if (id.equals(seats[i])) return i;
        return -1;
    }

    // ---- lifecycle ----
    /** Leaves the seat; any chips on the stack are cashed out to the player's balance. */
    public void leave(class_3222 player) {
        int seat = seatOf(player.method_5667());
        if (seat < 0) return;
        // Folding instead of clearing keeps this seat's contrib in the pot for the others to win.
        if (inHand[seat] && !folded[seat]) {
            folded[seat] = true;     // abandon any live hand (chips stay in the pot)
            acted[seat] = true;
        }
        // cash out the stack back to the balance, book the sitting into stats, free the seat
        long cashed = stack[seat];
        if (cashed > 0) {
            CurrencyProvider.get().add(player, BigInteger.valueOf(cashed));
            stack[seat] = 0;
        }
        if (boughtIn[seat] > 0) {
            // Profit or loss is the cash-out minus the buy-in, e.g. 10,000 bought and 7,000 cashed
            // records -3,000.
            StatsManager.record(player, boughtIn[seat], cashed - boughtIn[seat]);
            boughtIn[seat] = 0;
        }
        seats[seat] = null;
        inHand[seat] = false;

        boolean empty = true;
        for (UUID u : seats) if (u != null) { empty = false; break; }
        // The registry entry is removed and syncing is skipped because no one is left to receive
        // it.
        if (empty && spectators.isEmpty()) {
            MATCHES.remove(pos);
            return;
        }
        // only a live hand needs its action resolved; a finished hand's pot was already paid out
        if (phase != PHASE_WAITING && phase != PHASE_SHOWDOWN) afterAction();
        syncAll();
    }

    // ---- buy-in (chips come from the player's balance) ----
    /** True while this seat's hand is being played (pre-flop to river). */
    private boolean handLive(int seat) {
        return inHand[seat] && phase != PHASE_WAITING && phase != PHASE_SHOWDOWN;
    }

    public void buyIn(class_3222 player, long amount) {
        int seat = seatOf(player.method_5667());
        // Refused while this seat's hand is being played, so no stack grows after its cards are seen.
        if (seat < 0 || amount <= 0 || handLive(seat)) return;
        // Caps the stack at MAX_BET_POKER; with a cap of 10,000 and a stack of 9,000, a request
        // for 5,000 becomes 1,000.
        if (stack[seat] + amount > ZalneVanRoulette.MAX_BET_POKER)
            amount = ZalneVanRoulette.MAX_BET_POKER - stack[seat];
        if (amount <= 0) { syncAll(); return; }
        // If the balance cannot cover the amount, the stack is untouched, but the client is still
        // refreshed.
        if (!CurrencyProvider.get().tryRemove(player, BigInteger.valueOf(amount))) { syncAll(); return; }
        stack[seat] += amount;
        boughtIn[seat] += amount;
        syncAll();
    }

    /** Cash between hands: convert the seated stack back to the player's balance, keeping the seat. */
    public void cashOut(class_3222 player) {
        int seat = seatOf(player.method_5667());
        // Refused only while this seat's hand is being played (pre-flop to river).
        if (seat < 0 || handLive(seat) || stack[seat] <= 0) { syncAll(); return; }
        long cashed = stack[seat];
        CurrencyProvider.get().add(player, BigInteger.valueOf(cashed));
        stack[seat] = 0;
        if (boughtIn[seat] > 0) {
            StatsManager.record(player, boughtIn[seat], cashed - boughtIn[seat]);
            boughtIn[seat] = 0;
        }
        syncAll();
    }

    // ---- hand flow ----
    public void deal(class_3222 player) {
        if (seatOf(player.method_5667()) < 0) return;
        // Any seated player may deal, but only between hands.
        if (phase != PHASE_WAITING && phase != PHASE_SHOWDOWN) return;
        int ready = 0;
        for (int i = 0; i < SEATS; i++) if (seats[i] != null && stack[i] > 0) ready++;
        if (ready < 2) { message = "Need at least 2 players with chips to deal."; syncAll(); return; }
        startHand();
    }

    private void startHand() {
        deck = new Deck(new Random());
        community.clear();
        for (int i = 0; i < SEATS; i++) {
            bet[i] = 0; contrib[i] = 0; acted[i] = false; revealed[i] = false;
            // Seats that are empty or without chips start folded and out of the hand, so the
            // rotation helpers skip them.
            folded[i] = (seats[i] == null || stack[i] <= 0);
            allIn[i] = false;
            inHand[i] = seats[i] != null && stack[i] > 0;
            hole[i] = null;
        }
        currentBet = 0; minRaise = BIG_BLIND;

        // blinds
        button = nextOccupied(button);
        List<Integer> active = activeSeats();
        int sb, bb;
        // E.g. seats 2 and 5 with the button on 2: seat 2 posts the small blind and seat 5 the big
        // blind, and firstActor(5) gives seat 2 the first action.
        if (active.size() == 2) { // heads-up: button posts SB, other seat posts BB
            sb = button; bb = nextInHandFrom(button);
        } else {
            sb = nextInHandFrom(button);
            bb = nextInHandFrom(sb);
        }
        postBlind(sb, SMALL_BLIND);
        postBlind(bb, BIG_BLIND);
        // Set to the full big blind even when that seat posted less because it was short.
        currentBet = BIG_BLIND;
        minRaise = BIG_BLIND;

        // deal hole cards
        for (int i = 0; i < SEATS; i++) if (inHand[i]) hole[i] = new Card[]{deck.deal(), deck.deal()};

        phase = PHASE_PREFLOP;
        // Preflop action starts with the first seat after the big blind that can still act.
        toAct = firstActor(bb);
        message = "";
        syncAll();
    }

    private void postBlind(int seat, long amount) {
        // A short stack posts what it has and becomes all-in.
        long pay = Math.min(amount, stack[seat]);
        putChips(seat, pay);
        if (stack[seat] == 0) allIn[seat] = true;
    }

    /**
     * Has no bounds check of its own; each caller caps the amount at the stack first.
     */
    private void putChips(int seat, long amount) {
        stack[seat] -= amount;
        bet[seat] += amount;
        contrib[seat] += amount;
    }

    // ---- actions ----
    /** Actions: 0 fold, 1 check, 2 call, 3 raise to {@code amountTo}, 4 all-in. */
    public void act(class_3222 player, int action, long amountTo) {
        int seat = seatOf(player.method_5667());
        // Only the seat whose turn it is, live and not all-in, may act; any other call is ignored
        // without syncing.
        if (seat < 0 || seat != toAct || !inHand[seat] || folded[seat] || allIn[seat]) return;

        switch (action) {
            case PokerNetworking.FOLD -> {
                folded[seat] = true;
                acted[seat] = true;
            }
            case PokerNetworking.CHECK -> {
                if (bet[seat] != currentBet) return; // can only check when matched
                acted[seat] = true;
            }
            case PokerNetworking.CALL -> {
                // Capped by the stack, so a short call puts the seat all-in.
                long need = Math.min(currentBet - bet[seat], stack[seat]);
                putChips(seat, need);
                if (stack[seat] == 0) allIn[seat] = true;
                acted[seat] = true;
            }
            case PokerNetworking.RAISE, PokerNetworking.ALLIN -> {
                // The amount is the total to raise to this round, not an increment. With
                // currentBet 2,000, bet 1,000 and amountTo 6,000, pay is 5,000 and raiseSize
                // 4,000, which is at least minRaise 2,000, so minRaise becomes 4,000 and the next
                // minimum raise-to is 10,000.
                long target = (action == PokerNetworking.ALLIN) ? bet[seat] + stack[seat] : amountTo;
                long maxTarget = bet[seat] + stack[seat];
                if (target > maxTarget) target = maxTarget;
                // Rejected without marking the seat as acted, so it is still this seat's turn. A short
                // all-in is taken below the current bet, like a short call.
                if (target < currentBet && action != PokerNetworking.ALLIN) return; // below the current bet
                long pay = target - bet[seat];
                putChips(seat, pay);
                // A target equal to currentBet pays like a call and reopens nothing.
                boolean isRaise = bet[seat] > currentBet;
                if (isRaise) {
                    long raiseSize = bet[seat] - currentBet;
                    currentBet = bet[seat];
                    // A smaller all-in raise lifts currentBet but leaves minRaise as it was,
                    // though it still reopens action.
                    if (raiseSize >= minRaise) minRaise = raiseSize;
                    for (int i = 0; i < SEATS; i++)          // reopen action for the others
                        if (i != seat && inHand[i] && !folded[i] && !allIn[i]) acted[i] = false;
                }
                if (stack[seat] == 0) allIn[seat] = true;
                acted[seat] = true;
            }
            default -> { return; }
        }
        afterAction();
    }

    private void afterAction() {
        // one player left (everyone else folded) -> they win the pot
        int remaining = 0, last = -1;
        for (int i = 0; i < SEATS; i++) if (inHand[i] && !folded[i]) { remaining++; last = i; }
        if (remaining <= 1) {
            // The last live seat takes every contrib, including its own.
            if (last >= 0) stack[last] += totalPot();
            message = "Everyone folded.";
            endHand();
            return;
        }

        if (roundComplete()) endBettingRound();
        else {
            toAct = nextToAct();
            syncAll();
        }
    }

    private boolean roundComplete() {
        for (int i = 0; i < SEATS; i++) {
            // Folded and all-in seats are skipped, so a round where every live seat is all-in
            // counts as complete.
            if (!inHand[i] || folded[i] || allIn[i]) continue;
            if (!acted[i] || bet[i] != currentBet) return false;
        }
        return true;
    }

    private void endBettingRound() {
        // Round bets reset here but contrib is kept for the pot tiers.
        for (int i = 0; i < SEATS; i++) { bet[i] = 0; acted[i] = false; }
        currentBet = 0; minRaise = BIG_BLIND;

        int canAct = 0;
        for (int i = 0; i < SEATS; i++) if (inHand[i] && !folded[i] && !allIn[i]) canAct++;

        // With at most one seat able to bet, the remaining streets are dealt with no further
        // betting.
        if (canAct <= 1) {                 // nobody left to bet -> run it out to showdown
            while (phase < PHASE_RIVER) dealStreet();
            showdown();
            return;
        }
        dealStreet();
        if (phase >= PHASE_SHOWDOWN) {
            showdown();
            return;
        }
        // After the flop, action starts at the first live seat left of the button.
        toAct = firstActor(button);
        syncAll();
    }

    private void dealStreet() {
        // PREFLOP to FLOP deals three cards, TURN and RIVER one each, and a step past RIVER lands
        // on SHOWDOWN.
        phase++;
        if (phase == PHASE_FLOP) {
            community.add(deck.deal());
            community.add(deck.deal());
            community.add(deck.deal());
        } else if (phase == PHASE_TURN || phase == PHASE_RIVER) {
            community.add(deck.deal());
        }
        if (phase > PHASE_RIVER) phase = PHASE_SHOWDOWN;
    }

    // ---- showdown / pots ----
    private void showdown() {
        while (community.size() < 5) community.add(deck.deal());
        // The board has already been filled to five cards before the unfolded hands are revealed
        // and the pots paid.
        phase = PHASE_SHOWDOWN;
        for (int i = 0; i < SEATS; i++) if (inHand[i] && !folded[i]) revealed[i] = true;
        awardPots();
    }

    private void awardPots() {
        // distinct contribution levels = pot layers (tiers)
        List<Long> levels = new ArrayList<>();
        // Each distinct contribution level marks a pot tier. With contribs 1,000, 5,000 and 5,000
        // the levels are 1,000 and 5,000: the first tier takes 1,000 from each seat (3,000) and
        // the second 4,000 from each of the two bigger seats (8,000).
        for (int i = 0; i < SEATS; i++) if (contrib[i] > 0 && !levels.contains(contrib[i])) levels.add(contrib[i]);
        levels.sort(Long::compareTo);

        long[] remaining = contrib.clone();
        long prev = 0;
        String winMsg = "";
        for (long level : levels) {
            long layerPer = level - prev;
            if (layerPer <= 0) { prev = level; continue; }
            long potLayer = 0;
            for (int i = 0; i < SEATS; i++) {
                // Folded seats still feed each tier through remaining, but they are never eligible
                // to win it.
                long take = Math.min(remaining[i], layerPer);
                potLayer += take;
                remaining[i] -= take;
            }
            // eligible = in hand, not folded, contributed this high
            long bestScore = -1;
            List<Integer> winners = new ArrayList<>();
            for (int i = 0; i < SEATS; i++) {
                // Only live seats that put in at least this level can win the tier.
                if (!inHand[i] || folded[i] || contrib[i] < level) continue;
                long score = handScore(i);
                if (score > bestScore) { bestScore = score; winners.clear(); winners.add(i); }
                else if (score == bestScore) winners.add(i);
            }
            if (!winners.isEmpty()) {
                long share = potLayer / winners.size();
                // The odd chips go to the lowest-numbered winner; 7,001 split two ways gives 3,501
                // and 3,500.
                long rem = potLayer - share * winners.size();
                for (int w = 0; w < winners.size(); w++) {
                    int seat = winners.get(w);
                    stack[seat] += share + (w == 0 ? rem : 0);
                    Fireworks.launch(onlinePlayer(seats[seat]));
                }
                int top = winners.get(0);
                // Overwritten on every tier, so the message names the winner of the highest tier
                // that had one.
                winMsg = nameOf(seats[top]) + " wins with " + PokerHand.categoryName(handScore(top));
            }
            prev = level;
        }
        message = winMsg.isEmpty() ? "Hand over." : winMsg;
        endHand();
    }

    private long handScore(int seat) {
        List<Card> all = new ArrayList<>(community);
        if (hole[seat] != null) { all.add(hole[seat][0]); all.add(hole[seat][1]); }
        // Scores community plus hole cards together; awardPots treats a larger value as the
        // stronger hand.
        return PokerHand.evaluate(all);
    }

    private void endHand() {
        // inHand, hole and contrib are left as they are, so the final board and pot remain on
        // screen.
        phase = PHASE_SHOWDOWN;     // keep numbers on screen until someone re-deals
        toAct = -1;
        syncAll();
    }

    // ---- helpers ----
    private long totalPot() {
        long t = 0;
        for (long c : contrib) t += c;
        return t;
    }

    private List<Integer> activeSeats() {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < SEATS; i++) if (inHand[i]) out.add(i);
        return out;
    }

    private int nextOccupied(int from) {
        for (int step = 1; step <= SEATS; step++) {
            // Adding SEATS before the modulus keeps the index non-negative when from is -1.
            int i = (from + step + SEATS) % SEATS;
            if (seats[i] != null && stack[i] > 0) return i;
        }
        // Fallback when no seat holds chips.
        return (from + 1) % SEATS;
    }

    private int nextInHandFrom(int from) {
        for (int step = 1; step <= SEATS; step++) {
            int i = (from + step) % SEATS;
            if (inHand[i]) return i;
        }
        // Returns from itself when no other seat is in the hand.
        return from;
    }

    private int firstActor(int from) {
        for (int step = 1; step <= SEATS; step++) {
            int i = (from + step) % SEATS;
            if (inHand[i] && !folded[i] && !allIn[i]) return i;
        }
        return nextInHandFrom(from);
    }

    private int nextToAct() {
        for (int step = 1; step <= SEATS; step++) {
            int i = (toAct + step) % SEATS;
            // Finds the next live seat that either has not acted or has not matched currentBet,
            // and falls back to the current toAct.
            if (inHand[i] && !folded[i] && !allIn[i] && (!acted[i] || bet[i] != currentBet)) return i;
        }
        return toAct;
    }

    // ---- sync ----
    public void syncAll() {
        for (int i = 0; i < SEATS; i++) {
            class_3222 p = onlinePlayer(seats[i]);
            // Each seated player gets a view for its own seat; spectators get seat -1, so only
            // revealed cards show.
            if (p != null) ServerPlayNetworking.send(p, buildState(i, p));
        }
        for (UUID s : spectators) {
            class_3222 p = onlinePlayer(s);
            if (p != null) ServerPlayNetworking.send(p, buildState(-1, p));
        }
    }

    private PokerNetworking.PokerStateS2C buildState(int mySeat, class_3222 me) {
        String[] names = new String[SEATS];
        int[] flags = new int[SEATS];
        int[] holeIdx = new int[SEATS * 2];
        int[] comm = new int[5];

        for (int i = 0; i < SEATS; i++) {
            names[i] = nameOf(seats[i]);
            // Bit 1 means folded, bit 2 all-in and bit 4 in hand.
            flags[i] = (folded[i] ? 1 : 0) | (allIn[i] ? 2 : 0) | (inHand[i] ? 4 : 0);
            boolean show = (i == mySeat) || revealed[i];
            // A card index of -1 means hidden or not dealt.
            holeIdx[i * 2] = (hole[i] != null && show) ? hole[i][0].index() : -1;
            holeIdx[i * 2 + 1] = (hole[i] != null && show) ? hole[i][1].index() : -1;
        }
        for (int i = 0; i < 5; i++) comm[i] = i < community.size() ? community.get(i).index() : -1;

        // Nonzero only for the viewer whose turn it is, capped by that viewer's stack.
        long callAmount = (toAct == mySeat && mySeat >= 0) ? Math.min(currentBet - bet[mySeat], stack[mySeat]) : 0;
        long minRaiseTo = currentBet + minRaise;
        String balance = CurrencyProvider.get().getBalance(me).toString();

        return new PokerNetworking.PokerStateS2C(names, stack.clone(), bet.clone(), flags, holeIdx, comm,
                totalPot(), toAct, button, phase, mySeat, callAmount, minRaiseTo, balance, message);
    }

    private String nameOf(UUID id) {
        if (id == null) return "";
        class_3222 p = onlinePlayer(id);
        // An empty seat is shown as "" and an offline player as "?".
        return p != null ? p.method_7334().getName() : "?";
    }

    private class_3222 onlinePlayer(UUID id) {
        return id == null ? null : server.method_3760().method_14602(id);
    }
}
