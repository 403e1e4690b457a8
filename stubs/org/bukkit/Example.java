// The example start of the stand-in host (stubs/): not a server, it only does the host's part.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads PlaceholderAPI and ThirstBar (data under ./plugins), joins one op player (the first argument,
 * Steve otherwise) and runs each line typed as that player's command, ticking 20 times a second and
 * printing what the player receives. At the end of input the player quits and the plug-ins are disabled.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %3$s: %5$s%6$s%n");
        Server server = new Server(new File("."));
        JavaPlugin placeholderApi = server.loadPlugin("me/clip/placeholderapi/plugin.yml");
        JavaPlugin thirstBar = server.loadPlugin("plugin.yml");
        Player player = server.join(args.length > 0 ? args[0] : "Steve", true);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        AtomicBoolean ended = new AtomicBoolean();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                ended.set(true);
            }
        });
        reader.setDaemon(true);
        reader.start();

        int chatShown = 0;
        int actionBarsShown = 0;
        while (!ended.get() || !lines.isEmpty()) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!line.isBlank()) {
                    server.dispatch(player, line);
                }
            }
            server.tick(1);
            chatShown = print(player.messages, chatShown, "");
            actionBarsShown = print(player.actionBars, actionBarsShown, "[action bar] ");
            Thread.sleep(50);
        }
        server.quit(player);
        server.disablePlugin(thirstBar);
        server.disablePlugin(placeholderApi);
    }

    private static int print(List<String> messages, int shown, String prefix) {
        for (String message : messages.subList(shown, messages.size())) {
            System.out.println(prefix + message.replaceAll(ChatColor.COLOR_CHAR + ".", ""));
        }
        return messages.size();
    }
}
