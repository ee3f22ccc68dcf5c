/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which can't be had
 * here: only the members the Unity binder calls. UnitySendMessage keeps every message it is given,
 * so a run can read what reached the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {

    /** One UnitySendMessage call: the game object, its method and the message. */
    public static class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    public static Activity currentActivity;

    private static final List<Message> messages = new ArrayList<Message>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new Message(gameObject, method, message));
        }
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> messages() {
        synchronized (messages) {
            return new ArrayList<Message>(messages);
        }
    }
}
