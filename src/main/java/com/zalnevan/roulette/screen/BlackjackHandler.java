package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.currency.CurrencyService;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.game.blackjack.BlackjackGame;
import com.zalnevan.roulette.game.poker.Card;
import com.zalnevan.roulette.game.poker.Deck;
import com.zalnevan.roulette.network.BlackjackNetworking;
import com.zalnevan.roulette.stats.StatsManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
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
 * Authoritative server-side blackjack. The deck and rules all live here; the client is just a
 * mirror that renders {@link BlackjackNetworking.StateS2C} and sends action requests.
 *
 * Deal stakes the bet; then Hit or Stand. A two-card hand can Double Down, and the winnings of a
 * finished hand can be gambled again (Double or Nothing).
 */
public class BlackjackHandler extends class_1703 {

    /** Smallest allowed stake / starting bet. */
    public static final long MIN_BET = 1000L;

    // Multiplayer state, keyed by the block position of one blackjack table.
    private static final Map<class_2338, UUID> OCCUPIED = new ConcurrentHashMap<>();
    private static final Map<class_2338, BlackjackHandler> ACTIVE = new ConcurrentHashMap<>();
    private static final Map<class_2338, Set<class_3222>> SPECTATORS = new ConcurrentHashMap<>();

    private final class_3222 player;
    private class_2338 tablePos;      // the table this player opened from, if any
    private boolean spectator;        // true if this player is only watching a table
    private final Random random = new Random();

    private final List<Card> playerCards = new ArrayList<>();
    private final List<Card> dealerCards = new ArrayList<>();
    private Deck deck;

    private long bet = Math.min(10_000, ZalneVanRoulette.MAX_BET_BLACKJACK); // configurable stake per hand
    private long handStake = 0;       // current hand's stake
    private long totalStake = 0;      // handStake + doubles
    private boolean doubled = false;
    private boolean inGamble = false; // this hand is a Double-or-Nothing gamble
    private long gambleBank = 0;      // winnings banked and eligible to gamble
    private long lastWin = 0;         // net change from the last finished hand
    private int phase = BlackjackNetworking.PHASE_IDLE; // 0 idle, 1 player turn, 2 finished
    private String message = "Set your bet and press Deal.";

    @SuppressWarnings("unused")
    public BlackjackHandler(int syncId, class_1661 inventory) {
        super(ZalneVanRoulette.BLACKJACK_SCREEN_HANDLER, syncId);
        this.player = null;
    }

    public BlackjackHandler(int syncId, class_3222 player) {
        super(ZalneVanRoulette.BLACKJACK_SCREEN_HANDLER, syncId);
        this.player = player;
    }

    public class_1799 method_7601(class_1657 playerEntity, int slot) { return class_1799.field_8037; }

    @Override
    public boolean method_7597(class_1657 playerEntity) {
        return true;
    }

    public void action(int action, long value) {
        if (player == null || spectator) return; // spectators are view-only
        switch (action) {
            // set bet
            case BlackjackNetworking.SET_BET -> {
                if (phase != BlackjackNetworking.PHASE_PLAYER) {
                    bet = Math.max(MIN_BET, Math.min(ZalneVanRoulette.MAX_BET_BLACKJACK, value));
                    sync();
                }
            }
            // deal
            case BlackjackNetworking.DEAL -> { if (phase != BlackjackNetworking.PHASE_PLAYER) deal(); }
            // hit
            case BlackjackNetworking.HIT -> { if (phase == BlackjackNetworking.PHASE_PLAYER) hit(); }
            // stand
            case BlackjackNetworking.STAND -> { if (phase == BlackjackNetworking.PHASE_PLAYER) { dealerPlay(); showdown(); } }
            // double down, or double or nothing after a finished hand
            case BlackjackNetworking.DOUBLE -> {
                if (phase == BlackjackNetworking.PHASE_PLAYER && playerCards.size() == 2) doubleDown();
                else if (phase == BlackjackNetworking.PHASE_DONE && gambleBank > 0) startGamble();
            }
            default -> { }
        }
    }

    private void deal() {
        CurrencyService currency = CurrencyProvider.get();
        if (!currency.tryRemove(player, BigInteger.valueOf(bet))) {
            message = "Not enough CobbleDollars for that bet.";
            sync();
            return;
        }
        inGamble = false;
        handStake = bet;
        totalStake = bet;
        doubled = false;
        lastWin = 0;
        dealFreshHand("Hit, Stand, or Double Down.");
    }

