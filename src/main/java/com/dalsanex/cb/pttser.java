/*
 * Keeps one TCP connection to a push-to-talk server and speaks a line protocol on it. _networkinit
 * reads the server, name and channel from the preferences and queues connect on a single network
 * thread. connect sends JOIN, publishes the socket and starts a reader thread whose received
 * handles each incoming line. All outgoing commands and microphone frames pass through send onto
 * that same thread, so they leave in order. The microphone calls must come in order:
 * _audio_mic_init, _init_recording, _recording, then _stop_recording.
 */
package com.dalsanex.cb;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.preferenceactivity;

/**
 * The PTT service: keeps the connection to the PTT server, on which it speaks text lines
 * (JOIN, CHAN, USERS, CHANS, TALK, VOICE, STOP), sends the microphone while talking and plays
 * the others' voice.
 */
public class pttser extends Service {
    public static final int PORT = 7600;
    /**
     * At 8000 samples a second, FRAME is 8000 / 50 = 160 samples of 2 bytes, so 320 bytes.
     */
    static final int RATE = 8000;
    /** 20 ms of 16-bit mono audio. */
    static final int FRAME = RATE / 50 * 2;
    public static BA processBA;
    /**
     * The network and reader threads write these flags and the activity reads them. _ptt_blocked
     * stays true from another user's TALK until their STOP or a disconnect.
     */
    public static volatile boolean _talking, _ptt_ready, _ptt_blocked, _connected;
    public static volatile String _statustext, _chanuserstext, _currentchannel;
    public static volatile List _channellist;
    /**
     * One thread runs connect, disconnect and every send in the order they were queued. No line is
     * written while a connection is being replaced.
     */
    private static final ExecutorService net = Executors.newSingleThreadExecutor();
    /**
     * listen compares its own socket with this field to tell whether its connection is still the
     * current one.
     */
    private static volatile Socket socket;
    private static PrintWriter out;
    private static AudioRecord recorder;
    /**
     * The audio loop runs only while this field holds its own thread. Setting it to anything else
     * ends the loop.
     */
    private static volatile Thread recordThread;
    private static AudioTrack player;

    public static Class<?> getObject() {
        return pttser.class;
    }

    public static String _process_globals() {
        _talking = _ptt_ready = _ptt_blocked = _connected = false;
        _statustext = _chanuserstext = _currentchannel = "";
        _channellist = new List();
        _channellist.Initialize();
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        processBA = new BA(this, null, null, "", "com.dalsanex.cb.pttser");
        processBA.loadHtSubs(pttser.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reconnects with the settings as they are at that moment.
        // START_NOT_STICKY means the system does not restart the service on its own after killing
        // it.
        _networkinit();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        processBA = null;
        // The close is queued behind any pending network work, while the status text changes at
        // once.
        net.execute(pttser::disconnect);
        _statustext = "Disconnected";
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _networkinit() {
        preferenceactivity.PreferenceManager pref = new preferenceactivity.PreferenceManager();
        String ip = pref.GetString("server_ip"), name = pref.GetString("display_name"), chan = pref.GetString("chan_no");
        if (ip.length() == 0)
            _statustext = "No server set: enter it in Comm. Setting";
        else
            net.execute(() -> connect(ip, name, chan));
        return "";
    }

    private static void connect(String ip, String name, String chan) {
        // Closing the old connection first clears socket, so the old reader thread ends without
        // reporting a loss.
        disconnect();
        _statustext = "Connecting to " + ip;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, PORT), 5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // Auto-flush is on, so each println goes out at once.
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            out.println("JOIN " + chan + " " + name);
            socket = s;
            _currentchannel = chan;
            _statustext = "Connected to " + ip;
            _connected = _ptt_ready = true;
            // main's update sub runs on the main thread through the handler, not on this network
            // thread.
            BA.handler.post(() -> Common.CallSubNew(processBA, main.getObject(), "update"));
            new Thread(() -> listen(s, in)).start();
        } catch (IOException e) {
            _statustext = "Cannot connect to " + ip + ": " + e.getMessage();
        }
    }

