/*
 * Runs main against the local PttServer, with other users joined over raw sockets as Peer objects.
 * The tests check connecting, losing and failing the connection, channel changes, and the user and
 * channel lists. They also check talking by touch and by the volume-up key, and being blocked
 * while someone else talks, including playback of that audio.
 */
package com.dalsanex.cb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;

import anywheresoftware.b4a.keywords.Common;

public class PttTest extends AppTest {
    /** Another user on the server. */
    static class Peer {
        final Socket socket;
        final BufferedReader in;
        final PrintWriter out;

        Peer(String channel, String name) throws IOException {
            socket = new Socket("127.0.0.1", pttser.PORT);
            // The 5 s read timeout makes a missing line fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintWriter(socket.getOutputStream(), true);
            out.println("JOIN " + channel + " " + name);
            // The USERS reply to JOIN is consumed, so later reads start after it.
            read("USERS");
        }

        String read(String command) throws IOException {
            long end = System.currentTimeMillis() + 5000;
            String line;
            // Lines before the wanted command are skipped. The deadline is checked only between
            // lines; the socket timeout bounds each single read.
            while (!(line = in.readLine()).startsWith(command))
                assertTrue("no " + command, System.currentTimeMillis() < end);
            return line;
        }
    }

    static void touch(int action) {
        // ACTION_DOWN on the testtalk view starts talking and ACTION_UP stops it.
        main.mostCurrent.findViewById(R.id.testtalk).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void connectShowsSuccessAndConnected() {
        launchConnected();
        idle(1000);
        assertEquals("connect success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Connected", text(R.id.connnection_stat));
        assertEquals(0xff00c000, bullet());
    }

    @Test
    public void connectErrorsShowInTheStatus() throws IOException {
        launch();
        startService();
        idle(1000);
        // With no server saved, the service only reports this in the status.
        assertTrue(text(R.id.stat1).startsWith("No server set"));
        setting("server_ip", "127.0.0.1");
        click(R.id.connect);
        waitFor(() -> pttser._connected);
        server.stop();
        waitFor(() -> !pttser._connected);
        idle(1000);
        assertEquals("Connection lost", text(R.id.stat1));
        assertEquals("Disconnected", text(R.id.connnection_stat));
        click(R.id.connect);
        waitFor(() -> pttser._statustext.startsWith("Cannot connect to 127.0.0.1"));
        assertFalse(pttser._ptt_ready);
    }

    @Test
    public void channelChangeMovesMeToTheOthersOnIt() throws IOException {
        launchConnected();
        new Peer("2", "Bob");
        click(R.id.ch_up_btn);
        // Up moves to channel 2, where Bob is, and refresh asks the server for the users there.
        click(R.id.refresh);
        waitFor(() -> pttser._chanuserstext.equals("User, Bob"));
        assertEquals("2", pttser._currentchannel);
    }

    @Test
    public void resumeShowsTheUsersOnMyChannel() throws IOException {
        launchConnected();
        new Peer("1", "Bob");
        new Peer("3", "Eve");
        // Resuming asks for the users. Eve, on channel 3, must not be listed.
        controller.pause().resume();
        waitFor(() -> pttser._chanuserstext.equals("User, Bob"));
        idle(1000);
        assertEquals("User, Bob", text(R.id.chanusers));
    }

    @Test
    public void pushToTalkReachesMyChannelOnly() throws IOException {
        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main m = launchConnected();
        Peer bob = new Peer("1", "Bob"), eve = new Peer("2", "Eve");
        touch(MotionEvent.ACTION_DOWN);
        // The most recently created media player must be playing once talking starts.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals("TALK User", bob.read("TALK"));
        // Strips "VOICE " (6 characters). The payload is one full 320-byte frame, since the shadow
        // microphone fills every read.
        assertEquals(pttser.FRAME, Base64.getDecoder().decode(bob.read("VOICE").substring(6)).length);
        touch(MotionEvent.ACTION_UP);
        assertEquals("STOP User", bob.read("STOP"));
        m.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("TALK User", bob.read("TALK"));
        m.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("STOP User", bob.read("STOP"));
        assertFalse(pttser._talking);
        // Eve, on channel 2, must have received nothing.
        assertFalse(eve.in.ready());
    }

    @Test
    public void anotherTalkingBlocksPttAndPlays() throws IOException {
        ArrayList<byte[]> played = new ArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        launchConnected();
        Peer bob = new Peer("1", "Bob");
        // A bare TALK from Bob arrives with his name as the argument, hence "Bob is talking".
        bob.out.println("TALK");
        waitFor(() -> pttser._ptt_blocked);
        idle(1000);
        assertEquals("Bob is talking", text(R.id.stat1));
        touch(MotionEvent.ACTION_DOWN);
        // Touching while another user talks must not start talking.
        assertFalse(pttser._talking);
        bob.out.println("VOICE " + Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, 4}));
        waitFor(() -> played.size() == 1);
        // The 4 bytes sent as Base64 come out as one 4-byte write to the audio track.
        assertEquals(4, played.get(0).length);
        bob.out.println("STOP");
        waitFor(() -> !pttser._ptt_blocked);
        assertEquals("Bob stopped talking", pttser._statustext);
    }

    @Test
    public void channelListHasTheChannelsInUse() throws IOException {
        launchConnected();
        new Peer("7", "Bob");
        // The sub is called by name through main's BA. The list holds the channels in use: 1 for
        // this app and 7 for Bob.
        Common.CallSubNew(main.processBA, pttser.getObject(), "send_chanlist");
        waitFor(() -> pttser._channellist.getSize() == 2);
        assertEquals("1 7", pttser._channellist.Get(0) + " " + pttser._channellist.Get(1));
    }
}
