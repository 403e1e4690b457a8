// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** The server console: holds every permission and keeps the messages sent to it. */
public class ConsoleCommandSender implements CommandSender {

    public final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
