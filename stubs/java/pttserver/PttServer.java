// Stand-in for the PTT server that the app talks to (the real one cannot be had): it keeps each
// client's name and channel, answers USERS and CHANS, and relays TALK, VOICE and STOP to the others
// on the sender's channel.
package pttserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class PttServer {
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    private static class Client {
        final Socket socket;
        final PrintWriter out;
        volatile String name = "", channel = "";

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }
    }

    private PttServer(ServerSocket server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : com.dalsanex.cb.pttser.PORT;
        start(port);
        System.out.println("PTT server on port " + port);
    }

    public static PttServer start(int port) throws IOException {
        PttServer s = new PttServer(new ServerSocket(port));
        new Thread(s::accept).start();
        return s;
    }

    public void stop() throws IOException {
        server.close();
        for (Client c : clients)
            c.socket.close();
    }

    private void accept() {
        try {
            while (true) {
                Client c = new Client(server.accept());
                clients.add(c);
                if (server.isClosed())
                    c.socket.close();
                new Thread(() -> serve(c)).start();
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private void serve(Client me) {
        try (Socket s = me.socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; )
                handle(me, line);
        } catch (IOException e) {
            // the client is gone
        }
        clients.remove(me);
    }

    private void handle(Client me, String line) {
        String[] p = line.split(" ", 3);
        switch (p[0]) {
            case "JOIN":
                me.name = p.length > 2 ? p[2] : "";
                // fall through: JOIN also sets the channel
            case "CHAN":
                me.channel = p[1];
                // fall through: both answer with the users
            case "USERS":
                me.out.println("USERS " + clients.stream().filter(c -> c.channel.equals(me.channel))
                        .map(c -> c.name).collect(Collectors.joining(",")));
                break;
            case "CHANS":
                me.out.println("CHANS " + clients.stream().map(c -> c.channel).filter(c -> !c.isEmpty())
                        .distinct().collect(Collectors.joining(",")));
                break;
            case "TALK":
            case "STOP":
                relay(me, p[0] + " " + me.name);
                break;
            case "VOICE":
                relay(me, line);
                break;
        }
    }

    private void relay(Client from, String line) {
        for (Client c : clients)
            if (c != from && c.channel.equals(from.channel))
                c.out.println(line);
    }
}