    private void dealFreshHand(String msg) {
        playerCards.clear();
        dealerCards.clear();
        deck = new Deck(random);
        playerCards.add(deck.deal());
        dealerCards.add(deck.deal());
        playerCards.add(deck.deal());
        dealerCards.add(deck.deal());

        phase = BlackjackNetworking.PHASE_PLAYER;
        message = msg;
        if (BlackjackGame.isBlackjack(playerCards) || BlackjackGame.isBlackjack(dealerCards)) {
            showdown();
        } else {
            sync();
        }
    }

    /** Stakes the banked winnings (Double or Nothing) and deals a new hand. */
    private void startGamble() {
        long w = gambleBank;
        if (w <= 0) { sync(); return; }
        CurrencyService currency = CurrencyProvider.get();
        if (!currency.tryRemove(player, BigInteger.valueOf(w))) {
            message = "Couldn't stake your winnings.";
            sync();
            return;
        }
        inGamble = true;
        handStake = w;
        totalStake = w;
        doubled = false;
        lastWin = 0;
        dealFreshHand("Double or Nothing - playing for " + w + "!");
    }

    private void hit() {
        playerCards.add(deck.deal());
        if (BlackjackGame.isBust(playerCards)) {
            finish(0, "Bust! You lose.");
        } else if (BlackjackGame.value(playerCards) == 21) {
            dealerPlay();
            showdown();
        } else {
            sync();
        }
    }

    private void doubleDown() {
        CurrencyService currency = CurrencyProvider.get();
        if (!currency.tryRemove(player, BigInteger.valueOf(handStake))) {
            message = "Not enough CobbleDollars to double.";
            sync();
            return;
        }
        totalStake += handStake;
        doubled = true;
        playerCards.add(deck.deal());
        if (BlackjackGame.isBust(playerCards)) {
            finish(0, "Bust! You lose.");
        } else {
            dealerPlay();
            showdown();
        }
    }

    private void dealerPlay() {
        while (BlackjackGame.value(dealerCards) < 17) {
            dealerCards.add(deck.deal());
        }
    }

    private void showdown() {
        int pv = BlackjackGame.value(playerCards);
        int dv = BlackjackGame.value(dealerCards);
        boolean playerBj = BlackjackGame.isBlackjack(playerCards);
        boolean dealerBj = BlackjackGame.isBlackjack(dealerCards);

        long payout;
        String msg;
        if (BlackjackGame.isBust(playerCards)) {
            payout = 0;
            msg = "Bust! You lose.";
        } else if (playerBj && dealerBj) {
            payout = totalStake;
            msg = "Push - both have blackjack.";
        } else if (playerBj) {
            payout = (long) Math.floor(totalStake * (1.0 + ZalneVanRoulette.BLACKJACK_NATURAL_PAYOUT));
            msg = "Blackjack! You win!";
        } else if (dealerBj) {
            payout = 0;
            msg = "Dealer has blackjack. You lose.";
        } else if (BlackjackGame.isBust(dealerCards)) {
            payout = (long) Math.floor(totalStake * (1.0 + ZalneVanRoulette.BLACKJACK_WIN_PAYOUT));
            msg = "Dealer busts - you win!";
        } else if (pv > dv) {
            payout = (long) Math.floor(totalStake * (1.0 + ZalneVanRoulette.BLACKJACK_WIN_PAYOUT));
            msg = "You win!";
        } else if (pv == dv) {
            payout = totalStake;
            msg = "Push.";
        } else {
            payout = 0;
            msg = "Dealer wins.";
        }
        finish(payout, msg);
    }

    private void finish(long payout, String msg) {
        if (payout > 0) {
            CurrencyProvider.get().add(player, BigInteger.valueOf(payout));
        }
        lastWin = payout - totalStake;
        if (inGamble) {
            gambleBank = payout;                                // whole payout rides on a gamble
        } else {
            gambleBank = Math.max(0, payout - totalStake);      // just the winnings, not the stake
        }
        StatsManager.record(player, totalStake, lastWin);
        if (lastWin > 0) Fireworks.launch(player);
        phase = BlackjackNetworking.PHASE_DONE;
        message = msg;
        sync();
    }

