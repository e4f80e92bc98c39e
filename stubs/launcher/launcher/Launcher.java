// The launcher: starts the app under Robolectric through the host stand-in and drives it from
// standard input, one command a line, printing the front screen's texts and any new toast after
// each. Commands: tap <id> [n], type <id> <text>, send <id>, item <list id> <position>,
// drag <list id> <from> <to>, back, turn <degrees>, push <json>, open <json>, photo <file>, shot <file.png>.
package launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

public class Launcher {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            Host host = Host.start();
            host.settle();
            show(host);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                System.out.println("> " + line);
                try {
                    command(host, line.trim());
                } catch (Exception e) {
                    System.out.println("错误: " + e);
                }
                host.settle();
                if (host.closed()) {
                    System.out.println("[the app has closed]");
                    return;
                }
                show(host);
            }
        }

        private static void command(Host host, String line) throws Exception {
            String[] w = line.split(" ", 3);
            switch (w[0]) {
                case "tap": host.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1); break;
                case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "send": host.send(w[1]); break;
                case "item": host.item(w[1], Integer.parseInt(w[2])); break;
                case "drag": {
                    String[] n = w[2].split(" ");
                    host.drag(w[1], Integer.parseInt(n[0]), Integer.parseInt(n[1]));
                    break;
                }
                case "back": host.back(); break;
                case "turn": host.turn(Integer.parseInt(w[1])); break;
                case "push": host.push(line.substring(5)); break;
                case "open": host.open(line.substring(5)); break;
                case "photo": host.photo(line.substring(6)); break;
                case "shot": host.shot(w[1]); break;
                default: throw new IllegalArgumentException("unknown command " + w[0]);
            }
        }

        private static void show(Host host) {
            System.out.println("[" + host.front().getClass().getSimpleName() + "] " + host.screen());
            String toast = host.newToast();
            if (toast != null) System.out.println("(toast) " + toast);
        }
    }
}
