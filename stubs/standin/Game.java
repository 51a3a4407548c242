// Stand-in game: loads the mod as Minecraft with Fabric would (entrypoints from fabric.mod.json, then
// a single-player server with one world under <game dir>/world) and plays it from typed lines, one
// line a tick at 20 ticks a second. It is not Minecraft: it does the game's part and no more.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import eu.pb4.sgui.api.elements.GuiElement;
import eu.pb4.sgui.api.gui.SimpleGui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7157;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Game {
    private static final long TICK_MS = 50;
    private static List<class_1792> functionalTab;

    private final Consumer<String> out;
    private final MinecraftServer server;
    private final class_3218 world;
    private final Map<String, class_310> clients = new LinkedHashMap<>();
    private class_3222 controlled;
    private long nextTick = System.currentTimeMillis();

    /** Starts the game in {@code gameDir}; the mod loads once per run, as in the game. */
    public Game(Path gameDir, boolean cobbleDollars, Consumer<String> out) {
        this.out = out;
        if (functionalTab == null) boot(gameDir, cobbleDollars);
        server = new MinecraftServer(gameDir, out);
        world = server.method_30002();
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandDispatcher(), new class_7157(), class_2170.class_5364.field_25421);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    public static void main(String[] args) throws IOException {
        Game game = new Game(Path.of("").toAbsolutePath(), Arrays.asList(args).contains("--cobbledollars"), System.out::println);
        game.play(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    private static void boot(Path gameDir, boolean cobbleDollars) {
        JsonObject mod = readModJson();
        Set<String> mods = new HashSet<>(Set.of("minecraft", "fabricloader", "fabric-api", "sgui", mod.get("id").getAsString()));
        if (cobbleDollars) mods.add("cobbledollars");
        FabricLoader.launch(gameDir, mods);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Only this mod's own entrypoints run, main before client, whereas Fabric runs those of
        // every loaded mod.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) instantiate(main)).onInitialize();
        for (JsonElement client : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) instantiate(client)).onInitializeClient();
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).invoker().modifyEntries(entries);
        functionalTab = entries.items();
        EntityRendererRegistry.build();
    }

    private static JsonObject readModJson() {
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object instantiate(JsonElement entrypoint) {
        try {
            // Accepts only a class name with a no-argument constructor, whereas Fabric also takes
            // a static field or method written with :: and objects that name a language adapter.
            return Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load entrypoint " + entrypoint, e);
        }
    }

    /** Plays every line of the input, then closes open screens and stops. */
    public void play(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) line(line);
        stop();
    }

    /** Runs one line, then the tick in which it takes effect. */
    public void line(String line) {
        line = line.strip();
        if (!line.isEmpty() && !line.startsWith("#")) {
            try {
                run(line);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                out.accept("! " + e.getMessage());
            }
        }
        tick();
    }

    /** Closes every open screen so its handler settles, as when the game quits. */
    public void stop() {
        for (class_310 client : clients.values()) {
            class_3222 player = client.serverPlayer();
            if (player.field_7512 != player.field_7498) player.method_7346();
        }
        tick();
    }

    private void tick() {
        long now = System.currentTimeMillis();
        if (nextTick > now) {
            try {
                Thread.sleep(nextTick - now);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        nextTick = Math.max(nextTick, now) + TICK_MS;
        server.tick();
        for (class_310 client : clients.values()) {
            client.runTasks();
            client.render();
        }
    }

    private void run(String line) {
        if (line.startsWith("/")) {
            server.runCommand(player(), line.substring(1));
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equals("vanilla"));
            case "op" -> playerNamed(w[1]).setPermissionLevel(4);
            case "as" -> controlled = playerNamed(w[1]);
            case "tp" -> {
                float yaw = w.length > 4 ? Float.parseFloat(w[4]) : player().method_36454();
                player().method_5808(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), yaw, 0f);
            }
            case "sneak" -> {
                player().method_5660(w[1].equals("on"));
                if (player().method_5715()) player().method_5848();
            }
            case "place" -> place(w[1], pos(w, 2));
            // Replaces the block with air directly, without the break hook, drops or sound that
            // come when a player mines a block in the game.
            case "break" -> world.method_8501(pos(w, 1), class_2246.field_10124.method_9564());
            case "use" -> use(pos(w, 1));
            case "interact" -> interact(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "entities" -> world.entities().stream().filter(e -> !(e instanceof class_3222)).forEach(e -> out.accept(describe(e)));
            case "look" -> client().field_1765 = new class_3965(pos(w, 1), class_2350.field_11036);
            case "click" -> client().click(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w.length > 3 && w[3].equals("right") ? 1 : 0);
            case "close" -> client().act(() -> {
                if (client().field_1755 != null) client().field_1755.method_25419();
                else if (client().field_1724.field_7512 != client().field_1724.field_7498) client().field_1724.method_7346();
            });
            case "gui" -> listGui();
            case "slot" -> chest().click(Integer.parseInt(w[1]), w.length > 2 && w[2].equals("right"));
            case "wait" -> {
                // At least that many ticks, and at least that long: a slow frame makes the game lag, as it would.
                long ms = Long.parseLong(w[1]), end = System.currentTimeMillis() + ms - TICK_MS;
                for (long ticks = ms / TICK_MS - 1; ticks > 0 || System.currentTimeMillis() < end; ticks--) tick();
            }
            case "screenshot" -> screenshot(Path.of(w[1]));
            default -> throw new IllegalArgumentException("Unknown line: " + line);
        }
    }

    private void join(String name, boolean vanilla) {
        if (clients.containsKey(name)) throw new IllegalArgumentException(name + " is already here");
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        class_3222 player = new class_3222(server, world, profile);
        player.method_5808(0, 64, 0, 180f, 0f);
        player.client = new class_310(player, !vanilla);
        server.method_3793().method_14508(profile);
        server.method_3760().method_14571().add(player);
        world.method_8649(player);
        clients.put(name, player.client);
        if (controlled == null) controlled = player;
        out.accept(name + " joined the game" + (vanilla ? " (vanilla client)" : ""));
    }

    private void place(String id, class_2338 pos) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        if (!(item instanceof class_1747 blockItem) || !functionalTab.contains(item)) {
            throw new IllegalArgumentException(id + " is not a block in the Functional tab");
        }
        class_2680 state = blockItem.method_7711().method_9564();
        world.method_8501(pos, state);
        // Sets the block and calls its placed hook directly, without the placement checks, place
        // sound or used-up item of the game's block item.
        state.method_26204().method_9567(world, pos, state, player(), new class_1799(item));
    }

    private void use(class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) throw new IllegalArgumentException("There is no block at " + pos);
        // Calls only the block's own use hook, always from the top face. The game's interaction
        // would also fire Fabric's use-block listeners, and it skips the block's use when the
        // player sneaks with an item in either hand.
        state.method_55780(world, player(), new class_3965(pos, class_2350.field_11036));
    }

    private void interact(double x, double y, double z) {
        // Picks the non-player entity nearest the point, with no reach or line-of-sight check, and
        // runs only the use-entity listeners. On PASS the game would go on to the entity's own
        // interaction, which is left out here.
        class_1297 target = world.entities().stream()
                .filter(e -> !(e instanceof class_3222))
                .min(Comparator.comparingDouble(e -> Math.pow(e.method_23317() - x, 2) + Math.pow(e.method_23318() - y, 2) + Math.pow(e.method_23321() - z, 2)))
                .orElseThrow(() -> new IllegalArgumentException("There is no entity to interact with"));
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(player(), world, class_1268.field_5808, target, new class_3966(target));
        if (result == class_1269.field_5811) out.accept("(nothing happens)");
    }

    private String describe(class_1297 e) {
        class_2561 name = e.method_5797();
        String passengers = e.method_5685().stream()
                .map(p -> p instanceof class_3222 sp ? sp.method_7334().getName() : p.method_5864().toString())
                .collect(Collectors.joining(", "));
        return String.format("%s%s at %.2f %.2f %.2f tags=%s%s", e.method_5864(), name != null ? " \"" + name.getString() + "\"" : "",
                e.method_23317(), e.method_23318(), e.method_23321(), e.method_5752().stream().sorted().toList(),
                passengers.isEmpty() ? "" : " passengers=[" + passengers + "]");
    }

    private SimpleGui.Handler chest() {
        if (player().field_7512 instanceof SimpleGui.Handler handler) return handler;
        throw new IllegalArgumentException("No chest screen is open");
    }

    private void listGui() {
        SimpleGui gui = chest().gui();
        for (int i = 0; i < gui.getSize(); i++) {
            GuiElement element = gui.getSlot(i);
            if (element == null || element.name() == null || element.name().getString().isBlank()) continue;
            List<String> lore = new ArrayList<>();
            for (class_2561 line : element.lore()) lore.add(line.getString());
            out.accept("slot " + i + ": " + element.name().getString() + (element.glowing() ? " *" : "")
                    + (lore.isEmpty() ? "" : " | " + String.join(" | ", lore)));
        }
    }

    private void screenshot(Path file) {
        try {
            ImageIO.write(client().frame(), "png", file.toFile());
            out.accept("Saved screenshot " + file);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot write " + file + ": " + e.getMessage());
        }
    }

    private static class_2338 pos(String[] w, int from) {
        return new class_2338(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private class_3222 player() {
        if (controlled == null) throw new IllegalArgumentException("Nobody has joined yet");
        return controlled;
    }

    private class_310 client() { return player().client; }

    private class_3222 playerNamed(String name) {
        class_310 client = clients.get(name);
        if (client == null) throw new IllegalArgumentException(name + " is not here");
        return client.serverPlayer();
    }

    /** The last frame of a player's client. */
    public java.awt.image.BufferedImage frame(String name) {
        java.awt.image.BufferedImage frame = clients.get(name).frame();
        return new java.awt.image.BufferedImage(frame.getColorModel(), frame.copyData(null), false, null);
    }
}
