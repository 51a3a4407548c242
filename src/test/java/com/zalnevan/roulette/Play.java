package com.zalnevan.roulette;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Game;

/**
 * Plays lines in the stand-in game, as a person types them, and returns what the game printed. The
 * mod loads once per test class (each class runs in its own JVM); every {@code new Play} starts the
 * server anew in the given game folder, as reopening a world does.
 */
final class Play {
    private final List<String> printed = new ArrayList<>();
    final Game game;

    Play(Path gameDir) { this(gameDir, false); }

    Play(Path gameDir, boolean cobbleDollars) {
        game = new Game(gameDir, cobbleDollars, printed::add);
    }

    /** Runs the lines, one a tick, and returns what they made the game print. */
    List<String> run(String... lines) {
        int from = printed.size();
        for (String line : lines) game.line(line);
        return new ArrayList<>(printed.subList(from, printed.size()));
    }

    /** The printed lines that contain {@code text}. */
    static List<String> with(List<String> printed, String text) {
        return printed.stream().filter(l -> l.contains(text)).toList();
    }

    /** The value of component {@code name} in a printed payload line. */
    static String field(String line, String name) {
        Matcher m = Pattern.compile("[\\[ ]" + name + "=(.*?)(?=, \\w+=|]$)").matcher(line);
        if (!m.find()) throw new AssertionError(name + " is not in " + line);
        return m.group(1);
    }

    static long num(String line, String name) { return Long.parseLong(field(line, name)); }
}