    private void sync() {
        if (player == null) return;
        int[] pc = new int[playerCards.size()];
        for (int i = 0; i < pc.length; i++) pc[i] = playerCards.get(i).index();

        // During the player's turn the dealer's hole card is shown face-down.
        boolean hideHole = (phase == BlackjackNetworking.PHASE_PLAYER);
        int[] dc = new int[dealerCards.size()];
        for (int i = 0; i < dc.length; i++) {
            dc[i] = hideHole && i >= 1 ? -1 : dealerCards.get(i).index();
        }

        int dealerValue;
        if (hideHole) {
            dealerValue = dealerCards.isEmpty() ? 0 : BlackjackGame.value(List.of(dealerCards.get(0)));
        } else {
            dealerValue = BlackjackGame.value(dealerCards);
        }

        int playerValue = BlackjackGame.value(playerCards);
        CurrencyService currency = CurrencyProvider.get();
        boolean canDouble = (phase == BlackjackNetworking.PHASE_PLAYER && playerCards.size() == 2
                && currency.has(player, BigInteger.valueOf(handStake)));
        boolean canGamble = (phase == BlackjackNetworking.PHASE_DONE && gambleBank > 0);

        BlackjackNetworking.StateS2C state = new BlackjackNetworking.StateS2C(
                pc, dc, playerValue, dealerValue, phase, bet,
                currency.getBalance(player).toString(), lastWin, canDouble, canGamble, message);
        ServerPlayNetworking.send(player, state);

        // Mirror the same state to anyone spectating this table.
        if (tablePos != null) {
            Set<class_3222> specs = SPECTATORS.get(tablePos);
            if (specs != null) {
                for (class_3222 sp : specs) {
                    ServerPlayNetworking.send(sp, state);
                }
            }
        }
    }

    @Override
    public void method_7595(class_1657 playerEntity) {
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
        // A seated player gives up the table when the screen closes.
        if (tablePos != null && player != null) {
            OCCUPIED.remove(tablePos, player.method_5667());
            ACTIVE.remove(tablePos, this);
        }
        super.method_7595(playerEntity);
    }

    /**
     * Open a blackjack table from a block click. {@code tablePos} is the clicked block; the table is
     * reserved for this player while the screen is open. Opens a fresh game with its own
     * deck/state.
     */
    public static void open(class_3222 player, class_2338 tablePos) {
        if (!ServerPlayNetworking.canSend(player, BlackjackNetworking.StateS2C.ID)) {
            player.method_7353(class_2561.method_43470("Blackjack needs the Gamble Pokemon mod installed on your client."), false);
            return;
        }
        class_2338 pos = tablePos != null ? tablePos.method_10062() : null;
        if (pos != null) {
            UUID owner = OCCUPIED.get(pos);
            if (owner != null) {
                if (!owner.equals(player.method_5667())) {
                    player.method_7353(class_2561.method_43470("That blackjack table is already in use.")
                            .method_27692(class_124.field_1061), true);
                }
                return; // busy (or you're already seated there)
            }
            OCCUPIED.put(pos, player.method_5667());
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new BlackjackHandler(syncId, (class_3222) p),
                class_2561.method_43470("Blackjack")));
        if (player.field_7512 instanceof BlackjackHandler handler) {
            handler.tablePos = pos;
            if (pos != null) ACTIVE.put(pos, handler);
            handler.sync();
        } else if (pos != null) {
            OCCUPIED.remove(pos, player.method_5667());
        }
    }

    /**
     * Lets any client opt in to watch the table at {@code tablePos}. Spectators get the same state
     * mirror as the player but their actions are ignored (see {@link #action}).
     */
    public static void openSpectator(class_3222 player, class_2338 tablePos) {
        if (!ServerPlayNetworking.canSend(player, BlackjackNetworking.StateS2C.ID) || tablePos == null) {
            return;
        }
        class_2338 pos = tablePos.method_10062();
        BlackjackHandler active = ACTIVE.get(pos);
        if (active == null) {
            player.method_7353(class_2561.method_43470("No one is playing this blackjack table to watch.")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new BlackjackHandler(syncId, (class_3222) p),
                class_2561.method_43470("Blackjack (Spectating)")));
        if (player.field_7512 instanceof BlackjackHandler handler) {
            handler.tablePos = pos;
            handler.spectator = true;
            SPECTATORS.computeIfAbsent(pos, k -> ConcurrentHashMap.newKeySet()).add(player);
            active.sync(); // push the live state to this viewer right away
        }
    }
}