    private static void listen(Socket s, BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; )
                received(line);
        } catch (IOException e) {
            // the connection is gone
        }
        // Only the current connection reports a loss. After disconnect or a newer connect, socket
        // no longer equals s and the thread ends silently. For example, a server that stops gives
        // readLine null while socket is still s, so the status becomes "Connection lost".
        if (socket == s) {
            _statustext = "Connection lost";
            disconnect();
        }
    }

    private static void disconnect() {
        // socket is cleared before the close. The reader thread of that socket, woken by the
        // close, then sees it is no longer current.
        Socket s = socket;
        socket = null;
        out = null;
        _connected = _ptt_ready = _ptt_blocked = false;
        try {
            if (s != null)
                s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void received(String line) {
        // The limit 2 keeps everything after the first space whole. "USERS User,Bob" gives the
        // command USERS and the argument "User,Bob", shown as "User, Bob". A line with no space
        // gets an empty argument, and unknown commands are ignored by the switch.
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "USERS":
                _chanuserstext = arg.replace(",", ", ");
                break;
            case "CHANS":
                List channels = new List();
                channels.Initialize();
                // "1,7" gives the list 1, 7. An empty argument gives one empty entry, since
                // splitting "" yields one empty string.
                for (String c : arg.split(","))
                    channels.Add(c);
                // The list is filled before it is published, so a reader never sees it half built.
                _channellist = channels;
                break;
            case "TALK":
                _statustext = arg + " is talking";
                _ptt_blocked = true;
                if (player == null)
                    player = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, FRAME * 10, AudioTrack.MODE_STREAM);
                player.play();
                break;
            case "VOICE":
                byte[] pcm = Base64.getDecoder().decode(arg);
                player.write(pcm, 0, pcm.length);
                break;
            case "STOP":
                _statustext = arg + " stopped talking";
                player.stop();
                _ptt_blocked = false;
                break;
        }
    }

    private static void send(String line) {
        // out is read on the network thread, so a line sent while disconnected is dropped without
        // error.
        net.execute(() -> {
            PrintWriter w = out;
            if (w != null)
                w.println(line);
        });
    }

    public static String _send_chan_change() {
        // Takes the channel saved under chan_no and records it as current before telling the
        // server.
        _currentchannel = new preferenceactivity.PreferenceManager().GetString("chan_no");
        send("CHAN " + _currentchannel);
        return "";
    }

    public static String _send_onlineuserlist() {
        send("USERS");
        return "";
    }

    public static String _send_chanlist() {
        send("CHANS");
        return "";
    }

    public static String _send_starttalk() {
        send("TALK");
        return "";
    }

    public static String _audio_mic_init() {
        if (recorder == null)
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(FRAME * 10, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        return "";
    }

    public static String _init_recording() {
        recorder.startRecording();
        return "";
    }

    /** Sends the microphone, a frame every 20 ms, until stop_recording. */
    public static String _recording() {
        recordThread = new Thread(() -> {
            byte[] frame = new byte[FRAME];
            while (recordThread == Thread.currentThread()) {
                // read may return fewer than FRAME bytes, or a negative error code. copyOf trims
                // the frame to the n bytes read, and nothing is sent when n is not positive.
                int n = recorder.read(frame, 0, FRAME);
                if (n > 0)
                    send("VOICE " + Base64.getEncoder().encodeToString(Arrays.copyOf(frame, n)));
            }
        });
        recordThread.start();
        return "";
    }

    public static String _stop_recording() throws InterruptedException {
        Thread t = recordThread;
        recordThread = null;
        // Joining before STOP ensures the loop's last VOICE is already queued, so STOP reaches the
        // server after every frame. _recording must have run first, or t is null.
        t.join();
        recorder.stop();
        send("STOP");
        return "";
    }
}
